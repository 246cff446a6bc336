// Stand-in for Google Docs, which this machine cannot reach: serves on localhost the published
// page and the HTML export of the documents in a folder, built from its files on each request.
// FOLDER/ID.html holds the body of a document, FOLDER/published/ID.html that of a published one.
package googledocs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocsServer {
  private static final String STYLE = "<style type=\"text/css\">.c0{margin:0}</style>";

  public static HttpServer start(int port, String folder) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      String query = exchange.getRequestURI().getQuery();
      String page = null;
      if (path.equals("/document/pub")) {
        String body = read(folder + "/published", query, "id");
        if (body != null)
          page = "<html><body><div id=\"contents\">" + STYLE + body
              + "</div><div id=\"footer\">Published by Google Docs</div></body></html>";
      } else if (path.equals("/feeds/download/documents/Export")) {
        String body = read(folder, query, "docID");
        if (body == null)
          body = read(folder + "/published", query, "docID");
        if (body != null)
          page = "<html><head>" + STYLE + "</head><body class=\"c0\">" + body + "</body></html>";
      }
      byte[] bytes = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
      exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
    return server;
  }

  // The body of the document named by the query's parameter, or null where there is none.
  private static String read(String folder, String query, String name) throws IOException {
    Matcher id = Pattern.compile("(?:^|&)" + name + "=([\\w-]+)(?:&|$)").matcher(query == null ? "" : query);
    if (!id.find())
      return null;
    Path file = Paths.get(folder, id.group(1) + ".html");
    return Files.isRegularFile(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
  }

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]), args[1]);
  }
}
