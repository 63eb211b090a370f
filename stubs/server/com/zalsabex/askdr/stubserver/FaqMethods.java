// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * FAQ consultations: a doctor asks a question (title, illnesses) and records the voice answer;
 * patients listen (the first answer of each doctor free, then a paid order for each answer), like
 * and buy; both see their orders.
 * <ul>
 * <li>faq.faqAnswer.getUploadToken: {token, bucket} for the voice upload.</li>
 * <li>faq.doctor.createFAQ {title, illnessIds (JSON array), voice, voiceLong}, answerFAQ {faqId,
 * voice, voiceLong}, modifyFAQ {faqId, title, illnessIds}, listFAQ {userId, pageNo, pageSize},
 * detailFAQ {faqId}, getFaqPrice {doctorId}, incomeFAQ {userId, patientName, pageNo, pageSize}:
 * the doctor's paid orders.</li>
 * <li>faq.faqListenRecord.listenFAQ {fkDoctorTid, faqId}: ListenFaqBean status 0 free answer,
 * 1 the free listen of this doctor, 2 to pay, 3 an order waits for payment, 4 paid or listened
 * before, 5 the doctor's own; faq.faqLikeRecord.likeFAQ {faqId}: the likes (3803 liked before);
 * faq.faqOrder.buyFAQ {fkDoctorTid, faqId}: an order to pay (3802 when paid before),
 * faq.faqOrder.findPage: the caller's orders; faq.patient.listListenedFAQ.</li>
 * <li>faq.doctor.shareFAQ {userId, faqId, target (0 a patient, 1 a talk group), targetId}: the share
 * of an answer into a chat, kept as sent (the link itself goes as a notify.messageType.faq message).</li>
 * </ul>
 * faqId is the question's tid; the answer's tid (DoctorAnswerBean.tid, which the app also sends
 * as faqId) is taken as well. Orders are paid through pay.paymentOrder.pay and payFinish
 * ({@link #pay}, {@link #payFinish}): a payment started on a channel, then reported done.
 * <p>The FAQ site under "/faq/" ({@link #handle}), which the app's FAQ page (assets/faq) reads:
 * /faq/list?d=&lt;doctorId&gt; answers the doctor's questions with their answers, newest first (as
 * listFAQ's rows), as plain JSON that any page may read.
 */
public class FaqMethods implements Methods, HttpHandler {

    /** Price of a doctor's answer in hundredths (1 yuan) unless set with {@link #setPrice}. */
    public static final int DEFAULT_PRICE = 100;
    static final long DAY = 24L * 3600 * 1000;

    static final class Faq {
        final String tid = Store.newTid();
        final String answerTid = Store.newTid();
        final String doctorTid;
        final long createTime = System.currentTimeMillis();
        String title;
        JsonArray illnesses = new JsonArray();
        String voice = "";
        int voiceLong;
        int listenNum;
        final Set<String> likes = new HashSet<String>();

        Faq(String doctorTid) {
            this.doctorTid = doctorTid;
        }
    }

    static final class Order {
        final String tid = Store.newTid();
        final String orderNo = "FAQ" + System.nanoTime();
        final long orderTime = System.currentTimeMillis();
        Faq faq;
        String patientTid;
        int price;
        /** 0 to pay, 1 paid, 2 lapsed */
        int status;
        long payTime;
        /** the channels on which a payment was started */
        final Set<String> payments = new HashSet<String>();
    }

    private final StubServer server;
    private final Map<String, Faq> faqs = new LinkedHashMap<String, Faq>();
    private final List<Order> orders = new ArrayList<Order>();
    private final Map<String, Integer> prices = new HashMap<String, Integer>();
    /** patient tid -> faq tids the patient may play (listened or paid) */
    private final Map<String, Set<String>> heard = new HashMap<String, Set<String>>();
    /** patient tid -> doctors whose free answer the patient used */
    private final Map<String, Set<String>> freeUsed = new HashMap<String, Set<String>>();
    /** {userId, faqId, target (0 a patient, 1 a talk group), targetId} of each share, as the app sent it */
    private final List<String[]> shares = new ArrayList<String[]>();
    /** patient tid -> faq tids in the order listened, newest last */
    private final Map<String, List<String>> listened = new HashMap<String, List<String>>();

    FaqMethods(StubServer server) {
        this.server = server;
    }

    @Override
    public void addTo(MethodRegistry r) {
        r.add("faq.faqAnswer.getUploadToken", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                JsonObject token = new JsonObject();
                token.addProperty("token", server.part(FileMethods.class).uploadToken("askdrfaq"));
                token.addProperty("bucket", "askdrfaq");
                return token;
            }
        });
        r.add("faq.doctor.createFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                Store.User doctor = call.requireUser();
                Faq faq = new Faq(doctor.tid);
                faq.title = call.required("title");
                faq.illnesses = illnesses(call, call.str("illnessIds"));
                faq.voice = call.required("voice");
                faq.voiceLong = Integer.parseInt(call.required("voiceLong"));
                synchronized (FaqMethods.this) {
                    faqs.put(faq.tid, faq);
                    return question(faq, doctor.tid);
                }
            }
        });
        r.add("faq.doctor.answerFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (FaqMethods.this) {
                    Faq faq = own(faq(call.required("faqId")), me);
                    faq.voice = call.required("voice");
                    faq.voiceLong = Integer.parseInt(call.required("voiceLong"));
                }
                return null;
            }
        });
        r.add("faq.doctor.modifyFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                JsonArray ills = call.has("illnessIds") ? illnesses(call, call.str("illnessIds")) : null;
                synchronized (FaqMethods.this) {
                    Faq faq = own(faq(call.required("faqId")), me);
                    if (call.has("title")) {
                        faq.title = call.str("title");
                    }
                    if (ills != null) {
                        faq.illnesses = ills;
                    }
                }
                return null;
            }
        });
        r.add("faq.doctor.listFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                String doctor = call.has("userId") ? call.str("userId") : me;
                JsonArray list = new JsonArray();
                synchronized (FaqMethods.this) {
                    List<Faq> all = new ArrayList<Faq>(faqs.values());
                    for (int i = all.size() - 1; i >= 0; i--) {
                        if (all.get(i).doctorTid.equals(doctor)) {
                            list.add(question(all.get(i), me));
                        }
                    }
                }
                return Reply.pageOf(list.asList(), call);
            }
        });
        r.add("faq.doctor.detailFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (FaqMethods.this) {
                    return question(faq(call.required("faqId")), me);
                }
            }
        });
        r.add("faq.doctor.getFaqPrice", new Handler() {
            public Object handle(Call call) throws ApiException {
                String doctor = call.has("doctorId") ? call.str("doctorId") : call.requireUser().tid;
                synchronized (FaqMethods.this) {
                    return String.valueOf(priceOf(doctor));
                }
            }
        });
        r.add("faq.faqListenRecord.listenFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (FaqMethods.this) {
                    Faq faq = faq(call.required("faqId"));
                    int status = status(faq, me);
                    if (status == 1) {
                        set(freeUsed, me).add(faq.doctorTid);
                    }
                    if (status == 0 || status == 1 || status == 4 || status == 5) {
                        faq.listenNum++;
                        if (!faq.doctorTid.equals(me)) {
                            set(heard, me).add(faq.tid);
                            List<String> mine = listened.get(me);
                            if (mine == null) {
                                mine = new ArrayList<String>();
                                listened.put(me, mine);
                            }
                            mine.remove(faq.tid);
                            mine.add(faq.tid);
                        }
                    }
                    JsonObject bean = new JsonObject();
                    bean.addProperty("status", status);
                    bean.addProperty("listenNum", faq.listenNum);
                    bean.addProperty("likeNum", faq.likes.size());
                    bean.addProperty("hasLiked", faq.likes.contains(me) ? 1 : 0);
                    return bean;
                }
            }
        });
        r.add("faq.faqLikeRecord.likeFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (FaqMethods.this) {
                    Faq faq = faq(call.required("faqId"));
                    if (!faq.likes.add(me)) {
                        throw new ApiException("3803", "You liked this answer before");
                    }
                    return faq.likes.size();
                }
            }
        });
        r.add("faq.faqOrder.buyFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                synchronized (FaqMethods.this) {
                    Faq faq = faq(call.required("faqId"));
                    Order order = null;
                    for (Order o : orders) {
                        lapse(o);
                        if (o.faq == faq && o.patientTid.equals(me) && o.status < 2) {
                            order = o;
                        }
                    }
                    if (order != null && order.status == 1) {
                        throw new ApiException("3802", "You bought this answer before, listen to it in my listened answers");
                    }
                    if (order == null) {
                        order = new Order();
                        order.faq = faq;
                        order.patientTid = me;
                        order.price = priceOf(faq.doctorTid);
                        orders.add(order);
                    }
                    return orderBean(order);
                }
            }
        });
        r.add("faq.faqOrder.findPage", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                JsonArray list = new JsonArray();
                synchronized (FaqMethods.this) {
                    for (int i = orders.size() - 1; i >= 0; i--) {
                        lapse(orders.get(i));
                        if (orders.get(i).patientTid.equals(me)) {
                            list.add(orderBean(orders.get(i)));
                        }
                    }
                }
                return Reply.pageOf(list.asList(), call);
            }
        });
        r.add("faq.doctor.incomeFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                String name = call.str("patientName").toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                synchronized (FaqMethods.this) {
                    for (int i = orders.size() - 1; i >= 0; i--) {
                        Order o = orders.get(i);
                        if (o.faq.doctorTid.equals(me) && o.status == 1) {
                            JsonObject bean = orderBean(o);
                            if (bean.get("patientName").getAsString().toLowerCase(Locale.ROOT).contains(name)) {
                                list.add(bean);
                            }
                        }
                    }
                }
                return Reply.pageOf(list.asList(), call);
            }
        });
        r.add("faq.doctor.shareFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                call.requireUser();
                synchronized (FaqMethods.this) {
                    faq(call.required("faqId"));
                    shares.add(new String[] {call.required("userId"), call.required("faqId"), call.required("target"),
                            call.required("targetId")});
                }
                return null;
            }
        });
        r.add("faq.patient.listListenedFAQ", new Handler() {
            public Object handle(Call call) throws ApiException {
                String me = call.requireUser().tid;
                JsonArray list = new JsonArray();
                synchronized (FaqMethods.this) {
                    List<String> mine = listened.get(me);
                    for (int i = mine == null ? -1 : mine.size() - 1; i >= 0; i--) {
                        list.add(question(faqs.get(mine.get(i)), me));
                    }
                }
                return Reply.pageOf(list.asList(), call);
            }
        });
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        RopHandler.parseForm(exchange.getRequestURI().getRawQuery(), query);
        server.log("GET " + exchange.getRequestURI());
        JsonArray list = new JsonArray();
        boolean known = "/faq/list".equals(exchange.getRequestURI().getPath()) && query.containsKey("d");
        synchronized (this) {
            List<Faq> all = new ArrayList<Faq>(faqs.values());
            for (int i = all.size() - 1; known && i >= 0; i--) {
                if (all.get(i).doctorTid.equals(query.get("d"))) {
                    list.add(question(all.get(i), ""));
                }
            }
        }
        byte[] body = list.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.sendResponseHeaders(known ? 200 : 404, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // ---- paying (pay.paymentOrder.pay / payFinish of ServiceMethods hand FAQ orders here) ------

    synchronized boolean hasOrder(String orderTid) {
        return order(orderTid) != null;
    }

    /** A payment of the caller's unpaid order starts on the channel: what the app hands the channel. */
    synchronized JsonObject pay(Store.User patient, String orderTid, String channel) throws ApiException {
        Order o = order(orderTid);
        lapse(o);
        if (!o.patientTid.equals(patient.tid)) {
            throw new ApiException(ServiceMethods.CODE_FAILED, "not your order");
        }
        if (o.status == 1) {
            throw new ApiException(ServiceMethods.CODE_ALREADY_PAID, "the order is paid");
        }
        if (o.status == 2) {
            // "The order has lapsed"
            throw new ApiException(ServiceMethods.CODE_FAILED, "\u8ba2\u5355\u5df2\u5931\u6548");
        }
        o.payments.add(channel);
        return ServiceMethods.payBean(server, o.tid, "PAY" + o.orderNo + "-" + o.payments.size(), channel, o.price,
                o.faq.title);
    }

    /** The app reports the channel's payment done: the order is paid, its answer may be played. */
    synchronized void payFinish(Store.User patient, String orderTid, String channel) throws ApiException {
        Order o = order(orderTid);
        if (!o.patientTid.equals(patient.tid)) {
            throw new ApiException(ServiceMethods.CODE_FAILED, "not your order");
        }
        if (o.status == 1) {
            return;
        }
        if (o.status != 0 || !o.payments.contains(channel)) {
            // "No payment of this order"
            throw new ApiException(ServiceMethods.CODE_FAILED, "\u6ca1\u6709\u8be5\u8ba2\u5355\u7684\u652f\u4ed8");
        }
        o.status = 1;
        o.payTime = System.currentTimeMillis();
        set(heard, o.patientTid).add(o.faq.tid);
    }

    private Order order(String orderTid) {
        for (Order o : orders) {
            if (o.tid.equals(orderTid)) {
                return o;
            }
        }
        return null;
    }

    // ---- for tests ---------------------------------------------------------------------------

    public synchronized void setPrice(String doctorTid, int price) {
        prices.put(doctorTid, price);
    }

    /** {tid, title, voice, voiceLong} of the doctor's questions, oldest first. */
    public synchronized List<String[]> faqsOf(String doctorTid) {
        List<String[]> result = new ArrayList<String[]>();
        for (Faq f : faqs.values()) {
            if (f.doctorTid.equals(doctorTid)) {
                result.add(new String[] {f.tid, f.title, f.voice, String.valueOf(f.voiceLong)});
            }
        }
        return result;
    }

    /** {userId, faqId, target, targetId} of the shares, oldest first. */
    public synchronized List<String[]> shares() {
        return new ArrayList<String[]>(shares);
    }

    /** {tid, status} of the patient's orders, oldest first. */
    public synchronized List<String[]> ordersOf(String patientTid) {
        List<String[]> result = new ArrayList<String[]>();
        for (Order o : orders) {
            if (o.patientTid.equals(patientTid)) {
                result.add(new String[] {o.tid, String.valueOf(o.status)});
            }
        }
        return result;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private Faq faq(String id) throws ApiException {
        Faq faq = faqs.get(id);
        for (Faq f : faqs.values()) {
            if (faq == null && f.answerTid.equals(id)) {
                faq = f;
            }
        }
        if (faq == null) {
            throw new ApiException("3801", "No such question");
        }
        return faq;
    }

    private static Faq own(Faq faq, String doctorTid) throws ApiException {
        if (!faq.doctorTid.equals(doctorTid)) {
            throw new ApiException("3804", "Not your question");
        }
        return faq;
    }

    private int priceOf(String doctorTid) {
        Integer price = prices.get(doctorTid);
        return price == null ? DEFAULT_PRICE : price;
    }

    private static <K> Set<String> set(Map<K, Set<String>> map, K key) {
        Set<String> s = map.get(key);
        if (s == null) {
            s = new HashSet<String>();
            map.put(key, s);
        }
        return s;
    }

    /** What the viewer may do with the answer (see listenFAQ). */
    private int status(Faq faq, String viewer) {
        if (faq.doctorTid.equals(viewer)) {
            return 5;
        }
        if (set(heard, viewer).contains(faq.tid)) {
            return 4;
        }
        if (priceOf(faq.doctorTid) == 0) {
            return 0;
        }
        if (!set(freeUsed, viewer).contains(faq.doctorTid)) {
            return 1;
        }
        for (Order o : orders) {
            lapse(o);
            if (o.faq == faq && o.patientTid.equals(viewer) && o.status == 0) {
                return 3;
            }
        }
        return 2;
    }

    private static void lapse(Order o) {
        if (o.status == 0 && System.currentTimeMillis() > o.orderTime + DAY) {
            o.status = 2;
        }
    }

    /** The illnesses named by id, with their names from the doctor's illness list. */
    private JsonArray illnesses(Call call, String idsJson) throws ApiException {
        JsonArray result = new JsonArray();
        if (idsJson.length() == 0) {
            return result;
        }
        Methods.Handler doctorIllnesses = server.registry().get("order.doctorServiceIllness.getDoctorIllnessList");
        Object answer = doctorIllnesses == null ? null : doctorIllnesses.handle(call);
        JsonElement known = answer instanceof JsonArray ? (JsonArray) answer : new JsonArray();
        for (JsonElement id : JsonParser.parseString(idsJson).getAsJsonArray()) {
            JsonObject ill = new JsonObject();
            ill.addProperty("tid", id.getAsString());
            ill.addProperty("fkIllTid", id.getAsString());
            for (JsonElement row : known.getAsJsonArray()) {
                JsonObject dto = row.getAsJsonObject().getAsJsonObject("illnessDto");
                if (dto != null && id.getAsString().equals(dto.get("fkIllTid").getAsString())) {
                    ill.addProperty("illnessName", dto.get("illnessName").getAsString());
                    ill.addProperty("illName", dto.get("illnessName").getAsString());
                }
            }
            result.add(ill);
        }
        return result;
    }

    private JsonObject doctor(String tid) {
        JsonObject dto = new JsonObject();
        Store.User user = server.store().user(tid);
        dto.addProperty("tid", tid);
        dto.addProperty("fkUserInfoTid", tid);
        if (user != null) {
            synchronized (user.info) {
                for (String key : new String[] {"displayName", "avatar", "hospital", "departName", "isPass"}) {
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
            String key = user.info.has("nickname") ? "nickname" : "displayName";
            return user.info.has(key) ? user.info.get(key).getAsString() : "";
        }
    }

    private JsonObject question(Faq faq, String viewer) {
        JsonObject q = new JsonObject();
        q.addProperty("tid", faq.tid);
        q.addProperty("title", faq.title);
        q.addProperty("createTime", String.valueOf(faq.createTime));
        q.addProperty("source", "1");
        q.addProperty("createrId", faq.doctorTid);
        q.add("illnesses", faq.illnesses.deepCopy());
        JsonObject a = new JsonObject();
        a.addProperty("tid", faq.answerTid);
        a.addProperty("voice", faq.voice);
        a.addProperty("voiceLong", faq.voiceLong);
        a.addProperty("listenNum", faq.listenNum);
        a.addProperty("likeNum", faq.likes.size());
        a.addProperty("hasLiked", faq.likes.contains(viewer) ? 1 : 0);
        a.addProperty("createTime", faq.createTime);
        a.addProperty("price", priceOf(faq.doctorTid));
        a.addProperty("status", status(faq, viewer));
        for (Order o : orders) {
            if (o.faq == faq && o.patientTid.equals(viewer) && o.status == 0) {
                a.addProperty("orderId", o.tid);
            }
        }
        a.add("doctor", doctor(faq.doctorTid));
        q.add("doctorAnswer", a);
        return q;
    }

    private JsonObject orderBean(Order o) {
        JsonObject bean = new JsonObject();
        JsonObject dr = doctor(o.faq.doctorTid);
        bean.addProperty("tid", o.tid);
        bean.addProperty("orderNo", o.orderNo);
        bean.addProperty("faqId", o.faq.tid);
        bean.addProperty("title", o.faq.title);
        bean.addProperty("price", o.price);
        bean.addProperty("status", o.status);
        bean.addProperty("orderTime", String.valueOf(o.orderTime));
        bean.addProperty("expirationTime", String.valueOf(o.orderTime + DAY));
        bean.addProperty("payTime", o.payTime == 0 ? "" : String.valueOf(o.payTime));
        bean.addProperty("payChannel", o.status == 1 ? "WEIXIN" : "");
        bean.addProperty("fkDoctorTid", o.faq.doctorTid);
        bean.addProperty("displayName", dr.has("displayName") ? dr.get("displayName").getAsString() : "");
        bean.addProperty("avatar", "");
        bean.addProperty("isPass", dr.has("isPass") ? dr.get("isPass").getAsInt() : 0);
        bean.addProperty("patientId", o.patientTid);
        bean.addProperty("patientName", nameOf(o.patientTid));
        bean.addProperty("patientAvatar", "");
        return bean;
    }

}
