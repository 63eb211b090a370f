// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A doctor's first steps and the account changes of the log-in screens.
 * <ul>
 * <li>ucenter.hospitalRop.findPage {provinceCode, cityCode, areaCode, hospital}: the hospitals of
 * that area whose name contains the text ({@link #addHospital}; a few are there from the start).</li>
 * <li>order.doctorProduct.doctorProjectInt {token, displayName, fkCommonTagTid, fkHospitalTid or
 * hospital, fkDeptTid}: the doctor's name, title, hospital and department go into the user info
 * (title and department names from the reference tables of {@link StartMethods}), and he offers the
 * products of his title ({@link ServiceMethods#setUpProducts}). This part comes after
 * ServiceMethods in Parts.create, so this handler is the one that serves the method.</li>
 * <li>ucenter.userInfo.checkCardNo {token, cardNo}: 2001 when the number is not a 15- or 18-character ID
 * card number or belongs to another user.</li>
 * <li>ucenter.doctorCertificateRecord.insert {token, certificateNo, fileType, certificateUrl}: the
 * record is kept ({@link #certificates}); the doctor's cardNo is set and isPass becomes 1
 * (waiting for review).</li>
 * <li>ucenter.userInfo.updatePhone {token, phone, userPwd}: 2109 wrong password, 2104 phone taken;
 * the login phone changes.</li>
 * </ul>
 */
public class OnboardingMethods implements Methods {

    private final StubServer server;
    private final List<JsonObject> hospitals = new ArrayList<JsonObject>();
    private final List<JsonObject> certificates = new ArrayList<JsonObject>();

    OnboardingMethods(StubServer server) {
        this.server = server;
        String[][] seed = {
                {"hospital-1", "Union Medical College Hospital", "110000", "110100", "110101"},
                {"hospital-2", "Beijing Hospital", "110000", "110100", "110101"},
                {"hospital-3", "Chaoyang Hospital", "110000", "110100", "110105"},
                {"hospital-4", "Xuhui Central Hospital", "310000", "310100", "310104"},
        };
        for (String[] h : seed) {
            addHospital(h[0], h[1], h[2], h[3], h[4]);
        }
    }

    @Override
    public void addTo(MethodRegistry registry) {
        registry.add("ucenter.hospitalRop.findPage", new Handler() {
            @Override
            public Object handle(Call call) {
                JsonArray found = new JsonArray();
                synchronized (hospitals) {
                    for (JsonObject h : hospitals) {
                        if (matches(h, "provinceCode", call.str("provinceCode")) && matches(h, "cityCode", call.str("cityCode"))
                                && matches(h, "areaCode", call.str("areaCode"))
                                && h.get("hospital").getAsString().contains(call.str("hospital"))) {
                            found.add(h.deepCopy());
                        }
                    }
                }
                return found;
            }
        });
        registry.add("order.doctorProduct.doctorProjectInt", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                String displayName = call.required("displayName");
                synchronized (user.info) {
                    user.info.addProperty("displayName", displayName);
                    if (call.has("fkCommonTagTid")) {
                        user.info.addProperty("fkCommonTagTid", call.str("fkCommonTagTid"));
                        user.info.addProperty("commonTagName", configName("t_common_tag", call.str("fkCommonTagTid"), "tag_name"));
                    }
                    if (call.has("fkHospitalTid")) {
                        JsonObject hospital = hospital(call.str("fkHospitalTid"));
                        if (hospital == null) {
                            throw new ApiException(ApiException.FAILED, "no such hospital");
                        }
                        user.info.addProperty("fkHospitalTid", call.str("fkHospitalTid"));
                        user.info.addProperty("hospital", hospital.get("hospital").getAsString());
                    } else if (call.has("hospital")) {
                        user.info.addProperty("hospital", call.str("hospital"));
                    }
                    if (call.has("fkDeptTid")) {
                        user.info.addProperty("fkDeptTid", call.str("fkDeptTid"));
                        user.info.addProperty("departName", configName("t_dept", call.str("fkDeptTid"), "department_name"));
                    }
                }
                // the services part gives the doctor the products of his title
                ServiceMethods services = server.part(ServiceMethods.class);
                if (services != null) {
                    services.setUpProducts(user.tid);
                }
                return null;
            }
        });
        registry.add("ucenter.userInfo.checkCardNo", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                String cardNo = call.required("cardNo");
                if (!cardNo.matches("\\d{15}|\\d{17}[\\dXx]")) {
                    throw new ApiException(ApiException.FAILED, "invalid ID card number");
                }
                String owner = cardOwner(cardNo);
                if (owner != null && !owner.equals(user.tid)) {
                    throw new ApiException(ApiException.FAILED, "the ID card number is already used");
                }
                return null;
            }
        });
        registry.add("ucenter.doctorCertificateRecord.insert", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                JsonObject record = new JsonObject();
                record.addProperty("tid", Store.newTid());
                record.addProperty("fkUserInfoTid", user.tid);
                record.addProperty("certificateNo", call.required("certificateNo"));
                record.addProperty("fileType", call.str("fileType"));
                record.addProperty("certificateUrl", call.required("certificateUrl"));
                synchronized (certificates) {
                    certificates.add(record);
                }
                synchronized (user.info) {
                    user.info.addProperty("cardNo", call.str("certificateNo"));
                    user.info.addProperty("isPass", 1);
                }
                return null;
            }
        });
        registry.add("ucenter.userInfo.updatePhone", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                String phone = call.required("phone");
                if (!user.userPwd.equals(call.required("userPwd"))) {
                    throw new ApiException(ApiException.PASSWORD_WRONG, "wrong password");
                }
                if (!call.store().changePhone(user, phone)) {
                    throw new ApiException(ApiException.PHONE_REGISTERED, "phone already registered");
                }
                synchronized (user.info) {
                    user.info.addProperty("phone", phone);
                    user.info.addProperty("userAccount", phone);
                }
                return null;
            }
        });
    }

    private static boolean matches(JsonObject row, String field, String wanted) {
        return wanted.length() == 0 || wanted.equals(row.get(field).getAsString());
    }

    private String configName(String table, String tid, String field) {
        return server.part(StartMethods.class).configName(table, tid, field);
    }

    private String cardOwner(String cardNo) {
        synchronized (certificates) {
            for (JsonObject record : certificates) {
                if (cardNo.equalsIgnoreCase(record.get("certificateNo").getAsString())) {
                    return record.get("fkUserInfoTid").getAsString();
                }
            }
        }
        return null;
    }

    private JsonObject hospital(String tid) {
        synchronized (hospitals) {
            for (JsonObject h : hospitals) {
                if (tid.equals(h.get("tid").getAsString())) {
                    return h;
                }
            }
        }
        return null;
    }

    /** A hospital that findPage lists (codes as in t_area: province, city, area). */
    public void addHospital(String tid, String name, String provinceCode, String cityCode, String areaCode) {
        JsonObject h = new JsonObject();
        h.addProperty("tid", tid);
        h.addProperty("hospital", name);
        h.addProperty("provinceCode", provinceCode);
        h.addProperty("cityCode", cityCode);
        h.addProperty("areaCode", areaCode);
        h.addProperty("level", "3");
        synchronized (hospitals) {
            hospitals.add(h);
        }
    }

    /** The certificate records sent so far (copies). */
    public List<JsonObject> certificates() {
        List<JsonObject> copy = new ArrayList<JsonObject>();
        synchronized (certificates) {
            for (JsonObject record : certificates) {
                copy.add(record.deepCopy());
            }
        }
        return copy;
    }
}
