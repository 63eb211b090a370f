// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user centre: settings, feedback and the caller's own profile.
 * <ul>
 * <li>ucenter.userInfo.setting {token, optionType, push}: optionType 0 keeps push (0 on, 1 off)
 * in the caller's user info, so the next login reports it.</li>
 * <li>ucenter.userSuggest.suggest {token, suggest}: kept in {@link #suggestions}.</li>
 * <li>ucenter.userInfo.updateDoctorInfo / updatePatientInfo {token, field...}: the given fields
 * go into the caller's user info.</li>
 * <li>ucenter.doctor.findDoctorInfo {token, fkUserInfoTid}: that doctor's user info; 2110 when
 * there is no such doctor.</li>
 * </ul>
 */
public class ProfileMethods implements Methods {

    private final StubServer server;
    private final List<String[]> suggestions = new ArrayList<String[]>();

    ProfileMethods(StubServer server) {
        this.server = server;
    }

    @Override
    public void addTo(MethodRegistry registry) {
        registry.add("ucenter.userInfo.setting", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                if ("0".equals(call.str("optionType"))) {
                    int push = Integer.parseInt(call.required("push"));
                    synchronized (user.info) {
                        user.info.addProperty("push", push);
                    }
                }
                return null;
            }
        });
        registry.add("ucenter.userSuggest.suggest", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                String suggest = call.required("suggest");
                synchronized (suggestions) {
                    suggestions.add(new String[] {user.tid, suggest});
                }
                return null;
            }
        });
        Handler updateInfo = new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                synchronized (user.info) {
                    for (Map.Entry<String, JsonElement> e : call.param.entrySet()) {
                        if (!"token".equals(e.getKey()) && !"tid".equals(e.getKey())) {
                            user.info.add(e.getKey(), e.getValue());
                        }
                    }
                }
                return null;
            }
        };
        registry.add("ucenter.userInfo.updateDoctorInfo", updateInfo);
        registry.add("ucenter.userInfo.updatePatientInfo", updateInfo);
        registry.add("ucenter.doctor.findDoctorInfo", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                Store.User doctor = call.store().user(call.required("fkUserInfoTid"));
                if (doctor == null) {
                    throw new ApiException(ApiException.USER_NOT_FOUND, "no such doctor");
                }
                synchronized (doctor.info) {
                    if (doctor.info.get("userRole").getAsInt() != 1) {
                        throw new ApiException(ApiException.USER_NOT_FOUND, "no such doctor");
                    }
                    JsonObject info = doctor.info.deepCopy();
                    info.addProperty("fkUserInfoTid", doctor.tid);
                    return info;
                }
            }
        });
    }

    /** The feedback texts that the user sent, oldest first. */
    public List<String> suggestionsOf(String userTid) {
        List<String> result = new ArrayList<String>();
        synchronized (suggestions) {
            for (String[] s : suggestions) {
                if (s[0].equals(userTid)) {
                    result.add(s[1]);
                }
            }
        }
        return result;
    }
}
