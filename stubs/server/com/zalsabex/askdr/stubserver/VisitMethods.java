// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Follow-up visits: plan templates and illness stages of the platform ({@link #addTemplatePlan},
 * {@link #addStage}), follow-up tasks a doctor publishes to his patient, the patient's feedback.
 * <ul>
 * <li>plan.findTempPlan: the template groups (TmpPlanParentBean) with their plans and indexes;
 * plan.findIndex {planId}: a template plan's indexes (index - details - attributes - units).</li>
 * <li>plan.findIllness {patientId}: the illnesses the doctor marked on the patient (his
 * address-book rows t_patient_ill) with the patient's stage; without patientId the doctor's
 * illnesses with published plans. plan.findTreatmentStage {fkIllnessId}, plan.addPatientStage,
 * plan.findByStageId {stageId}: the reply texts of a stage.</li>
 * <li>plan.publishPackage {tasks}: FormatTasks JSON; every plan (template plan or "CUSTOM_PLAN")
 * becomes a plan result of the publish task of its start day; none at all is refused.
 * plan.findScheduling {patientId, doctorId, pageSize, startDate}: the patient's tasks grouped by
 * day (pageSize &lt; 0: the days before startDate). plan.findSubPackageById {taskId}: one task
 * with its plans (TodayDetailBean). plan.undoPlanPackage {publishTaskId}: only before feedback;
 * plan.againPlanPackage {publishTaskId, tasks}: the task published again (its plans, its day) in
 * its place, also only before feedback.</li>
 * <li>plan.createPackage / updatePlanPackage {tid} / deletePlanPackage {packageId}: a doctor's plan
 * package of an illness, subPackages = FormatSubPackBean JSON (interval, unit, plans with their
 * chosen indexes); plan.findPackage {tid: "a,b,"}: those packages with their plans' indexes in
 * full; plan.findIllness lists the doctor's packages of each illness and the platform's
 * ({@link #addDefaultPackage}: doctorId "", defaultPackage 1). plan.findDefaultPackage {illnessId,
 * stageId, patientId}: the newest package of that stage, the caller's or the platform's (2017
 * when none), spelt out as findPackage does.</li>
 * <li>plan.unitItem.findUnitItem {parentId}: the medicine units ({@link #addUnit}) under the unit.
 * plan.publishDrug {planDetail, medicineValues}: a medicine task (medicine "1", one plan result
 * holding the medicines, each with a name, dose and dose times); plan.task.findById {taskId}: it as UseMedicineBean; plan.drugFeedBack
 * {taskId = the result, symptom, accessory}: the patient's feedback to it; plan.task.revocationTask
 * {tid = the result, state 3}: the doctor takes it back before feedback. plan.drug.findAll
 * {drugName, pageNo, pageSize}: the platform's medicines ({@link #addDrug}) whose name holds it.</li>
 * <li>plan.taskFeedBack {inspectTime, publishTaskId, taskValueList}: the values given for the
 * attributes (by attributeId); plan.comparisonMemberFeedBack {tid}: a plan result with the values
 * of every feedback the patient gave to the same plan (dataVersion 1, 2, ... oldest first).</li>
 * <li>Task reminders: a new task pushes the patient a module-1200 message (type 1, content its day);
 * {@link #weekSummary} the platform's weekly one (type 2). plan.findMessage {toId, minTime,
 * pageSize}: those messages, newest first; plan.findTodayResult {startDate, patientId, messageTid}:
 * the tasks of the day of a type-1 message; plan.findNextWeek {startDate, endDate, patientId,
 * messageTid}: the tasks of each day; plan.findFeedBack {patientId, startDate, endDate}: the days'
 * tasks, split into noFeedback / feedback (every result fed back).</li>
 * </ul>
 */
public class VisitMethods implements Methods {

    static final String CUSTOM_PLAN = "CUSTOM_PLAN";

    private final StubServer server;
    /** Template groups (TmpPlanParentBean fields, plans inside). */
    private final List<JsonObject> templates = new ArrayList<JsonObject>();
    /** illness tid -> stages {tid, stageName, replies}. */
    private final Map<String, List<JsonObject>> stages = new LinkedHashMap<String, List<JsonObject>>();
    /** doctor|patient|illness -> stage tid. */
    private final Map<String, String> patientStages = new LinkedHashMap<String, String>();
    /** Published tasks: {publishTaskId, patientId, doctorId, illnessId, stageId, taskDate, read, plans}. */
    private final List<JsonObject> tasks = new ArrayList<JsonObject>();
    /** Plan packages the doctors saved and the platform's defaults: {tid, name, doctorId, illnessId, stageId, fkCommonProjectTid, subPackages}. */
    private final List<JsonObject> packages = new ArrayList<JsonObject>();
    /** Medicine units of the platform: {tid, itemName, parentId} ("0": dose units, else the amount units of one). */
    private final List<JsonObject> units = new ArrayList<JsonObject>();
    /** Medicines of the platform (SearchMedicineBean fields). */
    private final List<JsonObject> drugs = new ArrayList<JsonObject>();
    private int feedbackCount;

    VisitMethods(StubServer server) {
        this.server = server;
    }

    // ---- reference data -------------------------------------------------------------------

    /**
     * A template plan of the platform in the group (inspect type) of that name; answers its tid.
     * Indexes as made by {@link #index}.
     */
    public synchronized String addTemplatePlan(String group, String planName, JsonObject... indexes) {
        JsonObject parent = null;
        for (JsonObject g : templates) {
            if (HistoryMethods.text(g, "inspectName").equals(group)) {
                parent = g;
            }
        }
        if (parent == null) {
            parent = new JsonObject();
            parent.addProperty("tid", Store.newTid());
            parent.addProperty("inspectName", group);
            parent.addProperty("code", 0);
            parent.addProperty("seq", templates.size());
            parent.add("plans", new JsonArray());
            templates.add(parent);
        }
        JsonObject plan = new JsonObject();
        String planId = Store.newTid();
        plan.addProperty("tid", planId);
        plan.addProperty("planId", planId);
        plan.addProperty("planName", planName);
        plan.addProperty("feedbackFlag", 1);
        plan.addProperty("medicine", 0);
        JsonArray list = new JsonArray();
        for (JsonObject index : indexes) {
            JsonObject copy = index.deepCopy();
            copy.addProperty("planId", planId);
            list.add(copy);
        }
        plan.add("indexs", list);
        parent.get("plans").getAsJsonArray().add(plan);
        return planId;
    }

    /**
     * An index of a template: code "0" single, "1" with an input box, "2" attachment; one detail of
     * the type (0 text, 1 image, 2 single choice, 3 multiple choice, 4 number) with an attribute per
     * name, each with the unit when given.
     */
    public static JsonObject index(String name, String code, int type, String unit, String... attributes) {
        JsonObject index = new JsonObject();
        String indexId = Store.newTid();
        index.addProperty("tid", indexId);
        index.addProperty("indexId", indexId);
        index.addProperty("indexName", name);
        index.addProperty("code", code);
        JsonObject detail = new JsonObject();
        detail.addProperty("tid", Store.newTid());
        detail.addProperty("detailName", name);
        detail.addProperty("type", type);
        detail.addProperty("indexId", indexId);
        JsonArray attrs = new JsonArray();
        for (String attributeName : attributes) {
            JsonObject attr = new JsonObject();
            attr.addProperty("tid", Store.newTid());
            attr.addProperty("attributeName", attributeName);
            attr.addProperty("detailId", detail.get("tid").getAsString());
            attr.addProperty("indexId", indexId);
            JsonArray units = new JsonArray();
            if (unit != null) {
                JsonObject u = new JsonObject();
                u.addProperty("itemName", unit);
                u.addProperty("unitItemTid", Store.newTid());
                units.add(u);
            }
            attr.add("units", units);
            attr.add("values", new JsonArray());
            attrs.add(attr);
        }
        detail.add("attributes", attrs);
        JsonArray details = new JsonArray();
        details.add(detail);
        index.add("details", details);
        return index;
    }

    /** A medicine unit under the unit parentTid ("0" for a dose unit); its tid. */
    public synchronized String addUnit(String parentTid, String name) {
        JsonObject unit = new JsonObject();
        unit.addProperty("tid", Store.newTid());
        unit.addProperty("itemName", name);
        unit.addProperty("parentId", parentTid);
        units.add(unit);
        return HistoryMethods.text(unit, "tid");
    }

    /** A medicine of the platform with its unit; its tid. */
    public synchronized String addDrug(String name, String unitName) {
        JsonObject drug = new JsonObject();
        drug.addProperty("drugTid", Store.newTid());
        drug.addProperty("drugName", name);
        drug.addProperty("drugCode", String.valueOf(drugs.size() + 1));
        drug.addProperty("unitName", unitName);
        drugs.add(drug);
        return HistoryMethods.text(drug, "drugTid");
    }

    /** A treatment stage of the illness with the reply texts a doctor may send in it; its tid. */
    public synchronized String addStage(String illnessTid, String stageName, String... replies) {
        JsonObject stage = new JsonObject();
        String tid = Store.newTid();
        stage.addProperty("tid", tid);
        stage.addProperty("stageName", stageName);
        stage.addProperty("stageCode", stageName);
        stage.addProperty("fkIllnessId", illnessTid);
        JsonArray list = new JsonArray();
        for (String reply : replies) {
            JsonObject r = new JsonObject();
            r.addProperty("tid", Store.newTid());
            r.addProperty("stageId", tid);
            r.addProperty("message", reply);
            list.add(r);
        }
        stage.add("replies", list);
        List<JsonObject> of = stages.get(illnessTid);
        if (of == null) {
            of = new ArrayList<JsonObject>();
            stages.put(illnessTid, of);
        }
        of.add(stage);
        return tid;
    }

    /** The treatment stages of the illness (without their replies), as plan.findTreatmentStage lists them. */
    public synchronized JsonArray stagesOf(String illnessTid) {
        JsonArray list = new JsonArray();
        List<JsonObject> of = stages.get(illnessTid);
        for (int i = 0; of != null && i < of.size(); i++) {
            JsonObject s = of.get(i).deepCopy();
            s.remove("replies");
            s.addProperty("stageSeq", i + 1);
            list.add(s);
        }
        return list;
    }

    /**
     * The template plans (all their indexes) published by the doctor to the patient for the day
     * "yyyy-MM-dd" in the stage ("" none), as plan.publishPackage keeps them; answers the publish
     * task id.
     */
    public synchronized String publish(String doctorTid, String patientTid, String illnessTid, String stageId,
            String day, String... planIds) throws ApiException {
        JsonObject plan = null;
        for (String planId : planIds) {
            plan = new JsonObject();
            plan.addProperty("stageId", stageId);
            plan.addProperty("planId", planId);
            plan.addProperty("planName", HistoryMethods.text(template(planId), "planName"));
            plan.addProperty("patientId", patientTid);
            plan.addProperty("illnessId", illnessTid);
            plan.addProperty("startPeriod", day);
            publish(server.store().user(doctorTid), plan);
        }
        return HistoryMethods.text(tasks.get(tasks.size() - 1), "publishTaskId");
    }

    /**
     * A plan package of the doctor for his illness of that name (marked on a patient), as
     * plan.createPackage keeps it: one visit of the template plans with all their indexes; its tid.
     */
    public synchronized String addPackage(String doctorTid, String illnessName, String name, String... planIds)
            throws ApiException {
        String illness = null;
        for (JsonObject row : server.part(StartMethods.class).userRows(doctorTid, "t_patient_ill")) {
            if (HistoryMethods.text(row, "ill_name").equals(illnessName)) {
                illness = HistoryMethods.text(row, "fk_ill_tid");
            }
        }
        JsonArray plans = new JsonArray();
        for (String planId : planIds) {
            JsonObject plan = new JsonObject();
            plan.addProperty("planId", planId);
            plan.addProperty("planName", HistoryMethods.text(template(planId), "planName"));
            plan.addProperty("feedbackFlag", 1);
            plan.add("indexs", template(planId).get("indexs").deepCopy());
            plans.add(plan);
        }
        JsonObject visit = new JsonObject();
        visit.addProperty("interval", 0);
        visit.addProperty("intervalUnit", 1);
        visit.add("plans", plans);
        JsonObject pack = new JsonObject();
        pack.addProperty("tid", Store.newTid());
        pack.addProperty("name", name);
        pack.addProperty("doctorId", doctorTid);
        pack.addProperty("illnessId", illness);
        pack.addProperty("stageId", "");
        pack.addProperty("stageName", "");
        pack.addProperty("fkCommonProjectTid", "");
        pack.addProperty("defaultPackage", 0);
        JsonArray subs = new JsonArray();
        subs.add(visit);
        pack.add("subPackages", subs);
        packages.add(pack);
        return HistoryMethods.text(pack, "tid");
    }

    /**
     * The platform's default package of the doctor's illness of that name (doctorId "",
     * defaultPackage 1), of a new stage (as {@link #addStage} makes it; "" none): a visit of the
     * template plans, and when weeks &gt; 0 a second one that many weeks after it.
     */
    public synchronized void addDefaultPackage(String doctorTid, String illnessName, String stageName, String name,
            int weeks, String... planIds) throws ApiException {
        addPackage(doctorTid, illnessName, name, planIds);
        JsonObject pack = packages.get(packages.size() - 1);
        pack.addProperty("doctorId", "");
        pack.addProperty("defaultPackage", 1);
        if (!stageName.isEmpty()) {
            pack.addProperty("stageId", addStage(HistoryMethods.text(pack, "illnessId"), stageName));
            pack.addProperty("stageName", stageName);
        }
        JsonArray visits = pack.get("subPackages").getAsJsonArray();
        if (weeks > 0) {
            JsonObject next = visits.get(0).getAsJsonObject().deepCopy();
            next.addProperty("interval", weeks);
            next.addProperty("intervalUnit", 7);
            visits.add(next);
        }
    }

    /** The patient's feedback to the task: value for the attribute of that name, as taskFeedBack keeps it. */
    public synchronized void feedback(String publishTaskId, String attributeName, String value, String day)
            throws ApiException {
        JsonObject task = task(publishTaskId);
        JsonArray values = new JsonArray();
        for (JsonObject a : attributesNamed(task, attributeName)) {
            JsonObject v = new JsonObject();
            v.addProperty("attributeId", HistoryMethods.text(a, "tid"));
            v.addProperty("taskValue", value);
            values.add(v);
        }
        int version = ++feedbackCount;
        for (JsonElement p : task.get("plans").getAsJsonArray()) {
            if (feedback(p.getAsJsonObject(), values, version, HistoryMethods.parseTime(day)) > 0) {
                p.getAsJsonObject().addProperty("isFeedback", 1);
                p.getAsJsonObject().addProperty("taskState", 1);
                p.getAsJsonObject().addProperty("inspectTime", HistoryMethods.parseTime(day));
            }
        }
    }

    /** The taskValues that the task keeps for the attribute of that name, as taskFeedBack left them. */
    public synchronized List<String> feedbackValues(String publishTaskId, String attributeName) throws ApiException {
        List<String> found = new ArrayList<String>();
        for (JsonObject a : attributesNamed(task(publishTaskId), attributeName)) {
            for (JsonElement v : a.get("values").getAsJsonArray()) {
                found.add(HistoryMethods.text(v.getAsJsonObject(), "taskValue"));
            }
        }
        return found;
    }

    /** The task's attributes of that name, in every plan, index and detail. */
    private static List<JsonObject> attributesNamed(JsonObject task, String attributeName) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement p : task.get("plans").getAsJsonArray()) {
            for (JsonElement i : p.getAsJsonObject().get("indexs").getAsJsonArray()) {
                for (JsonElement d : i.getAsJsonObject().get("details").getAsJsonArray()) {
                    for (JsonElement a : d.getAsJsonObject().get("attributes").getAsJsonArray()) {
                        if (HistoryMethods.text(a.getAsJsonObject(), "attributeName").equals(attributeName)) {
                            found.add(a.getAsJsonObject());
                        }
                    }
                }
            }
        }
        return found;
    }

    @Override
    public void addTo(MethodRegistry r) {
        addReminderMethods(r);
        r.add("plan.findTempPlan", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                JsonArray list = new JsonArray();
                synchronized (VisitMethods.this) {
                    for (JsonObject g : templates) {
                        list.add(g.deepCopy());
                    }
                }
                return list;
            }
        });
        r.add("plan.findIndex", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (VisitMethods.this) {
                    return template(call.required("planId")).get("indexs").deepCopy();
                }
            }
        });
        r.add("plan.findTreatmentStage", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                return stagesOf(call.required("fkIllnessId"));
            }
        });
        r.add("plan.addPatientStage", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                String illness = call.required("illnessId");
                synchronized (VisitMethods.this) {
                    stage(illness, call.required("stageId"));
                    patientStages.put(doctor.tid + "|" + call.required("patientId") + "|" + illness, call.str("stageId"));
                }
                return null;
            }
        });
        r.add("plan.findByStageId", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String stageId = call.required("stageId");
                synchronized (VisitMethods.this) {
                    for (List<JsonObject> of : stages.values()) {
                        for (JsonObject s : of) {
                            if (HistoryMethods.text(s, "tid").equals(stageId)) {
                                return s.get("replies").deepCopy();
                            }
                        }
                    }
                }
                throw new ApiException(ApiException.FAILED, "no such stage");
            }
        });
        r.add("plan.findIllness", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                String patient = call.str("patientId");
                JsonArray list = new JsonArray();
                synchronized (VisitMethods.this) {
                    for (JsonObject row : server.part(StartMethods.class).userRows(doctor.tid, "t_patient_ill")) {
                        String illness = HistoryMethods.text(row, "fk_ill_tid");
                        if ("1".equals(HistoryMethods.text(row, "del_flag")) || contains(list, illness)
                                || (patient.length() > 0 && !HistoryMethods.text(row, "fk_patient_tid").equals(patient))
                                || (patient.length() == 0 && published(doctor.tid, illness) == 0
                                        && packagesOf(doctor.tid, illness).size() == 0)
                                || !HistoryMethods.text(row, "ill_name").contains(call.str("keyword"))) {
                            continue;
                        }
                        JsonObject group = new JsonObject();
                        group.addProperty("tid", illness);
                        group.addProperty("illnessName", HistoryMethods.text(row, "ill_name"));
                        group.addProperty("patientId", patient);
                        group.addProperty("doctorId", doctor.tid);
                        group.addProperty("hasStages", stages.containsKey(illness) ? 1 : 0);
                        String stageId = patientStages.get(doctor.tid + "|" + patient + "|" + illness);
                        if (stageId != null) {
                            group.addProperty("stageId", stageId);
                            group.addProperty("stageName", HistoryMethods.text(stage(illness, stageId), "stageName"));
                        }
                        group.add("packages", packagesOf(doctor.tid, illness));
                        list.add(group);
                    }
                }
                return list;
            }
        });
        r.add("plan.createPackage", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                JsonObject pack = new JsonObject();
                pack.addProperty("tid", Store.newTid());
                synchronized (VisitMethods.this) {
                    fillPackage(pack, doctor, call);
                    packages.add(pack);
                }
                return HistoryMethods.text(pack, "tid");
            }
        });
        r.add("plan.updatePlanPackage", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                synchronized (VisitMethods.this) {
                    fillPackage(ownPackage(doctor, call.required("tid")), doctor, call);
                }
                return null;
            }
        });
        r.add("plan.deletePlanPackage", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                synchronized (VisitMethods.this) {
                    packages.remove(ownPackage(doctor, call.required("packageId")));
                }
                return null;
            }
        });
        r.add("plan.findPackage", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                JsonArray list = new JsonArray();
                synchronized (VisitMethods.this) {
                    for (String tid : call.required("tid").split(",")) {
                        for (JsonObject pack : packages) {
                            if (HistoryMethods.text(pack, "tid").equals(tid.trim())) {
                                list.add(fullPackage(pack));
                            }
                        }
                    }
                }
                return list;
            }
        });
        r.add("plan.findDefaultPackage", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                synchronized (VisitMethods.this) {
                    for (int i = packages.size() - 1; i >= 0; i--) {
                        JsonObject pack = packages.get(i);
                        String owner = HistoryMethods.text(pack, "doctorId");
                        if ((owner.equals(doctor.tid) || owner.isEmpty())
                                && HistoryMethods.text(pack, "illnessId").equals(call.required("illnessId"))
                                && HistoryMethods.text(pack, "stageId").equals(call.required("stageId"))) {
                            return fullPackage(pack);
                        }
                    }
                }
                return new Reply(Reply.NO_DATA, "", null);
            }
        });
        r.add("plan.publishPackage", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                JsonArray taskList = parse(call.required("tasks"));
                int published = 0;
                synchronized (VisitMethods.this) {
                    for (JsonElement t : taskList) {
                        JsonElement plans = t.getAsJsonObject().get("plans");
                        for (int i = 0; plans != null && i < plans.getAsJsonArray().size(); i++) {
                            publish(doctor, plans.getAsJsonArray().get(i).getAsJsonObject());
                            published++;
                        }
                    }
                }
                if (published == 0) {
                    throw new ApiException(ApiException.FAILED, "\u672a\u9009\u62e9\u4efb\u4f55\u968f\u8bbf\u9879");
                }
                return String.valueOf(published);
            }
        });
        r.add("plan.publishDrug", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                JsonObject detail;
                try {
                    detail = JsonParser.parseString(call.required("planDetail")).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiException(ApiException.FAILED, "not a plan: " + call.str("planDetail"));
                }
                synchronized (VisitMethods.this) {
                    return publishDrug(doctor, detail, parse(call.required("medicineValues")));
                }
            }
        });
        r.add("plan.unitItem.findUnitItem", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                JsonArray list = new JsonArray();
                synchronized (VisitMethods.this) {
                    for (JsonObject unit : units) {
                        if (HistoryMethods.text(unit, "parentId").equals(call.required("parentId"))) {
                            list.add(unit.deepCopy());
                        }
                    }
                }
                return list;
            }
        });
        r.add("plan.task.findById", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (VisitMethods.this) {
                    JsonObject result = task(call.required("taskId")).get("plans").getAsJsonArray().get(0).getAsJsonObject();
                    JsonObject answer = new JsonObject();
                    JsonObject detail = result.deepCopy();
                    for (String key : new String[] {"medicineValues", "symptom", "accessory"}) {
                        detail.remove(key);
                    }
                    answer.add("planDetail", detail);
                    answer.add("medicineValues", result.get("medicineValues").deepCopy());
                    answer.addProperty("taskId", HistoryMethods.text(result, "tid"));
                    answer.addProperty("symptom", HistoryMethods.text(result, "symptom"));
                    answer.addProperty("accessory", HistoryMethods.text(result, "accessory"));
                    return answer;
                }
            }
        });
        r.add("plan.drugFeedBack", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User patient = call.requireUser();
                synchronized (VisitMethods.this) {
                    drugFeedback(patient.tid, call.required("taskId"), call.required("symptom"), call.str("accessory"));
                }
                return null;
            }
        });
        r.add("plan.findScheduling", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                return scheduling(call);
            }
        });
        r.add("plan.findSubPackageById", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (VisitMethods.this) {
                    JsonObject task = task(call.required("taskId"));
                    JsonObject detail = new JsonObject();
                    detail.addProperty("tid", HistoryMethods.text(task, "publishTaskId"));
                    detail.addProperty("stageId", HistoryMethods.text(task, "stageId"));
                    detail.add("plans", task.get("plans").deepCopy());
                    if (HistoryMethods.text(task, "doctorId").equals(call.requireSession().userTid)) {
                        task.addProperty("read", 1);
                    }
                    return detail;
                }
            }
        });
        r.add("plan.undoPlanPackage", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (VisitMethods.this) {
                    JsonObject task = task(call.required("publishTaskId"));
                    for (JsonElement p : task.get("plans").getAsJsonArray()) {
                        if (p.getAsJsonObject().get("isFeedback").getAsInt() == 1) {
                            throw new ApiException(ApiException.FAILED, "\u5df2\u53cd\u9988\u7684\u968f\u8bbf\u4efb\u52a1\u65e0\u6cd5\u64a4\u9500");
                        }
                    }
                    tasks.remove(task);
                }
                return null;
            }
        });
        r.add("plan.againPlanPackage", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                JsonArray taskList = parse(call.required("tasks"));
                synchronized (VisitMethods.this) {
                    JsonObject task = task(call.required("publishTaskId"));
                    if (!HistoryMethods.text(task, "doctorId").equals(doctor.tid)) {
                        throw new ApiException(ApiException.FAILED, "not your task");
                    }
                    for (JsonElement p : task.get("plans").getAsJsonArray()) {
                        if (p.getAsJsonObject().get("isFeedback").getAsInt() == 1) {
                            throw new ApiException(ApiException.FAILED, "\u5df2\u53cd\u9988\u7684\u968f\u8bbf\u4efb\u52a1\u65e0\u6cd5\u91cd\u65b0\u53d1\u5e03");
                        }
                    }
                    List<JsonObject> plans = new ArrayList<JsonObject>();
                    for (JsonElement t : taskList) {
                        JsonElement of = t.getAsJsonObject().get("plans");
                        for (int i = 0; of != null && i < of.getAsJsonArray().size(); i++) {
                            plans.add(of.getAsJsonArray().get(i).getAsJsonObject());
                        }
                    }
                    if (plans.isEmpty()) {
                        throw new ApiException(ApiException.FAILED, "\u672a\u9009\u62e9\u4efb\u4f55\u968f\u8bbf\u9879");
                    }
                    tasks.remove(task);
                    for (JsonObject plan : plans) {
                        publish(doctor, plan);
                    }
                    return String.valueOf(plans.size());
                }
            }
        });
        r.add("plan.task.revocationTask", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                String resultTid = call.required("tid");
                synchronized (VisitMethods.this) {
                    for (JsonObject t : tasks) {
                        JsonArray plans = t.get("plans").getAsJsonArray();
                        for (int i = 0; i < plans.size(); i++) {
                            JsonObject result = plans.get(i).getAsJsonObject();
                            if (!HistoryMethods.text(result, "tid").equals(resultTid)
                                    || !HistoryMethods.text(t, "doctorId").equals(doctor.tid)) {
                                continue;
                            }
                            if (result.get("isFeedback").getAsInt() == 1) {
                                throw new ApiException(ApiException.FAILED, "\u5df2\u53cd\u9988\u7684\u968f\u8bbf\u4efb\u52a1\u65e0\u6cd5\u64a4\u9500");
                            }
                            plans.remove(i);
                            if (plans.size() == 0) {
                                tasks.remove(t);
                            }
                            return null;
                        }
                    }
                }
                throw new ApiException(ApiException.FAILED, "no such task");
            }
        });
        r.add("plan.drug.findAll", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                List<JsonObject> found = new ArrayList<JsonObject>();
                synchronized (VisitMethods.this) {
                    for (JsonObject drug : drugs) {
                        if (HistoryMethods.text(drug, "drugName").contains(call.str("drugName"))) {
                            found.add(drug.deepCopy());
                        }
                    }
                }
                return Reply.pageOf(found, call);
            }
        });
        r.add("plan.taskFeedBack", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User patient = call.requireUser();
                long inspectTime = HistoryMethods.parseTime(call.required("inspectTime"));
                JsonArray values = parse(call.str("taskValueList"));
                synchronized (VisitMethods.this) {
                    JsonObject task = task(call.required("publishTaskId"));
                    if (!HistoryMethods.text(task, "patientId").equals(patient.tid)) {
                        throw new ApiException(ApiException.FAILED, "not your task");
                    }
                    int given = 0;
                    int version = ++feedbackCount;
                    for (JsonElement p : task.get("plans").getAsJsonArray()) {
                        JsonObject plan = p.getAsJsonObject();
                        if (feedback(plan, values, version, inspectTime) > 0) {
                            plan.addProperty("isFeedback", 1);
                            plan.addProperty("taskState", 1);
                            plan.addProperty("inspectTime", inspectTime);
                            given++;
                        }
                    }
                    if (given == 0) {
                        throw new ApiException(ApiException.FAILED, "\u8bf7\u586b\u5199\u53cd\u9988\u5185\u5bb9");
                    }
                    task.addProperty("read", 0);
                }
                return null;
            }
        });
        r.add("plan.comparisonMemberFeedBack", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (VisitMethods.this) {
                    return compare(call.required("tid"));
                }
            }
        });
    }

    /**
     * A medicine plan (SendPlanTo) with its medicines: a task of the start day for the patient,
     * of one plan result "medicine" carrying the medicines; a medicine needs a name and a dose.
     */
    private String publishDrug(Store.User doctor, JsonObject detail, JsonArray medicines) throws ApiException {
        String patient = HistoryMethods.text(detail, "patientId");
        if (patient.isEmpty() || server.store().user(patient) == null) {
            throw new ApiException(ApiException.FAILED, "no such patient");
        }
        if (medicines.size() == 0) {
            throw new ApiException(ApiException.FAILED, "\u8bf7\u8f93\u5165\u836f\u54c1\u540d\u79f0");
        }
        for (JsonElement m : medicines) {
            if (HistoryMethods.text(m.getAsJsonObject(), "medicineName").trim().isEmpty()
                    || HistoryMethods.text(m.getAsJsonObject(), "dosage").trim().isEmpty()
                    || !HistoryMethods.text(m.getAsJsonObject(), "dosetime").matches("\\d(,\\d)*")) {
                throw new ApiException(ApiException.FAILED, "\u8bf7\u8f93\u5165\u836f\u54c1\u540d\u79f0");
            }
        }
        long start = HistoryMethods.parseTime(HistoryMethods.text(detail, "startPeriod"));
        long end = HistoryMethods.parseTime(HistoryMethods.text(detail, "endPeriod"));
        JsonObject task = new JsonObject();
        String taskId = Store.newTid();
        task.addProperty("publishTaskId", taskId);
        task.addProperty("patientId", patient);
        task.addProperty("doctorId", doctor.tid);
        task.addProperty("illnessId", HistoryMethods.text(detail, "illnessId"));
        task.addProperty("taskDate", start);
        task.addProperty("read", 0);
        task.addProperty("stageId", "");
        task.addProperty("stageName", "");
        task.addProperty("medicine", "1");
        task.addProperty("fkCommonProjectTid", HistoryMethods.text(detail, "fkCommonProjectTid"));
        synchronized (doctor.info) {
            task.addProperty("avatar", HistoryMethods.text(doctor.info, "avatar"));
        }
        JsonObject result = new JsonObject();
        String resultId = Store.newTid();
        result.addProperty("tid", resultId);
        result.addProperty("planResultId", resultId);
        result.addProperty("planId", HistoryMethods.text(detail, "planId"));
        result.addProperty("resultName", HistoryMethods.text(detail, "resultName"));
        result.addProperty("medicine", 1);
        result.addProperty("code", 3);
        result.addProperty("feedbackFlag", 1);
        result.addProperty("isFeedback", 0);
        result.addProperty("taskState", 0);
        result.addProperty("patientId", patient);
        result.addProperty("doctorId", doctor.tid);
        result.addProperty("illnessId", HistoryMethods.text(detail, "illnessId"));
        result.addProperty("remark", HistoryMethods.text(detail, "remark"));
        result.addProperty("isloop", detail.has("isloop") ? detail.get("isloop").getAsInt() : 0);
        result.addProperty("intervalDay", detail.has("intervalDay") ? detail.get("intervalDay").getAsInt() : 0);
        result.addProperty("startPeriod", String.valueOf(start));
        result.addProperty("endPeriod", String.valueOf(end));
        result.addProperty("taskDate", String.valueOf(start));
        JsonArray kept = new JsonArray();
        for (JsonElement m : medicines) {
            JsonObject medicine = m.getAsJsonObject().deepCopy();
            medicine.addProperty("tid", Store.newTid());
            medicine.addProperty("planResultId", resultId);
            kept.add(medicine);
        }
        result.add("medicineValues", kept);
        JsonArray plans = new JsonArray();
        plans.add(result);
        task.add("plans", plans);
        tasks.add(task);
        remind(patient, 1, date(start));
        return taskId;
    }

    /** The patient's feedback to the medicine plan result (the "taskId" of plan.drugFeedBack). */
    private void drugFeedback(String patientTid, String resultTid, String symptom, String accessory) throws ApiException {
        for (JsonObject t : tasks) {
            JsonObject result = t.get("plans").getAsJsonArray().get(0).getAsJsonObject();
            if (t.has("medicine") && HistoryMethods.text(result, "tid").equals(resultTid)) {
                if (!HistoryMethods.text(t, "patientId").equals(patientTid)) {
                    throw new ApiException(ApiException.FAILED, "not your task");
                }
                result.addProperty("symptom", symptom);
                result.addProperty("accessory", accessory);
                result.addProperty("isFeedback", 1);
                result.addProperty("taskState", 1);
                t.addProperty("read", 0);
                return;
            }
        }
        throw new ApiException(ApiException.FAILED, "no such task");
    }

    /** The patient's feedback to the medicine plan (publish task id), as plan.drugFeedBack keeps it. */
    public synchronized void medicineFeedback(String publishTaskId, String symptom) throws ApiException {
        JsonObject task = task(publishTaskId);
        drugFeedback(HistoryMethods.text(task, "patientId"),
                HistoryMethods.text(task.get("plans").getAsJsonArray().get(0).getAsJsonObject(), "tid"), symptom, "");
    }

    /** A medicine plan the doctor published to the patient from the day "yyyy-MM-dd", as plan.publishDrug keeps it. */
    public synchronized String publishMedicine(String doctorTid, String patientTid, String illnessTid, String day,
            JsonObject... medicines) throws ApiException {
        JsonObject detail = new JsonObject();
        detail.addProperty("patientId", patientTid);
        detail.addProperty("illnessId", illnessTid);
        detail.addProperty("resultName", "\u7528\u836f");
        detail.addProperty("planId", "0");
        detail.addProperty("startPeriod", day);
        detail.addProperty("endPeriod", day);
        JsonArray list = new JsonArray();
        for (JsonObject medicine : medicines) {
            list.add(medicine);
        }
        return publishDrug(server.store().user(doctorTid), detail, list);
    }

    /** A medicine of a medicine plan (MedicineValueEntity): dose times "0,1" (morning, noon...), meal time 0-3. */
    public static JsonObject medicine(String name, String dosage, String dosageUnit, String amount, String amountUnit,
            String dosetime, int mealtime) {
        JsonObject medicine = new JsonObject();
        medicine.addProperty("medicineName", name);
        medicine.addProperty("dosage", dosage);
        medicine.addProperty("dosageUnit", dosageUnit);
        medicine.addProperty("amount", amount);
        medicine.addProperty("amountUnit", amountUnit);
        medicine.addProperty("dosetime", dosetime);
        medicine.addProperty("mealtime", mealtime);
        return medicine;
    }

    // ---- plan packages ---------------------------------------------------------------------

    /** Name, illness, stage and visits of a package from a create/update call; a visit needs a plan. */
    private void fillPackage(JsonObject pack, Store.User doctor, Call call) throws ApiException {
        JsonArray subs = parse(call.required("subPackages"));
        if (subs.size() == 0) {
            throw new ApiException(ApiException.FAILED, "\u8bf7\u5b8c\u5584\u968f\u8bbf\u4fe1\u606f\u3002");
        }
        for (JsonElement sub : subs) {
            JsonElement plans = sub.getAsJsonObject().get("plans");
            if (plans == null || plans.getAsJsonArray().size() == 0) {
                throw new ApiException(ApiException.FAILED, "\u8bf7\u5b8c\u5584\u968f\u8bbf\u4fe1\u606f\u3002");
            }
            for (JsonElement plan : plans.getAsJsonArray()) {
                String planId = HistoryMethods.text(plan.getAsJsonObject(), "planId");
                if (!CUSTOM_PLAN.equals(planId)) {
                    template(planId);
                }
            }
        }
        String illness = call.required("illnessId");
        String stageId = call.str("stageId");
        pack.addProperty("name", call.required("name"));
        pack.addProperty("doctorId", doctor.tid);
        pack.addProperty("illnessId", illness);
        pack.addProperty("stageId", stageId);
        pack.addProperty("stageName", stageId.isEmpty() ? "" : HistoryMethods.text(stage(illness, stageId), "stageName"));
        pack.addProperty("fkCommonProjectTid", call.str("fkCommonProjectTid"));
        pack.addProperty("defaultPackage", 0);
        pack.add("subPackages", subs);
    }

    private JsonObject ownPackage(Store.User doctor, String tid) throws ApiException {
        for (JsonObject pack : packages) {
            if (HistoryMethods.text(pack, "tid").equals(tid) && HistoryMethods.text(pack, "doctorId").equals(doctor.tid)) {
                return pack;
            }
        }
        throw new ApiException(ApiException.FAILED, "no such package");
    }

    /** The doctor's and the platform's packages of the illness as list rows (no visits). */
    private JsonArray packagesOf(String doctor, String illness) {
        JsonArray list = new JsonArray();
        for (JsonObject pack : packages) {
            String owner = HistoryMethods.text(pack, "doctorId");
            if ((owner.equals(doctor) || owner.isEmpty()) && HistoryMethods.text(pack, "illnessId").equals(illness)) {
                JsonObject row = pack.deepCopy();
                row.remove("subPackages");
                list.add(row);
            }
        }
        return list;
    }

    /** The package with each visit's plans spelt out: the plan's name and its chosen template indexes. */
    private JsonObject fullPackage(JsonObject pack) throws ApiException {
        JsonObject full = pack.deepCopy();
        for (JsonElement sub : full.get("subPackages").getAsJsonArray()) {
            JsonObject visit = sub.getAsJsonObject();
            visit.addProperty("packageId", HistoryMethods.text(pack, "tid"));
            for (JsonElement p : visit.get("plans").getAsJsonArray()) {
                JsonObject plan = p.getAsJsonObject();
                String planId = HistoryMethods.text(plan, "planId");
                plan.addProperty("tid", planId);
                if (CUSTOM_PLAN.equals(planId)) {
                    continue;
                }
                JsonArray indexes = new JsonArray();
                for (JsonElement e : template(planId).get("indexs").getAsJsonArray()) {
                    JsonObject pick = picked(plan.get("indexs"), HistoryMethods.text(e.getAsJsonObject(), "indexId"));
                    if (pick != null) {
                        JsonObject index = e.getAsJsonObject().deepCopy();
                        index.addProperty("remark", HistoryMethods.text(pick, "remark"));
                        indexes.add(index);
                    }
                }
                plan.add("indexs", indexes);
            }
        }
        return full;
    }

    // ---- publishing and feedback ----------------------------------------------------------

    /** One plan of the publish request joins the patient's task of its start day. */
    private void publish(Store.User doctor, JsonObject plan) throws ApiException {
        String patient = plan.has("patientId") ? HistoryMethods.text(plan, "patientId") : "";
        if (patient.isEmpty() || server.store().user(patient) == null) {
            throw new ApiException(ApiException.FAILED, "no such patient");
        }
        long day = HistoryMethods.parseTime(HistoryMethods.text(plan, "startPeriod"));
        String illness = HistoryMethods.text(plan, "illnessId");
        JsonObject task = null;
        for (JsonObject t : tasks) {
            if (HistoryMethods.text(t, "patientId").equals(patient) && t.get("taskDate").getAsLong() == day && !t.has("medicine")
                    && HistoryMethods.text(t, "doctorId").equals(doctor.tid)
                    && HistoryMethods.text(t, "illnessId").equals(illness)) {
                task = t;
            }
        }
        if (task == null) {
            task = new JsonObject();
            task.addProperty("publishTaskId", Store.newTid());
            task.addProperty("patientId", patient);
            task.addProperty("doctorId", doctor.tid);
            task.addProperty("illnessId", illness);
            task.addProperty("taskDate", day);
            task.addProperty("read", 0);
            task.addProperty("stageId", HistoryMethods.text(plan, "stageId"));
            String stageId = HistoryMethods.text(plan, "stageId");
            task.addProperty("stageName", stageId.isEmpty() ? "" : HistoryMethods.text(stage(illness, stageId), "stageName"));
            task.addProperty("fkCommonProjectTid", HistoryMethods.text(plan, "fkCommonProjectTid"));
            synchronized (doctor.info) {
                task.addProperty("avatar", HistoryMethods.text(doctor.info, "avatar"));
            }
            task.add("plans", new JsonArray());
            tasks.add(task);
            remind(patient, 1, date(day));
        }
        String planId = HistoryMethods.text(plan, "planId");
        JsonObject result = new JsonObject();
        String resultId = Store.newTid();
        result.addProperty("tid", resultId);
        result.addProperty("planResultId", resultId);
        result.addProperty("planId", planId);
        result.addProperty("resultName", HistoryMethods.text(plan, "planName"));
        result.addProperty("feedbackFlag", plan.has("feedbackFlag") ? plan.get("feedbackFlag").getAsInt() : 1);
        result.addProperty("isFeedback", 0);
        result.addProperty("taskState", 0);
        result.addProperty("medicine", 0);
        result.addProperty("illnessId", illness);
        result.addProperty("patientId", patient);
        result.addProperty("doctorId", doctor.tid);
        result.addProperty("remark", HistoryMethods.text(plan, "remark"));
        result.addProperty("linkUrl", HistoryMethods.text(plan, "linkUrl"));
        result.addProperty("taskDate", String.valueOf(day));
        result.addProperty("startPeriod", date(day));
        result.addProperty("endPeriod", date(day));
        JsonArray indexes = new JsonArray();
        if (!CUSTOM_PLAN.equals(planId)) {
            JsonObject template = template(planId);
            JsonElement chosen = plan.get("indexs");
            for (JsonElement e : template.get("indexs").getAsJsonArray()) {
                JsonObject index = e.getAsJsonObject();
                JsonObject pick = picked(chosen, HistoryMethods.text(index, "indexId"));
                if (chosen == null || pick != null) {
                    JsonObject copy = copyIndex(index, resultId);
                    if (pick != null && pick.has("remark")) {
                        copy.addProperty("remark", HistoryMethods.text(pick, "remark"));
                    }
                    indexes.add(copy);
                }
            }
        }
        result.add("indexs", indexes);
        task.get("plans").getAsJsonArray().add(result);
    }

    private static JsonObject picked(JsonElement chosen, String indexId) {
        for (int i = 0; chosen != null && chosen.isJsonArray() && i < chosen.getAsJsonArray().size(); i++) {
            JsonObject c = chosen.getAsJsonArray().get(i).getAsJsonObject();
            if (HistoryMethods.text(c, "indexId").equals(indexId) || HistoryMethods.text(c, "tid").equals(indexId)) {
                return c;
            }
        }
        return null;
    }

    /** The template index for a plan result: attributes get ids of their own, taskId = the result. */
    private static JsonObject copyIndex(JsonObject index, String resultId) {
        JsonObject copy = index.deepCopy();
        for (JsonElement d : copy.get("details").getAsJsonArray()) {
            JsonObject detail = d.getAsJsonObject();
            detail.addProperty("taskId", resultId);
            for (JsonElement a : detail.get("attributes").getAsJsonArray()) {
                JsonObject attr = a.getAsJsonObject();
                attr.addProperty("templateId", HistoryMethods.text(attr, "tid"));
                attr.addProperty("tid", Store.newTid());
                attr.addProperty("taskId", resultId);
                attr.addProperty("planId", resultId);
            }
        }
        return copy;
    }

    /** Puts the values given for the plan's attributes in place; answers how many. */
    private static int feedback(JsonObject plan, JsonArray values, int version, long time) {
        int given = 0;
        for (JsonElement i : plan.get("indexs").getAsJsonArray()) {
            for (JsonElement d : i.getAsJsonObject().get("details").getAsJsonArray()) {
                for (JsonElement a : d.getAsJsonObject().get("attributes").getAsJsonArray()) {
                    JsonObject attr = a.getAsJsonObject();
                    JsonArray mine = new JsonArray();
                    for (JsonElement v : values) {
                        JsonObject value = v.getAsJsonObject();
                        if (HistoryMethods.text(value, "attributeId").equals(HistoryMethods.text(attr, "tid"))
                                && HistoryMethods.text(value, "taskValue").trim().length() > 0) {
                            JsonObject kept = new JsonObject();
                            for (String key : new String[] {"taskValue", "unitItemId", "unitItemName", "attributeId",
                                    "detailId", "indexId", "taskId"}) {
                                if (value.has(key)) {
                                    kept.add(key, value.get(key));
                                }
                            }
                            kept.addProperty("tid", Store.newTid());
                            kept.addProperty("dataVersion", version);
                            kept.addProperty("createTime", String.valueOf(time));
                            mine.add(kept);
                        }
                    }
                    if (mine.size() > 0) {
                        attr.add("values", mine);
                        given += mine.size();
                    }
                }
            }
        }
        return given;
    }

    /** The plan result with the values of all the patient's feedbacks to the same plan. */
    private JsonObject compare(String resultId) throws ApiException {
        JsonObject base = null;
        List<JsonObject> same = new ArrayList<JsonObject>();
        for (JsonObject t : tasks) {
            for (JsonElement p : t.get("plans").getAsJsonArray()) {
                if (HistoryMethods.text(p.getAsJsonObject(), "tid").equals(resultId)) {
                    base = p.getAsJsonObject();
                }
            }
        }
        if (base == null) {
            throw new ApiException(ApiException.FAILED, "no such task");
        }
        for (JsonObject t : tasks) {
            for (JsonElement p : t.get("plans").getAsJsonArray()) {
                JsonObject plan = p.getAsJsonObject();
                if (HistoryMethods.text(plan, "planId").equals(HistoryMethods.text(base, "planId"))
                        && HistoryMethods.text(plan, "patientId").equals(HistoryMethods.text(base, "patientId"))
                        && plan.get("isFeedback").getAsInt() == 1) {
                    same.add(plan);
                }
            }
        }
        JsonObject answer = base.deepCopy();
        for (JsonElement i : answer.get("indexs").getAsJsonArray()) {
            for (JsonElement d : i.getAsJsonObject().get("details").getAsJsonArray()) {
                for (JsonElement a : d.getAsJsonObject().get("attributes").getAsJsonArray()) {
                    JsonObject attr = a.getAsJsonObject();
                    TreeMap<Integer, JsonObject> byVersion = new TreeMap<Integer, JsonObject>();
                    for (JsonObject plan : same) {
                        for (JsonObject v : valuesOf(plan, HistoryMethods.text(attr, "templateId"))) {
                            byVersion.put(v.get("dataVersion").getAsInt(), v);
                        }
                    }
                    JsonArray all = new JsonArray();
                    for (JsonObject v : byVersion.values()) {
                        all.add(v);
                    }
                    attr.add("values", all);
                }
            }
        }
        return answer;
    }

    private static List<JsonObject> valuesOf(JsonObject plan, String templateAttribute) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement i : plan.get("indexs").getAsJsonArray()) {
            for (JsonElement d : i.getAsJsonObject().get("details").getAsJsonArray()) {
                for (JsonElement a : d.getAsJsonObject().get("attributes").getAsJsonArray()) {
                    JsonObject attr = a.getAsJsonObject();
                    if (HistoryMethods.text(attr, "templateId").equals(templateAttribute)) {
                        for (JsonElement v : attr.get("values").getAsJsonArray()) {
                            found.add(v.getAsJsonObject());
                        }
                    }
                }
            }
        }
        return found;
    }

    /** The patient's tasks (of the doctor when doctorId is given) grouped by day, a page of days. */
    private JsonArray scheduling(Call call) throws ApiException {
        String patient = call.required("patientId");
        String doctor = call.str("doctorId");
        int pageSize = call.has("pageSize") ? Integer.parseInt(call.str("pageSize")) : 15;
        long from = call.has("startDate") ? HistoryMethods.parseTime(call.str("startDate")) : Long.MIN_VALUE;
        TreeMap<Long, JsonArray> days = new TreeMap<Long, JsonArray>();
        synchronized (this) {
            for (JsonObject t : tasks) {
                long day = t.get("taskDate").getAsLong();
                if (!HistoryMethods.text(t, "patientId").equals(patient)
                        || (doctor.length() > 0 && !HistoryMethods.text(t, "doctorId").equals(doctor))
                        || (from != Long.MIN_VALUE && (pageSize < 0 ? day >= from : day <= from))) {
                    continue;
                }
                if (!days.containsKey(day)) {
                    days.put(day, new JsonArray());
                }
                days.get(day).add(row(t));
            }
        }
        List<Long> order = new ArrayList<Long>(days.keySet());
        if (pageSize < 0) {
            order = order.subList(Math.max(0, order.size() + pageSize), order.size());
        } else if (from != Long.MIN_VALUE) {
            order = order.subList(0, Math.min(order.size(), pageSize));
        }
        JsonArray answer = new JsonArray();
        for (Long day : order) {
            JsonObject group = new JsonObject();
            group.addProperty("taskDate", day);
            group.add("resultList", days.get(day));
            answer.add(group);
        }
        return answer;
    }

    /** A task as the day lists show it (ResultListEntityBean): its plan results in resultList. */
    private static JsonObject row(JsonObject t) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"publishTaskId", "read", "stageId", "stageName", "avatar",
                "fkCommonProjectTid", "taskDate"}) {
            row.add(key, t.get(key));
        }
        row.addProperty("tid", HistoryMethods.text(t, "publishTaskId"));
        row.addProperty("medicine", t.has("medicine") ? HistoryMethods.text(t, "medicine") : "0");
        JsonArray results = new JsonArray();
        for (JsonElement p : t.get("plans").getAsJsonArray()) {
            JsonObject plan = p.getAsJsonObject();
            JsonObject sub = new JsonObject();
            for (String key : new String[] {"tid", "planResultId", "resultName", "taskState", "feedbackFlag", "code"}) {
                sub.add(key, plan.get(key));
            }
            results.add(sub);
        }
        row.add("resultList", results);
        return row;
    }

    // ---- task reminders (module 1200) -------------------------------------------------------

    /**
     * The platform's task reminder to the patient, pushed as a module-1200 message (stored by
     * PushMethods, listed by plan.findMessage): type 1 a day of new tasks (content "yyyy-MM-dd"),
     * type 2 a week's summary (content "total,not fed back,fed back,startDate,endDate").
     */
    private void remind(String patientTid, int type, String content) throws ApiException {
        JsonObject fields = new JsonObject();
        fields.addProperty("bindSender", ChatMethods.SYSTEM_SENDER);
        fields.addProperty("bindReciver", patientTid);
        fields.addProperty("module", "1200");
        fields.addProperty("type", String.valueOf(type));
        fields.addProperty("content", content);
        fields.addProperty("hint", type == 1 ? "\u60a8\u6709\u65b0\u7684\u968f\u8bbf\u4efb\u52a1" : "\u4e00\u5468\u603b\u7ed3");
        String method = "notify.messageType.text";
        server.registry().get(method).handle(new Call(server, method, fields, new HashMap<String, String>(),
                new Store.Session("platform", ChatMethods.SYSTEM_SENDER, ""), new byte[0], ""));
    }

    /** The platform's weekly job: the summary of the patient's tasks from start to end ("yyyy-MM-dd"). */
    public synchronized void weekSummary(String patientTid, String start, String end) throws ApiException {
        int total = 0;
        int open = 0;
        for (List<JsonObject> day : days(patientTid, HistoryMethods.parseTime(start), HistoryMethods.parseTime(end)).values()) {
            for (JsonObject t : day) {
                for (JsonElement p : t.get("plans").getAsJsonArray()) {
                    JsonObject plan = p.getAsJsonObject();
                    if (plan.get("feedbackFlag").getAsInt() != 0 && !"3".equals(HistoryMethods.text(plan, "code"))) {
                        total++;
                        open += plan.get("taskState").getAsInt() == 1 ? 0 : 1;
                    }
                }
            }
        }
        remind(patientTid, 2, total + "," + open + "," + (total - open) + "," + start + "," + end);
    }

    /** The patient's tasks from one day to another (inclusive), by day. */
    private TreeMap<Long, List<JsonObject>> days(String patientTid, long from, long to) {
        TreeMap<Long, List<JsonObject>> days = new TreeMap<Long, List<JsonObject>>();
        for (JsonObject t : tasks) {
            long day = t.get("taskDate").getAsLong();
            if (HistoryMethods.text(t, "patientId").equals(patientTid) && day >= from && day <= to) {
                if (!days.containsKey(day)) {
                    days.put(day, new ArrayList<JsonObject>());
                }
                days.get(day).add(t);
            }
        }
        return days;
    }

    /** A day of tasks (FindTodayResultBean) of the reminder message. */
    private static JsonObject dayOf(String messageTid, long day, List<JsonObject> tasksOfDay) {
        JsonObject answer = new JsonObject();
        answer.addProperty("messageTid", messageTid);
        answer.addProperty("taskDate", day);
        JsonArray rows = new JsonArray();
        for (JsonObject t : tasksOfDay) {
            rows.add(row(t));
        }
        answer.add("resultList", rows);
        return answer;
    }

    /** The patient's reminder message (module 1200) of that tid, null if none. */
    private JsonObject reminder(String patientTid, String messageTid) {
        for (JsonObject m : server.part(PushMethods.class).messagesOf(patientTid)) {
            if ("1200".equals(HistoryMethods.text(m, "module")) && HistoryMethods.text(m, "tid").equals(messageTid)) {
                return m;
            }
        }
        return null;
    }

    private void addReminderMethods(MethodRegistry r) {
        r.add("plan.findMessage", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                long before = call.has("minTime") ? HistoryMethods.parseTime(call.str("minTime")) : Long.MAX_VALUE;
                int pageSize = call.has("pageSize") ? Integer.parseInt(call.str("pageSize")) : 15;
                List<JsonObject> all = server.part(PushMethods.class).messagesOf(call.required("toId"));
                JsonArray list = new JsonArray();
                for (int i = all.size() - 1; i >= 0 && list.size() < pageSize; i--) {
                    JsonObject m = all.get(i);
                    long time = m.get("createTime").getAsLong();
                    if ("1200".equals(HistoryMethods.text(m, "module")) && time < before) {
                        JsonObject item = new JsonObject();
                        for (String key : new String[] {"tid", "fromId", "toId", "content", "type"}) {
                            item.add(key, m.get(key));
                        }
                        item.addProperty("date", time);
                        item.addProperty("minTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date(time)));
                        list.add(item);
                    }
                }
                return list;
            }
        });
        r.add("plan.findTodayResult", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String patient = call.required("patientId");
                long day = HistoryMethods.parseTime(call.required("startDate"));
                JsonObject message = reminder(patient, call.required("messageTid"));
                JsonArray list = new JsonArray();
                if (message != null && "1".equals(HistoryMethods.text(message, "type"))) {
                    synchronized (VisitMethods.this) {
                        List<JsonObject> of = days(patient, day, day).get(day);
                        list.add(dayOf(HistoryMethods.text(message, "tid"), day, of == null ? new ArrayList<JsonObject>() : of));
                    }
                }
                return list;
            }
        });
        r.add("plan.findNextWeek", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String messageTid = call.required("messageTid");
                JsonArray list = new JsonArray();
                synchronized (VisitMethods.this) {
                    for (Map.Entry<Long, List<JsonObject>> day : days(call.required("patientId"),
                            HistoryMethods.parseTime(call.required("startDate")),
                            HistoryMethods.parseTime(call.required("endDate"))).entrySet()) {
                        list.add(dayOf(messageTid, day.getKey(), day.getValue()));
                    }
                }
                return list;
            }
        });
        r.add("plan.findFeedBack", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                long from = call.has("startDate") ? HistoryMethods.parseTime(call.str("startDate")) : Long.MIN_VALUE;
                long to = call.has("endDate") ? HistoryMethods.parseTime(call.str("endDate")) : Long.MAX_VALUE;
                JsonArray open = new JsonArray();
                JsonArray done = new JsonArray();
                synchronized (VisitMethods.this) {
                    for (Map.Entry<Long, List<JsonObject>> day : days(call.required("patientId"), from, to).entrySet()) {
                        List<JsonObject> openOfDay = new ArrayList<JsonObject>();
                        List<JsonObject> doneOfDay = new ArrayList<JsonObject>();
                        for (JsonObject t : day.getValue()) {
                            boolean fedBack = true;
                            for (JsonElement p : t.get("plans").getAsJsonArray()) {
                                JsonObject plan = p.getAsJsonObject();
                                fedBack &= plan.get("taskState").getAsInt() == 1 || "3".equals(HistoryMethods.text(plan, "code"));
                            }
                            (fedBack ? doneOfDay : openOfDay).add(t);
                        }
                        if (!openOfDay.isEmpty()) {
                            open.add(dayOf("", day.getKey(), openOfDay));
                        }
                        if (!doneOfDay.isEmpty()) {
                            done.add(dayOf("", day.getKey(), doneOfDay));
                        }
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("noFeedback", open);
                answer.add("feedback", done);
                return answer;
            }
        });
    }

    // ---- helpers --------------------------------------------------------------------------

    private JsonObject template(String planId) throws ApiException {
        for (JsonObject g : templates) {
            for (JsonElement p : g.get("plans").getAsJsonArray()) {
                if (HistoryMethods.text(p.getAsJsonObject(), "tid").equals(planId)) {
                    return p.getAsJsonObject();
                }
            }
        }
        throw new ApiException(ApiException.FAILED, "no such plan " + planId);
    }

    private JsonObject stage(String illness, String stageId) throws ApiException {
        List<JsonObject> of = stages.get(illness);
        for (int i = 0; of != null && i < of.size(); i++) {
            if (HistoryMethods.text(of.get(i), "tid").equals(stageId)) {
                return of.get(i);
            }
        }
        throw new ApiException(ApiException.FAILED, "no such stage");
    }

    private JsonObject task(String publishTaskId) throws ApiException {
        for (JsonObject t : tasks) {
            if (HistoryMethods.text(t, "publishTaskId").equals(publishTaskId)) {
                return t;
            }
        }
        throw new ApiException(ApiException.FAILED, "no such task");
    }

    private int published(String doctor, String illness) {
        int n = 0;
        for (JsonObject t : tasks) {
            if (HistoryMethods.text(t, "doctorId").equals(doctor) && HistoryMethods.text(t, "illnessId").equals(illness)) {
                n++;
            }
        }
        return n;
    }

    private static boolean contains(JsonArray groups, String tid) {
        for (JsonElement g : groups) {
            if (HistoryMethods.text(g.getAsJsonObject(), "tid").equals(tid)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray parse(String json) throws ApiException {
        try {
            return json.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.FAILED, "not a list: " + json);
        }
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date(ms));
    }
}
