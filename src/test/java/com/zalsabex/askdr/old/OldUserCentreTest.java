package com.zalsabex.askdr.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import android.content.Intent;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.other.FirstStartActivity;
import com.zalsabex.askdr.activitys.other.WelcomeActivity;
import com.zalsabex.askdr.activitys.register.ApplyRegisterFirstActivity;
import com.zalsabex.askdr.activitys.register.ChooseRegisterActivity;
import com.zalsabex.askdr.activitys.register.PatientRegisterOverActivity;
import com.zalsabex.askdr.activitys.usercenter.AboutActivity;
import com.zalsabex.askdr.activitys.usercenter.AddDoctorActivity;
import com.zalsabex.askdr.activitys.usercenter.BuyDoctorServiceActivity;
import com.zalsabex.askdr.activitys.usercenter.MoreActivity;
import com.zalsabex.askdr.activitys.usercenter.MyCollectActivity;
import com.zalsabex.askdr.activitys.usercenter.MyOrderActivity;
import com.zalsabex.askdr.activitys.usercenter.PersonalMessageActivity;
import com.zalsabex.askdr.activitys.usercenter.SystemMessageAcitivity;
import com.zalsabex.askdr.activitys.usercenter.SystemSetingActivity;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.OldActionMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The older screens' user centre: doctors' services, orders, the user's own pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OldUserCentreTest {

    private AppHost host;
    private OldActionMethods old;

    @Before
    public void setUp() {
        // Each test gets a fresh host and stub server, and tearDown stops it, so rows added by one
        // test never reach the next.
        host = AppHost.start();
        old = host.server.part(OldActionMethods.class);
        OldStartTest.pointChatAtServer(host, old);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The doctor offers a free month of follow-up for hypertension and invites by a code */
    private void freeOfferAndInvitation(Store.User doctor, String code) {
        // The offer, its illness and the invite are tied to the doctor by doctorId. The invite
        // names the offer through its tid in priceIds.
        JsonObject offer = new JsonObject();
        offer.addProperty("doctorId", doctor.tid);
        offer.addProperty("productName", "Follow-up");
        offer.addProperty("priceName", "Free");
        offer.addProperty("price", 0);
        offer.addProperty("isfree", 1);
        offer.addProperty("periodName", "One month");
        offer.addProperty("period", 30);
        old.addRow("offer", offer);
        JsonObject illness = new JsonObject();
        illness.addProperty("doctorId", doctor.tid);
        illness.addProperty("illnessName", "Hypertension");
        old.addRow("offerIllness", illness);
        JsonObject invite = new JsonObject();
        invite.addProperty("doctorId", doctor.tid);
        invite.addProperty("inviteCode", code);
        // The offer's tid is read only after addRow, because addRow is what gives the object a
        // tid. Building the invite before adding the offer would fail here on a missing tid.
        invite.addProperty("priceIds", offer.get("tid").getAsString());
        old.addRow("invite", invite);
    }

    @Test
    public void patientAddsADoctorWithTheirInviteCode() {
        Store.User doctor = host.addDoctor("13800000061", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000061", OldStartTest.PASSWORD);
        freeOfferAndInvitation(doctor, "246810");

        FragmentMain main = OldStartTest.login(host, "13900000061");
        AddDoctorActivity add = enterInviteCode(main, "999999");
        // A wrong code is refused only by the server. The buy screen opens first and the refusal
        // comes back as a toast. After that, the same add screen takes the right code.
        host.next(BuyDoctorServiceActivity.class);
        host.waitFor("the server's answer to a wrong code", () -> "no such invite code".equals(AppHost.toast()));
        AppHost.type(add, R.id.ed_code, "246810");
        AppHost.click(add, R.id.btn_add_next);
        BuyDoctorServiceActivity buy = host.next(BuyDoctorServiceActivity.class);
        host.run(500);
        // The host names the doctor after the last four digits of his phone, so 13800000061
        // becomes Dr 0061.
        assertTrue(AppHost.visibleText(buy), AppHost.visibleText(buy).contains("Dr 0061"));
        // The row label is productName, periodName and price, joined by two spaces. A free offer
        // (isfree 1) shows 免费 in place of its priceName "Free".
        OldHealthTest.clickText(buy, "Follow-up  One month  免费", 0);
        AppHost.click(buy, R.id.btn_buyservicebuy);
        // The purchase reaches the server asynchronously, so this waits for the service row before
        // reading it.
        host.waitFor("the service at the server", () -> !old.rows("service").isEmpty());
        assertEquals(doctor.tid, old.rows("service").get(0).get("doctorId").getAsString());

        assertEquals(3, old.rows("order").get(0).get("type").getAsInt());
        // After the purchase the app is back on the main screen, where the orders row is.
        FragmentMain back = host.next(FragmentMain.class);
        AppHost.click(back, R.id.rl_myorder);
        MyOrderActivity orders = host.next(MyOrderActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(orders), AppHost.visibleText(orders).contains("Dr 0061\n订单号：")
                && AppHost.visibleText(orders).contains("服务内容：\nHypertension"));
        // A free order counts as valid at once: none pending, one valid, none invalid.
        assertTrue(AppHost.visibleText(orders), AppHost.visibleText(orders).contains("待处理(0)\n有效订单(1)\n无效订单(0)"));
    }

    /** From the main screen's add-a-doctor row: the invite code and the ID, then next. */
    private AddDoctorActivity enterInviteCode(FragmentMain main, String code) {
        // This always presses next. The caller reads the outcome from whatever screen or toast
        // follows.
        AppHost.click(main, R.id.rl_addpatient);
        AddDoctorActivity add = host.next(AddDoctorActivity.class);
        AppHost.type(add, R.id.ed_code, code);
        AppHost.type(add, R.id.tv_sfz, "11010519491231002X");
        AppHost.click(add, R.id.btn_add_next);
        return add;
    }

    @Test
    public void anOrderToPayCountsItsPayTimeDown() {
        Store.User doctor = host.addDoctor("13800000064", OldStartTest.PASSWORD);
        host.addPatient("13900000064", OldStartTest.PASSWORD);
        freeOfferAndInvitation(doctor, "975310");
        // The offer becomes a paid one at 20, before the patient logs in, so the buy screen lists
        // it at that price.
        old.rows("offer").get(0).addProperty("isfree", 0);
        old.rows("offer").get(0).addProperty("price", 20);
        old.rows("offer").get(0).addProperty("priceName", "20元");

        FragmentMain main = OldStartTest.login(host, "13900000064");
        enterInviteCode(main, "975310");
        BuyDoctorServiceActivity buy = host.next(BuyDoctorServiceActivity.class);
        host.run(500);
        OldHealthTest.clickText(buy, "Follow-up  One month  20元", 0);
        AppHost.click(buy, R.id.btn_buyservicebuy);
        host.waitFor("the order at the server", () -> !old.rows("order").isEmpty());
        AppHost.click(main, R.id.rl_myorder);
        MyOrderActivity orders = host.next(MyOrderActivity.class);
        host.waitFor("the order listed", () -> AppHost.visibleText(orders).contains("剩余支付时间"));
        // Three seconds of clock let the countdown tick after the order is listed. The order was
        // placed seconds ago, so the remaining time reads a day less those seconds: 0 days, 23
        // hours, 59 minutes.
        host.run(3000);
        String shown = AppHost.visibleText(orders);
        assertTrue(shown, shown.contains("剩余支付时间：0天23小时59分"));
    }

    /** Welcome -> first start -> register as a patient -> the doctor's invite code and the ID -> the order */
    @Test
    public void patientRegistersWithTheirDoctorsInviteCode() {
        Store.User doctor = host.addDoctor("13800000063", OldStartTest.PASSWORD);
        freeOfferAndInvitation(doctor, "135790");

        host.open(WelcomeActivity.class, new Intent());
        AppHost.click(host.next(FirstStartActivity.class), R.id.btRegister);
        Ui.tapPicture(host.next(ChooseRegisterActivity.class), "\u60a3\u8005");
        ApplyRegisterFirstActivity apply = host.next(ApplyRegisterFirstActivity.class);
        AppHost.type(apply, R.id.et_register_account, "13900000063");
        AppHost.click(apply, R.id.btn_getregister_code);
        // The server issues the code, so this waits until it holds one for this phone before
        // typing it.
        host.waitFor("the code", () -> old.lastAuthCode("13900000063") != null);
        AppHost.type(apply, R.id.et_verification_code, old.lastAuthCode("13900000063"));
        AppHost.type(apply, R.id.et_register_password, OldStartTest.PASSWORD);
        AppHost.type(apply, R.id.et_usernickname, "Lin");
        apply.findViewById(R.id.cb_xieyi).performClick();
        AppHost.click(apply, R.id.btn_register_next);
        PatientRegisterOverActivity over = host.next(PatientRegisterOverActivity.class);
        AppHost.type(over, R.id.et_identification_code, "135790");
        // This ID field is filled from the keypad dialog that tv_sfz opens. Each character gets
        // one tap, including the final X, and 完成 closes the dialog.
        AppHost.click(over, R.id.tv_sfz);
        for (char key : "11010519491231002X".toCharArray()) {
            Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), String.valueOf(key));
        }
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成");
        Ui.tapText(over, "提交注册");

        // Registering with an invite code lands on the order list, which already holds the
        // invitation's free service.
        MyOrderActivity orders = host.next(MyOrderActivity.class);
        host.run(500);
        String shown = AppHost.visibleText(orders);
        assertTrue(shown, shown.contains("Dr 0063") && shown.contains("Hypertension"));
        Store.User patient = host.server.store().userByPhone("13900000063");
        // findFirst().get() throws if no profile row belongs to the new patient, so the test fails
        // here.
        assertEquals("11010519491231002X", old.rows("profile").stream()
                .filter(p -> patient.tid.equals(p.get("usersTid").getAsString())).findFirst().get()
                .get("cardNo").getAsString());
    }

    @Test
    public void userCentreShowsTheUsersOwnData() {
        Store.User doctor = host.addDoctor("13800000062", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000062", OldStartTest.PASSWORD);
        old.linkPatient(doctor.tid, patient.tid, 30);
        JsonObject paper = new JsonObject();
        paper.addProperty("paperTid", "paper-9");
        paper.addProperty("title", "Sleep well");
        paper.addProperty("authorUserName", "Dr Who");
        old.addRow("paper", paper);
        JsonObject collect = new JsonObject();
        collect.addProperty("usersId", patient.tid);
        // The collect row points at the paper through its paperTid, so the collection can show the
        // paper's author, Dr Who.
        collect.addProperty("paperId", "paper-9");
        old.addRow("collect", collect);
        JsonObject message = new JsonObject();
        message.addProperty("patientId", patient.tid);
        message.addProperty("title", "Welcome");
        message.addProperty("content", "Your doctor is waiting");
        // createTime is in epoch milliseconds.
        message.addProperty("createTime", System.currentTimeMillis());
        old.addRow("article", message);

        FragmentMain main = OldStartTest.login(host, "13900000062");
        // Each user-centre page is opened from its row on the same main fragment, not by going
        // back.
        AppHost.click(main, R.id.rl_mycollect);
        MyCollectActivity collection = host.next(MyCollectActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(collection), AppHost.visibleText(collection).contains("Dr Who"));
        AppHost.click(main, R.id.rl_mess);
        SystemMessageAcitivity messages = host.next(SystemMessageAcitivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(messages), AppHost.visibleText(messages).contains("Your doctor is waiting"));
        AppHost.click(main, R.id.rl_more);
        MoreActivity more = host.next(MoreActivity.class);
        // The More screen stays open, and its entries are tapped on it one after another.
        Ui.tapText(more, "个人资料");
        PersonalMessageActivity personal = host.next(PersonalMessageActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(personal), AppHost.visibleText(personal).contains("Patient 0062"));
        Ui.tapText(more, "系统设置");
        SystemSetingActivity settings = host.next(SystemSetingActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(settings), AppHost.visibleText(settings).contains("13900000062"));
        Ui.tapText(more, "关于我们");
        AboutActivity about = host.next(AboutActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(about), AppHost.visibleText(about).contains("关于我们"));
    }
}
