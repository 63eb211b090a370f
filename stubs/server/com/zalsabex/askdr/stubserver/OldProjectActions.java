// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The older screens' treatment plans (see {@link OldActionMethods}). The plans a doctor can send
 * are the reference tables "planIllness" (AddProjectBean: illnessId, illnessName, stageName,
 * inspects: [{inspectName, plans: [PlansBean]}]), "planIndex" (IndexsBean with planId) and "unit"
 * (UnitEntity with parentId). A sent plan is a row of "task" (SendPlanTo's fields, medicine 0
 * observation (also when not given), 1 medicine, 2 follow-up; its indexs answered as the plan's); it runs from startPeriod to endPeriod, so it is not
 * started, running or ended by today's date; a revoked one (state 3) is gone from the lists. The
 * patient's feedback is a row of "feedback" (taskId, values, createTime). Dates that the beans
 * format themselves (startPeriod, endPeriod, updateTime, a symptom's createTime) go as milliseconds.
 * <ul>
 * <li>/plan/findPlanIllness.action, /plan/findIndexs.action {planId}, /plan/findUnit.action
 * {parentId}: the reference tables.</li>
 * <li>/task/insertTask.action (JSON body SendPlanTo, or UseMedicineTo {planDetail,
 * medicineValues}; token and confirm in the query): a plan of the same kind already running for
 * the patient answers -7 until sent again with confirm=1.</li>
 * <li>/commons/findCount.action: running (1), not started (2) and ended (3) counts;
 * /task/findByDate.action {type 0 running | 4 not started}: the doctor's (doctorId given:
 * ResultTaskBean) or the patient's by doctor (PatientTaskResult); /task/complate.action: the
 * ended ones by plan (TaskEndBean) or by doctor (ResultTaskEndBean), led by a row "data graph"
 * (planName GRAPH, no planId) once the patient has given feedback; /task/searchTask.action
 * {resultName, taskDate, taskState}: the same filtered.</li>
 * <li>/task/findById.action {taskId, medicine}: TodayTaskResult, or UseMedicineBean for
 * medicine; /task/revocationTask.action {tid, state}; /task/submitTask.action {tid, taskValue}:
 * feedback; /task/findHistoryTask.action and findHistoryMedicine {tid | planId}: the feedback of
 * the plan; /task/compareTask.action, compareMedicine {tid}: first and last feedback.</li>
 * <li>/reportData/findReportData.action: the caller's feedback as reports (DataGraphBean);
 * /reportData/findCurve.action {tid}: the medicine feedback's amounts by date (CurveBean).</li>
 * </ul>
 */
final class OldProjectActions {

    static final int NEEDS_CONFIRM = -7;
    static final int REVOKED = 3;
    /** The first row of the ended plans when the patient has given feedback: their data graph */
    static final String GRAPH = "\u6570\u636e\u56fe";

    private final OldActionMethods m;

    OldProjectActions(OldActionMethods m) {
        this.m = m;
    }

    /** -1 not started, 0 running, 1 ended */
    private static int phase(JsonObject task) {
        long now = System.currentTimeMillis();
        long start = parse(OldActionMethods.text(task, "startPeriod"));
        long end = parse(OldActionMethods.text(task, "endPeriod")) + 24L * 3600 * 1000 - 1;
        return now < start ? -1 : now > end ? 1 : 0;
    }

    private static long parse(String text) {
        try {
            return OldHistoryActions.time(text.length() > 19 ? text.substring(0, 19) : text);
        } catch (ApiException e) {
            return 0;
        }
    }

    private static String day(String period) {
        return period.length() > 10 ? period.substring(0, 10) : period;
    }

    /** The live tasks of the doctor (when given) with the patient (when given) */
    private List<JsonObject> tasks(OldActionMethods.Req req) throws ApiException {
        Store.User caller = req.user();
        String doctor = req.str("doctorId");
        String patient = req.has("patientId") ? req.str("patientId") : doctor.length() > 0 ? "" : caller.tid;
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject task : m.find("task")) {
            if ((doctor.length() == 0 || doctor.equals(OldActionMethods.text(task, "doctorId")))
                    && (patient.length() == 0 || patient.equals(OldActionMethods.text(task, "patientId")))
                    && !String.valueOf(REVOKED).equals(OldActionMethods.text(task, "state"))) {
                found.add(task);
            }
        }
        return found;
    }

    private List<JsonObject> inPhase(List<JsonObject> tasks, int phase) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject task : tasks) {
            if (phase(task) == phase) {
                found.add(task);
            }
        }
        return found;
    }

    /** ResultTaskBean of a task */
    private JsonObject resultTask(JsonObject task) {
        JsonObject bean = OldActionMethods.pick(task, "tid", "resultName", "intervalDay", "medicine");
        bean.addProperty("startPeriod", parse(OldActionMethods.text(task, "startPeriod")));
        bean.addProperty("endPeriod", parse(OldActionMethods.text(task, "endPeriod")));
        bean.addProperty("isloop", OldActionMethods.text(task, "isloop"));
        bean.addProperty("read", m.find("feedback", "taskId", OldActionMethods.text(task, "tid")).isEmpty() ? 0 : 1);
        bean.addProperty("taskState", phase(task) + 1);
        return bean;
    }

    /** TodayTaskResult of a task */
    private JsonObject todayTask(JsonObject task) {
        JsonObject bean = OldActionMethods.pick(task, "tid", "planId", "resultName", "doctorId", "patientId", "remark",
                "illnessId", "intervalDay", "state");
        JsonArray indexs = new JsonArray();
        for (JsonElement sent : task.getAsJsonArray("indexs")) {
            JsonObject index = m.findOne("planIndex", "tid", OldActionMethods.text(sent.getAsJsonObject(), "tid"));
            JsonObject full = index == null ? sent.getAsJsonObject().deepCopy() : index.deepCopy();
            if (sent.getAsJsonObject().has("remark")) {
                full.add("remark", sent.getAsJsonObject().get("remark"));
            }
            indexs.add(full);
        }
        bean.add("indexs", indexs);
        bean.addProperty("planResultId", OldActionMethods.text(task, "tid"));
        bean.addProperty("startPeriod", parse(OldActionMethods.text(task, "startPeriod")));
        bean.addProperty("endPeriod", parse(OldActionMethods.text(task, "endPeriod")));
        bean.addProperty("isloop", task.has("isloop") ? task.get("isloop").getAsInt() : 0);
        bean.addProperty("medicine", task.has("medicine") ? task.get("medicine").getAsInt() : 0);
        bean.addProperty("isFeedback", m.find("feedback", "taskId", OldActionMethods.text(task, "tid")).isEmpty() ? 0 : 1);
        bean.addProperty("taskState", phase(task) + 1);
        return bean;
    }

    /** UseMedicineBean of a task (and of one of its feedbacks when given) */
    private JsonObject medicineTask(JsonObject task, JsonObject feedback) {
        JsonObject bean = new JsonObject();
        bean.addProperty("taskId", OldActionMethods.text(task, "tid"));
        bean.add("planDetail", todayTask(task));
        bean.add("medicineValues", task.has("medicineValues") ? task.get("medicineValues").deepCopy() : new JsonArray());
        if (feedback != null) {
            bean.addProperty("symptom", OldActionMethods.text(feedback, "symptom"));
            bean.addProperty("accessory", OldActionMethods.text(feedback, "accessory"));
        }
        return bean;
    }

    /** The tasks grouped by doctor, each as the doctor's bean with its tasks under "task" */
    private JsonArray byDoctor(List<JsonObject> tasks, java.util.function.Function<List<JsonObject>, JsonArray> each) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject task : tasks) {
            String doctor = OldActionMethods.text(task, "doctorId");
            if (!groups.containsKey(doctor)) {
                groups.put(doctor, new ArrayList<JsonObject>());
            }
            groups.get(doctor).add(task);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("doctorId", e.getKey());
            Store.User doctor = m.server.store().user(e.getKey());
            if (doctor != null) {
                group.addProperty("doctorName", OldUserActions.displayName(m, doctor));
                group.addProperty("suffix", OldActionMethods.text(OldUserActions.profile(m, doctor.tid), "suffix"));
            }
            group.add("task", each.apply(e.getValue()));
            out.add(group);
        }
        return out;
    }

    /** The ended tasks by plan: TaskEndBean (or PlansBean) {planId, planName, count, medicine} */
    private JsonArray byPlan(List<JsonObject> tasks) {
        Map<String, JsonObject> plans = new LinkedHashMap<String, JsonObject>();
        for (JsonObject task : tasks) {
            String planId = OldActionMethods.text(task, "planId");
            JsonObject plan = plans.get(planId);
            if (plan == null) {
                plan = new JsonObject();
                plan.addProperty("planId", planId);
                plan.addProperty("planName", OldActionMethods.text(task, "resultName"));
                plan.addProperty("medicine", OldActionMethods.text(task, "medicine"));
                plan.addProperty("planResultId", OldActionMethods.text(task, "tid"));
                plan.addProperty("taskTid", OldActionMethods.text(task, "tid"));
                plan.addProperty("count", 0);
                plans.put(planId, plan);
            }
            plan.addProperty("count", plan.get("count").getAsInt() + 1);
        }
        JsonArray out = new JsonArray();
        for (JsonObject plan : plans.values()) {
            out.add(plan);
        }
        return out;
    }

    private JsonObject task(String tid) throws ApiException {
        JsonObject task = m.findOne("task", "tid", tid);
        if (task == null) {
            throw OldActionMethods.failure("no such plan");
        }
        return task;
    }

    /** The task of the request (tid, taskId or planResultId), else the newest of its planId */
    private JsonObject taskOf(OldActionMethods.Req req) throws ApiException {
        for (String name : new String[] {"taskId", "tid", "planResultId"}) {
            if (req.has(name)) {
                return task(req.str(name));
            }
        }
        for (JsonObject task : tasks(req)) {
            if (OldActionMethods.text(task, "planId").equals(req.str("planId"))) {
                return task;
            }
        }
        throw OldActionMethods.failure("no such plan");
    }

    private static JsonElement json(OldActionMethods.Req req, String name) {
        JsonElement e = req.params.get(name);
        if (e != null && e.isJsonPrimitive()) {
            String text = e.getAsString().trim();
            if (text.startsWith("[") || text.startsWith("{")) {
                return JsonParser.parseString(text);
            }
        }
        return e;
    }

    void define() {
        m.add("/plan/findPlanIllness.action", req -> {
            req.user();
            return OldActionMethods.array(m.rows("planIllness"));
        });
        m.add("/plan/findIndexs.action", req -> OldActionMethods.array(m.find("planIndex", "planId", req.required("planId"))));
        m.add("/plan/findUnit.action", req -> OldActionMethods.array(m.find("unit", "parentId",
                req.has("parentId") ? req.str("parentId") : "0")));

        m.add("/task/insertTask.action", req -> {
            Store.User doctor = req.user();
            JsonObject plan = req.params.has("planDetail") ? json(req, "planDetail").getAsJsonObject() : req.params;
            JsonObject task = new JsonObject();
            for (String name : new String[] {"planId", "resultName", "illnessId", "patientId", "startPeriod", "endPeriod",
                    "intervalDay", "isloop", "medicine", "remark"}) {
                if (plan.has(name) && !plan.get(name).isJsonNull()) {
                    task.add(name, plan.get(name).deepCopy());
                }
            }
            if (!task.has("patientId") || !task.has("startPeriod") || !task.has("endPeriod")) {
                throw OldActionMethods.failure("patient and period are needed");
            }
            task.addProperty("doctorId", doctor.tid);
            task.add("indexs", plan.has("indexs") ? plan.get("indexs").deepCopy() : new JsonArray());
            JsonElement medicines = json(req, "medicineValues");
            task.add("medicineValues", medicines != null && medicines.isJsonArray() ? medicines : new JsonArray());
            if (!"1".equals(req.str("confirm")) && !"1".equals(OldActionMethods.text(plan, "confirm"))) {
                for (JsonObject other : m.find("task", "patientId", OldActionMethods.text(task, "patientId"),
                        "planId", OldActionMethods.text(task, "planId"))) {
                    if (phase(other) == 0 && !String.valueOf(REVOKED).equals(OldActionMethods.text(other, "state"))) {
                        throw new ApiException(String.valueOf(NEEDS_CONFIRM),
                                "the patient follows this plan already: send it again?");
                    }
                }
            }
            if (!task.has("medicine")) {
                task.addProperty("medicine", 0);
            }
            task.addProperty("state", 0);
            task.addProperty("createTime", OldOrderActions.now());
            m.addRow("task", task);
            OldUserActions.systemMessage(m, OldActionMethods.text(task, "patientId"), doctor.tid, "new plan",
                    OldActionMethods.text(task, "resultName"));
            return OldActionMethods.text(task, "tid");
        });

        m.add("/commons/findCount.action", req -> {
            List<JsonObject> tasks = tasks(req);
            JsonArray counts = new JsonArray();
            int[][] kinds = {{1, 0}, {2, -1}, {3, 1}};
            for (int[] kind : kinds) {
                JsonObject count = new JsonObject();
                count.addProperty("interfaceType", kind[0]);
                count.addProperty("interfaceName", kind[0] == 1 ? "running" : kind[0] == 2 ? "not started" : "ended");
                count.addProperty("dataCount", inPhase(tasks, kind[1]).size());
                counts.add(count);
            }
            return counts;
        });
        m.add("/task/findByDate.action", req -> {
            List<JsonObject> tasks = inPhase(tasks(req), req.integer("type", 0) == 4 ? -1 : 0);
            if (req.has("doctorId")) {
                return req.page(tasks, this::resultTask);
            }
            JsonObject page = req.page(tasks).page;
            return new OldActionMethods.Page(byDoctor(tasks, list -> {
                JsonArray out = new JsonArray();
                for (JsonObject task : list) {
                    out.add(resultTask(task));
                }
                return out;
            }), page);
        });
        OldActionMethods.Action ended = req -> {
            List<JsonObject> tasks = new ArrayList<JsonObject>();
            for (JsonObject task : req.path.endsWith("searchTask.action") ? tasks(req) : inPhase(tasks(req), 1)) {
                if (OldActionMethods.text(task, "resultName").contains(req.str("resultName"))
                        && (!req.has("taskDate") || day(OldActionMethods.text(task, "startPeriod")).compareTo(req.str("taskDate")) <= 0
                                && day(OldActionMethods.text(task, "endPeriod")).compareTo(req.str("taskDate")) >= 0)
                        && (!req.has("taskState") || req.str("taskState").equals(String.valueOf(phase(task) + 1)))) {
                    tasks.add(task);
                }
            }
            JsonObject page = req.page(tasks).page;
            String patient = req.has("patientId") ? req.str("patientId") : req.user().tid;
            int reports = m.find("feedback", "usersId", patient).size();
            if (req.path.endsWith("complate.action") && reports > 0) {
                JsonObject graph = new JsonObject();
                graph.addProperty("planName", GRAPH);
                graph.addProperty("planId", "");
                graph.addProperty("count", reports);
                if (req.has("doctorId")) {
                    return new OldActionMethods.Page(withFirst(graph, byPlan(tasks)), page);
                }
                JsonArray groups = byDoctor(tasks, list -> withFirst(graph, byPlan(list)));
                if (groups.size() == 0) {
                    JsonObject task = m.findOne("task", "tid",
                            OldActionMethods.text(m.find("feedback", "usersId", patient).get(0), "taskId"));
                    List<JsonObject> its = new ArrayList<JsonObject>();
                    its.add(task);
                    groups = byDoctor(its, list -> withFirst(graph, new JsonArray()));
                }
                return new OldActionMethods.Page(groups, page);
            }
            return new OldActionMethods.Page(req.has("doctorId") ? byPlan(tasks) : byDoctor(tasks, this::byPlan), page);
        };
        m.add("/task/complate.action", ended);
        m.add("/task/searchTask.action", ended);

        m.add("/task/findById.action", req -> {
            req.user();
            JsonObject task = taskOf(req);
            List<JsonObject> feedback = m.find("feedback", "taskId", OldActionMethods.text(task, "tid"));
            return "1".equals(req.str("medicine")) ? medicineTask(task, feedback.isEmpty() ? null : feedback.get(0))
                    : todayTask(task);
        });
        m.add("/task/revocationTask.action", req -> {
            Store.User doctor = req.user();
            JsonObject task = task(req.required("tid"));
            if (!doctor.tid.equals(OldActionMethods.text(task, "doctorId"))) {
                throw OldActionMethods.failure("only the doctor who sent the plan can revoke it");
            }
            task.addProperty("state", req.has("state") ? req.str("state") : String.valueOf(REVOKED));
            return "ok";
        });
        m.add("/task/submitTask.action", req -> {
            Store.User patient = req.user();
            JsonObject task = taskOf(req);
            JsonObject feedback = new JsonObject();
            feedback.addProperty("taskId", OldActionMethods.text(task, "tid"));
            feedback.addProperty("usersId", patient.tid);
            JsonElement values = json(req, "taskValue");
            feedback.add("values", values != null && values.isJsonArray() ? values : new JsonArray());
            OldActionMethods.copy(req, feedback, "symptom", "accessory", "amount", "dosage");
            feedback.addProperty("createTime", OldOrderActions.now());
            m.addRow("feedback", feedback);
            OldUserActions.systemMessage(m, OldActionMethods.text(task, "doctorId"), patient.tid, "feedback",
                    OldActionMethods.text(task, "resultName"));
            return "ok";
        });
        m.add("/task/findHistoryTask.action", req -> {
            JsonObject task = taskOf(req);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject feedback : m.find("feedback", "taskId", OldActionMethods.text(task, "tid"))) {
                JsonObject bean = todayTask(task);
                bean.addProperty("createTime", OldActionMethods.text(feedback, "createTime"));
                bean.addProperty("taskDate", OldActionMethods.text(feedback, "createTime"));
                bean.addProperty("updateTime", parse(OldActionMethods.text(feedback, "createTime")));
                rows.add(bean);
            }
            return req.page(rows);
        });
        m.add("/task/findHistoryMedicine.action", req -> {
            JsonObject task = taskOf(req);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject feedback : m.find("feedback", "taskId", OldActionMethods.text(task, "tid"))) {
                rows.add(medicineTask(task, feedback));
            }
            return req.page(rows);
        });
        m.add("/task/compareTask.action", req -> {
            req.user();
            return todayTask(taskOf(req));
        });
        m.add("/task/compareMedicine.action", req -> {
            req.user();
            JsonObject task = taskOf(req);
            JsonArray symptoms = new JsonArray();
            JsonArray accessories = new JsonArray();
            for (JsonObject feedback : m.find("feedback", "taskId", OldActionMethods.text(task, "tid"))) {
                JsonObject s = OldActionMethods.pick(feedback, "tid", "taskId", "symptom", "accessory");
                s.addProperty("createTime", parse(OldActionMethods.text(feedback, "createTime")));
                symptoms.add(s);
                accessories.add(s.deepCopy());
            }
            JsonObject compare = new JsonObject();
            compare.add("symptomList", symptoms);
            compare.add("accessoryList", accessories);
            return compare;
        });
        m.add("/reportData/findReportData.action", req -> {
            Store.User user = req.user();
            List<JsonObject> reports = new ArrayList<JsonObject>();
            for (JsonObject feedback : m.find("feedback", "usersId", user.tid)) {
                JsonObject task = m.findOne("task", "tid", OldActionMethods.text(feedback, "taskId"));
                JsonObject report = new JsonObject();
                report.addProperty("reportDataTid", OldActionMethods.text(feedback, "tid"));
                report.addProperty("reportType", task == null ? "" : OldActionMethods.text(task, "resultName"));
                report.addProperty("content", (task == null ? "" : OldActionMethods.text(task, "resultName") + " ")
                        + OldActionMethods.text(feedback, "createTime"));
                reports.add(report);
            }
            return req.page(reports);
        });
        m.add("/reportData/findCurve.action", req -> {
            req.user();
            JsonArray curve = new JsonArray();
            for (JsonObject feedback : m.find("feedback", "taskId", OldActionMethods.text(taskOf(req), "tid"))) {
                JsonObject point = new JsonObject();
                point.addProperty("date", day(OldActionMethods.text(feedback, "createTime")));
                point.addProperty("amount", feedback.has("amount") ? feedback.get("amount").getAsFloat() : 0);
                point.addProperty("dosage", feedback.has("dosage") ? feedback.get("dosage").getAsFloat() : 0);
                curve.add(point);
            }
            return curve;
        });
    }

    private static JsonArray withFirst(JsonObject first, JsonArray rest) {
        JsonArray out = new JsonArray();
        out.add(first);
        out.addAll(rest);
        return out;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
    }
}
