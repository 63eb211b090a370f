/*
 * Static helpers over a greenDAO chat store: messages, conversation relations, users, address-book
 * entries, groups and members, tags, departments, projects and status rows. Simple lookups and
 * saves take the DAO from BaseApplication's session and wrap it in a new DBOperator on every call.
 * List screens instead run raw SQL on a caller-supplied SQLiteDatabase and rebuild entities with
 * the DAO's readEntity, which relies on the table's columns coming first in each row. Saving a
 * message first finds or writes its relation by module, then stores the message with relationId
 * pointing at that row; loadMessageList and the search methods read these back into view beans.
 */
package com.zalsabex.askdr.common.util;

import android.content.Context;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.PatientGroupBean;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.contacts.SearchContactBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.messages.ChatBean;
import com.zalsabex.askdr.common.bean.messages.MessageBean;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.AddressBookListDBDao;
import de.greenrobot.dao.greendb.dao.AppH5DB;
import de.greenrobot.dao.greendb.dao.AppH5DBDao;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.CommonTagDBDao;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.DeptDBDao;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.MessageDBDao;
import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.PatientIllDBDao;
import de.greenrobot.dao.greendb.dao.ProjectDB;
import de.greenrobot.dao.greendb.dao.ProjectDBDao;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.RelationDBDao;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserGroupDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDB;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDBDao;
import de.greenrobot.dao.greendb.dao.UserInfoDB;
import de.greenrobot.dao.greendb.dao.UserInfoDBDao;
import de.greenrobot.dao.query.WhereCondition;

import java.lang.reflect.Field;
import java.util.ArrayList;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ChatDbUtils {

	/**
	 * The row is chosen by an equality match on the type column, and the operator's result is
	 * returned unchanged.
	 */
	public static StatusDB getStatusByType(Context context, String type) {

		StatusDBDao msgDao = BaseApplication.getDaoSession(context)
				.getStatusDBDao();
		DBOperator<StatusDBDao, StatusDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		StatusDB msgDB = msgOperator.getItemByField(StatusDBDao.Properties.Type
				.eq(type));
		return msgDB;
	}

	/**
	 * insertOrUpdate lets one call serve both new and already stored status rows; the id it
	 * returns is dropped here.
	 */
	public static void saveStatus(Context context, StatusDB msgDB) {

		StatusDBDao msgDao = BaseApplication.getDaoSession(context)
				.getStatusDBDao();
		DBOperator<StatusDBDao, StatusDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		msgOperator.insertOrUpdate(msgDB);
	}

	/**
	 * Both equality conditions go to deleteItemByField together, so only membership rows that
	 * match this user_id and this group_id are removed.
	 */
	public static void deleteGroupMember(Context context, String user_id, String group_id) {

		UserGroupMemberDBDao msgDao = BaseApplication.getDaoSession(context)
				.getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		msgOperator.deleteItemByField(UserGroupMemberDBDao.Properties.User_id
				.eq(user_id), UserGroupMemberDBDao.Properties.Group_id
				.eq(group_id));
	}

	/**
	 * Patient entries are address-book rows with contact_type "1", the same value that
	 * searchPatients and the patient-group queries filter on. The row must also belong to the
	 * logged-in user (own_id) and name the patient as fk_contact_tid. No del_flag condition is
	 * passed.
	 */
	public static AddressBookListDB findPatientAddressBook(Context context,
			String patientUserId, String loginUserId) {

		AddressBookListDBDao msgDao = BaseApplication.getDaoSession(context)
				.getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		AddressBookListDB msgDB = msgOperator.getItemByField(
				AddressBookListDBDao.Properties.Own_id.eq(loginUserId),
				AddressBookListDBDao.Properties.Fk_contact_tid
						.eq(patientUserId), AddressBookListDBDao.Properties.Contact_type
						.eq(String.valueOf(1)));
		return msgDB;
	}

	/**
	 * Same lookup as findPatientAddressBook, but doctor entries use contact_type "0", the value
	 * searchDoctors and getDoctorContacts filter on.
	 */
	public static AddressBookListDB findDoctorAddressBook(Context context,
			String doctor_tid, String loginUserId) {

		AddressBookListDBDao msgDao = BaseApplication.getDaoSession(context)
				.getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		AddressBookListDB msgDB = msgOperator.getItemByField(
				AddressBookListDBDao.Properties.Own_id.eq(loginUserId),
				AddressBookListDBDao.Properties.Fk_contact_tid
						.eq(doctor_tid), AddressBookListDBDao.Properties.Contact_type
						.eq(String.valueOf(0)));
		return msgDB;
	}

	/**
	 * Stores the message as given and leaves its relation alone; saveMessageRelation is the path
	 * that also creates or refreshes the conversation row.
	 */
	public static void saveMessage(Context context, MessageDB msgDB) {

		MessageDBDao msgDao = BaseApplication.getDaoSession(context)
				.getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		msgOperator.insertOrUpdate(msgDB);
	}

	public static void saveUserInfo(Context context, UserInfoDB msgDB) {

		UserInfoDBDao msgDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		msgOperator.insertOrUpdate(msgDB);
	}

	/**
	 * Batch form of saveMessage. The page queries select by relation id, so messages saved here
	 * only show up in a chat if relationId is already set, as saveMessagesWithRelation does before
	 * its own batch write.
	 */
	public static void saveMessages(Context context, ArrayList<MessageDB> listDB) {

		MessageDBDao msgDao = BaseApplication.getDaoSession(context)
				.getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		msgOperator.insertOrUpdateDatas(listDB);
	}

	/**
	 * Appending "" turns a null tid into the text "null", so a null argument queries for that
	 * literal. loadMessageList uses this lookup to fetch each relation's last message.
	 */
	public static MessageDB getMessageByTid(Context context, String msgTid) {

		MessageDBDao msgDao = BaseApplication.getDaoSession(context)
				.getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		MessageDB msgDB = msgOperator.getItemByField(MessageDBDao.Properties.Tid.eq(msgTid
							+ ""));
		return msgDB;
	}

	/**
	 * Matches the relation id in its string form, which is how saveMessageRelation stores it with
	 * String.valueOf(id).
	 */
	public static ArrayList<MessageDB> getMessagesByRelation(Context context,
			String relationId) {

		MessageDBDao msgDao = BaseApplication.getDaoSession(context)
				.getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		ArrayList<MessageDB> msgDB = msgOperator
				.getListByField(MessageDBDao.Properties.RelationId.eq(relationId
								+ ""));
		return msgDB;
	}

	/**
	 * Both filters are equality matches applied together; the same +"" rule turns a null module or
	 * owner into the text "null".
	 */
	public static ArrayList<MessageDB> getMessagesByModule(Context context,
			String module, String own_id) {

		MessageDBDao msgDao = BaseApplication.getDaoSession(context)
				.getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));

		ArrayList<MessageDB> msgDB = msgOperator
				.getListByField(MessageDBDao.Properties.Module.eq(module
								+ ""), MessageDBDao.Properties.Own_id.eq(own_id
						+ ""));
		return msgDB;
	}

	/**
	 * Key lookup through getItemByTid; getUserInfo and getUserInfoByUid both lead to this same
	 * call.
	 */
	public static UserInfoDB getUserInfoByTid(Context context, String userTid) {

		UserInfoDBDao userInfoDBDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> msgOperator = new DBOperator<>(
				userInfoDBDao, BaseApplication.getDaoSession(context));
		UserInfoDB msgDB = msgOperator.getItemByTid(userTid);
		return msgDB;
	}

	// user_group
	public static void saveUserGroup(Context context, UserGroupDB msgDB) {

		// The row id from insertOrUpdate is only written to the log, not returned, unlike
		// saveRelation.
		UserGroupDBDao msgDao = BaseApplication.getDaoSession(context)
				.getUserGroupDBDao();
		DBOperator<UserGroupDBDao, UserGroupDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		long abc = msgOperator.insertOrUpdate(msgDB);

		L.i("id:" + abc);

	}

	/**
	 * 更新群消息免打扰
	 */
	public static void updateGroupMemberNotDisturbing(Context context, SQLiteDatabase sql, UserGroupMemberDB msgDB) {
		// A raw UPDATE changes only the do-not-disturb column and leaves the member's other stored
		// fields as they are. The bound values follow placeholder order: the new value, group_id,
		// user_id. A member with no local row is not created, and the Context argument plays no
		// part.
		String sqlRaw = "UPDATE USER_GROUP_MEMBER_DB SET " + UserGroupMemberDBDao.Properties.Is_not_disturbing.columnName + " = ? " + " WHERE " + UserGroupMemberDBDao.Properties.Group_id.columnName + " = ? and " + UserGroupMemberDBDao.Properties.User_id
				.columnName + " = ?";
		sql.execSQL(sqlRaw, new String[]{msgDB.getIs_not_disturbing(), msgDB.getGroup_id(), msgDB.getUser_id()});
	}

	public static UserGroupDB getUserGroupByTid(Context context,
			String userGroupTid) {

		UserGroupDBDao userGroupDBDao = BaseApplication.getDaoSession(context)
				.getUserGroupDBDao();
		DBOperator<UserGroupDBDao, UserGroupDB> msgOperator = new DBOperator<>(
				userGroupDBDao, BaseApplication.getDaoSession(context));
		UserGroupDB msgDB = msgOperator.getItemByTid(userGroupTid);
		return msgDB;
	}

	/**
	 * Matches on own_id and group_id, whereas deleteGroupMember matches on user_id and group_id.
	 */
	public static UserGroupMemberDB getGroupMember(Context context,
			String group_tid, String own_id) {

		UserGroupMemberDBDao userGroupDBDao = BaseApplication.getDaoSession(
				context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> msgOperator = new DBOperator<>(
				userGroupDBDao, BaseApplication.getDaoSession(context));
		UserGroupMemberDB msgDB = msgOperator.getItemByField(
				UserGroupMemberDBDao.Properties.Own_id.eq(own_id),
				UserGroupMemberDBDao.Properties.Group_id.eq(group_tid));
		return msgDB;
	}

	// relation

	public static long saveRelation(Context context, RelationDB msgDB) {

		// Returns the row id from insertOrUpdate so callers can link messages to the relation;
		// saveMessageRelation treats -1 from the same call as a failed write.
		RelationDBDao userGroupDBDao = BaseApplication.getDaoSession(context)
				.getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> msgOperator = new DBOperator<>(
				userGroupDBDao, BaseApplication.getDaoSession(context));
		long id = msgOperator.insertOrUpdate(msgDB);
		return id;
	}

	/**
	 * Caller-built conditions are passed straight through: the first one is required, the rest are
	 * optional.
	 */
	public static RelationDB getRelationByCondition(Context context,
			WhereCondition cond, WhereCondition... condMore) {

		RelationDBDao userGroupDBDao = BaseApplication.getDaoSession(context)
				.getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> msgOperator = new DBOperator<>(
				userGroupDBDao, BaseApplication.getDaoSession(context));
		RelationDB msgDB = msgOperator.getItemByField(cond, condMore);
		return msgDB;
	}

	/**
	 * Primary-key lookup on the relation's long id, the value that messages keep in relationId.
	 */
	public static RelationDB getRelationById(Context context, long id) {

		RelationDBDao userGroupDBDao = BaseApplication.getDaoSession(context)
				.getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> msgOperator = new DBOperator<>(
				userGroupDBDao, BaseApplication.getDaoSession(context));
		RelationDB msgDB = msgOperator.getItemByID(id);
		return msgDB;
	}

	// 按排序倒序查询，返回结果中的最后一条
	public static RelationDB getLatestRelationByOwner(Context context,
			SQLiteDatabase sqLiteDatabase, String own_id) {
		// The cursor is read to the end and each row overwrites the previous one. With the
		// descending order, the relation with the smallest search_sort is returned. Example:
		// search_sort values 5, 3, 0 are read in that order and the relation with 0 comes back.
		// With no rows for the owner the result stays null.
		RelationDB msgDB;

		RelationDBDao msgDao = BaseApplication.getDaoSession(context)
				.getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		// Table and column names are quoted and built into the text; only own_id is a bound
		// argument.
		String sql = "SELECT * FROM " + "\""
				+ "RELATION_DB" + "\"" + " T WHERE T." + "\""
				+ RelationDBDao.Properties.Own_id.columnName + "\"" + "=? order by " + RelationDBDao.Properties.Search_sort.columnName + " desc ";
		msgDB = null;
		Cursor cursor = sqLiteDatabase.rawQuery(sql,
				new String[] { own_id });
		// 逐条输出数据
		while (cursor.moveToNext()) {
			// readEntity at offset 0 works because SELECT * puts this table's columns first, in
			// the order the DAO reads them.
			RelationDB infoDB = msgDao.readEntity(cursor, 0);
			msgDB = infoDB;
		}
		cursor.close();
		return msgDB;
	}

	// Tag操作
	public static void deleteCommonTag(Context context, String tid) {

		// Hard delete by tid, as opposed to a del_flag mark.
		CommonTagDBDao msgDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		msgOperator
				.deleteItemByTid(CommonTagDBDao.Properties.Tid, tid);
	}

	public static void saveCommonTag(Context context, CommonTagDB msgDB) {

		CommonTagDBDao msgDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		msgOperator.insertOrUpdate(msgDB);
	}

	// addressBook通讯录操作
	public static void deleteAddressBook(Context context, String tid) {

		// Removes the entry row itself, so queries that filter tabl.del_flag and queries that do
		// not both stop seeing it. deleteAddressBookContact keeps the row instead.
		AddressBookListDBDao msgDao = BaseApplication.getDaoSession(context)
				.getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		msgOperator.deleteItemByTid(AddressBookListDBDao.Properties.Tid, tid);
	}

	public static void saveAddressBook(Context context, AddressBookListDB msgDB) {

		AddressBookListDBDao msgDao = BaseApplication.getDaoSession(context)
				.getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		msgOperator.insertOrUpdate(msgDB);
	}

	public static AddressBookListDB getAddressBookByTid(Context context,
			String tid) {

		AddressBookListDBDao msgDao = BaseApplication.getDaoSession(context)
				.getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		return msgOperator.getItemByTid(tid);
	}

	public static AddressBookListDB getAddressBookByCondition(Context context,
															  WhereCondition cond, WhereCondition... condMore) {

		AddressBookListDBDao msgDao = BaseApplication.getDaoSession(context)
				.getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		return msgOperator.getItemByField(cond, condMore);
	}

	/**
	 * Marks the address-book entry as deleted (del_flag "1"); the row stays, so that
	 * deleteAddressBookUser can still find the contact it named.
	 */
	public static void deleteAddressBookContact(Context context, String addressBookTid) {
		// A tid with no stored entry is silently ignored. Otherwise the entry is read, flagged and
		// written back through saveAddressBook.
		AddressBookListDB bookDB = getAddressBookByTid(context, addressBookTid);
		if (bookDB != null) {
			bookDB.setDel_flag("1");
			saveAddressBook(context, bookDB);
		}
	}

	/**
	 * Deletes the user row of the contact that the address-book entry names.
	 */
	public static void deleteAddressBookUser(Context context, String addressBookTid) {
		// getAddressBookByTid does not check del_flag, so this still works after
		// deleteAddressBookContact has flagged the entry. An entry without fk_contact_tid removes
		// nothing.
		AddressBookListDB bookDB = getAddressBookByTid(context, addressBookTid);
		if (bookDB != null && bookDB.getFk_contact_tid() != null) {
			UserInfoDBDao msgDao = BaseApplication.getDaoSession(context)
					.getUserInfoDBDao();
			DBOperator<UserInfoDBDao, UserInfoDB> msgOperator = new DBOperator<>(
					msgDao, BaseApplication.getDaoSession(context));
			msgOperator.deleteItemByTid(UserInfoDBDao.Properties.Tid, bookDB.getFk_contact_tid());
		}
	}

	public static UserInfoDB getUserInfo(Context context, String userTid) {
		// Plain alias of getUserInfoByTid.
		return getUserInfoByTid(context, userTid);
	}

	// userinfo操作
	public static UserInfoDB getUserInfoByUid(Context context, String uid) {

		// The uid goes through getItemByTid, the same key lookup that getUserInfoByTid uses, so
		// both return the same row for the same string.
		UserInfoDBDao msgDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		UserInfoDB msgDB = msgOperator.getItemByTid(uid);
		return msgDB;
	}

	/**
	 * Same insertOrUpdate as saveUserInfo, so a row that is not yet stored is inserted rather than
	 * skipped.
	 */
	public static void updateUserInfo(Context context, UserInfoDB msgDB) {

		UserInfoDBDao msgDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> msgOperator = new DBOperator<>(
				msgDao, BaseApplication.getDaoSession(context));
		msgOperator.insertOrUpdate(msgDB);
	}

	/**
	 * Wraps each message from queryMessagePage in a ChatBean and keeps its newest-first order; an
	 * empty page gives an empty list.
	 */
	public static ArrayList<ChatBean> getChatPage(Context context,
			SQLiteDatabase sql, String relationID, String own_id, String createTime,
			int pagesize) {
		ArrayList<ChatBean> listDB = new ArrayList<ChatBean>();
		ArrayList<MessageDB> dbList = queryMessagePage(context, sql, relationID,
				own_id, createTime, pagesize);
		int dbListSize = dbList.size();

		for (int i = 0; i < dbListSize; i++) {
			MessageDB db = dbList.get(i);
			ChatBean dbMessage = new ChatBean();
			dbMessage.setMessageDB(db);
			listDB.add(dbMessage);
		}
		return listDB;
	}

	/**
	 * Wraps queryNewMessages. An empty createTime gives a null result, which yields an empty list.
	 */
	public static ArrayList<ChatBean> getNewChats(Context context,
			SQLiteDatabase sql, String relationID, String own_id, String createTime) {
		// The messages keep the ascending createTime order that queryNewMessages returns them in.
		ArrayList<ChatBean> listDB = new ArrayList<ChatBean>();
		ArrayList<MessageDB> dbList = queryNewMessages(context, sql, relationID,
				own_id, createTime);
		int dbListSize = dbList == null ? 0 : dbList.size();

		for (int i = 0; i < dbListSize; i++) {
			MessageDB db = dbList.get(i);
			ChatBean dbMessage = new ChatBean();
			dbMessage.setMessageDB(db);
			listDB.add(dbMessage);
		}
		return listDB;
	}

	/**
	 * Keyset paging. With no createTime, it returns the newest pageSize messages of this owner and
	 * relation. Otherwise it returns the newest pageSize messages strictly older than createTime.
	 * Example: pageSize 20 with the createTime of the oldest message on screen gives the next 20
	 * older ones, newest first. Messages with exactly that createTime are left out because the
	 * test is <.
	 */
	public static ArrayList<MessageDB> queryMessagePage(Context context,
			SQLiteDatabase sql, String relation_id, String userID, String createTime,
			int pageSize) {

		MessageDBDao msgDao = BaseApplication.getDaoSession(context)
				.getMessageDBDao();
		String sqlWhere = "";
		String[] args;
		if (StringUtils.isEmpty(createTime)) {
			sqlWhere = "SELECT * FROM MESSAGE_DB T WHERE T."
					+ MessageDBDao.Properties.Own_id.columnName
					+ "=? AND T."
					+ MessageDBDao.Properties.RelationId.columnName
					+ "=? order by "
					+ MessageDBDao.Properties.CreateTime.columnName
					+ " desc limit ? offset 0";
			// The limit is bound as a string parameter next to the filters. The offset stays 0
			// because the createTime bound, not the offset, moves the page.
			args = new String[] { userID, relation_id,
					String.valueOf(pageSize) };
		} else {
			sqlWhere = "SELECT * FROM MESSAGE_DB T WHERE T."
					+ MessageDBDao.Properties.Own_id.columnName
					+ "=? AND T."
					+ MessageDBDao.Properties.RelationId.columnName
					+ "=? AND "
					+ MessageDBDao.Properties.CreateTime.columnName
					+ " < ?"
					+ " order by "
					+ MessageDBDao.Properties.CreateTime.columnName
					+ " desc limit ? offset 0";
			args = new String[] { userID, relation_id, createTime,
					String.valueOf(pageSize) };
		}

		Cursor cursor = sql.rawQuery(sqlWhere, args);
		ArrayList<MessageDB> listDB = new ArrayList<MessageDB>();
		// 逐条输出数据
		while (cursor.moveToNext()) {
			// Rows come back newest first and are appended in that order.
			MessageDB infoDB = msgDao.readEntity(cursor, 0);
			listDB.add(infoDB);
		}
		cursor.close();
		return listDB;
	}

	// createTime为空时返回null
	public static ArrayList<MessageDB> queryNewMessages(Context context,
			SQLiteDatabase sql, String relation_id, String userID, String createTime) {
		// Only rows strictly newer than createTime are read. No direction is given, so they come
		// in ascending order, and appending them keeps a chat in time order. With an empty
		// createTime the first query text is built but never run, and the method goes on to return
		// the still-null list.
		ArrayList<MessageDB> listDB = null;
		MessageDBDao msgDao = BaseApplication.getDaoSession(context)
				.getMessageDBDao();
		String sqlWhere = "";
		if (StringUtils.isEmpty(createTime)) {
			sqlWhere = "SELECT * FROM MESSAGE_DB T WHERE T."
					+ MessageDBDao.Properties.Own_id.columnName
					+ "=? AND T."
					+ MessageDBDao.Properties.RelationId.columnName
					+ "=? order by "
					+ MessageDBDao.Properties.CreateTime.columnName + " ";
		} else {
			sqlWhere = "SELECT * FROM MESSAGE_DB T WHERE T."
					+ MessageDBDao.Properties.Own_id.columnName
					+ "=? AND T."
					+ MessageDBDao.Properties.RelationId.columnName
					+ "=? AND "
					+ MessageDBDao.Properties.CreateTime.columnName
					+ " > ?"
					+ " order by "
					+ MessageDBDao.Properties.CreateTime.columnName + " ";

			Cursor cursor = sql.rawQuery(sqlWhere, new String[] { userID,
					relation_id, createTime });
			listDB = new ArrayList<MessageDB>();
			// 逐条输出数据
			while (cursor.moveToNext()) {
				MessageDB infoDB = msgDao.readEntity(cursor, 0);
				listDB.add(infoDB);
			}
			cursor.close();
		}

		return listDB;
	}

	// 纯Sql查询
	public static int countUnreadMessages(Context context,
			SQLiteDatabase sqLiteDatabase, String own_id, String relationId) {
		// count(*) always yields exactly one row, so the loop sets count once; the isNull guard
		// keeps 0. Unlike the per-relation count in loadMessageList, this one does not filter on
		// module.
		int count = 0;
		String sql = "select count(*) from MESSAGE_DB tno where tno."
				+ MessageDBDao.Properties.State.columnName + "=1 and tno."
				+ MessageDBDao.Properties.Own_id.columnName + "= ? and tno."
				+ MessageDBDao.Properties.RelationId.columnName + "= ? ";
		Cursor cursor = sqLiteDatabase.rawQuery(sql,
				new String[] { own_id, relationId });
		// 逐条输出数据
		while (cursor.moveToNext()) {
			count = cursor.isNull(0) ? 0 : cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Builds the conversation list in two passes. The first keeps each of the owner's undeleted
	 * relations that has a type and a last-message tid, attaches that message, and leaves out
	 * module 2000 and type 1503. The second adds the peer user, group members or a placeholder
	 * member by module, plus the unread count. Rows are ordered by search_sort descending, then
	 * update_time descending, so a larger search_sort keeps a conversation above newer ones.
	 */
	public static ArrayList<MessageBean> loadMessageList(Context context,
			SQLiteDatabase sqLiteDatabase, String own_id) {
		String sqlWhere = "select * from RELATION_DB where OWN_ID= ? and DEL_FLAG = '0' order by SEARCH_SORT desc, UPDATE_TIME desc";

		RelationDBDao relationDBDao = BaseApplication.getDaoSession(context)
				.getRelationDBDao();
		UserInfoDBDao userInfoDBDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> userOperator = new DBOperator<>(
				userInfoDBDao, BaseApplication.getDaoSession(context));
		UserGroupDBDao userGroupDBDao = BaseApplication.getDaoSession(context)
				.getUserGroupDBDao();
		DBOperator<UserGroupDBDao, UserGroupDB> dbOperator = new DBOperator<>(
				userGroupDBDao, BaseApplication.getDaoSession(context));
		UserGroupMemberDBDao userGroupMemberDBDao = BaseApplication
				.getDaoSession(context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> memberOperator = new DBOperator<>(
				userGroupMemberDBDao, BaseApplication.getDaoSession(context));

		CommonTagDBDao tagDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> tagOperator = new DBOperator<>(
				tagDao, BaseApplication.getDaoSession(context));

		Cursor cursor = sqLiteDatabase.rawQuery(sqlWhere,
				new String[] { own_id });
		ArrayList<MessageBean> listDB = new ArrayList<MessageBean>();

		int propertieSize = 0;
		Field[] fields = RelationDBDao.Properties.class.getFields();
		if (fields != null) {
			propertieSize = fields.length;
		}

		// 逐条输出数据
		while (cursor.moveToNext()) {

			MessageBean bean = new MessageBean();
			RelationDB infoDB = relationDBDao.readEntity(cursor, 0);
			String type = infoDB.getType();
			String module = infoDB.getModule();
			String lastMsgTid = infoDB.getFk_last_message_tid();
			// A relation missing its type or its last-message tid falls into the empty branch and
			// never reaches the list.
			if (StringUtils.isEmpty(type) || StringUtils.isEmpty(lastMsgTid)) {
			} else {

				bean.setRelationDB(infoDB);
				MessageDB lastMessageDB = getMessageByTid(context, lastMsgTid);
				// If the last-message tid has no stored message, the conversation is still kept,
				// just without a last message.
				if (lastMessageDB != null)
					bean.setLastMessageDB(lastMessageDB);
				// 不显示模块2000及类型1503的会话
				if(!"2000".equals(module) && !String.valueOf(1503).equals(type) ) {
					listDB.add(bean);

				}
			}

		}
		cursor.close();

		// The size is fixed before the loop, and the loop only changes the beans already in the
		// list, never adds or removes them.
		int messageSize = listDB.size();

		// 填充数据
		for (int i = 0; i < messageSize; i++) {

			MessageBean message = listDB.get(i);
			if (message != null) {
				RelationDB msaageDB = message.getRelationDB();
				if (msaageDB != null) {
					// The relation's own id is what its messages hold as RELATION_ID; the unread
					// count below uses it.
					long relationID = msaageDB.getId();
					String module = msaageDB.getModule();

					// Module 200 is a one-to-one chat: whichever bind side is not the owner is the
					// peer. Example: bindSender "A", bindReciver "B", own_id "A" gives userTid
					// "B". If neither side equals own_id, userTid stays empty, and the bean gets a
					// user only if the lookup on that empty tid finds one.
					if ("200".equals(module)) {
						String userTid = "";
						String bindReciver = msaageDB.getBindReciver();
						String bindSender = msaageDB.getBindSender();
						if (bindReciver.equals(own_id)) {
							userTid = bindSender;
						} else if (bindSender.equals(own_id)) {
							userTid = bindReciver;
						}
						UserInfoDB userInfoDB = userOperator
								.getItemByField(UserInfoDBDao.Properties.Tid
										.eq(userTid));
						if (userInfoDB != null) {
							ArrayList<GroupMemberBean> memberList = new ArrayList<GroupMemberBean>();
							GroupMemberBean member = new GroupMemberBean();
							member.setUserInfoDB(userInfoDB);
							memberList.add(member);
							listDB.get(i).setGroupMemberList(memberList);
							listDB.get(i).setUserInfoDB(userInfoDB);
						}
					} else if ("800".equals(module)) {
						String groupTid = msaageDB.getBindReciver();
						String moduel = msaageDB.getBindSender();

						UserGroupDB group = dbOperator
								.getItemByField(UserGroupDBDao.Properties.Tid
										.eq(groupTid));
						if (group != null) {
							String groupID = group.getTid();
							if (!StringUtils.isEmpty(groupID)) {

								ArrayList<UserGroupMemberDB> members = new ArrayList<UserGroupMemberDB>();

								String sqlWhereSub = "select * from USER_GROUP_MEMBER_DB"
										+ " where GROUP_ID = ? and DEL_FLAG = '0' order by CREATE_TIME, USER_ID";

								Cursor cursorSub = sqLiteDatabase.rawQuery(sqlWhereSub,
										new String[] { groupID });
								while (cursorSub.moveToNext()) {
									UserGroupMemberDB infoDBSub = userGroupMemberDBDao
											.readEntity(cursorSub, 0);
									if (infoDBSub != null) {
										members.add(infoDBSub);
									}
								}
								cursorSub.close();
								if (members != null) {
									ArrayList<GroupMemberBean> memberList = new ArrayList<GroupMemberBean>();
									int memberSize = members.size();

									for (int j = 0; j < memberSize; j++) {
										GroupMemberBean member = new GroupMemberBean();
										UserGroupMemberDB memberDB = members
												.get(j);
										if (memberDB != null) {
											member.setGroupMemberBean(memberDB);
											UserInfoDB userInfoDB = userOperator
													.getItemByField(
															UserInfoDBDao.Properties.Tid
																	.eq(memberDB
																			.getUser_id()),
															UserInfoDBDao.Properties.Del_flag
																	.eq(0));
											if (userInfoDB != null) {
												member.setUserInfoDB(userInfoDB);
											}
										}

										// A member without a matching user row is still added, so
										// the member list length equals the number of member rows.
										memberList.add(member);
									}

									listDB.get(i).setGroupMemberList(memberList);
								}

								// A tag is attached only when the group names one and that tag is
								// stored with del_flag 0.
								if (!StringUtils.isEmpty(group
										.getFk_user_group_tag_tid())) {
									CommonTagDB tagDB = tagOperator
											.getItemByField(
													CommonTagDBDao.Properties.Tid
															.eq(group
																	.getFk_user_group_tag_tid()),
													CommonTagDBDao.Properties.Del_flag
															.eq(0));
									if (tagDB != null) {
										listDB.get(i).setCommonTagDB(tagDB);
									}
								}

							}

							// The group is set even when its tid is empty; in that case no members
							// or tag are attached.
							listDB.get(i).setUserGroupDB(group);
						}

					} else if ("900".equals(module)) {
						ArrayList<GroupMemberBean> memberList = new ArrayList<GroupMemberBean>();
						GroupMemberBean member = new GroupMemberBean();
						UserInfoDB userInfoDB = new UserInfoDB();

						member.setUserInfoDB(userInfoDB);
						memberList.add(member);
						listDB.get(i).setGroupMemberList(memberList);
					} else if ("1000".equals(module) || "1100".equals(module)
							|| "1200".equals(module) || "1300".equals(module)
							|| "900".equals(module)) {
						ArrayList<GroupMemberBean> memberList = new ArrayList<GroupMemberBean>();
						GroupMemberBean member = new GroupMemberBean();
						UserInfoDB userInfoDB = new UserInfoDB();

						member.setUserInfoDB(userInfoDB);
						memberList.add(member);
						listDB.get(i).setGroupMemberList(memberList);
					}

					// This condition holds for every module, so each kept relation gets a count.
					// The count covers messages with state 1 for this relation, owner and module,
					// and is stored as a string in noReadCount. Example: three such rows give "3".
					if (!"900".equals(module) || "900".equals(module)) {

						String countWhere = "select count(*) noReadCount from MESSAGE_DB tno "
								+ " where RELATION_ID=? and tno.STATE=1"
								+ " and tno.OWN_ID= ? "
								+ "  and tno.MODULE=?";
						Cursor cursorCount = sqLiteDatabase.rawQuery(countWhere,
								new String[] { String.valueOf(relationID), own_id,
										module });

						while (cursorCount.moveToNext()) {
							int count = cursorCount.getInt(0);
							msaageDB.setNoReadCount(String.valueOf(count));
						}
						cursorCount.close();

					}
				}
			}

		}

		return listDB;
	}

	/**
	 * Finds the owner's relation whose bindReciver is the group id; if several match, the last row
	 * read wins. An empty groupID returns null without running a query.
	 */
	public static RelationDB getGroupRelation(Context context,
			SQLiteDatabase sqLiteDatabase, String groupID, String own_id) {
		if (!StringUtils.isEmpty(groupID)) {
			RelationDBDao dbDao = BaseApplication.getDaoSession(context)
					.getRelationDBDao();
			RelationDB db = null;
			String sql = "select tabl.* from RELATION_DB"
					+ " tabl where " + RelationDBDao.Properties.BindReciver.columnName
					+ "=? and " + RelationDBDao.Properties.Own_id.columnName + "=?";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { groupID,
					String.valueOf(own_id) });
			// 逐条输出数据
			while (cursor.moveToNext()) {
				RelationDB relation = dbDao.readEntity(cursor, 0);
				db = relation;
			}
			cursor.close();
			if (db != null) {

				return db;
			}

		}
		return null;
	}

	/**
	 * One relation per module and owner; saveMessageRelation uses this for modules 900, 1000, 1100
	 * and 1300. An empty module returns null.
	 */
	public static RelationDB getRelationByModule(Context context, String module, String own_id) {
		if (!StringUtils.isEmpty(module)) {
			RelationDBDao dbDao = BaseApplication.getDaoSession(context)
					.getRelationDBDao();
			DBOperator<RelationDBDao, RelationDB> msgOperator = new DBOperator<>(dbDao, BaseApplication.getDaoSession(context));

			RelationDB db = msgOperator.getItemByField(RelationDBDao.Properties.Module.eq(module),RelationDBDao.Properties.Own_id.eq(own_id));

			if (db != null) {

				return db;
			}

		}
		return null;
	}

	/**
	 * Matches a conversation between the two ids in either direction, so A→B and B→A map to the
	 * same relation. When notInModule is not empty, it is a comma list that limits the match to
	 * relations whose module is in it. Example: "200, 300" appends " and MODULE in (?,?)" with
	 * bound values "200" and "300". If several rows match, the last one read is returned.
	 */
	public static RelationDB getPrivateRelation(Context context,
			SQLiteDatabase sqLiteDatabase, String bind_reciver, String bind_send, String own_id,
			String notInModule) {
		if (!StringUtils.isEmpty(bind_reciver)
				&& !StringUtils.isEmpty(bind_send)) {
			RelationDBDao dbDao = BaseApplication.getDaoSession(context)
					.getRelationDBDao();
			RelationDB db = null;
			String sql = "select tabl.* from RELATION_DB"
					+ " tabl where (("
					+ RelationDBDao.Properties.BindReciver.columnName + "=? and "
					+ RelationDBDao.Properties.BindSender.columnName + "=?"
					+ ") or (" + RelationDBDao.Properties.BindReciver.columnName
					+ "=? and "
					+ RelationDBDao.Properties.BindSender.columnName + "=?"
					+ ")) and " + RelationDBDao.Properties.Own_id.columnName
					+ "=?";
			// Argument order must follow the placeholders: the pair, the pair reversed, the owner,
			// then any modules the loop appends.
			ArrayList<String> args = new ArrayList<String>();
			args.add(bind_reciver);
			args.add(bind_send);
			args.add(bind_send);
			args.add(bind_reciver);
			args.add(String.valueOf(own_id));
			if (!StringUtils.isEmpty(notInModule)) {
				String[] modules = notInModule.split(",");
				StringBuilder placeholders = new StringBuilder();
				for (int i = 0; i < modules.length; i++) {
					placeholders.append(i == 0 ? "?" : ",?");
					args.add(modules[i].trim());
				}
				sql = sql + " and " + RelationDBDao.Properties.Module.columnName
						+ " in (" + placeholders.toString() + ")";
			}
			Cursor cursor = sqLiteDatabase.rawQuery(sql,
					args.toArray(new String[args.size()]));
			// 逐条输出数据
			while (cursor.moveToNext()) {
				RelationDB relation = dbDao.readEntity(cursor, 0);
				db = relation;
			}
			cursor.close();
			if (db != null) {

				return db;
			}

		}
		return null;
	}

	/**
	 * Creates or refreshes the conversation row for one message, then saves the message with
	 * relationId pointing at it. The existing relation is found by module: 800 by group
	 * (bindReciver); 900, 1000, 1100 and 1300 by module alone; any other module by sender/receiver
	 * pair within that module. Returns the written relation, or null when messageDB is null or the
	 * relation write returns -1. In the -1 case the message is not saved.
	 */
	public static RelationDB saveMessageRelation(Context context,
			MessageDB messageDB) {

		RelationDB imMessage = null;
		if (messageDB != null) {
			RelationDBDao dbDao = BaseApplication.getDaoSession(context)
					.getRelationDBDao();
			DBOperator<RelationDBDao, RelationDB> dbOperator = new DBOperator<>(
					dbDao, BaseApplication.getDaoSession(context));

			String bind_reciver = messageDB.getBindReciver();
			String bind_send = messageDB.getBindSender();
			imMessage = new RelationDB();

			RelationDB db = null;
			String module = messageDB.getModule();

			// The message must carry a module, because equals is called on it directly.
			if (module.equals("800")) {
				db = getGroupRelation(context, BaseApplication.getSQLDatebase(context),
						bind_reciver, messageDB.getOwn_id());
			} else if (module.equals("1000")) {
				db = getRelationByModule(context,
						"1000", messageDB.getOwn_id());
			} else if (module.equals("900")) {
				db = getRelationByModule(context,
						"900", messageDB.getOwn_id());
			} else if (module.equals("1100")) {
				db = getRelationByModule(context,
						"1100", messageDB.getOwn_id());
			} else if (module.equals("1300")) {
				db = getRelationByModule(context,
						"1300", messageDB.getOwn_id());
			}
			else {
				// The message's own module is passed as the list, so a module 200 message only
				// joins a pair relation of module 200.
				String notInString = module;
				db = getPrivateRelation(context,
						BaseApplication.getSQLDatebase(context), bind_reciver,
						bind_send, messageDB.getOwn_id(), notInString);
			}

			// Reusing the found id makes insertOrUpdate overwrite the existing row. search_sort
			// and the unread count are copied over because the lines below rebuild every other
			// field from the message. A new conversation starts with search_sort 0.
			if (db != null) {

				imMessage.setId(db.getId());
				imMessage.setSearch_sort(db.getSearch_sort());
				imMessage.setNoReadCount(db.getNoReadCount());
			} else {
				imMessage.setSearch_sort(0);
			}

			imMessage.setBindReciver(messageDB.getBindReciver());
			imMessage.setBindSender(messageDB.getBindSender());
			imMessage.setContent(messageDB.getContent());
			imMessage.setCreateTime(messageDB.getCreateTime());
			imMessage.setOwn_id(messageDB.getOwn_id());
			imMessage.setModule(messageDB.getModule());
			// The relation always points at this message as its last message, and updateTime takes
			// the message's createTime, so the update_time ordering in loadMessageList follows
			// message time.
			imMessage.setFk_last_message_tid(messageDB.getTid());
			imMessage.setType(messageDB.getType());
			imMessage.setUpdateTime(messageDB.getCreateTime());
			imMessage.setDel_flag("0");
			long id = dbOperator.insertOrUpdate(imMessage);
			imMessage.setId(id);
			// The id is stored on the message as a string, which is the form getMessagesByRelation
			// and the page queries compare against.
			if (id != -1) {
				messageDB.setRelationId(String.valueOf(id));
				messageDB.setDel_flag("0");
				saveMessageRecord(context, messageDB);
			} else {
				imMessage = null;
			}

		}
		return imMessage;
	}

	/**
	 * Batch form of saveMessageRelation. Each message's relation is looked up and rebuilt as in
	 * the single path. Relations for the same conversation within the batch collapse into one. All
	 * relations are written in one call, then each message is linked to its relation and all
	 * messages are saved together. The lookups read the database, not earlier messages of the same
	 * batch.
	 */
	public static void saveMessagesWithRelation(Context context,
			ArrayList<MessageDB> listDB) {

		ArrayList<RelationDB> listReDB = new ArrayList<>();
		RelationDBDao dbDao = BaseApplication.getDaoSession(context)
				.getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> dbOperator = new DBOperator<>(
				dbDao, BaseApplication.getDaoSession(context));
		MessageDBDao messageDBDao = BaseApplication.getDaoSession(context)
				.getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> messageOperator = new DBOperator<>(
				messageDBDao, BaseApplication.getDaoSession(context));

		if (listDB != null) {
			for (int i = 0; i < listDB.size(); i++) {
				MessageDB messageDB = listDB.get(i);
				if (messageDB != null) {

					String bind_reciver = messageDB.getBindReciver();
					String bind_send = messageDB.getBindSender();
					RelationDB imMessage = new RelationDB();

					RelationDB db = null;
					String module = messageDB.getModule();

					if (module.equals("800")) {
						db = getGroupRelation(context,
								BaseApplication.getSQLDatebase(context), bind_reciver,
								messageDB.getOwn_id());
					} else if (module.equals("1000")) {
						db = getRelationByModule(context,
								"1000", messageDB.getOwn_id());
					} else if (module.equals("900")) {
						db = getRelationByModule(context,
								"900", messageDB.getOwn_id());
					} else if (module.equals("1100")) {
						db = getRelationByModule(context,
								"1100", messageDB.getOwn_id());
					} else if (module.equals("1300")) {
						db = getRelationByModule(context,
								"1300", messageDB.getOwn_id());
					}
					else {
						String notInString = module;
						db = getPrivateRelation(context,
								BaseApplication.getSQLDatebase(context),
								bind_reciver, bind_send, messageDB.getOwn_id(),
								notInString);
					}

					// As in the single-message path, the id, search_sort and unread count are
					// carried over from an existing relation.
					if (db != null) {
						imMessage.setId(db.getId());
						imMessage.setSearch_sort(db.getSearch_sort());
						imMessage.setNoReadCount(db.getNoReadCount());
					} else {
						imMessage.setSearch_sort(0);
					}

					imMessage.setBindReciver(messageDB.getBindReciver());
					imMessage.setBindSender(messageDB.getBindSender());
					imMessage.setContent(messageDB.getContent());
					imMessage.setCreateTime(messageDB.getCreateTime());
					imMessage.setOwn_id(messageDB.getOwn_id());
					imMessage.setModule(messageDB.getModule());
					imMessage.setFk_last_message_tid(messageDB.getTid());
					imMessage.setType(messageDB.getType());
					imMessage.setUpdateTime(messageDB.getCreateTime());
					imMessage.setDel_flag("0");
					
					// 同一会话在列表中只保留最后一条
					boolean isExit = false;
					for (int j = 0; j < listReDB.size(); j++) {
						RelationDB redb = listReDB.get(j);
						if (redb != null) {
							isExit = false;
							String redbind_reciver = redb.getBindReciver();
							String redbind_send = redb.getBindSender();
							String redbModule = redb.getModule();

							// The match keys mirror the lookup: group relations by bindReciver
							// alone, single-conversation modules by module, all others by module
							// plus the pair in either direction.
							if (redbModule.equals("800")) {
								if (bind_reciver.equals(redbind_reciver)) {
									isExit = true;
									listReDB.remove(j);
								}
							} else if (redbModule.equals("1000")
									|| redbModule.equals("900")
									|| redbModule.equals("1100")
									|| redbModule.equals("1300")
											) {
								if (module.equals(redbModule)) {
									isExit = true;
									listReDB.remove(j);
								}
							} else {
								if (module.equals(redbModule)
										&& (bind_reciver.equals(redbind_reciver)
												&& bind_send.equals(redbind_send) || (bind_reciver.equals(redbind_send) && bind_send.equals(redbind_reciver)))) {
									isExit = true;
									listReDB.remove(j);

								}
							}

							if (isExit) {

								break;
							}

						}

					}

					listReDB.add(imMessage);
				}

			}

		}

		// The list is replaced by what insertOrUpdateDatasByRelationDB returns, and the ids on
		// those relations are what the messages receive below. If it returns null, the messages
		// are still saved, but no relation id is set on them here.
		listReDB = dbOperator.insertOrUpdateDatasByRelationDB(listReDB);

		if (listReDB!= null) {

			for (int k = 0; k < listDB.size(); k++) {
				MessageDB messageDB = listDB.get(k);
				if (messageDB != null) {
					String bind_reciver = messageDB.getBindReciver();
					String bind_send = messageDB.getBindSender();
					String module = messageDB.getModule();

					// Each message takes the id of the first relation that matches it under the
					// same rules as the collapsing loop, so all messages of one conversation share
					// one relationId.
					for (int j = 0; j < listReDB.size(); j++) {
						RelationDB redb = listReDB.get(j);
						if (redb != null) {
							boolean isExt = false;
							String redbind_reciver = redb.getBindReciver();
							String redbind_send = redb.getBindSender();
							String redbModule = redb.getModule();

							if (redbModule.equals("800")) {
								if (bind_reciver.equals(redbind_reciver)) {
									isExt = true;
									listDB.get(k).setRelationId(
											String.valueOf(redb.getId()));
									listDB.get(k).setDel_flag("0");
								}
							} else if (redbModule.equals("1000")
									|| redbModule.equals("900")
									|| redbModule.equals("1100")
									|| redbModule.equals("1300")){
								if (module.equals(redbModule)) {
									isExt = true;
									listDB.get(k).setRelationId(
											String.valueOf(redb.getId()));
									listDB.get(k).setDel_flag("0");
								}
							} else {
								if (module.equals(redbModule)
										&& (bind_reciver.equals(redbind_reciver)
												&& bind_send.equals(redbind_send) || (bind_reciver.equals(redbind_send) && bind_send.equals(redbind_reciver)))) {
									isExt = true;
									listDB.get(k).setRelationId(
											String.valueOf(redb.getId()));
									listDB.get(k).setDel_flag("0");

								}
							}

							if (isExt) {

								break;
							}

						}

					}
				}
			}
		}
		// All messages are written in one batch after linking, including any that matched no
		// relation.
		messageOperator.insertOrUpdateDatas(listDB);
	}

	/**
	 * Writes a relation the caller has already built and returns the row id from insertOrUpdate.
	 */
	public static long insertOrUpdateRelation(Context context, RelationDB db) {

		RelationDBDao dbDao = BaseApplication.getDaoSession(context)
				.getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> dbOperator = new DBOperator<>(
				dbDao, BaseApplication.getDaoSession(context));
		return dbOperator.insertOrUpdate(db);

	}

	/**
	 * Sets del_flag to "0" before the write, whatever the caller had set.
	 */
	private static long saveMessageRecord(Context context, MessageDB messageDB) {
		messageDB.setDel_flag("0");
		MessageDBDao dbDao = BaseApplication.getDaoSession(context)
				.getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> dbOperator = new DBOperator<>(
				dbDao, BaseApplication.getDaoSession(context));

		return dbOperator.insertOrUpdate(messageDB);

	}

	// CommonTag

	public ArrayList<CommonTagDB> getDoctorTitles(Context context) {
		// An instance method, unlike most here. It returns the DOCTOR_TITLE tags in ascending
		// search_sort order.
		ArrayList<CommonTagDB> listDB = getCommonTagsByCode(context,
				"DOCTOR_TITLE");
		return listDB;
	}

	public static CommonTagDB getCommonTagByTid(Context context, String tid) {
		CommonTagDBDao dbDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> dbOperator = new DBOperator<>(
				dbDao, BaseApplication.getDaoSession(context));
		CommonTagDB db = dbOperator.getItemByTid(tid);
		return db;
	}

	/**
	 * Same lookup as getCommonTagByTid.
	 */
	public static CommonTagDB findCommonTag(Context context, String tid) {
		CommonTagDBDao dbDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> dbOperator = new DBOperator<>(
				dbDao, BaseApplication.getDaoSession(context));
		CommonTagDB db = dbOperator.getItemByTid(tid);
		return db;
	}

	public static DeptDB getDeptByTid(Context context, String tid) {
		DeptDBDao dbDao = BaseApplication.getDaoSession(context)
				.getDeptDBDao();
		DBOperator<DeptDBDao, DeptDB> dbOperator = new DBOperator<>(
				dbDao, BaseApplication.getDaoSession(context));
		DeptDB db = dbOperator.getItemByTid(tid);
		return db;
	}

	public static StatusDB getStatusByCondition(Context context,
			WhereCondition cond, WhereCondition... condMore) {
		StatusDBDao dbDao = BaseApplication.getDaoSession(context)
				.getStatusDBDao();
		DBOperator<StatusDBDao, StatusDB> dbOperator = new DBOperator<>(
				dbDao, BaseApplication.getDaoSession(context));

		return dbOperator.getItemByField(cond, condMore);

	}

	/**
	 * Tags of one type code, ordered by search_sort ascending.
	 */
	public static ArrayList<CommonTagDB> getCommonTagsByCode(Context context,
			String code) {
		CommonTagDBDao dbDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> dbOperator = new DBOperator<>(
				dbDao, BaseApplication.getDaoSession(context));

		ArrayList<CommonTagDB> listDB = dbOperator
				.getListByFieldOrderByPropertyAsc(
						CommonTagDBDao.Properties.Search_sort,
						CommonTagDBDao.Properties.Type_code.eq(code));
		return listDB;
	}

	// 患者搜索
	public static SearchContactBean searchPatients(Context context,
			SQLiteDatabase sqLiteDatabase, String own_id, String searchText) {
		// Patient search in two passes. The first finds type 1 contacts in the owner's address
		// book whose display name or nickname contains the text. The second finds those with a
		// data_type 1 illness record whose ill_name contains it. A patient found by both passes
		// appears twice. Each hit carries its address-book tid and its illness records for this
		// doctor that are undeleted and have data_type other than "0". searchType is 1, and the
		// result is null when nothing matches.
		SearchContactBean bean = new SearchContactBean();
		int propertieSize = 26;
		// address_book_tid is the column right after tui.*, so its index equals the number of
		// public fields in UserInfoDBDao.Properties. This relies on there being one such field per
		// user column. The 26 is only a starting value.
		Field[] fields = UserInfoDBDao.Properties.class.getFields();
		if (fields != null) {
			propertieSize = fields.length;

		}

		PatientIllDBDao patientIllDBDao = BaseApplication.getDaoSession(context)
				.getPatientIllDBDao();
		DBOperator<PatientIllDBDao, PatientIllDB> patieintIllOperator = new DBOperator<>(
				patientIllDBDao, BaseApplication.getDaoSession(context));

		// The text is wrapped in % wildcards, so any % or _ inside it also acts as a LIKE
		// wildcard, and a null text becomes "%null%".
		String likeText = "%" + searchText + "%";
		String sql = "select tui.* ,tab.tid address_book_tid  from ADDRESS_BOOK_LIST_DB"
				+ " tab ,user_info_db tui where tab.contact_type=1"
				+ " and tab.fk_contact_tid=tui.tid and tab.own_id=?"
				+ " and (tui.display_name like ?  or tui.nickname like ? )";
		bean.setSearchType(1);

		ArrayList<PatientInfoBean> listDB = new ArrayList<PatientInfoBean>();

		UserInfoDBDao dbDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
				String.valueOf(own_id), likeText, likeText });
		// 逐条输出数据
		while (cursor.moveToNext()) {
			PatientInfoBean patientBean = new PatientInfoBean();
			UserInfoDB patients = dbDao.readEntity(cursor, 0);
			patientBean.setUserInfoDB(patients);
			patientBean
					.setAddress_book_tid(cursor.isNull(propertieSize) ? ""
							: cursor.getString(propertieSize));

			// Illness records are fetched once per hit, so a patient listed twice gets two
			// separate lists.
			ArrayList<PatientIllDB> illList = patieintIllOperator
					.getListByField(
							PatientIllDBDao.Properties.Fk_patient_tid
									.eq(patients.getTid()),
							PatientIllDBDao.Properties.Fk_doctor_tid.eq(own_id),
							PatientIllDBDao.Properties.Data_type
									.notEq("0"),
							PatientIllDBDao.Properties.Del_flag
									.eq("0"));
			if (illList != null) {
				patientBean.setPatientIllList(illList);
			}

			listDB.add(patientBean);
		}
		cursor.close();

		// group by tui.tid keeps one row per patient even when several illness records match.
		String ill_sql = "select tui.* ,tab.tid address_book_tid from ADDRESS_BOOK_LIST_DB"
				+ " tab ,user_info_db tui, patient_ill_db tpi where tab.contact_type=1 "
				+ " and tab.fk_contact_tid=tui.tid  and tab.own_id=?"
				+ " and tpi.fk_patient_tid=tui.tid  and tpi.data_type= 1"
				+ " and tpi.ill_name like ?  group by tui.tid";

		Cursor cursorIll = sqLiteDatabase.rawQuery(ill_sql, new String[] {
				String.valueOf(own_id), likeText });
		// 逐条输出数据
		while (cursorIll.moveToNext()) {

			PatientInfoBean patientBean = new PatientInfoBean();
			UserInfoDB patients = dbDao.readEntity(cursorIll, 0);
			patientBean.setUserInfoDB(patients);
			patientBean.setAddress_book_tid(cursorIll.isNull(propertieSize) ? ""
					: cursorIll.getString(propertieSize));

			ArrayList<PatientIllDB> illList = patieintIllOperator
					.getListByField(
							PatientIllDBDao.Properties.Fk_patient_tid
									.eq(patients.getTid()),
							PatientIllDBDao.Properties.Fk_doctor_tid.eq(own_id),
							PatientIllDBDao.Properties.Data_type
									.notEq("0"),
							PatientIllDBDao.Properties.Del_flag
									.eq("0"));
			if (illList != null) {
				patientBean.setPatientIllList(illList);
			}

			listDB.add(patientBean);
		}
		cursorIll.close();

		if (listDB.size() > 0) {
			bean.setPatientGroupList(listDB);
		} else {

			bean = null;
		}
		return bean;
	}

	// 医生搜索
	public static SearchContactBean searchDoctors(Context context,
			SQLiteDatabase sqLiteDatabase, String own_id, String searchText) {
		// Doctor search over the owner's contact_type '0' entries that are not deleted, matched on
		// display name only. searchType is 2, and the result is null when nothing matches.
		SearchContactBean bean = new SearchContactBean();
		int propertieSize = 26;
		Field[] fields = UserInfoDBDao.Properties.class.getFields();
		if (fields != null) {
			propertieSize = fields.length;
		}
		String sql = "select tui.* ,tabl.tid address_book_tid "
				+ " from ADDRESS_BOOK_LIST_DB"
				+ " tabl,user_info_db"
				+ " tui where contact_type='0'"
				+ " and tui.tid=tabl.fk_contact_tid"
				+ " and tabl.del_flag='0' and tabl.own_id=?"
				+ " and tui.display_name like ? ";

		bean.setSearchType(2);

		ArrayList<DoctorBean> docList = new ArrayList<DoctorBean>();

		UserInfoDBDao dbDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
				String.valueOf(own_id), "%" + searchText + "%" });
		// 逐条输出数据
		while (cursor.moveToNext()) {
			DoctorBean docBean = new DoctorBean();
			UserInfoDB doctor = dbDao.readEntity(cursor, 0);
			docBean.setUserInfoDB(doctor);
			docBean.setAddress_book_tid(cursor.isNull(propertieSize) ? ""
					: cursor.getString(propertieSize));
			docList.add(docBean);
		}
		cursor.close();

		if (docList.size() > 0) {
			bean.setDoctorList(docList);
		} else {

			bean = null;
		}
		return bean;
	}

	// 医生搜索（不过滤删除标记）
	public static SearchContactBean searchAllDoctors(Context context,
			SQLiteDatabase sqLiteDatabase, String own_doc_tid, String searchText) {
		// Same as searchDoctors except that the tabl.del_flag filter is absent, so soft-deleted
		// address-book entries still match.
		SearchContactBean bean = new SearchContactBean();
		int propertieSize = 26;
		Field[] fields = UserInfoDBDao.Properties.class.getFields();
		if (fields != null) {
			propertieSize = fields.length;
		}
		String sql = "select tui.* ,tabl.tid address_book_tid "
				+ " from ADDRESS_BOOK_LIST_DB"
				+ " tabl,user_info_db"
				+ " tui where contact_type='0'"
				+ " and tui.tid=tabl.fk_contact_tid"
				+ " and tabl.own_id=?"
				+ " and tui.display_name like ? ";

		bean.setSearchType(2);

		ArrayList<DoctorBean> docList = new ArrayList<DoctorBean>();

		UserInfoDBDao dbDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
				String.valueOf(own_doc_tid), "%" + searchText + "%" });
		// 逐条输出数据
		while (cursor.moveToNext()) {
			DoctorBean docBean = new DoctorBean();
			UserInfoDB doctor = dbDao.readEntity(cursor, 0);
			docBean.setUserInfoDB(doctor);
			docBean.setAddress_book_tid(cursor.isNull(propertieSize) ? ""
					: cursor.getString(propertieSize));
			docList.add(docBean);
		}
		cursor.close();

		if (docList.size() > 0) {
			bean.setDoctorList(docList);
		} else {

			bean = null;
		}
		return bean;
	}

	// 群组搜索
	public static SearchContactBean searchTalkGroups(Context context,
			SQLiteDatabase sqLiteDatabase, String own_id, String searchText) {
		// Group search over groups that appear as undeleted entries in the owner's address book
		// and whose group_name contains the text. Each hit gets its undeleted members, ordered by
		// create time then user id and paired with their user rows, plus its tag when that tag is
		// not deleted. searchType is 3, and the result is null when nothing matches.
		SearchContactBean bean = new SearchContactBean();
		String sql = "select tug.* from USER_GROUP_DB"
				+ " tug ,ADDRESS_BOOK_LIST_DB"
				+ " tabl where tabl."
				+ AddressBookListDBDao.Properties.Del_flag.columnName
				+ "=0"
				+ " and tabl."
				+ AddressBookListDBDao.Properties.Fk_contact_tid.columnName
				+ "=" + "tug."
				+ UserGroupDBDao.Properties.Tid.columnName + " and tabl."
				+ AddressBookListDBDao.Properties.Own_id.columnName + " = ?"
				+ " and (group_name like ?)";

		bean.setSearchType(3);

		ArrayList<TalkGroupBean> listDB = new ArrayList<TalkGroupBean>();
		UserGroupMemberDBDao memberDBDao = BaseApplication.getDaoSession(
				context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> memberOperator = new DBOperator<>(
				memberDBDao, BaseApplication.getDaoSession(context));
		UserInfoDBDao userInfoDBDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> userOperator = new DBOperator<>(
				userInfoDBDao, BaseApplication.getDaoSession(context));
		CommonTagDBDao tagDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> tagOperator = new DBOperator<>(
				tagDao, BaseApplication.getDaoSession(context));

		UserGroupDBDao dbDao = BaseApplication.getDaoSession(context)
				.getUserGroupDBDao();

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
				String.valueOf(own_id), "%" + searchText + "%" });

		ArrayList<UserGroupDB> listGroup = new ArrayList<UserGroupDB>();
		// 逐条输出数据
		while (cursor.moveToNext()) {

			UserGroupDB infoDB = dbDao.readEntity(cursor, 0);
			listGroup.add(infoDB);
		}
		cursor.close();

		// 填充数据
		if (listGroup != null) {
			ArrayList<Property> propertis = new ArrayList<Property>();
			propertis.add(UserGroupMemberDBDao.Properties.Create_time);
			propertis.add(UserGroupMemberDBDao.Properties.User_id);

			int groupSize = listGroup.size();

			for (int i = 0; i < groupSize; i++) {
				TalkGroupBean talkGroup = new TalkGroupBean();

				UserGroupDB group = listGroup.get(i);
				talkGroup.setUserGroupDB(group);

				// The property list sets the member order: create_time first, then user_id to
				// break ties.
				ArrayList<UserGroupMemberDB> members = memberOperator
						.getListByFieldOrderByProperties(
								0,
								propertis,
								UserGroupMemberDBDao.Properties.Group_id.eq(group
										.getTid()),
								UserGroupMemberDBDao.Properties.Del_flag.eq("0"));

				if (members != null) {
					ArrayList<GroupMemberBean> memberList = new ArrayList<GroupMemberBean>();
					int memberSize = members.size();

					for (int j = 0; j < memberSize; j++) {
						GroupMemberBean member = new GroupMemberBean();
						UserGroupMemberDB memberDB = members.get(j);
						if (memberDB != null) {
							member.setGroupMemberBean(memberDB);
							UserInfoDB userInfoDB = userOperator
									.getItemByField(
											UserInfoDBDao.Properties.Tid
													.eq(memberDB.getUser_id()),
											UserInfoDBDao.Properties.Del_flag
													.eq(0));
							if (userInfoDB != null) {
								member.setUserInfoDB(userInfoDB);
							}
						}

						memberList.add(member);
					}

					talkGroup.setGroupMemberList(memberList);
				}

				// The tag lookup runs even when the group has no tag tid; a tag is attached only
				// when a row with that tid and del_flag 0 exists.
				CommonTagDB tagDB = tagOperator
						.getItemByField(
								CommonTagDBDao.Properties.Tid.eq(group
										.getFk_user_group_tag_tid()),
								CommonTagDBDao.Properties.Del_flag
										.eq(0));
				if (tagDB != null) {
					talkGroup.setCommonTagDB(tagDB);
				}

				listDB.add(talkGroup);
			}
		}

		if (listDB.size() > 0) {
			bean.setTalkGroupList(listDB);
		} else {

			bean = null;
		}
		return bean;
	}

	// 聊天群组
	public static TalkGroupBean getTalkGroup(Context context,
			SQLiteDatabase sqLiteDatabase, String own_id, String groupID) {
		// Same join as searchTalkGroups but narrowed to one group tid, and only the first row is
		// used. Returns null when the group is not an undeleted entry in the owner's address book.
		TalkGroupBean bean = null;
		UserGroupDBDao dbDao = BaseApplication.getDaoSession(context)
				.getUserGroupDBDao();
		UserGroupMemberDBDao memberDBDao = BaseApplication.getDaoSession(
				context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> memberOperator = new DBOperator<>(
				memberDBDao, BaseApplication.getDaoSession(context));
		UserInfoDBDao userInfoDBDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> userOperator = new DBOperator<>(
				userInfoDBDao, BaseApplication.getDaoSession(context));
		CommonTagDBDao tagDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> tagOperator = new DBOperator<>(
				tagDao, BaseApplication.getDaoSession(context));

		String sql = "select tug.* from USER_GROUP_DB"
				+ " tug ,ADDRESS_BOOK_LIST_DB tabl where tabl."
				+ AddressBookListDBDao.Properties.Del_flag.columnName + "=0"
				+ " and tabl."
				+ AddressBookListDBDao.Properties.Fk_contact_tid.columnName
				+ "=" + "tug." + UserGroupDBDao.Properties.Tid.columnName
				+ " and tabl." + AddressBookListDBDao.Properties.Own_id.columnName
				+ " = ? and tug."
				+ UserGroupDBDao.Properties.Tid.columnName + " = ?";

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
				String.valueOf(own_id), String.valueOf(groupID) });

		ArrayList<UserGroupDB> listGroup = new ArrayList<UserGroupDB>();
		// 逐条输出数据
		while (cursor.moveToNext()) {

			UserGroupDB infoDB = dbDao.readEntity(cursor, 0);
			listGroup.add(infoDB);
		}
		cursor.close();

		ArrayList<Property> propertis = new ArrayList<Property>();
		propertis.add(UserGroupMemberDBDao.Properties.Create_time);
		propertis.add(UserGroupMemberDBDao.Properties.User_id);

		// 填充数据
		if (listGroup != null && listGroup.size() > 0) {
			bean = new TalkGroupBean();
			UserGroupDB group = listGroup.get(0);
			bean.setUserGroupDB(group);

			ArrayList<UserGroupMemberDB> members = memberOperator
					.getListByFieldOrderByProperties(
							0,
							propertis,
							UserGroupMemberDBDao.Properties.Group_id.eq(group
									.getTid()),
							UserGroupMemberDBDao.Properties.Del_flag.eq("0"));

			if (members != null) {
				ArrayList<GroupMemberBean> memberList = new ArrayList<GroupMemberBean>();
				int memberSize = members.size();

				for (int j = 0; j < memberSize; j++) {
					GroupMemberBean member = new GroupMemberBean();
					UserGroupMemberDB memberDB = members.get(j);
					if (memberDB != null) {
						member.setGroupMemberBean(memberDB);
						UserInfoDB userInfoDB = userOperator.getItemByField(
								UserInfoDBDao.Properties.Tid.eq(memberDB
										.getUser_id()),
								UserInfoDBDao.Properties.Del_flag
										.eq("0"));
						if (userInfoDB != null) {
							member.setUserInfoDB(userInfoDB);
						}
					}

					memberList.add(member);
				}

				bean.setGroupMemberList(memberList);
			}

			CommonTagDB tagDB = tagOperator
					.getItemByField(
							CommonTagDBDao.Properties.Tid.eq(group
									.getFk_user_group_tag_tid()),
							CommonTagDBDao.Properties.Del_flag
									.eq(0));
			if (tagDB != null) {
				bean.setCommonTagDB(tagDB);
			}

		}

		return bean;
	}

	// 群组列表
	public ArrayList<TalkGroupBean> getTalkGroupPage(Context context,
			SQLiteDatabase sqLiteDatabase, String own_id, int pageNo, int pageSize) {

		// An instance method. It lists every group among the owner's undeleted address-book
		// entries, with members and tag filled in the same way as searchTalkGroups.
		ArrayList<TalkGroupBean> listDB = new ArrayList<TalkGroupBean>();
		UserGroupDBDao dbDao = BaseApplication.getDaoSession(context)
				.getUserGroupDBDao();
		DBOperator<UserGroupDBDao, UserGroupDB> dbOperator = new DBOperator<>(
				dbDao, BaseApplication.getDaoSession(context));
		UserGroupMemberDBDao memberDBDao = BaseApplication.getDaoSession(
				context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> memberOperator = new DBOperator<>(
				memberDBDao, BaseApplication.getDaoSession(context));
		UserInfoDBDao userInfoDBDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> userOperator = new DBOperator<>(
				userInfoDBDao, BaseApplication.getDaoSession(context));
		CommonTagDBDao tagDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> tagOperator = new DBOperator<>(
				tagDao, BaseApplication.getDaoSession(context));

		String sql = "select tug.* from USER_GROUP_DB"
				+ " tug ,ADDRESS_BOOK_LIST_DB tabl where tabl."
				+ AddressBookListDBDao.Properties.Del_flag.columnName + "=0"
				+ " and tabl."
				+ AddressBookListDBDao.Properties.Fk_contact_tid.columnName
				+ "=" + "tug." + UserGroupDBDao.Properties.Tid.columnName
				+ " and tabl." + AddressBookListDBDao.Properties.Own_id.columnName
				+ " = ?";

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
				String.valueOf(own_id) });

		ArrayList<UserGroupDB> listGroup = new ArrayList<UserGroupDB>();
		// 逐条输出数据
		while (cursor.moveToNext()) {
			UserGroupDB infoDB = dbDao.readEntity(cursor, 0);
			listGroup.add(infoDB);
		}
		cursor.close();

		// 填充数据
		if (listGroup != null) {
			ArrayList<Property> propertis = new ArrayList<Property>();
			propertis.add(UserGroupMemberDBDao.Properties.Create_time);
			propertis.add(UserGroupMemberDBDao.Properties.User_id);

			int groupSize = listGroup.size();

			for (int i = 0; i < groupSize; i++) {
				TalkGroupBean talkGroup = new TalkGroupBean();

				UserGroupDB group = listGroup.get(i);
				talkGroup.setUserGroupDB(group);

				ArrayList<UserGroupMemberDB> members = memberOperator
						.getListByFieldOrderByProperties(
								0,
								propertis,
								UserGroupMemberDBDao.Properties.Group_id.eq(group
										.getTid()),
								UserGroupMemberDBDao.Properties.Del_flag.eq("0"));

				if (members != null) {
					ArrayList<GroupMemberBean> memberList = new ArrayList<GroupMemberBean>();
					int memberSize = members.size();

					for (int j = 0; j < memberSize; j++) {
						GroupMemberBean member = new GroupMemberBean();
						UserGroupMemberDB memberDB = members.get(j);
						if (memberDB != null) {
							member.setGroupMemberBean(memberDB);
							UserInfoDB userInfoDB = userOperator
									.getItemByField(
											UserInfoDBDao.Properties.Tid
													.eq(memberDB.getUser_id()),
											UserInfoDBDao.Properties.Del_flag
													.eq(0));
							if (userInfoDB != null) {
								member.setUserInfoDB(userInfoDB);
							}
						}

						memberList.add(member);
					}

					talkGroup.setGroupMemberList(memberList);
				}

				CommonTagDB tagDB = tagOperator
						.getItemByField(
								CommonTagDBDao.Properties.Tid.eq(group
										.getFk_user_group_tag_tid()),
								CommonTagDBDao.Properties.Del_flag
										.eq(0));
				if (tagDB != null) {
					talkGroup.setCommonTagDB(tagDB);
				}
				listDB.add(talkGroup);

			}
		}

		return listDB;
	}

	/** The owner's colleagues: the doctor contacts of the address book. */
	public static ArrayList<DoctorBean> getWorkmates(Context context,
			SQLiteDatabase sqLiteDatabase, String own_id) {
		// Delegates unchanged, so the order and null handling are those of getDoctorContacts.
		return getDoctorContacts(context, sqLiteDatabase, own_id);
	}

	/**
	 * The owner's doctor contacts: contact_type 0 and entry del_flag "0", sorted by name_phoniics.
	 * address_book_tid is null when absent, whereas the search methods use "". Both filter values
	 * are bound as placeholders.
	 */
	public static ArrayList<DoctorBean> getDoctorContacts(Context context,
			SQLiteDatabase sqLiteDatabase, String own_id) {

		ArrayList<DoctorBean> docList = new ArrayList<DoctorBean>();
		String sql = "select tui.* ,tabl.tid address_book_tid from ADDRESS_BOOK_LIST_DB"
				+ " tabl,USER_INFO_DB"
				+ " tui where contact_type=?"
				+ " and tui.tid=tabl."
				+ AddressBookListDBDao.Properties.Fk_contact_tid.columnName
				+ " and tabl.del_flag=?"
				+ " and tabl."
				+ AddressBookListDBDao.Properties.Own_id.columnName
				+ "=? order by name_phoniics";

		UserInfoDBDao dbDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
				String.valueOf(0),
				String.valueOf("0"), own_id });

		int propertieSize = 26;
		Field[] fields = UserInfoDBDao.Properties.class.getFields();
		if (fields != null) {
			propertieSize = fields.length;
		}
		// 逐条输出数据
		while (cursor.moveToNext()) {
			DoctorBean docBean = new DoctorBean();
			UserInfoDB doctor = dbDao.readEntity(cursor, 0);
			docBean.setAddress_book_tid(cursor.isNull(propertieSize) ? null
					: cursor.getString(propertieSize));
			docBean.setUserInfoDB(doctor);
			docList.add(docBean);
		}
		cursor.close();

		return docList;
	}

	/**
	 * An instance method. It reads the owner's patient-group tags through an outer select ordered
	 * by search_sort descending. The entity is read from offset 1 because column 0 is the computed
	 * group_count.
	 */
	public ArrayList<PatientGroupBean> getPatientGroupCounts(Context context,
			SQLiteDatabase sqLiteDatabase, String owner_Id) {

		ArrayList<PatientGroupBean> listDB = new ArrayList<PatientGroupBean>();
		// group_count counts the undeleted patient entries (contact_type 1) assigned to each tag.
		String sql = "select * from (SELECT (select count(*) from ADDRESS_BOOK_LIST_DB"
				+ " tab where tab."
				+ AddressBookListDBDao.Properties.Contact_type.columnName
				+ "= 1"
				+ "  and tab."
				+ AddressBookListDBDao.Properties.Fk_contact_group_tid.columnName
				+ "=tct.tid and tab.del_flag='0' ) group_count,tct.* FROM COMMON_TAG_DB"
				+ " tct where tct."
				+ CommonTagDBDao.Properties.Type_code.columnName
				+ "='PATIENT_GROUP' and tct."
				+ CommonTagDBDao.Properties.Creater.columnName
				+ "=? and tct."
				+ CommonTagDBDao.Properties.Own_id.columnName
				+ "=? and tct.del_flag=0) order by search_sort desc";

		CommonTagDBDao dbDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { owner_Id,
				owner_Id });

		// 逐条输出数据
		while (cursor.moveToNext()) {
			PatientGroupBean bean = new PatientGroupBean();
			CommonTagDB tag = dbDao.readEntity(cursor, 1);
			bean.setCommonTagDB(tag);
			listDB.add(bean);
		}
		cursor.close();

		return listDB;

	}


	/**
	 * Builds the owner's patient groups. First come PATIENT_GROUP tags both created and owned by
	 * owner_Id, then type 0 tags of that code from any owner, each in descending search_sort. Each
	 * group then gets the owner's undeleted patient entries in it, one row per patient, each with
	 * its illness records.
	 */
	public static ArrayList<PatientGroupBean> getPatientGroups(Context context,
															   SQLiteDatabase sqLiteDatabase, String owner_Id) {

		ArrayList<PatientGroupBean> listDB = new ArrayList<PatientGroupBean>();
		String sql = "SELECT (select count(*) from ADDRESS_BOOK_LIST_DB"
				+ " tab where tab."
				+ AddressBookListDBDao.Properties.Contact_type.columnName
				+ "= 1"
				+ "  and tab."
				+ AddressBookListDBDao.Properties.Fk_contact_group_tid.columnName
				+ "=tct.tid and tab.del_flag='0' ) group_count,tct.* FROM COMMON_TAG_DB"
				+ " tct where tct."
				+ CommonTagDBDao.Properties.Type_code.columnName
				+ "='PATIENT_GROUP' and tct."
				+ CommonTagDBDao.Properties.Creater.columnName
				+ "=? and tct."
				+ CommonTagDBDao.Properties.Own_id.columnName
				+ "=? and tct.del_flag=0  order by search_sort desc ";

		CommonTagDBDao dbDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		UserInfoDBDao  userInfoDBDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();
		PatientIllDBDao patientIllDBDao = BaseApplication.getDaoSession(context)
				.getPatientIllDBDao();
		DBOperator<PatientIllDBDao, PatientIllDB> patieintIllOperator = new DBOperator<>(
				patientIllDBDao, BaseApplication.getDaoSession(context));

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { owner_Id,
				owner_Id });

		// 逐条输出数据
		while (cursor.moveToNext()) {
			PatientGroupBean bean = new PatientGroupBean();
			// Offset 1 skips the leading group_count column.
			CommonTagDB tag = dbDao.readEntity(cursor, 1);
			bean.setCommonTagDB(tag);
			listDB.add(bean);
		}
		cursor.close();

		// This query has no owner filter and no computed column, so its rows are read from offset
		// 0.
		String sqlSys = "select tct.* from commON_TAG_DB tct where tct.type_code='PATIENT_GROUP' and tct.type = 0 and tct.del_flag=0 order by search_sort desc";

		Cursor cursorSys = sqLiteDatabase.rawQuery(sqlSys, new String[] {});

		// 逐条输出数据
		while (cursorSys.moveToNext()) {
			PatientGroupBean bean = new PatientGroupBean();
			CommonTagDB tag = dbDao.readEntity(cursorSys, 0);
			bean.setCommonTagDB(tag);
			listDB.add(bean);
		}
		cursorSys.close();

		int listSize = listDB.size();
		for (int i = 0; i < listSize; i++) {
			PatientGroupBean bean = listDB.get(i);
			CommonTagDB tag = bean.getCommonTagDB();

			String patientsSql = "select tui.* ,tabl.tid address_book_tid from ADDRESS_BOOK_LIST_DB"
					+ " tabl ,USER_INFO_DB"
					+ " tui where tabl."
					+ AddressBookListDBDao.Properties.Contact_type.columnName
					+ "=?" + " and tabl."
					+ AddressBookListDBDao.Properties.Fk_contact_group_tid.columnName
					+ "=?" + " and tabl."
					+ AddressBookListDBDao.Properties.Fk_contact_tid.columnName
					+ "=tui.tid"
					+ " and tabl." + UserInfoDBDao.Properties.Own_id.columnName
					+ "=? and tabl.del_flag=? group by tui.tid";

			// Arguments follow the placeholders: contact type "1", the group's tid, the owner,
			// then del_flag "0". The own_id column name comes from UserInfoDBDao but is applied to
			// tabl, so it relies on the address-book table having a column of that name.
			String[] conditionArgs = new String[] {
					String.valueOf(1),
					tag.getTid(), owner_Id, "0" };

			Cursor cursorSub = sqLiteDatabase.rawQuery(patientsSql, conditionArgs);

			ArrayList<PatientInfoBean> patients = new ArrayList<PatientInfoBean>();
			int propertieSize = 26;
			Field[] fields = UserInfoDBDao.Properties.class.getFields();
			if (fields != null) {
				propertieSize = fields.length;
			}
			while (cursorSub.moveToNext()) {
				PatientInfoBean patientBean = new PatientInfoBean();
				UserInfoDB patient = userInfoDBDao.readEntity(cursorSub, 0);
				patientBean.setUserInfoDB(patient);
				patientBean.setAddress_book_tid(cursorSub.isNull(propertieSize) ? ""
						: cursorSub.getString(propertieSize));

				ArrayList<PatientIllDB> illList = patieintIllOperator
						.getListByField(
								PatientIllDBDao.Properties.Fk_patient_tid
										.eq(patient.getTid()),
										PatientIllDBDao.Properties.Fk_doctor_tid.eq(owner_Id),
										PatientIllDBDao.Properties.Data_type
										.notEq("0"),
										PatientIllDBDao.Properties.Del_flag
										.eq("0"));
				if (illList != null) {
					patientBean.setPatientIllList(illList);
				}

				patients.add(patientBean);
			}
			cursorSub.close();
			bean.setUserInfoList(patients);

		}

		return listDB;

	}

	// 患者分组（不过滤删除标记）
	public static ArrayList<PatientGroupBean> getAllPatientGroups(Context context,
															  SQLiteDatabase sqLiteDatabase, String owner_Id) {

		// Same as getPatientGroups, except that neither group_count nor the patient query filters
		// tabl.del_flag, so soft-deleted entries are both counted and listed.
		ArrayList<PatientGroupBean> listDB = new ArrayList<PatientGroupBean>();
		String sql = "SELECT (select count(*) from ADDRESS_BOOK_LIST_DB"
				+ " tab where tab."
				+ AddressBookListDBDao.Properties.Contact_type.columnName
				+ "= 1"
				+ "  and tab."
				+ AddressBookListDBDao.Properties.Fk_contact_group_tid.columnName
				+ "=tct.tid ) group_count,tct.* FROM COMMON_TAG_DB"
				+ " tct where tct."
				+ CommonTagDBDao.Properties.Type_code.columnName
				+ "='PATIENT_GROUP' and tct."
				+ CommonTagDBDao.Properties.Creater.columnName
				+ "=? and tct."
				+ CommonTagDBDao.Properties.Own_id.columnName
				+ "=? and tct.del_flag=0  order by search_sort desc ";

		CommonTagDBDao dbDao = BaseApplication.getDaoSession(context)
				.getCommonTagDBDao();
		UserInfoDBDao  userInfoDBDao = BaseApplication.getDaoSession(context)
				.getUserInfoDBDao();
		PatientIllDBDao patientIllDBDao = BaseApplication.getDaoSession(context)
				.getPatientIllDBDao();
		DBOperator<PatientIllDBDao, PatientIllDB> patieintIllOperator = new DBOperator<>(
				patientIllDBDao, BaseApplication.getDaoSession(context));

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { owner_Id,
				owner_Id });

		// 逐条输出数据
		while (cursor.moveToNext()) {
			PatientGroupBean bean = new PatientGroupBean();
			CommonTagDB tag = dbDao.readEntity(cursor, 1);
			bean.setCommonTagDB(tag);
			listDB.add(bean);
		}
		cursor.close();

		String sqlSys = "select tct.* from commON_TAG_DB tct where tct.type_code='PATIENT_GROUP' and tct.type = 0 and tct.del_flag=0 order by search_sort desc";

		Cursor cursorSys = sqLiteDatabase.rawQuery(sqlSys, new String[] {});

		// 逐条输出数据
		while (cursorSys.moveToNext()) {
			PatientGroupBean bean = new PatientGroupBean();
			CommonTagDB tag = dbDao.readEntity(cursorSys, 0);
			bean.setCommonTagDB(tag);
			listDB.add(bean);
		}
		cursorSys.close();

		int listSize = listDB.size();
		for (int i = 0; i < listSize; i++) {
			PatientGroupBean bean = listDB.get(i);
			CommonTagDB tag = bean.getCommonTagDB();

			String patientsSql = "select tui.* ,tabl.tid address_book_tid from ADDRESS_BOOK_LIST_DB"
					+ " tabl ,USER_INFO_DB"
					+ " tui where tabl."
					+ AddressBookListDBDao.Properties.Contact_type.columnName
					+ "=?" + " and tabl."
					+ AddressBookListDBDao.Properties.Fk_contact_group_tid.columnName
					+ "=?" + " and tabl."
					+ AddressBookListDBDao.Properties.Fk_contact_tid.columnName
					+ "=tui.tid"
					+ " and tabl." + UserInfoDBDao.Properties.Own_id.columnName
					+ "=? group by tui.tid";

			String[] conditionArgs = new String[] {
					String.valueOf(1),
					tag.getTid(), owner_Id};

			Cursor cursorSub = sqLiteDatabase.rawQuery(patientsSql, conditionArgs);

			ArrayList<PatientInfoBean> patients = new ArrayList<PatientInfoBean>();
			int propertieSize = 26;
			Field[] fields = UserInfoDBDao.Properties.class.getFields();
			if (fields != null) {
				propertieSize = fields.length;
			}
			while (cursorSub.moveToNext()) {
				PatientInfoBean patientBean = new PatientInfoBean();
				UserInfoDB patient = userInfoDBDao.readEntity(cursorSub, 0);
				patientBean.setUserInfoDB(patient);
				patientBean.setAddress_book_tid(cursorSub.isNull(propertieSize) ? ""
						: cursorSub.getString(propertieSize));

				ArrayList<PatientIllDB> illList = patieintIllOperator
						.getListByField(
								PatientIllDBDao.Properties.Fk_patient_tid
										.eq(patient.getTid()),
										PatientIllDBDao.Properties.Fk_doctor_tid.eq(owner_Id),
										PatientIllDBDao.Properties.Data_type
										.notEq("0"),
										PatientIllDBDao.Properties.Del_flag
										.eq("0"));
				if (illList != null) {
					patientBean.setPatientIllList(illList);
				}

				patients.add(patientBean);
			}
			cursorSub.close();
			bean.setUserInfoList(patients);

		}

		return listDB;

	}

	// Project操作
	  public static ArrayList<ProjectDB> getProjects(Context context,String own_id){
		  // The owner's projects with DelFlag 0, ordered on createTime; the 1 and the property
		  // list are handed to DBOperator together.
		  ProjectDBDao dbDao = BaseApplication.getDaoSession(context)
				  .getProjectDBDao();
		  ArrayList<Property> properties = new ArrayList<>();
		  properties.add(ProjectDBDao.Properties.CreateTime);
		  DBOperator<ProjectDBDao, ProjectDB> dbOperator = new DBOperator<>(
				  dbDao, BaseApplication.getDaoSession(context));
		 return dbOperator.getListByFieldOrderByProperties(1,properties,ProjectDBDao.Properties.Own_id.eq(own_id),ProjectDBDao.Properties.DelFlag.eq(0));
		  
	  }

	/**
	 * Returns the owner's project that is not deleted and whose FkCommonProjectTid equals
	 * projectFKID, as DBOperator picks it.
	 */
	public static ProjectDB getProject(Context context,String own_id,String projectFKID){
		ProjectDBDao dbDao = BaseApplication.getDaoSession(context)
				.getProjectDBDao();
		DBOperator<ProjectDBDao, ProjectDB> dbOperator = new DBOperator<>(
				dbDao, BaseApplication.getDaoSession(context));
		return dbOperator.getItemByField(ProjectDBDao.Properties.Own_id.eq(own_id),ProjectDBDao.Properties.DelFlag.eq(0),ProjectDBDao.Properties.FkCommonProjectTid.eq(projectFKID));

	}
	
	/**
	 * Project search over the owner's undeleted projects by name, using the same % wrapping as the
	 * other searches. searchType is 4, and the result is null when nothing matches.
	 */
	public static SearchContactBean searchProjects(Context context,SQLiteDatabase sqLiteDatabase,String own_id,
			String searchText) {
		
		SearchContactBean bean = new SearchContactBean();
		String sql = "select tug.* from PROJECT_DB"
				+ " tug where tug."
				+ ProjectDBDao.Properties.DelFlag.columnName
				+ "=0"
				+ " and tug."
				+ ProjectDBDao.Properties.Own_id.columnName + " = ? and ("
				+ ProjectDBDao.Properties.ProjectName.columnName + " like ?)";

		bean.setSearchType(4);

		ArrayList<ProjectDB> listDB = new ArrayList<ProjectDB>();
	
		ProjectDBDao dbDao = BaseApplication.getDaoSession(context)
				.getProjectDBDao();

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
				String.valueOf(own_id), "%" + searchText + "%" });

		
		// 逐条输出数据
		while (cursor.moveToNext()) {
			ProjectDB infoDB = dbDao.readEntity(cursor, 0);
			listDB.add(infoDB);
		}
		cursor.close();

		if (listDB.size() > 0) {
			bean.setProjectDBList(listDB);
		} else {

			bean = null;
		}
		return bean;
	}

	/**
	 * A single insertOrUpdate, so a project is inserted or overwritten in place.
	 */
	public static void saveProject(Context context,ProjectDB db){
		ProjectDBDao dao = BaseApplication.getDaoSession(context)
				.getProjectDBDao();
		
		DBOperator<ProjectDBDao, ProjectDB> tagOperator = new DBOperator<>(
				dao, BaseApplication.getDaoSession(context));
		tagOperator.insertOrUpdate(db);
		
	 }

	/**
	 * Two lookups: the department by tid, then the department whose tid is its parent_id. Returns
	 * null when the first department is missing; otherwise it returns whatever getItemByTid gives
	 * for the parent id.
	 */
	public static DeptDB getParentDept(Context context,String deptTid) {
		DeptDBDao deptDBDao = BaseApplication.getDaoSession(context)
				.getDeptDBDao();
		DBOperator<DeptDBDao, DeptDB> deptDBDBOperator = new DBOperator<>(deptDBDao, BaseApplication.getDaoSession(context));

		DeptDB dept = deptDBDBOperator.getItemByTid(deptTid);
		if(dept != null){
			return deptDBDBOperator.getItemByTid(dept.getParent_id());
		}else{
			return null;
		}
	}

	/**
	 * A single lookup on h5_type_name equality.
	 */
	public static AppH5DB getAppH5ByType(Context context, String h5TypeName) {
		AppH5DBDao appH5DBDao = BaseApplication.getDaoSession(context)
				.getAppH5DBDao();
		DBOperator<AppH5DBDao, AppH5DB> appH5DBDaoObjectDBOperator = new DBOperator<>(appH5DBDao, BaseApplication.getDaoSession(context));
		return appH5DBDaoObjectDBOperator.getItemByField(AppH5DBDao.Properties.H5_type_name.eq(h5TypeName));
	}

}
