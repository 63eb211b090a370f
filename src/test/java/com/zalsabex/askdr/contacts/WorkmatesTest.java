/*
 * Drives the doctor's workmate screens in Robolectric against the stub server held by AppHost.
 * Each test logs in the doctor made in setUp, goes from the workbench to WorkmateListActivity and
 * on to DRAddFriendActivity, then checks the result both on screen and in the server's state, such
 * as the SMS invites ContactsMethods records. For the phone-book tests, PhoneBook is registered
 * under ContactsContract.AUTHORITY before the import screen opens, so its fixed rows are what the
 * app reads. Dialog, text-lookup and confirm steps come from PatientsTest's static helpers.
 */
package com.zalsabex.askdr.contacts;

import static com.zalsabex.askdr.contacts.PatientsTest.clickText;
import static com.zalsabex.askdr.contacts.PatientsTest.confirm;
import static com.zalsabex.askdr.contacts.PatientsTest.find;
import static com.zalsabex.askdr.contacts.PatientsTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.workmate.DirectoryImportActivity;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.WorkmateListActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRAddFriendActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRDetailedInfoActivity;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Workmates: adding one by phone, the list, removing, and importing from the phone book. */
@RunWith(RobolectricTestRunner.class)
public class WorkmatesTest {

    /**
     * Phone of the doctor who logs in; the add-by-phone test also searches it to check that one's
     * own number opens nothing.
     */
    static final String DOCTOR = "13800000201";
    private AppHost host;

    @Before
    public void setUp() {
        // A fresh host per test, stopped in tearDown, so every test starts from an empty server
        // store.
        host = AppHost.start();
        // The logged-in doctor gets isPass 3; the second doctor, 13800000202, gets the displayName
        // that the tests look for on the detail and list screens.
        Store.User me = host.addDoctor(DOCTOR, "pass1234");
        me.info.addProperty("isPass", 3);
        host.addDoctor("13800000202", "pass1234").info.addProperty("displayName", "Dr Zhou");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Logs in, taps tvSecond inside llCommunication on the workbench, and returns the workmate
     * list that tap opens; every test calls it once before anything else.
     */
    private WorkmateListActivity workmates() {
        MainActivity main = host.login(DOCTOR, "pass1234");
        PatientsTest.workbench(host, main).findViewById(R.id.llCommunication).findViewById(R.id.tvSecond).performClick();
        return host.next(WorkmateListActivity.class);
    }

    /**
     * Runs the app until its requests are answered and the answers handled. The screen asks for its
     * share link twice on opening, and every answer closes its one loading dialog, so that dialog
     * does not tell which request has been answered.
     */
    private void search(DRAddFriendActivity add, String phone) {
        // The first settle lets the requests made on opening finish before anything is typed; the
        // second waits for the search's own answer.
        host.settle();
        AppHost.click(add, R.id.tvPhone);
        AppHost.type(add, R.id.etSearch, phone);
        AppHost.click(add, R.id.llSeachTextShow);
        host.settle();
    }

    @Test
    public void doctorAddsWorkmateByPhoneSeesAndRemovesIt() {
        WorkmateListActivity list = workmates();
        AppHost.click(list, R.id.ivRight);
        DRAddFriendActivity add = host.next(DRAddFriendActivity.class);
        search(add, DOCTOR); // one's own number opens nothing
        search(add, "13800000299"); // no account: the app offers an SMS invitation
        // The unknown number leaves a dialog showing; dismissing it lets the next search start
        // from the plain screen.
        assertTrue(latestDialog().isShowing());
        latestDialog().dismiss();
        Store.User zhou = host.server.store().userByPhone("13800000202");
        // Locking zhou.info keeps both edits together for any other code that locks the same
        // object.
        synchronized (zhou.info) { // a title this phone's tag table does not hold yet
            zhou.info.addProperty("fkCommonTagTid", "1999");
            // With commonTagName removed, only the tag id 1999 is left, so the detail screen must
            // still show Dr Zhou when it holds no name for that tag.
            zhou.info.remove("commonTagName");
        }
        search(add, "13800000202");
        DRDetailedInfoActivity detail = host.next(DRDetailedInfoActivity.class);
        assertTrue(AppHost.visibleText(detail).contains("Dr Zhou"));
        // The same btnChange adds the workmate; the detail screen closing is the sign that the add
        // was answered, after which the list must show him.
        AppHost.click(detail, R.id.btnChange);
        host.waitFor("workmate added", () -> detail.isFinishing());
        host.waitFor("workmate listed", () -> AppHost.visibleText(list).contains("Dr Zhou"));

        // Opening him again from the list shows btnChange with a different label (the escaped
        // text); tapping it and confirming removes him and closes the screen.
        clickText(list, "Dr Zhou");
        DRDetailedInfoActivity again = host.next(DRDetailedInfoActivity.class);
        assertTrue(AppHost.visibleText(again).contains("\u5220\u9664\u8054\u7cfb\u4eba"));
        AppHost.click(again, R.id.btnChange);
        confirm(host);
        host.waitFor("workmate removed", () -> again.isFinishing());
        host.waitFor("list without him", () -> !AppHost.visibleText(list).contains("Dr Zhou"));
    }

    @Test
    public void doctorInvitesAnUnregisteredNumberBySms() {
        WorkmateListActivity list = workmates();
        AppHost.click(list, R.id.ivRight);
        DRAddFriendActivity add = host.next(DRAddFriendActivity.class);
        // Confirming the invitation dialog makes the server record the invite; each recorded
        // invite is an array whose index 2 is the phone number.
        search(add, "13800000299");
        confirm(host);
        host.settle();
        assertEquals("\u53d1\u9001\u77ed\u4fe1\u6210\u529f", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000299", host.server.part(ContactsMethods.class).smsInvites().get(0)[2]);
    }

    /** The phone's contacts as the contacts provider answers them. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Columns are name, a contact number and a phone, with spaces and dashes in some phones.
         * The last two rows share contact number 3, so only the first of them is expected on
         * screen.
         */
        static final String[][] ROWS = {{"\u738b\u4e94", "1", "139 0000 0204"}, {"\u5f20\u4e09", "2", "13800000202"},
                {"\u674e\u56db", "3", "139-0000-0205"}, {"\u5434\u4e8c", "3", "13900000206"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, selection, arguments and order are ignored. Values are placed by position
            // under the caller's projection, so the app must ask for name, contact number and
            // phone in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                cursor.addRow(new Object[] {row[0], Integer.valueOf(row[1]), row[2]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used by the app here; the other operations answer nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The doctor's phone-book import, opened from 添加同事 and matched against the accounts. */
    DirectoryImportActivity phoneBook() {
        // The provider is registered before the screens open so that the import screen's query
        // reaches it.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        WorkmateListActivity list = workmates();
        AppHost.click(list, R.id.ivRight);
        DRAddFriendActivity add = host.next(DRAddFriendActivity.class);
        AppHost.click(add, R.id.ivPhoneBook);
        DirectoryImportActivity book = host.next(DirectoryImportActivity.class);
        // The first row's name appears only once the phone book has been matched against the
        // accounts, so this wait covers both the read and the server answer.
        host.waitFor("phone book matched", () -> AppHost.visibleText(book).contains("\u738b\u4e94"));
        return book;
    }

    @Test
    public void doctorImportsWorkmatesFromThePhoneBook() {
        DirectoryImportActivity book = phoneBook();
        // Each expected string puts a section letter and a newline before a name, so the index
        // checks also prove that the letter header sits directly above that row.
        String shown = AppHost.visibleText(book);
        // the colleague with an account first, then the others by pinyin with their letters;
        // the second number of a contact is left out
        assertTrue(shown, shown.indexOf("\u5f20\u4e09") < shown.indexOf("L\n\u674e\u56db"));
        assertTrue(shown, shown.indexOf("\u674e\u56db") < shown.indexOf("W\n\u738b\u4e94"));
        assertFalse(shown.contains("\u5434\u4e8c"));

        // The row view that holds tvInvitation is two parents above the name's text view, so this
        // depends on the row layout's depth.
        View wang = find(book.getWindow().getDecorView(), "\u738b\u4e94");
        ((View) wang.getParent().getParent()).findViewById(R.id.tvInvitation).performClick();
        confirm(host);
        host.waitFor("invited", () -> "\u9080\u8bf7\u5df2\u53d1\u51fa".equals(ShadowToast.getTextOfLatestToast()));
        String[] invite = host.server.part(ContactsMethods.class).smsInvites().get(0);
        // The phone "139 0000 0204" from ROWS reaches the server with its spaces removed; index 3
        // of the invite carries the contact's name.
        assertEquals("13900000204", invite[2]);
        assertEquals("\u738b\u4e94", invite[3]);

        View zhang = find(book.getWindow().getDecorView(), "\u5f20\u4e09");
        ((View) zhang.getParent().getParent()).findViewById(R.id.ivAddFriend).performClick();
        DRDetailedInfoActivity detail = host.next(DRDetailedInfoActivity.class);
        assertTrue(AppHost.visibleText(detail).contains("Dr Zhou"));
    }

    @Test
    public void doctorInvitesAPhoneBookContactWithoutADoctorAccountBySms() {
        DirectoryImportActivity book = phoneBook();
        Store.User zhou = host.server.store().userByPhone("13800000202");
        synchronized (zhou.info) { // his account is no longer a doctor's by the time of the tap
            // The role changes after the list has already matched him, so the outcome shows that
            // the tap checks the account again: an SMS invite to his number, not the detail
            // screen.
            zhou.info.addProperty("userRole", 0);
        }
        View zhang = find(book.getWindow().getDecorView(), "\u5f20\u4e09");
        ((View) zhang.getParent().getParent()).findViewById(R.id.ivAddFriend).performClick();
        // Settles in turn for the check's answer, then confirms the invitation dialog, then
        // settles for the invite request.
        host.settle();
        confirm(host);
        host.settle();
        assertEquals("\u53d1\u9001\u77ed\u4fe1\u6210\u529f", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000202", host.server.part(ContactsMethods.class).smsInvites().get(0)[2]);
    }
}
