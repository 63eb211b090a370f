package com.zalsabex.askdr.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDB;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDBDao;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contacts and talk groups written through ChatDbUtils and read back the way the lists read them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndGroupsTest {

    static final String OWNER = "dr-0";
    private final Context context = RuntimeEnvironment.getApplication();
    private final SQLiteDatabase db = BaseApplication.getSQLDatebase(context);

    static void saveContact(Context context, String bookTid, String userTid, String pinyin,
            String contactType, String delFlag) {
        UserInfoDB user = new UserInfoDB();
        user.setTid(userTid);
        user.setDisplay_name(userTid);
        user.setName_phoniics(pinyin);
        user.setDel_flag("0");
        ChatDbUtils.saveUserInfo(context, user);
        AddressBookListDB book = new AddressBookListDB();
        book.setTid(bookTid);
        book.setOwn_id(OWNER);
        book.setFk_user_tid(OWNER);
        book.setFk_contact_tid(userTid);
        book.setContact_type(contactType);
        book.setDel_flag(delFlag);
        ChatDbUtils.saveAddressBook(context, book);
    }

    static void saveGroup(Context context, String groupTid, String... memberTidsAndDelFlags) {
        UserGroupDB group = new UserGroupDB();
        group.setTid(groupTid);
        group.setOwn_id(OWNER);
        group.setGroup_name("group " + groupTid);
        group.setFk_user_group_tag_tid("tag-" + groupTid);
        group.setDel_flag("0");
        ChatDbUtils.saveUserGroup(context, group);
        // A group is found only through an address-book row of type "2" owned by OWNER that points
        // at it.
        AddressBookListDB book = new AddressBookListDB();
        book.setTid("book-" + groupTid);
        book.setOwn_id(OWNER);
        book.setFk_contact_tid(groupTid);
        book.setContact_type("2");
        book.setDel_flag("0");
        ChatDbUtils.saveAddressBook(context, book);
        ArrayList<UserGroupMemberDB> members = new ArrayList<UserGroupMemberDB>();
        // Arguments come in member tid and delFlag pairs; an odd count reads past the end and
        // throws.
        for (int i = 0; i < memberTidsAndDelFlags.length; i += 2) {
            UserGroupMemberDB member = new UserGroupMemberDB();
            member.setTid(groupTid + "-" + i);
            member.setOwn_id(OWNER);
            member.setGroup_id(groupTid);
            member.setUser_id(memberTidsAndDelFlags[i]);
            member.setDel_flag(memberTidsAndDelFlags[i + 1]);
            // Times fall as i grows: 1514736000000, then 1514735999998, then 1514735999996.
            // Members passed later therefore count as joined earlier, which is why pt-zhao is
            // expected before dr-wang.
            member.setCreate_time(String.valueOf(1514736000000L - i));
            members.add(member);
        }
        UserGroupMemberDBDao dao = BaseApplication.getDaoSession(context).getUserGroupMemberDBDao();
        new DBOperator<UserGroupMemberDBDao, UserGroupMemberDB>(dao,
                BaseApplication.getDaoSession(context)).insertOrUpdateDatas(members);
    }

    @Test
    public void colleaguesAreListedByPinyinWithoutDeletedOrPatientEntries() {
        saveContact(context, "b1", "dr-wang", "wang", "0", "0");
        saveContact(context, "b2", "dr-li", "li", "0", "0");
        // Pinyin "a" and "b" would sort ahead of "li", so their absence shows deleted and patient
        // rows are dropped rather than sorted last.
        saveContact(context, "b3", "dr-gone", "a", "0", "1");
        saveContact(context, "b4", "pt-zhao", "b", "1", "0");
        ArrayList<DoctorBean> doctors = ChatDbUtils.getWorkmates(context, db, OWNER);
        assertEquals(2, doctors.size());
        assertEquals("dr-li", doctors.get(0).getUserInfoDB().getTid());
        assertEquals("b2", doctors.get(0).getAddress_book_tid());
        assertEquals("dr-wang", doctors.get(1).getUserInfoDB().getTid());
    }

    @Test
    public void talkGroupComesBackWithItsCurrentMembersInJoinOrder() {
        saveContact(context, "b1", "dr-wang", "wang", "0", "0");
        saveGroup(context, "g1", "dr-wang", "0", "dr-left", "1", "pt-zhao", "0");
        TalkGroupBean group = ChatDbUtils.getTalkGroup(context, db, OWNER, "g1");
        assertEquals("group g1", group.getUserGroupDB().getGroup_name());
        assertEquals(2, group.getGroupMemberList().size());
        assertEquals("pt-zhao", group.getGroupMemberList().get(0).getGroupMemberBean().getUser_id());
        // pt-zhao has no saved user info, so its id is checked on the member record; dr-wang's
        // comes from the user info saveContact stored.
        assertEquals("dr-wang", group.getGroupMemberList().get(1).getUserInfoDB().getTid());
        // A group is read only for the owner it was saved under; another owner gets null.
        assertNull(ChatDbUtils.getTalkGroup(context, db, "dr-other", "g1"));
    }
}
