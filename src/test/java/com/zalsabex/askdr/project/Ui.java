package com.zalsabex.askdr.project;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.support.AppHost;
import com.zalsabex.base.utils.SPUtils;

import org.robolectric.shadows.ShadowDialog;

/** What a person does on the screens of the project and FAQ tests: taps texts, dialogs, returns. */
public final class Ui {

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private Ui() {
    }

    /** A doctor whose authentication has passed (isPass 3), logged in through the real screens. */
    public static MainActivity loginVerifiedDoctor(AppHost host, String phone) {
        switchUser(host);
        if (host.server.store().userByPhone(phone) == null) {
            // Only a phone the store lacks gets a new doctor, so a second call with the same phone
            // logs the existing user in. isPass is set only on a doctor created here.
            host.addDoctor(phone, "pass1234").info.addProperty("isPass", 3);
        }
        // Must match the password given to addDoctor above.
        return host.login(phone, "pass1234");
    }

    /** Lets what the app still does for the user before settle, then forgets the saved login. */
    public static void switchUser(AppHost host) {
        host.run(1000);
        // Runs after the wait so that work still pending cannot write the login back.
        SPUtils.put(host.app, "sp1", "");
    }

    /** Every sound the app plays lasts this long (the device's media player, as Robolectric has it). */
    public static void soundsLast(int millis) {
        // The provider answers for every source, so all sounds get the same length.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** The doctor's workbench tab, opened; a view of it by id. */
    public static View workbench(AppHost host, MainActivity main, int id) {
        AppHost.click(main, R.id.vContact);
        // Gives the tab switch time to attach the workbench fragment before its view is searched.
        host.run(300);
        // Returns the first workbench fragment found, and throws if none is attached.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zalsabex.askdr.common.activity.service.dr.WorkbenchFragment335) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no workbench tab");
    }

    /** Runs the app until the screen shows the text. */
    public static void waitForText(AppHost host, Activity screen, String text) {
        host.waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(),
                () -> AppHost.visibleText(screen).contains(text));
    }

    /** Runs the app until no dialog (such as the loading one) is showing. */
    public static void waitForNoDialog(AppHost host) {
        host.waitFor("the dialog to close", () -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the text as a person would: the nearest view around it that takes clicks. */
    public static void tapText(View root, String text) {
        TextView view = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        // Walks from the text itself up through its parents and stops where a parent is no longer
        // a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // The first view with a listener takes the tap, even if a view further up also has
            // one.
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" takes no tap");
    }

    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the picture that shows the word (its content description), as a person would; it must show whole. */
    public static void tapPicture(Activity activity, String word) {
        View view = findPicture(activity.getWindow().getDecorView(), word);
        assertNotNull("no picture of \"" + word + "\" on screen", view);
        android.graphics.Rect shown = new android.graphics.Rect();
        // The visible rect must equal the view's full size, so a view cut off at any edge fails
        // here.
        assertTrue("\"" + word + "\" not whole on screen", view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight());
        assertTrue("\"" + word + "\" takes no tap", view.hasOnClickListeners());
        view.performClick();
    }

    static View findPicture(View root, String word) {
        return first(root, v -> v instanceof android.widget.ImageView && word.equals(String.valueOf(v.getContentDescription())));
    }

    static TextView find(View root, String text) {
        // Matches the whole trimmed text, not a part of it.
        return (TextView) first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
    }

    /** The first shown view, depth first, that matches. */
    private static View first(View root, java.util.function.Predicate<View> match) {
        // Both INVISIBLE and GONE hide the whole subtree, so text under a hidden parent is never
        // found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog on top, its text. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog was ever shown. A dismissed latest dialog still
        // gives its text.
        return dialog == null ? "" : AppHost.visibleText(dialog.getWindow().getDecorView());
    }

    /** Taps the confirm button of the app's common dialog on top. */
    public static void confirmDialog(AppHost host) {
        // Assumes the top dialog has a tvConfirm view; with no dialog, or one without it, this
        // throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Lets the work the tap posts run before the caller checks.
        host.step();
    }

    /** A screen started for a result finished: its result reaches the screen that started it. */
    public static void returnTo(AppHost host, Activity from, Activity to) {
        // Robolectric does not pass results back between screens, so the result is delivered by
        // hand.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        host.step();
    }
}
