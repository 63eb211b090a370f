package com.zalsabex.askdr.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.base.utils.SPUtils;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.greendb.dao.AreaDB;
import de.greenrobot.dao.greendb.dao.AreaDBDao;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.DeptDBDao;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The bundled seed file loads through CommService into the tables the register screens read. */
@RunWith(RobolectricTestRunner.class)
public class SeedDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DaoSession session = BaseApplication.getDaoSession(context);
    private final DBOperator<AreaDBDao, AreaDB> areas =
            new DBOperator<AreaDBDao, AreaDB>(session.getAreaDBDao(), session);
    private final DBOperator<DeptDBDao, DeptDB> depts =
            new DBOperator<DeptDBDao, DeptDB>(session.getDeptDBDao(), session);
    private CommService service;

    @Before
    public void loadSeed() {
        // The server refresh that follows the seed must not leave this machine.
        SPUtils.put(context, "sp22", "http://127.0.0.1:9/rop/");
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Each AsyncTask runs inline, so the seed import started by initLocalData has
                // finished when setUp returns. On the default executor the assertions could read
                // tables that are still empty.
                command.run();
            }
        });
        service = Robolectric.buildService(CommService.class).get();
        service.initLocalData();
    }

    private static List<String> areaNames(List<AreaDB> list) {
        List<String> names = new ArrayList<String>();
        for (AreaDB area : list) {
            names.add(area.getZh_name());
        }
        return names;
    }

    @Test
    public void provincesCitiesAndDepartmentsAreThereForTheRegisterPickers() {
        // CityPickerView: provinces by search_sort, then the cities of one province.
        List<AreaDB> provinces = areas.getListByFieldOrderByPropertyAsc(AreaDBDao.Properties.Search_sort,
                AreaDBDao.Properties.Parent_no.eq(1), AreaDBDao.Properties.Area_type.eq(2));
        // 北京市 上海市 广东省
        assertEquals("[\u5317\u4eac\u5e02, \u4e0a\u6d77\u5e02, \u5e7f\u4e1c\u7701]", areaNames(provinces).toString());
        // Cities are ordered by Search_word, not search_sort, and their Parent_no is the
        // province's string code. The expected order follows Search_word.
        List<AreaDB> cities = areas.getListByFieldOrderByPropertyAsc(AreaDBDao.Properties.Search_word,
                AreaDBDao.Properties.Parent_no.eq("440000"), AreaDBDao.Properties.Area_type.eq(3));
        // 广州市 深圳市
        assertEquals("[\u5e7f\u5dde\u5e02, \u6df1\u5733\u5e02]", areaNames(cities).toString());
        // DeptChooserView: top departments are their own parent, then the children of one.
        assertEquals(3, depts.getListByField(new WhereCondition.StringCondition(
                DeptDBDao.Properties.Tid.columnName + " = " + DeptDBDao.Properties.Parent_id.columnName)).size());
        // Tid "1" is its own parent, so excluding it leaves only its 4 children.
        assertEquals(4, depts.getListByField(DeptDBDao.Properties.Parent_id.eq("1"),
                DeptDBDao.Properties.Tid.notEq("1")).size());
        assertEquals("1514736000000", ChatDbUtils.getStatusByType(context, "STATUS_TYPE_UPDATE_TIME").getStatus());
        // With the default 1, this fails if the seed never wrote sp33.
        assertEquals(3, SPUtils.get(context, "sp33", 1));
    }

    @Test
    public void laterStartsLeaveTheSeedToTheServerRefresh() {
        // A seeded row is deleted and the service starts again. Because the seed is imported only
        // on the first start, row 101 stays gone; a second import would bring it back.
        depts.deleteItemByTid(DeptDBDao.Properties.Tid, "101");
        service.initLocalData();
        assertEquals(null, ChatDbUtils.getDeptByTid(context, "101"));
    }
}
