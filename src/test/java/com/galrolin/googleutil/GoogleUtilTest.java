/*
 * Tests GoogleUtil against a local HTTP server from DocsServer that serves the documents in
 * stubs/docs. The server starts once for the class, and its base address is set as the
 * googleutil.docs system property before any test runs. The expected strings follow what that
 * server returns for each id. Memcache is only set up inside the test that uses the cached reader.
 */
package com.galrolin.googleutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.appengine.api.memcache.MemcacheServiceFactory;
import com.google.appengine.tools.development.testing.LocalMemcacheServiceTestConfig;
import com.google.appengine.tools.development.testing.LocalServiceTestHelper;
import com.sun.net.httpserver.HttpServer;
import googledocs.DocsServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GoogleUtilTest {
  private static HttpServer docs;
  private static String base;

  @BeforeClass
  public static void startDocs() throws Exception {
    // Port 0 lets the system pick a free port, so the next line reads the actual port back from
    // the server.
    docs = DocsServer.start(0, "stubs/docs");
    base = "http://localhost:" + docs.getAddress().getPort();
    System.setProperty("googleutil.docs", base);
  }

  @AfterClass
  public static void stopDocs() {
    docs.stop(0);
  }

  @Test
  public void forHTMLEscapesSpecialCharacters() {
    assertEquals("&eacute;t&eacute; &#39; &#39; &#39; &#45; &auml;",
        GoogleUtil.forHTML("Ã©tÃ© â€™ ' \u2019 \u2013 Ã¤"));
  }

  @Test
  public void readContentsCutsContentsUpToFooter() {
    assertEquals("<div id=\"contents\">l&#39;a</div>",
        GoogleUtil.readContents("<body><div id=\"contents\">l'a</div><div id=\"footer\">f</div></body>"));
  }

  @Test
  public void readGoogleDocReadsPublishedPageElseExport() {
    // intro has a published page, so its contents div is kept. notes has only an export, so it
    // comes back without that div. missing has neither, so the result is null.
    assertEquals("<div id=\"contents\"><p>Voil&agrave; l&#39;été</p>\n</div>",
        GoogleUtil.readGoogleDoc("intro"));
    assertEquals("<div id=\"contents\"><p>Plain</p>\n</div>", GoogleUtil.readGoogleDoc("plain"));
    assertEquals("<p>Déj&agrave; vu &#45; encore</p>\n", GoogleUtil.readGoogleDoc("notes"));
    assertNull(GoogleUtil.readGoogleDoc("missing"));
  }

  @Test
  public void requestUrlReadsTextOrErrorText() {
    // notes has no published page and the server answers 404, which comes back as this error text,
    // not as null.
    assertEquals("Error reading files", GoogleUtil.requestUrl(base + "/document/pub?id=notes"));
    assertTrue(GoogleUtil.requestUrl(base + "/document/pub?id=intro").contains("été</p>\n</div>"));
  }

  @Test
  public void readGoogleDocCachedReadsOnMissAndServesHitsFromMemcache() {
    LocalServiceTestHelper memcache = new LocalServiceTestHelper(new LocalMemcacheServiceTestConfig());
    memcache.setUp();
    String notes = GoogleUtil.readGoogleDoc("notes");
    assertEquals(notes, GoogleUtil.readGoogleDocCached("notes"));
    // A miss stores the fetched text under the document id itself.
    assertEquals(notes, MemcacheServiceFactory.getMemcacheService().get("notes"));
    // Seeding a value that differs from the real intro shows that a hit is served from memcache
    // without fetching.
    MemcacheServiceFactory.getMemcacheService().put("intro", "cached");
    assertEquals("cached", GoogleUtil.readGoogleDocCached("intro"));
    memcache.tearDown();
  }
}
