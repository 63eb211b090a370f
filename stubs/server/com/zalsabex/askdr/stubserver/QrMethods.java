// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * QR codes: what a QR code of the app holds is a short link of this server; scanning asks the
 * server for the long link behind it, whose query names what to open (qrcodeType 0 or 3 a doctor
 * by doctorId, 1 a group by userGroupShareId, 2 a project by fkCommonProjectTid).
 * <ul>
 * <li>ucenter.doctorShare.share {token, type}: the caller's own card (ShareResultBean), its QR link
 * in shareGroupUrlValue.</li>
 * <li>ucenter.userInfo.getLongUrl {token, shoreUrl = Base64 of the scanned text}: {longUrl = Base64
 * of the long link}; 2025 when the text is no link of this server.</li>
 * <li>ucenter.userInfo.qrcode {token, doctorId, qrcodeType}: a patient scanned a doctor's code
 * (kept in {@link #scans}).</li>
 * </ul>
 * Other parts make links with {@link #shortLink}. A doctor's user info carries the picture of his
 * code (qrcodeUrl, {@link #doctorQrImage}), a PNG that {@link PageMethods} serves.
 */
public class QrMethods implements Methods {

    /** The scanned text is not a QR code of this app. */
    public static final String NOT_OUR_CODE = "2025";

    private final StubServer server;
    /** short code -> long link */
    private final Map<String, String> links = new ConcurrentHashMap<String, String>();
    /** doctor tid -> short link of the doctor's card */
    private final Map<String, String> doctorLinks = new ConcurrentHashMap<String, String>();
    private final List<String[]> scans = new ArrayList<String[]>();

    QrMethods(StubServer server) {
        this.server = server;
    }

    @Override
    public void addTo(MethodRegistry registry) {
        registry.add("ucenter.doctorShare.share", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                JsonObject share = new JsonObject();
                share.addProperty("tid", Store.newTid());
                share.addProperty("fkUserTid", user.tid);
                share.addProperty("type", Integer.parseInt(call.required("type")));
                share.addProperty("shareGroupUrl", doctorCard(user.tid));
                share.addProperty("shareGroupUrlValue", doctorQrLink(user.tid));
                synchronized (user.info) {
                    share.addProperty("sharer", user.info.get("displayName").getAsString());
                }
                share.addProperty("expireTime", 0);
                return share;
            }
        });
        registry.add("ucenter.userInfo.getLongUrl", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String text;
                try {
                    text = new String(Base64.getDecoder().decode(call.required("shoreUrl")), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    throw new ApiException(ApiException.FAILED, "shoreUrl is not Base64");
                }
                String prefix = linkPrefix();
                String longUrl = text.startsWith(prefix) ? links.get(text.substring(prefix.length())) : null;
                if (longUrl == null) {
                    throw new ApiException(NOT_OUR_CODE, "This QR code does not belong to the app");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("longUrl", Base64.getEncoder().encodeToString(longUrl.getBytes(StandardCharsets.UTF_8)));
                return answer;
            }
        });
        registry.add("ucenter.userInfo.qrcode", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                synchronized (scans) {
                    scans.add(new String[] {user.tid, call.required("doctorId"), call.str("qrcodeType")});
                }
                return null;
            }
        });
    }

    private String linkPrefix() {
        return server.baseUrl() + "s/";
    }

    private String doctorCard(String doctorTid) {
        return server.baseUrl() + "regist/?qrcodeType=0&doctorId=" + doctorTid;
    }

    /** A short link of this server for the long link. */
    public String shortLink(String longUrl) {
        String code = Store.randomKey(8);
        links.put(code, longUrl);
        return linkPrefix() + code;
    }

    /** What the doctor's QR code holds: the short link of the doctor's card (made once). */
    public synchronized String doctorQrLink(String doctorTid) {
        String link = doctorLinks.get(doctorTid);
        if (link == null) {
            link = shortLink(doctorCard(doctorTid));
            doctorLinks.put(doctorTid, link);
        }
        return link;
    }

    /** Address of the PNG picture of the doctor's QR code. */
    public String doctorQrImage(String doctorTid) {
        String link = doctorQrLink(doctorTid);
        return server.baseUrl() + "h5/qr/" + link.substring(linkPrefix().length()) + ".png";
    }

    /** The PNG picture of the QR code of the short link with that code; null if there is none. */
    byte[] qrPng(String code) {
        if (!links.containsKey(code)) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(linkPrefix() + code, BarcodeFormat.QR_CODE, 240, 240);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(matrix.get(x, y) ? 0 : 255);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer header = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 0).put((byte) 0)
                    .put((byte) 0).put((byte) 0);
            chunk(png, "IHDR", header.array());
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(packed);
            deflate.write(raw.toByteArray());
            deflate.close();
            chunk(png, "IDAT", packed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            return null;
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The doctors whose codes the user scanned (ucenter.userInfo.qrcode), oldest first. */
    public List<String> scansOf(String userTid) {
        List<String> result = new ArrayList<String>();
        synchronized (scans) {
            for (String[] s : scans) {
                if (s[0].equals(userTid)) {
                    result.add(s[1]);
                }
            }
        }
        return result;
    }
}
