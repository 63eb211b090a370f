// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonObject;
import com.zalsabex.base.utils.QEncodeUtil;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * common.appInitRop.*: the start-up calls.
 * <ul>
 * <li>init {initStr, deviceId, osName, ...}: hands out the common keys. The answer is one hex digit
 * n followed by QEncodeUtil.encript({"commonSignKey","commonSecretKey"}, initStr.substring(n, n + 16));
 * the app keeps it in preference "sp5" and decrypts it with its own initStr ("SP_EXCETS").</li>
 * <li>getHost: the host config, {"askdr_v&lt;versionName without dots&gt;": {root_domain, base_url,
 * socket_ip, socket_port, artile_url, medicalrecord_url, api_gateway}}, all pointing here.</li>
 * </ul>
 * Both answer their data plain and come unsigned.
 */
public class AppInitMethods implements Methods {

    static final String INIT = "common.appInitRop.init";

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** deviceId -> what the device told at init */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<String, JsonObject>();

    AppInitMethods(StubServer server) {
        this.server = server;
    }

    @Override
    public void addTo(MethodRegistry registry) {
        registry.plain(INIT).unsigned(INIT).add(INIT, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                return init(call);
            }
        });
        registry.plain(RopHandler.GET_HOST).unsigned(RopHandler.GET_HOST).add(RopHandler.GET_HOST, new Handler() {
            @Override
            public Object handle(Call call) {
                JsonObject hosts = new JsonObject();
                hosts.add("askdr_v" + server.appVersionName().replace(".", ""), server.hostItem());
                return hosts;
            }
        });
    }

    private Object init(Call call) throws ApiException {
        String initStr = call.required("initStr");
        if (initStr.length() < 16) {
            throw new ApiException(ApiException.FAILED, "initStr too short");
        }
        if (call.has("deviceId")) {
            devices.put(call.str("deviceId"), call.param);
        }
        int index = random.nextInt(Math.min(15, initStr.length() - 16) + 1);
        JsonObject keys = new JsonObject();
        keys.addProperty("commonSignKey", call.store().commonSignKey);
        keys.addProperty("commonSecretKey", call.store().commonSecretKey);
        try {
            return Integer.toHexString(index) + QEncodeUtil.encript(keys.toString(), initStr.substring(index, index + 16));
        } catch (Exception e) {
            throw new ApiException(ApiException.FAILED, "init key cannot be made");
        }
    }

    /** What the device sent with its last init call (null if none). */
    public JsonObject device(String deviceId) {
        return devices.get(deviceId);
    }
}
