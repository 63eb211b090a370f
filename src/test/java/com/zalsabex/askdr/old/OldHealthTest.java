/*
 * Robolectric tests that drive the older health-knowledge screens against the stub server: reading
 * and commenting on articles, opening the topic page, applying to a doctor for a service, and the
 * doctor refusing applications. Each test seeds users and rows into the stub tables through `old`
 * and `host` before logging in, so the app loads that data. It then walks the screens with clicks
 * and typing, and checks either the visible text or the rows the app wrote back to the server.
 * `clickText` and `find` locate views by their shown text. `article` seeds one paper together with
 * its type.
 */
package com.zalsabex.askdr.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.health.ApplyForServiceActivity;
import com.zalsabex.askdr.activitys.health.DoctorApplyForManagerActivity;
import com.zalsabex.askdr.activitys.health.DoctorSayDetailActivity;
import com.zalsabex.askdr.activitys.health.KnowSomethingActivity;
import com.zalsabex.askdr.activitys.health.KnowSomethingDetailActivity;
import com.zalsabex.askdr.activitys.health.PatientApplyForManagerActivity;
import com.zalsabex.askdr.activitys.health.PatientSayDetailActivity;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.stubserver.FileMethods;
import com.zalsabex.askdr.stubserver.OldActionMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The older screens' health knowledge and service applications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OldHealthTest {

    /**
     * Started fresh for each test in setUp and stopped in tearDown, so no users, rows or screens
     * carry over between tests; every test seeds users through it and uses `run` and `waitFor` to
     * give the app time between steps.
     */
    private AppHost host;
    /**
     * The stub server's part that holds the tables; tests write rows into it with `addRow` before
     * the app loads them, and read them with `rows` to check what the app sent.
     */
    private OldActionMethods old;

    @Before
    public void setUp() {
        // The host must exist before its server parts can be taken, and `pointChatAtServer` needs
        // `old`, so these three steps keep this order.
        host = AppHost.start();
        old = host.server.part(OldActionMethods.class);
        OldStartTest.pointChatAtServer(host, old);
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test's setUp start a new host rather than reuse this one.
        host.stop();
    }

    /**
     * Seeds one paper under a paper type. The type row is added only when no `paperType` row has
     * that tid yet, so papers can share a type. For example, calling this twice with "type-say"
     * leaves one `paperType` row and two `paper` rows. Author, tranche and a current `createTime`
     * are fixed for every paper.
     */
    private void article(String typeTid, String typeName, String tid, String title) {
        if (old.rows("paperType").stream().noneMatch(t -> t.get("paperTypeTid").getAsString().equals(typeTid))) {
            JsonObject type = new JsonObject();
            type.addProperty("paperTypeTid", typeTid);
            type.addProperty("content", typeName);
            type.addProperty("paperMold", "1");
            old.addRow("paperType", type);
        }
        JsonObject paper = new JsonObject();
        paper.addProperty("paperTid", tid);
        paper.addProperty("title", title);
        paper.addProperty("authorUserName", "Dr Who");
        paper.addProperty("paperTypeId", typeTid);
        paper.addProperty("tranche", "Basics");
        paper.addProperty("createTime", System.currentTimeMillis());
        old.addRow("paper", paper);
    }

    /** Clicks the n-th view that shows the text (or its nearest clickable parent) */
    static void clickText(Activity activity, String text, int n) {
        // Collects every visible exact match in depth-first order, so `n` counts matches from 0 in
        // the order they sit in the view tree.
        List<View> found = new ArrayList<View>();
        find(activity.getWindow().getDecorView(), text, found);
        // Fails with the screen's whole visible text when there are fewer than n+1 matches, which
        // shows what was on screen instead.
        assertTrue("no \"" + text + "\" in " + AppHost.visibleText(activity), found.size() > n);
        View view = found.get(n);
        // Text views inside list rows are often not clickable themselves, so the search climbs to
        // the nearest clickable ancestor. It stops at the top of the view hierarchy, whose parent
        // is not a View.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // performClick returns true only when a click listener ran, so a match with no clickable
        // ancestor fails here.
        assertTrue(view.performClick());
    }

    private static void find(View view, String text, List<View> found) {
        // A view that is not VISIBLE is skipped together with all its children, so text on hidden
        // tabs or gone rows never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The comparison is exact after trimming, so "Eat less salt " matches "Eat less salt" but
        // "Eat less" does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    @Test
    public void patientReadsAndCommentsOnTheArticles() {
        host.addPatient("13900000031", OldStartTest.PASSWORD);
        article("type-say", "Patients say", "paper-1", "Eat less salt");
        article("type-know", "Good to know", "paper-2", "Walk every day");

        FragmentMain main = OldStartTest.login(host, "13900000031");
        // Opens the health-knowledge tab, whose first page lists the articles seeded above.
        AppHost.click(main, R.id.BtnLayoutKnowledge);
        host.run(1000);
        clickText(main, "Eat less salt", 0);
        // `host.next` is expected to hand over the activity the click opened.
        DoctorSayDetailActivity detail = host.next(DoctorSayDetailActivity.class);
        host.run(500);
        AppHost.type(detail, R.id.et_say_content, "Thanks, doctor");
        AppHost.click(detail, R.id.tv_send_content);
        // Sending the comment should make the detail show the comment-count text that this wait
        // looks for.
        host.waitFor("the comment count", () -> AppHost.visibleText(detail).contains("1条评论"));

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The pager's page at index 1 is the patients' tab, where the "更多" label leads to the full
        // list of that type.
        host.run(1000);
        clickText(main, "更多", 0);
        PatientSayDetailActivity say = host.next(PatientSayDetailActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(say), AppHost.visibleText(say).contains("Eat less salt"));
        ((ListView) main.findViewById(R.id.lv_patientsay)).setSelection(2);
        // The list was scrolled so that the "Good to know" type is laid out; the pause lets that
        // happen before it is searched for by text.
        host.run(200);
        clickText(main, "Good to know", 0);
        KnowSomethingActivity know = host.next(KnowSomethingActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(know), AppHost.visibleText(know).contains("Walk every day"));
        // The top image opens the topic page, which shows the article in a web view.
        AppHost.click(know, R.id.iv_top_img);
        KnowSomethingDetailActivity topic = host.next(KnowSomethingDetailActivity.class);
        // Robolectric's shadow reports the last URL the web view was asked to load.
        String url = shadowOf((WebView) topic.findViewById(R.id.wv_something_detail)).getLastLoadedUrl();
        assertTrue(url, url.contains("paper-2?token=")); // the page sees who is logged in
    }

    /** Papers whose thumbnail is a plain address, on the patients' tab and in its lists. */
    @Test
    public void papersWhoseThumbnailIsAPlainAddressAreListed() {
        host.addPatient("13900000037", OldStartTest.PASSWORD);
        article("type-say", "Patients say", "paper-1", "Eat less salt");
        article("type-know", "Good to know", "paper-2", "Walk every day");
        // Gives each seeded paper a thumbnail address on the stub server's own base URL, before
        // the app fetches the lists.
        for (JsonObject paper : old.rows("paper")) {
            paper.addProperty("thumbnail", host.server.baseUrl() + "paper.png");
        }
        FragmentMain main = OldStartTest.login(host, "13900000037");
        AppHost.click(main, R.id.BtnLayoutKnowledge);
        host.run(1000);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        host.run(1000);
        // The same lists must show the paper on the tab itself as well as in the detail list
        // behind "更多".
        View tab = main.findViewById(R.id.lv_patientsay);
        assertTrue(AppHost.visibleText(tab), AppHost.visibleText(tab).contains("Eat less salt"));
        clickText(main, "更多", 0);
        PatientSayDetailActivity say = host.next(PatientSayDetailActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(say), AppHost.visibleText(say).contains("Eat less salt"));
        ((ListView) main.findViewById(R.id.lv_patientsay)).setSelection(2);
        host.run(200);
        clickText(main, "Good to know", 0);
        KnowSomethingActivity know = host.next(KnowSomethingActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(know), AppHost.visibleText(know).contains("Walk every day"));
    }

    @Test
    public void patientAppliesForAServiceAndTheDoctorSeesTheApplication() {
        Store.User doctor = host.addDoctor("13800000032", OldStartTest.PASSWORD);
        Store.User patient = host.addPatient("13900000032", OldStartTest.PASSWORD);
        // A `serviceDoctor` row puts the doctor among those a patient can apply to.
        JsonObject takesApplications = new JsonObject();
        takesApplications.addProperty("usersTid", doctor.tid);
        old.addRow("serviceDoctor", takesApplications);
        // Profile row naming the bucket and key of the doctor's photo, which the stored file and
        // the awaited request below both reuse.
        JsonObject photo = new JsonObject();
        photo.addProperty("usersTid", doctor.tid);
        photo.addProperty("bucket", "askdrportrait");
        photo.addProperty("doctorQiniuDesdKey", "dr32.jpg");
        old.addRow("profile", photo);
        FileMethods files = host.server.part(FileMethods.class);
        // Stores four fixed bytes under that bucket and key, so the photo request has something to
        // return.
        files.putFile("askdrportrait", "dr32.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // An undeleted illness for the patient; the test without one shows how applying behaves
        // when it is missing.
        JsonObject illness = new JsonObject();
        illness.addProperty("usersId", patient.tid);
        illness.addProperty("illnessName", "Hypertension");
        illness.addProperty("delflag", "0");
        old.addRow("fallIll", illness);
        article("type-say", "Patients say", "paper-1", "Eat less salt");

        // The single refusal reason the doctor's dialog will offer, so item 0 there is this
        // reason.
        JsonObject reason = new JsonObject();
        reason.addProperty("refuseListTid", "reason-1");
        reason.addProperty("refuse", "No free places");
        old.addRow("refuse", reason);

        FragmentMain main = OldStartTest.login(host, "13900000032");
        AppHost.click(main, R.id.BtnLayoutKnowledge);
        host.run(500);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The pager page at index 2 holds the list of doctors and the apply button.
        host.run(1000);
        AppHost.click(main, R.id.btn_applyfor_service);
        ApplyForServiceActivity apply = host.next(ApplyForServiceActivity.class);
        // the doctor's photo comes from his Qiniu bucket, which the app's server setting locates here
        host.waitFor("the doctor's photo fetched", () -> files.requests().contains("/qiniu/askdrportrait/dr32.jpg"));
        AppHost.type(apply, R.id.et_introduce, "High blood pressure for a year");
        AppHost.type(apply, R.id.et_username, "Li Lei");
        AppHost.type(apply, R.id.et_phone, "13900000032");
        AppHost.type(apply, R.id.tv_sfz, "11010519491231002X");
        AppHost.click(apply, R.id.btn_submit_mess);
        // The app's own submission becomes the first `serviceApply` row, index 0, which the
        // refusal checks below read.
        host.waitFor("the application at the server", () -> !old.rows("serviceApply").isEmpty());
        // A second application from another patient, written straight to the server with state 0,
        // so it becomes index 1 and shows up in the doctor's list as "Han Meimei".
        JsonObject second = new JsonObject();
        second.addProperty("doctorId", doctor.tid);
        second.addProperty("patientId", host.addPatient("13900000033", OldStartTest.PASSWORD).tid);
        second.addProperty("displayName", "Han Meimei");
        second.addProperty("applyState", 0);
        old.addRow("serviceApply", second);
        // Back on the main screen, this opens the patient's own applications, which should show
        // the introduction typed above.
        AppHost.click(main, R.id.rl_applyfor_service);
        PatientApplyForManagerActivity mine = host.next(PatientApplyForManagerActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(mine), AppHost.visibleText(mine).contains("High blood pressure for a year"));

        // Logs in as the doctor; main is replaced by the doctor's screen, so earlier views are no
        // longer used.
        main = OldStartTest.loginAgain(host, "13800000032");
        AppHost.click(main, R.id.rl_applyfor_service);
        DoctorApplyForManagerActivity applications = host.next(DoctorApplyForManagerActivity.class);
        host.run(500);
        assertTrue(AppHost.visibleText(applications), AppHost.visibleText(applications).contains("Li Lei"));
        ListView rows = (ListView) applications.findViewById(R.id.lv_applyfor_service);
        // Opens the refuse dialog for Li Lei's row.
        refuse(rows, "Li Lei");
        View dialog = AppHost.dialogView();
        ListView reasons = (ListView) dialog.findViewById(R.id.lv_refuse);
        // Picks the first reason before confirming. The server row should then move to state 2 and
        // carry that reason's text.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        AppHost.click(dialog, R.id.btnsure_refuse);
        host.waitFor("the refusal at the server",
                () -> old.rows("serviceApply").get(0).get("applyState").getAsInt() == 2);
        assertEquals("No free places", old.rows("serviceApply").get(0).get("refuse").getAsString());
        // Refusing the second application without picking a reason must leave its state at 0.
        refuse(rows, "Han Meimei");
        AppHost.click(AppHost.dialogView(), R.id.btnsure_refuse); // no reason picked this time
        host.run(1000);
        assertEquals(0, old.rows("serviceApply").get(1).get("applyState").getAsInt());
    }

    @Test
    public void aPatientWithNoIllnessIsNotLeftLoadingWhenApplying() {
        Store.User doctor = host.addDoctor("13800000034", OldStartTest.PASSWORD);
        host.addPatient("13900000034", OldStartTest.PASSWORD);
        JsonObject takesApplications = new JsonObject();
        takesApplications.addProperty("usersTid", doctor.tid);
        old.addRow("serviceDoctor", takesApplications);
        article("type-say", "Patients say", "paper-1", "Eat less salt");
        FragmentMain main = OldStartTest.login(host, "13900000034");
        AppHost.click(main, R.id.BtnLayoutKnowledge);
        host.run(500);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        host.run(1000);
        AppHost.click(main, R.id.btn_applyfor_service);
        host.run(1000);
        assertFalse("the loading dialog stays", AppHost.dialog().isShowing());
    }

    /** Before any article is published, the patient opens the health knowledge and finds the doctors to apply to. */
    @Test
    public void patientOpensTheHealthKnowledgeBeforeAnyArticle() {
        // No article is seeded, so the knowledge tab opens with empty article lists, and the
        // doctor list on page 2 must still load.
        Store.User doctor = host.addDoctor("13800000036", OldStartTest.PASSWORD);
        host.addPatient("13900000036", OldStartTest.PASSWORD);
        JsonObject takesApplications = new JsonObject();
        takesApplications.addProperty("usersTid", doctor.tid);
        old.addRow("serviceDoctor", takesApplications);
        FragmentMain main = OldStartTest.login(host, "13900000036");
        AppHost.click(main, R.id.BtnLayoutKnowledge);
        host.run(1000);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The text "Dr 0036" is what the test expects on screen for the doctor added with phone
        // 13800000036.
        host.waitFor("the doctor", () -> AppHost.visibleText(main).contains("Dr 0036"));
    }

    /** With more doctors than one page, the patient loads the next page and then applies to a doctor. */
    @Test
    public void patientAppliesForAServiceAfterLoadingMoreDoctors() {
        Store.User patient = host.addPatient("13900000035", OldStartTest.PASSWORD);
        // Phones 13800000110 to 13800000125 inclusive make 16 doctors, which the inline note
        // counts as one more than a page.
        for (int i = 110; i <= 125; i++) { // one doctor more than a page
            JsonObject takesApplications = new JsonObject();
            takesApplications.addProperty("usersTid", host.addDoctor("13800000" + i, OldStartTest.PASSWORD).tid);
            old.addRow("serviceDoctor", takesApplications);
        }
        JsonObject illness = new JsonObject();
        illness.addProperty("usersId", patient.tid);
        illness.addProperty("illnessName", "Hypertension");
        illness.addProperty("delflag", "0");
        old.addRow("fallIll", illness);

        FragmentMain main = OldStartTest.login(host, "13900000035");
        AppHost.click(main, R.id.BtnLayoutKnowledge);
        host.run(500);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        host.run(1000);
        ListView doctors = (ListView) main.findViewById(R.id.lv_applyfor);
        // Selecting close to the end of the list triggers loading the next page. The second
        // selection, after the pause, scrolls to the end of the now longer list so the last
        // doctor, "Dr 0125", is laid out.
        doctors.setSelection(doctors.getCount() - 2); // scrolled to the end: the next page comes
        host.run(1000);
        doctors.setSelection(doctors.getCount() - 2);
        host.waitFor("the last doctor", () -> AppHost.visibleText(main).contains("Dr 0125"));
        // Applying still works after the extra page has loaded.
        AppHost.click(main, R.id.btn_applyfor_service);
        host.next(ApplyForServiceActivity.class);
    }

    /** Taps the refuse button of the application of the named person */
    private static void refuse(ListView rows, String name) {
        // Only the rows currently laid out are searched, so the named application must be on
        // screen. The first row whose text contains the name wins, and an AssertionError reports a
        // name found in none.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.visibleText(rows.getChildAt(i)).contains(name)) {
                AppHost.click(rows.getChildAt(i), R.id.btn_apply_refuse);
                return;
            }
        }
        throw new AssertionError("no application of " + name);
    }
}
