/*
 * Builds Android dialogs, plus one drop-down popup, from inflated layouts and wires their rows and
 * buttons to caller listeners. Every method is static and no state is kept between calls. Each
 * dialog method returns its Dialog without showing it, so the caller must call show(); showSpinner
 * instead shows its popup at once. The short createCommonDialog overloads fill in defaults and
 * hand off to the full versions or to bottomCommonDialog. In most click handlers the dialog is
 * dismissed before the listener runs, and a null listener is skipped.
 */
package com.zalsabex.askdr.common.operator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.messages.QuiceReplyActivity;
import com.zalsabex.askdr.common.adapter.MySpinnerAdapter;
import com.zalsabex.askdr.common.listener.CommonClickListener;
import com.zalsabex.askdr.common.listener.EdittextClickListener;
import com.zalsabex.askdr.common.listener.InputCommonClickListener;
import com.zalsabex.askdr.common.widget.ZoomImageView;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Holds static factory methods only and has no fields, so it is never instantiated to be used.
 */
public class DialogOp {

    /**
     * 创建底部dialog
     * @param context
     * @param title
     * @param title_color
     * @param isCloseShow
     * @param num
     * @param color
     * @param isCancelButton
     * @param num1
     * @param listener
     * @return
     */
    public static Dialog createCommonDialog(Activity context, String title, int title_color, boolean isCloseShow, String num,
                                            int color, boolean isCancelButton, String num1, CommonClickListener listener) {
        // Arguments are handed to bottomCommonDialog by position. isCloseShow becomes isTitle, so
        // a title tap calls onClose. num becomes the first option's text, and tapping it calls
        // onConfirm. isCancelButton and num1 become the third row's switch and label, and tapping
        // that row calls onCancel.
        return bottomCommonDialog(context, title, title_color, isCloseShow, num, color, isCancelButton, num1, listener);
    }

    public static Dialog createCommonDialog(Activity activity, String title, String content, CommonClickListener commonClickListener){
        // Defaults: no close icon, cancel button shown, and both button labels empty. Empty labels
        // are skipped by the full version, so the layout's own button text stays.
        return createCommonDialog(activity, title, content, false, "", true, "", commonClickListener);
    }

    public static Dialog createCommonDialog(Activity activity, String title, String content, boolean isCloseButton,CommonClickListener commonClickListener){
        // Same defaults as above, except that the caller decides whether the top-right close icon
        // is shown.
        return createCommonDialog(activity, title, content, isCloseButton, "", true, "", commonClickListener);
    }

    public static Dialog createCommonDialog(Activity activity, String title, String content, boolean isCloseButton, boolean isCancelButton,CommonClickListener commonClickListener){
        // Both the close icon and the cancel button are chosen by the caller, and the layout's
        // default labels are kept.
        return createCommonDialog(activity, title, content, isCloseButton, "", isCancelButton, "", commonClickListener);
    }

    public static Dialog createCommonDialog(Activity activity, String title, String content, boolean isShowPasswordInput, boolean isCloseButton, boolean isCancelButton,EdittextClickListener edittextClickListener){
        // Passes to the EdittextClickListener version, where isShowPasswordInput toggles the edit
        // field. That version hides the close icon whatever isCloseButton holds.
        return createCommonDialog(activity, title, content, isShowPasswordInput, isCloseButton, "", isCancelButton, "", edittextClickListener);
    }

    /**
     * 创建dialog
     * @param activity
     * @param title
     * @param content
     * @param isCloseButton 是否需要关闭按钮
     * @param cancleName
     * @param isCancelButton 是否需要取消按钮
     * @param confirmName
     * @return
     */
    public static Dialog createCommonDialog(Activity activity, String title, String content, boolean isCloseButton, String cancleName,
                                            boolean isCancelButton, String confirmName, final CommonClickListener commonClickListener) {

        // setCancelable(false) means the back key cannot close this dialog. Only the cancel, close
        // or confirm controls dismiss it, so every dismissal reaches a listener callback.
        final Dialog dialog = new Dialog(activity, R.style.dialog_bottom);
        View dialogView = activity.getLayoutInflater().inflate(
                R.layout.common_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        TextView tvTitle = ((TextView) dialogView.findViewById(R.id.tvTitle));
        TextView tvContent = ((TextView) dialogView.findViewById(R.id.tvContent));
        TextView tvCancel = ((TextView) dialogView
                .findViewById(R.id.tvCancel));
        View line = dialogView.findViewById(R.id.vLine);
        TextView tvConfirm = ((TextView) dialogView.findViewById(R.id.tvConfirm));
        ImageView ivClose = ((ImageView) dialogView.findViewById(R.id.ivClose));
        //设置标题
        if (!StringUtils.isEmpty(title)) {
            // A non-empty title is shown, while an empty one is made INVISIBLE instead of GONE.
            // That keeps the title's height, so the layout shows a blank row rather than shifting
            // the content up.
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }else{
            //设置标题空显示空行
            tvTitle.setVisibility(View.INVISIBLE);
        }
        //设置文本

        if(!StringUtils.isEmpty(content)){
            // Content is parsed as HTML, so tags such as <br> or <font> render as markup. Null or
            // empty content leaves whatever text the layout declares.
            tvContent.setText(Html.fromHtml(content));
        }

        //设置取消按钮
        if(!isCancelButton){
            // With no cancel button, the divider is hidden too, and confirm gets the selector for
            // a full-width bottom button. The else branch gives it the right-half selector, to sit
            // beside cancel.
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tvConfirm.setBackgroundResource(R.drawable.common_dialog_down_selector);
        }else{
            tvCancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvConfirm.setBackgroundResource(R.drawable.common_dialog_right_selector);
            if(!StringUtils.isEmpty(cancleName)){
                tvCancel.setText(cancleName);
                // Only the exact label "取消" keeps the layout's cancel color. Any other non-empty
                // label is recolored with the green color resource, so a custom label such as "稍后"
                // turns green.
                if(!cancleName.equals("取消")){
                    tvCancel.setTextColor(activity.getResources().getColor(R.color.main_text_green_45b9bb));
                }
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes before onCancel, so the listener runs with the dialog
                    // already closed and may safely open another one.
                    dialog.dismiss();
                    if (commonClickListener != null) {
                        commonClickListener.onCancel();
                    }
                }
            });
        }
        //设置右上角关闭按钮
        if(!isCloseButton){
            ivClose.setVisibility(View.GONE);
        }else{
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (commonClickListener != null) {
                        commonClickListener.onClose();
                    }
                }
            });
        }

        //设置确定按钮
        if(!StringUtils.isEmpty(confirmName)){
            // An empty confirmName keeps the layout's confirm text. The confirm listener is
            // attached whether or not a cancel button exists.
            tvConfirm.setText(confirmName);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (commonClickListener != null) {
                    commonClickListener.onConfirm();
                }
            }
        });
        return dialog;
    }



    /**
     * @param activity
     * @param title
     * @param content
     * @param input 是否显示输入框
     * @param isCloseButton
     * @param cancleName
     * @param isCancelButton 是否需要取消按钮
     * @param confirmName
     * @return
     */
    public static Dialog createCommonDialog(Activity activity, String title, String content, boolean input, boolean isCloseButton, String cancleName, boolean isCancelButton, String confirmName, final EdittextClickListener edittextClickListener) {

        // Unlike the CommonClickListener version, this dialog is cancelable. The back key or the
        // style's outside-touch handling can close it without calling any listener method.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View dialogView = activity.getLayoutInflater().inflate(
                R.layout.common_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        TextView tvTitle = ((TextView) dialogView.findViewById(R.id.tvTitle));
        TextView tvContent = ((TextView) dialogView.findViewById(R.id.tvContent));
        final ClearEditText etPassword = ((ClearEditText) dialogView.findViewById(R.id.etPassword));
        etPassword.setSelectionEnd();//把光标移到最后
        TextView tvCancel = ((TextView) dialogView
                .findViewById(R.id.tvCancel));
        View line = dialogView.findViewById(R.id.vLine);
        TextView tvConfirm = ((TextView) dialogView.findViewById(R.id.tvConfirm));
        ImageView ivClose = ((ImageView) dialogView.findViewById(R.id.ivClose));

        // The close icon is always hidden here, so this dialog offers only the cancel and confirm
        // exits.
        ivClose.setVisibility(View.GONE);

        if(input){
            // The field and its clear icon appear only when input is true. When it is false the
            // view is GONE, but confirm still reads its text.
            etPassword.setVisibility(View.VISIBLE);
            etPassword.setClearDrawableID(R.drawable.del_selector);
        }else{
            etPassword.setVisibility(View.GONE);
        }

        //设置标题
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }else{
            //设置标题空显示空行
            tvTitle.setVisibility(View.INVISIBLE);
        }
        //设置文本
        if(!StringUtils.isEmpty(content)){
            // Content is set as plain text here, so any HTML tags show up literally. The other
            // full version parses them instead.
            tvContent.setText(content);
        }

        //设置取消按钮
        if(!isCancelButton){
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tvConfirm.setBackgroundResource(R.drawable.common_dialog_down_selector);
        }else{
            tvCancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvConfirm.setBackgroundResource(R.drawable.common_dialog_right_selector);
            if(!StringUtils.isEmpty(cancleName)){
                // Unlike the other full version, a custom cancel label keeps the layout's text
                // color.
                tvCancel.setText(cancleName);
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (edittextClickListener != null) {
                        edittextClickListener.onCancel();
                    }
                }
            });
        }

        //设置确定按钮
        if(!StringUtils.isEmpty(confirmName)){
            tvConfirm.setText(confirmName);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (edittextClickListener != null) {
                    // The field's text is trimmed and given to onText before onConfirm, so the
                    // listener can store the value first and then act on it. Neither call happens
                    // when the listener is null.
                    String password = etPassword.getText().toString().trim();
                    edittextClickListener.onText(password);
                    edittextClickListener.onConfirm();
                }
            }
        });
        return dialog;
    }

    /**
     * @param mActivity
     * @param title
     * @param content
     * @param onClickListener
     * @return
     */
    public static Dialog createCommonTextInputDialog(final Activity mActivity,
                                                     String title,String content,View.OnClickListener onClickListener) {
        // Reuses the common_dialog layout but hides its button container and content text. What
        // remains is the title, an editable field, a send text and the close icon.
        final Dialog dialog = new Dialog(mActivity, R.style.dialog);
        View dialogView = mActivity.getLayoutInflater().inflate(
                R.layout.common_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        ImageView ivClose = ((ImageView) dialogView.findViewById(R.id.ivClose));
        TextView tv_dialog_content = ((TextView) dialogView.findViewById(R.id.tvTitle));
        ClearEditText tv_edt_txt = ((ClearEditText) dialogView.findViewById(R.id.tv_edt_txt));
        final TextView tv_send_reason = ((TextView) dialogView.findViewById(R.id.tv_send_reason));
        tv_dialog_content.setVisibility(View.VISIBLE);
        if(!StringUtils.isEmpty(content)) {
            // Prefilled content starts the send text in full color, because setting the text here
            // comes before the change listener is attached below.
            tv_edt_txt.setText(content);
            tv_send_reason.setTextColor(Color.parseColor("#45b9bb"));
        }
        tv_edt_txt.setVisibility(View.VISIBLE);
        tv_edt_txt.setSelectionEnd();
        tv_send_reason.setVisibility(View.VISIBLE);
        // The send text runs the caller's listener and never dismisses the dialog, so the caller
        // has to dismiss it.
        tv_send_reason.setOnClickListener(onClickListener);
        tv_edt_txt.setOnTextChangeListener(new TextChangeListener(){
            @Override
            public void onTextChanged(
                    ClearEditText view, CharSequence s, int start, int count,
                    int after) {
                // The color is chosen from the trimmed text. Whitespace-only input counts as empty
                // and dims the send text, but the send text stays clickable either way.
                String t_content=view.getText().toString().trim();
                if(!StringUtils.isEmpty(t_content)) {
                    tv_send_reason.setTextColor(Color.parseColor("#45b9bb"));
                }else{
                    // The eight-digit form adds an alpha byte of 0x80 to the same RGB, so the
                    // dimmed send text is about half opaque.
                    tv_send_reason.setTextColor(Color.parseColor("#8045b9bb"));
                }
            }
        });
        View dialog_textview = dialogView
                .findViewById(R.id.ll_btn_container1);
        dialog_textview.setVisibility(View.GONE);
        View tvdialog_textview = dialogView
                .findViewById(R.id.tvContent);
        tvdialog_textview.setVisibility(View.GONE);



        //设置标题
        if (!StringUtils.isEmpty(title)) {
            // The title view was made VISIBLE above and is switched to GONE here when the title is
            // empty. Unlike the other dialogs, no blank row is kept.
            tv_dialog_content.setText(title);
        }else{
            tv_dialog_content.setVisibility(View.GONE);
        }
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 显示组列表
     * @param context
     * @param view
     * @param textview
     * @param msgStr
     */
    public static void showSpinner(final Context context,View view, final int  textview, final ArrayList<String> msgStr, final CallBack.ReturnCallback<Integer> returnCallback) {
        // A null or empty list returns at once, so nothing is shown and returnCallback is never
        // called.
        if(msgStr == null || msgStr.size() == 0){
            return;
        }
        LayoutInflater inflaterGroup = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View groupView = inflaterGroup.inflate(R.layout.group_list, null);

        Rect r = new Rect();
        // getGlobalVisibleRect fills r with the anchor's on-screen visible bounds. The popup width
        // is the anchor's visible width: an anchor visible from x=40 to x=400 gives a 360 px
        // popup, and a clipped anchor gives only its visible part.
        view.getGlobalVisibleRect(r);
        ListView lv_group = (ListView)groupView.findViewById(R.id.lvGroup);
        MySpinnerAdapter adapter = new MySpinnerAdapter(context,msgStr);
        lv_group.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(groupView, r.right - r.left,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //listview的item点击事件
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The callback gets the clicked row's position, which indexes msgStr when
                // MySpinnerAdapter shows one row per entry. returnCallback is called without a
                // null check, so it must be non-null.
                returnCallback.back(position);
                popupWindow.dismiss();
            }
        });
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it. On older Android versions outside dismissal works only when a background drawable is
        // set, which the next lines do.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // showAsDropDown places the popup's top-left corner at the anchor's bottom-left corner.
        popupWindow.showAsDropDown(view);
    }


    /**
     * 快捷回复选项dialog
     * @param context
     * @param title
     * @param isTitle title是否可点击
     * @param Cancel
     * @param isCancel Cancel是否可点击
     * @param third
     * @param commonClickListener
     * @return
     */
    public static Dialog quiceReplyDialog(final Activity context, String title, Boolean isTitle, String Cancel, Boolean isCancel, String third, final CommonClickListener commonClickListener) {
        // Not cancelable. btnCancel closes the dialog without calling any listener method, while
        // the other rows close it and then report.
        final Dialog dialog = new Dialog(context, R.style.dialog_nofloat);
        View dialogView = context.getLayoutInflater().inflate(
                R.layout.dialog_quice_repiy, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        Button btnCancel = ((Button) dialogView.findViewById(R.id.btnCancel));

        LinearLayout llTitle = (LinearLayout) dialogView.findViewById(R.id.llTitle);
        TextView tvTitle = ((TextView) dialogView.findViewById(R.id.tvTitle));
        LinearLayout llContent = (LinearLayout) dialogView.findViewById(R.id.llContent);
        TextView tvContent = ((TextView) dialogView.findViewById(R.id.tvContent));
        LinearLayout llCancel = (LinearLayout) dialogView.findViewById(R.id.llCancel);
        TextView tvCancel = ((TextView) dialogView
                .findViewById(R.id.tvCancel));

        View vLine = dialogView.findViewById(R.id.vLine);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // 设置弹出框标题
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            // isTitle and isCancel are Boolean objects that get auto-unboxed, so passing null
            // throws NullPointerException once that branch is reached.
            if(isTitle) {
                // In this dialog the title row reports onCancel, the content row onConfirm and the
                // third row onClose. bottomCommonDialog maps the title row and third row the other
                // way round.
                llTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        if (commonClickListener != null) {
                            commonClickListener.onCancel();
                        }
                    }
                });
            }
        }else{
            vLine.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }

        // 设置弹出框信息
        if(!StringUtils.isEmpty(Cancel)) {
            tvContent.setText(Cancel);
            // The content row gets a listener only when isCancel is true. The same flag also
            // decides whether the third row is wired.
            if(isCancel) {
                llContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (commonClickListener != null) {
                            commonClickListener.onConfirm();
                        }
                    }
                });
            }
        }else{
            llContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        }
        // 设置弹出框第三个按钮
        if (isCancel) {
            if(StringUtils.isEmpty(third)) {
                // An empty third label falls back to "取消", and the row is then wired to onClose.
                tvCancel.setText("取消");
            }else{
                tvCancel.setText(third);
            }
            llCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (commonClickListener != null) {
                        commonClickListener.onClose();
                    }
                }
            });
        }else{
            // When isCancel is false, the content row and its text are hidden, and the third row
            // is left as the layout declares it, with no listener.
            llContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        }
        return dialog;
    }
    /**
     * @param activity
     * @param title
     * @param content
     * @param isInput 为true时隐藏确定按钮
     * @param cancleName
     * @param isCancelButton 为true时隐藏取消按钮
     * @param confirmName
     * @return
     */
    public static Dialog quiceReplyDialog(Activity activity, String title, String content, boolean isInput, String cancleName,
                                        boolean isCancelButton, String confirmName, final EdittextClickListener edittextClickListener) {
        // Uses the dialog_add_reply layout and is cancelable, so back-key dismissal reports
        // nothing to the listener.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View dialogView = activity.getLayoutInflater().inflate(
                R.layout.dialog_add_reply, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        TextView tvTitle = ((TextView) dialogView.findViewById(R.id.tvTitle));
        final EditText etContent = ((EditText) dialogView.findViewById(R.id.et_reply_content));
        TextView tvCancel = ((TextView) dialogView
                .findViewById(R.id.tvCancel));
        TextView tvConfirm = ((TextView) dialogView.findViewById(R.id.tvConfirm));
         //设置标题
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }else{
            //设置标题空显示空行
            tvTitle.setVisibility(View.INVISIBLE);
        }
         //设置文本
        if(!StringUtils.isEmpty(content)){
            // The edit box is prefilled with content for editing. It is not parsed as HTML.
            etContent.setText(content);
         }
         //设置取消按钮
        if(!isCancelButton){
            // The cancel button is set up only when isCancelButton is false. Its label falls back
            // to "取消" when cancleName is empty.
            if (!StringUtils.isEmpty(cancleName)) {
                tvCancel.setText(cancleName);
            } else {
                tvCancel.setText("取消");
            }

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭键盘
                    KeyBoardUtils.closeKeybord(etContent, QuiceReplyActivity.activityContext);
                    dialog.dismiss();
                    if (edittextClickListener != null) {
                        edittextClickListener.onCancel();
                    }
                }
            });
        }else{
            tvCancel.setVisibility(View.GONE);
        }

        //设置确定按钮
        if(!isInput){
            // An empty confirmName falls back to "保存". Passing isInput true hides the confirm
            // button, so no text is ever reported.
            if(!StringUtils.isEmpty(confirmName)){
                tvConfirm.setText(confirmName);
            }else{
                tvConfirm.setText("保存");
            }
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭键盘
                    KeyBoardUtils.closeKeybord(etContent, QuiceReplyActivity.activityContext);
                    dialog.dismiss();
                    if (edittextClickListener != null) {
                        if(etContent != null) {
                            // The trimmed reply text goes to onText before onConfirm, and onText
                            // is skipped only if the edit view was not found.
                            edittextClickListener.onText(etContent.getText().toString().trim());
                        }
                        edittextClickListener.onConfirm();
                    }
                }
            });
        }else{
            tvConfirm.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * 创建多选Dialog
     *
     * @param activity
     * @param title               标题
     * @param Content             内容
     * @param isContent
     * @param listener
     */
    public static Dialog multiselectCommonDialog(Activity activity, String title, String Content, Boolean isContent, final CommonClickListener listener) {
        // Cancelable three-choice dialog. The option labels come from the
        // common_multiselect_dialog layout, since none is set here.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View dialogView = activity.getLayoutInflater().inflate(
                R.layout.common_multiselect_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        // 初始化控件
        TextView tvTitle = ((TextView) dialogView.findViewById(R.id.tvTitle));
        TextView tvContent = ((TextView) dialogView.findViewById(R.id.tvContent));
        TextView tvStringOne = ((TextView) dialogView.findViewById(R.id.tvStringOne));
        View vLine = dialogView.findViewById(R.id.vLine);
        TextView tvStringTwo = ((TextView) dialogView.findViewById(R.id.tvStringTwo));
        View vLineTwo = dialogView.findViewById(R.id.vLineTwo);
        TextView tvStringThree = ((TextView) dialogView.findViewById(R.id.tvStringThree));
        ImageView ivClose = ((ImageView) dialogView.findViewById(R.id.ivClose));

        // 设置弹出框标题
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }else{
            // An empty title is made GONE, not INVISIBLE, so the content moves up into its place.
            tvTitle.setVisibility(View.GONE);
        }

        // 设置弹出框信息
        if(!StringUtils.isEmpty(Content)) {
            tvContent.setText(Content);
        }

        // 设置弹出框第一个按钮
        tvStringOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // 设置弹出框第二个按钮
        tvStringTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        // 设置弹出框第三个按钮
        tvStringThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        return dialog;
    }

    /**
     * 创建底部多选Dialog
     *
     * @param activity
     * @param title               标题
     * @param Cancel             第一个选项
     * @param isCancel           是否显示第三个选项
     * @param third              第三个选项
     * @param commonClickListener
     */
    public static Dialog bottomCommonDialog(final Activity context, String title, int colorTitle, Boolean isTitle, String Cancel, int color, Boolean isCancel, String third, final CommonClickListener commonClickListener) {
        // colorTitle and color go straight to setTextColor, so they must be packed ARGB color
        // ints. A resource id such as R.color.x would be read as a raw color value.
        final Dialog dialog = new Dialog(context, R.style.dialog_nofloat);
        View dialogView = context.getLayoutInflater().inflate(
                R.layout.common_bottom_dialog, null);
        dialog.setContentView(dialogView);
        // Not cancelable. btnCancel closes the dialog silently, and the other rows close it and
        // then call the listener.
        dialog.setCancelable(false);

        Button btnCancel = ((Button) dialogView.findViewById(R.id.btnCancel));
        LinearLayout llTitle = (LinearLayout) dialogView.findViewById(R.id.llTitle);
        TextView tvTitle = ((TextView) dialogView.findViewById(R.id.tvTitle));
        LinearLayout llContent = (LinearLayout) dialogView.findViewById(R.id.llContent);
        TextView tvContent = ((TextView) dialogView.findViewById(R.id.tvContent));
        LinearLayout llCancel = (LinearLayout) dialogView.findViewById(R.id.llCancel);
        TextView tvCancel = ((TextView) dialogView
                .findViewById(R.id.tvCancel));
        View vLine = dialogView.findViewById(R.id.vLine);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // 设置弹出框标题
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setTextColor(colorTitle);
            // isTitle makes the title row a choice that reports onClose. Otherwise the title is
            // only a label.
            if(isTitle) {
                llTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        if (commonClickListener != null) {
                            commonClickListener.onClose();
                        }
                    }
                });
            }
        }else{
            vLine.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }

        // 设置弹出框信息
        if(!StringUtils.isEmpty(Cancel)) {
            tvContent.setText(Cancel);
            tvContent.setTextColor(color);
            // The first option is always clickable when its text is non-empty and reports
            // onConfirm. An empty text hides the whole row.
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(commonClickListener != null ){
                        commonClickListener.onConfirm();
                    }
                }
            });
        }else{
            llContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        }
        // 设置弹出框第三个按钮
        if (isCancel) {
            if(StringUtils.isEmpty(third)) {
                tvCancel.setText("取消");
            }else{
                tvCancel.setText(third);
            }
            llCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (commonClickListener != null) {
                        commonClickListener.onCancel();
                    }
                }
            });
        }else{
            llCancel.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * 带自定义内容输入的dialog
     * @param activity
     * @param title
     * @param content
     * @param cancleName
     * @param confirmContent 确定按钮
     * @param inputHint
     * @param commonClickListener
     */
    public static Dialog createCommonDialogWithCommonInput(final Activity activity, String title, String content, String cancleName,
                                                           String confirmContent, String inputHint, final InputCommonClickListener commonClickListener){
        // Not cancelable, so only the cancel or confirm buttons close this dialog.
        final Dialog dialog = new Dialog(activity, R.style.dialog_nofloat);
        View dialogView = activity.getLayoutInflater().inflate(
                R.layout.common_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        // The keyboard starts hidden, and the window resizes when the keyboard opens, so the input
        // field stays above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView tvTitle = ((TextView) dialogView.findViewById(R.id.tvTitle));
        TextView tvContent = ((TextView) dialogView.findViewById(R.id.tvContent));
        final ClearEditText etCommonInput = ((ClearEditText) dialogView.findViewById(R.id.etCommonInput));
        TextView tvCancel = ((TextView) dialogView
                .findViewById(R.id.tvCancel));
        View line = dialogView.findViewById(R.id.vLine);
        TextView tvConfirm = ((TextView) dialogView.findViewById(R.id.tvConfirm));
        ImageView ivClose = ((ImageView) dialogView.findViewById(R.id.ivClose));

        // The shared layout's input field is forced visible. The cancel listener is attached
        // without changing the button's visibility, so cancel shows whatever the layout declares.
        etCommonInput.setVisibility(View.VISIBLE);

        //设置标题
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }else{
            //设置标题空显示空行
            tvTitle.setVisibility(View.INVISIBLE);
        }
        //设置文本

        if(!StringUtils.isEmpty(content)){
            // Content is parsed as HTML, as in the CommonClickListener dialog.
            tvContent.setText(Html.fromHtml(content));
        }

        //设置取消按钮
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (commonClickListener != null) {
                    commonClickListener.onCancel();
                }
            }
        });

        //设置确定按钮
        if(!StringUtils.isEmpty(confirmContent)){
            tvConfirm.setText(confirmContent);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the input is checked. With an empty input a short
                // toast appears, onConfirm is not called and the dialog stays closed.
                dialog.dismiss();
                String commInput = etCommonInput.getText().toString();
                if(!StringUtils.isEmpty(commInput)){
                    if(commonClickListener != null) {
                        // The untrimmed input is passed, so surrounding spaces reach the listener
                        // unless StringUtils.isEmpty already treated blank text as empty.
                        commonClickListener.onConfirm(commInput);
                    }
                }else{
                    T.showShort(activity, "请输入分组名称!");
                }
            }
        });

        return dialog;
    }

    /**
     * 查看头像
     */
    public static Dialog seeHeadDialog(final Activity context, String uir,String token,final CommonClickListener commonClickListener){
        // Cancelable full-screen viewer that loads a head image into a ZoomImageView.
        final Dialog dialog = new Dialog(context, R.style.dialog_nofloat);
        View dialogView = context.getLayoutInflater().inflate(
                R.layout.common_seehead_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        final ZoomImageView zoomImg = (ZoomImageView) dialogView.findViewById(R.id.ziImage);

        // A one-element array lets the layout listener below update the value, because an
        // anonymous class can only capture effectively final locals.
        final int [] state_height=new int[1];// 记录状态栏高度（可见区域顶部）
        if(!StringUtils.isEmpty(uir)) {
            // A non-empty path is turned into a loadable URL using the token, and the view is
            // given the activity. An empty path goes unchanged to the image loader, whose head
            // options include a default placeholder drawable.
            uir=UploadFileOp.getUrl(context, uir,token);
            zoomImg.setmActivity(context);
        }
        ImageLoader.getInstance().displayImage(uir, zoomImg, ImageLoaderOp.getHeadOptions(R.drawable.ic_default_patient));
        ViewTreeObserver viewTreeObserver = zoomImg.getViewTreeObserver();
        // A global layout listener fires on every layout pass and is never removed here. The zero
        // check limits the measuring to the first pass that finds a non-zero top.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(state_height[0]==0){
                    Rect frame = new Rect();
                    // The decor view's visible frame top is the status bar height. For example, a
                    // 72 px top gives setScreen_H(-72) and setScreen_W(0). If top is 0, as in full
                    // screen, the check passes again on every layout.
                    context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    state_height[0] = frame.top;
                    zoomImg.setScreen_H(0-state_height[0]);
                    zoomImg.setScreen_W(0);
               }
            }
        });
        return dialog;
    }
}
