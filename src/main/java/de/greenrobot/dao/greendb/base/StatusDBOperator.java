/*
 * Updates the status stored for a given type in the STATUS_DB table through the shared DBOperator
 * helpers.
 */
package de.greenrobot.dao.greendb.base;

import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

public class StatusDBOperator extends DBOperator<StatusDBDao, StatusDB> {

    public StatusDBOperator(StatusDBDao customDao, DaoSession daoSession) {
        super(customDao, daoSession);
    }

    /**
     * 根据type修改相应type的status
     *
     * @param type   type
     * @param status 修改的status
     */
    public void updateStatusByType(String type, String status) {
        // The entity carries both values. It is passed, together with the Type property, its value
        // and the built SQL, to the inherited updateDataByField.
        StatusDB statusDB = new StatusDB();
        statusDB.setType(type);
        statusDB.setStatus(status);
        // Column names come from StatusDBDao.Properties so they match the generated table. Only
        // Status is set, and rows are matched on Type.
        String[] allColumns = new String[]{StatusDBDao.Properties.Status.columnName};
        String[] columnsValue = new String[]{status};
        String[] condition = new String[]{StatusDBDao.Properties.Type.columnName};
        String[] conditionValue = new String[]{type};
        String sql = DBOperator.getUpdateSql("STATUS_DB", allColumns, columnsValue,
                condition, conditionValue);
        updateDataByField(statusDB, StatusDBDao.Properties.Type, type, sql);
    }
}
