/*
 * Static helpers, plus five instance methods that need a DataBaseOp object, that read and write
 * the app's local greenDAO tables for messages, conversation relations, contacts, talk groups,
 * tags, status rows and patient illnesses. Most methods fetch a DAO from
 * BaseApplication.getDaoSession(context), wrap it in a new DBOperator and make a single call on
 * it. The others run raw SQL on a caller-supplied SQLiteDatabase and rebuild rows into entities
 * with the DAO's readEntity. A message is tied to a RELATION_DB row: insertRelationMessage finds
 * or creates that row, saves the message with the row's id as its RelationId, then writes the row
 * again. getMessageList later reads those relations back with their last message, members and
 * unread count, while the search and list methods join ADDRESS_BOOK_LIST_DB to user, group or tag
 * tables and assemble bean objects.
 */
package com.zalsabex.askdr.common.operator;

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
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.CommonTagDBDao;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.DeptDBDao;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.MessageDBDao;
import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.PatientIllDBDao;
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

public class DataBaseOp {
	/**
	 * Single-condition lookup on StatusDB.Type. The class keeps no fields, so this method, like
	 * every DBOperator-based method here, builds a new operator from the current DAO session on
	 * each call.
	 */
	public static  StatusDB queryStatusDBByType(Context context,String guideType){
		StatusDBDao statusDBDao = BaseApplication.getDaoSession(context).getStatusDBDao();
		DBOperator<StatusDBDao, StatusDB> msgOperator = new DBOperator<StatusDBDao,StatusDB>(statusDBDao,BaseApplication.getDaoSession(context));
		StatusDB itemByField = msgOperator.getItemByField(StatusDBDao.Properties.Type.eq(guideType));
		return itemByField;
	}
	
	/**更新或插入statusDB表
	 * @param context
	 * @param statusDB
	 */
	public static void updateStatusDB(Context context,StatusDB statusDB ){
		// Whether statusDB is inserted or updated is left to DBOperator.insertOrUpdate. The id it
		// returns is dropped here, unlike updateRelationDB, which passes it back.
		StatusDBDao statusDBDao = BaseApplication.getDaoSession(context).getStatusDBDao();
		DBOperator<StatusDBDao, StatusDB> msgOperator = new DBOperator<StatusDBDao,StatusDB>(statusDBDao,BaseApplication.getDaoSession(context));
		msgOperator.insertOrUpdate(statusDB );
	}
	
	
	/**根据用户id删除某个成员
	 * @param context
	 * @param memberID
	 * @param groupID
	 */
	public static void delUserMemberByUserID(Context context,String memberID,String groupID){
		// Deletion is keyed on the pair of user id and group id, not on the user id alone, so rows
		// the same user has under other Group_id values are not part of this condition.
		UserGroupMemberDBDao memberDBDao = BaseApplication.getDaoSession(context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> messageOperator = new DBOperator<UserGroupMemberDBDao,UserGroupMemberDB>(memberDBDao,BaseApplication.getDaoSession(context));
		messageOperator.deleteItemByField(UserGroupMemberDBDao.Properties.User_id.eq(memberID), UserGroupMemberDBDao.Properties.Group_id.eq(groupID));
	}
	
	/**根据用户id查找某个患者（通讯录）
	 * @param context
	 * @param patientUserID
	 * @param ownerID
	 * @return
	 */
	public static AddressBookListDB queryAddreBookListDBByPatientUserID(Context context,String patientUserID,String ownerID){
		// Contact_type "1" is the same value the patient searches below (queryLikePatientList,
		// queryPatientList) filter on. The owner id keeps one account's address book apart from
		// another's inside the same tables.
		AddressBookListDBDao addDao = BaseApplication.getDaoSession(context).getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> addressOperator = new DBOperator<AddressBookListDBDao,AddressBookListDB>(addDao,BaseApplication.getDaoSession(context));
		AddressBookListDB addressDB = addressOperator.getItemByField(AddressBookListDBDao.Properties.Own_id.eq(ownerID),
				AddressBookListDBDao.Properties.Fk_contact_tid.eq(patientUserID)
				,AddressBookListDBDao.Properties.Contact_type.eq(String.valueOf(1)));
		return addressDB;
	}
	
	/**根据医生id查找某个医生（通讯录）
	 * @param context
	 * @param doctorTid
	 * @param ownerID
	 * @return
	 */
	public static AddressBookListDB queryAddreBookListDBByWorkmateUserID(Context context,String doctorTid,String ownerID){
		// Same three-field lookup as the patient variant, differing only in Contact_type "0", the
		// value the doctor searches below use. A user filed only as contact type 1 is not found
		// here.
		AddressBookListDBDao addDao = BaseApplication.getDaoSession(context).getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> addressOperator = new DBOperator<AddressBookListDBDao,AddressBookListDB>(addDao,BaseApplication.getDaoSession(context));
		AddressBookListDB addressDB = addressOperator.getItemByField(AddressBookListDBDao.Properties.Own_id.eq(ownerID),
				AddressBookListDBDao.Properties.Fk_contact_tid.eq(doctorTid)
				,AddressBookListDBDao.Properties.Contact_type.eq(String.valueOf(0)));
		return addressDB;
	}
	
	/**更新或插入messageDB表
	 * @param context
	 * @param messageDB
	 */
	public static void updateMessageDB(Context context,MessageDB messageDB ){
		// Writes one message only. The owning RELATION_DB row, including its Fk_last_message_tid,
		// is not touched, whereas insertRelationMessage updates both.
		MessageDBDao messageDBDao = BaseApplication.getDaoSession(context).getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<MessageDBDao,MessageDB>(messageDBDao,BaseApplication.getDaoSession(context));
		msgOperator.insertOrUpdate(messageDB );
	}
	/**更新或插入messageDB表列表
	 * @param context
	 * @param messageList
	 */
	public static void updateMessageDBList(Context context,ArrayList<MessageDB> messageList ){
		// Batch counterpart of updateMessageDB that hands the whole list to insertOrUpdateDatas in
		// one call. As with the single form, no relation rows are refreshed.
		MessageDBDao messageDBDao = BaseApplication.getDaoSession(context).getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<MessageDBDao,MessageDB>(messageDBDao,BaseApplication.getDaoSession(context));
		msgOperator.insertOrUpdateDatas(messageList);
	}
	
	/**根据messageTid查找消息
	 * @param context
	 * @param messageTid
	 * @return
	 */
	public static MessageDB queryMessageDBByMessageTid(Context context,String    messageTid){
		MessageDBDao messageDBDao = BaseApplication.getDaoSession(context).getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<MessageDBDao,MessageDB>(messageDBDao,BaseApplication.getDaoSession(context));
		// String.valueOf on a String returns the same text, except that a null messageTid becomes
		// the text "null", which is then matched like any other tid.
		MessageDB MessageDB = msgOperator.getItemByField(MessageDBDao.Properties.Tid.eq(String.valueOf(messageTid)));
		return MessageDB;
	}
	
	/**获取消息列表
	 * @param context
	 * @param relationID
	 * @return
	 */
	public static ArrayList<MessageDB> queryMessageDBList(Context context,String    relationID){
		MessageDBDao messageDBDao = BaseApplication.getDaoSession(context).getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<MessageDBDao,MessageDB>(messageDBDao,BaseApplication.getDaoSession(context));
		// Returns every message whose RelationId equals relationID, with no owner filter and no
		// paging. RelationId holds text, which is why insertRelationMessage writes
		// String.valueOf(id) into it.
		ArrayList<MessageDB> messageList = msgOperator.getListByField(MessageDBDao.Properties.RelationId.eq(String.valueOf(relationID)));
		return messageList;
	}
	
	/**根据模块查找消息列表
	 * @param context
	 * @param modleName
	 * @param ownerID
	 * @return
	 */
	public static ArrayList<MessageDB> queryMessageDBListByModle(Context context,String modleName,String ownerID){
		MessageDBDao messageDBDao = BaseApplication.getDaoSession(context).getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<MessageDBDao,MessageDB>(messageDBDao,BaseApplication.getDaoSession(context));
		// Lists one owner's messages in one module. Any ordering comes from getListByField.
		ArrayList<MessageDB> messageList = msgOperator.getListByField(MessageDBDao.Properties.Module.eq(String.valueOf(modleName)),
				MessageDBDao.Properties.Own_id.eq(String.valueOf(ownerID)));
		return messageList;
	}
	
	/**根据模块和type查找消息列表
	 * @param context
	 * @param modleName
	 * @param type
	 * @param ownerID
	 * @return
	 */
	public static ArrayList<MessageDB> queryMessageDBListByModleAndType(Context context,String modleName,String type,String ownerID){
		MessageDBDao messageDBDao = BaseApplication.getDaoSession(context).getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<MessageDBDao,MessageDB>(messageDBDao,BaseApplication.getDaoSession(context));
		// Adds a Type match to queryMessageDBListByModle. For example, module "200", type T and
		// owner O return only O's messages whose module is "200" and whose type is T.
		ArrayList<MessageDB> messageList = msgOperator.getListByField(MessageDBDao.Properties.Module.eq(String.valueOf(modleName)),
				MessageDBDao.Properties.Type.eq(String.valueOf(type)),MessageDBDao.Properties.Own_id.eq(String.valueOf(ownerID)));
		return messageList;
	}
	
	/**获取userInfoDB
	 * @param context
	 * @param tid
	 * @return
	 */
	public static UserInfoDB queryUserInfoDB(Context context,String tid){
		UserInfoDBDao userInfoDBDao = BaseApplication.getDaoSession(context).getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> userOperator = new DBOperator<UserInfoDBDao,UserInfoDB>(userInfoDBDao,BaseApplication.getDaoSession(context));
		// Lookup goes through getItemByTid. getUserInfoByTid below makes the same call.
		UserInfoDB infoDB = userOperator.getItemByTid(tid);
		return infoDB;
	}
	
	/**更新userGroupDB
	 * @param context
	 * @param userGroupDB
	 */
	public static void updateUserGroupDB(Context context , UserGroupDB userGroupDB ){
		UserGroupDBDao userGroupDBDao = BaseApplication.getDaoSession(context).getUserGroupDBDao();
		DBOperator<UserGroupDBDao, UserGroupDB> relationOperator = new DBOperator<UserGroupDBDao,UserGroupDB>(userGroupDBDao,BaseApplication.getDaoSession(context));
		// The id returned by insertOrUpdate is only written to the log through L.i.
		long id = relationOperator.insertOrUpdate( userGroupDB);
		L.i("id:"+id);
	}
	
	/**根据群id更新群的禁言状态
	 * @param db
	 * @param idBanned
	 * @param groupID
	 */
	public static void updateUserGroupBannedByGroupID(SQLiteDatabase db, String  idBanned,String groupID){
		// The table name is written literally, while the column names come from the DAO
		// properties. Both values go in as bind arguments, so idBanned is stored as whatever text
		// the caller passes. The statement runs on the given db directly rather than through the
		// DAO session.
		String sql = "UPDATE " + "USER_GROUP_DB" +
						" SET " + UserGroupDBDao.Properties.Is_banned.columnName  + " = ?  WHERE " + UserGroupDBDao.Properties.Tid.columnName + " = ?";
		db.execSQL(sql,new String[]{idBanned,groupID});
	}

	
	/**根据群id查找userGroupDB
	 * @param context
	 * @param tid
	 * @return
	 */
	public static UserGroupDB queryUserGroupDB(Context context , String tid){
		UserGroupDBDao userGroupDBDao = BaseApplication.getDaoSession(context).getUserGroupDBDao();
		DBOperator<UserGroupDBDao, UserGroupDB> relationOperator = new DBOperator<UserGroupDBDao,UserGroupDB>(userGroupDBDao,BaseApplication.getDaoSession(context));
		// Group lookup by tid only. The owner is not checked here, unlike queryTalkGroupByGroupID,
		// which also requires an address-book link to the group.
		UserGroupDB  userGroup = relationOperator.getItemByTid(tid);
		
		return userGroup;
	}
	
	/**根据群id查找群成员
	 * @param context
	 * @param groupTid
	 * @param ownerID
	 * @return
	 */
	public static ArrayList<UserGroupMemberDB> queryUserGroupMemberDB(Context context ,String groupTid,String ownerID){
		UserGroupMemberDBDao userGroupDBDao = BaseApplication.getDaoSession(context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> relationOperator = new DBOperator<UserGroupMemberDBDao,UserGroupMemberDB>(userGroupDBDao,BaseApplication.getDaoSession(context));
		// Members are limited to the owner's copy by Own_id, and rows with any Del_flag are
		// returned. The list builders below instead filter on Del_flag "0" without an Own_id
		// condition.
		ArrayList<UserGroupMemberDB> userGroupList = relationOperator.getListByField(UserGroupMemberDBDao.Properties.Own_id.eq(ownerID),
				UserGroupMemberDBDao.Properties.Group_id.eq(groupTid));
		
		return userGroupList;
	}
	
	/**根据群id删除群
	 * @param context
	 * @param groupID
	 */
	public static void delUserGroupDBByGroupID(Context context,String groupID){
		UserGroupDBDao userGroupDBDao = BaseApplication.getDaoSession(context).getUserGroupDBDao();
		DBOperator<UserGroupDBDao, UserGroupDB> messageOperator = new DBOperator<UserGroupDBDao,UserGroupDB>(userGroupDBDao,BaseApplication.getDaoSession(context));
		// deleteItemByTid is given the Tid property and groupID explicitly. UserGroupMemberDB rows
		// for the group are not touched by this method.
		messageOperator.deleteItemByTid(UserGroupDBDao.Properties.Tid,groupID);
		
	}
	
	/**根据关系id删除该关系下的消息
	 * @param context
	 * @param id
	 */
	public static void delMessageDB(Context context,long id){
		MessageDBDao messageDBDao = BaseApplication.getDaoSession(context).getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> messageOperator = new DBOperator<MessageDBDao,MessageDB>(messageDBDao,BaseApplication.getDaoSession(context));
		// Reuses deleteItemByTid with the RelationId property instead of Tid, so the match is on
		// the relation id in text form. For example, 42 becomes "42", the same form
		// insertRelationMessage stores in MESSAGE_DB.
		messageOperator.deleteItemByTid(MessageDBDao.Properties.RelationId,String.valueOf(id));
		
	}
	
	/**根据字段删除消息列表
	 * @param context
	 * @param fieldName
	 * @param fieldValue
	 */
	public static void delRelationDBByField(Context context,Property fieldName,String fieldValue){
		RelationDBDao relationDBDao = BaseApplication.getDaoSession(context).getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> relationOperator = new DBOperator<RelationDBDao,RelationDB>(relationDBDao,BaseApplication.getDaoSession(context));
		// Deletes relation rows matching any property and value the caller chooses. fieldName has
		// to be a RelationDBDao property so that its column exists in RELATION_DB.
		relationOperator.deleteItemByTid(fieldName,fieldValue);
		
	}
	/**根据id删除消息列表
	 * @param context
	 * @param id
	 */
	public static void delRelationDB(Context context,long id){
		RelationDBDao relationDBDao = BaseApplication.getDaoSession(context).getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> relationOperator = new DBOperator<RelationDBDao,RelationDB>(relationDBDao,BaseApplication.getDaoSession(context));
		// Deletes by primary key. The relation's messages stay in MESSAGE_DB unless delMessageDB
		// is also called with the same id.
		relationOperator.deleteItemByID(id);
		
	}
	
	/**更新消息列表
	 * @param context
	 * @param relationDB
	 * @return
	 */
	public static long updateRelationDB(Context context,RelationDB relationDB){
		RelationDBDao relationDBDao = BaseApplication.getDaoSession(context).getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> relationOperator = new DBOperator<RelationDBDao,RelationDB>(relationDBDao,BaseApplication.getDaoSession(context));
		// Returns the id from insertOrUpdate so the caller can reuse the key, for example as a
		// message's RelationId. insertRelationMessage treats -1 from this kind of call as a failed
		// write.
		long id = relationOperator.insertOrUpdate(relationDB);
		return  id;
		
	}
	/**根据条件查找消息列表
	 * @param context
	 * @param cond
	 * @param condMore
	 * @return
	 */
	public static RelationDB queryRelationDB(Context context,WhereCondition cond, WhereCondition... condMore){
		RelationDBDao relationDBDao = BaseApplication.getDaoSession(context).getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> relationOperator = new DBOperator<RelationDBDao,RelationDB>(relationDBDao,BaseApplication.getDaoSession(context));
		// cond is required and condMore may be empty. Only one RelationDB comes back even when
		// several rows satisfy the conditions.
		RelationDB  relationDB = relationOperator.getItemByField(cond, condMore);
		
		return  relationDB;
	}
	
	/**根据id查找消息列表
	 * @param context
	 * @param id
	 * @return
	 */
	public static RelationDB queryRelationDB(Context context,long id){
		RelationDBDao relationDBDao = BaseApplication.getDaoSession(context).getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> relationOperator = new DBOperator<RelationDBDao,RelationDB>(relationDBDao,BaseApplication.getDaoSession(context));
		// Lookup by the numeric primary key, the same id that getMessageList binds into its
		// unread-count query.
		RelationDB  relationDB = relationOperator.getItemByID(id);
		
		return  relationDB;
	}
	
	/**根据所有者id查询消息列表
	 * @param context
	 * @param db
	 * @param ownID
	 * @return
	 */
	public static RelationDB queryRelationDBList(Context context,SQLiteDatabase db,String ownID){
		RelationDBDao relationDBDao = BaseApplication.getDaoSession(context).getRelationDBDao();
		DBOperator<RelationDBDao, RelationDB> talkGroupOperator = new DBOperator<RelationDBDao,RelationDB>(relationDBDao,BaseApplication.getDaoSession(context));
		
		// Own_id is quoted and bound as an argument, and rows come back in descending Search_sort
		// order.
		String sql = "SELECT * FROM "+"\"RELATION_DB\" T WHERE " + "T.\"" + RelationDBDao.Properties.Own_id.columnName + "\"=? order by "  + RelationDBDao.Properties.Search_sort.columnName + " desc ";
		Cursor cursor = db.rawQuery(sql, new String[] {ownID});
		RelationDB relationDB = null  ;
		// Each row overwrites relationDB, so the value returned is the last row read. With
		// descending Search_sort, that is the owner's relation with the lowest Search_sort, or
		// null when the owner has no relation. readEntity starts at column 0 because SELECT *
		// gives the DAO's column order.
		while (cursor.moveToNext()) {
			relationDB = relationDBDao.readEntity(cursor, 0);
		}
		
		cursor.close();
		return   relationDB;
	}
	
	
	/**根据通用标签id删除标签
	 * @param context
	 * @param tid
	 */
	public static void delCommonTag(Context context,String tid){
		CommonTagDBDao tagDBDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> tagOperator = new DBOperator<CommonTagDBDao,CommonTagDB>(tagDBDao,BaseApplication.getDaoSession(context));
		// Tag deletion keyed on Tid. Address-book or group rows that point at this tag keep their
		// foreign key.
		tagOperator.deleteItemByTid(CommonTagDBDao.Properties.Tid, tid);
	}
	
	
	/**更新通用标签
	 * @param context
	 * @param commonTagDB
	 */
	public static void updateCommonTag(Context context,CommonTagDB commonTagDB){
		CommonTagDBDao tagDBDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> tagOperator = new DBOperator<CommonTagDBDao,CommonTagDB>(tagDBDao,BaseApplication.getDaoSession(context));
		// Insert-or-update of a tag through DBOperator. The returned id is not used.
		tagOperator.insertOrUpdate(commonTagDB);
	}
	
	/**根据通讯录id删除通讯录列表
	 * @param context
	 * @param addressBookTid
	 */
	public static void delAddressBookListByBookID(Context context,String addressBookTid){
		AddressBookListDBDao addDao = BaseApplication.getDaoSession(context).getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> addressOperator = new DBOperator<AddressBookListDBDao,AddressBookListDB>(addDao,BaseApplication.getDaoSession(context));
		// Removes address-book entries by their own Tid, not by the contact's tid. Contacts are
		// looked up by contact tid in the queryAddreBookListDB methods above.
		addressOperator.deleteItemByTid(AddressBookListDBDao.Properties.Tid, addressBookTid);
	}
	
	
	/** 更新通讯录列表
	 * @param context
	 * @param addressBookListDB
	 */
	public static void updateAddressBookList(Context context ,AddressBookListDB addressBookListDB){
		AddressBookListDBDao addDao = BaseApplication.getDaoSession(context).getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> addressOperator = new DBOperator<AddressBookListDBDao,AddressBookListDB>(addDao,BaseApplication.getDaoSession(context));
		// Insert-or-update of one address-book entry. The search methods only see it while its
		// del_flag is '0'.
		addressOperator.insertOrUpdate(addressBookListDB);
	}
	
	/** 根据addressBookTid查找addressDB
	 * @param context
	 * @param addressBookTid
	 * @return
	 */
	public static AddressBookListDB getAddressBookDBByBookID(Context context,String addressBookTid){
		AddressBookListDBDao addDao = BaseApplication.getDaoSession(context).getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> addressOperator = new DBOperator<AddressBookListDBDao,AddressBookListDB>(addDao,BaseApplication.getDaoSession(context));
		// Lookup by the entry's own Tid through getItemByTid.
		AddressBookListDB addressBookListDB = addressOperator.getItemByTid(addressBookTid);
		return addressBookListDB;
	}
	
	/** 根据条件查找addressDB
	 * @param context
	 * @param cond
	 * @param condMore
	 * @return
	 */
	public static AddressBookListDB getAddressBookDBByField(Context context, WhereCondition cond, WhereCondition... condMore){
		AddressBookListDBDao addDao = BaseApplication.getDaoSession(context).getAddressBookListDBDao();
		DBOperator<AddressBookListDBDao, AddressBookListDB> addressOperator = new DBOperator<AddressBookListDBDao,AddressBookListDB>(addDao,BaseApplication.getDaoSession(context));
		// Free-form variant: cond and condMore are handed unchanged to getItemByField, and at most
		// one entry is returned.
		AddressBookListDB addressBookDB = addressOperator.getItemByField(cond,condMore);
		return addressBookDB;
	}
	
	/**
	 * 获取UserInfoTbList 列表的 某个用户
	 * @param context
	 * @param uid
	 * @return
	 */
	public static UserInfoDB getUserInfoByTid(Context context,String uid){
			UserInfoDBDao msgDao = BaseApplication.getDaoSession(context).getUserInfoDBDao();
			DBOperator<UserInfoDBDao, UserInfoDB> infoOperator = new DBOperator<UserInfoDBDao,UserInfoDB>(msgDao,BaseApplication.getDaoSession(context));
			// Same call as queryUserInfoDB, with the tid passed through as uid.
			UserInfoDB infoDB = infoOperator.getItemByTid(uid);
			return infoDB;
	}

	
	/**
	 * 插入或更新某个用户信息
	 * @param context
	 * @param userInfoDB
	 */
	public static void insertUserInfo(Context context,UserInfoDB userInfoDB){
		UserInfoDBDao msgDao = BaseApplication.getDaoSession(context).getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> infoOperator = new DBOperator<UserInfoDBDao,UserInfoDB>(msgDao,BaseApplication.getDaoSession(context));
		// Despite the insert-only name, the call is insertOrUpdate, like the other update helpers
		// here.
		infoOperator.insertOrUpdate(userInfoDB);
	}
	
	
	/**获取聊天列表
	 * @param context
	 * @param db
	 * @param releationID
	 * @param ownID
	 * @param newTime
	 * @param pageSize
	 * @return
	 */
	public static ArrayList<ChatBean> getChatBeanList(Context context, SQLiteDatabase db, String releationID, String ownID, String newTime ,int pageSize){
		// Fetches one page of older messages through the raw-SQL getMessageDBList and wraps each
		// MessageDB in a new ChatBean, keeping the query's newest-first order. An empty page gives
		// an empty list, never null.
		ArrayList<ChatBean> chatList  = new ArrayList<>();
		ArrayList<MessageDB> messageDBList = getMessageDBList(context, db, releationID, ownID,newTime  , pageSize);
		int dbListSize = messageDBList.size();
		for(int i = 0 ; i < dbListSize; i ++){
			 MessageDB messageDB = messageDBList.get(i);
			 ChatBean chatBean = new ChatBean();
			 chatBean.setMessageDB(messageDB);
			 chatList.add(chatBean);
		}
		
		return chatList;
	}
	/**获取消息表中的消息列表
	 * @param context
	 * @param releationID
	 * @param ownID
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	@Deprecated
	public static ArrayList<MessageDB> getMessageDBList(Context context,String    releationID, String ownID , int pageNo, int pageSize){
		MessageDBDao msgDao = BaseApplication.getDaoSession(context).getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<MessageDBDao,MessageDB>(msgDao,BaseApplication.getDaoSession(context));
		// Page-number variant. getChatBeanList uses the newTime overload below instead.
		ArrayList<MessageDB> messageList = msgOperator.getListByFieldAddPage(pageNo , pageSize , MessageDBDao.Properties.Own_id.eq(ownID), MessageDBDao.Properties.RelationId.eq(releationID));
		return messageList;
	}
	
	/**获取消息
	 * @param context
	 * @param messageTid
	 * @return
	 */
	public static MessageDB getMessageDBByMessageTid(Context context,String    messageTid){
		MessageDBDao msgDao = BaseApplication.getDaoSession(context).getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> msgOperator = new DBOperator<MessageDBDao,MessageDB>(msgDao,BaseApplication.getDaoSession(context));
		// Same result as queryMessageDBByMessageTid, reached through getItemByTid instead of a Tid
		// condition.
		MessageDB messageList = msgOperator.getItemByTid(messageTid);
		return messageList;
	}
	
	/**获取消息表中的消息列表
	 * @param context
	 * @param db
	 * @param releationID
	 * @param ownID
	 * @param newTime
	 * @param pageSize
	 * @return
	 */
	public static ArrayList<MessageDB> getMessageDBList(Context context,SQLiteDatabase db,String    releationID, String ownID  , String newTime , int pageSize){
		MessageDBDao msgDao = BaseApplication.getDaoSession(context).getMessageDBDao();

		// Paging by time, not by offset: each page asks for rows strictly older than newTime,
		// newest first, capped at pageSize, with the offset fixed at 0. For example, with pageSize
		// 20, passing the CreateTime of the oldest message already shown returns the next 20 older
		// ones. rawQuery takes only String arguments, so the limit is passed as
		// String.valueOf(pageSize).
		String sql = "SELECT * FROM "+"\"MESSAGE_DB\" T WHERE " + "T.\"" +MessageDBDao.Properties.Own_id.columnName + "\"=? AND T.\"" +MessageDBDao.Properties.RelationId.columnName +"\"=? AND " +
				       MessageDBDao.Properties.CreateTime.columnName+" < ?" +" order by " + MessageDBDao.Properties.CreateTime.columnName + " desc limit ? offset 0";
		Cursor cursor = db.rawQuery(sql, new String[] {ownID, releationID,newTime , String.valueOf(pageSize)});
		ArrayList<MessageDB> messageList  = new ArrayList<MessageDB>();
		// readEntity from column 0 relies on SELECT * returning MESSAGE_DB columns in the DAO's
		// order.
		while (cursor.moveToNext()) {
			MessageDB infoDB = msgDao.readEntity(cursor, 0);
			messageList.add(infoDB);
		}
		
		cursor.close();
		return messageList;
	}
	
	
	/**获取某人某个关系下的未读消息数量
	 * @param context
	 * @param db
	 * @param ownID
	 * @param relationID
	 * @return
	 */
	public static int getUnReadMessageCountByRelationID(Context context , SQLiteDatabase db,String ownID, String relationID){
		// count(*) without GROUP BY returns exactly one row, so the loop below runs once and its
		// value replaces this initial 0.
		int number = 0 ; 
		// This counts rows with STATE=1 for the owner that match the given relation, in either
		// sender/receiver direction.
		String sql = "select count(*) from MESSAGE_DB tno, "
							+ "  RELATION_DB tre where ("
							+ "(tno."
							+ MessageDBDao.Properties.BindSender.columnName
							+ "=tre."
							+ RelationDBDao.Properties.BindSender.columnName
							+ " and tno."
							+ MessageDBDao.Properties.BindReciver.columnName
							+ "=tre."
							+ RelationDBDao.Properties.BindReciver.columnName
							+ ")"
							+ " or (tno."
							+ MessageDBDao.Properties.BindSender.columnName
							+ "=tre."
							+ RelationDBDao.Properties.BindReciver.columnName
							+ " and tno."
							+ MessageDBDao.Properties.BindReciver.columnName
							+ "=tre."
							+ RelationDBDao.Properties.BindSender.columnName
							+ ")) and tno."
							+ MessageDBDao.Properties.State.columnName
							+ "=1 and tno."
							+ MessageDBDao.Properties.Own_id.columnName
							+ "= ? and tre."
							+ RelationDBDao.Properties.Id.columnName
							+ "= ?";
	
		// Arguments bind in order: ownID goes to tno.OWN_ID and relationID goes to tre.ID.
		Cursor cursor = db.rawQuery(sql, new String[] {ownID, relationID});
		while (cursor.moveToNext()) {
			Integer num = cursor.isNull(0) ? null: cursor.getInt(0);
			number = num;
		}
		
		cursor.close();
		return number;
	}
	
	/**获取消息列表
	 * @param context
	 * @param db
	 * @param ownID
	 * @return
	 */
	public static ArrayList<MessageBean> getMessageList(Context context,SQLiteDatabase db,String ownID){
	
		// Lists only the owner's relations with DEL_FLAG '0', sorted by SEARCH_SORT first and
		// UPDATE_TIME second, both descending. insertRelationMessage resets Search_sort to 0 on
		// every message, so a relation given a higher value elsewhere stays above relations that
		// are merely active.
		String sql="select * from RELATION_DB where OWN_ID= ? and DEL_FLAG = '0' order by SEARCH_SORT desc, UPDATE_TIME desc";
		
		RelationDBDao relationDBDao = BaseApplication.getDaoSession(context).getRelationDBDao();
	
		// These operators are built once, before both loops, and reused for every relation instead
		// of being recreated per row.
		UserInfoDBDao userInfoDBDao =	BaseApplication.getDaoSession(context).getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> userOperator = new DBOperator<UserInfoDBDao,UserInfoDB>(userInfoDBDao,BaseApplication.getDaoSession(context));
	
		UserGroupDBDao userGroupDBDao = BaseApplication.getDaoSession(context).getUserGroupDBDao();
		DBOperator<UserGroupDBDao, UserGroupDB> dbOperator = new DBOperator<UserGroupDBDao,UserGroupDB>(userGroupDBDao,BaseApplication.getDaoSession(context));
	
		UserGroupMemberDBDao userGroupMemberDBDao = BaseApplication.getDaoSession(context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> memberDbOperator = new DBOperator<UserGroupMemberDBDao,UserGroupMemberDB>(userGroupMemberDBDao,BaseApplication.getDaoSession(context));
	
		CommonTagDBDao tagDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> tagOperator = new DBOperator<CommonTagDBDao,CommonTagDB>(tagDao,BaseApplication.getDaoSession(context));
		
		Cursor  cursor= db.rawQuery(sql, new String[] {ownID});
		ArrayList<MessageBean> messageList = new ArrayList<>();
        Field[] fields = RelationDBDao.Properties.class.getFields();
        if (fields != null) {
           int length = fields.length;
        }
		while (cursor.moveToNext()){
			MessageBean messageBean = new MessageBean();
			// Entity is read from column 0 of SELECT *, which is the DAO's own column order.
			RelationDB infoDB = relationDBDao.readEntity(cursor, 0);
			// 跳过没有类型或没有最后一条消息的关系
			String  type = infoDB.getType();
			String lastMessageTid =  infoDB.getFk_last_message_tid();
			if(StringUtils.isEmpty(type)||StringUtils.isEmpty(lastMessageTid)){
				continue;
			}
			messageBean.setRelationDB(infoDB);
		
			// The last message is found by the Tid that insertRelationMessage copies into
			// Fk_last_message_tid. If that message is missing, the relation is still listed, only
			// without a last message.
			MessageDB lastMessageDB  = queryMessageDBByMessageTid(context, lastMessageTid);
			if(lastMessageDB!=null){
				messageBean.setLastMessageDB(lastMessageDB);
			}
			messageList.add(messageBean);
		}
	
		// The relation cursor is fully read and closed before the second pass, so the per-relation
		// lookups below run with no outer cursor still open.
		cursor.close();
		//查询成员
		int messageSize = messageList.size();
		
		// The second pass fills each bean according to the relation's Module: "200" gets the other
		// participant, "800" gets the group with its members and tag, and "900", "1000", "1100",
		// "1200" and "1300" get a placeholder member. Any other module gets no members but still
		// gets an unread count.
		for(int i = 0 ; i < messageSize ; i ++){
			MessageBean item = messageList.get(i);
			if(item == null){
				continue;
			}
			RelationDB relationDB = item.getRelationDB();
			if(relationDB == null){
				continue;
			}
			long relationID = relationDB.getId();
			String module  =relationDB.getModule();
			
			if("200".equals(module)){
			//聊天
				String anotherUserId = "";
				String bindReciver   =  relationDB.getBindReciver();
				String bindSender    =  relationDB.getBindSender();
				// The other participant is whichever side is not ownID. For example, sender O and
				// receiver P with ownID O gives P. If neither side equals ownID, anotherUserId
				// stays empty.
				if(bindReciver.equals(ownID)){
					anotherUserId = bindSender;
				}else if(bindSender.equals(ownID)){
					anotherUserId = bindReciver;
				}
				// When the user is found, it is stored both as the bean's UserInfoDB and as the
				// only entry of its member list, so code reading either field gets the same
				// object.
				UserInfoDB userInfoDB = userOperator.getItemByField(UserInfoDBDao.Properties.Tid.eq(anotherUserId));
				if(userInfoDB != null){
					ArrayList<GroupMemberBean>  groupMemberList = new ArrayList<>();
					GroupMemberBean groupMemberBean = new GroupMemberBean();
					groupMemberBean.setUserInfoDB(userInfoDB);
					groupMemberList.add(groupMemberBean);
					messageList.get(i).setGroupMemberList(groupMemberList);
					messageList.get(i).setUserInfoDB(userInfoDB);
				}
			}else if("800".equals(module)){
				//讨论组
				String  groupID  = relationDB.getBindReciver();
				//bindSender的userId,
				String userID  =  relationDB.getBindSender();
				// The group is looked up by the receiver-side id, which for module "800" holds the
				// group tid.
				UserGroupDB userGroupDB = dbOperator.getItemByField(UserGroupDBDao.Properties.Tid.eq(groupID));
				if(userGroupDB != null){
					String groupTid = userGroupDB.getTid();
					if(!StringUtils.isEmpty(groupTid)){
						// Only members with Del_flag "0" are loaded, and unlike
						// queryUserGroupMemberDB no Own_id condition applies.
						ArrayList<UserGroupMemberDB> groupMemberDBList = memberDbOperator.getListByField(UserGroupMemberDBDao.Properties.Group_id.eq(groupTid),
								UserGroupMemberDBDao.Properties.Del_flag.eq("0"));
						
						if(groupMemberDBList != null){
							ArrayList<GroupMemberBean> groupMemberList = new ArrayList<>();
							int memberSize = groupMemberDBList.size();
							// A null member still adds an empty GroupMemberBean, so the bean list
							// has exactly as many entries as the member query returned.
							for(int j = 0 ; j < memberSize ; j ++){
								GroupMemberBean memberBean = new GroupMemberBean();
								UserGroupMemberDB memberDB = groupMemberDBList.get(j);
								if(memberDB != null){
									memberBean.setGroupMemberBean(memberDB);

									// 查询用户信息UserInfoDB
									UserInfoDB userInfoDB = userOperator.getItemByField(UserInfoDBDao.Properties.Tid.eq(memberDB.getUser_id()),UserInfoDBDao.Properties.Del_flag.eq(0));
									if(userInfoDB != null){
										memberBean.setUserInfoDB(userInfoDB);
									}
								}
								groupMemberList.add(memberBean);
							}
							messageList.get(i).setGroupMemberList(groupMemberList);
						}
						// The group's tag is fetched by Fk_user_group_tag_tid and attached only if
						// it exists with Del_flag 0. setUserGroupDB below runs even when the group
						// tid is empty, in which case the bean has the group but no members or
						// tag.
						CommonTagDB tagDB = tagOperator.getItemByField(CommonTagDBDao.Properties.Tid.eq(userGroupDB.getFk_user_group_tag_tid()),CommonTagDBDao.Properties.Del_flag.eq(0));
						if(tagDB != null){
							messageList.get(i).setCommonTagDB(tagDB);
						}
					}
					messageList.get(i).setUserGroupDB(userGroupDB);
				}
				
			
			}
			else if("900".equals(module) ){
				//系统消息
				ArrayList<GroupMemberBean>  groupMemberList = new ArrayList<>();
				// Placeholder member: one GroupMemberBean wrapping an empty UserInfoDB, so the
				// member list has size 1 even though no real participant is looked up.
				GroupMemberBean groupMemberBean = new GroupMemberBean();
				UserInfoDB userInfoDB = new UserInfoDB();
				groupMemberBean.setUserInfoDB(userInfoDB);
				groupMemberList.add(groupMemberBean);
				messageList.get(i).setGroupMemberList(groupMemberList);
			}
			else if("1000".equals(module)||"1100".equals(module) ||"1200".equals(module)||"1300".equals(module) ||"900".equals(module)){
				// Same one-element placeholder list as the branch above, built for the numbered
				// modules in this condition.
				ArrayList<GroupMemberBean>  groupMemberList = new ArrayList<>();
				GroupMemberBean groupMemberBean = new GroupMemberBean();
				UserInfoDB userInfoDB = new UserInfoDB();
				groupMemberBean.setUserInfoDB(userInfoDB);
				groupMemberList.add(groupMemberBean);
				messageList.get(i).setGroupMemberList(groupMemberList);
			
			}

			//未读数量设置
			String sqlCount = "select count(*) noReadCount from MESSAGE_DB tno "
					+ " where RELATION_ID=? " + "and tno.STATE=1 and tno.OWN_ID= ? and tno.BIND_SENDER!=?  and tno.MODULE=?";
			// relationID is the numeric primary key turned into text, the same form
			// insertRelationMessage stores in MESSAGE_DB.RELATION_ID.
			Cursor cursorCount = db.rawQuery(sqlCount, new String[] {String.valueOf(relationID), ownID, ownID, module
							});
			// 查询并赋值
			while (cursorCount.moveToNext()) {
				relationDB.setNoReadCount(String.valueOf(cursorCount.getInt(0)));
			}
			cursorCount.close();
		}

		return messageList;
	}

	/***获取讨论组的消息列表
	 * @param context
	 * @param db
	 * @param groupID
	 * @param ownerID
	 * @return
	 */
	public static  RelationDB getTalkGroupRelationDB (Context context,SQLiteDatabase db,String groupID,String ownerID){
		if(!StringUtils.isEmpty(groupID)){
		
			RelationDBDao dbDao = BaseApplication.getDaoSession(context)
					.getRelationDBDao(); 
			RelationDB db1 = null;
				// Finds the owner's relation whose receiver column holds the group id. This is how
				// module "800" rows store their group.
				String sql = "select tabl.* from RELATION_DB tabl where "
						+ RelationDBDao.Properties.BindReciver.columnName
						+ "=?"
						+ " and " + RelationDBDao.Properties.Own_id.columnName + "=?";
				Cursor cursor = db.rawQuery(sql, new String[] {groupID, String.valueOf(ownerID)});
				// If several rows match, the last one read wins. No match leaves db1 null and
				// returns null, which is also the result for an empty groupID, where no query
				// runs.
				while (cursor.moveToNext()) {
					db1 = dbDao.readEntity(cursor, 0);
				}
				cursor.close();
				if (db1 != null) {
					return db1;
				}
			
		}
		return null;
	}
	
	/**根据模块获取消息关系
	 * @param context
	 * @param model
	 * @param ownerID
	 * @return
	 */
	public static  RelationDB getRelationDBByModel (Context context,String model,String ownerID){
		if(!StringUtils.isEmpty(model)){
			
			RelationDBDao dbDao = BaseApplication.getDaoSession(context)
					.getRelationDBDao(); 
			DBOperator<RelationDBDao, RelationDB> modelOp = new DBOperator<RelationDBDao, RelationDB>(dbDao, BaseApplication.getDaoSession(context));
			// insertRelationMessage uses this for modules "1000", "900", "1100" and "1300", so
			// once such a relation exists, messages of that module from any sender attach to it.
			RelationDB itemByField = modelOp.getItemByField(RelationDBDao.Properties.Module.eq(model),
					RelationDBDao.Properties.Own_id.eq(ownerID));
			
			if (itemByField != null) {
				return itemByField;
			}
		}
		return null;
	}
	
	/**
	 * 获取两个用户之间的消息关系
	 * @param context
	 * @param db
	 * @param bindReciver
	 * @param bindSend
	 * @param ownerID
	 * @param notInString 为空时不按模块过滤
	 * @return
	 */
	public static  RelationDB getRelationDB (Context context,SQLiteDatabase db,String bindReciver,String bindSend,String ownerID,String notInString){
		// Both ids must be non-empty, otherwise null is returned without a query.
		if(!StringUtils.isEmpty(bindReciver) && !StringUtils.isEmpty(bindSend) ){
		
			RelationDBDao dbDao = BaseApplication.getDaoSession(context)
					.getRelationDBDao(); 
			RelationDB db1 = null;
				// The two bracketed pairs match the conversation in either direction: receiver R
				// with sender S, or receiver S with sender R. Arguments are added below in the
				// order R, S, S, R, owner, so each ? lines up with its column.
				String sql = "select tabl.* from RELATION_DB tabl where (("
						+ RelationDBDao.Properties.BindReciver.columnName
						+ "=?"
						+ " and " + RelationDBDao.Properties.BindSender.columnName + "=?" + ")"
						+ " or (" + RelationDBDao.Properties.BindReciver.columnName + "=?"
						+ " and " + RelationDBDao.Properties.BindSender.columnName + "=?" + ")) and "
						+ RelationDBDao.Properties.Own_id.columnName + "=?";
				ArrayList<String> args = new ArrayList<String>();
				args.add(bindReciver);
				args.add(bindSend);
				args.add(bindSend);
				args.add(bindReciver);
				args.add(String.valueOf(ownerID));
				// Turns a comma-separated list into bind arguments for an IN clause: each part is
				// trimmed and one pair of surrounding single quotes is removed. For example,
				// "'200', '800'" becomes the arguments "200" and "800" plus " and MODULE in
				// (?,?)", and a plain "200" becomes one placeholder.
				if(!StringUtils.isEmpty(notInString)){
					StringBuilder placeholders = new StringBuilder();
					for (String part : notInString.split(",")) {
						String value = part.trim();
						if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
							value = value.substring(1, value.length() - 1);
						}
						if (placeholders.length() > 0) {
							placeholders.append(",");
						}
						placeholders.append("?");
						args.add(value);
					}
					sql +=  " and "+ RelationDBDao.Properties.Module.columnName + " in ("+placeholders+")";				
				}
				// The module arguments were appended after the owner id, matching the position of
				// their placeholders at the end of the SQL.
				Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
				// 查询并赋值
				while (cursor.moveToNext()) {
					// Last matching row wins, as in getTalkGroupRelationDB.
					db1 = dbDao.readEntity(cursor, 0);
				}
				cursor.close();
				if (db1 != null) {
					return db1;
				}
			
		}
		return null;
	}
	/**
	 * 保存消息，并新建或更新对应的消息关系
	 * @param context
	 * @param messageDB
	 * @return 保存后的消息关系，保存失败时为null
	 */
	public static RelationDB insertRelationMessage(Context context,MessageDB messageDB) {
		RelationDB relationDB =null;
		// A null message returns null before any DAO is opened.
		if (messageDB == null ) {
			return relationDB;

		}

		RelationDBDao dbDao = BaseApplication.getDaoSession(context)
				.getRelationDBDao(); 
		DBOperator<RelationDBDao, RelationDB> dbOperator = new DBOperator<RelationDBDao, RelationDB>(dbDao, BaseApplication.getDaoSession(context));
		
		String bindReciver = messageDB.getBindReciver();
		String bindSend = messageDB.getBindSender();
		// A new RelationDB is always built. An existing relation contributes only its id, and
		// every other field is set from the message.
		relationDB = new RelationDB();
		// 查询消息关系
		RelationDB relationDBExit = null;
		String module = messageDB.getModule();
		// Chooses how the existing relation is found: "800" by the group id in bindReciver;
		// "1000", "900", "1100" and "1300" by module and owner alone; any other module by the
		// sender/receiver pair. module must be non-null here because equals is called on it.
		if (module.equals("800")) {
			relationDBExit = getTalkGroupRelationDB(context,
					BaseApplication.getSQLDatebase(context), bindReciver, messageDB.getOwn_id());
		}
		else if(module.equals("1000")){
			relationDBExit = getRelationDBByModel(context,
					"1000", messageDB.getOwn_id());
		}
		else if(module.equals("900")){
			relationDBExit = getRelationDBByModel(context,
					"900", messageDB.getOwn_id());
		}
		else if(module.equals("1100")){
			relationDBExit = getRelationDBByModel(context,
					"1100", messageDB.getOwn_id());
		}
		else if(module.equals("1300")){
			relationDBExit = getRelationDBByModel(context,
					"1300", messageDB.getOwn_id());
		}
		else{
			// Passing the module as the list limits the pair lookup to relations of that same
			// module, so the same two users keep a separate relation per module.
			String notInString =  module;
			relationDBExit = getRelationDB(context,
					BaseApplication.getSQLDatebase(context), bindReciver, bindSend,
					messageDB.getOwn_id(),notInString);
		}

		if (relationDBExit != null) {
			// Carrying over the existing id is the only link to the existing row. When no relation
			// was found, the id is left unset for insertOrUpdate.
			relationDB.setId(relationDBExit.getId());
		}
		relationDB.setBindReciver(messageDB.getBindReciver());
		relationDB.setBindSender(messageDB.getBindSender());
		relationDB.setContent(messageDB.getContent());
		relationDB.setCreateTime(messageDB.getCreateTime());
		relationDB.setOwn_id(messageDB.getOwn_id());
		relationDB.setModule(messageDB.getModule());
		relationDB.setFk_last_message_tid(messageDB.getTid());
		relationDB.setType(messageDB.getType());
		// UpdateTime takes the message's CreateTime, so getMessageList's secondary sort follows
		// the time of the latest message. Search_sort is reset to 0 for every new message.
		relationDB.setUpdateTime(messageDB.getCreateTime());
		relationDB.setDel_flag("0");
		relationDB.setSearch_sort(0);
		
		// The first write gives the relation an id, which the message needs as its RelationId. A
		// result of -1 is treated as failure and skips saving the message.
		long id = dbOperator.insertOrUpdate(relationDB);
		relationDB.setId(id);
		// 存储消息
	
		if (id != -1) {
			messageDB.setRelationId(String.valueOf(id));
			messageDB.setDel_flag( "0");
			// From here on, id holds the message write's result, so the check below tests whether
			// the message was saved, not the relation.
			id = insertMessage(context, messageDB);
			relationDB.setFk_last_message_tid(messageDB.getTid());
		}

		// The relation is written a second time only after the message is stored. If the message
		// write returned -1, the method returns null, although the first relation write has
		// already taken place.
		if (id != -1) {
			// 更新关系表
			dbOperator.insertOrUpdate(relationDB);
		} else {
			// 如果未存储成功，则不更新关联表
			relationDB = null;
		}
		return relationDB;
	}

	/**
	 * 插入消息列表
	 * @param context
	 * @param relationDB
	 * @return
	 */
	public static long insertRelation(Context context,RelationDB relationDB){
		RelationDBDao dbDao = BaseApplication.getDaoSession(context).getRelationDBDao(); 
		DBOperator<RelationDBDao, RelationDB> dbOperator = new DBOperator<>(dbDao, BaseApplication.getDaoSession(context));
		// Plain insert-or-update of a relation, with no message involved. Returns the id from
		// DBOperator.
		return dbOperator.insertOrUpdate(relationDB);
	}
	
	/**
	 * Sets Del_flag "0" before saving, so a message saved through here is always marked as not
	 * deleted. insertRelationMessage sets the same flag before calling, so on that path the value
	 * is written twice.
	 */
	private static long insertMessage(Context context, MessageDB messageDB) {
		messageDB.setDel_flag("0");
		MessageDBDao dbDao = BaseApplication.getDaoSession(context).getMessageDBDao();
		DBOperator<MessageDBDao, MessageDB> dbOperator = new DBOperator<>(dbDao, BaseApplication.getDaoSession(context));
		return dbOperator.insertOrUpdate(messageDB);
	}

	
	/**
	 * Instance method. Finds the DOCTOR_CALL tag whose Parent_tid is the given doctor-title id.
	 */
	public CommonTagDB queryDoctorCallByDoctorTitile(Context context,String doctorTitleParentID) {
		CommonTagDBDao dbDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> dbOperator = new DBOperator<CommonTagDBDao,CommonTagDB>(dbDao,BaseApplication.getDaoSession(context));
		CommonTagDB commonTagDB = dbOperator.getItemByField(CommonTagDBDao.Properties.Type_code.eq("DOCTOR_CALL"),CommonTagDBDao.Properties.Parent_tid.eq(doctorTitleParentID));
		return commonTagDB;
	}
	
	/**
	 * Instance wrapper over the static queryCommonTagListByType for type code DOCTOR_TITLE, which
	 * returns the tags in ascending Search_sort order.
	 */
	public ArrayList<CommonTagDB> queryDoctorTitle(Context context){
		return queryCommonTagListByType(context, "DOCTOR_TITLE");
	}

	/**
	 * Same tid lookup as queryCommonDBByTid. Any CommonTagDB with that tid is returned, whatever
	 * its Type_code.
	 */
	public static  CommonTagDB queryDoctorTitleByTid(Context context,String tid){
		CommonTagDBDao dbDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> dbOperator = new DBOperator<CommonTagDBDao,CommonTagDB>(dbDao,BaseApplication.getDaoSession(context));
		CommonTagDB commonTagDB = dbOperator.getItemByTid(tid);
		return commonTagDB;
	}
	
	/**根据表的tid查询对应的表
	 * @param context
	 * @param tid
	 * @return
	 */
	public static  CommonTagDB queryCommonDBByTid(Context context,String tid){
		CommonTagDBDao dbDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> dbOperator = new DBOperator<CommonTagDBDao,CommonTagDB>(dbDao,BaseApplication.getDaoSession(context));
		// Generic tid lookup in COMMON_TAG_DB, with no filter on Type_code or Del_flag.
		CommonTagDB commonTagDB = dbOperator.getItemByTid(tid);
		return commonTagDB;
	}

	/**根据科室表的tid查询对应的表
	 * @param context
	 * @param tid
	 * @return
	 */
	public static  DeptDB queryDeptDBByTid(Context context,String tid){
		DeptDBDao dbDao = BaseApplication.getDaoSession(context).getDeptDBDao();
		DBOperator<DeptDBDao, DeptDB> dbOperator = new DBOperator<DeptDBDao,DeptDB>(dbDao,BaseApplication.getDaoSession(context));
		// Department lookup by tid through getItemByTid.
		DeptDB deptDB = dbOperator.getItemByTid(tid);
		return deptDB;
	}
	
	
	/**根据表条件查询对应的表
	 * @param context
	 * @param cond
	 * @param condMore
	 * @return
	 */
	public static  StatusDB queryStausByField(Context context,WhereCondition cond, WhereCondition... condMore){
		
		StatusDBDao dbDao = BaseApplication.getDaoSession(context).getStatusDBDao();
		DBOperator<StatusDBDao, StatusDB> dbOperator = new DBOperator<StatusDBDao,StatusDB>(dbDao,BaseApplication.getDaoSession(context));
		// Free-form StatusDB lookup. queryStatusDBByType is the single-condition shortcut on Type.
		StatusDB itemByField = dbOperator.getItemByField(cond,condMore);
		return itemByField;
	}
	
	/**根据类型查出通用表列表
	 * @param context
	 * @param codeType
	 * @return
	 */
	public static  ArrayList<CommonTagDB> queryCommonTagListByType(Context context,String codeType){
		CommonTagDBDao dbDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> dbOperator = new DBOperator<CommonTagDBDao,CommonTagDB>(dbDao,BaseApplication.getDaoSession(context));
		// Ascending by Search_sort, unlike the patient-group queries below, which sort search_sort
		// descending.
		ArrayList<CommonTagDB> desineList = dbOperator.getListByFieldOrderByPropertyAsc(CommonTagDBDao.Properties.Search_sort, CommonTagDBDao.Properties.Type_code.eq(codeType));
		return desineList;
	}
	/**搜索相似患者
	 * @param context
	 * @param db
	 * @param ownerID
	 * @param searchContent
	 * @return
	 */
	public static SearchContactBean queryLikePatientList(Context context,SQLiteDatabase db,String ownerID,String searchContent){
		SearchContactBean searchBean = new SearchContactBean();

		// Column index of address_book_tid: the SQL selects tui.* and then tab.tid. With N public
		// fields in UserInfoDBDao.Properties, one per column, tui.* fills columns 0 to N-1 and
		// address_book_tid sits at N; for example, 26 properties put it at index 26. 26 is also
		// the starting value.
		int propertieSize = 26;
		Field[] fields = UserInfoDBDao.Properties.class.getFields();
		if (fields != null) {
			propertieSize = fields.length;
		}

		// Matches contact_type 1 entries in this owner's undeleted address book whose display
		// name, nickname or gender contains the text. '%' || ? || '%' builds the LIKE pattern
		// inside SQL, so the text is bound rather than pasted, though % and _ in it still act as
		// wildcards.
		String sql = "select tui.* ,tab.tid address_book_tid  from ADDRESS_BOOK_LIST_DB tab ,user_info_db tui where tab.contact_type=1 and tab.fk_contact_tid=tui.tid and tab.own_id=?"
				+ " and tab.del_flag='0'"+" and (tui.display_name like '%' || ? || '%'"
				+ "  or tui.nickname like '%' || ? || '%' "
				+ " or tui.gender like '%' || ? || '%' )";
		// 参数取性别关键字转换之前的搜索内容
		String[] args = new String[] {String.valueOf(ownerID), searchContent, searchContent, searchContent};
		// The mapped value is used only by the disease query below, because args was already built
		// above from the raw text.
		if(searchContent.equals("男")){
			searchContent = String.valueOf(1);
		}else if(searchContent.equals("女")){
			searchContent = String.valueOf(0);
		}

		// Search type 1 marks patient results. The doctor and talk-group searches set 2 and 3.
		searchBean.setSearchType(1);
		
		ArrayList<PatientInfoBean> patientList = new ArrayList<>();
		UserInfoDBDao userInfoDBDao =	BaseApplication.getDaoSession(context).getUserInfoDBDao();
		Cursor cursor = db.rawQuery(sql, args);
		// 查询并赋值
		while (cursor.moveToNext()) {
			PatientInfoBean patientInfoBean = new PatientInfoBean();
			UserInfoDB userInfoDB = userInfoDBDao.readEntity(cursor, 0);
			patientInfoBean.setUserInfoDB(userInfoDB);
			// A NULL address_book_tid column becomes an empty string.
			patientInfoBean.setAddress_book_tid(cursor.isNull(propertieSize)?"":cursor.getString(propertieSize));
			patientList.add(patientInfoBean);
		}
		cursor.close();
		//疾病搜索
		String illSql = "select tui.* ,tab.tid address_book_tid from ADDRESS_BOOK_LIST_DB tab ,user_info_db tui, patient_ill_db tpi where tab.contact_type=1 and tab.fk_contact_tid=tui.tid and tab.own_id=?"
				+ " and tab.del_flag='0'"+" and tpi.fk_patient_tid=tui.tid" +" and tpi.ill_name like '%' || ? || '%' ";
		// The second pass finds patients by disease name in PATIENT_ILL_DB. Its hits are appended
		// after the first pass, so a patient matching both passes, or having several matching
		// illness rows, appears more than once.
		Cursor cursorIll = db.rawQuery(illSql, new String[] {String.valueOf(ownerID), searchContent});
		// 查询并赋值
		while (cursorIll.moveToNext()) {
			PatientInfoBean patientInfoBean = new PatientInfoBean();
			UserInfoDB userInfoDB = userInfoDBDao.readEntity(cursorIll, 0);
			patientInfoBean.setUserInfoDB(userInfoDB);
			patientInfoBean.setAddress_book_tid(cursorIll.isNull(propertieSize)?"":cursorIll.getString(propertieSize));
			patientList.add(patientInfoBean);
		}
		cursorIll.close();

		
		// Returns null rather than an empty bean when nothing matched, so callers must check for
		// null. The doctor and talk-group searches follow the same rule.
		if(patientList.size()>0){
			searchBean.setPatientGroupList(patientList);
		}else{
			searchBean = null;
		}
		
		
		return searchBean;
	}
	
	
	/**
	 * Doctor search: contact_type '0' entries in this owner's undeleted address book whose display
	 * name contains the text. address_book_tid uses the same column-index rule as the patient
	 * search, and no match returns null.
	 */
	public static SearchContactBean queryLikeDoctorList(Context context,SQLiteDatabase db,String ownerID,String searchContent){
		SearchContactBean searchBean = new SearchContactBean();

		int propertieSize = 26;
		Field[] fields = UserInfoDBDao.Properties.class.getFields();
		if (fields != null) {
			propertieSize = fields.length;
		}
		
		String sql = "select tui.* ,tabl.tid address_book_tid  from ADDRESS_BOOK_LIST_DB tabl,user_info_db tui where contact_type='0' and tui.tid=tabl.fk_contact_tid"
				+ " and tabl.del_flag='0'"
				+ " and tabl.own_id=?"
				+ " and tui.display_name like '%' || ? || '%' ";

		searchBean.setSearchType(2);
		
		ArrayList<DoctorBean> doctorList = new ArrayList<>();
		UserInfoDBDao userInfoDBDao =	BaseApplication.getDaoSession(context).getUserInfoDBDao();
		// String.valueOf leaves a non-null String unchanged, so both arguments are the caller's
		// text.
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(ownerID), String.valueOf(searchContent)});
		// 查询并赋值
		while (cursor.moveToNext()) {
			DoctorBean doctorBean = new DoctorBean();
			UserInfoDB userInfoDB = userInfoDBDao.readEntity(cursor, 0);
			doctorBean.setUserInfoDB(userInfoDB);
			doctorBean.setAddress_book_tid(cursor.isNull(propertieSize)?"":cursor.getString(propertieSize));
			doctorList.add(doctorBean);
		}
		cursor.close();
		if(doctorList.size()>0){
			searchBean.setDoctorList(doctorList);
		}else{
			searchBean = null;
		}
		
		return searchBean;
	}

	
	/**
	 * Searches talk groups linked from the owner's address book by a substring of group_name or
	 * Group_no. For each hit, it loads members with Del_flag "0", their user rows and the group's
	 * tag. Search type 3 marks the result, which is null when no group matched.
	 */
	public static SearchContactBean  queryLikeTalkGroupList(Context context, SQLiteDatabase db,String ownerID,String searchContent){
		SearchContactBean searchBean = new SearchContactBean();
		// Contact type is not filtered, so a group qualifies whenever an undeleted address-book
		// row of this owner points at its tid.
		String sql ="select tug.* from USER_GROUP_DB tug ,ADDRESS_BOOK_LIST_DB tabl where tabl."+AddressBookListDBDao.Properties.Del_flag.columnName+"=0 "
						+ "and tabl."+AddressBookListDBDao.Properties.Fk_contact_tid.columnName+"=tug."+UserGroupDBDao.Properties.Tid.columnName
						+" and tabl."+AddressBookListDBDao.Properties.Own_id.columnName+" = ?"
						+" and (group_name like '%' || ? || '%' or tug."+UserGroupDBDao.Properties.Group_no.columnName+" like '%' || ? || '%')";
		searchBean.setSearchType(3);
		ArrayList<TalkGroupBean> talkGroupList = new ArrayList<>();
		UserGroupMemberDBDao memberDBDao =	BaseApplication.getDaoSession(context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> memberOperator = new DBOperator<UserGroupMemberDBDao,UserGroupMemberDB>(memberDBDao,BaseApplication.getDaoSession(context));
		UserInfoDBDao userInfoDBDao =	BaseApplication.getDaoSession(context).getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> userOperator = new DBOperator<UserInfoDBDao,UserInfoDB>(userInfoDBDao,BaseApplication.getDaoSession(context));
		CommonTagDBDao tagDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> tagOperator = new DBOperator<CommonTagDBDao,CommonTagDB>(tagDao,BaseApplication.getDaoSession(context));
		UserGroupDBDao userGroupDao =	BaseApplication.getDaoSession(context).getUserGroupDBDao();
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(ownerID), String.valueOf(searchContent), String.valueOf(searchContent)});
		ArrayList<UserGroupDB>  groupDBList = new ArrayList<>();
		while (cursor.moveToNext()) {
			UserGroupDB userGroupDB = userGroupDao.readEntity(cursor, 0);
			groupDBList.add(userGroupDB);
		}
		cursor.close();
		if(groupDBList!= null){
			int size = groupDBList.size();
			for(int i = 0 ; i < size ; i ++){
				TalkGroupBean groupBean = new TalkGroupBean();
				UserGroupDB groupDB = groupDBList.get(i);
				groupBean.setUserGroupDB(groupDB);
				
				// Each group costs one member query, one user lookup per member and one tag query.
				// A group with M members therefore needs M+2 queries beyond the search itself.
				ArrayList<UserGroupMemberDB> groupMemberDBList = memberOperator.getListByField(UserGroupMemberDBDao.Properties.Group_id.eq(groupDB.getTid()),UserGroupMemberDBDao.Properties.Del_flag.eq("0"));
				if(groupMemberDBList != null){
					ArrayList<GroupMemberBean> groupMemberList = new ArrayList<>();
					int memberSize = groupMemberDBList.size();
					for(int j = 0 ; j < memberSize ; j ++){
						GroupMemberBean memberBean = new GroupMemberBean();
						UserGroupMemberDB memberDB = groupMemberDBList.get(j);
						// A null member still adds an empty GroupMemberBean, so the bean list
						// keeps one entry per member row.
						if(memberDB!= null){
							memberBean.setGroupMemberBean(memberDB);
							
							UserInfoDB userInfoDB = userOperator.getItemByField(UserInfoDBDao.Properties.Tid.eq(memberDB.getUser_id()),UserInfoDBDao.Properties.Del_flag.eq(0));
							if(userInfoDB != null){
								memberBean.setUserInfoDB(userInfoDB);
							}
						}
						
						groupMemberList.add(memberBean);
					}
					groupBean.setGroupMemberList(groupMemberList);
				}
				// The tag is attached only when a tag with Del_flag 0 exists for the group's
				// Fk_user_group_tag_tid.
				CommonTagDB tagDB = tagOperator.getItemByField(CommonTagDBDao.Properties.Tid.eq(groupDB.getFk_user_group_tag_tid()),CommonTagDBDao.Properties.Del_flag.eq(0));
				if(tagDB != null){
					groupBean.setCommonTagDB(tagDB);
				}
				talkGroupList.add(groupBean);
				
			}
		}
		
		
		
		if(talkGroupList.size()>0){
			searchBean.setTalkGroupList(talkGroupList);
		}else{
			searchBean = null;
		}
		
		return searchBean;
	}
	
	
	/**
	 * Loads one talk group, but only if the owner's undeleted address book links to it; otherwise
	 * the result is null. Only the first matching row is used, and members, user rows and tag are
	 * attached as in queryLikeTalkGroupList.
	 */
	public static TalkGroupBean queryTalkGroupByGroupID(Context context, SQLiteDatabase db, String ownerID ,String groupID){
		TalkGroupBean groupBean = null ;
		UserGroupDBDao dbDao = BaseApplication.getDaoSession(context).getUserGroupDBDao();
		UserGroupMemberDBDao memberDBDao =	BaseApplication.getDaoSession(context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> memberOperator = new DBOperator<UserGroupMemberDBDao,UserGroupMemberDB>(memberDBDao,BaseApplication.getDaoSession(context));
		UserInfoDBDao userInfoDBDao =	BaseApplication.getDaoSession(context).getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> userOperator = new DBOperator<UserInfoDBDao,UserInfoDB>(userInfoDBDao,BaseApplication.getDaoSession(context));
		CommonTagDBDao tagDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> tagOperator = new DBOperator<CommonTagDBDao,CommonTagDB>(tagDao,BaseApplication.getDaoSession(context));
		String sql ="select tug.* from USER_GROUP_DB tug ,ADDRESS_BOOK_LIST_DB tabl where tabl."+AddressBookListDBDao.Properties.Del_flag.columnName+"=0 "
		+ "and tabl."+AddressBookListDBDao.Properties.Fk_contact_tid.columnName+"=tug."+UserGroupDBDao.Properties.Tid.columnName
		+" and tabl."+AddressBookListDBDao.Properties.Own_id.columnName+" = ?"
		+" and tug."+UserGroupDBDao.Properties.Tid.columnName+" = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(ownerID), String.valueOf(groupID)});
		
		ArrayList<UserGroupDB>  groupDBList = new ArrayList<>();
		while (cursor.moveToNext()) {
			UserGroupDB userGroupDB = dbDao.readEntity(cursor, 0);
			groupDBList.add(userGroupDB);
		}
		cursor.close();
		// The size check is what turns an unlinked or unknown group into a null result instead of
		// an empty bean.
		if(groupDBList!= null && groupDBList.size()>0){
			groupBean = new TalkGroupBean();
			UserGroupDB groupDB = groupDBList.get(0);
			groupBean.setUserGroupDB(groupDB);
			ArrayList<UserGroupMemberDB> groupMemberDBList = memberOperator.getListByField(UserGroupMemberDBDao.Properties.Group_id.eq(groupDB.getTid()),UserGroupMemberDBDao.Properties.Del_flag.eq("0"));
			if(groupMemberDBList != null){
				ArrayList<GroupMemberBean> groupMemberList = new ArrayList<>();
				int memberSize = groupMemberDBList.size();
				for(int j = 0 ; j < memberSize ; j ++){
					GroupMemberBean memberBean = new GroupMemberBean();
					UserGroupMemberDB memberDB = groupMemberDBList.get(j);
			        if(memberDB!= null){
						memberBean.setGroupMemberBean(memberDB);
						
						UserInfoDB userInfoDB = userOperator.getItemByField(UserInfoDBDao.Properties.Tid.eq(memberDB.getUser_id()),UserInfoDBDao.Properties.Del_flag.eq("0"));
						if(userInfoDB != null){
							memberBean.setUserInfoDB(userInfoDB);
						}
					}
					groupMemberList.add(memberBean);
				}
				groupBean.setGroupMemberList(groupMemberList);
			}
			CommonTagDB tagDB = tagOperator.getItemByField(CommonTagDBDao.Properties.Tid.eq(groupDB.getFk_user_group_tag_tid()),CommonTagDBDao.Properties.Del_flag.eq(0));
			if(tagDB != null){
				groupBean.setCommonTagDB(tagDB);
			}
		}
		
		return groupBean;
	}

	
	/**
	 * Instance method listing every talk group linked from the owner's undeleted address book,
	 * each with its members, their user rows and its tag. Linked groups are returned in one list,
	 * which is never null.
	 */
	public ArrayList<TalkGroupBean> queryTalkGroupList(Context context,SQLiteDatabase db,String ownerID ,int pageNo ,int pageSize){
		
		ArrayList<TalkGroupBean> talkGroupList = new ArrayList<>();
		
		UserGroupDBDao dbDao = BaseApplication.getDaoSession(context).getUserGroupDBDao();
		DBOperator<UserGroupDBDao, UserGroupDB> dbOperator = new DBOperator<UserGroupDBDao,UserGroupDB>(dbDao,BaseApplication.getDaoSession(context));
		UserGroupMemberDBDao memberDBDao =	BaseApplication.getDaoSession(context).getUserGroupMemberDBDao();
		DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> memberOperator = new DBOperator<UserGroupMemberDBDao,UserGroupMemberDB>(memberDBDao,BaseApplication.getDaoSession(context));
		UserInfoDBDao userInfoDBDao =	BaseApplication.getDaoSession(context).getUserInfoDBDao();
		DBOperator<UserInfoDBDao, UserInfoDB> userOperator = new DBOperator<UserInfoDBDao,UserInfoDB>(userInfoDBDao,BaseApplication.getDaoSession(context));
		CommonTagDBDao tagDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
		DBOperator<CommonTagDBDao, CommonTagDB> tagOperator = new DBOperator<CommonTagDBDao,CommonTagDB>(tagDao,BaseApplication.getDaoSession(context));
		String sql ="select tug.* from USER_GROUP_DB tug ,ADDRESS_BOOK_LIST_DB tabl where tabl."+AddressBookListDBDao.Properties.Del_flag.columnName+"=0 "
						+ "and tabl."+AddressBookListDBDao.Properties.Fk_contact_tid.columnName+"=tug."+UserGroupDBDao.Properties.Tid.columnName
						+" and tabl."+AddressBookListDBDao.Properties.Own_id.columnName+" = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(ownerID)});
		
		ArrayList<UserGroupDB>  groupDBList = new ArrayList<>();
		while (cursor.moveToNext()) {
			UserGroupDB userGroupDB = dbDao.readEntity(cursor, 0);
			groupDBList.add(userGroupDB);
		}
		cursor.close();
		if(groupDBList!= null){
			int size = groupDBList.size();
			for(int i = 0 ; i < size ; i ++){
				TalkGroupBean groupBean = new TalkGroupBean();
				UserGroupDB groupDB = groupDBList.get(i);
				groupBean.setUserGroupDB(groupDB);
				
				// Same per-group member, user and tag assembly as the search method above, so the
				// query count again grows with the total number of members.
				ArrayList<UserGroupMemberDB> groupMemberDBList = memberOperator.getListByField(UserGroupMemberDBDao.Properties.Group_id.eq(groupDB.getTid()),UserGroupMemberDBDao.Properties.Del_flag.eq("0"));
				if(groupMemberDBList != null){
					ArrayList<GroupMemberBean> groupMemberList = new ArrayList<>();
					int memberSize = groupMemberDBList.size();
					for(int j = 0 ; j < memberSize ; j ++){
						GroupMemberBean memberBean = new GroupMemberBean();
						UserGroupMemberDB memberDB = groupMemberDBList.get(j);
						if(memberDB!= null){
							memberBean.setGroupMemberBean(memberDB);
							
							UserInfoDB userInfoDB = userOperator.getItemByField(UserInfoDBDao.Properties.Tid.eq(memberDB.getUser_id()),UserInfoDBDao.Properties.Del_flag.eq(0));
							if(userInfoDB != null){
								memberBean.setUserInfoDB(userInfoDB);
							}
						}
						
						groupMemberList.add(memberBean);
					}
					groupBean.setGroupMemberList(groupMemberList);
				}
				CommonTagDB tagDB = tagOperator.getItemByField(CommonTagDBDao.Properties.Tid.eq(groupDB.getFk_user_group_tag_tid()),CommonTagDBDao.Properties.Del_flag.eq(0));
				if(tagDB != null){
					groupBean.setCommonTagDB(tagDB);
				}
				talkGroupList.add(groupBean);
				
			}
		}
		return talkGroupList;
	}
	
	/**
	 * 通讯录医生列表(无分组)
	 */
	public static ArrayList<DoctorBean> queryDoctorList(Context context,SQLiteDatabase db,String ownerID) {

		ArrayList<DoctorBean> docList = new ArrayList<>();

		// Contact type 0 and del_flag "0" are bound as arguments here rather than written into the
		// SQL as in the search methods.
		int contactType=  0;
		String sql = "select tui.* ,tabl.tid address_book_tid from ADDRESS_BOOK_LIST_DB tabl,USER_INFO_DB tui where contact_type=?"
				+ " and tui.tid=tabl."
				+ AddressBookListDBDao.Properties.Fk_contact_tid.columnName
				+ " "				
				+ "and tabl.del_flag=?"
				+ " and tabl."
				+ AddressBookListDBDao.Properties.Own_id.columnName
				+ "=?";
		UserInfoDBDao userInfoDBDao =	BaseApplication.getDaoSession(context).getUserInfoDBDao();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(contactType),String.valueOf("0"),ownerID });
		// Same rule as in queryLikePatientList: address_book_tid follows the tui.* columns, so its
		// index equals the number of UserInfoDBDao property fields.
		int propertieSize = 26;
		Field[] fields = UserInfoDBDao.Properties.class.getFields();
		if (fields != null) {
			propertieSize = fields.length;
		}
		// 查询并赋值
		while (cursor.moveToNext()) {
			DoctorBean doctorBean = new DoctorBean();
			UserInfoDB infoDB =  userInfoDBDao.readEntity(cursor, 0);
			// A NULL address_book_tid gives null here, whereas the search methods store an empty
			// string.
			doctorBean.setAddress_book_tid(cursor.isNull(propertieSize)?null:cursor.getString(propertieSize));
			doctorBean.setUserInfoDB(infoDB);
			docList.add(doctorBean);
		}

		cursor.close();
		return docList;
	}

	/**按名字关键字查找通讯录中的医生
	 * @param context
	 * @param db
	 * @param ownerID
	 * @param keyworld
	 * @return
	 */
	public ArrayList<UserInfoDB> queryDoctorListByPatient(Context context,SQLiteDatabase db,String ownerID,String keyworld) {
		// Instance method returning only the user rows of matching doctors, without the
		// address-book tid the other doctor queries attach.
		ArrayList<UserInfoDB> docList = new ArrayList<>();
		String sql = "select tui.* from ADDRESS_BOOK_LIST_DB tabl,USER_INFO_DB tui where contact_type='0' and tui.tid=tabl.fk_contact_tid and tabl.del_flag='0' and tabl."
				+ AddressBookListDBDao.Properties.Own_id.columnName
				+ "=? and tui.display_name like '%' || ? || '%'";
		UserInfoDBDao userInfoDBDao =	BaseApplication.getDaoSession(context).getUserInfoDBDao();
		Cursor cursor = db.rawQuery(sql, new String[] {ownerID, keyworld});
		while (cursor.moveToNext()) {
			UserInfoDB infoDB =  userInfoDBDao.readEntity(cursor, 0);
			docList.add(infoDB);
		}
		cursor.close();
		return docList;
	}
	
	/**查找某医生给某患者记录的疾病列表
	 * @param context
	 * @param owner_Id
	 * @param patientID
	 * @return
	 */
	public static ArrayList<PatientIllDB> getIllListByDoctor(Context context,String owner_Id,String patientID){
		PatientIllDBDao patientIllDBDao =	BaseApplication.getDaoSession(context).getPatientIllDBDao();
		DBOperator<PatientIllDBDao, PatientIllDB> patieintIllOperator = new DBOperator<PatientIllDBDao,PatientIllDB>(patientIllDBDao,BaseApplication.getDaoSession(context));
		// Data_type "1" and Del_flag "0" narrow the list to this doctor's entries for the patient.
		// queryPatientList instead accepts any Data_type except "0".
		ArrayList<PatientIllDB> illList = patieintIllOperator.getListByField(PatientIllDBDao.Properties.Fk_patient_tid.eq(patientID),PatientIllDBDao.Properties.Fk_doctor_tid.eq(owner_Id),PatientIllDBDao.Properties.Data_type.eq("1"),PatientIllDBDao.Properties.Del_flag.eq("0"));
		return illList;
	}
	
	 
	
	/**通讯录患者列表，带分组
	 * @param context
	 * @param db
	 * @param owner_Id
	 * @return
	 */
	public  ArrayList<PatientGroupBean> queryPatientGroupList(Context context,SQLiteDatabase db,String owner_Id) {

		ArrayList<PatientGroupBean> groupList = new ArrayList<PatientGroupBean>();

		int contactType=  1;
		
		// The outer select only wraps the subquery so the result can be ordered by search_sort.
		// group_count counts undeleted contact-type-1 address-book rows filed under each tag, with
		// no owner condition in that count.
		String sql = "select * from (SELECT "
				+ "(select count(*) from ADDRESS_BOOK_LIST_DB tab where tab."
				+ AddressBookListDBDao.Properties.Contact_type.columnName
				+ "= "
				+ contactType
				+ "  "
				+ "and tab."
				+ AddressBookListDBDao.Properties.Fk_contact_group_tid.columnName
				+ "=tct.tid and tab.del_flag='0' ) group_count,"
				+ "tct.* FROM "+ "COMMON_TAG_DB"+ " tct where tct." + CommonTagDBDao.Properties.Type_code.columnName + "='"
				+ "PATIENT_GROUP"+ "' and tct." + CommonTagDBDao.Properties.Creater.columnName + "=? "
				+ "and tct." + CommonTagDBDao.Properties.Own_id.columnName + "=? and tct.del_flag=0"
				+ ") order by search_sort desc";
		CommonTagDBDao commonTagDBDao =	BaseApplication.getDaoSession(context).getCommonTagDBDao();
		Cursor cursor = db.rawQuery(sql, new String[] {owner_Id, owner_Id});
		// 查询并赋值
		while (cursor.moveToNext()) {
			PatientGroupBean groupBean = new PatientGroupBean();
			// Column 0 holds group_count, so the tag entity is read starting at column 1.
			CommonTagDB tagDB = commonTagDBDao.readEntity(cursor, 1);
			groupBean.setCommonTagDB(tagDB);
			groupList.add(groupBean);
		}
		cursor.close();
		return groupList;
	}
	
	/**查找带分组的患者列表
	 * @param context
	 * @param db
	 * @param owner_Id
	 * @return
	 */
	public static ArrayList<PatientGroupBean> queryPatientList(Context context,SQLiteDatabase db,String owner_Id) {
		
		ArrayList<PatientGroupBean> groupList = new ArrayList<>();
		
		int contactType=  1;
		
		// Same owner-group query as queryPatientGroupList without the outer wrapper. The count
		// again occupies column 0.
		String sql = "SELECT "+ "(select count(*) from ADDRESS_BOOK_LIST_DB tab where tab."
				+ AddressBookListDBDao.Properties.Contact_type.columnName+ "= "+ contactType+ "  "+ "and tab."
				+ AddressBookListDBDao.Properties.Fk_contact_group_tid.columnName+ "=tct.tid and tab.del_flag='0' ) group_count,"+ "tct.* FROM "
				+ "COMMON_TAG_DB"+" tct where tct." + CommonTagDBDao.Properties.Type_code.columnName + "='"
				+ "PATIENT_GROUP"+ "' and tct." + CommonTagDBDao.Properties.Creater.columnName+ "=? "
				+ "and tct." + CommonTagDBDao.Properties.Own_id.columnName + "=? and tct.del_flag=0 "
				+ " order by search_sort desc ";
		
				CommonTagDBDao commonTagDBDao = BaseApplication.getDaoSession(context).getCommonTagDBDao();
				UserInfoDBDao userInfoDBDao =	BaseApplication.getDaoSession(context).getUserInfoDBDao();
				PatientIllDBDao patientIllDBDao =	BaseApplication.getDaoSession(context).getPatientIllDBDao();
				DBOperator<PatientIllDBDao, PatientIllDB> patieintIllOperator = new DBOperator<PatientIllDBDao,PatientIllDB>(patientIllDBDao,BaseApplication.getDaoSession(context));
                
				Cursor cursor = db.rawQuery(sql, new String[] {owner_Id, owner_Id});
				// 查询并赋值
				while (cursor.moveToNext()) {
					PatientGroupBean groupBean = new PatientGroupBean();
			        CommonTagDB tagDB = commonTagDBDao.readEntity(cursor, 1);
					groupBean.setCommonTagDB(tagDB);
					groupList.add(groupBean);
				}
				cursor.close();
				
				// System groups are PATIENT_GROUP tags with type 0, for any creator or owner, and
				// they are appended after the owner's own groups. Only tct.* is selected here, so
				// the entity starts at column 0.
				String sqlSys = "select tct.* from commON_TAG_DB tct where tct.type_code='PATIENT_GROUP' and tct.type = 0 and tct.del_flag=0 order by search_sort desc";
				Cursor cursorSys = db.rawQuery(sqlSys, new String[]{});
				while(cursorSys.moveToNext()){
					PatientGroupBean groupBean = new PatientGroupBean();
			        CommonTagDB tagDB = commonTagDBDao.readEntity(cursorSys, 0);
					groupBean.setCommonTagDB(tagDB);
					groupList.add(groupBean);
				}
				cursorSys.close();
				
				//查询分组下的成员
				
				
				int groupListSize = groupList.size();
				for(int i = 0 ; i < groupListSize ; i ++){
					PatientGroupBean groupBean = groupList.get(i);
					CommonTagDB commonTagDB = groupBean.getCommonTagDB();
					// For each group, patients are contact-type-1 rows filed under the group's
					// tid. group by tui.tid collapses several address-book rows for one user into
					// a single result row.
					String userInfoSql = "select tui.* ,tabl.tid address_book_tid from ADDRESS_BOOK_LIST_DB tabl ,USER_INFO_DB tui "
							+ "where tabl."+AddressBookListDBDao.Properties.Contact_type.columnName+"=? "
							+ "and tabl."+AddressBookListDBDao.Properties.Fk_contact_group_tid.columnName+"=? "
							+ "and tabl."+AddressBookListDBDao.Properties.Fk_contact_tid.columnName+"=tui.tid "
							+ "and tabl."+UserInfoDBDao.Properties.Own_id.columnName+"=? and tui.del_flag=? group by tui.tid";
					 String [] args = new String[]{String.valueOf(1),commonTagDB.getTid(),owner_Id,"0"};
			         Cursor cursorPatient = db.rawQuery(userInfoSql,args);
			         ArrayList<PatientInfoBean> patientList = new ArrayList<PatientInfoBean>();
					
			         int propertieSize = 26;
					 Field[] fields = UserInfoDBDao.Properties.class.getFields();
					if (fields != null) {
							propertieSize = fields.length;
					}
						// 查询并赋值
						while (cursorPatient.moveToNext()) {
							PatientInfoBean patientInfoBean = new PatientInfoBean();
							UserInfoDB userInfoDB =  userInfoDBDao.readEntity(cursorPatient, 0);
							patientInfoBean.setUserInfoDB(userInfoDB);
							patientInfoBean.setAddress_book_tid(cursorPatient.isNull(propertieSize)?"":cursorPatient.getString(propertieSize));
							
							//查找疾病列表
							ArrayList<PatientIllDB> illList = patieintIllOperator.getListByField(PatientIllDBDao.Properties.Fk_patient_tid.eq(userInfoDB.getTid()),PatientIllDBDao.Properties.Fk_doctor_tid.eq(owner_Id),PatientIllDBDao.Properties.Data_type.notEq("0"),PatientIllDBDao.Properties.Del_flag.eq("0"));
					        if(illList != null){
					        	patientInfoBean.setPatientIllList(illList);
					        }
					       
					        
							patientList.add(patientInfoBean);
						}
						cursorPatient.close();
					// A group with no patients gets an empty list, never null.
					groupBean.setUserInfoList(patientList);
				}
		return groupList;
	}
	
}
