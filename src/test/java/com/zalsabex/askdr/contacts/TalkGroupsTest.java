/*
 * Robolectric tests of the app's talk groups, driven through real screens against AppHost's stub
 * server. setUp seeds a verified doctor linked to two workmates and one patient, and each test
 * adds any talk groups it needs on the server. The tests follow creating, renaming, extending and
 * dissolving a group, asking to join a discussion group and being accepted, leaving or dissolving
 * a group from its chat, and a patient's group list. Because Robolectric never returns activity
 * results itself, deliver and Ui.returnTo pass finished screens' results back to their starters.
 */
package com.zalsabex.askdr.contacts;

import static com.zalsabex.askdr.contacts.PatientsTest.clickText;
import static com.zalsabex.askdr.contacts.PatientsTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.DiscussionGroupActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.GroupManagerActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.InviteMemberActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.ModifyGroupNameActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.PatientTalkGroupActivity;
import com.zalsabex.askdr.common.activity.contacts.talkgroup.TalkGroupThemeActivity;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.TalkGroupListActivity;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Talk groups: create one on a theme with members, rename, invite more, dissolve. */
@RunWith(RobolectricTestRunner.class)
public class TalkGroupsTest {

    /**
     * The logged-in doctor's phone number, used as his login and to look him up on the server.
     */
    static final String DOCTOR = "13800000301";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        Store.User me = host.addDoctor(DOCTOR, "pass1234");
        // isPass 3 is the value PatientsTest marks as a verified doctor.
        me.info.addProperty("isPass", 3);
        me.info.addProperty("displayName", "Dr Li");
        Store.User zhou = host.addDoctor("13800000302", "pass1234");
        zhou.info.addProperty("displayName", "Dr Zhou");
        Store.User qian = host.addDoctor("13800000303", "pass1234");
        qian.info.addProperty("displayName", "Dr Qian");
        Store.User sun = host.addPatient("13900000304", "pass1234");
        sun.info.addProperty("displayName", "Pat Sun");
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        contacts.addWorkmates(me.tid, zhou.tid);
        contacts.addWorkmates(me.tid, qian.tid);
        contacts.addPatient(me.tid, sun.tid);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Ticks the people on the invite screen's tabs and submits. */
    private void pick(InviteMemberActivity invite, String workmate, String patient) {
        // The patient tab is used only when a patient is given; the workmate tab is always used,
        // then tvRight submits the ticks from both tabs together.
        if (patient != null) {
            AppHost.click(invite, R.id.tvPatient);
            host.waitFor("patients", () -> AppHost.visibleText(invite).contains(patient));
            clickText(invite, patient);
        }
        AppHost.click(invite, R.id.tvWorkmate);
        host.waitFor("workmates", () -> AppHost.visibleText(invite).contains(workmate));
        clickText(invite, workmate);
        AppHost.click(invite, R.id.tvRight);
    }

    @Test
    public void doctorCreatesRenamesExtendsAndDissolvesTalkGroup() {
        MainActivity main = host.login(DOCTOR, "pass1234");
        // The tvThird entry inside llCommunication opens the talk group list.
        PatientsTest.workbench(host, main).findViewById(R.id.llCommunication).findViewById(R.id.tvThird).performClick();
        TalkGroupListActivity list = host.next(TalkGroupListActivity.class);
        AppHost.click(list, R.id.ivRight);
        TalkGroupThemeActivity theme = host.next(TalkGroupThemeActivity.class);
        ListView themes = (ListView) theme.findViewById(R.id.lvTheme);
        host.waitFor("the new-theme row", () -> themes.getChildCount() > 0);
        // Converts the adapter position to a child index, e.g. 4 rows with the first visible at 0
        // means child 3.
        int last = themes.getCount() - 1; // the row with the new theme's input, below the themes
        themes.performItemClick(themes.getChildAt(last - themes.getFirstVisiblePosition()), last, last);
        // Submitting before any theme is typed must raise the toast checked next.
        AppHost.click(theme, R.id.btnSubmit); // no theme typed
        host.waitFor("theme required", () -> "\u8bf7\u8f93\u5165\u4e3b\u9898".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.type(theme, R.id.etName, "Diabetes care");
        AppHost.click(theme, R.id.btnSubmit);
        InviteMemberActivity invite = host.next(InviteMemberActivity.class);
        pick(invite, "Dr Zhou", "Pat Sun");
        ChatActivity chat = host.next(ChatActivity.class);
        // The new group appears in the list that is still open behind the chat.
        host.waitFor("group listed", () -> AppHost.visibleText(list).contains("Diabetes care"));
        // The member names are joined in the order shown, with the group's creator first.
        assertTrue(AppHost.visibleText(list).contains("Dr Li\u3001Dr Zhou\u3001Pat Sun"));

        // the group chat's settings (its title button)
        TalkGroupBean group = (TalkGroupBean) chat.getIntent().getSerializableExtra("INTENT_DATA_SEC");
        ActivityNavigator.openGroupManager(chat, 1, group);
        GroupManagerActivity manager = host.next(GroupManagerActivity.class);
        String shown = AppHost.visibleText(manager);
        assertTrue(shown, shown.contains("Dr Zhou") && shown.contains("Pat Sun") && shown.contains("\u672a\u547d\u540d"));

        AppHost.click(manager, R.id.llGroupName);
        ModifyGroupNameActivity rename = host.next(ModifyGroupNameActivity.class);
        AppHost.type(rename, R.id.etName, "Sugar team");
        AppHost.click(rename, R.id.tvRight);
        host.waitFor("renamed", () -> rename.isFinishing());
        // The renamed name reaches the manager only once the rename screen's result is delivered
        // to it.
        deliver(manager, rename);
        assertTrue(AppHost.visibleText(manager).contains("Sugar team"));

        AppHost.click(manager, R.id.btnAdd);
        InviteMemberActivity more = host.next(InviteMemberActivity.class);
        pick(more, "Dr Qian", null);
        // Submitting the invite closes the invite screen, and its result must then be delivered to
        // the manager.
        host.waitFor("invited", () -> more.isFinishing());
        deliver(manager, more);
        assertTrue(AppHost.visibleText(manager).contains("Dr Qian"));
        // The rename also has to reach the group list.
        host.waitFor("list renamed", () -> AppHost.visibleText(list).contains("Sugar team"));

        AppHost.click(manager, R.id.btnConfirm);
        confirm(host);
        host.waitFor("dissolved", () -> manager.isFinishing());
        // -1 is Activity.RESULT_OK, the result the manager sets when it closes after dissolving.
        assertEquals(-1, shadowOf(manager).getResultCode());
    }

    @Test
    public void doctorFindsADiscussionGroupByNameAsksToJoinAndTheCreatorAgrees() {
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        // Dr Zhou creates a group with no other members, so the logged-in doctor can only find it
        // by searching.
        String group = contacts.addTalkGroup(host.server.store().userByPhone("13800000302").tid, "Diabetes", "Sugar club");
        MainActivity main = host.login(DOCTOR, "pass1234");
        PatientsTest.workbench(host, main).findViewById(R.id.llCommunication).findViewById(R.id.tvThird).performClick();
        TalkGroupListActivity list = host.next(TalkGroupListActivity.class);
        Ui.tapText(list.findViewById(R.id.llParent), "\u8ba8\u8bba\u7ec4"); // the entry under the title of the same name
        DiscussionGroupActivity search = host.next(DiscussionGroupActivity.class);
        clickText(search, "\u641c\u7d22\u8ba8\u8bba\u7ec4");
        AppHost.type(search, R.id.etSearch, "sugar");
        clickText(search, "\u641c\u7d22\uff1a"); // the row that runs the search for what was typed
        host.waitFor("the group found", () -> AppHost.visibleText(search).contains("Sugar club"));
        RecyclerView found = (RecyclerView) search.findViewById(R.id.lvDiscussionGroup);
        // Taps the add button on the first result row.
        found.getChildAt(0).findViewById(R.id.btAdd).performClick();
        host.waitFor("the request to join", () -> !contacts.applications().isEmpty());
        // Each join request records the group's id first.
        assertEquals(group, contacts.applications().get(0)[0]);

        // the group's creator agrees in his application records; the applicant then has the group
        host.server.store().userByPhone("13800000302").info.addProperty("isPass", 3);
        MainActivity creator = Ui.loginVerifiedDoctor(host, "13800000302");
        Ui.tapText(Ui.workbench(host, creator, R.id.llCommunication).getRootView(), "\u7533\u8bf7\u8bb0\u5f55");
        DoctorApplyServiceRecordActivity records = host.next(DoctorApplyServiceRecordActivity.class);
        Ui.tapText(records.getWindow().getDecorView(), "\u8ba8\u8bba\u7ec4\u7533\u8bf7");
        Ui.waitForText(host, records, "\u7533\u8bf7\u52a0\u5165Sugar club\u8ba8\u8bba\u7ec4");
        // The request row must show the applicant's name directly above the agree button.
        assertTrue(AppHost.visibleText(records).contains("Dr Li\n\u540c \u610f"));
        Ui.tapText(records.getWindow().getDecorView(), "\u540c \u610f");
        Ui.waitForText(host, records, "\u5df2\u540c\u610f");
        // The applicant logs in again and must now see the group in his talk group list.
        MainActivity applicant = Ui.loginVerifiedDoctor(host, DOCTOR);
        Ui.workbench(host, applicant, R.id.llCommunication).findViewById(R.id.tvThird).performClick();
        Ui.waitForText(host, host.next(TalkGroupListActivity.class), "Sugar club");
    }

    @Test
    public void theCreatorWhoDissolvesAndTheMemberWhoLeavesAreTakenOutOfTheGroupsChatAndList() {
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        String me = host.server.store().userByPhone(DOCTOR).tid;
        String zhou = host.server.store().userByPhone("13800000302").tid;
        // The logged-in doctor creates the first group and is only a member of the second, which
        // Zhou created.
        contacts.addTalkGroup(me, "Diabetes", "Sugar team", zhou);
        contacts.addTalkGroup(zhou, "Heart", "Heart team", me);
        MainActivity main = host.login(DOCTOR, "pass1234");
        PatientsTest.workbench(host, main).findViewById(R.id.llCommunication).findViewById(R.id.tvThird).performClick();
        TalkGroupListActivity list = host.next(TalkGroupListActivity.class);
        // Each entry gives the group name, the action on its manager screen and the confirm button
        // of the dialog that follows.
        for (String[] group : new String[][] {{"Sugar team", "\u89e3\u6563\u8ba8\u8bba\u7ec4", "\u786e\u5b9a\u89e3\u6563"},
                {"Heart team", "\u9000\u51fa\u8ba8\u8bba\u7ec4", "\u786e\u8ba4"}}) {
            Ui.waitForText(host, list, group[0]);
            PatientsTest.clickItem(list, group[0]);
            ChatActivity chat = host.next(ChatActivity.class);
            AppHost.click(chat, R.id.ivRight); // the chat's group button
            GroupManagerActivity manager = host.next(GroupManagerActivity.class);
            Ui.waitForText(host, manager, group[1]);
            Ui.tapText(manager, group[1]);
            Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), group[2]);
            host.waitFor("the manager to close", manager::isFinishing);
            // Returns the manager's result to the chat, which must then close itself.
            Ui.returnTo(host, manager, chat);
            assertTrue(group[0], chat.isFinishing());
            // The list must drop the group once the chat has closed.
            host.waitFor(group[0] + " gone from the list", () -> !AppHost.visibleText(list).contains(group[0]));
        }
    }

    @Test
    public void aPatientTapsTheRowBelowHisTalkGroups() {
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        // The patient is a member of one group created by the doctor.
        contacts.addTalkGroup(host.server.store().userByPhone(DOCTOR).tid, "Diabetes", "Sugar team",
                host.server.store().userByPhone("13900000304").tid);
        MainActivity main = host.login("13900000304", "pass1234");
        ActivityNavigator.openPatientTalkGroup(main);
        PatientTalkGroupActivity groups = host.next(PatientTalkGroupActivity.class);
        Ui.waitForText(host, groups, "Sugar team");
        ListView list = (ListView) groups.findViewById(R.id.lvTalkGroup);
        // With one group, the row under the list sits at position 1, as the assert checks.
        int below = list.getCount() - 1; // the row under the list, after the one group
        assertEquals(1, below);
        list.performItemClick(list.getChildAt(below), below, list.getItemIdAtPosition(below));
        host.run(300);
        // The patient's group screen must still be open after the tap.
        assertFalse(groups.isFinishing());
    }

    /** Hands a finished screen's result to the screen that started it, as Android does. */
    private void deliver(Activity to, Activity from) {
        ShadowActivity shadow = shadowOf(to);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        Intent data = shadowOf(from).getResultIntent();
        shadow.receiveResult(started.intent, shadowOf(from).getResultCode(), data == null ? new Intent() : data);
        host.run(300);
    }
}
