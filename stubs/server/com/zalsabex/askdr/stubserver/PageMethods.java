// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The H5 pages that the app's web views open (path /h5/, served by {@link #handle}).
 * {@link #publish} stores a page and lists it in the reference table t_app_h5 under its type name
 * (ASKDR_COMPAY_INFO, ASKDR_DOCTOR_TERMS_SERVICE, ...), which the app syncs at login and
 * H5UrlHelper reads. A page is answered to anyone; to a request carrying the cookie
 * token=&lt;a session's token&gt; (as the web views set it) it also names the logged-in user.
 * Each request is kept in {@link #visits}. /h5/qr/&lt;code&gt;.png is the picture of a QR code
 * ({@link QrMethods#doctorQrImage}). /static/about_&lt;role&gt;.html are the site's "about us" pages.
 */
public class PageMethods implements Methods, HttpHandler {

    private final StubServer server;
    /** path -> {title, body} */
    private final Map<String, String[]> pages = new ConcurrentHashMap<String, String[]>();
    private final List<Visit> visits = new ArrayList<Visit>();

    /** One page request: the path and the user whose token cookie came with it (null if none). */
    public static final class Visit {
        public final String path;
        public final String userTid;

        Visit(String path, String userTid) {
            this.path = path;
            this.userTid = userTid;
        }
    }

    PageMethods(StubServer server) {
        this.server = server;
        // the site's own static pages: "about us" for doctors and for patients (WebViewActivity's top right)
        pages.put("/static/about_\u533b\u751f.html", new String[] {"\u5173\u4e8e\u6211\u4eec", "<p>AskDr \u533b\u751f\u7aef\uff1a\u4e0e\u60a3\u8005\u5728\u7ebf\u6c9f\u901a\uff0c\u7ba1\u7406\u60a3\u8005\u548c\u968f\u8bbf\uff0c\u5f00\u5c55\u4e13\u75c5\u9879\u76ee\u548c\u670d\u52a1\u3002</p>"});
        pages.put("/static/about_\u60a3\u8005.html", new String[] {"\u5173\u4e8e\u6211\u4eec", "<p>AskDr \u60a3\u8005\u7aef\uff1a\u5411\u533b\u751f\u5728\u7ebf\u54a8\u8be2\uff0c\u8d2d\u4e70\u533b\u751f\u7684\u670d\u52a1\uff0c\u8bb0\u5f55\u81ea\u5df1\u7684\u5065\u5eb7\u6570\u636e\u3002</p>"});
    }

    @Override
    public void addTo(MethodRegistry registry) {
        // pages only, no ROP methods
    }

    /** Stores a page under the H5 type name and lists it in t_app_h5; answers its address. */
    public String publish(String typeName, String title, String body) {
        String path = "/h5/" + typeName.toLowerCase() + ".html";
        pages.put(path, new String[] {title, body});
        String url = "http://" + StubServer.HOST + ":" + server.getHttpPort() + path;
        JsonObject row = new JsonObject();
        row.addProperty("tid", "h5-" + typeName);
        row.addProperty("h5_type_name", typeName);
        row.addProperty("h5_url", url);
        row.addProperty("h5_remark", title);
        row.addProperty("del_flag", "0");
        server.part(StartMethods.class).addConfigRow("t_app_h5", row);
        return url;
    }

    public List<Visit> visits() {
        synchronized (visits) {
            return new ArrayList<Visit>(visits);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Store.User user = null;
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && "token".equals(pair[0])) {
                    Store.Session session = server.store().session(pair[1]);
                    user = session == null ? null : server.store().user(session.userTid);
                }
            }
        }
        synchronized (visits) {
            visits.add(new Visit(path, user == null ? null : user.tid));
        }
        server.log("GET " + path + (user == null ? "" : " (user " + user.phone + ")"));
        if (path.startsWith("/h5/qr/") && path.endsWith(".png")) {
            byte[] png = server.part(QrMethods.class).qrPng(path.substring(7, path.length() - 4));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
            if (png != null) {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
            return;
        }
        String[] page = pages.get(path);
        int status = 200;
        String html;
        if (page == null) {
            status = 404;
            html = "<html><body>not found</body></html>";
        } else {
            String who = "";
            if (user != null) {
                synchronized (user.info) {
                    who = "<p class=\"user\">" + escape(user.info.get("displayName").getAsString()) + "</p>";
                }
            }
            html = "<html><head><title>" + escape(page[0]) + "</title></head><body>" + who + page[1] + "</body></html>";
        }
        byte[] bytes = html.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
