/*
 * Shows the current user's workmates, loaded from the local chat database on a background thread,
 * inside a LinearLayout that inflates its own layout. The constructor stores the user's tid. In
 * viewType 1 it registers a broadcast receiver whose broadcasts reload the list, then inflates the
 * views and starts the first load. In viewType 2 rows show check icons, a tap toggles the row and
 * reports it to a SelectStateListener, and workmates whose tid is in hasInMemberList are marked as
 * existing and ignore taps. Long press (through a menu dialog) or the row's delete button calls a
 * remove-contact API; on success the local rows and the list entry are dropped. In other modes a
 * tap fetches colleague detail and opens a detail screen, and the owner calls
 * unregisterUpdateReceiver to undo the registration.
 */
package com.zalsabex.askdr.common.activity.contacts.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.LongPressMenuDialog;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.SelectStateListener;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkmateListView extends LinearLayout implements View.OnClickListener
{
    private View rootView;
    private ListView listView;
    /**
     * Backing list shared by reference with the adapter; loadDoctors, removeContact, checkDoctor,
     * uncheckDoctor and the row click change it in place and then notify the adapter.
     */
    private ArrayList<DoctorBean> doctors;
    private DoctorListAdapter adapter;
    private Activity activity;
    private UserInfoBean userInfo;
    /**
     * The current user's tid, copied from the constructor's bean; it stays null when that bean is
     * null, and is passed to ChatDbUtils.getWorkmates on every load.
     */
    private String tid;
    private String token;
    /**
     * Mode flag: 1 registers the update receiver and makes a tap open colleague detail; 2 shows
     * check icons and makes a tap toggle selection; any other value gets neither the receiver nor
     * the icons, and taps open detail.
     */
    private int viewType = 1;
    private View lineView;
    private View noDataView;
    /**
     * Users whose tid marks a loaded workmate as already existing; when null, no workmate is
     * marked.
     */
    private ArrayList<UserInfoDB> hasInMemberList;
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoading, so the next show
     * after a dismiss builds a new dialog with the new text.
     */
    private LoadingDialog loadingDialog;
    public WorkmateListView(Activity context, UserInfoBean userInfoBean, String token)
    {
        // Delegates with mode 1 and no member list, so the receiver is registered and no workmate
        // is marked as existing.
        this(context, userInfoBean, token, 1, null);
    }

    public WorkmateListView(Activity context, UserInfoBean userInfoBean, String token, int contactViewType, ArrayList<UserInfoDB> hasInMemberList)
    {

        super(context);
        this.activity = context;
        this.userInfo = userInfoBean;
        this.token = token;
        if (null != userInfoBean)
        {
            this.tid = userInfoBean.getTid();
        }
        this.viewType = contactViewType;
        this.hasInMemberList = hasInMemberList;

        // Set before setupList, so getView always has display options using the default doctor
        // drawable.
        displayOptions = ImageOptionsUtils.buildDisplayOptions(R.drawable.ic_default_doctor);
        // Only mode 1 registers; unregisterUpdateReceiver tests the same condition, so the
        // register and unregister calls stay paired.
        if (viewType == 1)
        {
            receiver = new WorkmateUpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BROAD_CASE_UPDATE_WORKMATE_LIST");
            context.registerReceiver(receiver, intentFilter);
        }

        // initView must run first, because setupList sets the adapter on the listView that
        // initView looks up.
        initView();

        setupList();

    }

    /**
     * init view 
     */
    private void initView()
    {
        // Inflated without a parent and then attached with addView, so the layout becomes a child
        // of this view.
        rootView = inflate(activity, R.layout.view_workmate, null);

        listView = (ListView) rootView.findViewById(R.id.lvDocs);
        lineView = rootView.findViewById(R.id.vLine);
        noDataView = rootView.findViewById(R.id.llNoData);
        addView(rootView);
    }

    /**
     * Public: each call builds a fresh list and adapter and reloads, so later checkDoctor and
     * uncheckDoctor calls act on the new list.
     */
    public void setupList()
    {
        doctors = new ArrayList<DoctorBean>();
        adapter = new DoctorListAdapter(doctors);
        listView.setAdapter(adapter);
        loadDoctors();
    }

    /**
     * load doctors from the contacts db
     */
    private void loadDoctors()
    {
        // The database read happens in doInBackground, while onPostExecute runs on the main
        // thread, so the shared list and the views are only changed on the UI thread.
        new AsyncTask<Integer, Void, ArrayList<DoctorBean>>()
        {
            @Override
            protected ArrayList<DoctorBean> doInBackground(Integer... params)
            {
                ChatDbUtils dbUtils = new ChatDbUtils();
                ArrayList<DoctorBean> doctorDBList = dbUtils.getWorkmates(activity, BaseApplication.getSQLDatebase(activity), tid);
                return doctorDBList;
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<DoctorBean> doctorDBList)
            {
                super.onPostExecute(doctorDBList);
                // Clearing first replaces the whole list on each reload, so beans checked earlier
                // by taps or checkDoctor are dropped along with their flags.
                doctors.clear();
                if (null != doctorDBList)
                {
                    doctors.addAll(doctorDBList);

                    // For each workmate with a non-empty tid, this scans hasInMemberList and stops
                    // at the first equal tid. Example: workmates A, B, C with members [B] mark
                    // only B, which then shows the disabled check icon in mode 2 and ignores taps.
                    if (null != hasInMemberList)
                    {
                        int docListSize = doctors.size();
                        for (int j = 0; j < docListSize; j++)
                        {
                            DoctorBean doctorBean = doctors.get(j);
                            if (null != doctorBean)
                            {
                                UserInfoDB doctorUserInfo = doctorBean.getUserInfoDB();
                                if (null != doctorUserInfo)
                                {
                                    String tid = doctorUserInfo.getTid();
                                    if (!StringUtils.isEmpty(tid))
                                    {
                                        int inMemberSize = hasInMemberList.size();
                                        for (int i = 0; i < inMemberSize; i++)
                                        {
                                            UserInfoDB userInfoDB = hasInMemberList.get(i);
                                            if (null != userInfoDB)
                                            {
                                                String userInfoTid = userInfoDB.getTid();
                                                if (!StringUtils.isEmpty(userInfoTid))
                                                {
                                                    if (tid.equals(userInfoTid))
                                                    {
                                                        doctors.get(j).setIsExist(true);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Called even when the load returned null, so the cleared list is drawn empty.
                adapter.notifyDataSetChanged();

                // Both branches keep the list and divider visible. Only the no-data hint changes,
                // and in the empty case it depends on ServiceApplyHelper.isDoctor.
                if (doctors.size() > 0)
                {
                    listView.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(GONE);
                }
                else
                {
                    listView.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    if (ServiceApplyHelper.isDoctor())
                    {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        noDataView.setVisibility(View.GONE);
                    }
                }
            }
        }.execute();
    }

    /**
     * callback for onchange listener
     */
    private SelectStateListener selectStateListener;

    /**
     * set the callback for onchange
     * @param onSelectStateListener
     */
    public void setOnSelectStateListener(SelectStateListener onSelectStateListener)
    {
        // Holds one listener, and a later call replaces it; the click handler skips callbacks
        // while it is null.
        selectStateListener = onSelectStateListener;
    }

    /**
     * uncheck a doctor when rm other doctor for check state
     */
    public void uncheckDoctor(UserInfoDB userInfoDB)
    {
        int docListSize = doctors.size();
        if (null != userInfoDB)
        {
            // Clears isChecked on every workmate whose tid equals this one; nothing changes for a
            // null user or an empty tid on either side, and selectStateListener is not called.
            String tid = userInfoDB.getTid();
            for (int i = 0; i < docListSize; i++)
            {
                DoctorBean doctorBean = doctors.get(i);
                if (null != doctorBean)
                {
                    UserInfoDB userInfoDBItem = doctorBean.getUserInfoDB();

                    if (null != userInfoDBItem)
                    {
                        String userTid = userInfoDBItem.getTid();
                        if (!StringUtils.isEmpty(userTid))
                        {
                            if (!StringUtils.isEmpty(tid))
                            {
                                if (userTid.equals(tid))
                                {
                                    doctors.get(i).setIsChecked(false);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * check a doctor when add other doctor for check state
     */
    public void checkDoctor(UserInfoDB userInfoDB)
    {
        int docListSize = doctors.size();
        if (null != userInfoDB)
        {
            // Mirror of uncheckDoctor: it sets isChecked on matching tids, skips empty tids and
            // does not call selectStateListener.
            String tid = userInfoDB.getTid();
            for (int i = 0; i < docListSize; i++)
            {
                DoctorBean doctorBean = doctors.get(i);
                if (null != doctorBean)
                {
                    UserInfoDB userInfoDBItem = doctorBean.getUserInfoDB();
                    if (null != userInfoDBItem)
                    {
                        String userTid = userInfoDBItem.getTid();
                        if (!StringUtils.isEmpty(userTid))
                        {
                            if (!StringUtils.isEmpty(tid))
                            {
                                if (userTid.equals(tid))
                                {
                                    doctors.get(i).setIsChecked(true);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Broadcast receiver for receive the workmate list change
     * 
     *
     */
    private class WorkmateUpdateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The filter admits only this action, so this string and the one registered in the
            // constructor must change together.
            if ("BROAD_CASE_UPDATE_WORKMATE_LIST".equals(action))
            {
                loadDoctors();
            }
        }
    }

    /**
     * Null unless the view was built in mode 1.
     */
    private WorkmateUpdateReceiver receiver;

    public void removeContact(final String addressBookTid)
    {
        // The loading dialog is shown before the request; both callbacks dismiss it.
        showDefaultLoading();
        BaseRequest<String> callback = new BaseRequest<String>(activity)
        {
            @Override
            public void onSuccess(ResultBaseBean<String> body)
            {
                dismissLoading();
                if (null != body)
                {
                    // Only the code "0000" counts as success. Any other code leaves the loading
                    // dismissed with no toast and no local change.
                    if (body.getCode().toString().trim().equals("0000"))
                    {
                        T.showShort(activity, "删除同事成功");
                        // Local contact and user rows are deleted by the same address book tid
                        // that was sent to the server.
                        ChatDbUtils.deleteAddressBookContact(activity, addressBookTid);
                        ChatDbUtils.deleteAddressBookUser(activity, addressBookTid);
                        // Removes list entries whose address book tid matches, notifying the
                        // adapter after each removal.
                        for (int i = 0; i < doctors.size(); i++)
                        {
                            DoctorBean bean = doctors.get(i);
                            if (null != bean)
                            {
                                String bookTid = bean.getAddress_book_tid();
                                if (bookTid.equals(addressBookTid))
                                {
                                    doctors.remove(bean);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Same visibility rule as after a load, except the divider view is not
                        // touched here.
                        if (doctors.size() > 0)
                        {
                            listView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(GONE);
                        }
                        else
                        {
                            listView.setVisibility(View.VISIBLE);
                            if (ServiceApplyHelper.isDoctor())
                            {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                noDataView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFaild(String errorCode, String errorMessage)
            {
                dismissLoading();
                // On failure the server's message is shown and the list and database are left
                // unchanged.
                T.showShort(activity, errorMessage);
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        // The request token comes from ServiceApplyHelper, not from the token passed to the
        // constructor.
        reqParms.put("token", ServiceApplyHelper.getToken());
        reqParms.put("tid", addressBookTid);
        ApiRequest request = new ApiRequest("ucenter.addressBookList.removeContact", reqParms, callback);
        request.send(activity);
    }

    /**
     * open colleague detail
     * @param countryCode
     * @param doctorPhone
     * @param bookTid
     */
    private void openColleagueDetail(final String countryCode, String doctorPhone, final String bookTid)
    {
        // Looks up the colleague by country code and phone. On code "0000" the returned
        // FriendInfoBean and bookTid go to ActivityNavigator.openDrDetailedInfo with mode 1. No
        // loading dialog is shown, and failures only show a toast.
        BaseRequest<FriendInfoBean> callback = new BaseRequest<FriendInfoBean>(activity)
        {
            @Override
            public void onSuccess(ResultBaseBean<FriendInfoBean> body)
            {
                if (null != body)
                {
                    if (body.getCode().toString().trim().equals("0000"))
                    {
                        FriendInfoBean friendInfoBean = body.getData();
                        new DoctorBean();
                        ActivityNavigator.openDrDetailedInfo(activity, 1, friendInfoBean, bookTid);
                    }
                }
            }

            @Override
            public void onFaild(String errorCode, String errorMessage)
            {
                T.showShort(activity, errorMessage);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", ServiceApplyHelper.getToken());
        reqParms.put("countryCode", countryCode);
        reqParms.put("doctorPhone", doctorPhone);
        ApiRequest request = new ApiRequest("ucenter.doctor.doctorFindColleagueDetail", reqParms, callback);
        request.send(activity);
    }

    /**
     * Set by the delete and tap handlers to the row's address book tid just before they call
     * removeContact or openColleagueDetail, so it holds the last one acted on.
     */
    public String selectedTid;

    private DisplayImageOptions displayOptions;

    /**
     * Wraps the same list object as doctors, so changes made outside the adapter show up after
     * notifyDataSetChanged; item ids are simply positions.
     */
    private class DoctorListAdapter extends BaseAdapter
    {
        private ArrayList<DoctorBean> doctorList;

        public DoctorListAdapter(ArrayList<DoctorBean> doctors)
        {
            this.doctorList = doctors;
        }

        @Override
        public int getCount()
        {
            return doctorList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return doctorList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        private ImageLoadingListener defaultImageListener = new DefaultImageLoadingListener();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Rows are recycled: a new row gets its ViewHolder stored as the tag, and a reused row
            // reads it back.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_doc, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // The name and check icon are reset on every bind, because a recycled row still shows
            // its previous item; mode 2 makes the icon visible again below.
            holder.nameView.setText("");
            holder.checkStateView.setVisibility(View.GONE);
            DensityUtils.dp2px(activity, 68);
            holder.lineView.setVisibility(View.VISIBLE);
            // Hides the divider on the last row only. Example: with 3 rows, positions 0 and 1 show
            // it and position 2 hides it.
            if (position == doctorList.size() - 1)
            {
                holder.lineView.setVisibility(View.GONE);
            }
            final DoctorBean doctorBean = doctorList.get(position);
            if (doctorBean != null)
            {
                String name = doctorBean.getUserInfoDB().getDisplay_name();
                if (!StringUtils.isEmpty(name))
                {
                    holder.nameView.setText(name);
                }
                String avatar = doctorBean.getUserInfoDB().getAvatar();
                if (!StringUtils.isEmpty(avatar))
                {
                    // A non-empty avatar is resolved with the constructor's token; an empty one
                    // goes to displayImage unchanged.
                    avatar = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, token);
                }
                ImageLoader.getInstance().displayImage(avatar, holder.avatarView, displayOptions);

                boolean isChecked = doctorBean.isChecked();
                boolean isExist = doctorBean.isExist();
                // Existing members get the disabled checked icon whatever their checked flag; the
                // others show checked or unchecked.
                if (viewType == 2)
                {
                    holder.checkStateView.setVisibility(View.VISIBLE);
                    if (isExist)
                    {
                        holder.checkStateView.setBackgroundResource(R.drawable.ic_checked_disable);
                    }
                    else
                    {
                        if (isChecked)
                        {
                            holder.checkStateView.setBackgroundResource(R.drawable.ic_member_checked);
                        }
                        else
                        {
                            holder.checkStateView.setBackgroundResource(R.drawable.ic_member_unchecked);
                        }
                    }
                }
            }
            // Listeners are replaced on every bind, so a recycled row's handlers use the
            // doctorBean and position of its current item.
            holder.fontView.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    LongPressMenuDialog longPressMenuDialog = new LongPressMenuDialog(activity, new LongPressMenuDialog.OnDeleteListener()
                    {
                        @Override
                        public void onDelete()
                        {
                            selectedTid = doctorBean.getAddress_book_tid();
                            removeContact(selectedTid);
                        }
                    });
                    longPressMenuDialog.show();
                    // Returning true consumes the long press, so the row's click does not also
                    // fire after the menu dialog is shown.
                    return true;
                }
            });
            holder.fontView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (viewType == 2)
                    {
                        DoctorBean doctorBean = doctorList.get(position);
                        if (null != doctorBean)
                        {
                            boolean checked = doctorBean.isChecked();
                            boolean exist = doctorBean.isExist();

                            if (!exist)
                            {
                                // checked holds the value before the toggle. A row that was
                                // checked reports onDeselected and an unchecked one reports
                                // onSelected, each with a one-element list and the argument 1.
                                doctorList.get(position).setIsChecked(!checked);
                                DoctorListAdapter.this.notifyDataSetChanged();

                                ArrayList<UserInfoDB> list = new ArrayList<UserInfoDB>();
                                list.add(doctorList.get(position).getUserInfoDB());
                                if (selectStateListener != null)
                                {
                                    if (checked)
                                    {
                                        selectStateListener.onDeselected(list, 1);
                                    }
                                    else
                                    {
                                        selectStateListener.onSelected(list, 1);
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // In modes other than 2, a tap asks the server for the colleague's detail
                        // using the row's country code and phone.
                        if (null != doctorBean)
                        {
                            UserInfoDB userInfoBean = doctorBean.getUserInfoDB();
                            selectedTid = doctorBean.getAddress_book_tid();
                            openColleagueDetail(userInfoBean.getCountry_code(), userInfoBean.getPhone(), selectedTid);
                        }
                    }
                }
            });
            // The delete button calls removeContact directly, while a long press first goes
            // through LongPressMenuDialog.
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectedTid = doctorBean.getAddress_book_tid();
                    removeContact(selectedTid);
                }
            });
            return convertView;
        }

        /**
         * Caches the child views of listitem_doc so binding does not repeat findViewById.
         */
        class ViewHolder
        {
            private Button deleteButton;
            private SelectableRoundedImageView avatarView;
            private ImageView checkStateView;
            private TextView nameView;
            private View lineView;
            private LinearLayout fontView;

            private ViewHolder(View view)
            {
                deleteButton = (Button) view.findViewById(R.id.btnDel);
                avatarView = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
                checkStateView = (ImageView) view.findViewById(R.id.ivCheckState);
                nameView = (TextView) view.findViewById(R.id.tvName);
                lineView = view.findViewById(R.id.vLine);
                fontView = (LinearLayout) view.findViewById(R.id.llFontView);
            }
        }
    }

    /**
     * show loading with content
     * @param content @CharSequence
     */
    public void showLoadingDialog(final CharSequence content)
    {
        // Posted to the UI thread, so this can be called from any thread. content is used only
        // when the dialog is created, so a dialog that already exists keeps its earlier text.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (loadingDialog == null)
                {
                    loadingDialog = new LoadingDialog(activity, content.toString());
                }
                if (!loadingDialog.isShowing())
                {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * show a default loading
     */
    public void showDefaultLoading()
    {
        // Uses a fixed loading text.
        showLoadingDialog("正在加载...");
    }

    /**
     * dismiss the loading
     */
    public void dismissLoading()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Setting the field to null after dismiss lets the next show create a dialog with
                // its own text.
                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }
    
    /**
     * Needed because the receiver is registered on the Activity, not on this view; it unregisters
     * only in mode 1, matching the constructor.
     */
    public void unregisterUpdateReceiver()
    {
        if (viewType == 1)
        {
            activity.unregisterReceiver(receiver);
        }
    }
}
