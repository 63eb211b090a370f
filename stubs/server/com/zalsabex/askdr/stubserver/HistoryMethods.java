// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Medical history and health records of a user (the history screens, HealthRecordActivity).
 * <ul>
 * <li>medicalrecord.fallIllMedical.insert|find|update|delFallIllMedical: illnesses
 * (IllnessListBean). A patient's own have dataSource "0"; find filters by patientId, dataSource,
 * delflag and illnessName (part of the name) when given; findFallIllByUser: the caller's own, so
 * filtered.</li>
 * <li>medicalrecord.medicalRecord.insertMedicalRecord (tid given: update), findMedicalRecord,
 * findAdvanceMedicalRecord (type 0 medication / 1 inspection / 2 recovery sport, matching
 * searchText or checkText), findMedicalRecordSnapshot, delMedicalRecord: cases (CaseBean).</li>
 * <li>medicalrecord.condition.*: leave-hospital records (FindConditionBean) of usersId.</li>
 * <li>medicalrecord.allergy.insert|find|deleteAllergy: allergy medicines (AllergyBean), one per
 * name of allergyNameArray.</li>
 * <li>healthRecord.*: hospitals joined to the platform ({@link #addHospital}) keep visit records of
 * their patients by ID number ({@link #addHospitalVisit}); a user binds a hospital with
 * healthRecord.patientAuth (ID number and name as the hospital knows them) after
 * ucenter.userInfo.checkCardNoWhenBind, healthRecord.syncOnce copies the visits into his health
 * records; findHealthRecordList lists them with his own illnesses (eventType 1), newest first;
 * systemSetting OPEN_OR_CLOSE / UNBIND_HOSPITAL.</li>
 * <li>files.file.storeWhole (multipart upload): the file is kept ({@link #file}), the answer names
 * bucket and fileName; files.file.getInBucket {bucket, fileName} answers the file itself (the
 * app fetches it by the request's address, a GET).</li>
 * <li>common.appH5.getSmartBoxH5Url: the smart medicine box's page, the reference table t_app_h5's
 * row {@link #SMART_BOX} (SmartBoxH5Bean); 2024 while there is none.</li>
 * <li>ucenter.hasBindBloodPressureMeter, bind/unbind/findBindedBloodPressureMeter {fkUserId,
 * deviceSn}: the Kangkang blood-pressure meter bound to a user; the meter uploads its measurements
 * by serial number ({@link #measure}); findLatestBloodPressureData {fkUserId}: the latest one the
 * user's meter took since it was bound (LatestBloodBean), with its risk grade.</li>
 * </ul>
 */
public class HistoryMethods implements Methods {

    /** The t_app_h5 type name of the smart medicine box's page. */
    public static final String SMART_BOX = "ASKDR_SMART_BOX";

    private final StubServer server;
    private final List<JsonObject> illnesses = new ArrayList<JsonObject>();
    private final List<JsonObject> cases = new ArrayList<JsonObject>();
    private final List<JsonObject> conditions = new ArrayList<JsonObject>();
    private final List<JsonObject> allergies = new ArrayList<JsonObject>();
    /** hospital tid -> ThirdHospitalBean fields. */
    private final Map<String, JsonObject> hospitals = new LinkedHashMap<String, JsonObject>();
    /** Visit records the hospitals hold (hospitalCode, identityNumber, name, HealthRecordBean fields). */
    private final List<JsonObject> hospitalVisits = new ArrayList<JsonObject>();
    /** user tid -> hospital tid -> bound. */
    private final Map<String, List<String>> bindings = new LinkedHashMap<String, List<String>>();
    /** Visits synchronised into users' records (userId + HealthRecordBean fields). */
    private final List<JsonObject> synced = new ArrayList<JsonObject>();
    private final Map<String, String> openStatus = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Map<String, JsonObject> meters = new LinkedHashMap<String, JsonObject>();
    /** device serial number -> its measurements (LatestBloodBean fields), oldest first. */
    private final Map<String, List<JsonObject>> readings = new LinkedHashMap<String, List<JsonObject>>();
    /** ID card number (upper case) -> user tid (ucenter.userInfo.checkCardNoWhenBind). */
    private final Map<String, String> cardOwners = new LinkedHashMap<String, String>();
    /** patient tid|illness name -> stage name ({@link #setStage}). */
    private final Map<String, String> stages = new LinkedHashMap<String, String>();

    HistoryMethods(StubServer server) {
        this.server = server;
    }

    /** A hospital joined to the platform; answers its tid. */
    public synchronized String addHospital(String code, String name) {
        JsonObject h = new JsonObject();
        String tid = Store.newTid();
        h.addProperty("tid", tid);
        h.addProperty("hospitalTid", tid);
        h.addProperty("code", code);
        h.addProperty("name", name);
        h.addProperty("logo", "");
        hospitals.put(tid, h);
        return tid;
    }

    /**
     * A visit of a patient (by ID number and name) that the hospital keeps, with its reports
     * (HealthRecordDtoBean fields: checkReportList, testReportList, drugList).
     */
    public synchronized void addHospitalVisit(String hospitalCode, String identityNumber, String name,
            String time, String deptName, String diagnosisName, String doctorName, JsonObject detail) {
        JsonObject v = new JsonObject();
        v.addProperty("hospitalCode", hospitalCode);
        v.addProperty("identityNumber", identityNumber);
        v.addProperty("name", name);
        v.addProperty("eventId", Store.newTid());
        try {
            v.addProperty("eventTime", String.valueOf(parseTime(time)));
        } catch (ApiException e) {
            throw new IllegalArgumentException(time);
        }
        v.addProperty("eventType", 2);
        v.addProperty("eventName", deptName);
        v.addProperty("deptName", deptName);
        v.addProperty("diagnosisName", diagnosisName);
        v.addProperty("doctorName", doctorName);
        for (JsonObject h : hospitals.values()) {
            if (h.get("code").getAsString().equals(hospitalCode)) {
                v.addProperty("hospitalName", h.get("name").getAsString());
            }
        }
        v.add("detail", detail == null ? new JsonObject() : detail);
        hospitalVisits.add(v);
    }

    /** A stored upload (bucket/fileName), or null. */
    public synchronized byte[] file(String bucket, String fileName) {
        return files.get(bucket + "/" + fileName);
    }

    @Override
    public void addTo(MethodRegistry r) {
        illnessMethods(r);
        caseMethods(r);
        conditionMethods(r);
        allergyMethods(r);
        healthRecordMethods(r);
        fileMethods(r);
        meterMethods(r);
    }

    // ---- illnesses -----------------------------------------------------------------------

    private void illnessMethods(MethodRegistry r) {
        r.add("medicalrecord.fallIllMedical.insertFallIllMedical", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                long time = call.has("fallIllTime") ? parseTime(call.str("fallIllTime")) : System.currentTimeMillis();
                synchronized (HistoryMethods.this) {
                    return newIllness(user.tid, call.required("illnessName"), time, "0", Store.newTid(), "");
                }
            }
        });
        r.add("medicalrecord.fallIllMedical.findFallIllMedical", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User caller = call.requireUser();
                String patient = call.required("patientId");
                List<JsonObject> found = new ArrayList<JsonObject>();
                synchronized (HistoryMethods.this) {
                    labelled(caller.tid, patient);
                    for (JsonObject ill : illnesses) {
                        if (is(ill, "patientTid", patient) && matches(ill, "dataSource", call.str("dataSource"))
                                && matches(ill, "delflag", call.has("delflag") ? call.str("delflag") : "0")
                                && text(ill, "illnessName").contains(call.str("illnessName"))) {
                            found.add(answered(ill));
                        }
                    }
                }
                sortDesc(found, "fallIllTime");
                return Reply.pageOf(found, call);
            }
        });
        r.add("medicalrecord.fallIllMedical.findFallIllByUser", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                List<JsonObject> found = new ArrayList<JsonObject>();
                synchronized (HistoryMethods.this) {
                    for (JsonObject ill : illnesses) {
                        if (is(ill, "patientTid", me) && matches(ill, "dataSource", call.str("dataSource"))
                                && matches(ill, "delflag", call.has("delflag") ? call.str("delflag") : "0")) {
                            found.add(answered(ill));
                        }
                    }
                }
                sortDesc(found, "fallIllTime");
                return Reply.pageOf(found, call);
            }
        });
        r.add("medicalrecord.fallIllMedical.updateFallIllMedical", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (HistoryMethods.this) {
                    JsonObject ill = find(illnesses, "tid", call.required("tid"), "no such illness");
                    if (call.has("illnessName")) {
                        ill.addProperty("illnessName", call.str("illnessName"));
                    }
                    if (call.has("fallIllTime")) {
                        ill.addProperty("fallIllTime", parseTime(call.str("fallIllTime")));
                    }
                    if (call.has("illState")) {
                        ill.addProperty("illState", call.str("illState"));
                    }
                    if (call.has("recoveryTime")) {
                        ill.addProperty("recoveryTime", parseTime(call.str("recoveryTime")));
                    }
                    return ill;
                }
            }
        });
        r.add("medicalrecord.fallIllMedical.delFallIllMedical", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (HistoryMethods.this) {
                    find(illnesses, "tid", call.required("tid"), "no such illness").addProperty("delflag", "1");
                }
                return null;
            }
        });
    }

    /** The illness as answered: one still going on (illState "0") has lasted until the server's time now. */
    static JsonObject answered(JsonObject ill) {
        JsonObject out = ill.deepCopy();
        if ("0".equals(text(ill, "illState"))) {
            out.addProperty("recoveryTime", System.currentTimeMillis());
        }
        return out;
    }

    /**
     * The illnesses the doctor marked on the patient (his address-book rows t_patient_ill, written
     * by the contacts part): kept as the patient's service illnesses (dataSource "1").
     */
    private void labelled(String doctorTid, String patientTid) {
        for (JsonObject row : server.part(StartMethods.class).userRows(doctorTid, "t_patient_ill")) {
            if (!is(row, "fk_patient_tid", patientTid)) {
                continue;
            }
            JsonObject ill = find(illnesses, "tid", text(row, "tid"));
            if (ill == null) {
                ill = newIllness(patientTid, text(row, "ill_name"), System.currentTimeMillis(), "1", text(row, "tid"),
                        text(row, "fk_ill_tid"));
            }
            ill.addProperty("delflag", "1".equals(text(row, "del_flag")) ? "1" : "0");
            String stage = stages.get(patientTid + "|" + text(row, "ill_name"));
            if (stage != null) {
                ill.addProperty("stageName", stage);
            }
        }
    }

    /** The stage of his illness that the patient's doctor puts him in (shown as the illness's stageName). */
    public synchronized void setStage(String patientTid, String illnessName, String stageName) {
        stages.put(patientTid + "|" + illnessName, stageName);
    }

    /**
     * A case of the patient's illness (by name) as insertMedicalRecord keeps it, written by the
     * user creatorTid, with one medication record per drug; answers its tid.
     */
    public synchronized String addCase(String creatorTid, String patientTid, String illnessName, String seeADoctorTime,
            String pathography, String... drugs) {
        JsonObject ill = null;
        for (JsonObject i : illnesses) {
            if (is(i, "patientTid", patientTid) && is(i, "illnessName", illnessName)) {
                ill = i;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("medicalRecordTid", Store.newTid());
        c.addProperty("memberUsersId", patientTid);
        c.addProperty("fallIllMedicalTid", text(ill, "tid"));
        c.addProperty("createUserId", creatorTid);
        c.addProperty("createUserName", name(server.store().user(creatorTid)));
        c.addProperty("delflag", 0);
        c.addProperty("color", 0);
        c.addProperty("illness", illnessName);
        c.addProperty("pathography", pathography);
        c.addProperty("recoverySport", "");
        try {
            c.addProperty("seeADoctorTime", parseTime(seeADoctorTime));
        } catch (ApiException e) {
            throw new IllegalArgumentException(seeADoctorTime);
        }
        JsonArray medicates = new JsonArray();
        for (String drug : drugs) {
            JsonObject m = new JsonObject();
            m.addProperty("info", drug);
            m.addProperty("medicateRecordTid", Store.newTid());
            m.addProperty("medicalRecordTid", text(c, "medicalRecordTid"));
            medicates.add(m);
        }
        c.add("medicateRecordList", medicates);
        c.add("inspectionList", new JsonArray());
        cases.add(c);
        return text(c, "medicalRecordTid");
    }

    /** An illness the patient entered in his own app (as insertFallIllMedical keeps it). */
    public synchronized String addIllness(String patientTid, String name, String fallIllTime) {
        return addIllness(patientTid, name, fallIllTime, "0");
    }

    /** An illness of the patient from the data source: "0" his own app, "1" another's record of him. */
    public synchronized String addIllness(String patientTid, String name, String fallIllTime, String dataSource) {
        try {
            return text(newIllness(patientTid, name, parseTime(fallIllTime), dataSource, Store.newTid(), ""), "tid");
        } catch (ApiException e) {
            throw new IllegalArgumentException(fallIllTime);
        }
    }

    private JsonObject newIllness(String patientTid, String name, long fallIllTime, String dataSource, String tid,
            String illnessId) {
        JsonObject ill = new JsonObject();
        ill.addProperty("tid", tid);
        ill.addProperty("fallIllMedicalTid", tid);
        ill.addProperty("illnessName", name);
        ill.addProperty("illnessId", illnessId);
        ill.addProperty("fallIllTime", fallIllTime);
        ill.addProperty("recoveryTime", 0L);
        ill.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        ill.addProperty("illState", "0");
        ill.addProperty("dataSource", dataSource);
        ill.addProperty("delflag", "0");
        ill.addProperty("groupIllness", illnessId.isEmpty() ? tid : illnessId);
        ill.addProperty("patientTid", patientTid);
        illnesses.add(ill);
        return ill;
    }

    // ---- cases (medical records) ---------------------------------------------------------

    private void caseMethods(MethodRegistry r) {
        r.add("medicalrecord.medicalRecord.insertMedicalRecord", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                String pathography = call.required("pathography");
                synchronized (HistoryMethods.this) {
                    JsonObject c;
                    if (call.has("tid")) {
                        c = find(cases, "medicalRecordTid", call.str("tid"), "no such record");
                    } else {
                        c = new JsonObject();
                        c.addProperty("medicalRecordTid", Store.newTid());
                        c.addProperty("memberUsersId", call.required("memberUsersId"));
                        c.addProperty("fallIllMedicalTid", call.required("fallIllMedicalTid"));
                        c.addProperty("createUserId", user.tid);
                        c.addProperty("createUserName", name(user));
                        c.addProperty("delflag", 0);
                        c.addProperty("color", 0);
                        JsonObject ill = find(illnesses, "tid", call.str("fallIllMedicalTid"), "no such illness");
                        c.addProperty("illness", text(ill, "illnessName"));
                        cases.add(c);
                    }
                    c.addProperty("pathography", pathography);
                    c.addProperty("recoverySport", call.str("recoverySport"));
                    c.addProperty("seeADoctorTime", parseTime(call.required("seeADoctorTime")));
                    String recordTid = c.get("medicalRecordTid").getAsString();
                    JsonArray medicates = array(call.str("medicateRecordList"));
                    for (JsonElement e : medicates) {
                        JsonObject m = e.getAsJsonObject();
                        m.addProperty("medicateRecordTid", Store.newTid());
                        m.addProperty("medicalRecordTid", recordTid);
                    }
                    c.add("medicateRecordList", medicates);
                    JsonArray inspections = array(call.str("inspectionList"));
                    for (JsonElement e : inspections) {
                        JsonObject i = e.getAsJsonObject();
                        if (text(i, "inspectionName").trim().isEmpty()) {
                            throw new ApiException(ApiException.LESS_PARAMS, "inspectionName");
                        }
                        i.addProperty("inspectionTid", Store.newTid());
                        i.addProperty("medicalRecordTid", recordTid);
                        if (!i.has("inspectionImageList")) {
                            i.add("inspectionImageList", new JsonArray());
                        }
                    }
                    c.add("inspectionList", inspections);
                    return recordTid;
                }
            }
        });
        r.add("medicalrecord.medicalRecord.findMedicalRecord", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                return Reply.pageOf(cases(call, -1, ""), call);
            }
        });
        r.add("medicalrecord.medicalRecord.findAdvanceMedicalRecord", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String words = call.has("searchText") ? call.str("searchText") : call.str("checkText");
                int type = call.has("type") ? Integer.parseInt(call.str("type")) : -1;
                return Reply.pageOf(cases(call, type, words), call);
            }
        });
        r.add("medicalrecord.medicalRecord.findMedicalRecordSnapshot", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String illness = call.required("fallIllMedicalTid");
                JsonObject snapshot = new JsonObject();
                snapshot.addProperty("tid", Store.newTid());
                snapshot.addProperty("messageId", call.str("messageId"));
                snapshot.addProperty("fallIllMedicalTid", illness);
                JsonArray records = new JsonArray();
                JsonArray conds = new JsonArray();
                synchronized (HistoryMethods.this) {
                    for (JsonObject c : cases) {
                        if (is(c, "fallIllMedicalTid", illness) && c.get("delflag").getAsInt() == 0) {
                            records.add(c);
                        }
                    }
                    for (JsonObject c : conditions) {
                        if (is(c, "fallIllMedicalTid", illness) && c.get("delflag").getAsInt() == 0) {
                            conds.add(c);
                        }
                    }
                }
                snapshot.add("medicalRecordList", records);
                snapshot.add("conditionList", conds);
                return snapshot;
            }
        });
        r.add("medicalrecord.medicalRecord.delMedicalRecord", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (HistoryMethods.this) {
                    find(cases, "medicalRecordTid", call.required("medicalRecordTid"), "no such record")
                            .addProperty("delflag", 1);
                }
                return null;
            }
        });
    }

    /** Cases of memberUsersId (and fallIllMedicalTid when given); type/words as the advanced search. */
    private List<JsonObject> cases(Call call, int type, String words) throws ApiException {
        String member = call.required("memberUsersId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (this) {
            for (JsonObject c : cases) {
                if (!is(c, "memberUsersId", member) || !is(c, "delflag", deleted(call))
                        || !matches(c, "fallIllMedicalTid", call.str("fallIllMedicalTid"))) {
                    continue;
                }
                String hay;
                if (type == 0) {
                    hay = c.get("medicateRecordList").getAsJsonArray().size() == 0 ? null : c.get("medicateRecordList").toString();
                } else if (type == 1) {
                    hay = c.get("inspectionList").getAsJsonArray().size() == 0 ? null : c.get("inspectionList").toString();
                } else if (type == 2) {
                    hay = text(c, "recoverySport").isEmpty() ? null : text(c, "recoverySport");
                } else {
                    hay = c.toString();
                }
                if (hay != null && hay.contains(words) && text(c, "illness").contains(call.str("illness"))) {
                    found.add(c);
                }
            }
        }
        sortDesc(found, "seeADoctorTime");
        return forViewer(found, call.requireSession().userTid, "createUserId");
    }

    // ---- leave-hospital records ------------------------------------------------------------

    private void conditionMethods(MethodRegistry r) {
        r.add("medicalrecord.condition.insertCondition", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                JsonObject c = new JsonObject();
                c.addProperty("conditionTid", Store.newTid());
                c.addProperty("usersId", call.required("usersId"));
                c.addProperty("doctorUsersTid", call.has("doctorUsersTid") ? call.str("doctorUsersTid") : user.tid);
                c.addProperty("doctoryName", name(user));
                c.addProperty("fallIllMedicalTid", call.str("fallIllMedicalTid"));
                c.addProperty("createTime", System.currentTimeMillis());
                c.addProperty("delflag", 0);
                c.addProperty("color", 0);
                fillCondition(c, call);
                synchronized (HistoryMethods.this) {
                    conditions.add(c);
                }
                return c.get("conditionTid").getAsString();
            }
        });
        r.add("medicalrecord.condition.updateCondition", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (HistoryMethods.this) {
                    fillCondition(find(conditions, "conditionTid", call.required("tid"), "no such record"), call);
                }
                return null;
            }
        });
        r.add("medicalrecord.condition.findCondition", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String patient = call.required("usersId");
                List<JsonObject> found = new ArrayList<JsonObject>();
                synchronized (HistoryMethods.this) {
                    for (JsonObject c : conditions) {
                        if (is(c, "usersId", patient) && is(c, "delflag", deleted(call))) {
                            found.add(c);
                        }
                    }
                }
                sortDesc(found, "outHospitalTime");
                return Reply.pageOf(forViewer(found, call.requireSession().userTid, "doctorUsersTid"), call);
            }
        });
        r.add("medicalrecord.condition.delCondition", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (HistoryMethods.this) {
                    find(conditions, "conditionTid", call.required("tid"), "no such record").addProperty("delflag", 1);
                }
                return null;
            }
        });
    }

    private static void fillCondition(JsonObject c, Call call) throws ApiException {
        long in = parseTime(call.required("inHospitalTime"));
        long out = parseTime(call.required("outHospitalTime"));
        if (out < in) {
            throw new ApiException(ApiException.FAILED, "\u51fa\u9662\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u5165\u9662\u65f6\u95f4");
        }
        c.addProperty("inHospitalTime", in);
        c.addProperty("outHospitalTime", out);
        c.addProperty("conditionName", call.str("conditionName"));
        c.addProperty("diagnose", call.required("diagnose"));
        c.addProperty("operation", call.str("operation"));
        c.addProperty("info", call.required("info"));
    }

    // ---- allergies ------------------------------------------------------------------------

    private void allergyMethods(MethodRegistry r) {
        r.add("medicalrecord.allergy.insertAllergy", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                String patient = call.required("patientId");
                JsonArray names = array(call.required("allergyNameArray"));
                JsonArray added = new JsonArray();
                synchronized (HistoryMethods.this) {
                    for (JsonElement n : names) {
                        String name = n.getAsString().trim();
                        if (name.isEmpty()) {
                            continue;
                        }
                        JsonObject a = new JsonObject();
                        a.addProperty("allergyTid", Store.newTid());
                        a.addProperty("allergyName", name);
                        a.addProperty("usersTid", patient);
                        a.addProperty("createUserId", user.tid);
                        a.addProperty("createUserName", name(user));
                        a.addProperty("createTime", System.currentTimeMillis());
                        a.addProperty("color", 0);
                        a.addProperty("delflag", 0);
                        allergies.add(a);
                        added.add(a);
                    }
                }
                if (added.size() == 0) {
                    throw new ApiException(ApiException.LESS_PARAMS, "allergyNameArray");
                }
                return added;
            }
        });
        r.add("medicalrecord.allergy.findAllergy", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String patient = call.required("usersTid");
                List<JsonObject> found = new ArrayList<JsonObject>();
                synchronized (HistoryMethods.this) {
                    for (JsonObject a : allergies) {
                        if (is(a, "usersTid", patient) && is(a, "delflag", deleted(call))) {
                            found.add(a);
                        }
                    }
                }
                sortDesc(found, "createTime");
                return Reply.pageOf(forViewer(found, call.requireSession().userTid, "createUserId"), call);
            }
        });
        r.add("medicalrecord.allergy.deleteAllergy", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (HistoryMethods.this) {
                    find(allergies, "allergyTid", call.required("tid"), "no such allergy").addProperty("delflag", 1);
                }
                return null;
            }
        });
    }

    // ---- records from hospitals -----------------------------------------------------------

    private void healthRecordMethods(MethodRegistry r) {
        r.add("healthRecord.findIntegratedHospitalList", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String user = call.required("userId");
                JsonArray list = new JsonArray();
                synchronized (HistoryMethods.this) {
                    for (JsonObject h : hospitals.values()) {
                        JsonObject bean = h.deepCopy();
                        // 0: bound by the user (his records come from it), 1: can be added
                        bean.addProperty("binded", boundTo(user).contains(text(h, "tid")) ? 0 : 1);
                        list.add(bean);
                    }
                }
                return list;
            }
        });
        r.add("ucenter.userInfo.checkCardNoWhenBind", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                String cardNo = call.required("cardNo");
                synchronized (HistoryMethods.this) {
                    String owner = cardOwners.get(cardNo.toUpperCase(Locale.US));
                    if (owner != null && !owner.equals(user.tid)) {
                        throw new ApiException(ApiException.FAILED, "\u8be5\u8eab\u4efd\u8bc1\u53f7\u5df2\u88ab\u5176\u4ed6\u8d26\u53f7\u7ed1\u5b9a");
                    }
                    cardOwners.put(cardNo.toUpperCase(Locale.US), user.tid);
                }
                synchronized (user.info) {
                    user.info.addProperty("cardNo", cardNo);
                }
                return null;
            }
        });
        r.add("healthRecord.patientAuth", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String user = call.required("userId");
                String id = call.required("identityNumber");
                String name = call.required("name");
                synchronized (HistoryMethods.this) {
                    JsonObject h = hospital(call.required("hospitalId"));
                    boolean known = false;
                    for (JsonObject v : hospitalVisits) {
                        known |= is(v, "hospitalCode", text(h, "code")) && is(v, "identityNumber", id) && is(v, "name", name);
                    }
                    if (!known) {
                        throw new ApiException(ApiException.FAILED, "\u533b\u9662\u672a\u627e\u5230\u8be5\u60a3\u8005\u7684\u5c31\u8bca\u8bb0\u5f55");
                    }
                    if (!boundTo(user).contains(text(h, "tid"))) {
                        boundTo(user).add(text(h, "tid"));
                    }
                }
                return null;
            }
        });
        r.add("healthRecord.syncOnce", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User caller = call.requireUser();
                String user = call.required("userId");
                String cardNo;
                Store.User owner = server.store().user(user);
                synchronized ((owner == null ? caller : owner).info) {
                    cardNo = text((owner == null ? caller : owner).info, "cardNo");
                }
                synchronized (HistoryMethods.this) {
                    JsonObject h = hospital(call.required("hospitalId"));
                    if (!boundTo(user).contains(text(h, "tid"))) {
                        throw new ApiException(ApiException.FAILED, "\u672a\u7ed1\u5b9a\u8be5\u533b\u9662");
                    }
                    int count = 0;
                    for (JsonObject v : hospitalVisits) {
                        if (is(v, "hospitalCode", text(h, "code")) && is(v, "identityNumber", cardNo)
                                && find(synced, "eventId", text(v, "eventId")) == null) {
                            JsonObject s = v.deepCopy();
                            s.remove("identityNumber");
                            s.remove("name");
                            s.addProperty("userId", user);
                            synced.add(s);
                            count++;
                        }
                    }
                    return String.valueOf(count);
                }
            }
        });
        r.add("healthRecord.findHealthRecordList", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String user = call.required("userId");
                String code = call.str("hospitalCode");
                List<JsonObject> found = new ArrayList<JsonObject>();
                synchronized (HistoryMethods.this) {
                    if (code.isEmpty() || "yiwenyi".equals(code)) {
                        for (JsonObject ill : illnesses) {
                            if (is(ill, "patientTid", user) && is(ill, "delflag", "0")) {
                                JsonObject record = new JsonObject();
                                record.addProperty("eventId", text(ill, "tid"));
                                record.addProperty("eventType", 1);
                                record.addProperty("eventName", text(ill, "illnessName"));
                                record.addProperty("eventTime", ill.get("fallIllTime").getAsString());
                                record.add("fallIllMedicalDto", answered(ill));
                                found.add(record);
                            }
                        }
                    }
                    for (JsonObject s : synced) {
                        if (is(s, "userId", user) && (code.isEmpty() || is(s, "hospitalCode", code))) {
                            JsonObject record = s.deepCopy();
                            record.remove("detail");
                            found.add(record);
                        }
                    }
                }
                sortDesc(found, "eventTime");
                return Reply.pageOf(found, call);
            }
        });
        r.add("healthRecord.healthRecordDetail", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (HistoryMethods.this) {
                    JsonObject s = find(synced, "eventId", call.required("eventId"), "no such record");
                    JsonObject dto = s.get("detail").getAsJsonObject().deepCopy();
                    dto.addProperty("name", text(s, "hospitalName"));
                    dto.addProperty("logo", "");
                    for (String list : new String[] { "checkReportList", "testReportList", "drugList" }) {
                        if (!dto.has(list)) {
                            dto.add(list, new JsonArray());
                        }
                    }
                    // 0: the visit has exam reports (the report row opens them), 1: none
                    dto.addProperty("hasExamReport", dto.get("checkReportList").getAsJsonArray().size()
                            + dto.get("testReportList").getAsJsonArray().size() > 0 ? 0 : 1);
                    return dto;
                }
            }
        });
        r.add("healthRecord.findSystemSetting", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String user = call.required("userId");
                JsonObject setting = new JsonObject();
                setting.addProperty("userId", user);
                synchronized (HistoryMethods.this) {
                    setting.addProperty("openStatus", openStatus.containsKey(user) ? openStatus.get(user) : "0");
                }
                return setting;
            }
        });
        r.add("healthRecord.systemSetting", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String user = call.required("userId");
                String key = call.required("key");
                String value = call.required("value");
                synchronized (HistoryMethods.this) {
                    if ("OPEN_OR_CLOSE".equals(key)) {
                        if (!"0".equals(value) && !"1".equals(value)) {
                            throw new ApiException(ApiException.FAILED, "bad value " + value);
                        }
                        openStatus.put(user, value);
                    } else if ("UNBIND_HOSPITAL".equals(key)) {
                        if (!boundTo(user).remove(value)) {
                            throw new ApiException(ApiException.FAILED, "\u672a\u7ed1\u5b9a\u8be5\u533b\u9662");
                        }
                        // the records synchronised from it leave the user's health records
                        String code = text(hospital(value), "code");
                        for (int i = synced.size() - 1; i >= 0; i--) {
                            if (is(synced.get(i), "userId", user) && is(synced.get(i), "hospitalCode", code)) {
                                synced.remove(i);
                            }
                        }
                    } else {
                        throw new ApiException(ApiException.FAILED, "unknown setting " + key);
                    }
                }
                return null;
            }
        });
    }

    private List<String> boundTo(String user) {
        List<String> list = bindings.get(user);
        if (list == null) {
            list = new ArrayList<String>();
            bindings.put(user, list);
        }
        return list;
    }

    /** By tid or code (the app sends either as hospitalId). */
    private JsonObject hospital(String idOrCode) throws ApiException {
        for (JsonObject h : hospitals.values()) {
            if (is(h, "tid", idOrCode) || is(h, "code", idOrCode)) {
                return h;
            }
        }
        throw new ApiException(ApiException.FAILED, "no such hospital");
    }

    // ---- files ----------------------------------------------------------------------------

    private void fileMethods(MethodRegistry r) {
        r.add("files.file.storeWhole", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String bucket = call.required("bucket");
                byte[] content = filePart(call.body, call.contentType);
                if (content == null || content.length == 0) {
                    throw new ApiException(ApiException.LESS_PARAMS, "uploadFile");
                }
                String fileName = Store.newTid() + ".jpg";
                synchronized (HistoryMethods.this) {
                    files.put(bucket + "/" + fileName, content);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("bucket", bucket);
                answer.addProperty("fileName", fileName);
                return answer;
            }
        });
        r.add("common.appH5.getSmartBoxH5Url", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                JsonArray rows = server.part(StartMethods.class).configSince(0).getAsJsonArray("t_app_h5");
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    JsonObject row = rows.get(i).getAsJsonObject();
                    if (SMART_BOX.equals(text(row, "h5_type_name")) && !"1".equals(text(row, "del_flag"))) {
                        JsonObject box = new JsonObject();
                        box.addProperty("tid", text(row, "tid"));
                        box.addProperty("h5TypeName", SMART_BOX);
                        box.addProperty("h5Url", text(row, "h5_url"));
                        box.addProperty("h5Remark", text(row, "h5_remark"));
                        return box;
                    }
                }
                // "The smart medicine box is not open yet"
                throw new ApiException("2024", "\u667a\u80fd\u836f\u7bb1\u6682\u672a\u5f00\u901a");
            }
        });
        r.add("files.file.getInBucket", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                byte[] content = file(call.required("bucket"), call.required("fileName"));
                if (content == null) {
                    throw new ApiException(ApiException.FAILED, "no such file");
                }
                return content;
            }
        });
    }

    /** The first file part of a multipart/form-data body. */
    static byte[] filePart(byte[] body, String contentType) {
        if (body == null || contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int part = text.indexOf("filename=");
        if (part < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", part);
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 0 || end < 0) {
            return null;
        }
        return text.substring(start + 4, end).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    // ---- blood-pressure meter ------------------------------------------------------------

    /** What a Kangkang meter uploads after a measurement: the pressures (mmHg) and the pulse, under its serial number. */
    public synchronized void measure(String deviceSn, int sbp, int dbp, int pulse) {
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("tid", Store.newTid());
        r.addProperty("sn", deviceSn);
        r.addProperty("sbp", sbp);
        r.addProperty("dbp", dbp);
        r.addProperty("pulse", pulse);
        r.addProperty("risk", risk(sbp, dbp));
        r.addProperty("measureTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(now));
        r.addProperty("createTime", now);
        if (!readings.containsKey(deviceSn)) {
            readings.put(deviceSn, new ArrayList<JsonObject>());
        }
        readings.get(deviceSn).add(r);
    }

    /** The grade of a measurement: 0 low, 1 normal, 2 high normal, 3 to 5 hypertension of grade 1 to 3. */
    static int risk(int sbp, int dbp) {
        if (sbp >= 180 || dbp >= 110) {
            return 5;
        } else if (sbp >= 160 || dbp >= 100) {
            return 4;
        } else if (sbp >= 140 || dbp >= 90) {
            return 3;
        } else if (sbp >= 120 || dbp >= 80) {
            return 2;
        }
        return sbp < 90 || dbp < 60 ? 0 : 1;
    }

    private void meterMethods(MethodRegistry r) {
        r.add("ucenter.hasBindBloodPressureMeter", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (HistoryMethods.this) {
                    return meters.containsKey(call.required("fkUserId")) ? "1" : "0";
                }
            }
        });
        r.add("ucenter.bindBloodPressureMeter", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String user = call.required("fkUserId");
                JsonObject meter = new JsonObject();
                meter.addProperty("tid", Store.newTid());
                meter.addProperty("deviceType", "KANGKANG");
                meter.addProperty("deviceSn", call.required("deviceSn"));
                meter.addProperty("bindTime", System.currentTimeMillis());
                synchronized (HistoryMethods.this) {
                    for (JsonObject m : meters.values()) {
                        if (is(m, "deviceSn", call.str("deviceSn"))) {
                            throw new ApiException(ApiException.FAILED, "\u8be5\u8bbe\u5907\u5df2\u88ab\u7ed1\u5b9a");
                        }
                    }
                    meters.put(user, meter);
                }
                return meter;
            }
        });
        r.add("ucenter.findBindedBloodPressureMeter", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (HistoryMethods.this) {
                    return meters.get(call.required("fkUserId"));
                }
            }
        });
        r.add("ucenter.unbindBloodPressureMeter", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String tid = call.required("tid");
                synchronized (HistoryMethods.this) {
                    for (Map.Entry<String, JsonObject> e : meters.entrySet()) {
                        if (is(e.getValue(), "tid", tid)) {
                            meters.remove(e.getKey());
                            return null;
                        }
                    }
                }
                throw new ApiException(ApiException.FAILED, "no such meter");
            }
        });
        r.add("ucenter.findLatestBloodPressureData", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (HistoryMethods.this) {
                    JsonObject meter = meters.get(call.required("fkUserId"));
                    List<JsonObject> taken = meter == null ? null : readings.get(text(meter, "deviceSn"));
                    JsonObject latest = taken == null || taken.isEmpty() ? null : taken.get(taken.size() - 1);
                    // what the meter measured before this user bound it is not his
                    if (latest == null || latest.get("createTime").getAsLong() < meter.get("bindTime").getAsLong()) {
                        return new Reply(Reply.NO_DATA, "", null);
                    }
                    JsonObject blood = latest.deepCopy();
                    blood.addProperty("fkUserId", call.str("fkUserId"));
                    return blood;
                }
            }
        });
    }

    // ---- helpers --------------------------------------------------------------------------

    /** Copies with color 0 for what the viewer wrote himself, 2 for what others wrote. */
    private static List<JsonObject> forViewer(List<JsonObject> list, String viewer, String writerKey) {
        List<JsonObject> copies = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            JsonObject c = o.deepCopy();
            c.addProperty("color", is(o, writerKey, viewer) ? 0 : 2);
            copies.add(c);
        }
        return copies;
    }

    private static String name(Store.User user) {
        synchronized (user.info) {
            String display = text(user.info, "displayName");
            return display.isEmpty() ? text(user.info, "nickname") : display;
        }
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean is(JsonObject o, String key, String value) {
        return text(o, key).equals(value);
    }

    /** The delflag asked for: "1" the deleted (void) records, else the valid ones. */
    private static String deleted(Call call) {
        return "1".equals(call.str("delflag")) ? "1" : "0";
    }

    /** An empty filter matches everything. */
    private static boolean matches(JsonObject o, String key, String value) {
        return value == null || value.isEmpty() || is(o, key, value);
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (is(o, key, value)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value, String missing) throws ApiException {
        JsonObject o = find(list, key, value);
        if (o == null) {
            throw new ApiException(ApiException.FAILED, missing);
        }
        return o;
    }

    private static JsonArray array(String json) throws ApiException {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.FAILED, "not a list: " + json);
        }
    }

    private static void sortDesc(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(text(b, key)), Long.parseLong(text(a, key)));
            }
        });
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or milliseconds. */
    static long parseTime(String s) throws ApiException {
        String t = s == null ? "" : s.trim();
        if (t.matches("\\d{9,}")) {
            return Long.parseLong(t);
        }
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(t).getTime();
            } catch (ParseException e) {
                // next
            }
        }
        throw new ApiException(ApiException.FAILED, "bad time: " + s);
    }

}
