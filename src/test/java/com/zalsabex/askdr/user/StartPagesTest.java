/*
 * Checks the first screens: GuideActivity leads to StartActivity, whose five-page pager has one
 * indicator dot per page and turns by itself, whose login button passes on the phone of the last
 * login, and whose experience link opens visitor mode. A launch intent carrying the extra another
 * app sets also opens visitor mode, and rebuilding that screen from saved state must not add a
 * second articles fragment.
 */
package com.zalsabex.askdr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.IAmVisitorActivity;
import com.zalsabex.askdr.common.activity.main.MedicalRoad310Fragment;
import com.zalsabex.askdr.common.activity.main.WelcomeActivity;
import com.zalsabex.askdr.common.activity.user.GuideActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.common.activity.user.StartActivity;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start pages (GuideActivity, StartActivity) and the visitor mode. */
@RunWith(RobolectricTestRunner.class)
public class StartPagesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void guideLeadsToTheStartPagesWhichTurnAndLeadToLoginAndVisitor() {
        // Logging in once first stores the phone that the login screen later receives in
        // INTENT_DATA and shows.
        host.addPatient("13400000001", "secret12");
        host.login("13400000001", "secret12");
        GuideActivity guide = host.open(GuideActivity.class, new Intent(host.app, GuideActivity.class));
        AppHost.click(guide, R.id.btnGuideEntry);
        StartActivity start = host.next(StartActivity.class);

        ViewPager pager = (ViewPager) start.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // Five pages and five children in the indicator group: one dot for each page.
        assertEquals(5, ((LinearLayout) start.findViewById(R.id.llviewGroup)).getChildCount());
        assertEquals(0, pager.getCurrentItem());
        // Just over five seconds of scheduled time turns the pager exactly once, from item 0 to
        // item 1.
        host.run(5100);
        assertEquals(1, pager.getCurrentItem());

        // login opens with the phone of the last login filled in
        AppHost.click(start, R.id.btLogin);
        LoginActivity login = host.next(LoginActivity.class);
        assertEquals("13400000001", login.getIntent().getStringExtra("INTENT_DATA"));
        assertTrue(AppHost.visibleText(login).contains("13400000001"));

        // StartActivity is still alive after it started the login screen, so its experience link
        // can be tapped on it directly.
        AppHost.click(start, R.id.tvExperience);
        assertNotNull(host.next(IAmVisitorActivity.class).findViewById(R.id.lay_bottom_login));
    }

    @Test
    public void anotherAppOpensTheVisitorMode() {
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        // The extra is what sends WelcomeActivity on to IAmVisitorActivity instead of the usual
        // start.
        launch.putExtra("INTENT_DATA_SEC", "1001");
        host.open(WelcomeActivity.class, launch);
        IAmVisitorActivity visitor = host.next(IAmVisitorActivity.class);
        host.run(500);
        // After 500 ms the first fragment of the visitor screen must be added.
        assertTrue(visitor.getSupportFragmentManager().getFragments().get(0).isAdded());

        // the phone turned: the screen is made again and still shows the articles once
        android.os.Bundle state = new android.os.Bundle();
        // A turn is reproduced by building one activity, saving its state into the bundle and
        // tearing it down, then building a second with the same intent from that bundle.
        Robolectric.buildActivity(IAmVisitorActivity.class, visitor.getIntent()).setup()
                .saveInstanceState(state).pause().stop().destroy();
        IAmVisitorActivity turned = Robolectric.buildActivity(IAmVisitorActivity.class, visitor.getIntent())
                .setup(state).get();
        host.run(500);
        // Counts MedicalRoad310Fragment instances: a fragment restored from the bundle plus a
        // newly added one would give 2 instead of 1.
        int copies = 0;
        for (Fragment f : turned.getSupportFragmentManager().getFragments()) {
            copies += f instanceof MedicalRoad310Fragment ? 1 : 0;
        }
        assertEquals(1, copies);
    }
}
