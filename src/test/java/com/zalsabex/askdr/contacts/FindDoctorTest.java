/*
 * Robolectric tests of the patient side, run against the stub server. setUp seeds two doctors with
 * profile fields, a patient whom the first doctor has added, and recommendations for both doctors.
 * The tests then walk the invitation list, the patient's doctors, the find-a-doctor screen, the
 * recommended list, the account search and the help-request form. Each test checks either the
 * screen the app opens or what ContactsMethods recorded. avatarOf and ignored read the view tree
 * that those flows build.
 */
package com.zalsabex.askdr.contacts;

import static com.zalsabex.askdr.contacts.PatientsTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.service.pt.ChooseProduct335Activity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorDetailActivity;
import com.zalsabex.askdr.common.activity.user.pt.FindADoctorActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTContactsActivity;
import com.zalsabex.askdr.common.activity.user.pt.PTDoctorInviteActivity;
import com.zalsabex.askdr.common.activity.user.pt.RecommendDrActivity;
import com.zalsabex.askdr.common.activity.user.pt.XiaoYiFindDoctorActivity;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.askdr.history.HistoryTest;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A patient is invited by a doctor, sees the doctor among contacts and finds other doctors. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        Store.User gao = host.addDoctor("13800000501", "pass1234");
        // These info fields feed the name and introduction the lists and detail pages are later
        // checked against.
        gao.info.addProperty("displayName", "Dr Gao");
        gao.info.addProperty("resume", "Twenty years of diabetes care");
        Store.User fan = host.addDoctor("13800000502", "pass1234");
        fan.info.addProperty("displayName", "Dr Fan");
        Store.User me = host.addPatient("13900000503", "pass1234");
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        contacts.addPatient(gao.tid, me.tid);
        // Both doctors are recommended so the recommended list holds one doctor who serves the
        // patient and one who does not.
        contacts.recommend(gao.tid); // both applied to be recommended
        contacts.recommend(fan.tid);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void patientIsInvitedAndFindsDoctors() {
        MainActivity main = host.login("13900000503", "pass1234");
        host.waitFor("invitation in the messages", () -> AppHost.visibleText(main).contains("Dr Gao"));
        // The row text is the display name followed by a fixed phrase, so it changes with the
        // displayName set in setUp.
        clickText(main, "Dr Gao\u9080\u8bf7\u60a8\u6210\u4e3a\u4ed6\u7684\u60a3\u8005");
        PTDoctorInviteActivity invites = host.next(PTDoctorInviteActivity.class);
        host.waitFor("invitation listed", () -> AppHost.visibleText(invites).contains("Dr Gao"));
        // his picture: his page (he serves me)
        avatarOf(invites, "Dr Gao Beijing Hospital | \u5fc3\u8840\u7ba1\u5185\u79d1").performClick();
        DoctorDetailActivity his = host.next(DoctorDetailActivity.class);
        host.waitFor("his page", () -> AppHost.visibleText(his).contains("Twenty years of diabetes care"));
        // Ignoring, going back and reopening checks that the ignored state comes back from the
        // server, not from the old screen.
        clickText(invites, "\u5ffd \u7565"); // ignored: it stays so when the list is opened again
        invites.onBackPressed();
        clickText(main, "Dr Gao\u9080\u8bf7\u60a8\u6210\u4e3a\u4ed6\u7684\u60a3\u8005");
        PTDoctorInviteActivity again = host.next(PTDoctorInviteActivity.class);
        host.waitFor("the invitation ignored", () -> AppHost.visibleText(again).contains("\u5df2\u5ffd\u7565"));

        AppHost.click(main, R.id.vUser);
        // The 300 ms let the user tab lay out before its text is tapped.
        host.run(300);
        clickText(main, "\u6211\u7684\u533b\u751f");
        PTContactsActivity contacts = host.next(PTContactsActivity.class);
        host.waitFor("my doctor", () -> AppHost.visibleText(contacts).contains("Dr Gao"));
        AppHost.click(contacts, R.id.ivRight);
        FindADoctorActivity find = host.next(FindADoctorActivity.class);
        AppHost.click(find, R.id.llRecommendDoctor);
        RecommendDrActivity recommended = host.next(RecommendDrActivity.class);
        host.waitFor("doctors", () -> AppHost.visibleText(recommended).contains("Dr Fan"));
        // A doctor who already serves the patient opens his detail page.
        avatarOf(recommended, "Dr Gao").performClick(); // serving me: his page
        DoctorDetailActivity gao = host.next(DoctorDetailActivity.class);
        host.waitFor("introduction", () -> AppHost.visibleText(gao).contains("Twenty years of diabetes care"));
        // A doctor who does not serve the patient opens the product choice for applying to him.
        avatarOf(recommended, "Dr Fan").performClick(); // not serving me: apply for a service
        host.next(ChooseProduct335Activity.class);

        // a doctor's account searched: an unknown number finds none, his number his services
        Ui.tapText(find, "\u641c\u7d22\u533b\u751f\u8d26\u53f7");
        // The search box is a dialog, so its views come from the latest dialog's window.
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.type(search, R.id.etSearch, "13800000599");
        Ui.tapText(search, "\u641c\u7d22\uff1a"); // 搜索：13800000599
        host.waitFor("no result", () -> AppHost.visibleText(search).contains("\u6ca1\u6709\u627e\u5230\u8be5\u533b\u751f"));
        AppHost.type(search, R.id.etSearch, "13800000501");
        Ui.tapText(search, "\u641c\u7d22\uff1a");
        // A known number must open product choice with that doctor's tid in INTENT_DATA.
        assertEquals(host.server.store().userByPhone("13800000501").tid,
                host.next(ChooseProduct335Activity.class).getIntent().getStringExtra("INTENT_DATA"));
    }

    @Test
    public void patientAsksForHelpFindingADoctorWithTheDayHeConfirmed() {
        MainActivity main = host.login("13900000503", "pass1234");
        AppHost.click(main, R.id.vUser);
        host.run(300);
        clickText(main, "\u6211\u7684\u533b\u751f");
        AppHost.click(host.next(PTContactsActivity.class), R.id.ivRight);
        Ui.tapText(host.next(FindADoctorActivity.class), "\u5c0f\u6613\u5e2e\u60a8\u627e\u533b\u751f");
        XiaoYiFindDoctorActivity ask = host.next(XiaoYiFindDoctorActivity.class);
        AppHost.type(ask, R.id.etName, "Dr Wu");
        AppHost.type(ask, R.id.etHospital, "Union Hospital");
        AppHost.type(ask, R.id.etDept, "Cardiology");
        AppHost.type(ask, R.id.etIllName, "Hypertension");
        AppHost.type(ask, R.id.etIllExplain, "High blood pressure for a year");
        AppHost.click(ask, R.id.etTime);
        // The first date picked is the one the request must carry.
        HistoryTest.pickDate(host, 2025, 3, 5);
        // The picker is opened again and turned to another month, then cancelled, which must leave
        // the first date in the form.
        AppHost.click(ask, R.id.etTime); // another month turned to, then cancelled
        DatePickerDialog wheels = (DatePickerDialog) ShadowDialog.getLatestDialog();
        wheels.setMonth(4);
        host.step();
        Ui.tapText(wheels.getWindow().getDecorView(), "\u53d6\u6d88");
        AppHost.click(ask, R.id.tvRight);
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        host.waitFor("the request", () -> !contacts.findRequests().isEmpty());
        // The recorded sickTime is the first picked day at a fixed 12:00:00.
        assertEquals("2025-03-05 12:00:00", contacts.findRequests().get(0).get("sickTime").getAsString());
    }

    @Test
    public void theLabelOfAnIgnoredInvitationIgnoresNothingMore() throws Exception {
        // Adding the second doctor's patient as well gives two invitations to ignore.
        host.server.part(ContactsMethods.class).addPatient(host.server.store().userByPhone("13800000502").tid,
                host.server.store().userByPhone("13900000503").tid);
        MainActivity main = host.login("13900000503", "pass1234");
        host.waitFor("invitation in the messages", () -> AppHost.visibleText(main).contains("Dr Fan"));
        clickText(main, "Dr Fan\u9080\u8bf7\u60a8\u6210\u4e3a\u4ed6\u7684\u60a3\u8005");
        PTDoctorInviteActivity invites = host.next(PTDoctorInviteActivity.class);
        host.waitFor("both invitations", () -> AppHost.visibleText(invites).contains("Dr Gao")
                && AppHost.visibleText(invites).contains("Dr Fan"));
        // Each tap on the ignore text hits the first button still showing it, so two taps ignore
        // both invitations.
        clickText(invites, "\u5ffd \u7565");
        host.waitFor("one ignored", () -> ignored(invites) == 1);
        clickText(invites, "\u5ffd \u7565");
        host.waitFor("both ignored", () -> ignored(invites) == 2);
        // Tapping an ignored label must change nothing, so the count stays at 2.
        PatientsTest.find(invites.getWindow().getDecorView(), "\u5df2\u5ffd\u7565").performClick();
        host.run(500);
        assertEquals(AppHost.visibleText(invites), 2, ignored(invites));
    }

    private static int ignored(PTDoctorInviteActivity invites) {
        // Counts the label by splitting on it; the -1 limit keeps trailing empty pieces, so text
        // ending in the label still counts, e.g. "a X b X" gives 3 pieces and 2 matches.
        return AppHost.visibleText(invites).split("\u5df2\u5ffd\u7565", -1).length - 1;
    }

    private static View avatarOf(android.app.Activity list, String name) {
        View row = PatientsTest.find(list.getWindow().getDecorView(), name);
        // Climbs from the view holding the name to the first ancestor containing an ivHead, which
        // is the row whose avatar is returned.
        while (row.findViewById(R.id.ivHead) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.ivHead);
    }
}
