/*
 * Robolectric tests that drive the doctor-service flows through the app's own screens against an
 * in-process stub server. Each test starts a fresh AppHost, registers doctor 13800000009 and three
 * products, then either taps through the UI or seeds orders directly through ServiceMethods before
 * logging in. The helpers chain screens: openServices reaches a doctor's product list from one of
 * his articles, apply continues to the order list, openPay picks a channel, and returnResult hands
 * a finished screen's result back by hand. Assertions read the visible text of each screen and the
 * stub server's order state.
 */
package com.zalsabex.askdr.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.faq.v347.FaqWebViewActivity;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.PatientListActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ArticleDetailsActivity;
import com.zalsabex.askdr.common.activity.service.pt.ApplyService335Activity;
import com.zalsabex.askdr.common.activity.service.pt.ChooseProduct335Activity;
import com.zalsabex.askdr.common.activity.service.dr.DrHandlerApplyService335Activity;
import com.zalsabex.askdr.common.activity.user.dr.DRPatientLabelActivity;
import com.zalsabex.askdr.common.activity.service.pt.Pay335Activity;
import com.zalsabex.askdr.common.activity.service.pt.PaymentResult335Activity;
import com.zalsabex.askdr.common.activity.user.SetBasicInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.BalanceAccountsActivity;
import com.zalsabex.askdr.common.activity.user.dr.ConsumeRecordActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRMoreActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorMyServiceActivity;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeActivity;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeDetailActivity;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeListActivity;
import com.zalsabex.askdr.common.activity.user.dr.PackageIntroduceActivity;
import com.zalsabex.askdr.common.activity.user.dr.PatientDetailActivity;
import com.zalsabex.askdr.common.activity.user.dr.ServicePackageActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtMyOrderActivity;
import com.zalsabex.askdr.common.activity.user.pt.PtMyServiceActivity;
import com.zalsabex.askdr.chat.PushAndServiceTest;
import com.zalsabex.askdr.medicalroad.MedicalRoadTest;
import com.zalsabex.askdr.stubserver.ChatMethods;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.MedicalRoadMethods;
import com.zalsabex.askdr.stubserver.PageMethods;
import com.zalsabex.askdr.stubserver.ServiceMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.askdr.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** A tall screen, so that the lists show all their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ServicesTest {

    /**
     * Millisecond units, used to age orders on the stub server by exact spans.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Created anew in setUp and stopped in tearDown, so no test sees another test's server data.
     */
    private AppHost host;
    /**
     * The service part of the stub server, used to seed products and orders, mark them paid,
     * decide them and read their state.
     */
    private ServiceMethods services;
    /**
     * Every test's serving doctor; addDoctor creates the others.
     */
    private Store.User doctor;

    /**
     * The doctor's info is changed under its own lock, as addDoctor does for the other doctors.
     * Product prices are given in hundredths: 15000 is shown as 150.00 and 100000 as 1,000.00 in
     * doctorSeesHisServicePackages.
     */
    @Before
    public void setUp() {
        host = AppHost.start();
        services = host.server.part(ServiceMethods.class);
        doctor = host.addDoctor("13800000009", "pass1234");
        synchronized (doctor.info) {
            doctor.info.addProperty("isPass", 3);
        }
        services.addProduct("1003", "SERVICE_PERSION", "One month", 1, 1, 15000);
        services.addProduct("1003", "SERVICE_PERSION", "Three months", 1, 3, 40000);
        services.addProduct("1003", "SERVICE_FAMILYDOCTOR", "Family year", 2, 1, 100000);
        // Called after the three addProduct calls, so the doctor's products exist before any test
        // reads productsOf.
        services.setUpProducts(doctor.tid);
    }

    /**
     * The host is stopped first, then the WeChat factory's test state is cleared, so nothing set
     * through it in one test is seen by the next.
     */
    @After
    public void tearDown() {
        host.stop();
        WXAPIFactory.clearForTest();
    }

    /**
     * Package list from the user tab: each price carries its unit, and the year product shows
     * thousands grouping.
     */
    @Test
    public void doctorSeesHisServicePackages() {
        MainActivity main = host.login("13800000009", "pass1234");
        AppHost.click(main, R.id.vUser);
        AppHost.click(main, R.id.llPatientSetMeal);
        ServicePackageActivity packages = host.next(ServicePackageActivity.class);
        // The list loads after the screen opens, so the test waits for the last package before it
        // reads the text.
        host.waitFor("the packages", () -> AppHost.visibleText(packages).contains("Family year"));
        String shown = AppHost.visibleText(packages);
        assertTrue(shown, shown.contains("One month\n150.00\u5143/\u6708") && shown.contains("Three months\n400.00\u5143/\u6708")
                && shown.contains("Family year\n1,000.00\u5143/\u5e74"));
        // The info row opens the introduction, which names the three-month package and its term.
        AppHost.click(packages, R.id.llServicePackageInfo);
        PackageIntroduceActivity intro = host.next(PackageIntroduceActivity.class);
        host.waitFor("the package description", () -> AppHost.visibleText(intro).contains("Three months"));
        assertTrue(AppHost.visibleText(intro).contains("3\u4e2a\u6708"));
    }

    /**
     * Each of the three pay channels is opened on the one unpaid order and cancelled, and the
     * order stays unpaid through all of them.
     */
    @Test
    public void patientAppliesAndEveryPayChannelEndsUnpaid() throws Exception {
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        // The product is chosen by its visible label, price included, so the three-month product
        // is applied for.
        PtMyOrderActivity orders = apply(main, "Three months  \u00a5400.00");
        host.waitFor("the unpaid order", () -> AppHost.visibleText(orders).contains("\u5185\u652f\u4ed8"));
        assertTrue(AppHost.visibleText(orders).contains("Dr 0009"));

        PtMyOrderActivity list = orders;
        // Each pass starts from the order list that the previous pass came back to: the back arrow
        // on the pay screen opens a new PtMyOrderActivity, and list moves to it.
        for (int channel = 0; channel < 3; channel++) {
            Pay335Activity pay = openPay(list, channel);
            // The toast count is read before the tap, so the wait below notices only the toast
            // this channel produces.
            int toasts = ShadowToast.shownToastCount();
            AppHost.click(pay, R.id.btn_pay);
            // Channel 0 goes through UnionPay's screen, whose result must be handed back by hand.
            // Channel 2 opens the WeChat entry screen. Channel 1 needs no extra step before its
            // toast.
            if (channel == 0) {
                returnResult(host.next(PayActivity.class), pay);
            } else if (channel == 2) {
                host.next(WXPayEntryActivity.class);
            }
            host.waitFor("the channel's answer", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("\u53d6\u6d88\u652f\u4ed8", ShadowToast.getTextOfLatestToast());
            AppHost.click(pay, R.id.ivLeft);
            list = host.next(PtMyOrderActivity.class);
            // A final copy of list, so the lambda can use it.
            PtMyOrderActivity shown = list;
            host.waitFor("the order list", () -> AppHost.visibleText(shown).contains("\u5185\u652f\u4ed8"));
        }
        // Both values of the patient's last order are still 0 after three cancelled payments; a
        // refusal and an acceptance change them in later tests.
        assertArrayEquals(new int[] {0, 0}, services.lastOrderState(host.server.store().userByPhone("13900000001").tid));

        // a second application while this order is open is refused
        ChooseProduct335Activity choose = openServices(main, doctor);
        // Applying again while the first order is open brings up a dialog instead of the form; its
        // message is checked.
        MedicalRoadTest.clickItem(choose, "\u4e2a\u4eba\u670d\u52a1");
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent);
        assertEquals("\u4e0d\u80fd\u63d0\u4ea4\u91cd\u590d\u8ba2\u5355", message.getText().toString());

        // a tap on the doctor's header opens nothing; below his services, his FAQ answers
        Dialog refused = ShadowDialog.getLatestDialog();
        refused.dismiss();
        // Row 0 of the product list is the doctor's header. The tap must neither raise a new
        // dialog (the latest is still the dismissed one) nor start a screen.
        ListView products = (ListView) choose.findViewById(R.id.lvProduct);
        products.performItemClick(products.getChildAt(0), 0, products.getItemIdAtPosition(0));
        assertSame(refused, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(host.app).getNextStartedActivity());
        MedicalRoadTest.clickItem(choose, "\u7b54\u7591\u89e3\u60d1");
        // The FAQ row starts the FAQ web screen with the doctor's tid as the doctorId extra.
        assertEquals(doctor.tid, host.nextIntent(FaqWebViewActivity.class).getStringExtra("doctorId"));
    }

    /**
     * One three-month order is seeded unpaid, then paid through UnionPay with a success result,
     * which leads to the result screen and then to the service list.
     */
    @Test
    public void aPaidOrderShowsThePaidResultAndTheService() {
        Store.User patient = host.addPatient("13900000001", "pass1234");
        services.placeOrder(patient.tid, doctor.tid, product(1), "Hypertension");
        MainActivity main = host.login("13900000001", "pass1234");
        AppHost.click(main, R.id.vUser);
        AppHost.click(main, R.id.llMyService);
        PtMyServiceActivity mine = host.next(PtMyServiceActivity.class);
        // Before payment the service screen shows its empty label; its right button leads to the
        // orders.
        host.waitFor("no service yet", () -> AppHost.visibleText(mine).contains("\u6682\u65e0\u670d\u52a1"));
        AppHost.click(mine, R.id.tvRight);
        PtMyOrderActivity orders = host.next(PtMyOrderActivity.class);
        host.waitFor("the unpaid order", () -> AppHost.visibleText(orders).contains("\u5185\u652f\u4ed8"));

        Pay335Activity pay = openPay(orders, 0);
        // Set before the pay tap, so UnionPay's screen finishes with success instead of the cancel
        // seen in the previous test.
        UPPayAssistEx.setNextResultForTest("success");
        AppHost.click(pay, R.id.btn_pay);
        returnResult(host.next(PayActivity.class), pay);
        PaymentResult335Activity result = host.next(PaymentResult335Activity.class);
        String shown = AppHost.visibleText(result);
        // The result shows the three-month price, 40000 hundredths as 400.00, and the first order
        // number the stub server gives out.
        assertTrue(shown, shown.contains("400.00\u5143") && shown.contains("SO00000001")
                && shown.contains("\u5b8c\u6210"));
        AppHost.click(result, R.id.btnComplete);
        PtMyOrderActivity paid = host.next(PtMyOrderActivity.class);
        host.waitFor("the paid order", () -> AppHost.visibleText(paid).contains("\u7b49\u5f85\u533b\u751f\u540c\u610f"));

        // The service list is opened again from the user tab, so it is loaded after payment and
        // shows the doctor; the expected text carries 90 for the three-month product.
        AppHost.click(main, R.id.llMyService);
        PtMyServiceActivity served = host.next(PtMyServiceActivity.class);
        host.waitFor("the service", () -> AppHost.visibleText(served).contains("Dr 0009"));
        assertTrue(AppHost.visibleText(served).contains("\u670d\u52a190\u5929\u540e\u5230\u671f"));
    }

    /**
     * While one contact sync is held open, a successful payment must not start another.
     */
    @Test
    public void aPaymentWhileTheContactsSyncAsksForNoSecondSync() throws Exception {
        Store.User patient = host.addPatient("13900000001", "pass1234");
        services.placeOrder(patient.tid, doctor.tid, product(1), "Hypertension");
        MainActivity main = host.login("13900000001", "pass1234");
        AppHost.click(main, R.id.vUser);
        AppHost.click(main, R.id.llMyService);
        AppHost.click(host.next(PtMyServiceActivity.class), R.id.tvRight);
        PtMyOrderActivity orders = host.next(PtMyOrderActivity.class);
        host.waitFor("the unpaid order", () -> AppHost.visibleText(orders).contains("\u5185\u652f\u4ed8"));
        Pay335Activity pay = openPay(orders, 0);
        CountDownLatch open = new CountDownLatch(1);
        // Contact syncs are held until the latch opens, and each one started is counted in syncs.
        AtomicInteger syncs = PushAndServiceTest.holdContactSyncs(host, open);
        try {
            // Following the doctor starts the first sync; the test waits until exactly one has
            // begun.
            PushAndServiceTest.followed(host.server.part(ChatMethods.class), doctor.tid, patient.tid);
            host.waitFor("the contact sync", () -> syncs.get() == 1);
            UPPayAssistEx.setNextResultForTest("success");
            AppHost.click(pay, R.id.btn_pay);
            returnResult(host.next(PayActivity.class), pay);
            host.next(PaymentResult335Activity.class);
            // Gives the app two seconds to start a second sync after the payment result; the count
            // must still be 1.
            host.run(2000);
            assertEquals(1, syncs.get());
        } finally {
            // The held sync is released even when an assertion fails, so it is not left blocked
            // when tearDown stops the host.
            open.countDown();
        }
    }

    /**
     * The order is paid on the server while the order list is open, so the service screen only
     * learns of it when it gets the order list's result.
     */
    @Test
    public void servicesAreListedAgainWhenThePatientComesBackFromHisOrders() {
        Store.User patient = host.addPatient("13900000001", "pass1234");
        String order = services.placeOrder(patient.tid, doctor.tid, product(1), "Hypertension");
        MainActivity main = host.login("13900000001", "pass1234");
        AppHost.click(main, R.id.vUser);
        AppHost.click(main, R.id.llMyService);
        PtMyServiceActivity mine = host.next(PtMyServiceActivity.class);
        host.waitFor("no service yet", () -> AppHost.visibleText(mine).contains("\u6682\u65e0\u670d\u52a1"));
        AppHost.click(mine, R.id.tvRight);
        PtMyOrderActivity orders = host.next(PtMyOrderActivity.class);
        host.waitFor("the unpaid order", () -> AppHost.visibleText(orders).contains("\u5185\u652f\u4ed8"));
        services.channelPaid(order, "weixin"); // paid through WeChat meanwhile
        AppHost.click(orders, R.id.ivLeft);
        // The order list's result goes to the service screen that opened it, which must then list
        // the service again to show the doctor.
        returnResult(orders, mine);
        host.waitFor("the service", () -> AppHost.visibleText(mine).contains("Dr 0009"));
    }

    /**
     * Two paid applications: the three-month one from patient 0001 is accepted, the one-month one
     * from patient 0002 is refused.
     */
    @Test
    public void doctorAcceptsOneApplicationAndRefusesAnother() {
        String first = paidOrder("13900000001", product(1), "Hypertension");
        String second = paidOrder("13900000002", product(0), "Diabetes");
        Store.User unsaid = host.server.store().userByPhone("13900000002");
        synchronized (unsaid.info) {
            unsaid.info.addProperty("gender", 2); // not given, as the contacts answer it
        }
        MainActivity main = host.login("13800000009", "pass1234");
        AppHost.click(main, R.id.vContact);
        // The records entry appears on the contact tab only after it loads.
        host.waitFor("the workbench", () -> AppHost.visibleText(main).contains("\u7533\u8bf7\u8bb0\u5f55"));
        MedicalRoadTest.clickText(main, "\u7533\u8bf7\u8bb0\u5f55");
        DoctorApplyServiceRecordActivity records = host.next(DoctorApplyServiceRecordActivity.class);
        host.waitFor("both applications", () -> AppHost.visibleText(records).contains("Patient 0001")
                && AppHost.visibleText(records).contains("Patient 0002"));
        // each application shows its product's term: three months, one month
        String shown = AppHost.visibleText(records);
        assertTrue(shown, shown.contains("3\u4e2a\u6708") && shown.contains("1\u4e2a\u6708"));

        MedicalRoadTest.clickItem(records, "Patient 0001");
        DrHandlerApplyService335Activity handle = host.next(DrHandlerApplyService335Activity.class);
        host.waitFor("the illness", () -> AppHost.visibleText(handle).contains("Hypertension"));
        // no bank account yet: the doctor is sent to fill it in first, then may accept
        AppHost.click(handle, R.id.btn_accept);
        AppHost.click(host.waitForDialog("\u8bf7\u8865\u5145\u6536\u6b3e\u4fe1\u606f"), R.id.tvConfirm);
        host.nextIntent(SetBasicInfoActivity.class);
        assertArrayEquals(new int[] {0, 1}, services.lastOrderState(patientTid("13900000001")));
        // The second accept asks for confirmation by the patient's name, and once confirmed the
        // first state value becomes 2.
        AppHost.click(handle, R.id.btn_accept);
        AppHost.click(host.waitForDialog("\u786e\u8ba4\u63a5\u53d7Patient 0001"), R.id.tvConfirm);
        host.waitFor("the acceptance", () -> services.lastOrderState(patientTid("13900000001"))[0] == 2);
        // then the doctor labels the new patient
        DRPatientLabelActivity label = host.next(DRPatientLabelActivity.class);
        host.waitFor("the new patient", () -> AppHost.visibleText(label).contains("13900000001"));

        // The records screen is still open under the handling screen, so the second application is
        // picked from it.
        MedicalRoadTest.clickItem(records, "Patient 0002");
        DrHandlerApplyService335Activity refuse = host.next(DrHandlerApplyService335Activity.class);
        AppHost.click(refuse, R.id.btn_refused);
        // The refusal dialog's send button is pressed without typing a reason; the screen then
        // finishes and the order's state becomes {1, 1}.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_reason).performClick();
        host.waitFor("the refusal", () -> refuse.isFinishing());
        assertArrayEquals(new int[] {1, 1}, services.lastOrderState(patientTid("13900000002")));
    }

    /**
     * Four orders by one patient with four doctors. The accepted 0009 order nears its end; the
     * accepted 0008 order is fresh; the refused 0007 order waits for a refund; the unpaid 0006
     * order is over 24 hours old.
     */
    @Test
    public void patientSeesTheDecisionsAndWhenServicesEnd() {
        Store.User other = addDoctor("13800000008");
        String accepted = paidOrder("13900000001", product(0), "Hypertension");
        services.decide(accepted, true, null);
        // Only the first order belongs to this doctor when it is aged. Against a 30-day month, the
        // figure expected for the fresh one-month order, 29 d 11 h 29 min 30 s of age leaves 12 h
        // 30 min 30 s, and the expected label carries 12 and 30.
        services.ageOrders(doctor.tid, 29 * DAY + 11 * HOUR + 29 * MINUTE + 30 * 1000L);
        // Each new doctor's products come from setUpProducts; index 0 is taken here, index 1 for
        // the refused order.
        String fresh = services.placeOrder(patientTid("13900000001"), other.tid,
                services.productsOf(other.tid, "SERVICE_PERSION").get(0), "Diabetes");
        services.channelPaid(fresh, "zhifubao");
        services.decide(fresh, true, null);
        Store.User third = addDoctor("13800000007");
        String refused = services.placeOrder(patientTid("13900000001"), third.tid,
                services.productsOf(third.tid, "SERVICE_PERSION").get(1), "Asthma");
        services.channelPaid(refused, "yinlian");
        services.decide(refused, false, "Too many patients");
        Store.User fourth = addDoctor("13800000006");
        services.placeOrder(patientTid("13900000001"), fourth.tid,
                services.productsOf(fourth.tid, "SERVICE_PERSION").get(0), "Gout");
        // Aged by 25 hours, so the unpaid order is past the 24-hour limit that its expected text
        // names.
        services.ageOrders(fourth.tid, 25 * HOUR);

        MainActivity main = host.login("13900000001", "pass1234");
        AppHost.click(main, R.id.vUser);
        AppHost.click(main, R.id.llMyService);
        PtMyServiceActivity mine = host.next(PtMyServiceActivity.class);
        host.waitFor("the services", () -> AppHost.visibleText(mine).contains("Dr 0008"));
        String shown = AppHost.visibleText(mine);
        // The refused order's doctor must not be among the services.
        assertTrue(shown, shown.contains("\u670d\u52a112\u5c0f\u65f630\u5206\u540e\u5230\u671f")
                && shown.contains("\u670d\u52a130\u5929\u540e\u5230\u671f") && !shown.contains("Dr 0007"));

        AppHost.click(mine, R.id.tvRight);
        PtMyOrderActivity orders = host.next(PtMyOrderActivity.class);
        host.waitFor("the orders", () -> AppHost.visibleText(orders).contains("Dr 0007"));
        String list = AppHost.visibleText(orders);
        // The order list shows the refused order with its reason, the paid orders, and the expired
        // unpaid order with its expiry text.
        assertTrue(list, list.contains("\u5f85\u9000\u6b3e") && list.contains("Too many patients")
                && list.contains("\u4ed8\u6b3e\u6210\u529f") && list.contains("Dr 0006")
                && list.contains("\u8ba2\u5355\u5931\u6548") && list.contains("\u5df2\u8d85\u8fc724\u5c0f\u65f6\u60a3\u8005\u672a\u4ed8\u6b3e"));
    }

    /**
     * Income is grouped by patient and the larger amount comes first, though the smaller purchase
     * was made later.
     */
    @Test
    public void doctorsIncomeRanksTheHighestEarnerFirst() {
        paidOrder("13900000001", product(1), "Hypertension");
        paidOrder("13900000002", product(0), "Diabetes"); // the later and smaller purchase
        MainActivity main = host.login("13800000009", "pass1234");
        AppHost.click(main, R.id.vUser);
        // 550 is 400 from the three-month order plus 150 from the one-month order.
        host.waitFor("the income", () -> "550".equals(((TextView) main.findViewById(R.id.tvTotalInCome)).getText().toString()));
        AppHost.click(main, R.id.llMyInCome);
        AppHost.click(host.next(MyInComeListActivity.class), R.id.llServerInCome);
        MyInComeActivity income = host.next(MyInComeActivity.class);
        host.waitFor("the income by patient", () -> AppHost.visibleText(income).contains("400\u5143")
                && AppHost.visibleText(income).contains("150\u5143"));
        String shown = AppHost.visibleText(income);
        // Both amounts are on the screen after the wait, so comparing their positions checks the
        // order.
        assertTrue(shown, shown.indexOf("400\u5143") < shown.indexOf("150\u5143"));
    }

    @Test
    public void doctorSeesHisIncomeItsDetailsAndTheSettlementRules() throws Exception {
        // Three paid orders: 0001 accepted, 0002 undecided, 0003 refused. The refused order counts
        // toward neither income nor service.
        services.decide(paidOrder("13900000001", product(1), "Hypertension"), true, null);
        paidOrder("13900000002", product(0), "Diabetes");
        services.decide(paidOrder("13900000003", product(0), "Gout"), false, "Full");
        // The settlement page is published under a key whose lower-case form is the page path
        // checked later.
        host.server.part(PageMethods.class).publish("ASKDR_JIE_SUAN_GUI_ZE", "Settlement rules", "Paid monthly");
        // Patient 0002 is put in the doctor's contacts so the patient list later has him.
        host.server.part(ContactsMethods.class).addPatient(doctor.tid, patientTid("13900000002"));
        MainActivity main = host.login("13800000009", "pass1234");
        AppHost.click(main, R.id.vUser);
        host.waitFor("the income", () -> "550".equals(((TextView) main.findViewById(R.id.tvTotalInCome)).getText().toString()));
        // All orders were paid today, so today's income equals the total, 550.
        assertEquals("550", ((TextView) main.findViewById(R.id.tvTodayInCome)).getText().toString());

        // Two patients are in service, 0001 and 0002; the refused 0003 is not counted.
        assertEquals("2", ((TextView) main.findViewById(R.id.tvCurrCount)).getText().toString());
        AppHost.click(main, R.id.llMyService);
        DoctorMyServiceActivity serving = host.next(DoctorMyServiceActivity.class);
        host.waitFor("the patients in service", () -> AppHost.visibleText(serving).contains("Patient 0001")
                && AppHost.visibleText(serving).contains("Patient 0002"));
        assertTrue(AppHost.visibleText(serving).contains("\u8fdb\u884c\u4e2d(2)"));
        AppHost.click(serving, R.id.llSearch); // his services, by the patient's name
        // Search by name part: 0001 finds one row, nobody finds only the empty label, Patient
        // finds both.
        String found = search(serving, "0001", "Patient 0001");
        assertFalse(found, found.contains("Patient 0002"));
        found = search(serving, "nobody", "\u6ca1\u6709\u627e\u5230\u76f8\u5173\u7ed3\u679c");
        assertFalse(found, found.contains("Patient 0001"));
        found = search(serving, "Patient", "Patient 0002"); // a name both patients share: both rows
        assertTrue(found, found.contains("Patient 0001"));

        AppHost.click(main, R.id.llMyInCome);
        AppHost.click(host.next(MyInComeListActivity.class), R.id.llServerInCome);
        MyInComeActivity income = host.next(MyInComeActivity.class);
        host.waitFor("the income by patient", () -> AppHost.visibleText(income).contains("400\u5143")
                && AppHost.visibleText(income).contains("150\u5143"));
        // The refused patient has no income row.
        assertFalse(AppHost.visibleText(income).contains("Patient 0003"));
        MedicalRoadTest.clickText(income, "\u641c\u7d22");
        found = search(income, "0002", "150\u5143");
        assertFalse(found, found.contains("400\u5143"));
        // Typed by hand rather than through search, because the results frame must be read after
        // the list lays out its emptied rows.
        AppHost.type(income, R.id.etSearch, "nobody");
        ((TextView) income.findViewById(R.id.etSearch)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        host.waitFor("no result", () -> AppHost.visibleText(income).contains("\u6ca1\u6709\u627e\u5230\u76f8\u5173\u7ed3\u679c"));
        host.step(); // the list lays out its emptied rows
        assertFalse(AppHost.visibleText(income.findViewById(R.id.llSearchResult)).contains("150\u5143"));
        AppHost.click(income, R.id.tvCancel);
        // Cancelling the search returns to the full list; the 400 row opens the purchases of
        // patient 0001, showing the three-month term.
        MedicalRoadTest.clickText(income, "400\u5143");
        MyInComeDetailActivity details = host.next(MyInComeDetailActivity.class);
        host.waitFor("the purchases", () -> AppHost.visibleText(details).contains("3\u4e2a\u6708"));
        assertTrue(AppHost.visibleText(details).contains("Patient 0001"));

        AppHost.click(main, R.id.tvWhatInCome);
        BalanceAccountsActivity rules = host.next(BalanceAccountsActivity.class);
        // The rules screen loads a page in its web view; only the loaded URL is checked.
        String page = shadowOf((WebView) rules.findViewById(R.id.wv_discuss_detail)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/h5/askdr_jie_suan_gui_ze.html"));

        // the patient's purchases: his details in the contacts, "more", consumption records
        AppHost.click(main, R.id.vContact);
        // Lets the contact tab lay out before its first shortcut is clicked.
        host.step();
        main.findViewById(R.id.llCommunication).findViewById(R.id.tvFirst).performClick();
        PatientListActivity patients = host.next(PatientListActivity.class);
        host.waitFor("the patients", () -> AppHost.visibleText(patients).contains("Patient 0002"));
        // The patient list shows a dialog over it, which is dismissed before the row is clicked.
        ShadowDialog.getLatestDialog().dismiss();
        MedicalRoadTest.clickText(patients, "Patient 0002");
        PatientDetailActivity patient = host.next(PatientDetailActivity.class);
        host.waitFor("the patient's details", () -> AppHost.visibleText(patient).contains("13900000002"));
        AppHost.click(patient, R.id.tvRight);
        AppHost.click(host.next(DRMoreActivity.class), R.id.llConsume);
        ConsumeRecordActivity consumed = host.next(ConsumeRecordActivity.class);
        // The consumption record of patient 0002 shows his one-month purchase, 15000 hundredths as
        // 150.00.
        host.waitFor("the patient's purchases", () -> AppHost.visibleText(consumed).contains("150.00\u5143"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Searches the open search frame for the words until its results show the text; the results. */
    private String search(Activity screen, String words, String shows) {
        // Waits until the frame shows the expected text, so the returned text is the finished
        // search, not the previous one. The frame must already be open; callers open it first.
        AppHost.type(screen, R.id.etSearch, words);
        ((TextView) screen.findViewById(R.id.etSearch)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        host.waitFor("\"" + shows + "\" found", () -> AppHost.visibleText(screen.findViewById(R.id.llSearchResult)).contains(shows));
        return AppHost.visibleText(screen.findViewById(R.id.llSearchResult));
    }

    /**
     * From the doctor's article (its page's apply button) to his services, the personal service,
     * the product, the illness form and the order list.
     */
    private PtMyOrderActivity apply(MainActivity main, String product) throws Exception {
        // Takes the doctor's products screen from openServices and applies for the personal
        // service.
        ChooseProduct335Activity choose = openServices(main, doctor);
        host.waitFor("the doctor's services", () -> AppHost.visibleText(choose).contains("\u4e2a\u4eba\u670d\u52a1"));
        MedicalRoadTest.clickItem(choose, "\u4e2a\u4eba\u670d\u52a1");
        ApplyService335Activity form = host.next(ApplyService335Activity.class);
        // The product is clicked by its visible text, so the label must match the form's text
        // exactly, spaces and price included.
        MedicalRoadTest.clickText(form, product);
        AppHost.type(form, R.id.etIllnessName, "Hypertension");
        // The illness time opens a picker dialog, and its confirm button is clicked in the
        // dialog's own view tree, keeping the picker's first choice.
        AppHost.click(form, R.id.tvIllnessTime);
        MedicalRoadTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u786e\u8ba4");
        AppHost.type(form, R.id.etIllnessDetail, "High blood pressure for a year");
        AppHost.click(form, R.id.btnApply);
        // Submitting the form leads to the order list, which the caller then waits on.
        return host.next(PtMyOrderActivity.class);
    }

    /** The doctor's personal product: 0 one month, 1 three months. */
    private String product(int index) {
        // Reads the products from the stub server in the order it keeps them. Index 0 is one month
        // at 150 and index 1 is three months at 400.
        return services.productsOf(doctor.tid, "SERVICE_PERSION").get(index);
    }

    private String patientTid(String phone) {
        // Looks the patient up by phone in the stub server's store, for tests that did not keep
        // the created user.
        return host.server.store().userByPhone(phone).tid;
    }

    /** A patient who applied for the product and paid (WeChat told the server). */
    private String paidOrder(String phone, String product, String illness) {
        // No screen is involved: the order is placed and marked paid on the server, leaving the
        // doctor's decision open.
        Store.User patient = host.addPatient(phone, "pass1234");
        String order = services.placeOrder(patient.tid, doctor.tid, product, illness);
        services.channelPaid(order, "weixin");
        return order;
    }

    /** From the doctor's article (the page's apply button) to his services. */
    private ChooseProduct335Activity openServices(MainActivity main, Store.User author) throws Exception {
        // Each call adds a new column and article by this author; the feed must show the article
        // title before it is clicked.
        String column = host.server.part(MedicalRoadMethods.class).addColumn("Heart care", 2);
        host.server.part(MedicalRoadMethods.class).addArticle(column, null, author.tid, "Less salt", "Less salt", false);
        AppHost.click(main, R.id.vMedicalRoad);
        host.waitFor("the doctor's article", () -> AppHost.visibleText(main).contains("Less salt"));
        MedicalRoadTest.clickText(main, "Less salt");
        ArticleDetailsActivity article = host.next(ArticleDetailsActivity.class);
        // Robolectric's web view runs no page script, so the page's apply button is simulated by
        // calling serviceApply through reflection on the article interface with the author's tid.
        Object page = shadowOf((WebView) article.findViewById(R.id.wv_detail)).getJavascriptInterface("article");
        page.getClass().getMethod("serviceApply", String.class).invoke(page, author.tid);
        ChooseProduct335Activity choose = host.next(ChooseProduct335Activity.class);
        host.waitFor("the doctor's services", () -> AppHost.visibleText(choose).contains("\u4e2a\u4eba\u670d\u52a1"));
        return choose;
    }

    /** A certified doctor of the same title, offering its products. */
    private Store.User addDoctor(String phone) {
        // Same setup as setUp gives the serving doctor, so the new doctor can be ordered from.
        Store.User other = host.addDoctor(phone, "pass1234");
        synchronized (other.info) {
            other.info.addProperty("isPass", 3);
        }
        services.setUpProducts(other.tid);
        return other;
    }

    /** The order's pay button, then the channel (0 UnionPay, 1 Alipay, 2 WeChat) on the pay screen. */
    private Pay335Activity openPay(PtMyOrderActivity orders, int channel) {
        // The channel list loads after the screen opens; the wait for three children makes index 1
        // and 2 clickable. Channel 0 is not clicked and is whatever the screen has selected when
        // it opens.
        AppHost.click(orders, R.id.btn_pay);
        Pay335Activity pay = host.next(Pay335Activity.class);
        ViewGroup channels = (ViewGroup) pay.findViewById(R.id.llPayWay);
        host.waitFor("the pay channels", () -> channels.getChildCount() == 3);
        if (channel > 0) {
            channels.getChildAt(channel).performClick();
        }
        return pay;
    }

    /** Android hands the finished screen's result to the screen that started it. */
    private void returnResult(Activity finished, Activity starter) {
        // Robolectric does not route results by itself, so the finished screen's intent, result
        // code and data are passed to the starting screen through its shadow.
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
