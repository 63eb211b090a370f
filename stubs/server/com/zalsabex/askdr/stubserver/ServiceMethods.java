// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Doctors' services: the product catalogue, orders, payment and income. Prices are in fen.
 * <ul>
 * <li>Catalogue ({@link #addProduct}): per doctor title tag, the products of the groups
 * SERVICE_PERSION (service type 0), SERVICE_SPECIAL (1) and SERVICE_FAMILYDOCTOR (3), each with
 * a unit (0 day, 1 month, 2 year, -1 none) and a number of units. order.productType.findPageList
 * {fkCommonTagTid} answers the groups of a tag.</li>
 * <li>A doctor offers the catalogue of his tag from his onboarding on ({@link #setUpProducts},
 * which {@link OnboardingMethods} calls for order.doctorProduct.doctorProjectInt).
 * order.doctorProduct.getDrPdTypeList {fkUserInfoTid}:
 * his service types with their products (disabled, with the reason, while the caller has an
 * open order with him), then his passed projects the caller has not joined as project-type (2)
 * services (tid the project's, one product: its months at its price); ucenter.doctor.findDoctorInfo
 * {fkUserInfoTid}: his info. common.commonProject.findPatientMarkCommonProject {fkUserInfoTid}:
 * the same offer as the older service choice lists it (its remark the resume), less the special
 * service type (1) it has no step for. order.order.checkDept {fkDoctorTid}: refused while the
 * caller has an open order with him (2509) or with another doctor of his department (2502).</li>
 * <li>A project order (applyService with fkCommonProjectTid, productId the project) is agreed
 * before it is paid: order.order.agreePtApplyDrPjSrv {tid, fkCommonProjectTid} (one of the
 * doctor's projects); a free project starts then, a charged one when paid, and its patient joins
 * the project ({@link ProjectMethods#addPatient}).</li>
 * <li>order.doctor.personal.applyService {doctorId, productId, illName, sickTime, illDesc |
 * familyInfo}: a patient's order (state 0, unpaid, to be paid within 24 hours); a second
 * application to the same doctor while one is open answers 2509.
 * The older screens apply in steps: order.patientIll.patientApplyDetail {fkDoctorTid, projectType,
 * illName, sickTime, illDesc | familyInfo} keeps the illness (its tid the patientIllTid);
 * order.doctorProduct.getDoctorProductList {fkDoctorTid}: his personal products by day (dayList) and
 * by month (monthList); order.order.serviceApplyInit {fkDoctorTid, fkDoctorProductTid, patientIllTid,
 * orderType 0 invited / 2 applied, fkCommonProjectTid} places the order as applyService does; with
 * projectType 2 and no product it applies for one of his projects, which he picks when he agrees.
 * order.order.checkDeptForRenew {fkDoctorTid}: refused (2512) while an order of the caller to him
 * waits for payment or for him; order.order.renewInit {fkDoctorTid, fkDoctorProductTid}: else a
 * renewal (orderType 1) of the product, for the illness of his last order with the doctor.
 * order.doctorProduct.findCommonProjectProduct {fkCommonProjectTid, fkDoctorTid}: one service of
 * the doctor's offer (a service type's tid or a project's) as the apply screens show it: its
 * products, the service, and the doctor as patientsFindDoctor answers him.
 * order.order.applyDrPjSrv {fkDoctorTid, orderType, remark, displayName}: an application for one
 * of his projects, which he picks when he agrees, as above; orderType 1 renews the project of the
 * caller's last project order with him (the order names it; he agrees to it as it is).</li>
 * order.order.getPatientOrderList: the caller's orders, newest first;
 * order.order.getPatientServerDoingList: his paid services that are neither refused nor over.</li>
 * <li>pay.payChannelInfo.findPage: UnionPay, Alipay, WeChat (in that order).
 * pay.paymentOrder.pay {orderSd, channelCode}: starts a payment of an open, unpaid order of the
 * caller (a paid one answers 0001); pay.paymentOrder.payFinish {orderSd, channelCode}: the channel
 * reported the payment as done; needs a payment started on that channel. Paying starts the service
 * (its term is the product's). Both hand FAQ orders to {@link FaqMethods}.</li>
 * <li>The doctor: order.order.statistics, order.doctor.personal.getServiceApplyList (orders to
 * him, newest first), order.patientIll.findServerSqIllList {fkOrderTid},
 * order.doctor.personal.agreeApply {orderId} (paid orders only), refuseApply {orderId, reason}
 * (the payment is to be refunded), order.order.denialOfServiceApplication {tid, refuseContent} (a
 * project order, refused as refuseApply does), order.order.getDoctorServerDoingList /
 * order.orderHis.getDoctorServerEndList, order.order.findFuzzyService {displayName} (both, of the
 * patients whose name holds it, paged), order.order.getDrTotalIncomInfo,
 * order.order.getIncomeList (paid, not refused orders by patient; getFuzzyIncomeList {displayName}
 * of the patients whose name holds it, paged), getIncomeDetails {fkPatientTid}.</li>
 * </ul>
 * The platform's service hotline ({@link #HOTLINE}) is in the reference table t_app_h5.
 * Unpaid orders lapse 24 hours after they were made ({@link #ageOrders} lets that time pass):
 * payStatus 5, no payment.
 */
public class ServiceMethods implements Methods {

    static final long DAY = 24L * 3600 * 1000;
    public static final String[] GROUPS = {"SERVICE_PERSION", "SERVICE_SPECIAL", "SERVICE_FAMILYDOCTOR"};
    private static final int[] GROUP_TYPES = {0, 1, 3};
    /** "Personal service", "Special service", "Family doctor" */
    private static final String[] GROUP_NAMES = {"\u4e2a\u4eba\u670d\u52a1", "\u4e13\u75c5\u670d\u52a1",
            "\u5bb6\u5ead\u533b\u751f"};
    static final String CODE_ALREADY_PAID = "0001";
    static final String CODE_REPEATED = "2509";
    static final String CODE_PENDING = "2512";
    static final String CODE_FAILED = "2001";
    public static final String HOTLINE = "400-800-1234";
    /** "An order may not be placed twice" */
    static final String MSG_REPEATED = "\u4e0d\u80fd\u63d0\u4ea4\u91cd\u590d\u8ba2\u5355";

    private final StubServer server;
    /** tag -> group -> products */
    private final Map<String, Map<String, List<JsonObject>>> catalogue = new LinkedHashMap<String, Map<String, List<JsonObject>>>();
    /** doctor tid -> his products (copies of the catalogue's, with fkDoctorTid) by group */
    private final Map<String, Map<String, List<JsonObject>>> offers = new LinkedHashMap<String, Map<String, List<JsonObject>>>();
    private final List<Order> orders = new ArrayList<Order>();
    /** tid -> a patient's illness (or family) details for an application (order.patientIll) */
    private final Map<String, JsonObject> patientIlls = new LinkedHashMap<String, JsonObject>();
    private int orderCount;

    static final class Order {
        final String tid = Store.newTid();
        String orderNo;
        String doctorTid;
        String patientTid;
        JsonObject product;
        int projectType;
        /** 0 the doctor invited him, 1 a renewal, 2 his application */
        int orderType = 2;
        String serviceTypeTid;
        int orderState;
        int payStatus;
        int refundStatus = -1;
        String refuseContent = "";
        long createTime;
        long payTime;
        long effective;
        long expires;
        String payChannel = "";
        final List<String> payments = new ArrayList<String>();
        final JsonObject illness = new JsonObject();
        /** The project of a project-type order (type 2), as getProjectInfo answers it; else null. */
        JsonObject project;
    }

    ServiceMethods(StubServer server) {
        this.server = server;
    }

    // ---- data an operator puts in -------------------------------------------------------------

    /**
     * A product of the catalogue for doctors of the title tag: group one of {@link #GROUPS}, unit
     * 0 day / 1 month / 2 year (-1 none), units the term in units, price in fen. Answers its tid.
     */
    public synchronized String addProduct(String tag, String group, String name, int unit, int units, int priceFen) {
        JsonObject p = new JsonObject();
        String tid = Store.newTid();
        p.addProperty("tid", tid);
        p.addProperty("productName", name);
        p.addProperty("productType", unit);
        p.addProperty("productNum", units);
        p.addProperty("initCycle", String.valueOf(units));
        p.addProperty("price", priceFen);
        p.addProperty("productPrice", priceFen);
        p.addProperty("freeFlag", priceFen == 0 ? 1 : 0);
        p.addProperty("fkProductTypeTid", group);
        groupsOf(catalogue, tag).get(group).add(p);
        return tid;
    }

    /** The doctor offers his tag's catalogue (as after order.doctorProduct.doctorProjectInt). */
    public synchronized void setUpProducts(String doctorTid) {
        Store.User doctor = server.store().user(doctorTid);
        String tag;
        synchronized (doctor.info) {
            tag = text(doctor.info, "fkCommonTagTid");
        }
        Map<String, List<JsonObject>> mine = groupsOf(offers, doctorTid);
        Map<String, List<JsonObject>> all = groupsOf(catalogue, tag);
        for (String group : GROUPS) {
            mine.get(group).clear();
            for (JsonObject p : all.get(group)) {
                JsonObject copy = p.deepCopy();
                copy.addProperty("tid", Store.newTid());
                copy.addProperty("fkDoctorTid", doctorTid);
                mine.get(group).add(copy);
            }
        }
    }

    /**
     * What a patient's app sends with order.doctor.personal.applyService: an order of the doctor's
     * product (one the doctor offers) for the illness. Answers its tid.
     */
    public String placeOrder(String patientTid, String doctorTid, String productTid, String illName) {
        JsonObject fields = new JsonObject();
        fields.addProperty("doctorId", doctorTid);
        fields.addProperty("productId", productTid);
        fields.addProperty("illName", illName);
        fields.addProperty("illDesc", illName);
        fields.addProperty("familyInfo", illName);
        fields.addProperty("sickTime", "2024-05-01 00:00:00");
        Store.Session session = new Store.Session("order-" + patientTid, patientTid, "");
        try {
            return ((JsonObject) apply(server.store().user(patientTid),
                    new Call(server, "order.doctor.personal.applyService", fields, new java.util.HashMap<String, String>(),
                            session, new byte[0], ""))).get("tid").getAsString();
        } catch (ApiException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** The pay channel tells the server (its notify address) that the order was paid. */
    public synchronized void channelPaid(String orderTid, String channel) {
        try {
            Order o = order(orderTid);
            o.payments.add(channel + " notify");
            payFinish(server.store().user(o.patientTid), orderTid, channel);
        } catch (ApiException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** What the doctor's app sends with agreeApply / refuseApply. */
    public void decide(String orderTid, boolean agree, String reason) {
        try {
            synchronized (this) {
                Order o = order(orderTid);
                decide(server.store().user(o.doctorTid), orderTid, agree, reason);
            }
        } catch (ApiException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** The doctor's products of a group, as he offers them. */
    public synchronized List<String> productsOf(String doctorTid, String group) {
        List<String> tids = new ArrayList<String>();
        for (JsonObject p : groupsOf(offers, doctorTid).get(group)) {
            tids.add(p.get("tid").getAsString());
        }
        return tids;
    }

    /** Time passes for the user's orders: every time they hold moves back by millis. */
    public synchronized void ageOrders(String userTid, long millis) {
        for (Order o : orders) {
            if (o.patientTid.equals(userTid) || o.doctorTid.equals(userTid)) {
                o.createTime -= millis;
                if (o.payTime > 0) {
                    o.payTime -= millis;
                    o.effective -= millis;
                    o.expires -= millis;
                }
            }
        }
    }

    /** {orderState, payStatus} of the patient's newest order, or null. */
    public synchronized int[] lastOrderState(String patientTid) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.patientTid.equals(patientTid)) {
                lapse(o);
                return new int[] {o.orderState, o.payStatus};
            }
        }
        return null;
    }

    private static Map<String, List<JsonObject>> groupsOf(Map<String, Map<String, List<JsonObject>>> map, String key) {
        Map<String, List<JsonObject>> groups = map.get(key);
        if (groups == null) {
            groups = new LinkedHashMap<String, List<JsonObject>>();
            for (String group : GROUPS) {
                groups.put(group, new ArrayList<JsonObject>());
            }
            map.put(key, groups);
        }
        return groups;
    }

    // ---- methods ------------------------------------------------------------------------------

    @Override
    public void addTo(MethodRegistry r) {
        // The platform's service hotline (t_app_h5 ASKDR_SERVICE_TEL, its number as h5_url), which
        // the pay screens show.
        JsonObject hotline = new JsonObject();
        hotline.addProperty("tid", "h5-ASKDR_SERVICE_TEL");
        hotline.addProperty("h5_type_name", "ASKDR_SERVICE_TEL");
        hotline.addProperty("h5_url", HOTLINE);
        hotline.addProperty("h5_remark", "service hotline");
        hotline.addProperty("del_flag", "0");
        server.part(StartMethods.class).addConfigRow("t_app_h5", hotline);
        r.add("order.productType.findPageList", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                JsonObject result = new JsonObject();
                synchronized (ServiceMethods.this) {
                    Map<String, List<JsonObject>> groups = groupsOf(catalogue, call.required("fkCommonTagTid"));
                    for (String group : GROUPS) {
                        result.add(group, array(groups.get(group)));
                    }
                }
                return result;
            }
        });
        r.add("ucenter.doctor.findDoctorInfo", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                return doctor(call.required("fkUserInfoTid")).info.deepCopy();
            }
        });
        r.add("order.doctorProduct.getDrPdTypeList", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User patient = call.requireUser();
                Store.User doctor = doctor(call.required("fkUserInfoTid"));
                JsonArray types = new JsonArray();
                synchronized (ServiceMethods.this) {
                    boolean busy = false;
                    for (Order o : orders) {
                        lapse(o);
                        busy |= o.patientTid.equals(patient.tid) && o.doctorTid.equals(doctor.tid) && open(o);
                    }
                    Map<String, List<JsonObject>> mine = groupsOf(offers, doctor.tid);
                    for (int i = 0; i < GROUPS.length; i++) {
                        if (!mine.get(GROUPS[i]).isEmpty()) {
                            JsonObject type = serviceType(doctor.tid, i);
                            if (busy) {
                                type.addProperty("disableFlag", 1);
                                type.addProperty("errorMsg", MSG_REPEATED);
                            }
                            types.add(type);
                        }
                    }
                    // his passed projects that the patient has not joined, each a project-type service
                    for (JsonElement e : server.part(ProjectMethods.class).projectsOf(doctor.tid, patient.tid)) {
                        JsonObject type = e.getAsJsonObject();
                        type.addProperty("projectType", "2");
                        type.addProperty("disableFlag", busy ? 1 : 0);
                        type.addProperty("errorMsg", busy ? MSG_REPEATED : "");
                        JsonArray products = new JsonArray();
                        products.add(projectProduct(type));
                        type.add("productList", products);
                        types.add(type);
                    }
                }
                return types;
            }
        });
        r.add("common.commonProject.findPatientMarkCommonProject", new Handler() {
            public Object handle(Call call) throws ApiException {
                JsonArray list = new JsonArray();
                for (JsonElement e : (JsonArray) server.registry().get("order.doctorProduct.getDrPdTypeList").handle(call)) {
                    JsonObject row = e.getAsJsonObject();
                    if (!"1".equals(text(row, "projectType"))) {
                        row.addProperty("remark", text(row, "resume"));
                        list.add(row);
                    }
                }
                return list;
            }
        });
        r.add("order.order.checkDept", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User patient = call.requireUser();
                Store.User doctor = doctor(call.required("fkDoctorTid"));
                String dept = ContactsMethods.str(doctor.info, "fkDeptTid");
                synchronized (ServiceMethods.this) {
                    for (Order o : orders) {
                        lapse(o);
                        if (!o.patientTid.equals(patient.tid) || !open(o)) {
                            continue;
                        }
                        if (o.doctorTid.equals(doctor.tid)) {
                            throw new ApiException(CODE_REPEATED, MSG_REPEATED);
                        }
                        Store.User other = server.store().user(o.doctorTid);
                        if (dept.length() > 0 && other != null && dept.equals(ContactsMethods.str(other.info, "fkDeptTid"))) {
                            throw new ApiException("2502", "\u4e0d\u80fd\u7533\u8bf7\u540c\u4e00\u79d1\u5ba4\u7684\u533b\u751f");
                        }
                    }
                }
                return null;
            }
        });
        r.add("order.doctor.personal.applyService", new Handler() {
            public Object handle(Call call) throws ApiException {
                return apply(call.requireUser(), call);
            }
        });
        r.add("order.patientIll.patientApplyDetail", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User patient = call.requireUser();
                doctor(call.required("fkDoctorTid"));
                if ("3".equals(call.str("projectType")) ? !call.has("familyInfo")
                        : !(call.has("illName") && call.has("illDesc"))) {
                    throw new ApiException(ApiException.LESS_PARAMS, "missing parameter: illness");
                }
                JsonObject ill = new JsonObject();
                ill.addProperty("tid", Store.newTid());
                ill.addProperty("fkPatientTid", patient.tid);
                for (String field : new String[] {"fkDoctorTid", "projectType", "cardNo", "displayName", "illName",
                        "sickTime", "illDesc", "familyInfo"}) {
                    if (call.has(field)) {
                        ill.addProperty(field, call.str(field));
                    }
                }
                synchronized (ServiceMethods.this) {
                    patientIlls.put(ill.get("tid").getAsString(), ill);
                }
                return ill.deepCopy();
            }
        });
        r.add("order.doctorProduct.getDoctorProductList", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                String doctorTid = doctor(call.required("fkDoctorTid")).tid;
                JsonArray days = new JsonArray();
                JsonArray months = new JsonArray();
                synchronized (ServiceMethods.this) {
                    for (JsonObject p : groupsOf(offers, doctorTid).get(GROUPS[0])) {
                        int unit = p.get("productType").getAsInt();
                        if (unit == 0 || unit == 1) {
                            (unit == 0 ? days : months).add(p.deepCopy());
                        }
                    }
                }
                JsonObject lists = new JsonObject();
                lists.add("dayList", days);
                lists.add("monthList", months);
                return lists;
            }
        });
        r.add("order.order.serviceApplyInit", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User patient = call.requireUser();
                JsonObject fields = new JsonObject();
                fields.addProperty("doctorId", call.required("fkDoctorTid"));
                fields.addProperty("productId", call.str("fkDoctorProductTid"));
                fields.addProperty("projectType", call.str("projectType"));
                fields.addProperty("fkCommonProjectTid", call.str("fkCommonProjectTid"));
                synchronized (ServiceMethods.this) {
                    JsonObject ill = patientIlls.get(call.str("patientIllTid"));
                    if (ill != null && text(ill, "fkPatientTid").equals(patient.tid)) {
                        for (String field : new String[] {"illName", "sickTime", "illDesc", "familyInfo"}) {
                            if (ill.has(field)) {
                                fields.addProperty(field, text(ill, field));
                            }
                        }
                    }
                    JsonObject placed = (JsonObject) apply(patient, new Call(server, call.method, fields, call.form,
                            call.session, call.body, call.contentType));
                    Order o = order(placed.get("tid").getAsString());
                    o.orderType = call.str("orderType").matches("[01]") ? Integer.parseInt(call.str("orderType")) : 2;
                    return orderBean(o);
                }
            }
        });
        r.add("order.order.checkDeptForRenew", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User patient = call.requireUser();
                Store.User doctor = doctor(call.required("fkDoctorTid"));
                synchronized (ServiceMethods.this) {
                    refusePending(patient.tid, doctor.tid);
                }
                return null;
            }
        });
        r.add("order.order.renewInit", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User patient = call.requireUser();
                Store.User doctor = doctor(call.required("fkDoctorTid"));
                synchronized (ServiceMethods.this) {
                    refusePending(patient.tid, doctor.tid);
                    Order o = newOrder(patient, doctor.tid, call.required("fkDoctorProductTid"),
                            call.str("fkCommonProjectTid"));
                    o.orderType = 1;
                    // the illness of his last order with the doctor
                    for (Order other : orders) {
                        if (other.patientTid.equals(patient.tid) && other.doctorTid.equals(doctor.tid)) {
                            for (Map.Entry<String, JsonElement> e : other.illness.entrySet()) {
                                o.illness.add(e.getKey(), e.getValue().deepCopy());
                            }
                        }
                    }
                    place(o);
                    return orderBean(o);
                }
            }
        });
        r.add("order.doctorProduct.findCommonProjectProduct", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User patient = call.requireUser();
                Store.User doctor = doctor(call.required("fkDoctorTid"));
                String serviceTid = call.required("fkCommonProjectTid");
                JsonObject answer = new JsonObject();
                synchronized (ServiceMethods.this) {
                    JsonObject service = project(doctor.tid, patient.tid, serviceTid);
                    JsonArray products = new JsonArray();
                    if (service != null) {
                        service = service.deepCopy();
                        service.addProperty("projectType", "2");
                        products.add(projectProduct(service));
                    } else {
                        for (int i = 0; i < GROUPS.length; i++) {
                            if (serviceTid.equals(doctor.tid + "-" + GROUP_TYPES[i])
                                    && !groupsOf(offers, doctor.tid).get(GROUPS[i]).isEmpty()) {
                                service = serviceType(doctor.tid, i);
                                products = service.remove("productList").getAsJsonArray();
                            }
                        }
                    }
                    if (service == null) {
                        throw new ApiException(CODE_FAILED, "the doctor does not offer this product");
                    }
                    answer.add("DATA_COMMONPROJECT", service);
                    answer.add("DATA_PRODUCT", products);
                }
                JsonObject fields = new JsonObject();
                fields.addProperty("fkUserInfoTid", doctor.tid);
                answer.add("DATA_DOCTORDETAIL", (JsonObject) server.registry().get("ucenter.doctor.patientsFindDoctor")
                        .handle(new Call(server, call.method, fields, call.form, call.session, call.body, call.contentType)));
                return answer;
            }
        });
        r.add("order.order.applyDrPjSrv", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User patient = call.requireUser();
                Store.User doctor = doctor(call.required("fkDoctorTid"));
                synchronized (ServiceMethods.this) {
                    refusePending(patient.tid, doctor.tid);
                    Order o = "1".equals(call.str("orderType")) ? projectRenewal(patient, doctor.tid) : null;
                    if (o == null) {
                        o = projectApplication(patient, doctor.tid);
                    }
                    o.orderType = call.str("orderType").matches("[01]") ? Integer.parseInt(call.str("orderType")) : 2;
                    if (call.has("remark")) {
                        o.illness.addProperty("illDesc", call.str("remark"));
                    }
                    synchronized (patient.info) {
                        if (text(patient.info, "displayName").isEmpty() && call.has("displayName")) {
                            patient.info.addProperty("displayName", call.str("displayName"));
                        }
                    }
                    place(o);
                    return commonProject(o);
                }
            }
        });
        r.add("order.order.getPatientOrderList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String patient = call.requireUser().tid;
                JsonArray list = new JsonArray();
                synchronized (ServiceMethods.this) {
                    for (int i = orders.size() - 1; i >= 0; i--) {
                        Order o = orders.get(i);
                        if (o.patientTid.equals(patient)) {
                            list.add(orderBean(o));
                        }
                    }
                }
                return list;
            }
        });
        r.add("order.order.getPatientServerDoingList", new Handler() {
            public Object handle(Call call) throws ApiException {
                return paged(services(call.requireUser().tid, true, true));
            }
        });
        r.add("pay.payChannelInfo.findPage", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                JsonArray channels = new JsonArray();
                // UnionPay, Alipay, WeChat pay
                channels.add(channel("yinlian", "\u94f6\u8054\u652f\u4ed8", 1));
                channels.add(channel("zhifubao", "\u652f\u4ed8\u5b9d\u652f\u4ed8", 2));
                channels.add(channel("weixin", "\u5fae\u4fe1\u652f\u4ed8", 3));
                return channels;
            }
        });
        r.add("pay.paymentOrder.pay", new Handler() {
            public Object handle(Call call) throws ApiException {
                FaqMethods faqs = server.part(FaqMethods.class);
                if (faqs.hasOrder(call.required("orderSd"))) {
                    return faqs.pay(call.requireUser(), call.str("orderSd"), call.required("channelCode"));
                }
                return pay(call.requireUser(), call.required("orderSd"), call.required("channelCode"));
            }
        });
        r.add("pay.paymentOrder.payFinish", new Handler() {
            public Object handle(Call call) throws ApiException {
                FaqMethods faqs = server.part(FaqMethods.class);
                if (faqs.hasOrder(call.required("orderSd"))) {
                    faqs.payFinish(call.requireUser(), call.str("orderSd"), call.required("channelCode"));
                    return null;
                }
                payFinish(call.requireUser(), call.required("orderSd"), call.required("channelCode"));
                return null;
            }
        });
        r.add("order.order.statistics", new Handler() {
            public Object handle(Call call) throws ApiException {
                String doctor = call.requireUser().tid;
                int open = 0;
                synchronized (ServiceMethods.this) {
                    for (Order o : orders) {
                        lapse(o);
                        if (o.doctorTid.equals(doctor) && o.orderState == 0 && o.payStatus == 1) {
                            open++;
                        }
                    }
                }
                JsonObject s = new JsonObject();
                s.addProperty("haveApplyCount", open);
                s.addProperty("ugApplyCount", server.part(ContactsMethods.class).openApplications(doctor));
                s.addProperty("doctorPjApplyCount", 0);
                return s;
            }
        });
        r.add("order.doctor.personal.getServiceApplyList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String doctor = call.requireUser().tid;
                JsonArray list = new JsonArray();
                synchronized (ServiceMethods.this) {
                    for (int i = orders.size() - 1; i >= 0; i--) {
                        Order o = orders.get(i);
                        if (o.doctorTid.equals(doctor)) {
                            list.add(applyRecord(o));
                        }
                    }
                }
                return list;
            }
        });
        r.add("order.patientIll.findServerSqIllList", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                synchronized (ServiceMethods.this) {
                    Order o = order(call.required("fkOrderTid"));
                    if (!user.tid.equals(o.doctorTid) && !user.tid.equals(o.patientTid)) {
                        throw new ApiException(CODE_FAILED, "not your order");
                    }
                    return illness(o);
                }
            }
        });
        r.add("order.doctor.personal.agreeApply", new Handler() {
            public Object handle(Call call) throws ApiException {
                decide(call.requireUser(), call.required("orderId"), true, null);
                return null;
            }
        });
        r.add("order.doctor.personal.refuseApply", new Handler() {
            public Object handle(Call call) throws ApiException {
                decide(call.requireUser(), call.required("orderId"), false, call.str("reason"));
                return null;
            }
        });
        r.add("order.order.denialOfServiceApplication", new Handler() {
            public Object handle(Call call) throws ApiException {
                decide(call.requireUser(), call.required("tid"), false, call.str("refuseContent"));
                return null;
            }
        });
        r.add("order.order.agreePtApplyDrPjSrv", new Handler() {
            public Object handle(Call call) throws ApiException {
                agreeProject(call.requireUser(), call.required("tid"), call.required("fkCommonProjectTid"));
                return null;
            }
        });
        r.add("order.order.getDoctorServerDoingList", new Handler() {
            public Object handle(Call call) throws ApiException {
                return paged(services(call.requireUser().tid, false, true));
            }
        });
        r.add("order.orderHis.getDoctorServerEndList", new Handler() {
            public Object handle(Call call) throws ApiException {
                return paged(services(call.requireUser().tid, false, false));
            }
        });
        r.add("order.order.findFuzzyService", new Handler() {
            public Object handle(Call call) throws ApiException {
                String doctor = call.requireUser().tid;
                JsonArray all = services(doctor, false, true);
                all.addAll(services(doctor, false, false));
                return Reply.pageOf(named(all, call.str("displayName")), call);
            }
        });
        r.add("order.order.getDrTotalIncomInfo", new Handler() {
            public Object handle(Call call) throws ApiException {
                return totalIncome(call.requireUser().tid);
            }
        });
        r.add("order.order.getIncomeList", new Handler() {
            public Object handle(Call call) throws ApiException {
                return paged(incomeList(call.requireUser().tid));
            }
        });
        r.add("order.order.getFuzzyIncomeList", new Handler() {
            public Object handle(Call call) throws ApiException {
                return Reply.pageOf(named(incomeList(call.requireUser().tid), call.str("displayName")), call);
            }
        });
        r.add("order.order.getIncomeDetails", new Handler() {
            public Object handle(Call call) throws ApiException {
                String doctor = call.requireUser().tid;
                String patient = call.required("fkPatientTid");
                JsonArray list = new JsonArray();
                synchronized (ServiceMethods.this) {
                    for (int i = orders.size() - 1; i >= 0; i--) {
                        Order o = orders.get(i);
                        if (o.doctorTid.equals(doctor) && o.patientTid.equals(patient) && earns(o)) {
                            list.add(incomeDetail(o));
                        }
                    }
                }
                return list;
            }
        });
    }

    private Store.User doctor(String tid) throws ApiException {
        Store.User doctor = server.store().user(tid);
        if (doctor == null) {
            throw new ApiException(ApiException.USER_NOT_FOUND, "no such doctor");
        }
        return doctor;
    }

    private JsonObject serviceType(String doctorTid, int group) {
        JsonObject type = new JsonObject();
        type.addProperty("tid", doctorTid + "-" + GROUP_TYPES[group]);
        type.addProperty("projectType", String.valueOf(GROUP_TYPES[group]));
        type.addProperty("projectName", GROUP_NAMES[group]);
        type.addProperty("resume", GROUP_NAMES[group]);
        type.addProperty("disableFlag", 0);
        type.add("productList", array(groupsOf(offers, doctorTid).get(GROUPS[group])));
        return type;
    }

    private Object apply(Store.User patient, Call call) throws ApiException {
        String doctorTid = call.required("doctorId");
        synchronized (this) {
            Order o = "2".equals(call.str("projectType")) && !call.has("productId") ? projectApplication(patient, doctorTid)
                    : newOrder(patient, doctorTid, call.required("productId"), call.str("fkCommonProjectTid"));
            for (Order other : orders) {
                lapse(other);
                if (other.patientTid.equals(patient.tid) && other.doctorTid.equals(doctorTid) && open(other)) {
                    throw new ApiException(CODE_REPEATED, MSG_REPEATED);
                }
            }
            for (String field : new String[] {"illName", "sickTime", "illDesc", "familyInfo", "images"}) {
                if (call.has(field)) {
                    o.illness.addProperty(field, call.str(field));
                }
            }
            if (o.projectType == 3 ? !o.illness.has("familyInfo") : !(o.illness.has("illName") && o.illness.has("illDesc"))) {
                throw new ApiException(ApiException.LESS_PARAMS, "missing parameter: illness");
            }
            place(o);
            return orderBean(o);
        }
    }

    /** An order of the doctor's product (or of his project of that tid), not yet placed. */
    private Order newOrder(Store.User patient, String doctorTid, String productTid, String projectTid)
            throws ApiException {
        JsonObject product = null;
        int group = -1;
        Map<String, List<JsonObject>> mine = groupsOf(offers, doctorTid);
        for (int i = 0; i < GROUPS.length; i++) {
            for (JsonObject p : mine.get(GROUPS[i])) {
                if (productTid.equals(p.get("tid").getAsString())) {
                    product = p;
                    group = i;
                }
            }
        }
        JsonObject project = product == null ? project(doctorTid, patient.tid, projectTid) : null;
        if (project != null && productTid.equals(project.get("tid").getAsString())) {
            product = projectProduct(project);
        }
        if (product == null) {
            throw new ApiException(CODE_FAILED, "the doctor does not offer this product");
        }
        Order o = new Order();
        o.doctorTid = doctorTid;
        o.patientTid = patient.tid;
        o.product = product;
        o.projectType = project != null ? 2 : GROUP_TYPES[group];
        o.serviceTypeTid = project != null ? productTid : doctorTid + "-" + o.projectType;
        o.project = project;
        return o;
    }

    /** An application for one of the doctor's projects that names none: he picks it when he agrees. */
    private Order projectApplication(Store.User patient, String doctorTid) throws ApiException {
        if (server.part(ProjectMethods.class).projectsOf(doctorTid, patient.tid).size() == 0) {
            throw new ApiException(CODE_FAILED, "the doctor does not offer this product");
        }
        Order o = new Order();
        o.doctorTid = doctorTid;
        o.patientTid = patient.tid;
        o.projectType = 2;
        o.serviceTypeTid = "";
        // no product until the doctor names the project (agreeProject)
        o.product = JsonParser.parseString("{tid:'',productName:'',productType:-1,productNum:0,price:0,freeFlag:0}")
                .getAsJsonObject();
        return o;
    }

    /** A renewal of the project of the patient's last project order with the doctor, or null. */
    private Order projectRenewal(Store.User patient, String doctorTid) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order last = orders.get(i);
            if (last.patientTid.equals(patient.tid) && last.doctorTid.equals(doctorTid) && last.project != null) {
                Order o = new Order();
                o.doctorTid = doctorTid;
                o.patientTid = patient.tid;
                o.projectType = 2;
                o.project = last.project.deepCopy();
                o.serviceTypeTid = last.serviceTypeTid;
                o.product = projectProduct(o.project);
                return o;
            }
        }
        return null;
    }

    private void place(Order o) {
        o.orderNo = String.format("SO%08d", ++orderCount);
        o.createTime = System.currentTimeMillis();
        orders.add(o);
    }

    /** A renewal or an application of the patient to the doctor that waits for payment or for him: 2512. */
    private void refusePending(String patientTid, String doctorTid) throws ApiException {
        for (Order o : orders) {
            lapse(o);
            if (o.patientTid.equals(patientTid) && o.doctorTid.equals(doctorTid) && o.orderState == 0
                    && (o.payStatus == 0 || o.payStatus == 1)) {
                // "A service application to him is waiting"
                throw new ApiException(CODE_PENDING, "\u5df2\u6709\u5f85\u5904\u7406\u7684\u670d\u52a1\u7533\u8bf7");
            }
        }
    }

    /** Open: waiting for payment or for the doctor, or in service. */
    private boolean open(Order o) {
        return (o.orderState == 0 && (o.payStatus == 0 || o.payStatus == 1))
                || (o.orderState == 2 && o.expires > System.currentTimeMillis());
    }

    /** An unpaid order lapses 24 hours after it was made. */
    private void lapse(Order o) {
        if (o.payStatus == 0 && o.orderState == 0 && System.currentTimeMillis() > o.createTime + DAY) {
            o.payStatus = 5;
        }
    }

    synchronized Order order(String tid) throws ApiException {
        for (Order o : orders) {
            if (o.tid.equals(tid)) {
                lapse(o);
                return o;
            }
        }
        throw new ApiException(CODE_FAILED, "no such order");
    }

    private JsonObject channel(String code, String name, int seq) {
        JsonObject c = new JsonObject();
        c.addProperty("tid", code);
        c.addProperty("payChannelCode", code);
        c.addProperty("payChannelName", name);
        c.addProperty("payChannelDes", name);
        c.addProperty("seq", seq);
        return c;
    }

    private synchronized Object pay(Store.User patient, String orderTid, String channel) throws ApiException {
        Order o = order(orderTid);
        if (!o.patientTid.equals(patient.tid)) {
            throw new ApiException(CODE_FAILED, "not your order");
        }
        if (o.payStatus == 1 || o.payStatus == 2) {
            throw new ApiException(CODE_ALREADY_PAID, "the order is paid");
        }
        // a project order is paid after the doctor agreed
        if (o.payStatus == 5 || o.orderState != (o.projectType == 2 ? 2 : 0)) {
            // "The order has lapsed"
            throw new ApiException(CODE_FAILED, "\u8ba2\u5355\u5df2\u5931\u6548");
        }
        String paySd = "PAY" + o.orderNo + "-" + (o.payments.size() + 1);
        o.payments.add(channel + " " + paySd);
        return payBean(server, o.tid, paySd, channel, price(o), o.product.get("productName").getAsString());
    }

    /** What the app gets to hand to the pay channel for a payment of the order (amount in fen). */
    static JsonObject payBean(StubServer server, String orderTid, String paySd, String channel, int amount,
            String content) {
        JsonObject payBean = new JsonObject();
        payBean.addProperty("tid", Store.newTid());
        payBean.addProperty("paySd", paySd);
        payBean.addProperty("orderSd", orderTid);
        payBean.addProperty("channelCode", channel);
        payBean.addProperty("txnAmt", String.valueOf(amount));
        payBean.addProperty("payStatus", 0);
        payBean.addProperty("tradeContent", content);
        payBean.addProperty("notifyUrl", server.ropUrl() + "pay/notify");
        JsonObject channelParams = new JsonObject();
        if ("weixin".equals(channel)) {
            channelParams.addProperty("appid", "stub-wx-app");
            channelParams.addProperty("partnerid", "stub-partner");
            channelParams.addProperty("prepayid", paySd);
            channelParams.addProperty("noncestr", Store.randomKey(16));
            channelParams.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            channelParams.addProperty("package", "Sign=WXPay");
            channelParams.addProperty("sign", Store.randomKey(32));
        } else {
            channelParams.addProperty("tn", paySd);
        }
        payBean.addProperty("responseMap", channelParams.toString());
        return payBean;
    }

    private synchronized void payFinish(Store.User patient, String orderTid, String channel) throws ApiException {
        Order o = order(orderTid);
        if (!o.patientTid.equals(patient.tid)) {
            throw new ApiException(CODE_FAILED, "not your order");
        }
        if (o.payStatus == 1) {
            return;
        }
        boolean started = false;
        for (String p : o.payments) {
            started |= p.startsWith(channel + " ");
        }
        if (!started || o.payStatus != 0) {
            // "No payment of this order"
            throw new ApiException(CODE_FAILED, "\u6ca1\u6709\u8be5\u8ba2\u5355\u7684\u652f\u4ed8");
        }
        o.payStatus = 1;
        o.payChannel = channel;
        start(o);
    }

    /** The paid (or free) service starts; a project order makes the patient one of the project's. */
    private void start(Order o) {
        o.payTime = System.currentTimeMillis();
        o.effective = o.payTime;
        o.expires = o.payTime + term(o.product);
        if (o.project != null) {
            server.part(ProjectMethods.class).addPatient(o.serviceTypeTid, o.doctorTid, o.patientTid, o.tid);
        }
    }

    /**
     * The doctor agrees to a project order, in one of his projects (his choice): the patient is to
     * pay for it, or a free project starts at once.
     */
    private synchronized void agreeProject(Store.User doctor, String orderTid, String projectTid) throws ApiException {
        Order o = order(orderTid);
        if (!o.doctorTid.equals(doctor.tid) || o.projectType != 2) {
            throw new ApiException(CODE_FAILED, "not your project order");
        }
        JsonObject project = project(doctor.tid, o.orderType == 1 ? "" : o.patientTid, projectTid);
        if (o.orderState != 0 || o.payStatus != 0 || project == null) {
            // "The application was handled or has lapsed"
            throw new ApiException(CODE_FAILED, "\u7533\u8bf7\u5df2\u5904\u7406\u6216\u5df2\u5931\u6548");
        }
        o.project = project;
        o.serviceTypeTid = projectTid;
        o.product = projectProduct(project);
        o.orderState = 2;
        if (o.product.get("freeFlag").getAsInt() == 1) {
            o.payStatus = 1;
            start(o);
        }
    }

    /** The doctor's passed project that the patient has not joined, or null. */
    private JsonObject project(String doctorTid, String patientTid, String projectTid) {
        for (JsonElement e : server.part(ProjectMethods.class).projectsOf(doctorTid, patientTid)) {
            if (e.getAsJsonObject().get("tid").getAsString().equals(projectTid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A project's one product: its months at its price. */
    private static JsonObject projectProduct(JsonObject project) {
        JsonObject p = new JsonObject();
        p.addProperty("tid", project.get("tid").getAsString());
        p.addProperty("productName", project.get("projectName").getAsString());
        p.addProperty("productType", 1);
        p.addProperty("productNum", project.get("num").getAsInt());
        p.addProperty("initCycle", project.get("num").getAsString());
        p.addProperty("price", project.get("price").getAsInt());
        p.addProperty("productPrice", project.get("price").getAsInt());
        p.addProperty("freeFlag", project.get("freeFlag").getAsInt());
        return p;
    }

    /** The tid of the order of that number, or null. */
    synchronized String orderTidOf(String orderNo) {
        for (Order o : orders) {
            if (o.orderNo.equals(orderNo)) {
                return o.tid;
            }
        }
        return null;
    }

    /** The product's term: its units of days, months (30 days) or years (365 days). */
    static long term(JsonObject product) {
        int units = product.get("productNum").getAsInt();
        switch (product.get("productType").getAsInt()) {
            case 0:
                return units * DAY;
            case 1:
                return units * 30 * DAY;
            case 2:
                return units * 365 * DAY;
            default:
                return 0;
        }
    }

    private static int price(Order o) {
        return o.product.get("price").getAsInt();
    }

    private synchronized void decide(Store.User doctor, String orderTid, boolean agree, String reason)
            throws ApiException {
        Order o = order(orderTid);
        if (!o.doctorTid.equals(doctor.tid)) {
            throw new ApiException(CODE_FAILED, "not your order");
        }
        if (o.orderState != 0 || o.payStatus == 5) {
            // "The application was handled or has lapsed"
            throw new ApiException(CODE_FAILED, "\u7533\u8bf7\u5df2\u5904\u7406\u6216\u5df2\u5931\u6548");
        }
        if (agree) {
            if (o.payStatus != 1) {
                // "The patient has not paid"
                throw new ApiException(CODE_FAILED, "\u60a3\u8005\u5c1a\u672a\u4ed8\u6b3e");
            }
            o.orderState = 2;
        } else {
            o.orderState = 1;
            o.refuseContent = reason == null ? "" : reason;
            o.refundStatus = o.payStatus == 1 ? -1 : 1;
        }
    }

    /** A paid order that was not refused earns its price. */
    private static boolean earns(Order o) {
        return o.payStatus == 1 && o.orderState != 1;
    }

    synchronized JsonArray services(String userTid, boolean asPatient, boolean current) {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!(asPatient ? o.patientTid : o.doctorTid).equals(userTid) || !earns(o)) {
                continue;
            }
            if ((o.expires > now) != current) {
                continue;
            }
            Store.User other = server.store().user(asPatient ? o.doctorTid : o.patientTid);
            JsonObject s = new JsonObject();
            s.addProperty("tid", o.product.get("tid").getAsString());
            s.addProperty("productName", o.product.get("productName").getAsString());
            s.addProperty("productType", o.product.get("productType").getAsInt());
            s.addProperty("projectType", o.projectType);
            s.addProperty("fkCommonProjectTid", o.serviceTypeTid);
            s.addProperty("projectName", commonProject(o).get("projectName").getAsString());
            synchronized (other.info) {
                s.addProperty("displayName", name(other));
                s.addProperty("nickname", text(other.info, "nickname"));
                s.addProperty("avatar", text(other.info, "avatar"));
            }
            s.addProperty("userInfoId", other.tid);
            s.addProperty("serviceEffectiveTime", o.effective);
            s.addProperty("serviceExpirateTime", o.expires);
            s.add("commonProject", commonProject(o));
            s.add("illnessList", illnessList(o));
            s.add("doctorList", new JsonArray());
            list.add(s);
        }
        return list;
    }

    private static int group(int projectType) {
        for (int i = 0; i < GROUP_TYPES.length; i++) {
            if (GROUP_TYPES[i] == projectType) {
                return i;
            }
        }
        return 0;
    }

    private JsonObject commonProject(Order o) {
        if (o.project != null) {
            JsonObject p = o.project.deepCopy();
            p.addProperty("projectType", "2");
            return p;
        }
        JsonObject p = new JsonObject();
        p.addProperty("tid", o.serviceTypeTid);
        p.addProperty("projectType", String.valueOf(o.projectType));
        p.addProperty("projectName", o.projectType == 2 ? "" : GROUP_NAMES[group(o.projectType)]);
        // the handling screen shows a project application's terms before the doctor picks one
        p.addProperty("freeFlag", String.valueOf(o.product.get("freeFlag").getAsInt()));
        return p;
    }

    private JsonArray illnessList(Order o) {
        JsonArray list = new JsonArray();
        if (o.illness.has("illName")) {
            JsonObject ill = new JsonObject();
            ill.addProperty("tid", o.tid + "-ill");
            ill.addProperty("illnessName", o.illness.get("illName").getAsString());
            ill.addProperty("illName", o.illness.get("illName").getAsString());
            list.add(ill);
        }
        return list;
    }

    private JsonObject illness(Order o) {
        JsonObject ill = new JsonObject();
        ill.addProperty("tid", o.tid + "-ill");
        ill.addProperty("fkOrderTid", o.tid);
        ill.addProperty("projectType", o.projectType);
        ill.addProperty("illName", text(o.illness, "illName"));
        ill.addProperty("illnessName", text(o.illness, "illName"));
        ill.addProperty("illDesc", text(o.illness, "illDesc"));
        ill.addProperty("familyInfo", text(o.illness, "familyInfo"));
        String sick = text(o.illness, "sickTime");
        long sickTime = 0;
        try {
            sickTime = sick.matches("\\d+") ? Long.parseLong(sick)
                    : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sick).getTime();
        } catch (java.text.ParseException e) {
            sickTime = 0;
        }
        ill.addProperty("sickTime", sickTime);
        JsonArray pics = new JsonArray();
        if (o.illness.has("images")) {
            for (JsonElement e : JsonParser.parseString(o.illness.get("images").getAsString()).getAsJsonArray()) {
                pics.add(e);
            }
        }
        ill.add("illPicList", pics);
        return ill;
    }

    /** PtOrderBean (the patient's order list) / OrderBean (orderDto of the doctor's records). */
    private JsonObject orderBean(Order o) {
        lapse(o);
        JsonObject b = new JsonObject();
        b.addProperty("tid", o.tid);
        b.addProperty("orderNo", o.orderNo);
        b.addProperty("fkDoctorTid", o.doctorTid);
        b.addProperty("fkPatientTid", o.patientTid);
        b.addProperty("fkDoctorProductTid", o.product.get("tid").getAsString());
        b.addProperty("projectType", o.projectType);
        b.addProperty("orderType", o.orderType);
        b.addProperty("orderState", o.orderState);
        b.addProperty("payStatus", o.payStatus);
        b.addProperty("refundStatus", o.refundStatus);
        b.addProperty("refuseContent", o.refuseContent);
        b.addProperty("price", price(o));
        b.addProperty("originPrice", price(o));
        b.addProperty("freeFlag", o.product.get("freeFlag").getAsInt());
        b.addProperty("productType", o.product.get("productType").getAsInt());
        b.addProperty("productNum", o.product.get("productNum").getAsInt());
        b.addProperty("num", o.product.get("productNum").getAsInt());
        b.addProperty("productName", o.product.get("productName").getAsString());
        b.addProperty("payChannel", o.payChannel);
        b.addProperty("payTime", o.payTime);
        b.addProperty("createTime", o.createTime);
        b.addProperty("updateTime", o.createTime);
        b.addProperty("payExpirationTime", o.createTime + DAY);
        b.addProperty("applyExpirationTime", o.createTime + DAY);
        b.addProperty("serviceEffectiveTime", o.effective);
        b.addProperty("serviceExpirateTime", o.expires);
        b.add("commonProject", commonProject(o));
        b.add("illnessList", illnessList(o));
        // a project order: the project's doctors
        b.add("doctorList", o.project != null ? server.part(ProjectMethods.class).doctorsOf(o.serviceTypeTid) : new JsonArray());
        Store.User doctor = server.store().user(o.doctorTid);
        synchronized (doctor.info) {
            b.addProperty("doctorDisplayName", name(doctor));
            b.addProperty("doctorNickname", text(doctor.info, "nickname"));
            b.addProperty("doctorAvatar", text(doctor.info, "avatar"));
        }
        return b;
    }

    private JsonObject applyRecord(Order o) {
        JsonObject r = new JsonObject();
        r.add("orderDto", orderBean(o));
        Store.User patient = server.store().user(o.patientTid);
        synchronized (patient.info) {
            JsonObject info = patient.info.deepCopy();
            info.addProperty("displayName", name(patient));
            r.add("userInfoDto", info);
        }
        int bought = 0;
        for (Order other : orders) {
            if (other != o && other.patientTid.equals(o.patientTid) && other.doctorTid.equals(o.doctorTid)
                    && other.payStatus == 1 && other.createTime < o.createTime) {
                bought++;
            }
        }
        r.addProperty("buyCount", bought);
        r.addProperty("productNum", o.product.get("productNum").getAsInt());
        r.addProperty("productType", o.product.get("productType").getAsInt());
        r.addProperty("projectType", o.projectType);
        r.add("commonProject", commonProject(o));
        return r;
    }

    private synchronized JsonObject totalIncome(String doctorTid) {
        long startOfDay = System.currentTimeMillis() / DAY * DAY;
        long total = 0;
        long today = 0;
        int serving = 0;
        int served = 0;
        for (Order o : orders) {
            if (o.doctorTid.equals(doctorTid) && earns(o)) {
                total += price(o);
                if (o.payTime >= startOfDay) {
                    today += price(o);
                }
                served++;
                if (o.expires > System.currentTimeMillis()) {
                    serving++;
                }
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("doctorId", doctorTid);
        b.addProperty("todayIncom", today);
        b.addProperty("totalIncom", total);
        b.addProperty("servicingNum", serving);
        b.addProperty("serviceTotalNum", served);
        b.addProperty("doctorWord", "");
        return b;
    }

    private synchronized JsonArray incomeList(String doctorTid) {
        Map<String, JsonObject> byPatient = new LinkedHashMap<String, JsonObject>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.doctorTid.equals(doctorTid) || !earns(o)) {
                continue;
            }
            JsonObject row = byPatient.get(o.patientTid);
            if (row == null) {
                Store.User patient = server.store().user(o.patientTid);
                row = new JsonObject();
                row.addProperty("fkPatientTid", o.patientTid);
                synchronized (patient.info) {
                    row.addProperty("displayName", name(patient));
                    row.addProperty("avatar", text(patient.info, "avatar"));
                }
                row.addProperty("buyCount", 0);
                row.addProperty("totalMoney", 0);
                byPatient.put(o.patientTid, row);
            }
            row.addProperty("buyCount", row.get("buyCount").getAsInt() + 1);
            row.addProperty("totalMoney", row.get("totalMoney").getAsDouble() + price(o));
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : byPatient.values()) {
            list.add(row);
        }
        return list;
    }

    private JsonObject incomeDetail(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("tid", o.tid);
        d.addProperty("fkDoctorProductTid", o.product.get("tid").getAsString());
        d.addProperty("price", price(o));
        d.addProperty("productName", o.product.get("productName").getAsString());
        d.addProperty("productNum", o.product.get("productNum").getAsInt());
        d.addProperty("productType", o.product.get("productType").getAsInt());
        d.addProperty("projectType", o.projectType);
        d.add("commonProject", commonProject(o));
        d.addProperty("serviceEffectiveTime", o.effective);
        d.addProperty("serviceExpirateTime", o.expires);
        return d;
    }

    private static String name(Store.User user) {
        String name = text(user.info, "displayName");
        String nickname = text(user.info, "nickname");
        return nickname.length() > 0 && (name.length() == 0 || name.equals(user.phone)) ? nickname : name;
    }

    /** The rows whose displayName holds the text. */
    private static List<JsonObject> named(JsonArray rows, String text) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : rows) {
            if (text(e.getAsJsonObject(), "displayName").contains(text)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The whole list as its one page. */
    private static Reply paged(JsonArray list) {
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", 1);
        page.addProperty("pageSize", Math.max(list.size(), 1));
        page.addProperty("totalCount", list.size());
        page.addProperty("totalPage", 1);
        return Reply.ok(list).page(page);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o.deepCopy());
        }
        return a;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
