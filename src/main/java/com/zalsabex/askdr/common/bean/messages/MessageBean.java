/*
 * Bundles related greenDAO entities in one serializable object: a UserInfoDB, a last MessageDB, a
 * RelationDB, a CommonTagDB and a UserGroupDB, plus lists of GroupMemberBean and MessageDB and an
 * isMove flag. Every field starts null or false and is filled only through its setter, so callers
 * must check for null on any part that was never set.
 */
package com.zalsabex.askdr.common.bean.messages;

import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageBean implements Serializable {


    /**
     * Java serialization walks every non-null, non-transient field, so each entity and list
     * element held here must be serializable or writing this bean fails with
     * NotSerializableException.
     */
    private static final long serialVersionUID = -4848638425454656172L;
    private UserInfoDB userInfoDB;
    /**
     * Kept separately from messageList; nothing here keeps it equal to that list's final element.
     */
    private MessageDB lastMessageDB;
    private RelationDB relationDB;
    private CommonTagDB commonTagDB;
    private ArrayList<GroupMemberBean> groupMemberList;
    /**
     * The setter stores the caller's list itself, not a copy.
     */
    private ArrayList<MessageDB> messageList;


    private UserGroupDB userGroupDB;
    private boolean isMove;

    public boolean isMove() {
        return isMove;
    }

    public void setIsMove(boolean isMove) {
        this.isMove = isMove;
    }

    public MessageDB getLastMessageDB() {
        return lastMessageDB;
    }

    public void setLastMessageDB(MessageDB lastMessageDB) {
        this.lastMessageDB = lastMessageDB;
    }

    public UserInfoDB getUserInfoDB() {
        return userInfoDB;
    }

    public void setUserInfoDB(UserInfoDB userInfoDB) {
        this.userInfoDB = userInfoDB;
    }

    public UserGroupDB getUserGroupDB() {
        return userGroupDB;
    }

    public void setUserGroupDB(UserGroupDB userGroupDB) {
        this.userGroupDB = userGroupDB;
    }

    public CommonTagDB getCommonTagDB() {
        return commonTagDB;
    }

    public void setCommonTagDB(CommonTagDB commonTagDB) {
        this.commonTagDB = commonTagDB;
    }

    public ArrayList<GroupMemberBean> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(ArrayList<GroupMemberBean> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    public RelationDB getRelationDB() {
        return relationDB;
    }

    public void setRelationDB(RelationDB relationDB) {
        this.relationDB = relationDB;
    }

	public ArrayList<MessageDB> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<MessageDB> messageList) {
		this.messageList = messageList;
	}

}
