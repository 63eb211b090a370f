/*
 * Robolectric tests of the screen shown after login, run at a 1000dp height. Each test gets a new
 * AppHost, seeds users, contacts and chat messages on its server through the ChatMethods part,
 * then clicks the bottom tabs and checks the visible text, the pager position and the screens that
 * open. Visible text comes back as lines each ending in a newline, so a tab button with an unread
 * count reads like "消息\n3\n". tearDown stops the host before it calls ChatTest.leaveChats.
 */
package com.zalsabex.askdr.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.chat.ChatTest;
import com.zalsabex.askdr.chat.ForwardTest;
import com.zalsabex.askdr.chat.PushAndServiceTest;
import com.zalsabex.askdr.common.activity.main.AgreeMentWebActivity;
import com.zalsabex.askdr.common.activity.main.DoctorUserFragment;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.PatientListActivity;
import com.zalsabex.askdr.common.activity.main.TalkGroupListActivity;
import com.zalsabex.askdr.common.activity.main.WorkmateListActivity;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.service.dr.WorkbenchFragment335;
import com.zalsabex.askdr.common.activity.service.pt.PatientUser335Fragment;
import com.zalsabex.askdr.common.activity.user.SetUpActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRPersonInfoActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTPersonInfoActivity;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.askdr.medicalroad.MedicalRoadTest;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.ChatMethods;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.base.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** The main screen after login: its four tabs and what each shows and opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainScreenTest {

    /**
     * Set up anew before each test; every login, click and wait in the tests goes through it.
     */
    private AppHost host;
    private ChatMethods chat;

    @Before
    public void setUp() {
        host = AppHost.start();
        // Server-side chat actions (adding contacts, sending texts, making talk groups) that the
        // app then receives as if from other users.
        chat = host.server.part(ChatMethods.class);
    }

    @After
    public void tearDown() {
        // The host is stopped first, and the chats are left after that.
        host.stop();
        ChatTest.leaveChats();
    }

    /**
     * Walks the activity's support fragments in list order and returns the first one of the given
     * type, cast to it. A missing tab throws AssertionError with the type's simple name, so the
     * test fails instead of getting null.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Clicks the tab button and reads back that button's own text, its label plus any unread count
     * on a second line.
     */
    private static String tab(MainActivity main, int id) {
        AppHost.click(main, id);
        return AppHost.visibleText(main.findViewById(id));
    }

    @Test
    public void doctorHasMessagesWorkbenchMedicalRoadAndMe() {
        // Tab positions checked here: vMessage is page 0, vContact page 1, vMedicalRoad page 2 and
        // vUser page 3.
        MainActivity main = host.loginAsNewDoctor("13800000001", "pass1234");
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPagerMain);
        assertEquals("工作台\n", tab(main, R.id.vContact));
        assertEquals(1, pager.getCurrentItem());
        String workbench = AppHost.visibleText(fragment(main, WorkbenchFragment335.class).getView());
        assertTrue(workbench, workbench.contains("患者\n同事\n讨论组\n项目\n"));
        assertEquals("医路同行\n", tab(main, R.id.vMedicalRoad));
        assertEquals(2, pager.getCurrentItem());
        assertEquals("我的\n", tab(main, R.id.vUser));
        assertEquals(3, pager.getCurrentItem());
        String me = AppHost.visibleText(fragment(main, DoctorUserFragment.class).getView());
        // Hospital and department are read from the server's record for this user, so the expected
        // line follows whatever profile the new-doctor login created, as "Dr 0001\n<hospital> |
        // <departName>".
        JsonObject info = host.server.store().userByPhone("13800000001").info;
        assertTrue(me, me.contains("Dr 0001\n" + info.get("hospital").getAsString() + " | "
                + info.get("departName").getAsString()));
        assertEquals("消息\n", tab(main, R.id.vMessage));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void patientHasTheVisitTabAndHisNameUnderMe() {
        MainActivity main = host.loginAsNewPatient("13900000001", "pass1234");
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPagerMain);
        assertEquals("随访\n", tab(main, R.id.vContact));
        assertEquals(1, pager.getCurrentItem());
        tab(main, R.id.vUser);
        assertEquals(3, pager.getCurrentItem());
        String me = AppHost.visibleText(fragment(main, PatientUser335Fragment.class).getView());
        // For a patient the vContact tab reads "随访", and his Me page starts with its title and
        // then his display name.
        assertTrue(me, me.startsWith("我\nPatient 0001\n"));
    }

    @Test
    public void messagesTabListsConversationsNewestFirstWithTheirUnreadCounts() {
        String patient = host.addPatient("13900000001", "pass1234").tid;
        String d1 = host.addDoctor("13800000001", "pass1234").tid;
        String d2 = host.addDoctor("13800000002", "pass1234").tid;
        chat.addContact(patient, d1);
        chat.addContact(patient, d2);
        MainActivity main = host.login("13900000001", "pass1234");
        View list = main.findViewById(R.id.fmMessage);
        // Before any message arrives, the list shows only its empty-state text.
        host.waitFor("the empty list", () -> AppHost.visibleText(list).equals("暂无消息\n"));

        chat.sendText(d1, patient, "200", "First");
        chat.sendText(d1, patient, "200", "Second");
        // A row shows the latest text and then the unread count: after two texts from Dr 0001 it
        // reads "Second\n2\n".
        host.waitFor("two from Dr 0001", () -> AppHost.visibleText(list).contains("Second\n2\n"));
        chat.sendText(d2, patient, "200", "Third");
        host.waitFor("the row of Dr 0002", () -> AppHost.visibleText(list).contains("Third\n1\n"));
        String shown = AppHost.visibleText(list);
        // Dr 0002's message came last, so his row sits above Dr 0001's.
        assertTrue(shown, shown.indexOf("Dr 0002") < shown.indexOf("Dr 0001"));
        // The tab's count is the sum of the rows' unread counts: 2 from Dr 0001 plus 1 from Dr
        // 0002 gives 3.
        assertEquals("消息\n3\n", AppHost.visibleText(main.findViewById(R.id.vMessage)));

        chat.sendText(d1, patient, "200", "Fourth");
        // A newer message moves Dr 0001's row back to the top, and his count grows to 3 with
        // Fourth.
        host.waitFor("Dr 0001 on top", () -> AppHost.visibleText(list).startsWith("Dr 0001\n"));
        assertTrue(AppHost.visibleText(list).contains("Fourth\n3\n"));
    }

    @Test
    public void aForwardToAPatientWhoWroteLeavesTheOtherUnreadOnTheTab() {
        String p1 = host.addPatient("13900000001", "pass1234").tid;
        String p2 = host.addPatient("13900000002", "pass1234").tid;
        String colleague = host.addDoctor("13800000002", "pass1234").tid;
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        chat.addContact(doctor, p1);
        chat.addContact(doctor, p2);
        chat.addContact(doctor, colleague);
        MainActivity main = host.login("13800000001", "pass1234");
        View list = main.findViewById(R.id.fmMessage);
        chat.sendText(colleague, doctor, "200", "Hello colleague");
        chat.sendText(p2, doctor, "200", "Hi doctor");
        chat.sendText(p1, doctor, "200", "Is my pressure normal?");
        host.waitFor("the three rows", () -> AppHost.visibleText(list).contains("Is my pressure normal?\n1\n"));
        // One unread message from each of the three senders gives 3 on the tab.
        assertEquals("消息\n3\n", AppHost.visibleText(main.findViewById(R.id.vMessage)));

        // the doctor opens the first patient's message and forwards it to the second patient
        ChatTest.clickRow(list, "Is my pressure normal?");
        ChatActivity screen = host.next(ChatActivity.class);
        ForwardTest.longPressForward(screen);
        DRForwardActivity choose = host.next(DRForwardActivity.class);
        ChatTest.clickRow(choose.findViewById(R.id.lvMessage), "Patient 0002");
        Ui.confirmDialog(host);
        host.waitFor("the forward screen to close", choose::isFinishing);
        // The forwarded message makes the second patient's row the newest.
        host.waitFor("the forward on top", () -> AppHost.visibleText(list).startsWith("Patient 0002\n"));
        // Gives late list and badge updates time to land before the count is read.
        host.run(500);
        // his own message ends the second patient's row, which shows no count; the colleague's stays
        assertEquals("消息\n1\n", AppHost.visibleText(main.findViewById(R.id.vMessage)));
    }

    /** The patient logged in, his doctor's "Hello" shown in his message list. */
    private MainActivity conversationWith(String doctor, String patient) {
        chat.addContact(patient, doctor);
        MainActivity main = host.login("13900000001", "pass1234");
        chat.sendText(doctor, patient, "200", "Hello");
        host.waitFor("the conversation", () -> AppHost.visibleText(main.findViewById(R.id.fmMessage)).contains("Hello"));
        return main;
    }

    @Test
    public void aPullWhileTheContactsSyncAsksForNoSecondSyncAndEnds() throws Exception {
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        String patient = host.addPatient("13900000001", "pass1234").tid;
        MainActivity main = conversationWith(doctor, patient);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipMessage);
        CountDownLatch open = new CountDownLatch(1);
        // Counts the contact syncs and holds each one until the latch opens. Once the follow below
        // starts one, a sync stays in progress for the whole check.
        AtomicInteger syncs = PushAndServiceTest.holdContactSyncs(host, open);
        try {
            PushAndServiceTest.followed(chat, doctor, patient);
            host.waitFor("the contact sync", () -> syncs.get() == 1);
            host.run(1000); // the list's reloads on the follow are done
            // The pull comes while the first sync is still held.
            MedicalRoadTest.pullDown(swipe);
            host.run(2000);
            // The pull must not ask for a second sync while one is running, and its spinner must
            // still stop.
            assertEquals(1, syncs.get());
            assertFalse(swipe.isRefreshing());
        } finally {
            // Opened in finally so a held sync is let go even when an assertion fails.
            open.countDown();
        }
    }

    @Test
    public void aContactSyncAfterAPullWhoseSyncFailedIsStillAskedFor() throws Exception {
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        String patient = host.addPatient("13900000001", "pass1234").tid;
        MainActivity main = conversationWith(doctor, patient);
        // Contact syncs fail from here on, until the returned Runnable makes the server answer
        // them again.
        Runnable answerSyncsAgain = PushAndServiceTest.failContactSyncs(host);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipMessage);
        MedicalRoadTest.pullDown(swipe);
        // The pull whose sync failed must still end its spinner.
        host.waitFor("the pull's end", () -> !swipe.isRefreshing());
        answerSyncsAgain.run();
        // A latch already at zero does not block, so the sync is only counted and goes through at
        // once.
        AtomicInteger syncs = PushAndServiceTest.holdContactSyncs(host, new CountDownLatch(0));
        PushAndServiceTest.followed(chat, doctor, patient);
        // After the failed pull, a follow must still lead to exactly one new sync.
        host.waitFor("the contact sync", () -> syncs.get() == 1);
    }

    @Test
    public void workbenchOpensThePatientWorkmateAndTalkGroupLists() {
        String doctor = host.addDoctor("13800000001", "pass1234").tid;
        String patient = host.addPatient("13900000001", "pass1234").tid;
        // Both the doctor and the patient are members, so the doctor's talk group list has a row
        // to show.
        chat.addTalkGroup(doctor, "Heart group", doctor, patient);
        MainActivity main = host.login("13800000001", "pass1234");
        AppHost.click(main, R.id.vContact);
        View workbench = fragment(main, WorkbenchFragment335.class).getView();

        ChatTest.clickRow(workbench, "患者");
        // Only checks that the patient list screen opened and shows some text.
        assertTrue(AppHost.visibleText(host.next(PatientListActivity.class)).length() > 0);
        ChatTest.clickRow(workbench, "同事");
        assertTrue(AppHost.visibleText(host.next(WorkmateListActivity.class)).startsWith("同事\n"));
        ChatTest.clickRow(workbench, "讨论组");
        TalkGroupListActivity groups = host.next(TalkGroupListActivity.class);
        host.waitFor("the talk group", () -> AppHost.visibleText(groups).contains("Heart group\n"));
    }

    @Test
    public void meTabOpensSettingsAndThePersonalInfo() {
        MainActivity doctor = host.loginAsNewDoctor("13800000001", "pass1234");
        View me = fragment(doctor, DoctorUserFragment.class).getView();
        // On both Me pages ivRight opens the settings. The doctor's personal info opens from
        // ivPersonInfo, and the patient's from llUser.
        me.findViewById(R.id.ivRight).performClick();
        host.next(SetUpActivity.class);
        me.findViewById(R.id.ivPersonInfo).performClick();
        host.next(DRPersonInfoActivity.class);
    }

    @Test
    public void patientsMeTabOpensSettingsAndThePersonalInfo() {
        MainActivity patient = host.loginAsNewPatient("13900000001", "pass1234");
        View me = fragment(patient, PatientUser335Fragment.class).getView();
        me.findViewById(R.id.ivRight).performClick();
        host.next(SetUpActivity.class);
        me.findViewById(R.id.llUser).performClick();
        host.next(PTPersonInfoActivity.class);
    }

    @Test
    public void aNewAgreementIsShownUntilTheUserAgrees() {
        // Publishes agreement notice 3 on the server; the next login then has to show it.
        host.server.setNotice(3, "Terms of use");
        host.loginAsNewPatient("13900000001", "pass1234");
        AgreeMentWebActivity page = host.next(AgreeMentWebActivity.class);
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The agreement page is loaded from the server's base URL plus "notice/<number>.html".
        assertEquals(host.server.baseUrl() + "notice/3.html", shadowOf(web).getLastLoadedUrl());
        View agree = page.findViewById(R.id.llAgreement);
        // The agree button stays hidden until the page reports it has finished loading.
        assertEquals(View.GONE, agree.getVisibility());
        // Robolectric's WebView loads nothing, so the page-finished callback is called here by
        // hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // the gateway cannot be reached: the button comes back to be tapped again
        String gateway = (String) SPUtils.get(host.app, "ps_gateway", "");
        // Port 1 on the loopback address refuses the request, so the agree call fails and the
        // button must show again.
        SPUtils.put(host.app, "ps_gateway", "http://127.0.0.1:1/");
        agree.performClick();
        host.waitFor("the agree button back", () -> agree.getVisibility() == View.VISIBLE);
        // With the gateway restored, the second tap is accepted and the page finishes.
        SPUtils.put(host.app, "ps_gateway", gateway);
        agree.performClick();
        host.waitFor("the agreement to close", () -> page.isFinishing());

        // the next start finds version 3 agreed and shows no agreement
        host.launch();
        host.next(MainActivity.class);
        host.run(2000);
        Intent started;
        // Pops every activity started since the relaunch. None of them may be the agreement
        // screen, because version 3 is already agreed.
        while ((started = shadowOf(host.app).getNextStartedActivity()) != null) {
            assertTrue(!AgreeMentWebActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }
}
