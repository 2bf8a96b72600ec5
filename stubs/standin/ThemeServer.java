// Stand-in for the online theme service: a loopback HTTP server that answers the SOAP call
// get_themelist_bythemename with the theme thumbnails of its folder and serves the theme files.
// The app reaches it through the JVM's proxy settings, so it answers by path for any host.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ThemeServer {

    static final String SOAP_PATH = "/slideshowmaker/ws_slidshowmaker_themes.asmx";
    static final String THEMES_PATH = "/slideshowmaker/themes/";
    static final String METHOD = "get_themelist_bythemename";

    private final HttpServer server;
    private final File folder;

    private ThemeServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(SOAP_PATH, new HttpHandler() {

            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = requestedName(exchange);
                if (name == null) {
                    send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                            + "<faultstring>Expected " + METHOD + " with a name</faultstring></soap:Fault>"));
                } else {
                    StringBuilder result = new StringBuilder();
                    for (String theme : themeNames(name)) {
                        result.append("<string>").append(theme.replace("&", "&amp;").replace("<", "&lt;")).append("</string>");
                    }
                    send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + METHOD + "Response xmlns=\"" + METHOD + "\"><"
                            + METHOD + "Result>" + result + "</" + METHOD + "Result></" + METHOD + "Response>"));
                }
            }
        });
        server.createContext(THEMES_PATH, new HttpHandler() {

            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String fileName = exchange.getRequestURI().getPath().substring(THEMES_PATH.length());
                File file = new File(ThemeServer.this.folder, fileName);
                if (!"GET".equals(exchange.getRequestMethod()) || fileName.contains("/") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
                } else {
                    send(exchange, 200, fileName.endsWith(".png") ? "image/png" : "text/plain", Files.readAllBytes(file.toPath()));
                }
            }
        });
    }

    public static ThemeServer start(File folder, int port) throws IOException {
        ThemeServer themeServer = new ThemeServer(folder, port);
        themeServer.server.start();
        return themeServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ThemeServer themeServer = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("ThemeServer on 127.0.0.1:" + themeServer.getPort());
    }

    private static String requestedName(HttpExchange exchange) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            NodeList calls = document.getElementsByTagNameNS("*", METHOD);
            if (calls.getLength() == 0) {
                return null;
            }
            NodeList names = ((Element) calls.item(0)).getElementsByTagNameNS("*", "name");
            return names.getLength() == 0 ? null : names.item(0).getTextContent();
        } catch (ParserConfigurationException e) {
            return null;
        } catch (SAXException e) {
            return null;
        }
    }

    private List<String> themeNames(String name) {
        List<String> themes = new ArrayList<String>();
        for (String fileName : folder.list()) {
            if (fileName.startsWith("n_thumb_") && fileName.endsWith(".png") && fileName.startsWith(name)) {
                themes.add(fileName.substring(0, fileName.length() - ".png".length()));
            }
        }
        Collections.sort(themes);
        return themes;
    }

    private static byte[] envelope(String body) throws IOException {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length);
        OutputStream os = exchange.getResponseBody();
        os.write(data);
        os.close();
    }
}
