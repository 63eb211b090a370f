/*
 * Handles key events for KnowLedgeMainFragment's root view: back, when uid is set, opens the side
 * menu through the fragment's ra, so ra must already be assigned.
 */
package com.zalsabex.askdr.fragment.health;

import android.view.KeyEvent;
import android.view.View;

import com.zalsabex.askdr.utils.Utils;

class BackKeyListener implements View.OnKeyListener {
    final KnowLedgeMainFragment fragment;

    BackKeyListener(KnowLedgeMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Logged-in users open the side menu on back instead of leaving
        if (!Utils.isEmpty(fragment.uid) && event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.ra.showLeftItemMenu();
            return true;
        }
        // Guests and every other key fall through to the default handling.
        return false;
    }
}
