/*
 * Tinker entry application that passes a flag value, BaseApplicationLike as delegate, TinkerLoader
 * and a false verify flag.
 */
package com.zalsabex.askdr.common.base;

import com.tencent.tinker.loader.app.TinkerApplication;

public class BaseApplicationTest extends TinkerApplication {
    public BaseApplicationTest() {
        super(7,
                "com.zalsabex.askdr.common.base.BaseApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
