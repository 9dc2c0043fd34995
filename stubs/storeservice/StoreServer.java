/*
 * Stand-in for the online store (the maker's web server for featured designs, which cannot be
 * had): a small working replacement on 127.0.0.1, a plain JDK HTTP server. It serves what
 * Insert > Shop Online, the tool bar's shop button and the shop gallery read:
 * "/store/popup.html" (the program's OnlineStore.popup.url) is the product list, a properties
 * text with Revision and, per product N, prodN_name, prodN_price, prodN_url and prodN_pic_path.
 * The list is <folder>/products.properties in that same format, with the addresses relative to
 * "/store/"; they are answered as full addresses of this server (under the host name the request
 * names), and Revision is the list file's modified time (milliseconds). "/store/<picture>" is a
 * picture file of the folder, "/store/<prodN_url>" a plain product page (picture, name, price)
 * and "/store.html" (the program's WebStoreURL) a page listing every product. Buying is not
 * offered.
 *
 * Start: StoreServer [folder [port]] (defaults stubs/storeservice/products, 8080).
 */
package storeservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StoreServer {
    private static final String HOST = "127.0.0.1";

    private final File folder;
    private final int port;
    private HttpServer server;

    public StoreServer(File folder, int port) {
        this.folder = folder;
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "stubs/storeservice/products");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        new StoreServer(folder, port).start();
        System.out.println("Store on http://" + HOST + ":" + port + "/store/popup.html, products from "
                + folder.getAbsolutePath());
        // serves until the process is ended (Ctrl+C)
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext("/store", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The product list, with its addresses made full for this server as the request names it. */
    private Properties products(String host) throws IOException {
        File list = new File(folder, "products.properties");
        Properties p = new Properties();
        InputStream in = new FileInputStream(list);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        String base = "http://" + (host != null ? host : HOST + ":" + port) + "/store/";
        for (String key : p.stringPropertyNames()) {
            if (key.endsWith("_url") || key.endsWith("_pic_path")) {
                p.setProperty(key, base + p.getProperty(key));
            }
        }
        p.setProperty("Revision", String.valueOf(list.lastModified()));
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Properties p = products(ex.getRequestHeaders().getFirst("Host"));
        if (path.equals("/store/popup.html")) {
            StringBuilder text = new StringBuilder();
            for (String key : p.stringPropertyNames()) {
                text.append(key).append('=').append(p.getProperty(key)).append('\n');
            }
            answer(ex, 200, "text/plain; charset=ISO-8859-1", text.toString().getBytes("ISO-8859-1"));
            return;
        }
        if (path.equals("/store.html")) {
            StringBuilder page = new StringBuilder("<html><body><h1>Store</h1>");
            for (int i = 1; p.getProperty("prod" + i + "_name") != null; i++) {
                page.append(product(p, i));
            }
            answer(ex, 200, "text/html; charset=UTF-8", page.append("</body></html>\n").toString().getBytes("UTF-8"));
            return;
        }
        String name = path.startsWith("/store/") ? path.substring(7) : "";
        for (int i = 1; p.getProperty("prod" + i + "_name") != null; i++) {
            if (p.getProperty("prod" + i + "_url").endsWith("/store/" + name)) {
                String page = "<html><body>" + product(p, i) + "<p>Buying is not offered by this stand-in.</p></body></html>\n";
                answer(ex, 200, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
                return;
            }
        }
        File file = new File(folder, name);
        if (name.length() == 0 || name.contains("/") || name.contains("..") || !file.isFile()) {
            answer(ex, 404, "text/plain", "Not found.\n".getBytes("UTF-8"));
            return;
        }
        answer(ex, 200, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(file.toPath()));
    }

    private static String product(Properties p, int i) {
        String n = "prod" + i;
        return "<p><a href=\"" + p.getProperty(n + "_url") + "\"><img src=\"" + p.getProperty(n + "_pic_path")
                + "\"></a><br>" + p.getProperty(n + "_name") + " " + p.getProperty(n + "_price") + "</p>";
    }

    private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
