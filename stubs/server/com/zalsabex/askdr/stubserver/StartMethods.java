// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app asks while it starts and logs in, besides init/getHost and the account calls.
 * <ul>
 * <li>version.commonChannelVersion.checkVersion {channelCode, deviceType, curVersion}: the newest
 * release ({@link #setRelease}); updateType 0 while curVersion is not older than it.</li>
 * <li>version.commonPatchInfo.checkOrUpdate {deviceNo, curVersion, ...}: no data (no patch).</li>
 * <li>common.configInfoRop.getConfigInfo {updateTime}: the reference tables (t_country_regions,
 * t_dept, t_common_tag, t_area, t_illness, t_dept_illness, t_app_h5) with rows changed after
 * updateTime; they start as the app's own bundled snapshot (src/main/assets/first.jpg, or the
 * file that -Dstub.config names), {@link #addConfigRow} adds rows.</li>
 * <li>ucenter.addressBookList.dataSyncAddressBookList {token, updateTime}: the caller's rows of
 * the address-book tables (t_user_info, t_address_book_list, t_user_group, t_user_group_member,
 * t_patient_ill, t_common_tag, userProjectList) changed after updateTime; other parts add rows
 * with {@link #addUserRow}.</li>
 * <li>common.configInfoRop.insertCrashLog {fileName, deviceNo}: kept in {@link #crashLogs}.</li>
 * </ul>
 */
public class StartMethods implements Methods {

    private final StubServer server;
    private String releaseVersion;
    private int releaseUpdateType = 1;
    private String releaseUrl = "";
    private String releaseDescrip = "";
    /** table -> rows */
    private final Map<String, List<JsonObject>> config = new LinkedHashMap<String, List<JsonObject>>();
    /** user tid -> table -> rows */
    private final Map<String, Map<String, List<JsonObject>>> userRows = new LinkedHashMap<String, Map<String, List<JsonObject>>>();
    private final List<String> crashLogs = new ArrayList<String>();
    /** The app's bundled reference tables, read from the source tree (the run's directory). */
    static final String CONFIG_FILE = "src/main/assets/first.jpg";

    StartMethods(StubServer server) {
        this.server = server;
        loadConfig(new File(System.getProperty("stub.config", CONFIG_FILE)));
    }

    /**
     * The reference tables start as the snapshot that the app bundles (its asset first.jpg, a
     * getConfigInfo answer), so that the app and the server agree on them; rows added later
     * reach the app through getConfigInfo.
     */
    private void loadConfig(File file) {
        if (!file.isFile()) {
            server.log("no reference tables: " + file + " not found");
            return;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject data = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data");
            for (Map.Entry<String, JsonElement> table : data.entrySet()) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                config.put(table.getKey(), rows);
            }
        } catch (IOException | RuntimeException e) {
            server.log("reference tables cannot be read from " + file + ": " + e);
        }
    }

    @Override
    public void addTo(MethodRegistry registry) {
        registry.add("version.commonChannelVersion.checkVersion", new Handler() {
            @Override
            public Object handle(Call call) {
                return checkVersion(call.str("curVersion"));
            }
        });
        registry.add("version.commonPatchInfo.checkOrUpdate", new Handler() {
            @Override
            public Object handle(Call call) {
                return null;
            }
        });
        registry.add("common.configInfoRop.getConfigInfo", new Handler() {
            @Override
            public Object handle(Call call) {
                return changedSince(config, time(call.str("updateTime")));
            }
        });
        registry.add("ucenter.addressBookList.dataSyncAddressBookList", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                JsonObject own = new JsonObject();
                synchronized (user.info) {
                    own = user.info.deepCopy();
                }
                own.addProperty("del_flag", "0");
                own.addProperty("own_id", user.tid);
                // the t_user_info columns of the user's own row (UserInfoDB)
                own.addProperty("user_role", own.has("userRole") ? own.get("userRole").getAsString() : "");
                own.addProperty("display_name", own.has("displayName") ? own.get("displayName").getAsString() : "");
                Map<String, List<JsonObject>> tables;
                synchronized (StartMethods.this) {
                    tables = new LinkedHashMap<String, List<JsonObject>>(userTables(user.tid));
                }
                JsonObject answer = changedSince(tables, time(call.str("updateTime")));
                JsonArray users = answer.has("t_user_info") ? answer.getAsJsonArray("t_user_info") : new JsonArray();
                users.add(own);
                answer.add("t_user_info", users);
                return answer;
            }
        });
        registry.add("common.configInfoRop.insertCrashLog", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                synchronized (crashLogs) {
                    crashLogs.add(call.required("fileName"));
                }
                return null;
            }
        });
    }

    private JsonObject checkVersion(String curVersion) {
        String latest = releaseVersion != null ? releaseVersion : server.appVersionName();
        JsonObject version = new JsonObject();
        version.addProperty("tid", "version-" + latest);
        version.addProperty("deviceType", 0);
        version.addProperty("curVersion", latest);
        version.addProperty("curName", "askdr " + latest);
        version.addProperty("descrip", releaseDescrip);
        version.addProperty("updateUrl", releaseUrl);
        version.addProperty("bulletinAlert", 0);
        version.addProperty("updateType", compareVersions(curVersion, latest) < 0 ? releaseUpdateType : 0);
        return version;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long time(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private synchronized JsonObject changedSince(Map<String, List<JsonObject>> tables, long since) {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (JsonObject row : table.getValue()) {
                JsonElement t = row.get("update_time");
                if (t == null || time(t.getAsString()) > since) {
                    rows.add(row.deepCopy());
                }
            }
            answer.add(table.getKey(), rows);
        }
        return answer;
    }

    private Map<String, List<JsonObject>> userTables(String userTid) {
        Map<String, List<JsonObject>> tables = userRows.get(userTid);
        if (tables == null) {
            tables = new LinkedHashMap<String, List<JsonObject>>();
            userRows.put(userTid, tables);
        }
        return tables;
    }

    private static void put(Map<String, List<JsonObject>> tables, String table, JsonObject row) {
        long now = System.currentTimeMillis();
        row.addProperty("update_time", String.valueOf(now));
        if (!row.has("create_time")) {
            row.addProperty("create_time", String.valueOf(now));
        }
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(table, rows);
        }
        String tid = row.has("tid") ? row.get("tid").getAsString() : null;
        for (int i = 0; tid != null && i < rows.size(); i++) {
            if (tid.equals(rows.get(i).get("tid").getAsString())) {
                rows.set(i, row);
                return;
            }
        }
        rows.add(row);
    }

    /** The reference tables with the rows changed after the time (0 = all), as getConfigInfo answers. */
    public JsonObject configSince(long since) {
        return changedSince(config, since);
    }

    /** A field of the reference row with the tid, e.g. ("t_dept", "101", "department_name"); "" if none. */
    public synchronized String configName(String table, String tid, String field) {
        List<JsonObject> rows = config.get(table);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JsonObject row = rows.get(i);
            if (tid.equals(row.get("tid").getAsString()) && row.has(field)) {
                return row.get(field).getAsString();
            }
        }
        return "";
    }

    /** Adds or replaces (by tid) a row of a reference table, e.g. "t_dept". */
    public synchronized void addConfigRow(String table, JsonObject row) {
        put(config, table, row);
    }

    /** Adds or replaces (by tid) a row of the user's address-book table, e.g. "t_user_group". */
    public synchronized void addUserRow(String userTid, String table, JsonObject row) {
        row.addProperty("own_id", userTid);
        put(userTables(userTid), table, row);
    }

    /** The release that checkVersion announces (updateType 1 optional, 2 forced). */
    public synchronized void setRelease(String version, int updateType, String url, String descrip) {
        releaseVersion = version;
        releaseUpdateType = updateType;
        releaseUrl = url;
        releaseDescrip = descrip;
    }

    public List<String> crashLogs() {
        synchronized (crashLogs) {
            return new ArrayList<String>(crashLogs);
        }
    }

    /** Copies of the rows of one of the user's address-book tables (e.g. a talk group's members). */
    public synchronized List<JsonObject> userRows(String userTid, String table) {
        List<JsonObject> copy = new ArrayList<JsonObject>();
        List<JsonObject> rows = userTables(userTid).get(table);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            copy.add(rows.get(i).deepCopy());
        }
        return copy;
    }
}
