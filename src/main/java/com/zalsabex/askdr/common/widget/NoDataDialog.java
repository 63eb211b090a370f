/*
 * A dialog with the dialog_nofloat style that shows a no-data message from the no_data_dialog
 * layout. Touching outside it does not close it.
 */
package com.zalsabex.askdr.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.R;

/**
 * 描述：无数据提示Dialog
 */
public class NoDataDialog extends Dialog {

	private Context mContext;
	private TextView tvNoData;
	private ImageView ivNoData;

	public NoDataDialog(Context context) {
		super(context, R.style.dialog_nofloat);
		this.mContext = context;
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * Only works after onCreate has run, that is once the dialog has been shown, because tvNoData
	 * is looked up in initView.
	 */
	public void setContent(String content) {
		tvNoData.setText(content);
	}

	private void initView() {
		setContentView(R.layout.no_data_dialog);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		ivNoData = (ImageView) findViewById(R.id.ivNoData);
	}

	private void initData() {
		
	}
}
