// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/**
 * Files and pages that the app fetches by address, under the server's root (the app's
 * AppConstants.getServerRoot: scheme, host and port of its base URL):
 * <ul>
 * <li>/qiniu/&lt;bucket&gt;/&lt;key&gt; (Constants.getQiniuUrl): a file of the bucket, the image style in
 * the query ignored. Files are those of files.file.storeWhole ({@link HistoryMethods#file}) and
 * those uploaded (below) or put with {@link #putFile}.</li>
 * <li>/static/&lt;name&gt; (WebViewActivity's about pages): a page put with {@link #putPage}.</li>
 * <li>/faq/?d=&lt;doctor tid&gt;&amp;q=&lt;question tid&gt; (FaqWebViewActivity's share link): the doctor's
 * question ({@link FaqMethods#faqsOf}) with his name.</li>
 * </ul>
 * Anything else is 404. The paths asked for are kept ({@link #requests}).
 * <p>A POST to /qiniu/ is a Qiniu form upload (multipart: token, key, file, crc32 and x: fields;
 * the app's QiniuUploader sends it there, AppConstants.getUploadHost): the token must be one that
 * {@link #uploadToken} issued, and the file is stored under the token's bucket and the key, then
 * served at /qiniu/&lt;bucket&gt;/&lt;key&gt;. The reply is Qiniu's: {"hash","key"}, or 401/400/406
 * with {"error"}.
 */
public class FileMethods implements Methods, HttpHandler {

    static final String[] PATHS = {"/qiniu/", "/static/", "/faq/"};

    private final StubServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> pages = new ConcurrentHashMap<String, String>();
    private final List<String> requests = new ArrayList<String>();
    /** upload tokens issued -> their bucket */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    FileMethods(StubServer server) {
        this.server = server;
    }

    @Override
    public void addTo(MethodRegistry registry) {
        // addresses only, no ROP methods
    }

    public void putFile(String bucket, String key, byte[] content) {
        files.put(bucket + "/" + key, content);
    }

    /** The stored file of a bucket (uploaded or put), or null. */
    public byte[] file(String bucket, String key) {
        return files.get(bucket + "/" + key);
    }

    /**
     * A Qiniu upload token for the bucket, good for an hour: "access key:sign:policy", the policy
     * URL-safe Base64 of {"scope":bucket,"deadline":seconds} as the SDK reads it.
     */
    public String uploadToken(String bucket) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        // The middle part is random here, not the URL-safe Base64 HMAC-SHA1 signature of the
        // encoded policy that a real Qiniu upload token carries, so only this stub accepts these
        // tokens.
        String token = "askdr:" + Store.randomKey(16) + ":" + Base64.getUrlEncoder()
                .encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        tokens.put(token, bucket);
        return token;
    }

    public void putPage(String name, String html) {
        pages.put(name, html);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        synchronized (requests) {
            requests.add(path);
        }
        server.log(exchange.getRequestMethod() + " " + path);
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/qiniu/")) {
            upload(exchange);
            return;
        }
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (path.startsWith("/qiniu/")) {
            String name = path.substring(7);
            int slash = name.indexOf('/');
            body = files.get(name);
            if (body == null && slash > 0) {
                body = server.part(HistoryMethods.class).file(name.substring(0, slash), name.substring(slash + 1));
            }
            type = "application/octet-stream";
        } else if (path.startsWith("/static/")) {
            String page = pages.get(path.substring(8));
            body = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/faq/") && query != null) {
            body = faqPage(param(query, "d"), param(query, "q"));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        Map<String, byte[]> fields = at < 0 ? new HashMap<String, byte[]>()
                : multipart(RopHandler.readAll(exchange.getRequestBody()), type.substring(at + 9).replace("\"", ""));
        String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : "";
        // A token counts only if this stub issued it. Its deadline is never checked, so a token
        // stays good for as long as the stub runs, whereas Qiniu refuses an upload once the
        // policy's deadline has passed.
        String bucket = tokens.get(token);
        byte[] content = fields.get("file");
        JsonObject reply = new JsonObject();
        int status = 200;
        if (bucket == null) {
            status = 401;
            reply.addProperty("error", "bad token");
        } else if (content == null) {
            status = 400;
            reply.addProperty("error", "file is empty");
        } else if (fields.containsKey("crc32")
                && !new String(fields.get("crc32"), StandardCharsets.UTF_8).equals(String.valueOf(crc32(content)))) {
            status = 406;
            reply.addProperty("error", "crc32 not match");
        } else {
            String hash = etag(content);
            String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : hash;
            putFile(bucket, key, content);
            reply.addProperty("hash", hash);
            reply.addProperty("key", key);
        }
        server.log("upload -> " + status + " " + reply);
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", Store.randomKey(16));
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        exchange.close();
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String dash = "--" + boundary;
        int start = text.indexOf(dash);
        while (start >= 0 && !text.startsWith("--", start + dash.length())) {
            int head = start + dash.length() + 2;
            int data = text.indexOf("\r\n\r\n", head);
            int end = data < 0 ? -1 : text.indexOf("\r\n" + dash, data + 4);
            if (end < 0) {
                break;
            }
            String headers = text.substring(head, data);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String field = headers.substring(name + 6, headers.indexOf('"', name + 6));
                parts.put(field, text.substring(data + 4, end).getBytes(StandardCharsets.ISO_8859_1));
            }
            start = end + 2;
        }
        return parts;
    }

    private static long crc32(byte[] content) {
        CRC32 crc = new CRC32();
        crc.update(content);
        return crc.getValue();
    }

    /** Qiniu's etag: 0x16 + SHA-1 of a file up to 4 MB, else 0x96 + SHA-1 of its 4 MB blocks' SHA-1s. */
    private static String etag(byte[] content) {
        try {
            int block = 4 << 20;
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest;
            byte prefix = 0x16;
            if (content.length <= block) {
                digest = sha1.digest(content);
            } else {
                prefix = (byte) 0x96;
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int from = 0; from < content.length; from += block) {
                    sha1.update(content, from, Math.min(block, content.length - from));
                    all.update(sha1.digest());
                }
                digest = all.digest();
            }
            byte[] tag = new byte[digest.length + 1];
            tag[0] = prefix;
            System.arraycopy(digest, 0, tag, 1, digest.length);
            return Base64.getUrlEncoder().encodeToString(tag);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] faqPage(String doctorTid, String faqTid) {
        Store.User doctor = doctorTid == null ? null : server.store().user(doctorTid);
        if (doctor == null) {
            return null;
        }
        for (String[] faq : server.part(FaqMethods.class).faqsOf(doctorTid)) {
            if (faq[0].equals(faqTid)) {
                String name;
                synchronized (doctor.info) {
                    name = doctor.info.get("displayName").getAsString();
                }
                return ("<html><head><title>" + escape(faq[1]) + "</title></head><body><h1>" + escape(faq[1])
                        + "</h1><p>" + escape(name) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
