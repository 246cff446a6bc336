// The library's example: prints the given documents, read through App Engine's local memcache.
package com.galrolin.googleutil;

import com.google.appengine.tools.development.testing.LocalMemcacheServiceTestConfig;
import com.google.appengine.tools.development.testing.LocalServiceTestHelper;

public class Example {
  public static void main(String[] args) {
    LocalServiceTestHelper memcache = new LocalServiceTestHelper(new LocalMemcacheServiceTestConfig());
    memcache.setUp();
    for (String id : args)
      System.out.println(id + ": " + GoogleUtil.readGoogleDocCached(id));
    memcache.tearDown();
  }
}
