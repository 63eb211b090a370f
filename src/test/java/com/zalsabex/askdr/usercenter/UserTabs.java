package com.zalsabex.askdr.usercenter;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.DoctorUserFragment;
import com.zalsabex.askdr.common.activity.service.pt.PatientUser335Fragment;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.support.AppHost;

/** The "me" tab of the main screen, shared by this part's tests. */
final class UserTabs {

    private UserTabs() {
    }

    /** Clicks the "me" tab and answers the view of the doctor's or patient's user fragment. */
    static View userTabView(AppHost host, MainActivity main) {
        // The "me" tab shows the doctor's or the patient's fragment depending on who logged in.
        return tabView(host, main, R.id.vUser, DoctorUserFragment.class, PatientUser335Fragment.class);
    }

    /** Clicks the tab and answers the view of the shown fragment of one of the types. */
    static View tabView(AppHost host, MainActivity main, int tab, Class<?>... types) {
        AppHost.click(main, tab);
        // Gives the tab's fragment transaction time to commit before the fragments are looked at.
        host.run(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Class<?> type : types) {
                // Several fragments of a type may be attached; only one whose view and its parents
                // are all visible counts.
                if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) {
                    return f.getView();
                }
            }
        }
        fail("no fragment shown for tab " + main.getResources().getResourceEntryName(tab));
        // Unreachable, because fail throws. The return is only there for the compiler.
        return null;
    }

    /** Clicks the shown text as a person would: the nearest clickable view around it. */
    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs to the nearest clickable ancestor. The top view's parent is not a View, which
        // ends the climb with null.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // performClick is false when no listener took the click, and that fails the test too.
        if (view == null || !view.performClick()) {
            fail("nothing to click at \"" + text + "\"");
        }
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped. The search is depth first, the first match wins, and the
        // shown text is trimmed before comparing.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
