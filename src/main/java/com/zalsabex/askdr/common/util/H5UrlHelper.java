/*
 * Looks up the URL stored for a page type name in the local greenDAO AppH5DB table. The query uses
 * an equality match on H5_type_name. It returns an empty string when no row matches.
 */
package com.zalsabex.askdr.common.util;

import android.content.Context;

import com.zalsabex.askdr.common.base.BaseApplication;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.AppH5DB;
import de.greenrobot.dao.greendb.dao.AppH5DBDao;

public class H5UrlHelper
{
    public static String getH5Url(Context context,String typeName)
    {
        String url="";
        AppH5DBDao h5DBDao=BaseApplication.getDaoSession(context).getAppH5DBDao();
        DBOperator<AppH5DBDao, AppH5DB> dbOperation = new DBOperator<AppH5DBDao, AppH5DB>(h5DBDao,BaseApplication.getDaoSession(context));
        AppH5DB appH5Db=dbOperation.getItemByField(AppH5DBDao.Properties.H5_type_name.eq(typeName));
        if (appH5Db != null){
            url=appH5Db.getH5_url();
        }
        return  url;
    }
}
