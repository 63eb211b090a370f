// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The older screens' medical history (see {@link OldActionMethods}); every record belongs to a
 * patient (the parameter that names them, else the caller) and carries delflag 0, or 1 once
 * deleted (the "invalid" lists show those).
 * <ul>
 * <li>Illnesses "fallIll" (IllnessListBean): /fallIllMedical/insertFallIllMedical.action
 * {illnessName, fallIllTime}, findFallIllMedical {patientId, delflag, dataSource (0 the patient's own, 1 the
 * doctor's), illnessName}, findFallIllByUser
 * (the caller's), findFallIllMedicalById {tid} (with the stages of its illness, the reference
 * table "stage" by fkIllnessId), updateFallIllMedical {tid, ...}, delFallIllMedical {tid}.</li>
 * <li>Courses "medicalRecord" (CaseBean): /medicalRecord/insertMedicalRecord.action (CaseTo with
 * its medicine and check lists), findMedicalRecord {memberUsersId, fallIllMedicalTid, illness,
 * checkText|searchText, delflag}, updateMedicalRecord, delMedicalRecord {medicalRecordTid}.</li>
 * <li>Allergies "allergy" (AllergyBean): /allergy/insertAllergy.action {allergyName, patientId},
 * findAllergy {usersTid, delflag}, delAllergy {tid[, delflag=1]}: a live one becomes invalid, an
 * invalid one goes.</li>
 * <li>Hospital stays "findCondition" (FindConditionBean): insertFindCondition, updateFindCondition
 * {tid}, findCondition {usersId, fallIllMedicalTid, delflag} (content: its name, else the diagnosis),
 * findConditionById {tid},
 * delFindCondition {medicalRecordTid}.</li>
 * <li>/drug/findDrug.action {drugName}: the reference table "drug".</li>
 * </ul>
 */
final class OldHistoryActions {

    private final OldActionMethods m;

    OldHistoryActions(OldActionMethods m) {
        this.m = m;
    }

    /** "yyyy-MM-dd[ HH:mm:ss]" as milliseconds (0 when empty) */
    static long time(String text) throws ApiException {
        if (text.length() == 0) {
            return 0;
        }
        try {
            String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException nfe) {
                throw OldActionMethods.failure("the date cannot be read: " + text);
            }
        }
    }

    private String owner(OldActionMethods.Req req, String... names) throws ApiException {
        for (String name : names) {
            if (req.has(name)) {
                return req.str(name);
            }
        }
        return req.user().tid;
    }

    private static boolean matches(JsonObject row, OldActionMethods.Req req, String field, String param) {
        return !req.has(param) || req.str(param).equals(OldActionMethods.text(row, field));
    }

    private static boolean contains(JsonObject row, String text, String... fields) {
        if (text.length() == 0) {
            return true;
        }
        for (String field : fields) {
            if (OldActionMethods.text(row, field).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The row of the table with the tid, of the caller's patients or their own */
    private JsonObject row(String table, String tid) throws ApiException {
        JsonObject row = m.findOne(table, "tid", tid);
        if (row == null) {
            throw OldActionMethods.failure("no such record");
        }
        return row;
    }

    private static void setTime(OldActionMethods.Req req, JsonObject row, String... names) throws ApiException {
        for (String name : names) {
            if (req.has(name)) {
                row.addProperty(name, time(req.str(name)));
            }
        }
    }

    /** A list parameter sent as JSON text (or as JSON) */
    private static JsonArray list(OldActionMethods.Req req, String name) {
        JsonElement e = req.params.get(name);
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        String text = e.getAsString().trim();
        return text.startsWith("[") ? JsonParser.parseString(text).getAsJsonArray() : new JsonArray();
    }

    private JsonObject illness(JsonObject row) {
        JsonObject out = HistoryMethods.answered(row);
        out.addProperty("fallIllMedicalTid", OldActionMethods.text(row, "tid"));
        out.addProperty("illness", OldActionMethods.text(row, "illnessName"));
        return out;
    }

    private JsonObject medicalRecord(OldActionMethods.Req req, JsonObject row) throws ApiException {
        OldActionMethods.copy(req, row, "memberUsersId", "fallIllMedicalTid", "illness", "recoverySport", "pathography",
                "groupIllness", "type");
        setTime(req, row, "seeADoctorTime");
        if (req.has("medicateRecordList")) {
            row.add("medicateRecordList", list(req, "medicateRecordList"));
        }
        if (req.has("inspectionList")) {
            row.add("inspectionList", list(req, "inspectionList"));
        }
        return row;
    }

    private JsonObject condition(OldActionMethods.Req req, JsonObject row) throws ApiException {
        OldActionMethods.copy(req, row, "conditionName", "diagnose", "doctorUsersTid", "info", "operation",
                "fallIllMedicalTid", "usersId");
        setTime(req, row, "inHospitalTime", "outHospitalTime");
        Store.User doctor = m.server.store().user(OldActionMethods.text(row, "doctorUsersTid"));
        if (doctor != null) {
            row.addProperty("doctoryName", OldUserActions.displayName(m, doctor));
        }
        return row;
    }

    void define() {
        m.add("/fallIllMedical/insertFallIllMedical.action", req -> {
            Store.User user = req.user();
            JsonObject row = new JsonObject();
            row.addProperty("illnessName", req.required("illnessName"));
            row.addProperty("usersId", req.has("patientId") ? req.str("patientId") : user.tid);
            row.addProperty("fallIllTime", time(req.str("fallIllTime")));
            row.addProperty("createTime", System.currentTimeMillis());
            row.addProperty("dataSource", "0");
            row.addProperty("illState", "0");
            row.addProperty("delflag", "0");
            return OldActionMethods.text(m.addRow("fallIll", row), "tid");
        });
        m.add("/fallIllMedical/findFallIllMedical.action", req -> {
            String owner = owner(req, "patientId");
            String name = req.str("illnessName");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject row : m.find("fallIll", "usersId", owner)) {
                if (matches(row, req, "delflag", "delflag") && matches(row, req, "dataSource", "dataSource")
                        && contains(row, name, "illnessName")) {
                    found.add(illness(row));
                }
            }
            return req.page(found);
        });
        m.add("/fallIllMedical/findFallIllByUser.action", req -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject row : m.find("fallIll", "usersId", req.user().tid, "delflag", "0")) {
                found.add(illness(row));
            }
            return req.page(found);
        });
        m.add("/fallIllMedical/findFallIllMedicalById.action", req -> {
            req.user();
            JsonObject row = row("fallIll", req.has("tid") ? req.str("tid") : req.required("illnessId"));
            JsonObject detail = OldActionMethods.pick(row, "tid", "illnessName", "illnessId", "dataSource", "stageId",
                    "stageName");
            detail.addProperty("patientId", OldActionMethods.text(row, "usersId"));
            detail.addProperty("stage", OldActionMethods.text(row, "stageName"));
            detail.add("stageList", OldActionMethods.array(m.find("stage", "fkIllnessId", OldActionMethods.text(row, "illnessId"))));
            return detail;
        });
        m.add("/fallIllMedical/updateFallIllMedical.action", req -> {
            req.user();
            JsonObject row = row("fallIll", req.required("tid"));
            OldActionMethods.copy(req, row, "illnessName", "illState", "stageId", "stageName", "type", "delflag");
            setTime(req, row, "fallIllTime", "recoveryTime");
            return illness(row);
        });
        m.add("/fallIllMedical/delFallIllMedical.action", req -> {
            req.user();
            row("fallIll", req.required("tid")).addProperty("delflag", req.has("delflag") ? req.str("delflag") : "1");
            return "ok";
        });

        m.add("/medicalRecord/insertMedicalRecord.action", req -> {
            Store.User user = req.user();
            JsonObject row = medicalRecord(req, new JsonObject());
            if (!row.has("memberUsersId")) {
                row.addProperty("memberUsersId", user.tid);
            }
            row.addProperty("createUserId", user.tid);
            row.addProperty("createUserName", OldUserActions.displayName(m, user));
            row.addProperty("delflag", 0);
            m.addRow("medicalRecord", row);
            row.addProperty("medicalRecordTid", OldActionMethods.text(row, "tid"));
            return OldActionMethods.text(row, "tid");
        });
        m.add("/medicalRecord/updateMedicalRecord.action", req -> {
            req.user();
            JsonObject row = row("medicalRecord", req.has("medicalRecordTid") ? req.str("medicalRecordTid") : req.required("tid"));
            medicalRecord(req, row);
            return "ok";
        });
        m.add("/medicalRecord/delMedicalRecord.action", req -> {
            req.user();
            row("medicalRecord", req.required("medicalRecordTid")).addProperty("delflag", 1);
            return "ok";
        });
        m.add("/medicalRecord/findMedicalRecord.action", req -> {
            String owner = owner(req, "memberUsersId");
            String text = req.has("checkText") ? req.str("checkText") : req.str("searchText");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject row : m.find("medicalRecord", "memberUsersId", owner)) {
                if (matches(row, req, "fallIllMedicalTid", "fallIllMedicalTid") && matches(row, req, "delflag", "delflag")
                        && contains(row, req.str("illness"), "illness")
                        && contains(row, text, "illness", "pathography", "recoverySport")) {
                    found.add(row);
                }
            }
            return req.page(found);
        });

        m.add("/allergy/insertAllergy.action", req -> {
            Store.User user = req.user();
            JsonObject row = new JsonObject();
            row.addProperty("allergyName", req.required("allergyName"));
            row.addProperty("usersTid", req.has("patientId") ? req.str("patientId") : user.tid);
            row.addProperty("createUserId", user.tid);
            row.addProperty("createUserName", OldUserActions.displayName(m, user));
            row.addProperty("createTime", System.currentTimeMillis());
            row.addProperty("delflag", 0);
            m.addRow("allergy", row);
            row.addProperty("allergyTid", OldActionMethods.text(row, "tid"));
            return OldActionMethods.text(row, "tid");
        });
        m.add("/allergy/findAllergy.action", req -> {
            String owner = owner(req, "usersTid");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject row : m.find("allergy", "usersTid", owner)) {
                if (matches(row, req, "delflag", "delflag")) {
                    found.add(row);
                }
            }
            return req.page(found);
        });
        m.add("/allergy/delAllergy.action", req -> {
            req.user();
            JsonObject row = row("allergy", req.required("tid"));
            if ("1".equals(OldActionMethods.text(row, "delflag"))) {
                m.remove("allergy", row);
            } else {
                row.addProperty("delflag", 1);
            }
            return "ok";
        });

        m.add("/findCondition/insertFindCondition.action", req -> {
            Store.User user = req.user();
            JsonObject row = condition(req, new JsonObject());
            if (!row.has("usersId")) {
                row.addProperty("usersId", user.tid);
            }
            row.addProperty("createTime", System.currentTimeMillis());
            row.addProperty("delflag", 0);
            row.addProperty("treatmentStageId", 1);
            m.addRow("findCondition", row);
            row.addProperty("conditionTid", OldActionMethods.text(row, "tid"));
            return OldActionMethods.text(row, "tid");
        });
        m.add("/findCondition/updateFindCondition.action", req -> {
            req.user();
            condition(req, row("findCondition", req.required("tid")));
            return "ok";
        });
        m.add("/findCondition/delFindCondition.action", req -> {
            req.user();
            row("findCondition", req.has("medicalRecordTid") ? req.str("medicalRecordTid") : req.required("tid"))
                    .addProperty("delflag", 1);
            return "ok";
        });
        m.add("/findCondition/findCondition.action", req -> {
            String owner = owner(req, "usersId");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject row : m.find("findCondition", "usersId", owner)) {
                if (matches(row, req, "fallIllMedicalTid", "fallIllMedicalTid") && matches(row, req, "delflag", "delflag")) {
                    JsonObject stay = row.deepCopy();
                    stay.addProperty("content", OldActionMethods.text(row, "conditionName").length() > 0
                            ? OldActionMethods.text(row, "conditionName") : OldActionMethods.text(row, "diagnose"));
                    found.add(stay);
                }
            }
            for (JsonObject row : found) {
                row.addProperty("newcount", found.size());
            }
            return req.page(found);
        });
        m.add("/findCondition/findConditionById.action", req -> {
            req.user();
            return row("findCondition", req.required("tid"));
        });

        m.add("/drug/findDrug.action", req -> {
            String name = req.has("drugName") ? req.str("drugName") : req.str("name");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject drug : m.rows("drug")) {
                if (contains(drug, name, "drugName", "name")) {
                    found.add(drug);
                }
            }
            return req.page(found);
        });
    }
}
