package com.zalsabex.askdr.common.data;

import com.zalsabex.askdr.common.bean.user.PatchBean;

/**
 * Objects kept for the whole run of the app.
 */
public class StaticObject {

    /** The hot-fix patch announced by the server at start-up (WelcomeActivity) */
    public static PatchBean patchBean;
}
