// Stand-in for Google Docs: serves the published pages and HTML exports of a folder's documents.
package googledocs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocsServer {
  public static HttpServer start(int port, String folder) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      String query = exchange.getRequestURI().getQuery();
      String page = null;
      String body;
      if (path.equals("/document/pub")) {
        if ((body = read(folder + "/published", query, "id")) != null)
          page = "<html><body><div id=\"contents\">" + body + "</div><div id=\"footer\"></div></body></html>";
      } else if (path.equals("/feeds/download/documents/Export")) {
        if ((body = read(folder, query, "docID")) != null || (body = read(folder + "/published", query, "docID")) != null)
          page = "<html><body class=\"c0\">" + body + "</body></html>";
      }
      byte[] bytes = page == null ? new byte[0] : page.getBytes(UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
      exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
    return server;
  }

  private static String read(String folder, String query, String name) throws IOException {
    Matcher id = Pattern.compile("(^|&)" + name + "=([\\w-]+)(&|$)").matcher(String.valueOf(query));
    Path file = id.find() ? Paths.get(folder, id.group(2) + ".html") : null;
    return file != null && Files.isRegularFile(file) ? new String(Files.readAllBytes(file), UTF_8) : null;
  }

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]), args[1]);
  }
}
