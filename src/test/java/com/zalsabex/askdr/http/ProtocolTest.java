package com.zalsabex.askdr.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.socket.base.ReadThread;
import com.zalsabex.askdr.common.socket.interfaces.OnMessageListener;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.base.utils.QEncodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The client's half of the protocol: keys from init, encryption, signs, the push frame reader. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Sends a call through the program's ApiRequest; returns "ok:data" or "failed:code:msg". */
    private String call(String method, HashMap<String, String> params, Context context) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals. Null means no answer yet, which waitFor polls on.
        final String[] answer = new String[1];
        BaseRequest<String> callback = new BaseRequest<String>(context) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                // This records the result code, not data, so a success reads "ok:0000" below.
                answer[0] = "ok:" + result.getCode();
            }

            @Override
            public void onFaild(String code, String msg) {
                answer[0] = "failed:" + code + ":" + msg;
            }
        };
        new ApiRequest(method, params, callback).send(context);
        host.waitFor(method, () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void initHandsOutTheServersKeysAndSignedCallsPass() {
        LoginActivity login = host.openLogin();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("countryCode", "86");
        params.put("phone", "13200000001");
        // For a phone no user has yet, checkMobile answers 0000. The key checks below come after
        // this first call.
        assertEquals("ok:0000", call("ucenter.usersRop.checkMobile", params, login));
        // decrypted from sp5 with the device's own initStr: the keys the server made
        assertEquals(host.server.store().commonSecretKey, AppConstants.commonSecretKey);
        assertEquals(host.server.store().commonSignKey, AppConstants.commonSignKey);

        host.addPatient("13200000001", "secret12");
        // Once the phone belongs to a patient, the same call answers 2104.
        assertTrue(call("ucenter.usersRop.checkMobile", params, login).startsWith("failed:2104:"));
    }

    @Test
    public void aStaleTokenMakesTheClientLogInAgainWithTheSavedLogin() {
        Store.User user = host.addPatient("13200000002", "secret12");
        MainActivity main = host.login("13200000002", "secret12");
        String oldToken = main.getToken();
        // This ends the session on the server only; the client still holds oldToken.
        host.server.store().logout(oldToken);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", oldToken);
        new ApiRequest("ucenter.userInfo.findPatientInfo", params, new BaseRequest<String>(main) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
            }

            @Override
            public void onFaild(String code, String msg) {
                // The stale token must never reach onFaild, because the client logs in again on
                // its own.
                fail("1011 is not shown: " + msg);
            }
        }).send(main);
        host.waitFor("the new login", () -> !oldToken.equals(main.getToken()));
        // The client's new token must be the first session the server lists for the user.
        assertEquals(main.getToken(), host.server.store().sessionsOf(user.tid).get(0).token);
    }

    @Test
    public void encryptionRoundTripsAndNeedsTheSameKey() throws Exception {
        String text = "{\"content\":\"\u4f60\u597d blood pressure 120/80\"}";
        String secret = QEncodeUtil.encript(text, "0123456789abcdef");
        // The cipher text is lowercase hex digits only.
        assertTrue(secret.matches("[0-9a-f]+"));
        assertEquals(text, QEncodeUtil.dencript(secret, "0123456789abcdef"));
        // A wrong key may either throw or decrypt to other text. Both outcomes pass; only getting
        // the original text back fails.
        try {
            assertFalse(text.equals(QEncodeUtil.dencript(secret, "fedcba9876543210")));
        } catch (Exception expected) {
            // a wrong key mostly breaks the padding
        }
        try {
            QEncodeUtil.encript(text, "");
            fail("no key, no encryption");
        } catch (Exception expected) {
            // ApiRequest then sends nothing
        }
        // Upper-cased so the check holds whatever letter case createSign returns.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", QEncodeUtil.createSign("123456").toUpperCase());
    }

    @Test
    public void frameReaderHandsEachFrameToItsListener() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // Bytes before the first "_adr" are dropped, so the reader must find the marker again.
        wire.write("xxxx".getBytes());                      // not a frame: skipped
        wire.write(frame('1', "client-7".getBytes()));
        wire.write(frame('4', "device-3".getBytes()));
        wire.write(frame('9', "1700000000123".getBytes()));
        // Byte i holds i, so message[39] reads 39, and 40 bytes needs a two-digit length.
        byte[] body = new byte[40];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        wire.write(frame('2', body));
        final List<String> heard = new ArrayList<String>();
        ReadThread reader = new ReadThread(new ByteArrayInputStream(wire.toByteArray()), new OnMessageListener() {
            public void onHeartbeat(Long tick) {
                heard.add("heartbeat " + tick);
            }

            public void onStart(String sessionId) {
                heard.add("start " + sessionId);
            }

            public void onBind(String userId) {
                heard.add("bind " + userId);
            }

            public void onMessage(int type, byte[] message) {
                heard.add("message " + type + " " + message.length + " " + message[39]);
            }

            public void onClose() {
                heard.add("close");
            }
        });
        // run() executes on the test thread, so every callback has fired when it returns. The end
        // of the stream gives the final close.
        reader.run();
        assertEquals("[start client-7, bind device-3, heartbeat 1700000000123, message 2 40 39, close]", heard.toString());
    }

    /** "_adr", command digit, version, 4 base-36 digits of length, 8 bytes extra, body. */
    private static byte[] frame(char command, byte[] body) {
        // The length is written in base 36 and zero-padded to four digits: 40 bytes gives "14",
        // sent as "0014". Four digits hold at most 36^4 - 1 = 1,679,615.
        String length = Integer.toString(body.length, 36);
        while (length.length() < 4) {
            length = "0" + length;
        }
        // The header is 4 + 1 + 4 + 4 + 8 = 21 bytes before the body.
        byte[] head = ("_adr" + command + "0001" + length + "00000000").getBytes();
        byte[] out = new byte[head.length + body.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(body, 0, out, head.length, body.length);
        return out;
    }
}
