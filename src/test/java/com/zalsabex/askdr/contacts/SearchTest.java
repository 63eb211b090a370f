/*
 * Robolectric test of the workbench search across patients, workmates and talk groups. setUp seeds
 * one doctor linked to two workmates, two patients and a talk group shared with one workmate. Only
 * Pat Sun, Dr Sunde and "Sun club" contain "sun" in any case, while Pat Ma and Dr Wu serve as
 * non-matches. The test runs a matching query, then one with no matches, and then clears the box,
 * checking the result list and the empty-result message each time.
 */
package com.zalsabex.askdr.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.stubserver.ContactsMethods;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The workbench search over patients, workmates and talk groups. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // The searching doctor; the other users are linked to him below so that the search has
        // something to find.
        Store.User me = host.addDoctor("13800000401", "pass1234");
        Store.User sunde = host.addDoctor("13800000402", "pass1234");
        sunde.info.addProperty("displayName", "Dr Sunde");
        host.addDoctor("13800000403", "pass1234").info.addProperty("displayName", "Dr Wu");
        Store.User sun = host.addPatient("13900000404", "pass1234");
        sun.info.addProperty("displayName", "Pat Sun");
        Store.User ma = host.addPatient("13900000405", "pass1234");
        ma.info.addProperty("displayName", "Pat Ma");
        ContactsMethods contacts = host.server.part(ContactsMethods.class);
        contacts.addWorkmates(me.tid, sunde.tid);
        contacts.addWorkmates(me.tid, host.server.store().userByPhone("13800000403").tid);
        contacts.addPatient(me.tid, sun.tid);
        contacts.addPatient(me.tid, ma.tid);
        // Creates a talk group owned by the searching doctor with Dr Sunde as a member, so it
        // shows among his groups.
        contacts.addTalkGroup(me.tid, "Diabetes", "Sun club", sunde.tid);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Sets the query and taps llSeachTextShow to run it; the 500 ms run lets the results arrive.
     */
    private static void search(AppHost host, View bench, String text) {
        ((TextView) bench.findViewById(R.id.etSearch)).setText(text);
        assertTrue(bench.findViewById(R.id.llSeachTextShow).performClick());
        host.run(500);
    }

    @Test
    public void searchFindsPatientsWorkmatesAndGroupsOrShowsNoResult() {
        MainActivity main = host.login("13800000401", "pass1234");
        View bench = PatientsTest.workbench(host, main);
        host.run(500); // the address book arrives after login
        ((ViewGroup) bench.findViewById(R.id.llSearch)).getChildAt(0).findViewById(R.id.llSearch).performClick();
        host.run(100);
        // A lowercase query, so matching must ignore case to find "Pat Sun", "Dr Sunde" and "Sun
        // club".
        search(host, bench, "sun");
        View results = bench.findViewById(R.id.llSearchResult);
        ExpandableListView list = (ExpandableListView) results.findViewById(R.id.lvSearchResult);
        // The count covers headers and expanded rows, e.g. three category headers with one match
        // each makes 6.
        host.waitFor("patients found", () -> list.getCount() == 6); // patients, workmates, groups
        String shown = AppHost.visibleText(results);
        list.setSelection(list.getCount() - 1); // scrolls down to the patients
        host.run(200);
        // Text from before and after scrolling is joined, so rows that left the screen still
        // count.
        shown += AppHost.visibleText(results);
        assertTrue(shown, shown.contains("Pat Sun") && shown.contains("Dr Sunde") && shown.contains("Sun club"));
        // The patient and workmate whose names lack "sun" must not be listed.
        assertFalse(shown, shown.contains("Pat Ma") || shown.contains("Dr Wu"));

        search(host, bench, "zzz");
        // A query with no matches shows llNullData inside fmMessage with the expected message.
        assertTrue(AppHost.visibleText(bench.findViewById(R.id.fmMessage).findViewById(R.id.llNullData)).contains("\u6ca1\u6709\u627e\u5230\u76f8\u5173\u7ed3\u679c"));
        assertFalse(AppHost.visibleText(results).contains("Pat Sun"));

        ((TextView) bench.findViewById(R.id.etSearch)).setText(""); // cleared: the hints again, no "no result"
        host.run(200);
        // An empty query removes the no-result message.
        assertFalse(AppHost.visibleText(bench.findViewById(R.id.fmMessage)).contains("\u6ca1\u6709\u627e\u5230\u76f8\u5173\u7ed3\u679c"));
    }
}
