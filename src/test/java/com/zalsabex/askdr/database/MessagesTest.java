package com.zalsabex.askdr.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.messages.MessageBean;
import com.zalsabex.askdr.common.dialog.MessageListLongPressedMenuDialog;
import com.zalsabex.askdr.common.util.ChatDbUtils;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Messages saved as the dispatchers save them, and the conversation list and counts built on them. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static final String OWNER = ContactsAndGroupsTest.OWNER;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SQLiteDatabase db = BaseApplication.getSQLDatebase(activity);

    private RelationDB save(String tid, String from, String to, String module, long time, int state) {
        MessageDB message = new MessageDB();
        message.setTid(tid);
        message.setOwn_id(OWNER);
        message.setBindSender(from);
        message.setBindReciver(to);
        message.setModule(module);
        message.setType("1");
        message.setContent("text " + tid);
        message.setCreateTime(String.valueOf(time));
        message.setState(String.valueOf(state));
        return ChatDbUtils.saveMessageRelation(activity, message);
    }

    private static ArrayList<String> tids(ArrayList<MessageDB> messages) {
        ArrayList<String> tids = new ArrayList<String>();
        for (MessageDB m : messages) {
            tids.add(m.getTid());
        }
        return tids;
    }

    /**
     * A new dialog is shown on every call, and the latest dialog is read, so each item reflects
     * the stored state at that moment.
     */
    private TextView menuItem(long relationId, int item) {
        new MessageListLongPressedMenuDialog(activity).showDialog(relationId, OWNER);
        return (TextView) ShadowDialog.getLatestDialog().findViewById(item);
    }

    private void clickMenu(long relationId, int item) {
        menuItem(relationId, item).performClick();
    }

    @Test
    public void privateChatBothWaysIsOneConversationPagedNewestFirst() {
        long id = save("m1", OWNER, "pt-1", "200", 1000, 2).getId();
        // Both directions under module "200" share one relation; m4 under module "300" gets a
        // relation of its own.
        assertEquals(id, (long) save("m2", "pt-1", OWNER, "200", 2000, 1).getId());
        assertEquals(id, (long) save("m3", OWNER, "pt-1", "200", 3000, 2).getId());
        assertNotEquals(id, (long) save("m4", "pt-1", OWNER, "300", 4000, 1).getId());
        String relation = String.valueOf(id);
        // An empty cursor starts from the newest; with page size 2 that gives m3, m2, and passing
        // m2's time 2000 returns only what is older.
        assertEquals("[m3, m2]", tids(ChatDbUtils.queryMessagePage(activity, db, relation, OWNER, "", 2)).toString());
        assertEquals("[m1]", tids(ChatDbUtils.queryMessagePage(activity, db, relation, OWNER, "2000", 2)).toString());
        assertEquals("m3", ChatDbUtils.getRelationById(activity, id).getFk_last_message_tid());
    }

    @Test
    public void conversationListPutsPinnedFirstThenLatestAndLeavesOutDeleted() {
        save("a", "pt-1", OWNER, "200", 1000, 2);
        long pinned = save("b", "pt-2", OWNER, "200", 2000, 2).getId();
        save("c", "pt-3", OWNER, "200", 3000, 2);
        long deleted = save("d", "pt-4", OWNER, "200", 4000, 2).getId();
        // Message e under module "2000" is not among the expected entries.
        save("e", "sys", OWNER, "2000", 5000, 1);
        clickMenu(pinned, R.id.tvSetTop);
        clickMenu(deleted, R.id.tvDel);
        ArrayList<String> lastMessages = new ArrayList<String>();
        for (MessageBean bean : ChatDbUtils.loadMessageList(activity, db, OWNER)) {
            lastMessages.add(bean.getLastMessageDB().getTid());
        }
        // Pinned b comes first though c is newer; deleted d is gone; the rest run by latest time,
        // c at 3000 then a at 1000.
        assertEquals("[b, c, a]", lastMessages.toString());
    }

    @Test
    public void groupConversationCarriesItsMembers() {
        ContactsAndGroupsTest.saveGroup(activity, "g1", "dr-1", "0", "dr-2", "0");
        // A message addressed to the group id shows in the list with the group and its two
        // members.
        save("g", "dr-1", "g1", "800", 1000, 1);
        MessageBean bean = ChatDbUtils.loadMessageList(activity, db, OWNER).get(0);
        assertEquals("group g1", bean.getUserGroupDB().getGroup_name());
        assertEquals(2, bean.getGroupMemberList().size());
    }

    @Test
    public void unreadCountIsPerConversationAndClearedByMarkRead() {
        long first = save("a1", "pt-1", OWNER, "200", 1000, 1).getId();
        save("a2", "pt-1", OWNER, "200", 2000, 1);
        save("a3", OWNER, "pt-1", "200", 3000, 2);
        long second = save("b1", "pt-2", OWNER, "200", 1500, 1).getId();
        // a1 and a2 are counted; a3, sent by OWNER with state 2, is not.
        assertEquals(2, ChatDbUtils.countUnreadMessages(activity, db, OWNER, String.valueOf(first)));
        ArrayList<MessageBean> list = ChatDbUtils.loadMessageList(activity, db, OWNER);
        // The list is newest first: pt-1's relation ends at 3000, pt-2's at 1500.
        assertEquals("2", list.get(0).getRelationDB().getNoReadCount());
        assertEquals("1", list.get(1).getRelationDB().getNoReadCount());
        // While unread, this item marks the conversation read; the other conversation keeps its
        // count.
        clickMenu(first, R.id.tvSetUnRead);
        assertEquals(0, ChatDbUtils.countUnreadMessages(activity, db, OWNER, String.valueOf(first)));
        assertEquals(1, ChatDbUtils.countUnreadMessages(activity, db, OWNER, String.valueOf(second)));
    }

    @Test
    public void menuOffersMarkReadWhileUnreadAndMarkUnreadAfterwards() {
        long id = save("a1", "pt-1", OWNER, "200", 1000, 2).getId();
        save("a2", "pt-1", OWNER, "200", 2000, 1);
        // The item's label differs before and after marking read, since the same item toggles.
        assertEquals("\u6807\u8bb0\u5df2\u8bfb", menuItem(id, R.id.tvSetUnRead).getText().toString());
        clickMenu(id, R.id.tvSetUnRead);
        TextView item = menuItem(id, R.id.tvSetUnRead);
        assertEquals("\u6807\u8bb0\u672a\u8bfb", item.getText().toString());
        item.performClick();
        // Marking unread again gives a count of 1, and the conversation's last message stays a2.
        assertEquals(1, ChatDbUtils.countUnreadMessages(activity, db, OWNER, String.valueOf(id)));
        assertEquals("a2", ChatDbUtils.loadMessageList(activity, db, OWNER).get(0).getLastMessageDB().getTid());
    }
}
