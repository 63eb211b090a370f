// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Contacts: a doctor's patients and patient groups, workmates, talk groups and finding doctors.
 * Every change is also written as address-book rows ({@link StartMethods#addUserRow}), so the
 * app's address-book sync brings it into the local database.
 * <ul>
 * <li>Patients: ucenter.doctorInvite.doctorInsertPatient {patientPhone "cc,phone;cc,phone"} makes an
 * invite, ucenter.doctorInvite.findPatientLabel {tid} answers its map (registered / not registered
 * phones), ucenter.doctorInvite.savePatientLabel {map} adds the registered ones (the others when their
 * phone registers) as the doctor's patients (group, illnesses, remark; project type 0/3/1 starts a
 * one-year personal service, type 2 invites him to the project).
 * order.pjDrPtRlt.getDrPtSvrList / getDrPtPatientList {fkCommonProjectTid} list the groups and their
 * patients (by name), order.order.getPatientDetails {fkPatientTid} one patient,
 * order.order.patientDisease {fkPatientTid, illnessList} sets illnesses,
 * order.doctorServiceIllness.getDoctorIllnessList the illnesses a doctor treats
 * ({@link #addDoctorIllness}) with their treatment stages ({@link VisitMethods#addStage}), order.pjDrPtRlt.searchDrPatientList {searchValue} finds patients.</li>
 * <li>Patient groups: common.commonTag.insertPatientGroup {tagName}, findPatientGroupList,
 * updatePatientGroupSort {commonTagTids}, ucenter.usersInfo.deletePatientGroup
 * {oldContactGroupTid} (its patients go back to the ungrouped group),
 * ucenter.addressBookList.update {tid, fkContactGroupTid}.</li>
 * <li>Workmates: ucenter.doctor.doctorFindColleagueDetail {doctorId | doctorPhone}, ucenter.addressBookList.
 * doctorInviteDoctor {doctorPhone, displayName} (both become workmates; an unknown phone gets an SMS
 * invitation, {@link #smsInvites}), removeContact {tid}, marchUserPhoneBookList {bookList};
 * order.doctor.getQRCode {serviceType} the doctor's card for patients to scan.</li>
 * <li>Talk groups: common.commonTag.findDiscussionGroupList / insertDiscussionGroup (themes),
 * ucenter.userGroupRop.addGroup {tagId, doctorIds, patientIds}, modifyName, groupManager
 * {optionType 0/1 mute, 2 dissolve}, getAllMembers {userGroupShareId}, unsolicitedApplication (a
 * record the group's creator answers, ucenter.userGroupInviteRop.*: {@link #addInviteRecordMethods}),
 * ucenter.userGroupMemberRop.memberManager {optionType 0 add, 1 remove}, groupSetting {isTop,
 * isNotDisturbing, delFlag 1 leave}, ucenter.userGroup.discussionGroupSearch,
 * ucenter.userGroupShare.userGroupShare (a card made with {@link QrMethods#shortLink}).</li>
 * <li>Patients finding doctors: order.order.getContactDoctorList, ucenter.serviceApplyDoctors.
 * findDoctorList (the doctors recommended to patients: those who applied with doctorApply
 * {fkDoctorTid, himself; 2131 a second time}, {@link #recommend}),
 * ucenter.doctor.patientsFindDoctor {fkUserInfoTid | userInfoEntity {userAccount}} (serviceState 0 none, 2 in service, 3 ended;
 * projectType the kind of his last service),
 * ucenter.doctorInvite.findList / invitePtBuySrv, order.order.doctorInvitation {fkDoctorInviteTid,
 * inviteStatus} (the patient ignores one: 2), ucenter.recommendDoctor.findDoctorForService,
 * ucenter.addressBookList.getAllContactDoctorInService (the doctors of the caller's services in
 * force: labels' and ordered ones, their info), order.order.findServiceCount {fkDoctorTid} (SERVER_COUNT: how
 * many of them are with that doctor). A saved label also pushes the doctor's invitation to the patient (module 1300).</li>
 * </ul>
 */
public class ContactsMethods implements Methods {

    /** The app's AppConstants.ungroupedTid: the system group of patients without a group (a reference tag). */
    public static final String UNGROUPED_TID = "6597d762-88e0-11e5-bbc3-a0481c7bd73c";
    static final String MSG_ALREADY_PATIENT = "\u8be5\u60a3\u8005\u5df2\u5b58\u5728,\u4e0d\u9700\u8981\u9080\u8bf7";
    private static final long YEAR = 365L * 24 * 3600 * 1000;

    private final StubServer server;

    /** A doctor's patient (one address-book entry of the doctor). */
    static final class Patient {
        final String bookTid = Store.newTid();
        final String doctorTid;
        final String patientTid;
        String groupTid = UNGROUPED_TID;
        String remark = "";
        String delFlag = "0";
        /** fkIllTid -> illness row {tid, fkIllTid, fkIllStageTid, illName} */
        final Map<String, JsonObject> ills = new LinkedHashMap<String, JsonObject>();
        final List<JsonObject> orders = new ArrayList<JsonObject>();

        Patient(String doctorTid, String patientTid) {
            this.doctorTid = doctorTid;
            this.patientTid = patientTid;
        }
    }

    static final class Group {
        final String tid = Store.newTid();
        final String doctorTid;
        String name;
        int sort;
        String delFlag = "0";

        Group(String doctorTid, String name, int sort) {
            this.doctorTid = doctorTid;
            this.name = name;
            this.sort = sort;
        }
    }

    /** invite tid -> {doctor tid, phones "cc,phone"} */
    private final Map<String, String[]> invites = new LinkedHashMap<String, String[]>();
    private final List<Patient> patients = new ArrayList<Patient>();
    private final List<Group> groups = new ArrayList<Group>();
    /** doctor tid -> illnesses {tid, name} */
    private final Map<String, List<String[]>> doctorIllnesses = new LinkedHashMap<String, List<String[]>>();

    ContactsMethods(StubServer server) {
        this.server = server;
    }

    private StartMethods rows() {
        return server.part(StartMethods.class);
    }

    @Override
    public void addTo(MethodRegistry r) {

        r.add("ucenter.doctorInvite.doctorInsertPatient", new Handler() {
            public Object handle(Call call) throws ApiException {
                return insertPatient(call.requireUser(), call.required("patientPhone"));
            }
        });
        r.add("ucenter.doctorInvite.findPatientLabel", new Handler() {
            public Object handle(Call call) throws ApiException {
                // interfaceType 2: the patient of an order the doctor has just accepted
                if ("2".equals(call.str("interfaceType"))) {
                    return orderPatientLabel(call.requireUser(), call.required("invitedTid"),
                            server.part(ServiceMethods.class).order(call.required("orderTid")));
                }
                return patientLabel(call.requireUser(), call.required("tid"));
            }
        });
        r.add("ucenter.doctorInvite.savePatientLabel", new Handler() {
            public Object handle(Call call) throws ApiException {
                savePatientLabel(call.requireUser(), JsonParser.parseString(call.required("map")).getAsJsonObject());
                return null;
            }
        });
        r.add("order.doctor.getQRCode", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                String type = call.required("serviceType");
                JsonObject code = new JsonObject();
                code.addProperty("serviceType", type);
                // 0: the doctor's own card, which patients scan to become his patients; 1 (project
                // services) has no code here: the app then offers to create a project
                boolean personal = "0".equals(type);
                QrMethods qr = server.part(QrMethods.class);
                code.addProperty("url", personal ? qr.doctorQrImage(doctor.tid) : "");
                code.addProperty("urlValue", personal ? qr.doctorQrLink(doctor.tid) : "");
                return code;
            }
        });
        r.add("order.pjDrPtRlt.getDrPtSvrList", new Handler() {
            public Object handle(Call call) throws ApiException {
                return groupList(call.requireUser().tid);
            }
        });
        r.add("order.pjDrPtRlt.getDrPtPatientList", new Handler() {
            public Object handle(Call call) throws ApiException {
                return patientList(call.requireUser().tid, call.str("fkCommonProjectTid"), null);
            }
        });
        r.add("order.pjDrPtRlt.getDrPjPatientList", new Handler() {
            public Object handle(Call call) throws ApiException {
                return patientList(call.requireUser().tid, null, null);
            }
        });
        r.add("order.pjDrPtRlt.searchDrPatientList", new Handler() {
            public Object handle(Call call) throws ApiException {
                return patientList(call.requireUser().tid, null, call.str("searchValue").toLowerCase(Locale.ROOT));
            }
        });
        r.add("order.order.getPatientDetails", new Handler() {
            public Object handle(Call call) throws ApiException {
                return patientDetails(call.requireUser().tid, call.required("fkPatientTid"));
            }
        });
        r.add("order.doctorServiceIllness.getDoctorIllnessList", new Handler() {
            public Object handle(Call call) throws ApiException {
                return illnessList(call.requireUser().tid);
            }
        });
        r.add("order.order.patientDisease", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                Patient p = patientOf(doctor.tid, call.required("fkPatientTid"));
                setIllnesses(p, JsonParser.parseString(call.required("illnessList")).getAsJsonArray());
                return null;
            }
        });
        r.add("common.commonTag.insertPatientGroup", new Handler() {
            public Object handle(Call call) throws ApiException {
                return insertGroup(call.requireUser().tid, call.required("tagName"));
            }
        });
        r.add("common.commonTag.findPatientGroupList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String doctorTid = call.requireUser().tid;
                JsonArray list = new JsonArray();
                for (Group g : groupsOf(doctorTid)) {
                    list.add(tagBean(g));
                }
                return list;
            }
        });
        r.add("common.commonTag.updatePatientGroupSort", new Handler() {
            public Object handle(Call call) throws ApiException {
                String doctorTid = call.requireUser().tid;
                JsonArray tids = JsonParser.parseString(call.required("commonTagTids")).getAsJsonArray();
                synchronized (ContactsMethods.this) {
                    // the app sends the list bottom first; a larger sort is shown higher
                    for (int i = 0; i < tids.size(); i++) {
                        Group g = group(doctorTid, tids.get(i).getAsString());
                        g.sort = i;
                        writeGroup(g);
                    }
                }
                return null;
            }
        });
        r.add("ucenter.usersInfo.deletePatientGroup", new Handler() {
            public Object handle(Call call) throws ApiException {
                String doctorTid = call.requireUser().tid;
                synchronized (ContactsMethods.this) {
                    Group g = group(doctorTid, call.required("oldContactGroupTid"));
                    g.delFlag = "1";
                    writeGroup(g);
                    for (Patient p : patients) {
                        if (p.doctorTid.equals(doctorTid) && p.groupTid.equals(g.tid)) {
                            p.groupTid = UNGROUPED_TID;
                            writePatient(p);
                        }
                    }
                }
                return null;
            }
        });
        r.add("ucenter.addressBookList.update", new Handler() {
            public Object handle(Call call) throws ApiException {
                String ownerTid = call.requireUser().tid;
                String bookTid = call.required("tid");
                synchronized (ContactsMethods.this) {
                    for (Patient p : patients) {
                        if (p.doctorTid.equals(ownerTid) && p.bookTid.equals(bookTid)) {
                            if (call.has("fkContactGroupTid")) {
                                String groupTid = call.str("fkContactGroupTid");
                                p.groupTid = UNGROUPED_TID.equals(groupTid) ? groupTid : group(ownerTid, groupTid).tid;
                            }
                            if (call.param.has("contactRemark")) {
                                p.remark = call.str("contactRemark");
                            }
                            writePatient(p);
                            return null;
                        }
                    }
                }
                throw new ApiException(ApiException.FAILED, "no such contact");
            }
        });
        addWorkmateMethods(r);
        addTalkGroupMethods(r);
        addInviteRecordMethods(r);
        addFindDoctorMethods(r);
    }

    // ---- patients ----------------------------------------------------------------------------

    /** An illness the doctor treats (what getDoctorIllnessList offers); answers its tid. */
    public synchronized String addDoctorIllness(String doctorTid, String name) {
        List<String[]> list = doctorIllnesses.get(doctorTid);
        if (list == null) {
            list = new ArrayList<String[]>();
            doctorIllnesses.put(doctorTid, list);
        }
        String tid = Store.newTid();
        list.add(new String[] {tid, name});
        return tid;
    }

    private synchronized JsonArray illnessList(String doctorTid) {
        JsonArray list = new JsonArray();
        List<String[]> ills = doctorIllnesses.get(doctorTid);
        for (int i = 0; ills != null && i < ills.size(); i++) {
            JsonObject dto = new JsonObject();
            dto.addProperty("fkIllTid", ills.get(i)[0]);
            dto.addProperty("illName", ills.get(i)[1]);
            dto.addProperty("illnessName", ills.get(i)[1]);
            dto.addProperty("stageName", "");
            JsonObject row = new JsonObject();
            row.add("illnessDto", dto);
            row.add("stageDiseaseTreatmentList", server.part(VisitMethods.class).stagesOf(ills.get(i)[0]));
            list.add(row);
        }
        return list;
    }

    private synchronized String illnessName(String doctorTid, String illTid) {
        List<String[]> ills = doctorIllnesses.get(doctorTid);
        for (int i = 0; ills != null && i < ills.size(); i++) {
            if (ills.get(i)[0].equals(illTid)) {
                return ills.get(i)[1];
            }
        }
        return null;
    }

    private synchronized JsonObject insertPatient(Store.User doctor, String phones) throws ApiException {
        List<String> list = new ArrayList<String>();
        for (String entry : phones.split(";")) {
            String[] cc = entry.split(",");
            if (cc.length != 2 || cc[1].trim().length() == 0 || !cc[1].trim().matches("[0-9]+")) {
                throw new ApiException(ApiException.FAILED, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
            }
            Store.User user = server.store().userByPhone(cc[1].trim());
            if (user != null && user.tid.equals(doctor.tid)) {
                throw new ApiException(ApiException.FAILED, "\u4e0d\u80fd\u9080\u8bf7\u81ea\u5df1");
            }
            if (user == null || findPatient(doctor.tid, user.tid) == null) {
                list.add(cc[0].trim() + "," + cc[1].trim());
            }
        }
        JsonObject answer = new JsonObject();
        if (list.isEmpty()) {
            answer.addProperty("NOT_INVITE_PATIENT_MSG", MSG_ALREADY_PATIENT);
            return answer;
        }
        String tid = Store.newTid();
        String[] invite = new String[list.size() + 1];
        invite[0] = doctor.tid;
        for (int i = 0; i < list.size(); i++) {
            invite[i + 1] = list.get(i);
        }
        invites.put(tid, invite);
        answer.addProperty("DOCTOR_INVITE_TID", tid);
        return answer;
    }

    private synchronized JsonObject patientLabel(Store.User doctor, String inviteTid) throws ApiException {
        String[] invite = invites.get(inviteTid);
        if (invite == null || !invite[0].equals(doctor.tid)) {
            throw new ApiException(ApiException.FAILED, "no such invite");
        }
        JsonArray isRegist = new JsonArray();
        JsonArray notRegist = new JsonArray();
        for (int i = 1; i < invite.length; i++) {
            String[] cc = invite[i].split(",");
            Store.User user = server.store().userByPhone(cc[1]);
            JsonObject userInfo = new JsonObject();
            if (user != null) {
                synchronized (user.info) {
                    userInfo = user.info.deepCopy();
                }
            } else {
                userInfo.addProperty("phone", cc[1]);
                userInfo.addProperty("countryCode", cc[0]);
            }
            JsonObject entry = labelEntry(doctor, userInfo, null, "");
            // the label screen reads every entry's type and fills in its project (none chosen yet)
            entry.addProperty("projectType", 0);
            entry.add("commonProject", new JsonObject());
            entry.addProperty("doctorInviteTid", inviteTid);
            (user != null ? isRegist : notRegist).add(entry);
        }
        return labelAnswer(isRegist, notRegist);
    }

    private synchronized JsonObject orderPatientLabel(Store.User doctor, String patientTid, ServiceMethods.Order order)
            throws ApiException {
        Store.User user = server.store().user(patientTid);
        if (user == null) {
            throw new ApiException(ApiException.USER_NOT_FOUND, "no such patient");
        }
        JsonObject userInfo;
        synchronized (user.info) {
            userInfo = user.info.deepCopy();
        }
        Patient p = findPatient(doctor.tid, patientTid);
        JsonObject entry = labelEntry(doctor, userInfo, p != null ? groupOrNull(doctor.tid, p.groupTid) : null,
                p != null ? p.remark : "");
        entry.addProperty("fkOrderTid", order.tid);
        entry.addProperty("projectType", order.projectType);
        entry.addProperty("serviceState", order.effective > 0 ? 2 : 0);
        if (order.project != null) {
            entry.add("commonProject", order.project.deepCopy());
        }
        JsonArray isRegist = new JsonArray();
        isRegist.add(entry);
        return labelAnswer(isRegist, new JsonArray());
    }

    /** A patient on the label screen: his info, his group (null: ungrouped), the remark, no illness yet. */
    private static JsonObject labelEntry(Store.User doctor, JsonObject userInfo, Group group, String remark) {
        JsonObject entry = new JsonObject();
        entry.add("userInfo", userInfo);
        JsonObject tag = new JsonObject();
        tag.addProperty("tid", group != null ? group.tid : UNGROUPED_TID);
        tag.addProperty("tagName", group != null ? group.name : "\u672a\u5206\u7ec4");
        entry.add("commonTag", tag);
        entry.addProperty("remark", remark);
        entry.add("illnessList", new JsonArray());
        entry.addProperty("fkInviterTid", doctor.tid);
        return entry;
    }

    private static JsonObject labelAnswer(JsonArray isRegist, JsonArray notRegist) {
        JsonObject map = new JsonObject();
        map.add("isRegist", isRegist);
        map.add("notRegist", notRegist);
        JsonObject answer = new JsonObject();
        answer.add("map", map);
        return answer;
    }

    /** labels saved for phones not registered yet: {doctor tid, phone, entry}; {@link #registered} applies them */
    private final List<Object[]> pendingLabels = new ArrayList<Object[]>();

    /** The phone has registered: the labels doctors saved for it make him their patient with them. */
    synchronized void registered(Store.User user) {
        for (Object[] pending : new ArrayList<Object[]>(pendingLabels)) {
            if (!user.phone.equals(pending[1])) {
                continue;
            }
            pendingLabels.remove(pending);
            JsonObject entry = (JsonObject) pending[2];
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("tid", user.tid);
            entry.add("userInfo", userInfo);
            JsonArray isRegist = new JsonArray();
            isRegist.add(entry);
            JsonObject map = new JsonObject();
            map.add("isRegist", isRegist);
            try {
                savePatientLabel(server.store().user((String) pending[0]), map);
            } catch (ApiException e) {
                server.log("label of " + user.phone + " not applied: " + e.getMessage());
            }
        }
    }

    private synchronized void savePatientLabel(Store.User doctor, JsonObject map) throws ApiException {
        if (map.has("notRegist") && map.get("notRegist").isJsonArray()) {
            for (JsonElement e : map.getAsJsonArray("notRegist")) {
                JsonObject entry = e.getAsJsonObject();
                pendingLabels.add(new Object[] {doctor.tid, str(entry.getAsJsonObject("userInfo"), "phone"), entry.deepCopy()});
            }
        }
        JsonArray isRegist = map.has("isRegist") ? map.getAsJsonArray("isRegist") : new JsonArray();
        for (JsonElement e : isRegist) {
            JsonObject entry = e.getAsJsonObject();
            String patientTid = str(entry.getAsJsonObject("userInfo"), "tid");
            Store.User user = server.store().user(patientTid);
            if (user == null) {
                throw new ApiException(ApiException.USER_NOT_FOUND, "no such patient");
            }
            Patient p = findPatient(doctor.tid, patientTid);
            if (p == null) {
                p = new Patient(doctor.tid, patientTid);
                patients.add(p);
            }
            if (entry.has("commonTag") && entry.get("commonTag").isJsonObject()) {
                String groupTid = str(entry.getAsJsonObject("commonTag"), "tid");
                Group g = groupOrNull(doctor.tid, groupTid);
                p.groupTid = g != null ? g.tid : UNGROUPED_TID;
            }
            p.remark = str(entry, "remark");
            if (entry.has("illnessList") && entry.get("illnessList").isJsonArray()) {
                setIllnesses(p, entry.getAsJsonArray("illnessList"));
            }
            int type = entry.has("projectType") && !entry.get("projectType").isJsonNull() ? entry.get("projectType").getAsInt() : -1;
            // type 2: a project's order (its number and the project) that made him the doctor's patient
            if (type == 0 || type == 1 || type == 3 || type == 2 && entry.has("orderNo")) {
                long now = System.currentTimeMillis();
                JsonObject project = type == 2 ? entry.getAsJsonObject("commonProject").deepCopy() : new JsonObject();
                project.addProperty("projectType", String.valueOf(type));
                if (type != 2) {
                    project.addProperty("projectName", type == 3 ? "\u5bb6\u5ead\u533b\u751f\u670d\u52a1" : "\u4e2a\u4eba\u4e13\u75c5\u670d\u52a1");
                }
                JsonObject order = new JsonObject();
                order.addProperty("tid", Store.newTid());
                order.addProperty("orderNo", type == 2 ? str(entry, "orderNo") : String.valueOf(now));
                order.addProperty("fkPatientTid", patientTid);
                order.addProperty("fkDoctorTid", doctor.tid);
                order.addProperty("serviceEffectiveTime", now);
                order.addProperty("serviceExpirateTime", now + YEAR);
                order.add("commonProject", project);
                p.orders.add(order);
            }
            writePatient(p);
            String inviteTid = str(entry, "doctorInviteTid");
            doctorInvites.add(new String[] {inviteTid.length() > 0 ? inviteTid : Store.newTid(), doctor.tid,
                    patientTid, String.valueOf(Math.max(type, 0)), String.valueOf(System.currentTimeMillis()), "0",
                    type == 2 ? str(entry.getAsJsonObject("commonProject"), "tid") : ""});
            writeUser(doctor.tid, user, "0");
            writeUser(patientTid, doctor, "1");
            notifyInvite(doctor, patientTid);
            JsonObject back = new JsonObject();
            back.addProperty("tid", "pb-" + p.bookTid);
            back.addProperty("fk_user_tid", patientTid);
            back.addProperty("fk_contact_tid", doctor.tid);
            back.addProperty("contact_type", "0");
            back.addProperty("del_flag", "0");
            rows().addUserRow(patientTid, "t_address_book_list", back);
        }
    }

    /** The patient's message list shows a doctor's invitation (module 1300, "doctor invites"). */
    private void notifyInvite(Store.User doctor, String patientTid) {
        String text;
        synchronized (doctor.info) {
            text = name(doctor) + "\u9080\u8bf7\u60a8\u6210\u4e3a\u4ed6\u7684\u60a3\u8005";
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("bindSender", doctor.tid);
        fields.addProperty("bindReciver", patientTid);
        fields.addProperty("module", "1300");
        fields.addProperty("content", text);
        fields.addProperty("hint", text);
        try {
            server.part(ChatMethods.class).sendAs(doctor.tid, "notify.messageType.text", fields);
        } catch (ApiException e) {
            server.log("invite of " + patientTid + " not pushed: " + e.getMessage());
        }
    }

    /** Makes the user the doctor's patient as a saved label does (ungrouped, personal service). */
    public void addPatient(String doctorTid, String patientTid) throws ApiException {
        addPatient(doctorTid, patientTid, null, null);
    }

    /** As above; with a project (its info), in that project's service through the order of that number. */
    void addPatient(String doctorTid, String patientTid, JsonObject project, String orderNo) throws ApiException {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("tid", patientTid);
        JsonObject tag = new JsonObject();
        tag.addProperty("tid", UNGROUPED_TID);
        JsonObject entry = new JsonObject();
        entry.add("userInfo", userInfo);
        entry.add("commonTag", tag);
        entry.addProperty("projectType", project == null ? 0 : 2);
        if (project != null) {
            entry.add("commonProject", project);
            entry.addProperty("orderNo", orderNo);
        }
        JsonArray isRegist = new JsonArray();
        isRegist.add(entry);
        JsonObject map = new JsonObject();
        map.add("isRegist", isRegist);
        savePatientLabel(server.store().user(doctorTid), map);
    }

    /** A patient group of the doctor holding the given patients (as made and moved in the app). */
    public synchronized String addGroup(String doctorTid, String name, String... patientTids) throws ApiException {
        String tid = str(insertGroup(doctorTid, name), "tid");
        for (String patientTid : patientTids) {
            Patient p = patientOf(doctorTid, patientTid);
            p.groupTid = tid;
            writePatient(p);
        }
        return tid;
    }

    private void setIllnesses(Patient p, JsonArray list) {
        synchronized (this) {
            for (JsonObject ill : p.ills.values()) {
                ill.addProperty("del_flag", "1");
                rows().addUserRow(p.doctorTid, "t_patient_ill", illRow(p, ill));
            }
            p.ills.clear();
            for (JsonElement e : list) {
                JsonObject in = e.getAsJsonObject();
                String illTid = str(in, "fkIllTid");
                if (illTid.length() == 0) {
                    continue;
                }
                String name = illnessName(p.doctorTid, illTid);
                JsonObject ill = new JsonObject();
                ill.addProperty("tid", Store.newTid());
                ill.addProperty("fkIllTid", illTid);
                ill.addProperty("fkIllStageTid", str(in, "fkIllStageTid"));
                ill.addProperty("illName", name != null ? name : str(in, "illName"));
                ill.addProperty("del_flag", "0");
                p.ills.put(illTid, ill);
                rows().addUserRow(p.doctorTid, "t_patient_ill", illRow(p, ill));
            }
        }
    }

    private static JsonObject illRow(Patient p, JsonObject ill) {
        JsonObject row = new JsonObject();
        row.addProperty("tid", str(ill, "tid"));
        row.addProperty("fk_patient_tid", p.patientTid);
        row.addProperty("fk_doctor_tid", p.doctorTid);
        row.addProperty("fk_ill_tid", str(ill, "fkIllTid"));
        row.addProperty("fk_ill_stage_tid", str(ill, "fkIllStageTid"));
        row.addProperty("ill_name", str(ill, "illName"));
        row.addProperty("data_type", "1");
        row.addProperty("del_flag", str(ill, "del_flag"));
        return row;
    }

    private Patient findPatient(String doctorTid, String patientTid) {
        for (Patient p : patients) {
            if (p.doctorTid.equals(doctorTid) && p.patientTid.equals(patientTid) && "0".equals(p.delFlag)) {
                return p;
            }
        }
        return null;
    }

    private synchronized Patient patientOf(String doctorTid, String patientTid) throws ApiException {
        Patient p = findPatient(doctorTid, patientTid);
        if (p == null) {
            throw new ApiException(ApiException.FAILED, "not your patient");
        }
        return p;
    }

    /** The doctor's patients (all of them, for tests). */
    public synchronized List<String> patientsOf(String doctorTid) {
        List<String> list = new ArrayList<String>();
        for (Patient p : patients) {
            if (p.doctorTid.equals(doctorTid) && "0".equals(p.delFlag)) {
                list.add(p.patientTid);
            }
        }
        return list;
    }

    private synchronized JsonArray groupList(String doctorTid) {
        JsonArray list = new JsonArray();
        List<String> tids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        for (Group g : groupsOf(doctorTid)) {
            tids.add(g.tid);
            names.add(g.name);
        }
        tids.add(UNGROUPED_TID);
        names.add("\u672a\u5206\u7ec4");
        for (int i = 0; i < tids.size(); i++) {
            int count = 0;
            for (Patient p : patients) {
                if (p.doctorTid.equals(doctorTid) && "0".equals(p.delFlag) && p.groupTid.equals(tids.get(i))) {
                    count++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("fkCommonProjectTid", tids.get(i));
            row.addProperty("projectName", names.get(i));
            row.addProperty("patientNum", count);
            list.add(row);
        }
        return list;
    }

    /** Patients of one group (groupTid) or whose name, phone or illness holds the keyword. */
    private synchronized JsonArray patientList(String doctorTid, String groupTid, String keyword) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Patient p : patients) {
            if (!p.doctorTid.equals(doctorTid) || !"0".equals(p.delFlag)
                    || (groupTid != null && !p.groupTid.equals(groupTid))) {
                continue;
            }
            Store.User user = server.store().user(p.patientTid);
            if (user == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            StringBuilder ills = new StringBuilder();
            for (JsonObject ill : p.ills.values()) {
                ills.append(ills.length() > 0 ? "\u3001" : "").append(str(ill, "illName"));
            }
            synchronized (user.info) {
                row.addProperty("tid", user.tid);
                row.addProperty("patientName", name(user));
                row.addProperty("phone", user.phone);
                row.addProperty("avatar", str(user.info, "avatar"));
                row.addProperty("birthday", str(user.info, "birthday"));
                row.addProperty("gender", user.info.has("gender") ? user.info.get("gender").getAsInt() : 2);
                row.addProperty("age", user.info.has("age") ? user.info.get("age").getAsInt() : -1);
            }
            row.addProperty("addressBookId", p.bookTid);
            row.addProperty("illnessName", ills.toString());
            if (keyword != null && !(row.get("patientName").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                    || user.phone.contains(keyword) || ills.toString().toLowerCase(Locale.ROOT).contains(keyword))) {
                continue;
            }
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return a.get("patientName").getAsString().compareToIgnoreCase(b.get("patientName").getAsString());
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(row);
        }
        return list;
    }

    private synchronized JsonObject patientDetails(String doctorTid, String patientTid) throws ApiException {
        Patient p = patientOf(doctorTid, patientTid);
        Store.User user = server.store().user(patientTid);
        JsonObject d = new JsonObject();
        synchronized (user.info) {
            d.addProperty("displayName", name(user));
            d.addProperty("avatar", str(user.info, "avatar"));
            d.addProperty("city", str(user.info, "city"));
            d.addProperty("gender", user.info.has("gender") ? user.info.get("gender").getAsInt() : 2);
            d.addProperty("age", user.info.has("age") ? user.info.get("age").getAsInt() : -1);
        }
        d.addProperty("patientTid", patientTid);
        d.addProperty("phone", user.phone);
        d.addProperty("fkDoctorTid", doctorTid);
        d.addProperty("addressBookTid", p.bookTid);
        d.addProperty("contactRemark", p.remark);
        Group g = groupOrNull(doctorTid, p.groupTid);
        d.addProperty("tagTid", p.groupTid);
        d.addProperty("tagName", g != null ? g.name : "\u672a\u5206\u7ec4");
        JsonArray ills = new JsonArray();
        for (JsonObject ill : p.ills.values()) {
            JsonObject dto = ill.deepCopy();
            dto.addProperty("illnessName", str(ill, "illName"));
            ills.add(dto);
        }
        d.add("patientIllDto", ills);
        JsonArray orders = new JsonArray();
        for (JsonObject o : p.orders) {
            orders.add(o.deepCopy());
        }
        d.add("orderList", orders);
        if (!p.orders.isEmpty()) {
            JsonObject last = p.orders.get(p.orders.size() - 1);
            d.addProperty("fkOrderTid", str(last, "tid"));
            d.addProperty("orderNo", str(last, "orderNo"));
            d.addProperty("projectName", str(last.getAsJsonObject("commonProject"), "projectName"));
        }
        return d;
    }

    // ---- patient groups ----------------------------------------------------------------------

    private List<Group> groupsOf(String doctorTid) {
        List<Group> list = new ArrayList<Group>();
        for (Group g : groups) {
            if (g.doctorTid.equals(doctorTid) && "0".equals(g.delFlag)) {
                list.add(g);
            }
        }
        Collections.sort(list, new Comparator<Group>() {
            public int compare(Group a, Group b) {
                return b.sort - a.sort;
            }
        });
        return list;
    }

    private Group groupOrNull(String doctorTid, String tid) {
        for (Group g : groups) {
            if (g.doctorTid.equals(doctorTid) && g.tid.equals(tid) && "0".equals(g.delFlag)) {
                return g;
            }
        }
        return null;
    }

    private Group group(String doctorTid, String tid) throws ApiException {
        Group g = groupOrNull(doctorTid, tid);
        if (g == null) {
            throw new ApiException(ApiException.FAILED, "\u5206\u7ec4\u4e0d\u5b58\u5728");
        }
        return g;
    }

    private synchronized JsonObject insertGroup(String doctorTid, String name) throws ApiException {
        name = name.trim();
        int top = 0;
        for (Group g : groupsOf(doctorTid)) {
            if (g.name.equals(name)) {
                throw new ApiException(ApiException.FAILED, "\u5206\u7ec4\u540d\u79f0\u5df2\u5b58\u5728");
            }
            top = Math.max(top, g.sort + 1);
        }
        Group g = new Group(doctorTid, name, top);
        groups.add(g);
        writeGroup(g);
        return tagBean(g);
    }

    private static JsonObject tagBean(Group g) {
        JsonObject tag = new JsonObject();
        tag.addProperty("tid", g.tid);
        tag.addProperty("tagName", g.name);
        tag.addProperty("creater", g.doctorTid);
        tag.addProperty("type", "2");
        tag.addProperty("typeCode", "PATIENT_GROUP");
        tag.addProperty("searchSort", g.sort);
        tag.addProperty("delFlag", g.delFlag);
        return tag;
    }

    private void writeGroup(Group g) {
        JsonObject row = new JsonObject();
        row.addProperty("tid", g.tid);
        row.addProperty("type_code", "PATIENT_GROUP");
        row.addProperty("type_name", "\u60a3\u8005\u5206\u7ec4");
        row.addProperty("type", "2");
        row.addProperty("creater", g.doctorTid);
        row.addProperty("tag_name", g.name);
        row.addProperty("search_sort", g.sort);
        row.addProperty("del_flag", g.delFlag);
        rows().addUserRow(g.doctorTid, "t_common_tag", row);
    }

    private void writePatient(Patient p) {
        JsonObject book = new JsonObject();
        book.addProperty("tid", p.bookTid);
        book.addProperty("fk_user_tid", p.doctorTid);
        book.addProperty("fk_contact_tid", p.patientTid);
        book.addProperty("fk_contact_group_tid", p.groupTid);
        book.addProperty("contact_remark", p.remark);
        book.addProperty("contact_type", "1");
        book.addProperty("del_flag", p.delFlag);
        rows().addUserRow(p.doctorTid, "t_address_book_list", book);
    }

    /** The user's row in the owner's t_user_info (user_role "0" patient, "1" doctor). */
    void writeUser(String ownerTid, Store.User user, String role) {
        JsonObject row = new JsonObject();
        synchronized (user.info) {
            row.addProperty("tid", user.tid);
            row.addProperty("display_name", name(user));
            row.addProperty("nickname", str(user.info, "nickname"));
            row.addProperty("name_phoniics", name(user).toLowerCase(Locale.ROOT));
            row.addProperty("avatar", str(user.info, "avatar"));
            row.addProperty("gender", str(user.info, "gender"));
            row.addProperty("age", str(user.info, "age"));
            row.addProperty("phone", user.phone);
            row.addProperty("country_code", str(user.info, "countryCode"));
            row.addProperty("fk_common_tag_tid", str(user.info, "fkCommonTagTid"));
        }
        row.addProperty("user_role", role);
        row.addProperty("del_flag", "0");
        rows().addUserRow(ownerTid, "t_user_info", row);
    }

    static String name(Store.User user) {
        String name = str(user.info, "displayName");
        if (name.length() == 0 || name.equals(user.phone)) {
            String nick = str(user.info, "nickname");
            name = nick.length() > 0 ? nick : name;
        }
        return name.length() > 0 ? name : user.phone;
    }

    static String str(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ---- workmates ---------------------------------------------------------------------------

    /** One side of a workmate relation: the owner's address-book entry for the contact. */
    static final class Workmate {
        final String bookTid = Store.newTid();
        final String ownerTid;
        final String contactTid;
        String delFlag = "0";

        Workmate(String ownerTid, String contactTid) {
            this.ownerTid = ownerTid;
            this.contactTid = contactTid;
        }
    }

    private final List<Workmate> workmates = new ArrayList<Workmate>();
    /** invitations to join the app sent to unregistered phones: {inviter tid, country code, phone, name} */
    private final List<String[]> smsInvites = new ArrayList<String[]>();

    private Workmate workmate(String ownerTid, String contactTid) {
        for (Workmate w : workmates) {
            if (w.ownerTid.equals(ownerTid) && w.contactTid.equals(contactTid) && "0".equals(w.delFlag)) {
                return w;
            }
        }
        return null;
    }

    /** The phone as digits only, without the country code the phone book may hold. */
    static String digits(String phone) {
        String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return d.length() > 11 && d.startsWith("86") ? d.substring(2) : d;
    }

    private void addWorkmateMethods(MethodRegistry r) {
        r.add("ucenter.doctor.doctorFindColleagueDetail", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                // by id (a scanned card, a project's doctor) or by phone (search, phone book)
                Store.User user = call.has("doctorId") ? server.store().user(call.str("doctorId"))
                        : server.store().userByPhone(digits(call.required("doctorPhone")));
                if (user == null) {
                    return null;
                }
                JsonObject friend;
                synchronized (user.info) {
                    friend = user.info.deepCopy();
                }
                friend.addProperty("fkUserInfoTid", user.tid);
                synchronized (ContactsMethods.this) {
                    friend.addProperty("addressBookType", workmate(me.tid, user.tid) != null ? 1 : 0);
                }
                return friend;
            }
        });
        r.add("ucenter.addressBookList.doctorInviteDoctor", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                String phone = digits(call.required("doctorPhone"));
                Store.User user = server.store().userByPhone(phone);
                synchronized (ContactsMethods.this) {
                    if (user == null || role(user) != 1) {
                        smsInvites.add(new String[] {me.tid, call.str("countryCode"), phone, call.str("displayName")});
                        return null;
                    }
                    if (user.tid.equals(me.tid)) {
                        throw new ApiException(ApiException.FAILED, "\u4e0d\u80fd\u6dfb\u52a0\u81ea\u5df1");
                    }
                    if (workmate(me.tid, user.tid) != null) {
                        throw new ApiException(ApiException.FAILED, "\u5bf9\u65b9\u5df2\u662f\u60a8\u7684\u540c\u4e8b");
                    }
                    addWorkmate(me, user);
                    if (workmate(user.tid, me.tid) == null) {
                        addWorkmate(user, me);
                    }
                }
                return null;
            }
        });
        r.add("ucenter.addressBookList.removeContact", new Handler() {
            public Object handle(Call call) throws ApiException {
                String ownerTid = call.requireUser().tid;
                String bookTid = call.required("tid");
                synchronized (ContactsMethods.this) {
                    for (Workmate w : workmates) {
                        if (w.ownerTid.equals(ownerTid) && w.bookTid.equals(bookTid) && "0".equals(w.delFlag)) {
                            w.delFlag = "1";
                            writeWorkmate(w);
                            return null;
                        }
                    }
                }
                throw new ApiException(ApiException.FAILED, "\u8054\u7cfb\u4eba\u4e0d\u5b58\u5728");
            }
        });
        r.add("ucenter.addressBookList.marchUserPhoneBookList", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                JsonArray answer = new JsonArray();
                for (JsonElement e : JsonParser.parseString(call.required("bookList")).getAsJsonArray()) {
                    JsonObject in = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("tid", Store.newTid());
                    row.addProperty("fkUserInfoTid", me.tid);
                    row.addProperty("contactPhone", str(in, "contactPhone"));
                    row.addProperty("contactUserName", str(in, "contactUserName"));
                    Store.User user = server.store().userByPhone(digits(str(in, "contactPhone")));
                    row.addProperty("registFlag", user != null ? 1 : 0);
                    row.addProperty("userRole", user != null ? role(user) : -1);
                    if (user != null) {
                        row.addProperty("contactUserTid", user.tid);
                    }
                    answer.add(row);
                }
                return answer;
            }
        });
    }

    static int role(Store.User user) {
        synchronized (user.info) {
            return user.info.has("userRole") ? user.info.get("userRole").getAsInt() : 0;
        }
    }

    private void addWorkmate(Store.User owner, Store.User contact) {
        Workmate w = new Workmate(owner.tid, contact.tid);
        workmates.add(w);
        writeUser(owner.tid, contact, "1");
        writeWorkmate(w);
    }

    private void writeWorkmate(Workmate w) {
        JsonObject book = new JsonObject();
        book.addProperty("tid", w.bookTid);
        book.addProperty("fk_user_tid", w.ownerTid);
        book.addProperty("fk_contact_tid", w.contactTid);
        book.addProperty("contact_type", "0");
        book.addProperty("del_flag", w.delFlag);
        rows().addUserRow(w.ownerTid, "t_address_book_list", book);
    }

    /** Makes two doctors workmates of each other, as an accepted doctorInviteDoctor does. */
    public synchronized void addWorkmates(String doctorTid, String otherTid) {
        Store.User a = server.store().user(doctorTid);
        Store.User b = server.store().user(otherTid);
        if (workmate(a.tid, b.tid) == null) {
            addWorkmate(a, b);
        }
        if (workmate(b.tid, a.tid) == null) {
            addWorkmate(b, a);
        }
    }

    /** Invitations to join the app sent to phones without an account: {inviter, cc, phone, name}. */
    public synchronized List<String[]> smsInvites() {
        return new ArrayList<String[]>(smsInvites);
    }

    // ---- talk groups -------------------------------------------------------------------------

    static final class Member {
        final String tid = Store.newTid();
        final String userTid;
        final long created = System.currentTimeMillis();
        String isAdmin = "0";
        String isTop = "0";
        String isNotDisturbing = "0";
        String delFlag = "0";

        Member(String userTid) {
            this.userTid = userTid;
        }
    }

    static final class TalkGroup {
        final String tid = Store.newTid();
        final String creator;
        final String tagTid;
        final int groupNo;
        String name;
        String humanNaming = "0";
        String isBanned = "0";
        String delFlag = "0";
        final Map<String, Member> members = new LinkedHashMap<String, Member>();

        TalkGroup(String creator, String tagTid, int groupNo) {
            this.creator = creator;
            this.tagTid = tagTid;
            this.groupNo = groupNo;
        }
    }

    /** discussion themes: {tid, creator, name} */
    private final List<String[]> themes = new ArrayList<String[]>();
    private final List<TalkGroup> talkGroups = new ArrayList<TalkGroup>();
    /** requests to join a group (unsolicitedApplication) */
    private final List<Invite> applications = new ArrayList<Invite>();

    /**
     * A talk-group record: the inviter asks the invited into the group (a request to join: the
     * applicant asks himself in, agreed on his side). The invited joins once he and the group's
     * creator have agreed (status 1); each side may delete it from his list.
     */
    static final class Invite {
        final String tid = Store.newTid();
        final String groupTid;
        final String inviterTid;
        final String invitedTid;
        final long time = System.currentTimeMillis();
        int createrStatus;
        int invitedStatus;
        final List<String> deletedBy = new ArrayList<String>();

        Invite(String groupTid, String inviterTid, String invitedTid) {
            this.groupTid = groupTid;
            this.inviterTid = inviterTid;
            this.invitedTid = invitedTid;
        }
    }

    private String[] theme(String tid) {
        for (String[] t : themes) {
            if (t[0].equals(tid)) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject themeBean(String[] t) {
        JsonObject tag = new JsonObject();
        tag.addProperty("tid", t[0]);
        tag.addProperty("creater", t[1]);
        tag.addProperty("tagName", t[2]);
        tag.addProperty("typeCode", "DISCUSSION_GROUP");
        tag.addProperty("type", "4");
        tag.addProperty("searchSort", 0);
        tag.addProperty("delFlag", "0");
        return tag;
    }

    private TalkGroup talkGroup(String tid) throws ApiException {
        for (TalkGroup g : talkGroups) {
            if (g.tid.equals(tid) && "0".equals(g.delFlag)) {
                return g;
            }
        }
        throw new ApiException(ApiException.FAILED, "\u8ba8\u8bba\u7ec4\u4e0d\u5b58\u5728");
    }

    private static Member member(TalkGroup g, String userTid) {
        Member m = g.members.get(userTid);
        return m != null && "0".equals(m.delFlag) ? m : null;
    }

    private void addTalkGroupMethods(MethodRegistry r) {
        r.add("common.commonTag.findDiscussionGroupList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                JsonArray list = new JsonArray();
                synchronized (ContactsMethods.this) {
                    for (String[] t : themes) {
                        if (t[1].equals(me)) {
                            list.add(themeBean(t));
                        }
                    }
                }
                return list;
            }
        });
        r.add("common.commonTag.insertDiscussionGroup", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                String name = call.str("tagName").trim();
                if (name.length() == 0) {
                    throw new ApiException(ApiException.LESS_PARAMS, "\u8bf7\u8f93\u5165\u4e3b\u9898");
                }
                synchronized (ContactsMethods.this) {
                    String[] t = {Store.newTid(), me, name};
                    themes.add(t);
                    return themeBean(t);
                }
            }
        });
        r.add("ucenter.userGroupRop.addGroup", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                synchronized (ContactsMethods.this) {
                    if (theme(call.required("tagId")) == null) {
                        throw new ApiException(ApiException.FAILED, "\u4e3b\u9898\u4e0d\u5b58\u5728");
                    }
                    TalkGroup g = new TalkGroup(me.tid, call.str("tagId"), 1000 + talkGroups.size());
                    Member creator = new Member(me.tid);
                    creator.isAdmin = "1";
                    g.members.put(me.tid, creator);
                    addMembers(g, call);
                    talkGroups.add(g);
                    writeTalkGroup(g);
                    return groupBean(g);
                }
            }
        });
        r.add("ucenter.userGroupMemberRop.memberManager", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (ContactsMethods.this) {
                    TalkGroup g = talkGroup(call.required("tid"));
                    if (member(g, me) == null) {
                        throw new ApiException(ApiException.FAILED, "\u60a8\u4e0d\u5728\u8be5\u8ba8\u8bba\u7ec4\u4e2d");
                    }
                    if ("1".equals(call.str("optionType"))) {
                        if (!g.creator.equals(me)) {
                            throw new ApiException(ApiException.FAILED, "\u53ea\u6709\u521b\u5efa\u8005\u53ef\u4ee5\u79fb\u9664\u6210\u5458");
                        }
                        for (String tid : ids(call, "doctorIds", "patientIds")) {
                            Member m = member(g, tid);
                            if (m != null && !tid.equals(g.creator)) {
                                m.delFlag = "1";
                            }
                        }
                    } else {
                        addMembers(g, call);
                    }
                    rename(g);
                    writeTalkGroup(g);
                    return groupBean(g);
                }
            }
        });
        r.add("ucenter.userGroupRop.groupManager", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (ContactsMethods.this) {
                    TalkGroup g = talkGroup(call.required("tid"));
                    if (!g.creator.equals(me)) {
                        throw new ApiException(ApiException.FAILED, "\u53ea\u6709\u521b\u5efa\u8005\u53ef\u4ee5\u7ba1\u7406\u8ba8\u8bba\u7ec4");
                    }
                    String option = call.required("optionType");
                    if ("2".equals(option)) {
                        g.delFlag = "1";
                    } else {
                        g.isBanned = "1".equals(option) ? "1" : "0";
                    }
                    writeTalkGroup(g);
                }
                return null;
            }
        });
        r.add("ucenter.userGroupMemberRop.groupSetting", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (ContactsMethods.this) {
                    TalkGroup g = talkGroup(call.required("groupId"));
                    Member m = member(g, me);
                    if (m == null || !me.equals(call.required("userId"))) {
                        throw new ApiException(ApiException.FAILED, "\u60a8\u4e0d\u5728\u8be5\u8ba8\u8bba\u7ec4\u4e2d");
                    }
                    if (call.has("isTop")) {
                        m.isTop = call.str("isTop");
                    }
                    if (call.has("isNotDisturbing")) {
                        m.isNotDisturbing = call.str("isNotDisturbing");
                    }
                    if ("1".equals(call.str("delFlag"))) {
                        if (g.creator.equals(me)) {
                            throw new ApiException(ApiException.FAILED, "\u521b\u5efa\u8005\u8bf7\u89e3\u6563\u8ba8\u8bba\u7ec4");
                        }
                        m.delFlag = "1";
                        rename(g);
                    }
                    writeTalkGroup(g);
                }
                return null;
            }
        });
        r.add("ucenter.userGroupRop.modifyName", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                String name = call.required("groupName").trim();
                synchronized (ContactsMethods.this) {
                    TalkGroup g = talkGroup(call.required("tid"));
                    if (member(g, me) == null) {
                        throw new ApiException(ApiException.FAILED, "\u60a8\u4e0d\u5728\u8be5\u8ba8\u8bba\u7ec4\u4e2d");
                    }
                    g.name = name;
                    g.humanNaming = "1";
                    writeTalkGroup(g);
                }
                return null;
            }
        });
        r.add("ucenter.userGroup.discussionGroupSearch", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String key = call.str("groupName").toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                synchronized (ContactsMethods.this) {
                    for (TalkGroup g : talkGroups) {
                        String[] t = theme(g.tagTid);
                        if ("0".equals(g.delFlag) && (g.name.toLowerCase(Locale.ROOT).contains(key)
                                || (t != null && t[2].toLowerCase(Locale.ROOT).contains(key)))) {
                            Store.User creator = server.store().user(g.creator);
                            JsonObject row = new JsonObject();
                            row.addProperty("tid", g.tid);
                            row.addProperty("groupName", g.name);
                            row.addProperty("groupNo", String.valueOf(g.groupNo));
                            row.addProperty("creator", g.creator);
                            row.addProperty("tagName", t != null ? t[2] : "");
                            row.addProperty("crewCount", count(g));
                            if (creator != null) {
                                synchronized (creator.info) {
                                    row.addProperty("displayName", name(creator));
                                    row.addProperty("hospital", str(creator.info, "hospital"));
                                    row.addProperty("avatar", str(creator.info, "avatar"));
                                }
                            }
                            list.add(row);
                        }
                    }
                }
                return list;
            }
        });
        r.add("ucenter.userGroupRop.unsolicitedApplication", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (ContactsMethods.this) {
                    TalkGroup g = talkGroup(call.required("tUserGroupTid"));
                    if (member(g, me) != null) {
                        throw new ApiException(ApiException.FAILED, "\u60a8\u5df2\u5728\u8be5\u8ba8\u8bba\u7ec4\u4e2d");
                    }
                    Invite application = new Invite(g.tid, me, me);
                    application.invitedStatus = 1;
                    applications.add(application);
                }
                return null;
            }
        });
        r.add("ucenter.userGroupRop.getAllMembers", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (ContactsMethods.this) {
                    return sharedGroup(call.required("userGroupShareId"));
                }
            }
        });
        r.add("ucenter.userGroupShare.userGroupShare", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User me = call.requireUser();
                synchronized (ContactsMethods.this) {
                    TalkGroup g = talkGroup(call.required("tUserGroupTid"));
                    if (member(g, me.tid) == null) {
                        throw new ApiException(ApiException.FAILED, "\u60a8\u4e0d\u5728\u8be5\u8ba8\u8bba\u7ec4\u4e2d");
                    }
                    String tid = Store.newTid();
                    long expire = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
                    shares.put(tid, new String[] {g.tid, me.tid, String.valueOf(expire)});
                    String link = server.part(QrMethods.class).shortLink(
                            server.baseUrl() + "regist/?qrcodeType=1&userGroupShareId=" + tid);
                    JsonObject share = new JsonObject();
                    share.addProperty("tid", tid);
                    share.addProperty("tUserGroupTid", g.tid);
                    share.addProperty("sharer", me.tid);
                    share.addProperty("shareGroupUrl", server.baseUrl() + "h5/qr/" + link.substring(link.lastIndexOf('/') + 1) + ".png");
                    share.addProperty("shareGroupUrlValue", link);
                    share.addProperty("expireTime", expire);
                    synchronized (me.info) {
                        share.addProperty("displayName", name(me));
                        share.addProperty("avatar", str(me.info, "avatar"));
                        share.addProperty("hospital", str(me.info, "hospital"));
                        share.addProperty("fkCommonTagTid", str(me.info, "fkCommonTagTid"));
                    }
                    return share;
                }
            }
        });
    }

    /** share tid -> {group tid, sharer tid, expiry} */
    private final Map<String, String[]> shares = new LinkedHashMap<String, String[]>();

    /** What a scanned group card shows: the group and its members (TalkGroupInfoBean). */
    private JsonObject sharedGroup(String shareTid) throws ApiException {
        String[] share = shares.get(shareTid);
        if (share == null || Long.parseLong(share[2]) < System.currentTimeMillis()) {
            throw new ApiException("2159", "\u8be5\u4e8c\u7ef4\u7801\u5df2\u5931\u6548");
        }
        TalkGroup g = talkGroup(share[0]);
        JsonObject info = groupBean(g);
        info.addProperty("humanNamingFlag", Integer.parseInt(g.humanNaming));
        String[] t = theme(g.tagTid);
        info.addProperty("contents", t != null ? t[2] : "");
        return info;
    }

    private static List<String> ids(Call call, String... names) {
        List<String> ids = new ArrayList<String>();
        for (String name : names) {
            if (call.has(name)) {
                for (JsonElement e : JsonParser.parseString(call.str(name)).getAsJsonArray()) {
                    ids.add(e.getAsString());
                }
            }
        }
        return ids;
    }

    private void addMembers(TalkGroup g, Call call) throws ApiException {
        for (String tid : ids(call, "doctorIds", "patientIds")) {
            if (server.store().user(tid) == null) {
                throw new ApiException(ApiException.USER_NOT_FOUND, "no such user");
            }
            if (member(g, tid) == null) {
                g.members.put(tid, new Member(tid));
            }
        }
        rename(g);
    }

    /** A group nobody named is called after its first members. */
    private void rename(TalkGroup g) {
        if ("1".equals(g.humanNaming)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Member m : g.members.values()) {
            Store.User u = server.store().user(m.userTid);
            if ("0".equals(m.delFlag) && u != null && n++ < 3) {
                sb.append(sb.length() > 0 ? "\u3001" : "").append(name(u));
            }
        }
        g.name = sb.toString();
    }

    private static int count(TalkGroup g) {
        int n = 0;
        for (Member m : g.members.values()) {
            if ("0".equals(m.delFlag)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject groupBean(TalkGroup g) {
        JsonObject bean = new JsonObject();
        bean.addProperty("tid", g.tid);
        bean.addProperty("creator", g.creator);
        bean.addProperty("groupName", g.name);
        bean.addProperty("groupNo", g.groupNo);
        bean.addProperty("tUserGroupTagTid", g.tagTid);
        bean.addProperty("userCnt", count(g));
        bean.addProperty("isBanned", Integer.parseInt(g.isBanned));
        bean.addProperty("delFlag", Integer.parseInt(g.delFlag));
        JsonArray members = new JsonArray();
        for (Member m : g.members.values()) {
            Store.User u = server.store().user(m.userTid);
            if (!"0".equals(m.delFlag) || u == null) {
                continue;
            }
            JsonObject mb = new JsonObject();
            mb.addProperty("tid", m.tid);
            mb.addProperty("groupId", g.tid);
            mb.addProperty("userId", m.userTid);
            mb.addProperty("isAdmin", Integer.parseInt(m.isAdmin));
            mb.addProperty("isTop", Integer.parseInt(m.isTop));
            mb.addProperty("isNotDisturbing", Integer.parseInt(m.isNotDisturbing));
            synchronized (u.info) {
                mb.add("userInfo", u.info.deepCopy());
            }
            members.add(mb);
        }
        bean.add("userGroupMemberDtoList", members);
        return bean;
    }

    /** The group's rows in the address book of everyone who is or was in it. */
    private void writeTalkGroup(TalkGroup g) {
        String[] t = theme(g.tagTid);
        for (Member owner : g.members.values()) {
            String ownerTid = owner.userTid;
            JsonObject group = new JsonObject();
            group.addProperty("tid", g.tid);
            group.addProperty("fk_user_group_tag_tid", g.tagTid);
            group.addProperty("creator", g.creator);
            group.addProperty("group_name", g.name);
            group.addProperty("group_no", String.valueOf(g.groupNo));
            group.addProperty("humanNamingFlag", g.humanNaming);
            group.addProperty("is_banned", g.isBanned);
            group.addProperty("user_cnt", String.valueOf(count(g)));
            group.addProperty("del_flag", g.delFlag);
            rows().addUserRow(ownerTid, "t_user_group", group);
            JsonObject book = new JsonObject();
            book.addProperty("tid", "tg-" + g.tid + "-" + ownerTid);
            book.addProperty("fk_user_tid", ownerTid);
            book.addProperty("fk_contact_tid", g.tid);
            book.addProperty("contact_type", "2");
            book.addProperty("del_flag", "0".equals(g.delFlag) ? owner.delFlag : "1");
            rows().addUserRow(ownerTid, "t_address_book_list", book);
            if (t != null) {
                JsonObject tag = new JsonObject();
                tag.addProperty("tid", t[0]);
                tag.addProperty("creater", t[1]);
                tag.addProperty("tag_name", t[2]);
                tag.addProperty("type_code", "DISCUSSION_GROUP");
                tag.addProperty("type", "4");
                tag.addProperty("search_sort", 0);
                tag.addProperty("del_flag", "0");
                rows().addUserRow(ownerTid, "t_common_tag", tag);
            }
            for (Member m : g.members.values()) {
                Store.User u = server.store().user(m.userTid);
                if (u == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("tid", m.tid);
                row.addProperty("group_id", g.tid);
                row.addProperty("user_id", m.userTid);
                row.addProperty("is_admin", m.isAdmin);
                row.addProperty("is_banned", g.isBanned);
                row.addProperty("is_top", m.isTop);
                row.addProperty("is_not_disturbing", m.isNotDisturbing);
                row.addProperty("del_flag", m.delFlag);
                row.addProperty("create_time", String.valueOf(m.created));
                rows().addUserRow(ownerTid, "t_user_group_member", row);
                if (!m.userTid.equals(ownerTid)) {
                    writeUser(ownerTid, u, String.valueOf(role(u)));
                }
            }
        }
    }

    /** A talk group of the creator on a new theme with the given members, named as in the app. */
    public synchronized String addTalkGroup(String creatorTid, String theme, String name, String... memberTids) {
        String[] t = {Store.newTid(), creatorTid, theme};
        themes.add(t);
        TalkGroup g = new TalkGroup(creatorTid, t[0], 1000 + talkGroups.size());
        Member creator = new Member(creatorTid);
        creator.isAdmin = "1";
        g.members.put(creatorTid, creator);
        for (String tid : memberTids) {
            g.members.put(tid, new Member(tid));
        }
        g.name = name;
        g.humanNaming = "1";
        talkGroups.add(g);
        writeTalkGroup(g);
        return g.tid;
    }

    /** Requests to join talk groups: {group tid, user tid}. */
    public synchronized List<String[]> applications() {
        List<String[]> list = new ArrayList<String[]>();
        for (Invite i : applications) {
            list.add(new String[] {i.groupTid, i.invitedTid});
        }
        return list;
    }

    /** The records that wait for the creator's answer in his groups (the application list's count). */
    public synchronized int openApplications(String creatorTid) {
        int n = 0;
        for (Invite i : applications) {
            TalkGroup g = findTalkGroup(i.groupTid);
            n += g != null && g.creator.equals(creatorTid) && i.createrStatus == 0 && !i.deletedBy.contains(creatorTid) ? 1 : 0;
        }
        return n;
    }

    private TalkGroup findTalkGroup(String tid) {
        for (TalkGroup g : talkGroups) {
            if (g.tid.equals(tid)) {
                return g;
            }
        }
        return null;
    }

    /**
     * ucenter.userGroupInviteRop.getAllInvitedRecords {pageNo, pageSize}: the records of the
     * caller's groups and those inviting him (not his own requests), newest first
     * (DoctorInvitedRecordsBean); deleteInvitedRecord {tid}: off the caller's list;
     * replyByCreator / replyByInvited {tid, optionType 0 agree}: the creator's or the invited's
     * answer.
     */
    private void addInviteRecordMethods(MethodRegistry r) {
        r.add("ucenter.userGroupInviteRop.getAllInvitedRecords", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                List<JsonObject> rows = new ArrayList<JsonObject>();
                synchronized (ContactsMethods.this) {
                    for (int k = applications.size() - 1; k >= 0; k--) {
                        Invite i = applications.get(k);
                        TalkGroup g = findTalkGroup(i.groupTid);
                        if (g != null && !i.deletedBy.contains(me) && (g.creator.equals(me)
                                || (i.invitedTid.equals(me) && !i.inviterTid.equals(me)))) {
                            rows.add(inviteRow(i, g));
                        }
                    }
                }
                return Reply.pageOf(rows, call);
            }
        });
        r.add("ucenter.userGroupInviteRop.deleteInvitedRecord", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (ContactsMethods.this) {
                    Invite i = invite(call.required("tid"));
                    if (!i.invitedTid.equals(me) && !talkGroup(i.groupTid).creator.equals(me)) {
                        throw new ApiException(ApiException.FAILED, "no such record");
                    }
                    i.deletedBy.add(me);
                }
                return null;
            }
        });
        Handler reply = new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                boolean byCreator = call.method.endsWith("replyByCreator");
                int answer = "0".equals(call.required("optionType")) ? 1 : 2;
                synchronized (ContactsMethods.this) {
                    Invite i = invite(call.required("tid"));
                    TalkGroup g = talkGroup(i.groupTid);
                    if (!(byCreator ? g.creator : i.invitedTid).equals(me)) {
                        throw new ApiException(ApiException.FAILED, "no such record");
                    }
                    if (byCreator) {
                        i.createrStatus = answer;
                    } else {
                        i.invitedStatus = answer;
                    }
                    if (i.createrStatus == 1 && i.invitedStatus == 1 && member(g, i.invitedTid) == null) {
                        g.members.put(i.invitedTid, new Member(i.invitedTid));
                        rename(g);
                        writeTalkGroup(g);
                    }
                }
                return null;
            }
        };
        r.add("ucenter.userGroupInviteRop.replyByCreator", reply);
        r.add("ucenter.userGroupInviteRop.replyByInvited", reply);
    }

    private Invite invite(String tid) throws ApiException {
        for (Invite i : applications) {
            if (i.tid.equals(tid)) {
                return i;
            }
        }
        throw new ApiException(ApiException.FAILED, "no such record");
    }

    /** A record as the application list shows it, with the inviter's details. */
    private JsonObject inviteRow(Invite i, TalkGroup g) {
        JsonObject row = new JsonObject();
        row.addProperty("tid", i.tid);
        row.addProperty("tUserGroupTid", g.tid);
        row.addProperty("groupName", g.name);
        row.addProperty("creatorId", g.creator);
        row.addProperty("createrStatus", i.createrStatus);
        row.addProperty("invitedId", i.invitedTid);
        row.addProperty("invitedStatus", i.invitedStatus);
        row.addProperty("inviterId", i.inviterTid);
        row.addProperty("createTime", i.time);
        Store.User inviter = server.store().user(i.inviterTid);
        if (inviter != null) {
            row.addProperty("inviterUserRole", role(inviter));
            synchronized (inviter.info) {
                row.addProperty("inviterDisplayName", name(inviter));
                row.addProperty("inviterAvatar", str(inviter.info, "avatar"));
                row.addProperty("inviterHospital", str(inviter.info, "hospital"));
                row.addProperty("inviterCity", str(inviter.info, "city"));
                String gender = str(inviter.info, "gender");
                row.addProperty("inviterGender", gender.matches("\\d+") ? Integer.parseInt(gender) : -1);
                String age = str(inviter.info, "age");
                if (age.matches("\\d+")) {
                    row.addProperty("inviterAge", Integer.parseInt(age));
                }
            }
        }
        return row;
    }

    // ---- finding doctors (patients) ----------------------------------------------------------

    /** invites of a doctor to a patient: {tid, doctor tid, patient tid, project type, time, status (0 open, 2 ignored)[, project tid]} */
    private final List<String[]> doctorInvites = new ArrayList<String[]>();
    /** the doctors who applied to be recommended to patients, in the order they applied */
    private final List<String> recommended = new ArrayList<String>();

    /** The doctor applied to be recommended (as ucenter.serviceApplyDoctors.doctorApply keeps it). */
    public synchronized void recommend(String doctorTid) {
        if (!recommended.contains(doctorTid)) {
            recommended.add(doctorTid);
        }
    }
    /** requests for help finding a doctor: the caller's fields */
    private final List<JsonObject> findRequests = new ArrayList<JsonObject>();

    private void addFindDoctorMethods(MethodRegistry r) {
        r.add("order.order.getContactDoctorList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                JsonArray list = new JsonArray();
                synchronized (ContactsMethods.this) {
                    for (Patient p : patients) {
                        Store.User doctor = server.store().user(p.doctorTid);
                        if (!p.patientTid.equals(me) || !"0".equals(p.delFlag) || doctor == null) {
                            continue;
                        }
                        JsonObject row = p.orders.isEmpty() ? new JsonObject() : p.orders.get(p.orders.size() - 1).deepCopy();
                        row.addProperty("fkDoctorTid", p.doctorTid);
                        row.addProperty("fkPatientTid", me);
                        if (row.has("commonProject")) {
                            row.addProperty("projectType", 1);
                        }
                        synchronized (doctor.info) {
                            row.add("doctor", doctor.info.deepCopy());
                        }
                        list.add(row);
                    }
                }
                return list;
            }
        });
        r.add("ucenter.serviceApplyDoctors.doctorApply", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                if (role(doctor) != 1 || !doctor.tid.equals(call.required("fkDoctorTid"))) {
                    // "Only a doctor can apply, for himself"
                    throw new ApiException("2130", "\u53ea\u6709\u533b\u751f\u672c\u4eba\u53ef\u4ee5\u7533\u8bf7");
                }
                synchronized (ContactsMethods.this) {
                    if (recommended.contains(doctor.tid)) {
                        // "You have applied already"
                        throw new ApiException("2131", "\u60a8\u5df2\u7ecf\u7533\u8bf7\u8fc7\u4e86");
                    }
                    recommended.add(doctor.tid);
                }
                return null;
            }
        });
        r.add("ucenter.serviceApplyDoctors.findDoctorList", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                List<JsonObject> doctors = new ArrayList<JsonObject>();
                synchronized (ContactsMethods.this) {
                    for (String tid : recommended) {
                        Store.User u = server.store().user(tid);
                        synchronized (u.info) {
                            doctors.add(u.info.deepCopy());
                        }
                    }
                }
                Collections.sort(doctors, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return str(a, "phone").compareTo(str(b, "phone"));
                    }
                });
                return page(doctors, call);
            }
        });
        r.add("order.order.doctorInvitation", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                String tid = call.required("fkDoctorInviteTid");
                synchronized (ContactsMethods.this) {
                    for (String[] inv : doctorInvites) {
                        if (inv[0].equals(tid) && inv[2].equals(me)) {
                            inv[5] = call.required("inviteStatus");
                            return null;
                        }
                    }
                }
                throw new ApiException(ApiException.FAILED, "no such invitation");
            }
        });
        r.add("ucenter.doctor.patientsFindDoctor", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                Store.User doctor;
                if (call.has("userInfoEntity")) {
                    // the search for a doctor's account: by his account (his phone); an unknown one finds no data
                    doctor = server.store().userByPhone(str(JsonParser.parseString(call.str("userInfoEntity"))
                            .getAsJsonObject(), "userAccount"));
                    if (doctor == null || role(doctor) != 1) {
                        return null;
                    }
                } else {
                    doctor = server.store().user(call.required("fkUserInfoTid"));
                }
                if (doctor == null || role(doctor) != 1) {
                    throw new ApiException(ApiException.USER_NOT_FOUND, "\u533b\u751f\u4e0d\u5b58\u5728");
                }
                JsonObject info;
                synchronized (doctor.info) {
                    info = doctor.info.deepCopy();
                }
                info.addProperty("fkUserInfoTid", doctor.tid);
                int state = 0;
                synchronized (ContactsMethods.this) {
                    Patient p = findPatient(doctor.tid, me);
                    if (p != null && !p.orders.isEmpty()) {
                        JsonArray orders = new JsonArray();
                        long now = System.currentTimeMillis();
                        state = 3;
                        for (JsonObject o : p.orders) {
                            orders.add(o.deepCopy());
                            if (o.get("serviceExpirateTime").getAsLong() > now) {
                                state = 2;
                            }
                        }
                        info.add("orderList", orders);
                        info.add("order", p.orders.get(p.orders.size() - 1).deepCopy());
                        // the kind of his last service with the doctor
                        info.addProperty("projectType",
                                str(info.getAsJsonObject("order").getAsJsonObject("commonProject"), "projectType"));
                    }
                }
                info.addProperty("serviceState", state);
                return info;
            }
        });
        r.add("ucenter.doctorInvite.invitePtBuySrv", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                String patientTid = call.required("fkInvitedTid");
                synchronized (ContactsMethods.this) {
                    patientOf(me, patientTid);
                    String tid = Store.newTid();
                    doctorInvites.add(new String[] {tid, me, patientTid, call.str("projectType"),
                            String.valueOf(System.currentTimeMillis()), "0"});
                    JsonObject answer = new JsonObject();
                    answer.addProperty("DOCTOR_INVITE_TID", tid);
                    return answer;
                }
            }
        });
        r.add("ucenter.doctorInvite.findList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                List<JsonObject> list = new ArrayList<JsonObject>();
                synchronized (ContactsMethods.this) {
                    for (int i = doctorInvites.size() - 1; i >= 0; i--) {
                        String[] inv = doctorInvites.get(i);
                        Store.User doctor = server.store().user(inv[1]);
                        if (!inv[2].equals(me) || doctor == null) {
                            continue;
                        }
                        JsonObject row = new JsonObject();
                        row.addProperty("doctorInviteTid", inv[0]);
                        row.addProperty("fkInviterTid", inv[1]);
                        row.addProperty("fkInvitedTid", inv[2]);
                        row.addProperty("fkUserInfoTid", inv[1]);
                        row.addProperty("projectType", inv[3].length() > 0 ? Integer.parseInt(inv[3]) : 0);
                        row.addProperty("inviteStatus", Integer.parseInt(inv[5]));
                        row.addProperty("inviteType", 1);
                        if (inv.length > 6 && inv[6].length() > 0) {
                            row.addProperty("fkCommonProjectTid", inv[6]);
                        }
                        row.addProperty("createTime", Long.parseLong(inv[4]));
                        synchronized (doctor.info) {
                            row.add("doctorDto", doctor.info.deepCopy());
                        }
                        row.getAsJsonObject("doctorDto").addProperty("fkUserInfoTid", inv[1]);
                        list.add(row);
                    }
                }
                return page(list, call);
            }
        });
        r.add("ucenter.recommendDoctor.findDoctorForService", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                if (!call.has("illnessName") && !call.has("doctorName") && !call.has("illDesc")) {
                    throw new ApiException(ApiException.LESS_PARAMS, "\u8bf7\u586b\u5199\u5c31\u533b\u9700\u6c42");
                }
                synchronized (ContactsMethods.this) {
                    findRequests.add(call.param.deepCopy());
                }
                return null;
            }
        });
        r.add("ucenter.addressBookList.getAllContactDoctorInService", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                List<String> doctors = new ArrayList<String>();
                long now = System.currentTimeMillis();
                synchronized (ContactsMethods.this) {
                    for (Patient p : patients) {
                        if (!p.patientTid.equals(me) || !"0".equals(p.delFlag)) {
                            continue;
                        }
                        for (JsonObject o : p.orders) {
                            if (o.get("serviceExpirateTime").getAsLong() > now && !doctors.contains(p.doctorTid)) {
                                doctors.add(p.doctorTid);
                            }
                        }
                    }
                }
                // and the doctors of the services the patient ordered and is in
                for (JsonElement e : server.part(ServiceMethods.class).services(me, true, true)) {
                    String doctor = e.getAsJsonObject().get("userInfoId").getAsString();
                    if (!doctors.contains(doctor)) {
                        doctors.add(doctor);
                    }
                }
                JsonArray list = new JsonArray();
                for (String tid : doctors) {
                    Store.User doctor = server.store().user(tid);
                    synchronized (doctor.info) {
                        list.add(doctor.info.deepCopy());
                    }
                }
                return list;
            }
        });
        r.add("order.order.findServiceCount", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                String doctor = call.required("fkDoctorTid");
                int count = 0;
                long now = System.currentTimeMillis();
                synchronized (ContactsMethods.this) {
                    Patient p = findPatient(doctor, me);
                    for (JsonObject o : p != null ? p.orders : new ArrayList<JsonObject>()) {
                        count += o.get("serviceExpirateTime").getAsLong() > now ? 1 : 0;
                    }
                }
                // and his ordered services with the doctor (a project's is one of the above, written as he joined)
                for (JsonElement e : server.part(ServiceMethods.class).services(me, true, true)) {
                    JsonObject s = e.getAsJsonObject();
                    count += doctor.equals(str(s, "userInfoId")) && s.get("projectType").getAsInt() != 2 ? 1 : 0;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("SERVER_COUNT", count);
                return answer;
            }
        });
    }

    private static Reply page(List<JsonObject> rows, Call call) {
        int size = call.has("pageSize") ? Math.max(1, Integer.parseInt(call.str("pageSize"))) : 10;
        int no = call.has("pageNo") ? Math.max(1, Integer.parseInt(call.str("pageNo"))) : 1;
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
            list.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("totalCount", rows.size());
        page.addProperty("totalPage", (rows.size() + size - 1) / size);
        return Reply.ok(list).page(page);
    }

    /** Requests for help finding a doctor (the fields the patient sent). */
    public synchronized List<JsonObject> findRequests() {
        return new ArrayList<JsonObject>(findRequests);
    }
}
