// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The older screens' health knowledge and service applications (see {@link OldActionMethods}).
 * Articles are the reference table "paper" (paperTid, title, content, authorId, authorUserName,
 * paperTypeId, tranche, top, createTime, ...), their kinds the table "paperType" (paperTypeTid,
 * content, paperMold, thumbnail), the reasons for refusing the table "refuse" (refuse).
 * <ul>
 * <li>/paper/findPaper.action: DoctorSayBean {top_display: the articles marked top (else the
 * newest), bottom_display: a page of all}; /paperType/findPaperType.action: the kinds, each with
 * its newest articles; /paper/findPaperForPatient.action {paperTypeId}: KnowSomethingBean
 * {top_display: the kind's newest article, bottom_display: a page of its articles by "tranche"};
 * /paper/findPaperListForPatient.action {paperTypeId}: a page of the kind's articles. isCollect is
 * 1 for the caller's collected ones.</li>
 * <li>/collect/insertCollect.action, delCollect, findCollect {paperId}: the caller's collection;
 * /discuss/insertDiscuss.action {paperId, content, ...}; /discuss/selectDiscussByPaperUuid.action
 * {paperId}: the number of comments.</li>
 * <li>/serviceApply/applyInServiceDoctors.action: the caller (a doctor) takes applications;
 * checkInServiceDoctors answers 2205 once they do; findServiceApplyDoctors: those doctors.</li>
 * <li>/serviceApply/serviceApply.action {doctorId, illDesc, cellphone, displayName, cardNo}: a
 * patient's application (the doctor gets a system message); findServiceApply: the caller's
 * (doctor: to them, patient: theirs); rejectServiceApply {serviceTid, refuse}: refused (state 2);
 * /refuseList/findRefuseList.action: the reasons; /dept/findDeptForPatient.action {doctorId}:
 * the doctor's department.</li>
 * </ul>
 */
final class OldHealthActions {

    static final int ALREADY_SERVICE_DOCTOR = 2205;

    private final OldActionMethods m;

    OldHealthActions(OldActionMethods m) {
        this.m = m;
    }

    /** The caller's tid, or "" without a login (the knowledge pages are open to visitors) */
    private String caller(OldActionMethods.Req req) {
        try {
            return req.has("token") ? req.user().tid : "";
        } catch (ApiException e) {
            return "";
        }
    }

    /** DoctorSayItemBean of an article for the caller */
    private JsonObject item(JsonObject paper, String caller) {
        JsonObject item = OldActionMethods.pick(paper, "paperTid", "title", "content", "authorId", "authorUserName",
                "paperSource", "thumbnail", "createTime", "updateTime", "paperType", "shareLink", "shareTitle",
                "canApply", "colnumId");
        if (!item.has("paperSource")) {
            item.addProperty("paperSource", OldActionMethods.text(paper, "authorUserName"));
        }
        item.addProperty("isCollect", caller.length() > 0
                && m.findOne("collect", "usersId", caller, "paperId", OldActionMethods.text(paper, "paperTid")) != null ? 1 : 0);
        return item;
    }

    private JsonArray items(List<JsonObject> papers, String caller) {
        JsonArray out = new JsonArray();
        for (JsonObject paper : papers) {
            out.add(item(paper, caller));
        }
        return out;
    }

    private List<JsonObject> papers(String typeId) {
        List<JsonObject> papers = m.find("paper");
        if (typeId.length() == 0) {
            return papers;
        }
        List<JsonObject> of = new ArrayList<JsonObject>();
        for (JsonObject paper : papers) {
            if (typeId.equals(OldActionMethods.text(paper, "paperTypeId"))) {
                of.add(paper);
            }
        }
        return of;
    }

    void define() {
        m.add("/paper/findPaper.action", req -> {
            String caller = caller(req);
            List<JsonObject> papers = papers("");
            List<JsonObject> top = m.find("paper", "top", "true");
            if (top.isEmpty() && !papers.isEmpty()) {
                top.add(papers.get(0));
            }
            OldActionMethods.Page page = req.page(papers, paper -> item(paper, caller));
            JsonObject say = new JsonObject();
            say.add("top_display", items(top, caller));
            say.add("bottom_display", page.data);
            return new OldActionMethods.Page(say, page.page);
        });
        m.add("/paperType/findPaperType.action", req -> {
            String caller = caller(req);
            List<JsonObject> kinds = new ArrayList<JsonObject>();
            for (JsonObject type : m.rows("paperType")) {
                JsonObject kind = OldActionMethods.pick(type, "paperTypeTid", "content", "paperMold", "thumbnail");
                List<JsonObject> papers = papers(OldActionMethods.text(type, "paperTypeTid"));
                kind.add("papers", items(papers.size() > 2 ? papers.subList(0, 2) : papers, caller));
                kinds.add(kind);
            }
            return req.page(kinds);
        });
        m.add("/paper/findPaperForPatient.action", req -> {
            String caller = caller(req);
            List<JsonObject> papers = papers(req.required("paperTypeId"));
            JsonObject know = new JsonObject();
            if (!papers.isEmpty()) {
                JsonObject top = OldActionMethods.pick(papers.get(0), "paperTid", "title", "createTime", "updateTime",
                        "shareLink", "shareTitle", "remark");
                top.addProperty("tid", OldActionMethods.text(papers.get(0), "paperTid"));
                know.add("top_display", top);
            }
            Map<String, JsonArray> tranches = new LinkedHashMap<String, JsonArray>();
            for (JsonObject paper : papers) {
                String name = OldActionMethods.text(paper, "tranche");
                if (!tranches.containsKey(name)) {
                    tranches.put(name, new JsonArray());
                }
                tranches.get(name).add(item(paper, caller));
            }
            List<JsonObject> bottom = new ArrayList<JsonObject>();
            for (Map.Entry<String, JsonArray> e : tranches.entrySet()) {
                JsonObject tranche = new JsonObject();
                tranche.addProperty("tranche_name", e.getKey());
                tranche.add("tranche", e.getValue());
                bottom.add(tranche);
            }
            OldActionMethods.Page page = req.page(bottom);
            know.add("bottom_display", page.data);
            return new OldActionMethods.Page(know, page.page);
        });
        m.add("/paper/findPaperListForPatient.action", req -> {
            String caller = caller(req);
            return req.page(papers(req.required("paperTypeId")), paper -> item(paper, caller));
        });

        m.add("/collect/insertCollect.action", req -> {
            String user = req.user().tid;
            String paper = req.required("paperId");
            if (m.findOne("collect", "usersId", user, "paperId", paper) == null) {
                JsonObject collect = new JsonObject();
                collect.addProperty("usersId", user);
                collect.addProperty("paperId", paper);
                m.addRow("collect", collect);
            }
            return "ok";
        });
        m.add("/collect/delCollect.action", req -> {
            JsonObject collect = m.findOne("collect", "usersId", req.user().tid, "paperId", req.required("paperId"));
            if (collect != null) {
                m.remove("collect", collect);
            }
            return "ok";
        });
        m.add("/collect/findCollect.action", req -> {
            String user = req.user().tid;
            List<JsonObject> papers = new ArrayList<JsonObject>();
            for (JsonObject collect : m.find("collect", "usersId", user)) {
                JsonObject paper = m.findOne("paper", "paperTid", OldActionMethods.text(collect, "paperId"));
                if (paper != null) {
                    papers.add(item(paper, user));
                }
            }
            return req.page(papers);
        });
        m.add("/discuss/insertDiscuss.action", req -> {
            JsonObject discuss = OldActionMethods.copy(req, new JsonObject(), "paperId", "content", "parentId",
                    "parentType", "discussType", "clientDevice", "clientType");
            if (!discuss.has("paperId") || !discuss.has("content")) {
                throw OldActionMethods.failure("the comment is empty");
            }
            discuss.addProperty("usersId", caller(req));
            discuss.addProperty("createTime", System.currentTimeMillis());
            m.addRow("discuss", discuss);
            return "ok";
        });
        m.add("/discuss/selectDiscussByPaperUuid.action",
                req -> String.valueOf(m.find("discuss", "paperId", req.required("paperId")).size()));

        m.add("/serviceApply/applyInServiceDoctors.action", req -> {
            Store.User user = req.user();
            if (m.findOne("serviceDoctor", "usersTid", user.tid) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("usersTid", user.tid);
                m.addRow("serviceDoctor", row);
            }
            return "ok";
        });
        m.add("/serviceApply/checkInServiceDoctors.action", req -> {
            if (m.findOne("serviceDoctor", "usersTid", req.user().tid) != null) {
                throw new ApiException(String.valueOf(ALREADY_SERVICE_DOCTOR), "you take applications already");
            }
            return "ok";
        });
        m.add("/serviceApply/findServiceApplyDoctors.action", req -> {
            List<JsonObject> doctors = new ArrayList<JsonObject>();
            for (JsonObject row : m.rows("serviceDoctor")) {
                Store.User doctor = m.server.store().user(OldActionMethods.text(row, "usersTid"));
                if (doctor != null) {
                    doctors.add(OldUserActions.userBean(m, doctor, null));
                }
            }
            return req.page(doctors);
        });
        m.add("/dept/findDeptForPatient.action", req -> {
            req.user();
            Store.User doctor = m.server.store().user(req.required("doctorId"));
            if (doctor == null) {
                throw OldActionMethods.failure("no such doctor");
            }
            return OldActionMethods.text(OldUserActions.userBean(m, doctor, null), "doctorDept");
        });
        m.add("/serviceApply/serviceApply.action", req -> {
            Store.User patient = req.user();
            Store.User doctor = m.server.store().user(req.required("doctorId"));
            if (doctor == null) {
                throw OldActionMethods.failure("no such doctor");
            }
            JsonObject apply = OldActionMethods.copy(req, new JsonObject(), "doctorId", "illDesc", "cellphone",
                    "displayName", "cardNo");
            JsonObject profile = OldUserActions.profile(m, patient.tid);
            apply.addProperty("patientId", patient.tid);
            apply.addProperty("applyState", 0);
            apply.addProperty("age", profile.has("age") ? profile.get("age").getAsInt() : 0);
            apply.addProperty("gender", profile.has("gender") ? OldActionMethods.text(profile, "gender") : "0");
            apply.addProperty("createTime", OldOrderActions.now());
            m.addRow("serviceApply", apply);
            OldUserActions.systemMessage(m, doctor.tid, patient.tid, "service application",
                    OldActionMethods.text(apply, "displayName") + " applies for your service");
            return "ok";
        });
        m.add("/serviceApply/findServiceApply.action", req -> {
            Store.User user = req.user();
            boolean doctor = OldUserActions.isDoctor(m, user);
            List<JsonObject> applies = new ArrayList<JsonObject>();
            for (JsonObject apply : m.find("serviceApply", doctor ? "doctorId" : "patientId", user.tid)) {
                JsonObject bean = apply.deepCopy();
                Store.User other = m.server.store().user(OldActionMethods.text(apply, doctor ? "patientId" : "doctorId"));
                if (other != null) {
                    bean.add("user", OldUserActions.userBean(m, other, null));
                }
                applies.add(bean);
            }
            return req.page(applies);
        });
        m.add("/serviceApply/rejectServiceApply.action", req -> {
            Store.User doctor = req.user();
            JsonObject apply = m.findOne("serviceApply", "tid", req.required("serviceTid"), "doctorId", doctor.tid);
            if (apply == null) {
                throw OldActionMethods.failure("no such application");
            }
            apply.addProperty("applyState", 2);
            apply.addProperty("refuse", req.str("refuse"));
            apply.addProperty("updateTime", OldOrderActions.now());
            OldUserActions.systemMessage(m, OldActionMethods.text(apply, "patientId"), doctor.tid, "service application",
                    "your application is refused: " + req.str("refuse"));
            return "ok";
        });
        m.add("/refuseList/findRefuseList.action", req -> OldActionMethods.array(m.rows("refuse")));
    }
}
