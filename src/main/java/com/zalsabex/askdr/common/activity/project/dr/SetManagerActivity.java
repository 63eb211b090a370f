/*
 * Shows a project's current managers and lets the user remove one or open a screen to add more.
 * fillData loads the list with managerFlag 1 and attaches a long-press handler whose menu dialog
 * calls cancelManager for the pressed row. A successful cancel removes that row locally and sets
 * the result to OK for the caller. The inner adapter reads the shared doctors field directly, so
 * replacing that field and notifying is enough to refresh. Returning with request code 4006 and
 * RESULT_OK reloads the list.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.dialog.WorkmateMenuDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SetManagerActivity extends BaseActivity {
	private ListView doctorListView;
	private ArrayList<PjDoctorBean> doctors;
	private DoctorAdapter adapter;
	private String projectId, extraData;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		Intent intent = getIntent();
		projectId = intent.getStringExtra( "INTENT_DATA" );
		// Not used locally; it is passed through unchanged to the add-manager screen.
		extraData = intent.getStringExtra( "INTENT_DATA_THI" );
		setContentView( R.layout.activity_set_manager );
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle( "设置管理员", true );
		setTvRight( "添加", true );
		doctorListView = (ListView) findViewById( R.id.lvDoctorList );
	}

	@Override
	protected void fillData() {
		loadDoctors();
		doctorListView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick( AdapterView<?> parent, View view, final int position, long id ) {

				new WorkmateMenuDialog( SetManagerActivity.this, new WorkmateMenuDialog.OnEventChangeListener() {

					@Override
					public void onEventChange() {
						// The position is captured at long-press time. It is used both to pick the
						// user id for the request and to remove the row on success.
						cancelManager( position );
					}

				} ).show();
				return true;
			}

		} );
	}

	private void cancelManager( final int position ) {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>( contex ) {
			@Override
			public void onSuccess( ResultBaseBean<String> result ) {
				dismissLoadingDialog();
				// Removes the row locally instead of reloading, and setResult(RESULT_OK) lets the
				// opener see that the managers changed.
				doctors.remove( position );
				adapter.notifyDataSetChanged();
				setResult( RESULT_OK );
				T.showShort( SetManagerActivity.this, "取消成功" );
			}

			@Override
			public void onFaild( String code, String msg ) {
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put( "token", getToken() );
		reqParms.put( "fkCommonProjectTid", projectId );
		// The user id is read from the row now, when the request is built.
		reqParms.put( "fkUserInfoTid", doctors.get( position ).getFkDoctorTid() );
		// Sends managerFlag 0 to this endpoint for the cancel, while the listing request in
		// loadDoctors sends 1.
		reqParms.put( "managerFlag", String.valueOf( 0 ) );
		ApiRequest request = new ApiRequest( "common.manager.setProjectDoctor", reqParms, callback );
		request.send( contex, "URL_PROJECT_330" );
	}

	private void loadDoctors() {
		showLoadingDialog();

		BaseRequest<PjDoctorBean> callback = new BaseRequest<PjDoctorBean>( contex ) {
			@Override
			public void onSuccess( ResultBaseBean<PjDoctorBean> result ) {
				dismissLoadingDialog();
				// Replaces the field that the adapter reads, so notifyDataSetChanged alone is
				// enough to show the new list.
				doctors = result.getDataList();
				if( adapter == null ) {
					adapter = new DoctorAdapter();
					doctorListView.setAdapter( adapter );
				} else {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFaild( String code, String msg ) {
				dismissLoadingDialog();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put( "token", getToken() );
		reqParms.put( "fkCommonProjectTid", projectId );
		reqParms.put( "managerFlag", String.valueOf( 1 ) );
		ApiRequest request = new ApiRequest( "order.manager.getUnResponeDrList", reqParms, callback );
		request.send( contex, "URL_PROJECT_330" );
	}

	@Override
	public void onClick( View v ) {
		super.onClick( v );
		if( v.getId() == R.id.tvRight ) {
			// 添加
			ActivityNavigator.openAddManager( this, projectId, extraData );
		}
	}

	class ViewHolder {
		SelectableRoundedImageView avatar;
		TextView nameView;
		TextView serviceNumberView;
		View divider;
	}

	/**
	 * Has no data of its own; every method indexes the outer doctors list, so the row count always
	 * follows that field.
	 */
	private class DoctorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return doctors.size();
		}

		@Override
		public Object getItem( int position ) {
			return doctors.get( position );
		}

		@Override
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent ) {
			final ViewHolder holder;
			if( convertView == null ) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from( SetManagerActivity.this ).inflate( R.layout.listitem_doctor_list, null );
				holder.avatar = (SelectableRoundedImageView) convertView.findViewById( R.id.ivHead );
				holder.nameView = (TextView) convertView.findViewById( R.id.tvDoctorName );
				holder.serviceNumberView = (TextView) convertView.findViewById( R.id.tvServiceNumber );
				holder.divider = convertView.findViewById( R.id.vLine );
				convertView.setTag( holder );
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Resets the divider to visible first, because a recycled row may still carry the
			// hidden state; only the first row hides it.
			holder.divider.setVisibility( View.VISIBLE );
			if( position == 0 ) {
				holder.divider.setVisibility( View.GONE );
			}
			PjDoctorBean doctorBean = doctors.get( position );
			// Stays empty when the bean has no avatar; the display options are built from the
			// default doctor drawable.
			String imageUrl = "";
			if( !StringUtils.isEmpty( doctorBean.getAvatar() ) ) {
				imageUrl = ImageUrlResolver.resolveImageUrlWithToken( SetManagerActivity.this, doctorBean.getAvatar(), getToken() );
			}
			ImageLoader.getInstance().displayImage( imageUrl, holder.avatar, ImageOptionsUtils.createOptions( R.drawable.ic_default_doctor ) );
			if( !StringUtils.isEmpty( doctorBean.getDisplayName() ) ) {
				holder.nameView.setText( doctorBean.getDisplayName() );
			}
			// INVISIBLE hides the count while keeping its space in the row layout.
			holder.serviceNumberView.setVisibility( View.INVISIBLE );
			return convertView;
		}

	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		if( resultCode == RESULT_OK ) {
			// Reloads only for request code 4006 with RESULT_OK, as the screen opened by the add
			// button reports.
			if( requestCode == 4006 ) {
				loadDoctors();
			}
		}
	}
}
