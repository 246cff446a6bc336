/*
 * Fetches published Google Docs pages over HTTP, cuts out the document body and rewrites selected
 * characters as HTML entities, with Memcache in front. readGoogleDocCached calls readGoogleDoc on
 * a miss, which fetches via requestUrl and falls back to the export URL when the contents marker
 * is absent; forHTML runs on each extracted body.
 */
package com.galrolin.googleutil;

import com.google.appengine.api.memcache.MemcacheService;
import com.google.appengine.api.memcache.MemcacheServiceFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class GoogleUtil {

  /**
   * Appends a newline after every line read, so non-empty output ends with one; any IOException
   * yields the fixed text "Error reading files" instead of throwing.
   */
  public static String requestUrl(String requestUrl) {
    String result = "";
    try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(requestUrl).openStream(), "UTF8"))) {
      String inputLine;
      while ((inputLine = in.readLine()) != null)
        result += inputLine + "\n";

    } catch (IOException e) {
      e.printStackTrace();
      result = "Error reading files";
    }
    return result;
  }

  // Replaces mis-decoded UTF-8 sequences and some special characters with HTML entities
  public static String forHTML(String aText) {
    aText = aText.replace("Ã¨", "&egrave;");
    aText = aText.replace("Ã©", "&eacute;");
    aText = aText.replace("Ãª", "&ecirc;");
    aText = aText.replace("\u00e0", "&agrave;");
    aText = aText.replace("Ã´", "&ocirc;");
    aText = aText.replace("Â²", "&sup2;");
    aText = aText.replace("â€¦", "...");
    aText = aText.replace("â€™", "'");
    aText = aText.replace("Ã«", "&euml;");
    aText = aText.replace("Ã¼", "&uuml;");
    aText = aText.replace("ÃŸ", "&szlig;");
    aText = aText.replace("Ã¤", "&auml;");
    aText = aText.replace("\u00c2", " ");
    aText = aText.replace("Ã¶", "&ouml;");
    // Runs after the replacement above that yields a plain apostrophe, so that apostrophe also
    // ends up as &#39;.
    aText = aText.replace("'", "&#39;");
    aText = aText.replace("\u2019", "&#39;");
    aText = aText.replace("\u2013", "&#45;");
    aText = aText.replace("\u00df", "&#223");
    return aText;
  }

  public static String readGoogleDocCached(String id) {
    MemcacheService cache = MemcacheServiceFactory.getMemcacheService();
    String doc = (String) (cache.get(id));
    // On a miss the fetched result is stored under the same id with no expiry set here, so later
    // calls skip the network.
    if (doc == null) {
      doc = readGoogleDoc(id);
      cache.put(id, doc);
    }
    return doc;
  }

  public static String readGoogleDoc(String id) {
    String content = null;
    String html = "";
    // The googleutil.docs system property overrides the base host.
    String docs = System.getProperty("googleutil.docs", "https://docs.google.com");
    String url = docs + "/document/pub?id=" + id;
    html = requestUrl(url);
    if (html.contains("<div id=\"contents\">")) {
      // get contents section
      int indexStart = html.indexOf("<div id=\"contents\">");
      int indexStop = html.indexOf("<div id=\"footer\"");
      if (indexStop < 0)
        indexStop = html.length();
      html = html.substring(indexStart, indexStop);
      content = forHTML(html);

      indexStart = html.indexOf("<style type=\"text/css\">");
      indexStop = html.indexOf("</style>");
      if (indexStart < 0 || indexStop < 0)
        return content;
      // Adding 8 skips the eight characters of "</style>", dropping the whole stylesheet block
      // from the already-cut html.
      content = html.substring(0, indexStart) + html.substring(indexStop + 8, html.length());
      content = forHTML(content);
    } else {

      // try export url
      url = docs + "/feeds/download/documents/Export?docID=" + id + "&exportFormat=html&format=html";

      html = requestUrl(url);

      if (html.contains("<body class=\"")) {
        int indexStart = html.indexOf("<body class=\"");
        int indexStop = html.indexOf("</body>");
        // The marker is 13 characters, so offset 17 also drops the next four; content stays null
        // when this marker is missing.
        html = html.substring(indexStart + 17, indexStop);
        content = forHTML(html);
      }
    }
    return content;
  }

  /**
   * Expects the contents marker in the page; without a footer marker, cuts to the end.
   */
  public static String readContents(String html) {
    // Without the contents marker indexOf gives -1 and substring throws
    // StringIndexOutOfBoundsException.
    int indexStart = html.indexOf("<div id=\"contents\">");
    int indexStop = html.indexOf("<div id=\"footer\"");
    if (indexStop < 0)
      indexStop = html.length();
    html = html.substring(indexStart, indexStop);
    return forHTML(html);
  }
}
