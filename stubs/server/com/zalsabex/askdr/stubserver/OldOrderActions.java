// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The older screens' doctor services, invitations and orders (see {@link OldActionMethods}).
 * The platform's prices and periods are the reference tables "price" (priceName, price, isfree)
 * and "period" (periodName, period in days), its products "product" (productName). A doctor's
 * offer is a row of "offer" (doctorId, priceId, periodId, with the names and the price copied);
 * the illnesses they treat "offerIllness" (doctorId, illnessId, illnessName).
 * <ul>
 * <li>/product/findProduct.action: ServiceBean {product, prices}; /doctorService/applyService.action
 * (ApplyForTo {illnesses, products: [{priceId, periodId}], bankCard, ...}): the caller's offer.</li>
 * <li>/invite/findInviteInfo.action {doctorId}: InvitePatientBean {illnesses, products,
 * freeProducts}; /invite/invitePatient.action {patientName, patientPhone, priceIds,
 * serviceIllIds}: an invitation with a 6-digit code (serviceCode); its patient, once known,
 * gets an order.</li>
 * <li>/order/findServiceByInviteCode.action {inviteCode}: BuyserviceBean; /order/createOrder.action
 * {priceId, orderId}: the caller's order of the invitation's doctor (type 7: to pay); getOrder
 * {orderId | doctorId}: GetOrderBean (with doctorId: a renewal order); cancelOrder (type 8).</li>
 * <li>/order/createContract.action {orderId}: a free order starts the service (type 3, the
 * doctor and patient are linked until the end of its period); /order/checkBankPayStatus.action
 * {orderNo | orderId}: 1808 while unpaid (an order is only paid by {@link #pay}, what the bank
 * would report), the order once paid; /order/checkBankPay.action {orderId}: the bank's
 * transaction number (tn) of the order.</li>
 * <li>/order/findOrder.action {doctorId | patientId, type: 0 waiting, 1 valid, 2 invalid,
 * searchContent}: CenterGetOrderBean; /order/renewForDoctor.action {tid, orderStep, remark}: the
 * doctor refuses (orderStep 2: type 9) or accepts (type 11) an order.</li>
 * </ul>
 */
final class OldOrderActions {

    static final int UNPAID = 1808;
    static final int TO_PAY = 7;
    static final int RUNNING = 3;
    static final int INVALID = 8;
    static final int REFUSED = 9;
    static final int ACCEPTED = 11;
    private static final List<Integer> WAITING = Arrays.asList(6, 7, 11, 13, 14, 15, 16);
    private static final List<Integer> VALID = Arrays.asList(3, 4, 5);

    private final OldActionMethods m;

    OldOrderActions(OldActionMethods m) {
        this.m = m;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(System.currentTimeMillis());
    }

    /** -1 without an order to pay, else 0 (UserBean.orderState) */
    static int orderState(OldActionMethods m, String userTid) {
        return m.find("order", "patientTid", userTid, "type", String.valueOf(TO_PAY)).isEmpty() ? -1 : 0;
    }

    /** An order of the invitation's doctor for the patient, at the offer (else the first of the invitation) */
    static JsonObject createOrder(OldActionMethods m, JsonObject invite, String patientTid) throws ApiException {
        String priceIds = OldActionMethods.text(invite, "priceIds");
        JsonObject offer = m.findOne("offer", "tid", priceIds.split(",")[0]);
        return order(m, OldActionMethods.text(invite, "doctorId"), patientTid, offer, invite);
    }

    private static JsonObject order(OldActionMethods m, String doctorTid, String patientTid, JsonObject offer, JsonObject invite)
            throws ApiException {
        if (offer == null) {
            throw OldActionMethods.failure("the doctor offers no such service");
        }
        JsonObject order = new JsonObject();
        order.addProperty("doctorTid", doctorTid);
        order.addProperty("patientTid", patientTid);
        order.addProperty("type", TO_PAY);
        order.addProperty("orderStep", TO_PAY);
        for (String name : new String[] {"priceName", "periodName", "productName"}) {
            order.addProperty(name, OldActionMethods.text(offer, name));
        }
        order.addProperty("priceTid", OldActionMethods.text(offer, "tid"));
        order.addProperty("productTid", OldActionMethods.text(offer, "productId"));
        order.addProperty("price", offer.has("price") ? offer.get("price").getAsInt() : 0);
        order.addProperty("period", offer.has("period") ? offer.get("period").getAsInt() : 0);
        order.addProperty("isfree", offer.has("isfree") ? offer.get("isfree").getAsInt() : 0);
        order.addProperty("serviceCode", invite == null ? "" : OldActionMethods.text(invite, "inviteCode"));
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("endPayTime", System.currentTimeMillis() + 24L * 3600 * 1000);
        StringBuilder names = new StringBuilder();
        for (JsonObject ill : m.find("offerIllness", "doctorId", doctorTid)) {
            names.append(names.length() == 0 ? "" : ",").append(OldActionMethods.text(ill, "illnessName"));
        }
        order.addProperty("illnessNames", names.toString());
        m.addRow("order", order);
        order.addProperty("orderTid", OldActionMethods.text(order, "tid"));
        order.addProperty("orderNo", "NO" + OldActionMethods.text(order, "tid"));
        OldUserActions.systemMessage(m, patientTid, doctorTid, "order", "an order of " + order.get("productName").getAsString());
        return order;
    }

    /** The service of the order starts: the doctor and the patient are linked for its period */
    static void start(OldActionMethods m, JsonObject order) {
        long begin = System.currentTimeMillis();
        long end = begin + Math.max(1, order.get("period").getAsInt()) * 24L * 3600 * 1000;
        order.addProperty("type", RUNNING);
        order.addProperty("orderStep", RUNNING);
        order.addProperty("serverBegin", begin);
        order.addProperty("serverEnd", end);
        OldUserActions.linkPatient(m, OldActionMethods.text(order, "doctorTid"), OldActionMethods.text(order, "patientTid"),
                begin, end);
    }

    /** The bank reports the order paid (what a test does in place of the bank) */
    static void pay(OldActionMethods m, JsonObject order) {
        order.addProperty("paid", true);
        start(m, order);
    }

    private JsonObject orderOf(OldActionMethods.Req req, Store.User caller) throws ApiException {
        for (String name : new String[] {"orderId", "orderNo", "tid", "orderTid"}) {
            if (req.has(name)) {
                String id = req.str(name);
                JsonObject order = m.findOne("order", "tid", id);
                if (order == null) {
                    order = m.findOne("order", "orderNo", id);
                }
                if (order != null && (caller.tid.equals(OldActionMethods.text(order, "patientTid"))
                        || caller.tid.equals(OldActionMethods.text(order, "doctorTid")))) {
                    return order;
                }
            }
        }
        throw OldActionMethods.failure("no such order");
    }

    /** CenterGetOrderBean of an order */
    private JsonObject orderBean(JsonObject order) {
        JsonObject bean = order.deepCopy();
        Store.User doctor = m.server.store().user(OldActionMethods.text(order, "doctorTid"));
        Store.User patient = m.server.store().user(OldActionMethods.text(order, "patientTid"));
        if (doctor != null) {
            bean.addProperty("doctorDisplayName", OldUserActions.displayName(m, doctor));
            bean.addProperty("doctorUserName", doctor.phone);
            bean.addProperty("suffix", OldActionMethods.text(OldUserActions.profile(m, doctor.tid), "suffix"));
        }
        if (patient != null) {
            bean.addProperty("patientDisplayName", OldUserActions.displayName(m, patient));
            bean.addProperty("patientUserName", patient.phone);
            bean.addProperty("patientPhone", patient.phone);
        }
        bean.addProperty("systemTime", System.currentTimeMillis());
        return bean;
    }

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

    /** ProductBean of an offer */
    private static JsonObject product(JsonObject offer) {
        JsonObject product = OldActionMethods.pick(offer, "tid", "doctorId", "productName", "priceId", "periodId");
        JsonObject price = new JsonObject();
        price.addProperty("tid", OldActionMethods.text(offer, "priceId"));
        price.addProperty("priceName", OldActionMethods.text(offer, "priceName"));
        price.addProperty("price", offer.has("price") ? offer.get("price").getAsInt() : 0);
        product.add("priceEntity", price);
        JsonObject period = new JsonObject();
        period.addProperty("tid", OldActionMethods.text(offer, "periodId"));
        period.addProperty("periodName", OldActionMethods.text(offer, "periodName"));
        period.addProperty("period", offer.has("period") ? offer.get("period").getAsInt() : 0);
        product.add("periodEntity", period);
        product.addProperty("priceNum", String.valueOf(price.get("price").getAsInt()));
        return product;
    }

    /** PricesBean of an offer (its priceId is the offer's, which createOrder takes) */
    private static JsonObject prices(JsonObject offer) {
        JsonObject bean = OldActionMethods.pick(offer, "tid", "priceName", "periodId", "periodName",
                "productId", "productName", "price", "isfree");
        bean.addProperty("priceId", OldActionMethods.text(offer, "tid"));
        bean.addProperty("period", OldActionMethods.text(offer, "period"));
        return bean;
    }

    void define() {
        m.add("/product/findProduct.action", req -> {
            JsonObject service = new JsonObject();
            List<JsonObject> products = m.rows("product");
            service.addProperty("product", products.isEmpty() ? "" : OldActionMethods.text(products.get(0), "productName"));
            service.add("prices", OldActionMethods.array(m.rows("price")));
            return service;
        });
        m.add("/doctorService/applyService.action", req -> {
            Store.User doctor = req.user();
            JsonArray products = list(req, "products");
            if (products.size() == 0) {
                throw OldActionMethods.failure("choose a service to offer");
            }
            List<JsonObject> productRows = m.rows("product");
            for (JsonElement e : products) {
                JsonObject chosen = e.getAsJsonObject();
                JsonObject price = m.findOne("price", "tid", OldActionMethods.text(chosen, "priceId"));
                JsonObject period = m.findOne("period", "tid", OldActionMethods.text(chosen, "periodId"));
                if (price == null || period == null) {
                    throw OldActionMethods.failure("no such price or period");
                }
                JsonObject offer = new JsonObject();
                offer.addProperty("doctorId", doctor.tid);
                offer.addProperty("priceId", OldActionMethods.text(price, "tid"));
                offer.addProperty("priceName", OldActionMethods.text(price, "priceName"));
                offer.addProperty("price", price.has("price") ? price.get("price").getAsInt() : 0);
                offer.addProperty("isfree", price.has("isfree") ? price.get("isfree").getAsInt() : 0);
                offer.addProperty("periodId", OldActionMethods.text(period, "tid"));
                offer.addProperty("periodName", OldActionMethods.text(period, "periodName"));
                offer.addProperty("period", period.has("period") ? period.get("period").getAsInt() : 0);
                offer.addProperty("productId", productRows.isEmpty() ? "" : OldActionMethods.text(productRows.get(0), "tid"));
                offer.addProperty("productName", productRows.isEmpty() ? "" : OldActionMethods.text(productRows.get(0), "productName"));
                m.addRow("offer", offer);
            }
            for (JsonElement e : list(req, "illnesses")) {
                JsonObject ill = OldActionMethods.pick(e.getAsJsonObject(), "illnessId", "illnessName");
                ill.addProperty("doctorId", doctor.tid);
                m.addRow("offerIllness", ill);
            }
            OldActionMethods.copy(req, OldUserActions.profile(m, doctor.tid), "bankCard", "bankMsg", "illnessRemark");
            return "ok";
        });

        m.add("/invite/findInviteInfo.action", req -> {
            Store.User caller = req.user();
            String doctor = req.has("doctorId") ? req.str("doctorId") : caller.tid;
            JsonObject info = new JsonObject();
            JsonArray illnesses = new JsonArray();
            for (JsonObject ill : m.find("offerIllness", "doctorId", doctor)) {
                JsonObject bean = OldActionMethods.pick(ill, "illnessId", "illnessName", "tid");
                bean.addProperty("serviceIllnessId", OldActionMethods.text(ill, "tid"));
                illnesses.add(bean);
            }
            info.add("illnesses", illnesses);
            JsonArray products = new JsonArray();
            JsonArray free = new JsonArray();
            for (JsonObject offer : m.find("offer", "doctorId", doctor)) {
                (offer.has("isfree") && offer.get("isfree").getAsInt() == 1 ? free : products).add(product(offer));
            }
            info.add("products", products);
            info.add("freeProducts", free);
            info.addProperty("freeFlag", free.size() > 0 ? 1 : 0);
            info.addProperty("giveFlag", 0);
            return info;
        });
        m.add("/invite/invitePatient.action", req -> {
            Store.User doctor = req.user();
            if (!req.has("priceIds")) {
                throw OldActionMethods.failure("choose a service");
            }
            JsonObject invite = OldActionMethods.copy(req, new JsonObject(), "patientName", "patientPhone", "priceIds",
                    "serviceIllIds", "inviteType", "serviceTid");
            invite.addProperty("doctorId", doctor.tid);
            invite.addProperty("inviteCode", String.valueOf(100000 + (int) (Math.random() * 900000)));
            m.addRow("invite", invite);
            Store.User patient = m.server.store().userByPhone(req.str("patientPhone"));
            if (patient != null) {
                createOrder(m, invite, patient.tid);
            }
            if (req.has("serviceTid")) {
                JsonObject apply = m.findOne("serviceApply", "tid", req.str("serviceTid"));
                if (apply != null) {
                    apply.addProperty("applyState", 1);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("inviteId", OldActionMethods.text(invite, "tid"));
            out.addProperty("msg", "invite code " + OldActionMethods.text(invite, "inviteCode"));
            return out;
        });
        m.add("/order/findServiceByInviteCode.action", req -> {
            req.user();
            JsonObject invite = m.findOne("invite", "inviteCode", req.required("inviteCode"));
            if (invite == null) {
                throw OldActionMethods.failure("no such invite code");
            }
            Store.User doctor = m.server.store().user(OldActionMethods.text(invite, "doctorId"));
            JsonObject bean = OldActionMethods.pick(invite, "tid", "doctorId", "patientName", "patientPhone");
            bean.addProperty("serviceCode", OldActionMethods.text(invite, "inviteCode"));
            if (doctor != null) {
                bean.add("doctor", OldActionMethods.pick(OldUserActions.userBean(m, doctor, null), "usersTid", "displayName",
                        "doctorTitle", "doctorUnit", "doctorDept", "doctorAdept", "doctorDescription", "suffix",
                        "doctorQiniuDesdKey"));
            }
            JsonArray prices = new JsonArray();
            for (String id : OldActionMethods.text(invite, "priceIds").split(",")) {
                JsonObject offer = m.findOne("offer", "tid", id);
                if (offer != null) {
                    prices.add(prices(offer));
                }
            }
            bean.add("prices", prices);
            JsonArray illnesses = new JsonArray();
            for (JsonObject ill : m.find("offerIllness", "doctorId", OldActionMethods.text(invite, "doctorId"))) {
                illnesses.add(OldActionMethods.pick(ill, "illnessId", "illnessName"));
            }
            bean.add("illnesses", illnesses);
            return bean;
        });
        m.add("/order/createOrder.action", req -> {
            Store.User patient = req.user();
            JsonObject offer = m.findOne("offer", "tid", req.required("priceId"));
            if (req.has("orderId")) {
                JsonObject old = m.findOne("order", "tid", req.str("orderId"));
                if (old != null && patient.tid.equals(OldActionMethods.text(old, "patientTid"))
                        && old.get("type").getAsInt() == TO_PAY) {
                    old.addProperty("type", INVALID);
                }
            }
            if (offer == null) {
                throw OldActionMethods.failure("the doctor offers no such service");
            }
            JsonObject order = order(m, OldActionMethods.text(offer, "doctorId"), patient.tid, offer, null);
            JsonObject bean = new JsonObject();
            bean.addProperty("tid", OldActionMethods.text(order, "tid"));
            bean.addProperty("tn", "");
            return bean;
        });
        m.add("/order/getOrder.action", req -> {
            Store.User patient = req.user();
            JsonObject order;
            if (req.has("doctorId")) {
                List<JsonObject> offers = m.find("offer", "doctorId", req.str("doctorId"));
                order = order(m, req.str("doctorId"), patient.tid, offers.isEmpty() ? null : offers.get(0), null);
            } else {
                order = orderOf(req, patient);
            }
            JsonObject bean = OldActionMethods.pick(order, "tid", "orderNo", "orderStep", "payMode");
            bean.addProperty("patientId", OldActionMethods.text(order, "patientTid"));
            bean.addProperty("orderType", OldActionMethods.text(order, "type"));
            bean.addProperty("success", true);
            bean.addProperty("msg", "");
            return bean;
        });
        m.add("/order/cancelOrder.action", req -> {
            JsonObject order = orderOf(req, req.user());
            order.addProperty("type", INVALID);
            JsonObject bean = new JsonObject();
            bean.addProperty("tid", OldActionMethods.text(order, "tid"));
            return bean;
        });
        m.add("/order/createContract.action", req -> {
            JsonObject order = orderOf(req, req.user());
            if (order.get("isfree").getAsInt() != 1 && !order.has("paid")) {
                throw new ApiException(String.valueOf(UNPAID), "the order is not paid");
            }
            start(m, order);
            return "ok";
        });
        OldActionMethods.Action status = req -> {
            Store.User caller = req.user();
            JsonObject order = orderOf(req, caller);
            if (!order.has("paid") && order.get("isfree").getAsInt() != 1) {
                throw new ApiException(String.valueOf(UNPAID), "the order is not paid");
            }
            if (req.path.endsWith("checkBankPayStatus.action") && "true".equals(req.str("user"))) {
                return OldUserActions.userBean(m, caller, req.str("token"));
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("tid", OldActionMethods.text(order, "tid"));
            return bean;
        };
        m.add("/order/checkBankPayStatus.action", status);
        m.add("/order/checkBankPay.action", req -> {
            JsonObject order = orderOf(req, req.user());
            JsonObject bean = new JsonObject();
            bean.addProperty("tid", OldActionMethods.text(order, "tid"));
            bean.addProperty("tn", "tn" + OldActionMethods.text(order, "tid"));
            return bean;
        });
        m.add("/order/findOrder.action", req -> {
            Store.User caller = req.user();
            List<JsonObject> found = new ArrayList<JsonObject>();
            String field = req.has("doctorId") ? "doctorTid" : "patientTid";
            String who = req.has("doctorId") ? req.str("doctorId") : req.has("patientId") ? req.str("patientId") : caller.tid;
            int tab = req.integer("type", -1);
            for (JsonObject order : m.find("order", field, who)) {
                int type = order.get("type").getAsInt();
                boolean inTab = tab == 0 ? WAITING.contains(type) : tab == 1 ? VALID.contains(type)
                        : tab == 2 ? !WAITING.contains(type) && !VALID.contains(type) : true;
                JsonObject bean = orderBean(order);
                String search = req.str("searchContent");
                if (inTab && (search.length() == 0 || bean.toString().contains(search))) {
                    found.add(bean);
                }
            }
            return req.page(found);
        });
        m.add("/order/renewForDoctor.action", req -> {
            JsonObject order = orderOf(req, req.user());
            boolean refuse = "2".equals(req.str("orderStep")) || req.has("rufuseTid");
            order.addProperty("type", refuse ? REFUSED : ACCEPTED);
            order.addProperty("orderStep", refuse ? REFUSED : ACCEPTED);
            order.addProperty("remark", req.str("remark"));
            return orderBean(order);
        });
    }
}
