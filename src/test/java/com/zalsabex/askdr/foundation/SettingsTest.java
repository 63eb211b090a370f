package com.zalsabex.askdr.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.data.Constants;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SharedPreferences round trip, the host settings read from it, and density conversion. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValuesComeBackWithTheirTypes() {
        // get picks the type from its default, so the default's type must match what was stored. A
        // value of another type gives back the default, as the test below shows.
        SPUtils.put(context, "sp1", "13800000000 ABC");
        SPUtils.put(context, "sp33", 3);
        SPUtils.put(context, "sp2002", true);
        SPUtils.put(context, "long", 1514736000000L);
        assertEquals("13800000000 ABC", SPUtils.get(context, "sp1", ""));
        assertEquals(3, SPUtils.get(context, "sp33", 1));
        assertEquals(true, SPUtils.get(context, "sp2002", false));
        // The default is 0L, so the value is read back as a long.
        assertEquals(1514736000000L, SPUtils.get(context, "long", 0L));
    }

    @Test
    public void articleRememberedBeforeLoginIsReadBack() {
        // ArticleDetailsActivity stores the article under "sp2006"; the login and register
        // screens cast SPUtils.get(ctx, "sp2006", null) back to ArticleListBean.
        ArticleListBean article = new ArticleListBean();
        article.setArtTitle("title");
        SPUtils.put(context, "sp2006", article);
        assertEquals("title", ((ArticleListBean) SPUtils.get(context, "sp2006", null)).getArtTitle());
    }

    @Test
    public void missingOrOtherTypedValueGivesTheDefaultAndNullRemoves() {
        // Robolectric gives each test fresh preferences, so sp33 starts unset here even though
        // another test writes it.
        assertEquals(1, SPUtils.get(context, "sp33", 1));
        SPUtils.put(context, "sp33", "three");
        assertEquals(1, SPUtils.get(context, "sp33", 1));
        // Putting null removes the key, so the null default comes back.
        SPUtils.put(context, "sp33", null);
        assertNull(SPUtils.get(context, "sp33", null));
    }

    @Test
    public void hostSettingsPointTheAppAtItsServer() {
        SPUtils.put(context, "sp22", "http://127.0.0.1:8023/rop/");
        SPUtils.put(context, "sp23", "127.0.0.1");
        // The port is stored as a string, and getSocketPort parses it to an Integer.
        SPUtils.put(context, "sp24", "10087");
        SPUtils.put(context, "sp25", "http://127.0.0.1:8024/");
        SPUtils.put(context, "sp29", "http://127.0.0.1:8025/");
        assertEquals("http://127.0.0.1:8023/rop/", AppConstants.getBaseUrl(context));
        assertEquals("127.0.0.1", AppConstants.getSocketIp(context));
        assertEquals(10087, (int) AppConstants.getSocketPort(context));
        assertEquals("http://127.0.0.1:8024/", AppConstants.getTestUrl(context));
        assertEquals("http://127.0.0.1:8025/", AppConstants.getHairongUrl(context));
        assertEquals("127.0.0.1", AppConstants.getRootDomain(context));
    }

    @Test
    public void unsetHostSettingsFallBackToTheDefaults() {
        // An empty base URL and a port that is not a number both count as unset, and fall back to
        // the defaults.
        SPUtils.put(context, "sp22", "");
        SPUtils.put(context, "sp24", "port");
        String fallback = context.getString(com.zalsabex.askdr.R.string.http_base_url_default);
        assertEquals(fallback, AppConstants.getBaseUrl(context));
        // sp29 is never stored in this test, so it falls back to the same default string as the
        // base URL.
        assertEquals(fallback, AppConstants.getHairongUrl(context));
        assertEquals(Constants.SOCKET_PORT, (int) AppConstants.getSocketPort(context));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void densityConvertsBothWays() {
        assertEquals(20, DensityUtils.dp2px(context, 10));
        assertEquals(15f, DensityUtils.px2dp(context, 30), 0.001f);
        assertEquals(28, DensityUtils.sp2px(context, 14));
    }
}
