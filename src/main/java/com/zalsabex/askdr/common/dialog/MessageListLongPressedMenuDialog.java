/*
 * Long-press menu for one conversation (relation) in the message list. It toggles the read state
 * of the conversation's messages, toggles pinning, or flags the relation as deleted, all through
 * DataBaseOp. showDialog must run first, because it stores the relationID and ownerID that onClick
 * uses and sets both toggle labels from the same database checks that onClick repeats. Each change
 * sends the broadcast action BROAD_CASE_MESSAGE_LIST_RECEIVE and closes the menu, and dismisDialog
 * drops the Dialog so the next showDialog inflates fresh views.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;

import java.util.ArrayList;

public class MessageListLongPressedMenuDialog implements OnClickListener {
    private Activity context;
    private Dialog alertDialog;
    private TextView tvSetUnRead;
    private TextView tvSetTop;
    private TextView tvDel;
    /**
     * Stays -1 until showDialog sets it. It is used as a numeric key for the relation and, through
     * String.valueOf, as a string key for the message queries.
     */
    private long relationID = -1;
    private String ownerID;

    public MessageListLongPressedMenuDialog(Activity context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The unread count is taken again when the item is clicked, so the action follows the
        // database as it is now, not as it was when the label was set.
        if (v.getId() == R.id.tvSetUnRead) {
            RelationDB relationDB = DataBaseOp.queryRelationDB(context,
                    relationID);
            if (relationDB != null) {
                int unReadSize = DataBaseOp.getUnReadMessageCountByRelationID(
                        context,
                        BaseApplication.getSQLDatebase(context),
                        ownerID, String.valueOf(relationID));
                // With unread messages (the label offers mark read), every message of the relation
                // gets state 2. With none, only the message named by the relation's
                // fk_last_message_tid gets state 1. For example, 3 unread means all messages are
                // written with state 2, and 0 unread means one message is written with state 1.
                if (unReadSize > 0) {
                    ArrayList<MessageDB> messageList = DataBaseOp
                            .queryMessageDBList(context,
                                    String.valueOf(relationID));
                    if (messageList != null) {
                        for (int i = 0; i < messageList.size(); i++) {
                            messageList.get(i).setState(String.valueOf(2));
                        }
                        DataBaseOp
                                .updateMessageDBList(this.context, messageList);
                        Intent messageListIntent = new Intent();
                        messageListIntent
                                .setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                        BaseApplication.getInstance().sendBroadcast(
                                messageListIntent);
                    }

                } else {
                    String lastMsgTid = relationDB.getFk_last_message_tid();
                    if (!StringUtils.isEmpty(lastMsgTid)) {
                        MessageDB messageDB = DataBaseOp
                                .getMessageDBByMessageTid(context, lastMsgTid);
                        if (messageDB != null) {
                            messageDB.setState(String.valueOf(1));
                            DataBaseOp.updateMessageDB(context, messageDB);
                            Intent messageListIntent = new Intent();
                            messageListIntent
                                    .setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                            BaseApplication.getInstance().sendBroadcast(
                                    messageListIntent);
                        }
                    }
                }
            }
            // Runs even when no relation row is found, so the menu closes in every case.
            dismisDialog();
        } else if (v.getId() == R.id.tvSetTop) {
            RelationDB relationDB = DataBaseOp.queryRelationDB(context,
                    relationID);
            if (relationDB != null) {
                String isTop = relationDB.getIs_top();
                // is_top "1" means pinned, both here and for the label in showDialog. A null,
                // empty or other value counts as unpinned and is switched to "1". search_sort
                // follows the flag: 1 when pinned, 0 when not.
                if (!StringUtils.isEmpty(isTop)
                        && String.valueOf(1).equals(isTop)) {
                    relationDB.setIs_top(String.valueOf(0));
                    relationDB.setSearch_sort(0);
                } else {
                    relationDB.setIs_top(String.valueOf(1));
                    if (relationDB != null) {
                        relationDB.setSearch_sort(1);
                    }
                }
                DataBaseOp.updateRelationDB(context, relationDB);
                Intent intent = new Intent();
                intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                context.sendBroadcast(intent);
            }
            dismisDialog();
        } else if (v.getId() == R.id.tvDel) {
            RelationDB relationDBLocal = DataBaseOp.queryRelationDB(context,
                    relationID);
            if (relationDBLocal != null) {
                // Only sets del_flag to "1"; the relation row and its messages stay in the
                // database.
                relationDBLocal.setDel_flag("1");
            }
            DataBaseOp.updateRelationDB(context, relationDBLocal);
            Intent intent = new Intent();
            intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
            context.sendBroadcast(intent);

            dismisDialog();
        } else if (v.getId() == R.id.tvCancel) {
            dismisDialog();
        }
    }

    /**
     * The ids are stored before anything else because onClick reads them later. The labels are set
     * only when the relation exists; otherwise the views keep their layout text.
     */
    public void showDialog(long relationID, String ownerID) {
        this.relationID = relationID;
        this.ownerID = ownerID;

        if (alertDialog == null) {
            createDialog();
        }

        RelationDB relationDB = DataBaseOp.queryRelationDB(context, relationID);
        if (relationDB != null) {
            int unReadSize = DataBaseOp.getUnReadMessageCountByRelationID(
                    context,
                    BaseApplication.getSQLDatebase(context),
                    ownerID, String.valueOf(relationID));
            // Same test as onClick: a count above zero offers mark read, and zero offers mark
            // unread.
            if (unReadSize > 0) {
                tvSetUnRead.setText("标记已读");
            } else {
                tvSetUnRead.setText("标记未读");
            }

            String isTop = relationDB.getIs_top();
            if (!StringUtils.isEmpty(isTop)
                    && String.valueOf(1).equals(isTop)) {
                tvSetTop.setText("取消置顶");
            } else {
                tvSetTop.setText("置顶");
            }
        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Nulls the field after dismissing so that showDialog builds a new Dialog next time. A dialog
     * closed with the back key skips this method and is shown again as it is.
     */
    public void dismisDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Caches the two toggle TextViews in fields for showDialog and setText, and routes item clicks
     * to onClick. A tap on the root view outside the items closes the menu.
     */
    private Dialog createDialog() {
        if (alertDialog == null) {
            Dialog dialog = new Dialog(context, R.style.dialog_nofloat);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.view_message_list_long_pressed_menu_dialog, null);

            tvSetUnRead = (TextView) view.findViewById(R.id.tvSetUnRead);
            tvSetTop = (TextView) view.findViewById(R.id.tvSetTop);
            tvDel = (TextView) view.findViewById(R.id.tvDel);

            tvSetUnRead.setOnClickListener(this);
            tvSetTop.setOnClickListener(this);
            tvDel.setOnClickListener(this);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismisDialog();
                }
            });

            dialog.setContentView(view);
            dialog.setCancelable(true);
            alertDialog = dialog;
        }
        return alertDialog;
    }

    /**
     * Replaces the labels that showDialog set, and an empty or null string hides that item. It
     * does nothing before the first showDialog, while the fields are still null, and showDialog
     * later overwrites the text it sets.
     */
    public void setText(String isRead, String istop) {
        if (tvSetUnRead != null) {
            if (!StringUtils.isEmpty(isRead)) {
                tvSetUnRead.setVisibility(View.VISIBLE);
                tvSetUnRead.setText(isRead);
            } else {
                tvSetUnRead.setVisibility(View.GONE);
            }
        }
        if (tvSetTop != null) {
            if (!StringUtils.isEmpty(istop)) {
                tvSetTop.setVisibility(View.VISIBLE);
                tvSetTop.setText(istop);
            } else {
                tvSetTop.setVisibility(View.GONE);
            }
        }

    }
}
