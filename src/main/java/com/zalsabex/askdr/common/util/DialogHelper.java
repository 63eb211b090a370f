/*
 * Builds the app's dialogs, bottom sheets and popups on top of android.app.Dialog and PopupWindow.
 * Each static factory inflates a layout, fills or hides its title, content and button views
 * according to empty strings and boolean flags, and wires clicks that dismiss and then call a
 * listener. Dialogs come back unshown for the caller to show; only showListPopup and
 * showChooseServiceTypeWithConfirm show themselves. The two target-share dialogs send an
 * inner-link message to every target and finish the activity once MessageSender reports all sends
 * done. The instance methods manage one lazily created loading dialog, touched only on the UI
 * thread.
 */
package com.zalsabex.askdr.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.messages.QuiceReplyActivity;
import com.zalsabex.askdr.common.adapter.StringListAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.base.MessageSender;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.listener.EditTextClickListener;
import com.zalsabex.askdr.common.listener.GroupInputListener;
import com.zalsabex.askdr.common.pay.taobao.Base64;
import com.zalsabex.askdr.common.share.ShareDetail;
import com.zalsabex.askdr.common.widget.Callback;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框统一处理类
 **/
public class DialogHelper {

    /**
     * Static and shared by every call: each showRefuseDialog call overwrites it with that dialog's
     * input field, and the close handler in showRefuseDialog reads this field when it runs, not
     * the view captured at creation, so with two reply dialogs open it acts on the newest one.
     */
    private static ClearEditText replyInput;

    /**
     * 普通（可带按钮）
     *
     * @param activity               上下文
     * @param title                  标题
     * @param content                内容
     * @param commonClickListener    监听事件
     */
    public static Dialog showSimpleDialog(Context activity, String title, String content, DialogListener commonClickListener) {
        // Delegates with no close icon, a visible cancel button and empty button names; empty
        // names leave the labels that the common_dialog layout already carries.
        return showNamedButtonsDialog(activity, title, content, false, "", true, "", commonClickListener);
    }

    /**
     * 是否有关闭按钮的dialog
     *
     * @param activity               上下文
     * @param title                  标题
     * @param content                内容
     * @param commonClickListener    监听事件
     */
    public static Dialog showCloseableDialog(Context activity, String title, String content, boolean isCloseButton, DialogListener commonClickListener) {
        // Same defaults as showSimpleDialog except that the close icon follows isCloseButton; a
        // tap on it reaches the listener as onClose.
        return showNamedButtonsDialog(activity, title, content, isCloseButton, "", true, "", commonClickListener);
    }

    /**
     * 是否可取消的dialog
     *
     * @param activity               上下文
     * @param title                  标题
     * @param content                内容
     * @param isCancelButton         是否有取消按钮
     * @param commonClickListener    监听事件
     */
    public static Dialog showCancelableDialog(Context activity, String title, String content, boolean isCloseButton, boolean isCancelButton,
                                              DialogListener commonClickListener) {
        // Both the close icon and the cancel button follow the flags here; with isCancelButton
        // false the confirm button is the only action and takes the background used for a lone
        // button.
        return showNamedButtonsDialog(activity, title, content, isCloseButton, "", isCancelButton, "", commonClickListener);
    }

    /**
     * 带颜色的dialog
     *
     * @param activity              上下文
     * @param title                 标题
     * @param colorTitle            标题颜色
     * @param isCloseButton         可关闭
     * @param content               内容
     * @param color                 内容颜色
     * @param isCancelButton        可取消
     * @param third                 第三个按钮名称
     * @param commonClickListener   监听事件
     */
    public static Dialog showColoredDialog(Activity activity, String title, int colorTitle, boolean isCloseButton,
                                           String content, int color, boolean isCancelButton, String third, DialogListener commonClickListener) {
        // Forwards isCloseButton into showBottomDialog's isTitle slot, so the flag makes the
        // colored title row tappable (onClose) rather than showing an icon; content is drawn in
        // color and tapping it gives onConfirm, while third relabels the cancel row.
        return showBottomDialog(activity, title, colorTitle, isCloseButton,
                content, color, isCancelButton, third, commonClickListener);
    }

    /**
     * 多选对话框
     **/
    public static Dialog showMultiSelectDialog(final Activity activity, String title, String Cancel, Boolean isCloseable, final DialogListener commonClickListener) {

        // Uses the dialog style and stays cancelable, so the back key dismisses it without any
        // listener callback; only the three text rows report to the listener.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.common_multiselect_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        //取消
        TextView tvStringOne = (TextView) view.findViewById(R.id.tvStringOne);
        View vLine = view.findViewById(R.id.vLine);
        TextView tvStringTwo = (TextView) view.findViewById(R.id.tvStringTwo);
        View vLineTwo = view.findViewById(R.id.vLineTwo);
        TextView tvStringThree = (TextView) view.findViewById(R.id.tvStringThree);

        ImageView ivCloseIcon = (ImageView) view.findViewById(R.id.ivClose);
        // An empty title removes the title view entirely (GONE), so the layout closes up the space
        // it would take.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // The Cancel argument is the body text of this dialog, not a button label; when it is
        // empty the layout's own tvContent text stays as inflated.
        if (!StringUtils.isEmpty(Cancel)) {

            tvContent.setText(Cancel);
        }

        // Row one maps to onCancel, row two to onConfirm and row three to onClose. Each handler
        // dismisses first, so the dialog closes even when no listener was passed, and a listener
        // that opens another dialog does so after this one is gone.
        tvStringOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (commonClickListener != null) {
                    commonClickListener.onCancel();
                }
            }
        });
        tvStringTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (commonClickListener != null) {
                    commonClickListener.onConfirm();
                }
            }
        });

        tvStringThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (commonClickListener != null) {
                    commonClickListener.onClose();
                }
            }
        });


        return dialog;

    }

    /**
     * 底部单选对话框
     **/
    public static Dialog showBottomDialog(final Activity activity, String title, int colorTitle, Boolean isTitle,
                                          String Cancel, int color, Boolean isCancel, String third,
                                          final DialogListener commonClickListener) {
        // setCancelable(false) means the back key does not close this sheet; it goes away only
        // through btnCancel or one of the rows wired below, so at least one of them must end up
        // visible and wired.
        final Dialog dialog = new Dialog(activity, R.style.dialog_nofloat);
        View view = activity.getLayoutInflater().inflate(R.layout.common_bottom_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // 取消
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.llContent);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        LinearLayout llCancel = (LinearLayout) view.findViewById(R.id.llCancel);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        View vLine = view.findViewById(R.id.vLine);
        // btnCancel closes the sheet silently: unlike the rows, it never calls the listener.
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        // A non-empty title is drawn in colorTitle and becomes a tappable row reporting onClose
        // only when isTitle is true. isTitle is a Boolean and is unboxed here, so it must not be
        // null when a title is given. An empty title hides the title row, its text and the vLine
        // separator together.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setTextColor(colorTitle);
            if (isTitle) {
                llTitle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (commonClickListener != null) {
                            commonClickListener.onClose();
                        }
                    }
                });
            }
        } else {

            vLine.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }

        // The content row carries the Cancel text in the given color and always reports onConfirm;
        // an empty Cancel hides both the row and its text, leaving no confirm action on the sheet.
        if (!StringUtils.isEmpty(Cancel)) {

            tvContent.setText(Cancel);
            tvContent.setTextColor(color);
            llContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (commonClickListener != null) {
                        commonClickListener.onConfirm();
                    }
                }
            });
        } else {

            llContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        }

        // With isCancel false, the cancel row is hidden.
        if (isCancel) {

            // An empty third falls back to the fixed label "取消"; any other value replaces it. A
            // tap on this row reports onCancel.
            if (StringUtils.isEmpty(third)) {
                tvCancel.setText("取消");
            } else {
                tvCancel.setText(third);
            }
            llCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (commonClickListener != null) {
                        commonClickListener.onCancel();
                    }
                }
            });
        } else {

            llCancel.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * 密码输入
     *
     * @param activity                上下文
     * @param title                   标题
     * @param content                 内容
     * @param isShowPasswordInput     是否显示密码验证输入框
     * @param isCloseButton           是否可关闭
     * @param isCancelButton          是否可取消
     * @param edittextClickListener   监听事件
     */
    public static Dialog showPasswordInputDialog(Activity activity, String title, String content,
                                                 boolean isShowPasswordInput, boolean isCloseButton,
                                                 boolean isCancelButton, EditTextClickListener edittextClickListener) {
        // Arguments are passed positionally into showEditTextDialog's (input, isCloseButton,
        // cancelName, isCancelButton) slots. So each flag lands in its matching slot, with an
        // empty string in cancelName.
        return showEditTextDialog(activity, title, content, isShowPasswordInput, isCloseButton, "", isCancelButton, "", edittextClickListener);
    }

    /**
     * 获取添加回复
     */
    public static Dialog showRefuseDialog(final BaseActivity activity, String title, String content,
                                          final DialogListener commonClickListener) {
        // Reply-input dialog built on the shared common_dialog layout; cancelable, so the back key
        // closes it without any callback.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.common_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // The reply panel is sized to 80% of the display width and wraps its height; on a
        // 1080-pixel-wide display (int)(1080 * 0.8) gives 864 pixels.
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        LinearLayout llRefuse = (LinearLayout) view.findViewById(R.id.llRefuse);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        llRefuse.setLayoutParams(layoutParams);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // Stores the input in the static field so the close handler further down can reach it
        // through the class rather than through this call's locals.
        replyInput = (ClearEditText) view.findViewById(R.id.tv_edt_txt);
        final TextView tv_send_reason = (TextView) view.findViewById(R.id.tv_send_reason);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        tvTitle.setVisibility(View.VISIBLE);
        // Prefilled text sets the send label to full color at once, because the text-change
        // listener below only reacts to later edits and would otherwise leave the label in its
        // initial state.
        if (!StringUtils.isEmpty(content)) {
            replyInput.setText(content);
            tv_send_reason.setTextColor(Color.parseColor("#45b9bb"));
        }
        // The soft keyboard is requested for the input as soon as the dialog is built, before the
        // caller shows it.
        KeyBoardUtils.openKeybord(replyInput, activity);
        replyInput.setVisibility(View.VISIBLE);
        replyInput.setSelectionEnd();
        tv_send_reason.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.GONE);
        // Tapping the send label reports onConfirm but neither dismisses the dialog nor passes the
        // typed text; the caller keeps the returned Dialog to close it.
        tv_send_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonClickListener != null) {
                    commonClickListener.onConfirm();
                }
            }
        });
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Recolors the send label on every edit: trimmed text that is not empty gives the full
        // color "#45b9bb", otherwise "#8045b9bb", the same color at about half opacity. For
        // example, typing only spaces trims to "" and fades the label.
        replyInput.setOnTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(ClearEditText view, CharSequence s, int start, int before, int count) {
                String mCurrentTxt = view.getText().toString().trim();
                if (!StringUtils.isEmpty(mCurrentTxt)) {
                    tv_send_reason.setTextColor(Color.parseColor("#45b9bb"));
                } else {
                    tv_send_reason.setTextColor(Color.parseColor("#8045b9bb"));
                }
            }
        });
        // Hides ll_btn_container1 and tvContent of the shared layout, so the title, the input, the
        // send label and tvCancel carry this dialog.
        view.findViewById(R.id.ll_btn_container1).setVisibility(View.GONE);
        view.findViewById(R.id.tvContent).setVisibility(View.GONE);
        // An empty title hides the title view even though it was made visible above; the later
        // call wins.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        ivClose.setVisibility(View.GONE);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(replyInput, activity);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 带按钮命名的通用对话框 按钮设置了按钮点击监听
     *
     * @param activity               上下文
     * @param title                  标题
     * @param content                内容
     * @param cancelName             取消键名字
     * @param isCancelButton         是否可取消
     * @param confirmName            确定件名字
     * @param commonClickListener    监听事件
     **/
    public static Dialog showNamedButtonsDialog(Context activity, String title, String content,
                                                boolean isCloseButton, String cancelName, boolean isCancelButton, String confirmName,
                                                DialogListener commonClickListener) {
        // Fixes isCanceledOnTouchOutsid to false, so dialogs built through this path close only
        // through their own buttons or icon.
        return showBottomCommonDialog(activity, title, content, isCloseButton, cancelName, isCancelButton, confirmName, false, commonClickListener);
    }

    /**
     * 通用对话框
     *
     * @param isCanceledOnTouchOutsid 如果设置为true，则对话框外面可点击
     */
    public static Dialog showBottomCommonDialog(Context activity, String title, String content,
                                                boolean isCloseButton, String cancelName, boolean isCancelButton,
                                                String confirmName, boolean isCanceledOnTouchOutsid,
                                                final DialogListener commonClickListener) {
        // setCancelable(false) comes first; when isCanceledOnTouchOutsid is true, Android's
        // setCanceledOnTouchOutside(true) also turns cancelable back on, so the back key then
        // closes the dialog too. Either way an outside tap or back press dismisses without calling
        // the listener.
        final Dialog dialog = new Dialog(activity, R.style.dialog_bottom);
        View view = LayoutInflater.from(activity).inflate(R.layout.common_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutsid);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        //取消
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        View line = view.findViewById(R.id.vLine);
        // 确定
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        // An empty title hides the title view (GONE); a non-empty one is set and forced visible.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // Content is rendered as HTML after each newline becomes a <br>, because HTML rendering
        // folds plain newlines into spaces: "a\nb" becomes "a<br>b" and shows on two lines. Any
        // '<' or '&' in content is read as markup as well.
        if (!StringUtils.isEmpty(content)) {
            tvContent.setText(Html.fromHtml(content.replaceAll("\n", "<br>")));
        }
        // With no cancel button the divider goes too and confirm takes the down_selector
        // background; with one, confirm takes the right_selector background beside it, and an
        // empty cancelName keeps the layout's label. Cancel reports onCancel.
        if (!isCancelButton) {
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tvConfirm.setBackgroundResource(R.drawable.common_dialog_down_selector);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvConfirm.setBackgroundResource(R.drawable.common_dialog_right_selector);
            if (!StringUtils.isEmpty(cancelName)) {
                tvCancel.setText(cancelName);
            }
            tvCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (commonClickListener != null) {
                        commonClickListener.onCancel();
                    }
                }
            });
        }
        // The close icon only appears and reports onClose when isCloseButton is true; otherwise it
        // stays GONE.
        if (!isCloseButton) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (commonClickListener != null) {
                        commonClickListener.onClose();
                    }
                }
            });
        }
        // Confirm is wired whatever the flags, so every dialog from this method has at least one
        // way to report onConfirm; an empty confirmName keeps the layout's label.
        if (!StringUtils.isEmpty(confirmName)) {
            tvConfirm.setText(confirmName);
        }
        tvConfirm.setOnClickListener(new OnClickListener() {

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
     * 带输入框的通用对话框
     *
     * @param activity              上下文
     * @param title                 标题
     * @param content               内容
     * @param cancelName            取消键名字
     * @param confirmName           确定件名字
     * @param inputHide             输入框提示文字
     * @param commonClickListener   监听事件
     */
    public static Dialog showGroupInputDialog(final Activity activity, String title, String content,
                                              final String cancelName, final String confirmName, final String inputHide,
                                              final GroupInputListener commonClickListener) {
        // The keyboard starts hidden and ADJUST_RESIZE lets the window shrink above it once it
        // opens; setCancelable(false) leaves only the two buttons to close the dialog.
        final Dialog dialog = new Dialog(activity, R.style.dialog_nofloat);
        View view = activity.getLayoutInflater().inflate(R.layout.common_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        final ClearEditText etCommonInput = (ClearEditText) view.findViewById(R.id.etCommonInput); //输入框
        //取消
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        View vLine = view.findViewById(R.id.vLine);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        ImageView ivCloseIcon = (ImageView) view.findViewById(R.id.ivClose);
        etCommonInput.setVisibility(View.VISIBLE);
        // An empty title uses INVISIBLE rather than GONE, so the title keeps its space and the
        // layout does not shift.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        // The hint and its gray color are only set for a non-empty inputHide; otherwise the
        // layout's own hint stays.
        if (!StringUtils.isEmpty(inputHide)) {
            etCommonInput.setHint(inputHide);
            etCommonInput.setHintTextColor(activity.getResources().getColor(
                    R.color.point_dark_c5c5c5));
        }
        // Content here goes through Html.fromHtml without the newline-to-<br> step used in
        // showBottomCommonDialog, so plain newlines in content fold into spaces; empty content
        // hides the view.
        if (!StringUtils.isEmpty(content)) {
            tvContent.setText(Html.fromHtml(content));
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // Cancel dismisses and reports onCancel to the GroupInputListener.
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (commonClickListener != null) {

                    commonClickListener.onCancel();
                }
            }
        });
        if (!StringUtils.isEmpty(confirmName)) {
            tvConfirm.setText(confirmName);
        }
        // Confirm dismisses before reading the input, so an empty entry still closes the dialog
        // and only shows the "请输入分组名称!" toast. Non-empty text goes to onInput untrimmed, exactly
        // as typed.
        tvConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String commInput = etCommonInput.getText().toString();
                if (!StringUtils.isEmpty(commInput)) {
                    if (commonClickListener != null) {

                        commonClickListener.onInput(commInput);
                    }
                } else {

                    T.showShort(activity, "请输入分组名称!");
                }
            }
        });
        return dialog;
    }

    /**
     * 带输入框的通用对话框
     *
     * @param activity                上下文
     * @param title                   标题
     * @param content                 内容
     * @param input                   是否显示输入框
     * @param isCloseButton           是否可关闭
     * @param cancelName              取消键名字
     * @param isCancelButton          是否可取消
     * @param confirmName             确定件名字
     * @param edittextClickListener   监听事件
     */
    public static Dialog showEditTextDialog(Activity activity, String title, String content, boolean input,
                                            boolean isCloseButton, String cancelName, boolean isCancelButton,
                                            String confirmName, final EditTextClickListener edittextClickListener) {
        // Cancelable by the back key without a callback; the single etPassword field is what the
        // confirm handler later reads.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.common_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        final ClearEditText etPassword = (ClearEditText) view.findViewById(R.id.etPassword);
        etPassword.setSelectionEnd();
        //取消
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        View line = view.findViewById(R.id.vLine);
        // 确定
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        // The close icon is always hidden in this dialog.
        ivClose.setVisibility(View.GONE);
        // The input flag decides whether the password field shows; when shown it gets the
        // del_selector drawable for its clear control.
        if (input) {
            etPassword.setVisibility(View.VISIBLE);
            etPassword.setClearDrawableID(R.drawable.del_selector);
        } else {
            etPassword.setVisibility(View.GONE);
        }
        // As in showGroupInputDialog, an empty title becomes INVISIBLE and keeps its space.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        // Content is set as plain text here, so HTML tags in it show literally and newlines are
        // kept.
        if (!StringUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        // Same button layout rules as showBottomCommonDialog: without cancel, the divider hides
        // and confirm takes the down_selector background; with it, confirm takes the
        // right_selector one and cancel reports onCancel.
        if (!isCancelButton) {
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tvConfirm.setBackgroundResource(R.drawable.common_dialog_down_selector);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvConfirm.setBackgroundResource(R.drawable.common_dialog_right_selector);
            if (!StringUtils.isEmpty(cancelName)) {
                tvCancel.setText(cancelName);
            }
            tvCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (edittextClickListener != null) {
                        edittextClickListener.onCancel();
                    }
                }
            });
        }
        // An empty confirmName keeps the layout's label; confirm is always wired.
        if (!StringUtils.isEmpty(confirmName)) {
            tvConfirm.setText(confirmName);
        }
        tvConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (edittextClickListener != null) {
                    // The trimmed text is delivered through onInputText before onConfirm, and only
                    // when a listener is present.
                    String password = etPassword.getText().toString().trim();
                    edittextClickListener.onInputText(password);
                    edittextClickListener.onConfirm();
                }
            }
        });
        return dialog;
    }

    /**
     * 分组列表弹出框
     *
     * @param context        上下文
     * @param parent         对齐的view
     * @param arrayList      弹出列表内容
     * @param returnCallback 选中后的回调
     */
    public static void showListPopup(final Context context, final View parent, int item, ArrayList<String> arrayList, final CallBack.ReturnCallback<Integer> returnCallback) {

        // A null or empty list returns at once, so no popup is ever created for it and
        // returnCallback is not called.
        if (arrayList == null || arrayList.size() == 0)
            return;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.group_list, null);

        // The popup is made exactly as wide as the anchor's visible part on screen: an anchor
        // visible from x=40 to x=680 gives a 640-pixel popup; its height wraps the list.
        Rect r = new Rect();
        parent.getGlobalVisibleRect(r);

        ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);

        StringListAdapter adapter = new StringListAdapter(context, arrayList);
        lv_group.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(view, r.right - r.left, WindowManager.LayoutParams.WRAP_CONTENT);

        // Reports the tapped row's position, which is the index into arrayList, then closes the
        // popup; returnCallback is used without a null check and must be non-null.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnCallback.back(position);
                popupWindow.dismiss();
            }
        });

        // Focusable plus outside-touchable with a background drawable set lets an outside tap or
        // the back key dismiss the popup; PopupWindow relies on that background for outside
        // dismissal on older Android releases.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Shown directly below the anchor view, aligned to its left edge.
        popupWindow.showAsDropDown(parent);
    }

    /**
     * 快捷回复
     **/
    public static Dialog showQuickReplyDialog(final Activity activity, String title, Boolean isTitle,
                                              String Cancel, Boolean isCancel, String third,
                                              final DialogListener commonClickListener) {
        // Bottom sheet on the dialog_quice_repiy layout; not cancelable by back, so btnCancel and
        // the wired rows are the only way out.
        final Dialog dialog = new Dialog(activity, R.style.dialog_nofloat);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_quice_repiy, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // 取消
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.llContent);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        LinearLayout llCancel = (LinearLayout) view.findViewById(R.id.llCancel);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        View vLine = view.findViewById(R.id.vLine);
        // btnCancel closes without notifying the listener.
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        // Unlike showBottomDialog, a tappable title here reports onCancel, not onClose; isTitle is
        // unboxed and must be non-null when a title is given.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            if (isTitle) {
                llTitle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (commonClickListener != null) {
                            commonClickListener.onCancel();
                        }
                    }
                });
            }
        } else {

            vLine.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }


        // The content row shows Cancel as its text, but it only becomes tappable (reporting
        // onConfirm) when isCancel is true.
        if (!StringUtils.isEmpty(Cancel)) {

            tvContent.setText(Cancel);
            if (isCancel) {
                llContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (commonClickListener != null) {
                            commonClickListener.onConfirm();
                        }
                    }
                });
            }
        } else {

            llContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        }

        // With isCancel true, the third row gets an empty-safe label, defaulting to "取消", and
        // reports onClose. isCancel is unboxed in both checks, so null throws.
        if (isCancel) {

            if (StringUtils.isEmpty(third)) {
                tvCancel.setText("取消");
            } else {
                tvCancel.setText(third);
            }
            llCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (commonClickListener != null) {
                        commonClickListener.onClose();
                    }
                }
            });
        } else {

            // isCancel false hides the content row, which is then no button.
            llContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * 获取添加回复
     */
    public static Dialog showReplyDialog(Activity activity, String title,
                                         String content, boolean isInput,
                                         String cancelName,
                                         boolean isCancelButton, String confirmName,
                                         final EditTextClickListener edittextClickListener) {
        // Reply editor on dialog_add_reply; cancelable by the back key, which closes it without a
        // callback and without hiding the keyboard.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_add_reply, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        final EditText etContent = (EditText) view.findViewById(R.id.et_reply_content);
        //取消
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        // 确定
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        // An empty title is INVISIBLE, keeping its space.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        // content prefills the editable field so the user can change existing text rather than
        // retype it.
        if (!StringUtils.isEmpty(content)) {
            etContent.setText(content);
        }
        // The flag works inverted: the cancel button is labelled and wired only when
        // isCancelButton is false, and true hides it. An empty cancelName falls back to "取消".
        if (!isCancelButton) {
            if (!StringUtils.isEmpty(cancelName)) {
                tvCancel.setText(cancelName);
            } else {
                tvCancel.setText("取消");
            }
            tvCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The keyboard is closed before dismissing so it does not stay up over the
                    // activity after the dialog is gone; onCancel follows.
                    KeyBoardUtils.closeKeybord(etContent, activity);
                    dialog.dismiss();
                    if (edittextClickListener != null) {
                        edittextClickListener.onCancel();
                    }
                }
            });
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        // Also inverted: confirm is shown and wired only when isInput is false, labelled
        // confirmName or "保存" by default, and true hides it.
        if (!isInput) {
            if (!StringUtils.isEmpty(confirmName)) {
                tvConfirm.setText(confirmName);
            } else {
                tvConfirm.setText("保存");
            }
            tvConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the trimmed text through onSaveText and then calls onConfirm, in that
                    // order, only when a listener is present; "  note " arrives as "note".
                    KeyBoardUtils.closeKeybord(etContent, activity);
                    dialog.dismiss();
                    if (edittextClickListener != null) {
                        if (etContent != null) {
                            edittextClickListener.onSaveText(etContent.getText().toString().trim());
                        }
                        edittextClickListener.onConfirm();
                    }
                }
            });
        } else {
            tvConfirm.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * 分享
     *
     * @param activity              上下文
     * @param shareBean             分享内容协议
     * @param token                 用户token
     * @param commonClickListener   监听事件
     */
    public static Dialog showShareDialog(final Activity activity, final ShareDetail shareBean,
                                         final String token,
                                         final DialogListener commonClickListener) {
        // Share preview dialog on common_dialog_yltx; not cancelable by back, with the keyboard
        // kept hidden and the window resizing if it opens.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.common_dialog_yltx, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //标题
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        //头像或者图片
        ImageView ivShow = (ImageView) view.findViewById(R.id.ivShow);
        //内容
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        //取消
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        // A null shareBean leaves the layout's default title, content and image; no image request
        // is made in that case.
        if (shareBean != null) {

            String title = shareBean.getShareTitle();
            String content = shareBean.getShareContent();
            String headImg = shareBean.getShareImage();
            if (!StringUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            if (!StringUtils.isEmpty(content)) {
                tvContent.setText(content);
            }
            // Only a non-empty image path is expanded through ImageUrlResolver with the token; an
            // empty path is still handed to ImageLoader, whose placeholder drawable then fills the
            // view.
            if (!StringUtils.isEmpty(headImg)) {
                headImg = ImageUrlResolver.resolveImageUrlWithToken(activity, headImg, token);
            }
            ImageLoader.getInstance().displayImage(headImg,
                    ivShow,
                    ImageOptionsUtils.getDisplayOptions(R.drawable.ic_zalsabex_msg));
        }
        // Cancel reports onCancel and confirm reports onConfirm, each after dismissing; this
        // dialog sends nothing itself.
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (commonClickListener != null) {
                    commonClickListener.onCancel();
                }
            }
        });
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
     * 带列表选择的分享对话框
     *
     * @param activity   上下文
     * @param shareBean  分享
     * @param targets    目前选择分享目标
     * @param module     每个消息发送之前对应一个模块名，
     * @param token      签名
     * @param dialogListener 点击监听事件
     */
    public static Dialog showShareToTargetsDialog(final Activity activity,
                                                  final ShareDetail shareBean,
                                                  final List<String> targets,
                                                  final String module, final String token,
                                                  final DialogListener dialogListener) {
        // Same layout and window setup as showShareDialog, but the preview image is the fixed
        // share icon and confirm sends the message itself.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.common_dialog_yltx, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //标题
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        //头像或者图片
        ImageView ivShow = (ImageView) view.findViewById(R.id.ivShow);
        //内容
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        //取消
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        // The preview image is always the bundled share icon; no remote image is loaded here.
        ivShow.setImageResource(R.drawable.ic_launcher_share);
        // Title and content only override the layout defaults when shareBean is non-null and the
        // values are non-empty.
        if (shareBean != null) {

            String title = shareBean.getShareTitle();
            String content = shareBean.getShareContent();

            if (!StringUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            if (!StringUtils.isEmpty(content)) {
                tvContent.setText(content);
            }
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {

            // Cancel also finishes the activity; the listener hears only the confirm.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The confirm handler reads shareBean without a null check, so it must be non-null
                // by the time confirm is tapped, even though the preview code above tolerates
                // null.
                MessageType.InnerLink.Builder builder = MessageType.InnerLink.newBuilder();
                builder.setTitle(shareBean.getShareTitle());
                builder.setContent(shareBean.getShareContent());

                // doctorId, faqId and avatar travel as key/value Parameter entries added in that
                // order; the receiver looks them up by these exact key strings.
                MessageType.Parameter.Builder doctorIdBuilder = MessageType.Parameter.newBuilder();
                doctorIdBuilder.setKey("doctorId");
                doctorIdBuilder.setValue(shareBean.getDoctorId());
                builder.addParameter(doctorIdBuilder.build());

                MessageType.Parameter.Builder idBuilder = MessageType.Parameter.newBuilder();
                idBuilder.setKey("faqId");
                idBuilder.setValue(shareBean.getFaqId());
                builder.addParameter(idBuilder.build());

                MessageType.Parameter.Builder avatarBuilder = MessageType.Parameter.newBuilder();
                avatarBuilder.setKey("avatar");
                avatarBuilder.setValue(shareBean.getAvatar());
                builder.addParameter(avatarBuilder.build());

                // Icon, icon name and page are the same for every FAQ share; only title, content
                // and the three parameters vary.
                builder.setIcon("faq_doctor_msg.png@askdrarticle");
                builder.setIconName("答疑解惑");
                builder.setPage("faq_detail");

                // 所有目标发送完成后提示并关闭页面
                MessageSender.getInstance().awaitThen(targets.size(), new Callback<Void>() {
                    // Runs once MessageSender has seen targets.size() completions, for example
                    // after 3 sends for 3 targets. Only the toast is posted to the UI thread;
                    // setResult and finish run on whichever thread calls back.
                    @Override
                    public void back(Void... o) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
                            }
                        });
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
                // awaitThen is registered before this loop so a send that completes right away is
                // still counted. Each target gets the same Base64 text of the built InnerLink
                // bytes, with both trailing flags false; dialogListener is then called without a
                // null check, so it must be non-null.
                for (final String targetId : targets) {
                    MessageSender.getInstance().sendMessage(activity, targetId, shareBean.getUserId(), Base64.encode(builder.build().toByteArray()), module, false, false);
                }
                // the caller records the share (faq.doctor.shareFAQ)
                dialogListener.onConfirm();
            }
        });
        return dialog;
    }

    /**
     * 带列表选择的分享对话框(分享链接)
     *
     * @param activity               上下文
     * @param shareBean              分享内容
     * @param targets                目标
     * @param module                 每个消息发送之前对应一个模块名
     * @param token                  用户token
     * @param commonClickListener    监听事件
     **/
    public static Dialog showShareLinkDialog(final Activity activity, final ShareDetail shareBean, final List<String> targets
            , final String module, final String token, final DialogListener commonClickListener) {
        // Link-sharing variant of showShareToTargetsDialog with the same layout, window setup,
        // fixed share icon and activity-finishing cancel.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.common_dialog_yltx, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //标题
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        //头像或者图片
        ImageView ivShow = (ImageView) view.findViewById(R.id.ivShow);
        //内容
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        //取消
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);

        ivShow.setImageResource(R.drawable.ic_launcher_share);
        if (shareBean != null) {
            String title = shareBean.getShareTitle();
            String content = shareBean.getShareContent();
            if (!StringUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            if (!StringUtils.isEmpty(content)) {
                // Only the text before the first "→" is previewed: "Project A→details" shows
                // "Project A", and text without an arrow shows whole. The message still carries
                // the full content.
                tvContent.setText(content.split("→")[0]);
            }
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The link message carries two Parameter entries, shareLink holding the share URL
                // and projectId, with empty icon fields and the fixed page key kyxm_drsqji;
                // shareBean must be non-null when confirm runs.
                MessageType.InnerLink.Builder builder = MessageType.InnerLink.newBuilder();
                builder.setTitle(shareBean.getShareTitle());
                builder.setContent(shareBean.getShareContent());

                MessageType.Parameter.Builder doctorIdBuilder = MessageType.Parameter.newBuilder();
                doctorIdBuilder.setKey("shareLink");
                doctorIdBuilder.setValue(shareBean.getShareUrl());
                builder.addParameter(doctorIdBuilder.build());

                MessageType.Parameter.Builder avatarBuilder = MessageType.Parameter.newBuilder();
                avatarBuilder.setKey("projectId");
                avatarBuilder.setValue(shareBean.getProjectId());
                builder.addParameter(avatarBuilder.build());

                builder.setIcon("");
                builder.setIconName("");
                builder.setPage("kyxm_drsqji");

                // 所有目标发送完成后提示并关闭页面
                MessageSender.getInstance().awaitThen(targets.size(), new Callback<Void>() {
                    // Same completion rule as the FAQ share: after targets.size() completions it
                    // toasts on the UI thread, then sets RESULT_OK and finishes the activity.
                    @Override
                    public void back(Void... o) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
                            }
                        });
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
                // Same per-target send as the FAQ share, but the last flag passed to sendMessage
                // is true here; no listener is called after the loop.
                for (final String targetId : targets) {
                    MessageSender.getInstance().sendMessage(activity, targetId, shareBean.getUserId(), Base64.encode(builder.build().toByteArray()), module, false, true);
                }
            }
        });
        return dialog;
    }

    /**
     * 带电话号码的底部dialog
     *
     * @param isTitle  标题是否有效
     * @param isCancel 取消是否有效
     **/
    public static Dialog showCodeDialog(Activity activity, String title, Boolean isTitle,
                                        String content, String telphone,
                                        Boolean isCancel, String third,
                                        final DialogListener commonClickListener) {
        // Bottom sheet on dialog_bottom_code showing a content line and a phone line; not
        // cancelable by back.
        final Dialog dialog = new Dialog(activity, R.style.dialog_nofloat);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_bottom_code, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // 取消
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.llContent);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        TextView tvContentTwo = (TextView) view.findViewById(R.id.tvContentTwo);
        LinearLayout llCancel = (LinearLayout) view.findViewById(R.id.llCancel);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        View vLine = view.findViewById(R.id.vLine);
        // btnCancel closes without any listener callback.
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        // A tappable title reports onCancel when isTitle is true; isTitle must be non-null when a
        // title is given.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
            if (isTitle) {
                llTitle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (commonClickListener != null) {
                            commonClickListener.onCancel();
                        }
                    }
                });
            }
        } else {

            vLine.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }

        // Content fills the first line; with isCancel true the shared llContent row reports
        // onConfirm.
        if (!StringUtils.isEmpty(content)) {

            tvContent.setText(content);
            if (isCancel) {
                llContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (commonClickListener != null) {
                            commonClickListener.onConfirm();
                        }
                    }
                });
            }
        } else {

            llContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        }
        // The phone number fills the second line of the same llContent row and sets the same
        // onConfirm handler again. An empty phone number hides the whole row, content line
        // included, so the row stays visible only when content and telphone are both non-empty and
        // isCancel is true.
        if (!StringUtils.isEmpty(telphone)) {
            tvContentTwo.setText(telphone);
            if (isCancel) {
                llContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (commonClickListener != null) {
                            commonClickListener.onConfirm();
                        }
                    }
                });
            }
        } else {

            llContent.setVisibility(View.GONE);
            tvContentTwo.setVisibility(View.GONE);
        }

        // With isCancel true, the cancel row shows third or "取消" and reports onClose; false also
        // hides llContent and tvContent.
        if (isCancel) {
            if (StringUtils.isEmpty(third)) {
                tvCancel.setText("取消");
            } else {
                tvCancel.setText(third);
            }

            llCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (commonClickListener != null) {
                        commonClickListener.onClose();
                    }
                }
            });
        } else {

            llContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * 选择 服务类型
     *
     * @param activity            上下文
     * @param projectType         项目服务
     * @param chooseTypeListener  选择服务类型监听
     */
    public static void showChooseServiceType(final Activity activity, final int projectType, final ChooseTypeListener chooseTypeListener) {

        // Delegates with an empty confirmName, which keeps the layout's confirm label.
        showChooseServiceTypeWithConfirm(activity, projectType, "", chooseTypeListener);
    }

    /**
     * 选择 服务类型
     *
     * @param activity           上下文
     * @param projectType        项目服务
     * @param confirmName        确定
     * @param chooseTypeListener 选择服务类型监听
     */
    public static void showChooseServiceTypeWithConfirm(final Activity activity, final int projectType, String confirmName, final ChooseTypeListener chooseTypeListener) {

        //选择服务类型
        View view = LayoutInflater.from(activity).inflate(R.layout.choose_service_type_dialog, null);
        final LinearLayout llNormal = (LinearLayout) view.findViewById(R.id.llNormal);
        final ImageView ivNormal = (ImageView) view.findViewById(R.id.ivNormal);
        final LinearLayout llProject = (LinearLayout) view.findViewById(R.id.llProject);
        final ImageView ivProject = (ImageView) view.findViewById(R.id.ivProject);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        if (!StringUtils.isEmpty(confirmName)) {
            tvConfirm.setText(confirmName);
        }
        //默认选择普通服务
        if (projectType == 2) {
            // projectType 2 preselects the project option; any other value, such as 0 or 1,
            // preselects the normal option. The confirm styling is the same in both branches.
            tvConfirm.setTextColor(activity.getResources().getColor(R.color.main_text_green_45b9bb));
            tvConfirm.setBackgroundResource(R.drawable.common_dialog_right_selector);
            ivNormal.setVisibility(View.INVISIBLE);
            ivProject.setVisibility(View.VISIBLE);
        } else {
            tvConfirm.setTextColor(activity.getResources().getColor(R.color.main_text_green_45b9bb));
            tvConfirm.setBackgroundResource(R.drawable.common_dialog_right_selector);
            ivNormal.setVisibility(View.VISIBLE);
            ivProject.setVisibility(View.INVISIBLE);
        }
        // The dialog is built only after the view is set up. setCanceledOnTouchOutside(true) after
        // setCancelable(false) makes it cancelable again, so both an outside tap and the back key
        // close it without calling chooseTypeListener.
        final Dialog dialog = new Dialog(activity, R.style.dialog_bottom);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // Unlike the other factories, this method shows the dialog itself and returns nothing, so
        // callers cannot keep a reference to dismiss it.
        dialog.show();
        // One listener serves all four views and dispatches on the view id. The current choice is
        // held only in which check icon is VISIBLE, and confirm reads it back from there.
        OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //普通服务
                if (v.getId() == R.id.llNormal) {
                    tvConfirm.setTextColor(activity.getResources().getColor(R.color.main_text_green_45b9bb));
                    tvConfirm.setBackgroundResource(R.drawable.common_dialog_right_selector);
                    ivNormal.setVisibility(View.VISIBLE);
                    ivProject.setVisibility(View.INVISIBLE);
                }
                //项目服务
                else if (v.getId() == R.id.llProject) {
                    tvConfirm.setTextColor(activity.getResources().getColor(R.color.main_text_green_45b9bb));
                    tvConfirm.setBackgroundResource(R.drawable.common_dialog_right_selector);
                    ivNormal.setVisibility(View.INVISIBLE);
                    ivProject.setVisibility(View.VISIBLE);
                }
                //取消
                else if (v.getId() == R.id.tvCancel) {
                    // Cancel only dismisses; the listener hears nothing.
                    dialog.dismiss();
                }
                //确定
                else if (v.getId() == R.id.tvConfirm) {
                    // Confirm maps the visible icon to a type code: normal gives 0 and project
                    // gives 2. For example, opening with projectType 1 and confirming without a
                    // tap reports 0, not 1.
                    if (ivNormal.getVisibility() == View.VISIBLE) {
                        if (chooseTypeListener != null) {
                            chooseTypeListener.onTypeChosen(0);
                        }
                        dialog.dismiss();
                    } else if (ivProject.getVisibility() == View.VISIBLE) {
                        if (chooseTypeListener != null) {
                            chooseTypeListener.onTypeChosen(2);
                        }
                        dialog.dismiss();
                    }
                }
            }
        };
        llNormal.setOnClickListener(onClickListener);
        llProject.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
        tvConfirm.setOnClickListener(onClickListener);
    }


    /**
     * Receives the type code chosen in showChooseServiceTypeWithConfirm; the handler there only
     * passes 0 or 2.
     */
    public interface ChooseTypeListener {
        public void onTypeChosen(int type);
    }

    /**
     * Held per DialogHelper instance, unlike the static factories, so showing and dismissing must
     * go through the same instance; null means no loading dialog exists yet or the last one was
     * dismissed.
     */
    private LoadingDialog loadingDialog;

    /**
     * 显示加载框
     *
     * @param activity 上下文
     */
    public void showLoading(Activity activity) {
        // Uses the default text "正在加载...".
        showLoadingWithText("正在加载...", activity);
    }

    /**
     * 显示加载框
     *
     * @param text     加载框中的文本
     * @param activity 上下文
     */
    public void showLoadingWithText(final CharSequence text,
                                    final Activity activity) {
        // Does nothing for a null or finishing activity, or one that
        // BaseApplication.isExistActivity rejects; the work is posted to the UI thread so callers
        // may call from any thread.
        if (activity != null && !activity.isFinishing()
                && BaseApplication.isExistActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Created lazily, so text is only used on first creation: after
                    // showLoadingWithText("A") then ("B") without a dismiss in between, "A" is
                    // still shown. The isShowing check keeps a second call from showing it twice.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(activity, text.toString());
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            });
        }
    }

    /**
     * 隐藏加载框
     *
     * @param activity 上下文
     */
    public void dismissLoading(Activity activity) {
        // Uses the same guard as showing: for a finishing activity nothing runs, so loadingDialog
        // keeps its reference until a later dismiss on a live activity.
        if (activity != null && !activity.isFinishing()
                && BaseApplication.isExistActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is cleared after dismissing so the next show builds a new dialog
                    // with the new text and activity instead of reusing this one.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            });
        }
    }
}
