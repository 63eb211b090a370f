package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.zalsabex.askdr.common.activity.medicalroad.view.BottomShareDialog;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;

/**
 * Bottom share sheet for a QR card (WeChat, friends, QQ, Weibo, talk group, save the card as a
 * photo); it is BottomShareDialog with the card view to save, and the head picture as the share
 * thumbnail when the bean carries no picture of its own.
 */
public class ShareDialog extends BottomShareDialog {

	public ShareDialog(Activity context, ShareBean shareBean, Bitmap headBitmap, View saveView,
			CallBack.ReturnCallback<Integer> returnCallback) {
		super(context, null, shareBean, saveView, returnCallback);
		if (shareBean != null && shareBean.getShareBitmap() == null && headBitmap != null) {
			shareBean.setShareBitmap(headBitmap);
		}
	}
}
