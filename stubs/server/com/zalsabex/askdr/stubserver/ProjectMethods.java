// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Doctors' projects: a doctor applies for a project, the platform reviews it ({@link #review}),
 * doctors apply to join and the project's managers accept them, the creator names managers,
 * patients join through a service order ({@link #addPatient}), notices and follow-up exports.
 * <ul>
 * <li>common.manager.createProject {projectName, startTime "yyyy-MM-dd HH:mm:ss", resume, num,
 * freeFlag "1" free / "0" charged with price (hundredths), beneficiary, bankName, bankAccount}:
 * a project under review (applyStatus 0).</li>
 * <li>common.manager.getProjectList: {myCreate, myMenager, myInvolvement} of the caller.</li>
 * <li>common.manager.getProjectInfo / getProjectStatus / getPjInfoAndPjMember / rmProject
 * {fkCommonProjectTid}; common.commonProject.updateProjectInfo / getInviteUrl.</li>
 * <li>common.manager.applyJoinnProject, common.doctorPjApply.getDoctorAppPJList {pageNo,
 * pageSize}, common.manager.setProjectDoctor {fkCommonProjectTid, fkUserInfoTid, applyStatus 2
 * agree / 1 refuse, or managerFlag 1 / 0, or delFlag 1 to remove the doctor}.</li>
 * <li>order.manager.getUnResponeDrList {fkCommonProjectTid, managerFlag, displayName,
 * fkPatientTid}: the project's doctors (PjDoctorBean); common.manager.getResponePatientList
 * {fkCommonProjectTid, fkDoctorTid, displayName}: {inservice, expired} patients;
 * order.order.changeDoctor {fkCommonProjectTid, fkPatientTid, toDoctorTid}: another of the
 * project's doctors takes charge of the patient (and has him among his patients).</li>
 * <li>order.doctorProduct.getDrProjectList {doctorId, fkPatientTid}: the doctor's projects the
 * patient has not joined (ServiceMethods offers them as project services); common.commonProject.
 * findMarkCommonProject: the caller's passed projects {SERVICE_SPECIAL, SERVICE_FAMILYDOCTOR}, to label
 * a patient with; order.order.findDoctorByOrderNo
 * {orderNo}: the doctors in charge of the patient of that order (its number); order.pjDrPtRlt.getPtJoinDrProjectInfoList {fkPatientTid}: the projects
 * the patient joined; order.manager.updateInfoConsent {fkCommonProjectTid, fkPatientTid,
 * informedConsent}.</li>
 * <li>notify.push.sendProjectNotify {fkCommonProjectTid, contents, images, receiver},
 * plan.exportPlanResult {fkCommonProjectTid, email}: kept ({@link #notices}, {@link #exports}).</li>
 * </ul>
 */
public class ProjectMethods implements Methods {

    /** A project as the server keeps it. */
    public static final class Project {
        public final String tid = Store.newTid();
        public final String creator;
        public final long createTime = System.currentTimeMillis();
        public final JsonObject fields = new JsonObject();
        /** 0 under review, 1 refused, 2 passed. */
        public int applyStatus;
        public String reasons = "";
        /** doctor tid -> managerFlag (1 manager, 0 doctor); the creator is a manager. */
        final Map<String, Integer> doctors = new LinkedHashMap<String, Integer>();
        final List<Patient> patients = new ArrayList<Patient>();

        Project(String creator) {
            this.creator = creator;
            doctors.put(creator, 1);
        }
    }

    static final class Patient {
        String patientTid;
        String doctorTid;
        String orderTid;
        boolean expired;
        final long joinTime = System.currentTimeMillis();
        String informedConsent = "";
    }

    static final class Apply {
        final String tid = Store.newTid();
        String projectTid;
        String userTid;
        String managerTid = "";
        int applyStatus;
        final long time = System.currentTimeMillis();
    }

    private final StubServer server;
    private final Map<String, Project> projects = new LinkedHashMap<String, Project>();
    private final List<Apply> applies = new ArrayList<Apply>();
    private final List<JsonObject> notices = new ArrayList<JsonObject>();
    private final List<String[]> exports = new ArrayList<String[]>();

    ProjectMethods(StubServer server) {
        this.server = server;
    }

    @Override
    public void addTo(MethodRegistry r) {
        r.add("common.manager.createProject", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                String name = call.required("projectName");
                long start = parseTime(call.required("startTime"));
                Project p = new Project(user.tid);
                p.fields.addProperty("projectName", name);
                p.fields.addProperty("startTime", String.valueOf(start));
                p.fields.addProperty("resume", call.str("resume"));
                p.fields.addProperty("num", Integer.parseInt(call.required("num").trim()));
                boolean free = !"0".equals(call.str("freeFlag"));
                p.fields.addProperty("freeFlag", free ? "1" : "0");
                p.fields.addProperty("price", free ? "0" : call.required("price"));
                p.fields.addProperty("unitType", call.str("unitType"));
                for (String key : new String[] {"beneficiary", "bankName", "bankAccount"}) {
                    p.fields.addProperty(key, free ? "" : call.required(key));
                }
                synchronized (ProjectMethods.this) {
                    projects.put(p.tid, p);
                }
                return p.tid;
            }
        });
        r.add("common.manager.getProjectList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                JsonArray created = new JsonArray(), managed = new JsonArray(), joined = new JsonArray();
                synchronized (ProjectMethods.this) {
                    for (Project p : projects.values()) {
                        Integer flag = p.doctors.get(me);
                        if (p.creator.equals(me)) {
                            created.add(listItem(p));
                        } else if (flag != null && p.applyStatus == 2) {
                            (flag == 1 ? managed : joined).add(listItem(p));
                        }
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("myCreate", created);
                answer.add("myMenager", managed);
                answer.add("myInvolvement", joined);
                return answer;
            }
        });
        r.add("common.manager.getProjectInfo", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (ProjectMethods.this) {
                    return info(project(call));
                }
            }
        });
        r.add("common.manager.getProjectStatus", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (ProjectMethods.this) {
                    JsonObject status = new JsonObject();
                    status.addProperty("applyStatus", project(call).applyStatus);
                    status.addProperty("delFlag", 0);
                    return status;
                }
            }
        });
        r.add("common.manager.rmProject", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (ProjectMethods.this) {
                    Project p = project(call);
                    if (!p.creator.equals(me) || p.applyStatus == 2) {
                        throw new ApiException("2301", "only an application of your own can be removed");
                    }
                    projects.remove(p.tid);
                }
                return null;
            }
        });
        r.add("common.manager.getPjInfoAndPjMember", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (ProjectMethods.this) {
                    Project p = project(call);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("projectName", p.fields.get("projectName").getAsString());
                    answer.addProperty("resume", p.fields.get("resume").getAsString());
                    answer.addProperty("startTime", p.fields.get("startTime").getAsLong());
                    answer.addProperty("beneficiary", p.fields.get("beneficiary").getAsString());
                    answer.addProperty("bankName", p.fields.get("bankName").getAsString());
                    answer.addProperty("bankAccount", p.fields.get("bankAccount").getAsString());
                    answer.addProperty("num", p.fields.get("num").getAsInt());
                    answer.addProperty("freeFlag", p.fields.get("freeFlag").getAsInt());
                    answer.addProperty("price", p.fields.get("price").getAsInt());
                    answer.addProperty("patientNum", p.patients.size());
                    answer.addProperty("doctorNum", p.doctors.size());
                    int managers = 0;
                    for (Map.Entry<String, Integer> d : p.doctors.entrySet()) {
                        if (d.getValue() == 1 && !d.getKey().equals(p.creator)) {
                            managers++;
                        }
                    }
                    answer.addProperty("menagerNum", managers);
                    answer.addProperty("creator", p.creator);
                    return answer;
                }
            }
        });
        r.add("common.commonProject.updateProjectInfo", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (ProjectMethods.this) {
                    Project p = project(call);
                    requireManager(p, me);
                    for (String key : new String[] {"projectName", "resume", "beneficiary", "bankName", "bankAccount"}) {
                        if (call.has(key)) {
                            p.fields.addProperty(key, call.str(key));
                        }
                    }
                    if (call.has("startTime")) {
                        p.fields.addProperty("startTime", String.valueOf(parseTime(call.str("startTime"))));
                    }
                }
                return null;
            }
        });
        r.add("common.commonProject.getInviteUrl", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (ProjectMethods.this) {
                    // as JSON text: the app takes the quotes off where it shares the link
                    return "\"" + inviteUrl(project(call)) + "\"";
                }
            }
        });
        r.add("common.manager.applyJoinnProject", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (ProjectMethods.this) {
                    Project p = project(call);
                    if (p.doctors.containsKey(me)) {
                        throw new ApiException("2302", "You are already a member of this project");
                    }
                    for (Apply a : applies) {
                        if (a.projectTid.equals(p.tid) && a.userTid.equals(me) && a.applyStatus == 0) {
                            throw new ApiException("2303", "Your application is waiting for the initiator");
                        }
                    }
                    Apply apply = new Apply();
                    apply.projectTid = p.tid;
                    apply.userTid = me;
                    applies.add(apply);
                }
                return null;
            }
        });
        r.add("common.doctorPjApply.getDoctorAppPJList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                JsonArray list = new JsonArray();
                synchronized (ProjectMethods.this) {
                    for (int i = applies.size() - 1; i >= 0; i--) {
                        Apply a = applies.get(i);
                        Project p = projects.get(a.projectTid);
                        if (p != null && Integer.valueOf(1).equals(p.doctors.get(me))) {
                            list.add(applyBean(a, p));
                        }
                    }
                }
                return Reply.pageOf(list.asList(), call);
            }
        });
        r.add("common.manager.setProjectDoctor", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                String doctor = call.required("fkUserInfoTid");
                synchronized (ProjectMethods.this) {
                    Project p = project(call);
                    requireManager(p, me);
                    if (call.has("applyStatus")) {
                        int status = Integer.parseInt(call.str("applyStatus"));
                        Apply pending = null;
                        for (Apply a : applies) {
                            if (a.projectTid.equals(p.tid) && a.userTid.equals(doctor) && a.applyStatus == 0) {
                                pending = a;
                            }
                        }
                        if (pending == null) {
                            throw new ApiException("2304", "This application has been handled");
                        }
                        pending.applyStatus = status == 2 ? 2 : 1;
                        pending.managerTid = me;
                        if (status == 2) {
                            p.doctors.put(doctor, 0);
                            syncProject(p, doctor);
                        }
                    } else if ("1".equals(call.str("delFlag"))) {
                        if (doctor.equals(p.creator) || !p.doctors.containsKey(doctor)) {
                            throw new ApiException("2306", "Not a doctor of this project");
                        }
                        for (Patient pt : p.patients) {
                            if (doctor.equals(pt.doctorTid) && !pt.expired) {
                                throw new ApiException("2308", "The doctor still cares for patients of this project");
                            }
                        }
                        p.doctors.remove(doctor);
                    } else {
                        if (!p.creator.equals(me)) {
                            throw new ApiException("2305", "Only the initiator sets managers");
                        }
                        if (!p.doctors.containsKey(doctor) || doctor.equals(p.creator)) {
                            throw new ApiException("2306", "Not a doctor of this project");
                        }
                        p.doctors.put(doctor, "1".equals(call.required("managerFlag")) ? 1 : 0);
                    }
                }
                return null;
            }
        });
        r.add("order.manager.getUnResponeDrList", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String flag = call.str("managerFlag");
                String name = call.str("displayName").toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                synchronized (ProjectMethods.this) {
                    Project p = project(call);
                    String patientDoctor = null;
                    for (Patient pt : p.patients) {
                        if (pt.patientTid.equals(call.str("fkPatientTid"))) {
                            patientDoctor = pt.doctorTid;
                        }
                    }
                    for (Map.Entry<String, Integer> d : p.doctors.entrySet()) {
                        boolean creator = d.getKey().equals(p.creator);
                        if (flag.length() > 0 && (creator || !flag.equals(String.valueOf(d.getValue())))) {
                            continue;
                        }
                        if (d.getKey().equals(patientDoctor)) {
                            continue;
                        }
                        JsonObject row = doctorRow(p, d.getKey(), d.getValue());
                        if (name.length() > 0 && !row.get("displayName").getAsString().toLowerCase(Locale.ROOT).contains(name)) {
                            continue;
                        }
                        list.add(row);
                    }
                }
                return list;
            }
        });
        r.add("order.order.changeDoctor", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String to = call.required("toDoctorTid");
                synchronized (ProjectMethods.this) {
                    Project p = project(call);
                    Patient pt = findPatient(p, call.required("fkPatientTid"));
                    if (pt == null || !p.doctors.containsKey(to)) {
                        throw new ApiException(ApiException.FAILED, "no such patient or doctor in the project");
                    }
                    pt.doctorTid = to;
                    // the patient joins the new doctor's patients, in the project's service
                    server.part(ContactsMethods.class).addPatient(to, pt.patientTid, info(p), orderNo(pt.orderTid));
                }
                return null;
            }
        });
        r.add("common.manager.getResponePatientList", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String doctor = call.str("fkDoctorTid");
                String name = call.str("displayName").toLowerCase(Locale.ROOT);
                JsonArray inService = new JsonArray(), expired = new JsonArray();
                synchronized (ProjectMethods.this) {
                    Project p = project(call);
                    for (Patient pt : p.patients) {
                        if (doctor.length() > 0 && !doctor.equals(pt.doctorTid)) {
                            continue;
                        }
                        JsonObject row = patientRow(p, pt);
                        if (name.length() > 0 && !row.get("displayName").getAsString().toLowerCase(Locale.ROOT).contains(name)) {
                            continue;
                        }
                        (pt.expired ? expired : inService).add(row);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("inservice", inService);
                answer.add("expired", expired);
                return answer;
            }
        });
        r.add("order.doctorProduct.getDrProjectList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String doctor = call.has("doctorId") ? call.str("doctorId") : call.requireUser().tid;
                return projectsOf(doctor, call.str("fkPatientTid"));
            }
        });
        r.add("common.commonProject.findMarkCommonProject", new Handler() {
            public Object handle(Call call) throws ApiException {
                // the caller's passed projects, to label a patient with; no family-doctor projects are kept
                JsonObject answer = new JsonObject();
                answer.add("SERVICE_SPECIAL", projectsOf(call.requireUser().tid, ""));
                answer.add("SERVICE_FAMILYDOCTOR", new JsonArray());
                return answer;
            }
        });
        r.add("order.order.findDoctorByOrderNo", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                // the app sends the order's number; the project keeps the order's tid
                String order = server.part(ServiceMethods.class).orderTidOf(call.str("orderNo"));
                JsonArray list = new JsonArray();
                synchronized (ProjectMethods.this) {
                    for (Project p : projects.values()) {
                        for (Patient pt : p.patients) {
                            if (pt.orderTid.equals(order)) {
                                JsonObject doctor = doctorInfo(pt.doctorTid);
                                doctor.addProperty("serviceEffectiveTime", pt.joinTime);
                                doctor.addProperty("serviceExpirateTime", expiry(p, pt));
                                list.add(doctor);
                            }
                        }
                    }
                }
                return list;
            }
        });
        r.add("order.pjDrPtRlt.getPtJoinDrProjectInfoList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String patient = call.has("fkPatientTid") ? call.str("fkPatientTid") : call.requireUser().tid;
                call.requireUser();
                JsonArray list = new JsonArray();
                synchronized (ProjectMethods.this) {
                    for (Project p : projects.values()) {
                        if (findPatient(p, patient) != null) {
                            list.add(info(p));
                        }
                    }
                }
                return list;
            }
        });
        r.add("order.manager.updateInfoConsent", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (ProjectMethods.this) {
                    Patient pt = findPatient(project(call), call.required("fkPatientTid"));
                    if (pt == null) {
                        throw new ApiException("2309", "The patient has not joined this project");
                    }
                    pt.informedConsent = call.required("informedConsent");
                }
                return null;
            }
        });
        r.add("notify.push.sendProjectNotify", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (ProjectMethods.this) {
                    Project p = project(call);
                    requireManager(p, me);
                    if (!call.has("contents") && !call.has("images")) {
                        throw new ApiException(ApiException.LESS_PARAMS, "missing parameter: contents");
                    }
                    JsonObject notice = new JsonObject();
                    notice.addProperty("fkCommonProjectTid", p.tid);
                    notice.addProperty("sender", me);
                    notice.addProperty("contents", call.str("contents"));
                    notice.addProperty("images", call.str("images"));
                    notice.addProperty("receiver", call.str("receiver"));
                    notices.add(notice);
                }
                return null;
            }
        });
        r.add("plan.exportPlanResult", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                String email = call.required("email");
                synchronized (ProjectMethods.this) {
                    Project p = project(call);
                    requireManager(p, me);
                    exports.add(new String[] {p.tid, email});
                }
                return null;
            }
        });
    }

    // ---- the platform's side and other parts ----------------------------------------------------

    /** The platform's review of an application: passed (applyStatus 2) or refused with reasons. */
    public synchronized void review(String projectTid, boolean pass, String reasons) {
        Project p = projects.get(projectTid);
        p.applyStatus = pass ? 2 : 1;
        p.reasons = reasons == null ? "" : reasons;
        if (pass) {
            syncProject(p, p.creator);
        }
    }

    /** A patient joins through a service order (again: a renewal), in the care of one of the project's doctors (and among his patients). */
    public synchronized void addPatient(String projectTid, String doctorTid, String patientTid, String orderTid) {
        Patient pt = findPatient(projects.get(projectTid), patientTid);
        if (pt == null) {
            pt = new Patient();
            pt.patientTid = patientTid;
            projects.get(projectTid).patients.add(pt);
        }
        pt.doctorTid = doctorTid;
        pt.orderTid = orderTid;
        pt.expired = false;
        try {
            // the order puts the patient in the doctor's patients as well, in the project's service
            server.part(ContactsMethods.class).addPatient(doctorTid, patientTid, info(projects.get(projectTid)),
                    orderNo(orderTid));
        } catch (ApiException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** The number of the service part's order; an order that part does not hold keeps its tid. */
    private String orderNo(String orderTid) {
        try {
            return server.part(ServiceMethods.class).order(orderTid).orderNo;
        } catch (ApiException e) {
            return orderTid;
        }
    }

    /** The doctor's passed projects (as getProjectInfo answers them) that the patient has not joined. */
    public synchronized JsonArray projectsOf(String doctorTid, String patientTid) {
        JsonArray list = new JsonArray();
        for (Project p : projects.values()) {
            if (p.applyStatus == 2 && p.doctors.containsKey(doctorTid) && findPatient(p, patientTid) == null) {
                list.add(info(p));
            }
        }
        return list;
    }

    /** The project's doctors (their info), the creator first. */
    synchronized JsonArray doctorsOf(String projectTid) {
        JsonArray list = new JsonArray();
        for (String doctor : projects.get(projectTid).doctors.keySet()) {
            list.add(doctorInfo(doctor));
        }
        return list;
    }

    /** A doctor whose application to join the project its managers agreed to. */
    public synchronized void addDoctor(String projectTid, String doctorTid) {
        projects.get(projectTid).doctors.put(doctorTid, 0);
        syncProject(projects.get(projectTid), doctorTid);
    }

    public synchronized Project projectNamed(String name) {
        for (Project p : projects.values()) {
            if (name.equals(p.fields.get("projectName").getAsString())) {
                return p;
            }
        }
        return null;
    }

    /** managerFlag of a doctor in the project, null when not a member. */
    public synchronized Integer managerFlag(String projectTid, String doctorTid) {
        return projects.get(projectTid).doctors.get(doctorTid);
    }

    public synchronized List<JsonObject> notices() {
        return new ArrayList<JsonObject>(notices);
    }

    /** {projectTid, email} of each export asked for. */
    public synchronized List<String[]> exports() {
        return new ArrayList<String[]>(exports);
    }

    // ---- helpers ------------------------------------------------------------------------------------

    private Project project(Call call) throws ApiException {
        Project p = projects.get(call.required("fkCommonProjectTid"));
        if (p == null) {
            throw new ApiException("2300", "No such project");
        }
        return p;
    }

    private static Patient findPatient(Project p, String patientTid) {
        for (Patient pt : p.patients) {
            if (pt.patientTid.equals(patientTid)) {
                return pt;
            }
        }
        return null;
    }

    /** The end of the patient's service: the project's months (num) after joining. */
    private static long expiry(Project p, Patient pt) {
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.setTimeInMillis(pt.joinTime);
        end.add(java.util.Calendar.MONTH, p.fields.get("num").getAsInt());
        return end.getTimeInMillis();
    }

    private static void requireManager(Project p, String userTid) throws ApiException {
        if (!Integer.valueOf(1).equals(p.doctors.get(userTid))) {
            throw new ApiException("2307", "Only the project's managers may do this");
        }
    }

    private static long parseTime(String text) throws ApiException {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text.trim()).getTime();
        } catch (ParseException e) {
            throw new ApiException(ApiException.LESS_PARAMS, "bad startTime: " + text);
        }
    }

    /** The invitation: a short link (as QR codes hold) to the project's page. */
    private String inviteUrl(Project p) {
        return server.part(QrMethods.class).shortLink(
                server.baseUrl() + "project/invite.html?qrcodeType=2&fkCommonProjectTid=" + p.tid);
    }

    private JsonObject listItem(Project p) {
        JsonObject item = new JsonObject();
        item.addProperty("fkCommonProjectTid", p.tid);
        item.addProperty("projectName", p.fields.get("projectName").getAsString());
        item.addProperty("icon", "");
        item.addProperty("startTime", p.fields.get("startTime").getAsString());
        item.addProperty("applyStatus", p.applyStatus);
        return item;
    }

    private JsonObject info(Project p) {
        JsonObject info = p.fields.deepCopy();
        info.addProperty("tid", p.tid);
        info.addProperty("applyStatus", p.applyStatus);
        info.addProperty("reasons", p.reasons);
        info.addProperty("creator", p.creator);
        info.addProperty("createTime", String.valueOf(p.createTime));
        info.addProperty("icon", "");
        info.addProperty("qrcode", "");
        info.addProperty("delFlag", "0");
        JsonObject creator = doctorInfo(p.creator);
        // a doctor record's update time, in milliseconds as the server's records keep it
        creator.addProperty("updateTime", p.createTime);
        info.add("creatorDto", creator);
        JsonArray managers = new JsonArray();
        for (Map.Entry<String, Integer> d : p.doctors.entrySet()) {
            if (d.getValue() == 1) {
                managers.add(d.getKey());
            }
        }
        info.add("managerList", managers);
        return info;
    }

    private JsonObject doctorInfo(String tid) {
        JsonObject dto = new JsonObject();
        Store.User user = server.store().user(tid);
        dto.addProperty("tid", tid);
        dto.addProperty("fkUserInfoTid", tid);
        if (user != null) {
            synchronized (user.info) {
                for (String key : new String[] {"displayName", "nickname", "avatar", "hospital", "departName",
                        "fkCommonTagTid", "commonTagName", "fkDeptTid"}) {
                    if (user.info.has(key)) {
                        dto.add(key, user.info.get(key));
                    }
                }
            }
        }
        return dto;
    }

    private String nameOf(String tid) {
        Store.User user = server.store().user(tid);
        if (user == null) {
            return "";
        }
        synchronized (user.info) {
            String key = user.info.has("displayName") ? "displayName" : "nickname";
            return user.info.has(key) ? user.info.get(key).getAsString() : "";
        }
    }

    private JsonObject doctorRow(Project p, String doctorTid, int managerFlag) {
        JsonObject row = new JsonObject();
        String name = nameOf(doctorTid);
        row.addProperty("fkDoctorTid", doctorTid);
        row.addProperty("displayName", name);
        row.addProperty("avatar", "");
        String letters = name.replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT);
        row.addProperty("nameSimplicity", letters);
        int responsible = 0;
        for (Patient pt : p.patients) {
            if (doctorTid.equals(pt.doctorTid) && !pt.expired) {
                responsible++;
            }
        }
        row.addProperty("responseNum", responsible);
        row.addProperty("creator", doctorTid.equals(p.creator) ? p.creator : "");
        row.addProperty("managerFlag", managerFlag);
        return row;
    }

    private JsonObject patientRow(Project p, Patient pt) {
        JsonObject row = new JsonObject();
        String name = nameOf(pt.patientTid);
        row.addProperty("fkPatientTid", pt.patientTid);
        row.addProperty("fkCommonProjectTid", p.tid);
        row.addProperty("fkDoctorTid", pt.doctorTid);
        row.addProperty("fkOrderTid", pt.orderTid);
        row.addProperty("displayName", name);
        row.addProperty("simplicity", name.replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT));
        row.addProperty("doctorDisplayName", nameOf(pt.doctorTid));
        row.addProperty("avatar", "");
        row.add("ptIllList", new JsonArray());
        return row;
    }

    private JsonObject applyBean(Apply a, Project p) {
        JsonObject bean = doctorInfo(a.userTid);
        bean.addProperty("tid", a.tid);
        bean.addProperty("applyStatus", a.applyStatus);
        bean.addProperty("fkCommonProjectTid", p.tid);
        bean.addProperty("fkUserInfoTid", a.userTid);
        bean.addProperty("fkManagerTid", a.managerTid);
        bean.addProperty("projectName", p.fields.get("projectName").getAsString());
        bean.addProperty("createTime", a.time);
        bean.addProperty("delFlag", 0);
        return bean;
    }


    /** The project in the member's address-book sync (the app keeps it in its ProjectDB). */
    private void syncProject(Project p, String memberTid) {
        JsonObject row = new JsonObject();
        row.addProperty("tid", "project-" + p.tid + "-" + memberTid);
        row.addProperty("fkCommonProjectTid", p.tid);
        row.addProperty("projectName", p.fields.get("projectName").getAsString());
        row.addProperty("icon", "");
        row.addProperty("startTime", p.fields.get("startTime").getAsString());
        row.addProperty("applyStatus", String.valueOf(p.applyStatus));
        row.addProperty("delFlag", "0");
        row.addProperty("createTime", String.valueOf(p.createTime));
        server.part(StartMethods.class).addUserRow(memberTid, "userProjectList", row);
    }
}
