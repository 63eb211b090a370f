/*
 * Checks how STATUS_DB entries are read back. One test registers StateProvider and queries it
 * through the ContentResolver; the other writes statuses with StatusDBOperator and reads them with
 * ChatDbUtils. Both tests get their DaoSession from BaseApplication.getDaoSession on the
 * Robolectric application.
 */
package com.zalsabex.askdr.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.provider.StateProvider;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.base.utils.SPUtils;

import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other apps read the login state kept in STATUS_DB through the state provider. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateProviderTest {

    /**
     * The authority in this URI must match the one the provider is registered under in the first
     * test.
     */
    private static final Uri QUERY = Uri.parse("content://com.zalsabex.askdr.stateprovider/query");
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void providerAnswersTheLatestLoginStateOnceTheAppHasStarted() {
        // Registered by hand under the authority QUERY uses, so the resolver finds it.
        Robolectric.setupContentProvider(StateProvider.class, "com.zalsabex.askdr.stateprovider");
        DaoSession session = BaseApplication.getDaoSession(context);
        StatusDBOperator status = new StatusDBOperator(session.getStatusDBDao(), session);
        status.updateStatusByType("STATUS_TYPE_LOGIN", "0");
        // Writing the same type twice and then reading one row holding "1" shows that
        // updateStatusByType replaces the stored status instead of adding a row.
        status.updateStatusByType("STATUS_TYPE_LOGIN", "1");
        // The query answers null until the preference sp27 holds "1", and one row after that.
        assertNull(context.getContentResolver().query(QUERY, null, null, null, null));
        SPUtils.put(context, "sp27", "1");
        Cursor cursor = context.getContentResolver().query(QUERY, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("1", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void aStatusChangedByItsTypeIsReadBackChanged() {
        DaoSession session = BaseApplication.getDaoSession(context);
        StatusDBOperator status = new StatusDBOperator(session.getStatusDBDao(), session);
        // The same replacement check on another type: LOADING, then UNLOADING, leaves only
        // UNLOADING.
        status.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "LOADING");
        status.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
        assertEquals("UNLOADING", ChatDbUtils.getStatusByCondition(context,
                StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE")).getStatus());
    }
}
