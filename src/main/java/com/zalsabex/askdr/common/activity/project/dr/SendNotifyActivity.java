/*
 * Lets a user write a project notification, choose a receiver group and attach up to nine local
 * images, then publish it. The publish button's style is refreshed from isPublishEnabled whenever
 * the text, the receiver or the photos change. Publishing with photos uploads every path in
 * photoPaths, collects each returned name in uploadedImages and counts successes in
 * uploadSuccessCount. checkUploadAllSuccess calls sendNotify once that count equals the number of
 * photos; without photos sendNotify runs at once. sendNotify builds the request from the text, the
 * joined image names and a receiver code taken from the label in sendPeopleText.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.dialog.SendPersonDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SendNotifyActivity extends BaseActivity {

	private TextView sendPeopleText;
	private LinearLayout selectLayout, photoLayout;
	private ImageView addImageView;
	private EditText contentEdit;
	/**
	 * Local file paths of the attached photos, in pick order; its size is the target the upload
	 * counter must reach.
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();
	/**
	 * Synchronized so that adds from upload callbacks are serialized. Entries are
	 * "fileName@bucket" and appear in the order uploads finish, not pick order.
	 */
	private List<String> uploadedImages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Reset to zero at each publish press and incremented once per successful upload.
	 */
	private int uploadSuccessCount = 0;
	private String projectId;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_send_notify );
		projectId = getIntent().getStringExtra( "INTENT_DATA" );
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle( "发通知", true );
		setTvRight( "发布", true );
		selectLayout = (LinearLayout) findViewById( R.id.llSelect );
		sendPeopleText = (TextView) findViewById( R.id.tvSendPeople );
		addImageView = (ImageView) findViewById( R.id.ivAddImage );
		contentEdit = (EditText) findViewById( R.id.etSendContent );
		photoLayout = (LinearLayout) findViewById( R.id.llPhoto );
		// The publish text starts styled as disabled until isPublishEnabled reports otherwise.
		ViewStyler.setTextEnabledStyle( this, tvRight, false );
		bindClickListeners();
		contentEdit.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
				ViewStyler.setTextEnabledStyle( SendNotifyActivity.this, tvRight, isPublishEnabled() );
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override
			public void afterTextChanged( Editable s ) {
				// Going over 500 characters only shows a toast; the text itself is not cut here.
				if( s.length() > 500 ) {
					T.showShort( SendNotifyActivity.this, "最多可输入500字" );
				}
			}
		} );
	}

	private void bindClickListeners() {
		selectLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Each choice writes a fixed label into sendPeopleText, and sendNotify later maps
				// that same label back to a receiver code, so the strings in both places must
				// match exactly.
				new SendPersonDialog( SendNotifyActivity.this, new SendPersonDialog.OnPersonTypeListener() {

					@Override
					public void onPatient() {
						sendPeopleText.setText( "仅患者" );
						ViewStyler.setTextEnabledStyle( SendNotifyActivity.this, tvRight, isPublishEnabled() );
					}

					@Override
					public void onDoctor() {
						sendPeopleText.setText( "仅医务人员" );
						ViewStyler.setTextEnabledStyle( SendNotifyActivity.this, tvRight, isPublishEnabled() );
					}

					@Override
					public void onAll() {
						sendPeopleText.setText( "所有人员" );
						ViewStyler.setTextEnabledStyle( SendNotifyActivity.this, tvRight, isPublishEnabled() );
					}
				} ).show();
			}
		} );
		addImageView.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// Opens the picker with a maximum of nine; the chosen images come back through
				// onActivityResult.
				ActivityNavigator.openSelectPicWithMax( SendNotifyActivity.this, true, false, 9 );
			}
		} );
	}

	private boolean isPublishEnabled() {
		// Needs a non-blank receiver label plus either non-blank text or at least one photo. For
		// example, a chosen receiver with empty text and one photo gives true.
		return !StringUtils.isEmpty( sendPeopleText.getText().toString().trim() ) && ( !StringUtils.isEmpty( contentEdit.getText().toString().trim() ) || ( photoPaths != null && photoPaths.size() > 0 ) );
	}

	@Override
	protected void fillData() {

	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// The request code is not checked. chooseType 1 delivers one photo as a Uri path, 3
		// delivers a list of paths, and any other value is ignored.
		if( resultCode == RESULT_OK ) {
			int choseType = data.getIntExtra( "chooseType", 0 );
			if( choseType == 1 ) {
				Uri photoUri = data.getData();
				String photo = photoUri.getPath();
				// The path goes into photoPaths before addPhotoView runs, because its limit check
				// relies on the new size.
				photoPaths.add( photo );
				addPhotoView( photo );
			} else if( choseType == 3 ) {
				ArrayList<String> picturePaths = data.getStringArrayListExtra( "pictureListPath" );
				if( picturePaths != null ) {
					int picSize = picturePaths.size();
					L.i( "choose-----pic-------size:" + picSize );
					for( int i = 0; i < picSize; i++ ) {
						photoPaths.add( picturePaths.get( i ) );
						addPhotoView( picturePaths.get( i ) );
					}
				}
			}
		}
	}

	private void addPhotoView( final String picturePaths ) {
		ViewStyler.setTextEnabledStyle( this, tvRight, isPublishEnabled() );
		// photoPaths already holds the new path here. With 9 paths the ninth still gets a
		// thumbnail. A tenth makes the size 10, so index 9 is dropped, a toast is shown and no
		// view is added.
		if( photoPaths.size() <= 9 ) {
			final View view = LayoutInflater.from( this ).inflate( R.layout.view_notify_photo, photoLayout, false );
			SelectableRoundedImageView ivNotifyPhoto = (SelectableRoundedImageView) view.findViewById( R.id.ivNotifyPhoto );
			ImageLoader.getInstance().displayImage( "file://" + picturePaths, ivNotifyPhoto, ImageOptionsUtils.createOptions( R.drawable.ic_defult_bg ) );
			photoLayout.addView( view );
			view.findViewById( R.id.ivDelete ).setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					// Removes the first equal path by value along with this thumbnail, then
					// re-evaluates the publish state.
					photoPaths.remove( picturePaths );
					photoLayout.removeView( view );
					ViewStyler.setTextEnabledStyle( SendNotifyActivity.this, tvRight, isPublishEnabled() );
				}
			} );
		} else if( photoPaths.size() > 9 ) {
			photoPaths.remove( 9 );
			T.showShort( this, "最多添加九张" );
		}
	}

	private void uploadPicture( String picturePath ) {
		// On success, records "fileName@bucket" and counts the upload. On failure only the dialog
		// is dismissed, so the count cannot reach the photo total and this publish never calls
		// sendNotify.
		ImageUrlResolver.uploadWhole( this.contex.getApplicationContext(), picturePath, "ASKDR_PJ", getToken(), new BaseRequest<RespUploadBean>( this ) {

			@Override
			public void onSuccess( ResultBaseBean<RespUploadBean> result ) {
				if( result != null ) {
					uploadSuccessCount++;
					String content = result.getData().getFileName() + "@" + result.getData().getBucket();
					uploadedImages.add( content );
					L.i( "upLoadPicture---size:" + uploadedImages.size() );
					checkUploadAllSuccess();
				}
			}

			@Override
			public void onFaild( String code, String msg ) {
				dismissLoadingDialog();
			}
		} );
	}

	/**
	 *  检查是否全部都上传并且成功
	 */
	public void checkUploadAllSuccess() {
		int photoSize = photoPaths.size();
		L.i( "checkUploadAllSuccess-->photoSize:" + photoSize + "|uploadSuccessCount:" + uploadSuccessCount );

		// With 3 photos, only the third successful callback makes the count 3 and sends the
		// notification; the earlier callbacks do nothing.
		if( photoPaths.size() == uploadSuccessCount ) {
			// 判断是否选取的图片都已经上传
			sendNotify();
		}
	}

	@Override
	public void onClick( View v ) {
		super.onClick( v );
		if( v.getId() == R.id.tvRight ) {

			if( photoPaths != null && photoPaths.size() > 0 ) {
				uploadSuccessCount = 0;// 清空上传的图片数量

				int photoSize = photoPaths.size();
				L.i( "checkUploadBefore-->photoSize:" + photoSize + "|uploadSuccessCount:" + uploadSuccessCount );

				// 上传图片之前显示进度条
				showLoadingDialog();
				// 上传之前先清空数组，否则上传图片的时候会把上次的已经上传过的图片也包含在数组中
				uploadedImages.clear();
				// 遍历所有的图片上传后返回的name
				for( int i = 0; i < photoSize; i++ ) {
					// Every upload is started in this loop. Results arrive through callbacks, and
					// completion is tracked by checkUploadAllSuccess rather than here.
					uploadPicture( photoPaths.get( i ) );
				}
			} else {
				// Without photos the notification is sent directly, with no images parameter.
				sendNotify();
			}
		}
	}

	private void sendNotify() {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>( contex ) {
			@Override
			public void onSuccess( ResultBaseBean<String> result ) {
				dismissLoadingDialog();
				T.showShort( SendNotifyActivity.this, "发送成功" );
				// Clears the draft state and thumbnails, then closes the screen.
				photoPaths.clear();
				uploadedImages.clear();
				photoLayout.removeAllViews();
				contentEdit.setText( "" );
				finish();
			}

			@Override
			public void onFaild( String code, String msg ) {
				T.showShort( SendNotifyActivity.this, msg );
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put( "token", getToken() );
		reqParams.put( "fkCommonProjectTid", projectId );
		reqParams.put( "contents", contentEdit.getText().toString().trim() );

		// Joins the names with commas and no trailing comma, so ["a@b", "c@d"] becomes "a@b,c@d".
		// The images key is left out when nothing was uploaded.
		String images = "";
		L.i( "sendNotify---size:" + uploadedImages.size() );
		if( uploadedImages != null && uploadedImages.size() > 0 ) {
			for( int i = 0; i < uploadedImages.size(); i++ ) {
				if( i == uploadedImages.size() - 1 ) {
					images += uploadedImages.get( i );
				} else {
					images += uploadedImages.get( i ) + ",";
				}
			}
			reqParams.put( "images", images );
		}
		String tvSendPeople = sendPeopleText.getText().toString().trim();
		// Maps the receiver label to a code: all people 0, patients only 1, medical staff only 2.
		// Any other text, including an empty label, also sends 0.
		if( "所有人员".equals( tvSendPeople ) ) {
			reqParams.put( "receiver", "0" );
		} else if( "仅患者".equals( tvSendPeople ) ) {
			reqParams.put( "receiver", "1" );
		} else if( "仅医务人员".equals( tvSendPeople ) ) {
			reqParams.put( "receiver", "2" );
		} else {
			reqParams.put( "receiver", "0" );
		}

		ApiRequest request = new ApiRequest( "notify.push.sendProjectNotify", reqParams, callback );
		request.send( contex, "URL_PROJECT_330" );
	}
}
