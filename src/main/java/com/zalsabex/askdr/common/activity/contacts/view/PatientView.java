/*
 * Shows the current user's patients as an expandable list, grouped by tag and loaded from the
 * local database on a background thread. The contact view type picks the behaviour. Type 1 is a
 * plain contact list with a header, swipe rows, a long-press group menu and a reload broadcast
 * receiver. Types 2 and 3 show check marks and report changes to an OnSelectStateListener, and
 * type 4 opens a patient's history on tap. The view, its adapter and selected/unSelected all read
 * and write the same groupList beans, then redraw through notifyDataSetChanged. A type 1 view
 * needs onDestory called to unregister the receiver that its constructor registered.
 */
package com.zalsabex.askdr.common.activity.contacts.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.contacts.PatientGroupBean;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.GuideDialog;
import com.zalsabex.askdr.common.dialog.PatientListLongPressedMenuDialog;
import com.zalsabex.askdr.common.listener.AnimateFirstDisplayListener;
import com.zalsabex.askdr.common.listener.OnSelectStateListener;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.FrontViewToMove;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;

/**
 * A LinearLayout that inflates view_patient into itself and hosts the patient list together with
 * its adapter.
 */
public class PatientView extends LinearLayout implements View.OnClickListener
{


	private View rootView;
	private ExpandableListView lvPatient;
	private PatientListAdapter patientListAdapter;
	/**
	 * The only list of group beans. The adapter holds this same instance, so initData refills it
	 * in place with clear and addAll instead of replacing it.
	 */
	private ArrayList<PatientGroupBean> groupList;
	private Activity context;
	private UserInfoBean userInfoBean;
	private String token;
	private DisplayImageOptions options;
	private String userID;
	private OnSelectStateListener onSelectStateListener;
	/** 联系人类型：1时，列表在通讯录中展示，2、3时，列表可勾选 */
	private int currContactViewType = 1;
	/** 已在群组中的成员 */
	private ArrayList<UserInfoDB> hasInMemberList;


	/**
	 * Read only when a type 4 row is tapped, where it is passed on to the patient history screen.
	 * Set from outside with setGroupID.
	 */
	private String groupID;
	/**
	 * Built for every type, but added to the list as a header only in type 1.
	 */
	private ContactHeadView headView;


	/**
	 * 列表在通讯录中展示
	 */
	public PatientView(Activity context, String token, UserInfoBean userInfoBean)
	{
		// Defaults to type 1 with no list of existing members.
		this(context, token, userInfoBean, 1);

	}

	/**
	 * @param contactViewType
	 *            联系人类型：1时，列表在通讯录中展示，2、3时，列表可勾选
	 */
	public PatientView(Activity context, String token, UserInfoBean userInfoBean, int contactViewType)
	{
		// Passes a null member list, so the existing-member marking in initData is skipped.
		this(context, token, userInfoBean, contactViewType, null);
	}

	/**
	 * @param contactViewType
	 *            联系人类型：1时，列表在通讯录中展示，2、3时，列表可勾选
	 * @param hasInMemberList
	 *            已在群组中的成员
	 */
	public PatientView(Activity context, String token, UserInfoBean userInfoBean, int contactViewType, ArrayList<UserInfoDB> hasInMemberList)
	{
		super(context);
		this.context = context;
		this.token = token;
		this.userInfoBean = userInfoBean;
		this.currContactViewType = contactViewType;
		this.hasInMemberList = hasInMemberList;
		// Head image options fall back to the default patient drawable.
		options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_patient);
		headView = new ContactHeadView(context, 1);
		// Only type 1 listens for the reload broadcast. This matches the type check in onDestory,
		// which unregisters it.
		if (currContactViewType == 1)
		{
			updateReceive = new UpdateReceive();
			IntentFilter filter = new IntentFilter();
			filter.addAction("BROAD_CASE_UPDATE_PATIENT_LIST");
			context.registerReceiver(updateReceive, filter);
		}
		// initView has to run first, because the load's onPostExecute writes into groupList and
		// redraws the adapter that initView creates.
		initView();
		initData();
	}

	public String getGroupID()
	{
		return groupID;
	}

	public void setGroupID(String groupID)
	{
		this.groupID = groupID;
	}

	private void initView()
	{
		groupList = new ArrayList<PatientGroupBean>();
		// Inflated without a parent and then added to this layout at the end of the method.
		rootView = inflate(context, R.layout.view_patient, null);
		lvPatient = (ExpandableListView) rootView.findViewById(R.id.lvPatient);
		if (currContactViewType == 1)
		{
			// The header is added before setAdapter, because older ListView versions reject
			// headers added after an adapter is set.
			lvPatient.addHeaderView(headView.getHeadView());
		}
		patientListAdapter = new PatientListAdapter(groupList);
		lvPatient.setAdapter(patientListAdapter);
		this.addView(rootView);

	}

	public void showGuide()
	{
		if (context != null)
		{
			// The guide dialog with id 5 is shown only when GuideDialog.isFirstShow returns false
			// for it.
			boolean isShow = GuideDialog.isFirstShow(context, 5);
			if (!isShow)
			{
				GuideDialog guideDialog = new GuideDialog(context, 5);
				guideDialog.show();
			}
		}

	}

	/**
	 * Queries the patient groups for the user's tid off the main thread and applies the result on
	 * the main thread. The constructor calls it, and so does every type 1 reload broadcast.
	 */
	public void initData()
	{
		new AsyncTask<Integer, Integer, ArrayList<PatientGroupBean>>()
		{

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected ArrayList<PatientGroupBean> doInBackground(Integer... params)
			{

				ArrayList<PatientGroupBean> groupListRes = DataBaseOp.queryPatientList(context, BaseApplication.getSQLDatebase(context),
						userInfoBean.getTid());

				return groupListRes;
			}

			@Override
			protected void onPostExecute(ArrayList<PatientGroupBean> groupListRes)
			{
				super.onPostExecute(groupListRes);
				// A null result leaves the list as it was shown before.
				if (groupListRes != null)
				{

					groupList.clear();
					groupList.addAll(groupListRes);

					// In type 2, each patient whose tid matches a member already in the group is
					// marked both existing and checked. For example, a group of three patients
					// with two matches gets existCount 2 and stays unmarked, while three matches
					// out of three mark the group too.
					if ((currContactViewType == 2) && (hasInMemberList != null))
					{
						int memberSize = hasInMemberList.size();
						int groupListSize = groupList.size();
						for (int i = 0; i < groupListSize; i++)
						{
							PatientGroupBean groupBean = groupList.get(i);
							if (groupBean != null)
							{
								ArrayList<PatientInfoBean> patientList = groupBean.getUserInfoList();
								if (patientList != null)
								{
									int existCount = 0;
									int patientSize = patientList.size();
									for (int j = 0; j < patientSize; j++)
									{
										PatientInfoBean patientInfoBean = patientList.get(j);
										if (patientInfoBean != null)
										{
											UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
											if (userInfoDB != null)
											{
												String tid = userInfoDB.getTid();
												if (!StringUtils.isEmpty(tid))
												{
													for (int m = 0; m < memberSize; m++)
													{
														UserInfoDB hasUser = hasInMemberList.get(m);
														if (hasUser != null)
														{
															String hasTid = hasUser.getTid();
															if (!StringUtils.isEmpty(hasTid) && tid.equals(hasTid))
															{
																groupList.get(i).getUserInfoList().get(j).setIsExist(true);
																groupList.get(i).getUserInfoList().get(j).setIsChecked(true);
																existCount++;
																// Stops at the first match, so each patient is
																// counted once even if the member list repeats a
																// tid.
																break;
															}
														}
													}
												}
											}
										}
									}
									// The patientSize check keeps an empty group from counting as
									// fully matched, since 0 would equal 0.
									if ((existCount == patientSize) && (patientSize != 0))
									{
										groupList.get(i).setIsExist(true);
										groupList.get(i).setIsChecked(true);
									}
								}
							}
						}
					}
					patientListAdapter.notifyDataSetChanged();
					if (groupList.size() > 0)
					{
						// After each load only the first group is opened; other groups keep
						// whatever state the list gives them.
						lvPatient.expandGroup(0);
					}
				}
			}

		}.execute();
	}

	public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener)
	{
		this.onSelectStateListener = onSelectStateListener;
	}

	/**
	 * Caches a group row's child views. It is stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	class GroupHolder
	{
		private View vTopSpace;
		private LinearLayout llCheckState;
		private LinearLayout llGroupParent;
		private ImageView ivCheckState;
		private View vSpace;
		private ImageView ivArrow;
		private TextView tvName;
		private TextView tvCount;

		public GroupHolder(View view)
		{
			vTopSpace = view.findViewById(R.id.vTopSpace);
			llCheckState = (LinearLayout) view.findViewById(R.id.llCheckState);
			llGroupParent = (LinearLayout) view.findViewById(R.id.llGroupParent);
			ivCheckState = (ImageView) view.findViewById(R.id.ivCheckState);
			vSpace = view.findViewById(R.id.vSpace);
			ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
			tvName = (TextView) view.findViewById(R.id.tvName);
			tvCount = (TextView) view.findViewById(R.id.tvCount);

		}
	}

	/**
	 * Caches a patient row's child views. llFontView is the layer that FrontViewToMove slides in
	 * type 1 and the one that receives row clicks.
	 */
	class ChildHolder
	{
		private ImageView ivCheckState;
		private SelectableRoundedImageView ivHead;
		private TextView tvName;
		private TextView tvDes;
		private TextView tvAge;
		private View vLine;
		private LinearLayout llFontView;
		private Button btnRemark;

		public ChildHolder(View view)
		{
			ivCheckState = (ImageView) view.findViewById(R.id.ivCheckState);
			ivHead = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
			tvName = (TextView) view.findViewById(R.id.tvName);
			tvDes = (TextView) view.findViewById(R.id.tvDes);
			tvAge = (TextView) view.findViewById(R.id.tvAge);
			vLine = view.findViewById(R.id.vLine);
			llFontView = (LinearLayout) view.findViewById(R.id.llFontView);
			btnRemark = (Button) view.findViewById(R.id.btnRemark);
		}
	}

	@Override
	public void onClick(View view)
	{

	}

	/**
	 * Binds groupList to group and patient rows. Ids are plain positions because hasStableIds
	 * returns false.
	 */
	public class PatientListAdapter extends BaseExpandableListAdapter
	{
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		ArrayList<PatientGroupBean> groupList;

		public PatientListAdapter(ArrayList<PatientGroupBean> groupList)
		{
			this.groupList = groupList;
		}

		@Override
		public int getGroupCount()
		{
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// A null group bean or a null patient list counts as zero children.
			int childCount = 0;
			PatientGroupBean groupBean = groupList.get(groupPosition);
			if (groupBean != null)
			{
				ArrayList<PatientInfoBean> userList = groupBean.getUserInfoList();
				if (userList != null)
				{
					childCount = userList.size();
				}
			}
			return childCount;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			PatientGroupBean groupBean = groupList.get(groupPosition);
			if (groupBean != null)
			{
				ArrayList<PatientInfoBean> userList = groupBean.getUserInfoList();
				if (userList != null)
				{
					return userList.get(childPosition);
				}
			}
			// Returns null when the group or its patient list is null.
			return null;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			GroupHolder groupHolder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.groupitem_patient_list, null);
				groupHolder = new GroupHolder(convertView);
				convertView.setTag(groupHolder);
			}
			else
			{
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// Recycled rows keep their old text, icons and visibility, so every field is reset
			// before the current group is bound.
			groupHolder.tvName.setText("");
			groupHolder.tvCount.setText("0人");
			groupHolder.llCheckState.setVisibility(View.GONE);
			groupHolder.vSpace.setVisibility(View.VISIBLE);
			groupHolder.vTopSpace.setVisibility(View.GONE);
			if (isExpanded)
			{
				groupHolder.ivArrow.setBackgroundResource(R.drawable.ic_dark_arrow_down);
			}
			else
			{
				groupHolder.ivArrow.setBackgroundResource(R.drawable.ic_dark_arrow_right);
			}

			final PatientGroupBean groupBean = groupList.get(groupPosition);
			final boolean isCheck;
			final boolean isExist;
			if (groupBean != null)
			{
				CommonTagDB commonTag = groupBean.getCommonTagDB();
				if (commonTag != null)
				{
					String tagName = commonTag.getTag_name();
					if (!StringUtils.isEmpty(tagName))
					{
						groupHolder.tvName.setText(tagName);
					}
					
					String tagTid=commonTag.getTid();
					// The group with this fixed tag tid gets an extra spacer above its row.
					if("6597d762-88e0-11e5-bbc3-a0481c7bd73c".equals(tagTid)){
						groupHolder.vTopSpace.setVisibility(View.VISIBLE);
					}
				}

				// Only the selectable types show the group check box. It takes the place of
				// vSpace.
				if ((currContactViewType == 2) || (currContactViewType == 3))
				{
					groupHolder.llCheckState.setVisibility(View.VISIBLE);
					groupHolder.vSpace.setVisibility(View.GONE);
					isExist = groupBean.isExist();
					isCheck = groupBean.isChecked();
					if (currContactViewType == 2)
					{
						// In type 2, a group whose patients are all already present shows a
						// disabled check. Type 3 ignores the existing flag.
						if (isExist)
						{
							groupHolder.ivCheckState
									.setBackgroundResource(R.drawable.ic_checked_disable);
						}
						else
						{
							if (isCheck)
							{
								groupHolder.ivCheckState
										.setBackgroundResource(R.drawable.ic_member_checked);
							}
							else
							{
								groupHolder.ivCheckState
										.setBackgroundResource(R.drawable.ic_member_unchecked);
							}
						}
					}
					if (currContactViewType == 3)
					{
						if (isCheck)
						{
							groupHolder.ivCheckState
									.setBackgroundResource(R.drawable.ic_member_checked);

						}
						else
						{
							groupHolder.ivCheckState
									.setBackgroundResource(R.drawable.ic_member_unchecked);
						}
					}

					// isCheck and isExist are captured when the row is bound. A click sets the
					// group and its patients to the opposite of the captured group state, then
					// reports the affected users.
					groupHolder.llCheckState.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							if (currContactViewType == 2)
							{
								// A type 2 group that already exists cannot be toggled.
								if (isExist)
								{
									return;
								}
							}
							groupList.get(groupPosition).setIsChecked(!isCheck);
							ArrayList<UserInfoDB> userList = new ArrayList<UserInfoDB>();
							int size = groupList.size();
							if (groupPosition < size)
							{
								ArrayList<PatientInfoBean> infoBeanArrayList = groupList
										.get(groupPosition).getUserInfoList();
								if (infoBeanArrayList != null)
								{
									int infoSize = infoBeanArrayList.size();
									for (int i = 0; i < infoSize; i++)
									{
										PatientInfoBean patientInfoBean = infoBeanArrayList.get(i);
										if (patientInfoBean != null)
										{
											// In type 2, patients already present are skipped.
											// They stay checked and are left out of the reported
											// list.
											if (currContactViewType == 2)
											{
												boolean isExist = patientInfoBean.isExist();
												if (isExist)
												{
													continue;
												}
												else
												{
													UserInfoDB userInfoDB = patientInfoBean
															.getUserInfoDB();
													if (userInfoDB != null)
													{
														userList.add(userInfoDB);
														// In type 2 only patients with a user record are
														// flipped. Type 3 flips every non-null patient but
														// reports only those with a user record.
														groupList.get(groupPosition)
																.getUserInfoList().get(i)
																.setIsChecked(!isCheck);
													}
												}
											}
											else
											{
												UserInfoDB userInfoDB = patientInfoBean
														.getUserInfoDB();
												if (userInfoDB != null)
												{
													userList.add(userInfoDB);
												}
												groupList.get(groupPosition).getUserInfoList()
														.get(i).setIsChecked(!isCheck);
											}
										}
									}
								}
							}
							notifyDataSetChanged();
							if (onSelectStateListener != null)
							{
								// The captured old state picks the callback: a group that was
								// checked reports unChecked with the user list, otherwise it
								// reports checked.
								if (isCheck)
								{
									onSelectStateListener.unChecked(userList, 1);
								}
								else
								{
									onSelectStateListener.checked(userList, 1);
								}
							}
						}
					});
				}
			}

			// 更新patient数量显示
			int childCount = getChildrenCount(groupPosition);
			// The count includes every entry in the patient list, null entries too.
			groupHolder.tvCount.setText(childCount + "人");
			if (currContactViewType == 1)
			{
				// The long-press menu exists only in type 1. Returning false leaves the long press
				// unconsumed.
				groupHolder.llGroupParent.setOnLongClickListener(new OnLongClickListener()
				{

					@Override
					public boolean onLongClick(View view)
					{
						PatientListLongPressedMenuDialog patientList = new PatientListLongPressedMenuDialog(
								context);
						patientList.showDialog();
						return false;
					}
				});
			}

			// A tap toggles only this group; other groups keep their state.
			groupHolder.llGroupParent.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					if (lvPatient.isGroupExpanded(groupPosition))
					{
						lvPatient.collapseGroup(groupPosition);
					}
					else
					{
						for (int i = 0; i < groupList.size(); i++)
						{
						}

						lvPatient.expandGroup(groupPosition);
					}
				}
			});
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{
			// Binds one patient row. In type 1 the row can slide sideways; in types 2 and 3 it
			// shows a check state; each type handles taps differently.
			ChildHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.chileitem_patient_list,
						null);
				holder = new ChildHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ChildHolder) convertView.getTag();
			}
			// Recycled rows carry the previous patient's text, icons and background, so these are
			// cleared before binding.
			holder.tvName.setText("");
			holder.tvAge.setText("");
			holder.tvAge.setCompoundDrawables(null, null, null, null);
			holder.tvDes.setText("");
			holder.vLine.setVisibility(View.VISIBLE);
			holder.llFontView.setBackgroundResource(R.drawable.item_bg_selector);

			FrontViewToMove toMove = null;
			// The front layer slides by 68 dp converted to pixels for this screen's density.
			int moveSize = DensityUtils.dp2px(context, 68);
			if (currContactViewType == 1)
			{
				// A new FrontViewToMove is made on every bind. It writes its moved state back into
				// the patient bean, so a recycled row can later be put back at that patient's
				// offset.
				toMove = new FrontViewToMove(holder.llFontView, lvPatient, moveSize);
				// Starts from the rest position. The patient's saved moved state is applied
				// further down, once the bean is known.
				toMove.resetLocation(false);
				toMove.setOnMoveListener(new FrontViewToMove.OnMoveListener()
				{
					@Override
					public void hasMoved(boolean isMoved)
					{
						groupList.get(groupPosition).getUserInfoList().get(childPosition)
								.setIsMove(isMoved);
					}
				});
			}

			holder.ivCheckState.setVisibility(View.GONE);
			// The default head shows until the image loader replaces it.
			holder.ivHead.setImageResource(R.drawable.ic_default_patient);

			// 更新patient显示
			PatientGroupBean groupBean = groupList.get(groupPosition);
			if (groupBean != null)
			{
				final ArrayList<PatientInfoBean> infoList = groupBean.getUserInfoList();
				if (infoList != null)
				{
					int listSize = infoList.size();
					// Guards against a child position past the current list, for example after a
					// reload shrank it.
					if (childPosition < listSize)
					{
						final PatientInfoBean patientInfoBean = infoList.get(childPosition);
						if (patientInfoBean != null)
						{
							boolean isMoved = patientInfoBean.isMove();
							if (currContactViewType == 1)
							{
								// 重置位置
								toMove.resetLocation(isMoved);
							}
							UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
							if (userInfoDB != null)
							{
								String displayName = userInfoDB.getDisplay_name();
								if (!StringUtils.isEmpty(displayName))
								{
									holder.tvName.setText(displayName);
								}

								String avatar = userInfoDB.getAvatar();
								if (!StringUtils.isEmpty(avatar))
								{
									// Only a non-empty avatar is turned into a URL with the token.
									// An empty one reaches displayImage unchanged, and the options
									// set up with the default drawable apply.
									avatar = UploadFileOp.getUrl(context, avatar, token);
								}
								ImageLoader.getInstance().displayImage(avatar, holder.ivHead,
										options);

								String gender = userInfoDB.getGender();
								// Gender "0" shows the female icon and "1" the male icon. Any
								// other value leaves no icon, since it was cleared above.
								if (String.valueOf(0).equals(gender))
								{
									Drawable leftDrawable = getResources().getDrawable(
											R.drawable.ic_female);
									// setCompoundDrawables draws using the drawable's bounds, so
									// the bounds are set to the minimum size first.
									leftDrawable.setBounds(0, 0,
											leftDrawable.getMinimumWidth(),
											leftDrawable.getMinimumHeight());
									holder.tvAge.setCompoundDrawables(leftDrawable, null, null,
											null);
								}
								else if (String.valueOf(1).equals(gender))
								{
									Drawable leftDrawable = getResources().getDrawable(
											R.drawable.ic_male);
									leftDrawable.setBounds(0, 0,
											leftDrawable.getMinimumWidth(),
											leftDrawable.getMinimumHeight());
									holder.tvAge.setCompoundDrawables(leftDrawable, null, null,
											null);
								}

								String age = userInfoDB.getAge();
								if (!StringUtils.isEmpty(age))
								{
									holder.tvAge.setText(age + "岁");
								}

								// 更新ill信息
								ArrayList<PatientIllDB> illList = patientInfoBean
										.getPatientIllList();
								if (illList != null)
								{
									// Joins the non-empty ill names with "、", adding the separator
									// after every index except the last. For example, names A, B
									// and C give "A、B、C".
									StringBuffer sb = new StringBuffer();
									int illSize = illList.size();
									for (int i = 0; i < illSize; i++)
									{
										PatientIllDB illDB = illList.get(i);
										if (illDB != null)
										{
											String illName = illDB.getIll_name();
											if (!StringUtils.isEmpty(illName))
											{
												sb.append(illName);
												if (i != illSize - 1)
												{
													sb.append("、");
												}
											}
										}
									}
									holder.tvDes.setText(sb.toString());
								}
							}
						}

						final boolean isCheck = patientInfoBean.isChecked();
						final boolean isExist = patientInfoBean.isExist();
						// In type 2, an existing patient shows a disabled check. Its front layer
						// gets a plain white background in place of the pressed-state selector.
						if (currContactViewType == 2)
						{
							holder.ivCheckState.setVisibility(View.VISIBLE);
							if (isExist)
							{
								holder.ivCheckState
										.setBackgroundResource(R.drawable.ic_checked_disable);
								holder.llFontView.setBackgroundColor(getResources().getColor(
										R.color.white));
							}
							else
							{
								if (isCheck)
								{
									holder.ivCheckState
											.setBackgroundResource(R.drawable.ic_member_checked);
								}
								else
								{
									holder.ivCheckState
											.setBackgroundResource(R.drawable.ic_member_unchecked);
								}
							}
						}

						if (currContactViewType == 3)
						{
							holder.ivCheckState.setVisibility(View.VISIBLE);

							if (isCheck)
							{
								holder.ivCheckState
										.setBackgroundResource(R.drawable.ic_member_checked);

							}
							else
							{
								holder.ivCheckState
										.setBackgroundResource(R.drawable.ic_member_unchecked);
							}
						}

						// Looks up the contact's address book record for its current remark, using
						// an empty string when no record is found. It then opens the feedback
						// activity for a result with that remark and the address book tid.
						holder.btnRemark.setOnClickListener(new OnClickListener()
						{

							@Override
							public void onClick(View view)
							{
								String addressBookTid = patientInfoBean.getAddress_book_tid();
								AddressBookListDB addressBookListDB = DataBaseOp
										.getAddressBookDBByBookID(context, addressBookTid);
								String remark = "";
								if (addressBookListDB != null)
								{
									remark = addressBookListDB.getContact_remark();
								}
								OpenActivityOp.openFeedbackActivityForResult(context,
										16,
										4, remark,
										addressBookTid, -1);
							}
						});

						// What a row tap does depends on the view type: toggle selection (types 2
						// and 3), open patient info (type 1) or open patient history (type 4).
						holder.llFontView.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if ((currContactViewType == 2) || (currContactViewType == 3))
								{
									// Unlike the values captured at bind time, the state here is
									// read fresh from the bean, so repeated taps alternate
									// correctly.
									boolean isCheck = patientInfoBean.isChecked();
									boolean isExist = patientInfoBean.isExist();
									if (currContactViewType == 2)
									{
										if (isExist)
										{
											return;
										}
									}
									groupList.get(groupPosition).getUserInfoList()
											.get(childPosition).setIsChecked(!isCheck);
									ArrayList<PatientInfoBean> infoList = groupList.get(
											groupPosition).getUserInfoList();

									// The group is checked only when every patient is checked. For
									// example, 2 of 3 leaves it unchecked and 3 of 3 checks it.
									// Existing type 2 patients are already checked, so they count.
									int checked = 0;
									int infoListSize = infoList.size();
									for (int i = 0; i < infoListSize; i++)
									{
										if (infoList.get(i).isChecked())
										{
											checked++;
										}
									}

									if (checked == infoListSize)
									{
										groupList.get(groupPosition).setIsChecked(true);
									}
									else
									{
										groupList.get(groupPosition).setIsChecked(false);
									}
									notifyDataSetChanged();

									// Only the tapped patient's user is reported, with the same
									// checked or unChecked choice based on its old state.
									ArrayList<UserInfoDB> userList = new ArrayList<UserInfoDB>();
									userList.add(groupList.get(groupPosition)
											.getUserInfoList().get(childPosition)
											.getUserInfoDB());
									if (onSelectStateListener != null)
									{
										if (isCheck)
										{
											onSelectStateListener.unChecked(userList, 1);
										}
										else
										{
											onSelectStateListener.checked(userList, 1);
										}
									}
								}
								else if (currContactViewType == 1)
								{
									// Type 1 opens the patient info screen only when the patient
									// has an address book tid.
									String bookTid = patientInfoBean.getAddress_book_tid();
									UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
									String contactTid = userInfoDB.getTid();
									String contactName = userInfoDB.getDisplay_name();
									if (!StringUtils.isEmpty(bookTid))
									{
										OpenActivityOp.openDRPatientInfoActivity(context,
												bookTid, contactTid, contactName);
									}
								}
								else if (currContactViewType == 4)
								{
									// Type 4 opens the patient's history for a non-empty contact
									// tid, passing groupID along.
									UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
									String contactTid = userInfoDB.getTid();
									if (!StringUtils.isEmpty(contactTid))
									{
										OpenActivityOp.openPatientHistoryByPatientTid(context,
												contactTid, userInfoDB, groupID);
									}
								}
							}
						});

						// The last patient in a group hides its divider line.
						if (childPosition == listSize - 1)
						{
							holder.vLine.setVisibility(View.GONE);
						}
					}
				}
			}
			return convertView;
		}

		boolean isLongPressed = false;

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Child rows are not selectable through the list. Taps are handled by the llFontView
			// listener set in getChildView.
			return false;
		}
	}

	/**
	 * Unchecks every patient whose tid equals the given user's, in any group, so a patient listed
	 * in several groups is unchecked in each. It then recomputes each group's check as all
	 * patients checked and redraws. The given user must not be null, since its tid is read at
	 * once.
	 */
	public void unSelected(UserInfoDB userInfoDB)
	{
		int size = groupList.size();
		int i;
		String userInfoTid = userInfoDB.getTid();
		for (i = 0; i < size; i++)
		{
			PatientGroupBean groupBean = groupList.get(i);
			if (groupBean != null)
			{
				ArrayList<PatientInfoBean> patientList = groupBean.getUserInfoList();
				if (patientList != null)
				{
					for (int j = 0; j < patientList.size(); j++)
					{
						PatientInfoBean patientInfoBean = patientList.get(j);
						if (patientInfoBean != null)
						{
							UserInfoDB userItem = patientInfoBean.getUserInfoDB();
							if (userItem != null)
							{
								String itemTid = userItem.getTid();
								if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userInfoTid) && itemTid.equals(userInfoTid))
								{
									groupList.get(i).getUserInfoList().get(j).setIsChecked(false);
									patientListAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}

		// Second pass: a group is checked only when all of its patients are. An empty group ends
		// up checked, because 0 equals 0.
		for (i = 0; i < size; i++)
		{
			PatientGroupBean groupBean = groupList.get(i);
			if (groupBean != null)
			{
				ArrayList<PatientInfoBean> infoList = groupBean.getUserInfoList();
				if (infoList != null)
				{
					int checked = 0;
					int infoListSize = infoList.size();
					for (int j = 0; j < infoListSize; j++)
					{
						if (infoList.get(j).isChecked())
						{
							checked++;
						}
					}

					if (checked == infoListSize)
					{
						groupList.get(i).setIsChecked(true);
					}
					else
					{
						groupList.get(i).setIsChecked(false);
					}
				}
			}
		}
		patientListAdapter.notifyDataSetChanged();
	}

	/**
	 * Mirror of unSelected: checks every patient whose tid equals the given user's in any group,
	 * then recomputes the group checks the same way and redraws.
	 */
	public void selected(UserInfoDB userInfoDB)
	{
		int size = groupList.size();
		int i;
		String userInfoTid = userInfoDB.getTid();
		for (i = 0; i < size; i++)
		{
			PatientGroupBean groupBean = groupList.get(i);
			if (groupBean != null)
			{
				ArrayList<PatientInfoBean> patientList = groupBean.getUserInfoList();
				if (patientList != null)
				{
					for (int j = 0; j < patientList.size(); j++)
					{
						PatientInfoBean patientInfoBean = patientList.get(j);
						if (patientInfoBean != null)
						{
							UserInfoDB userItem = patientInfoBean.getUserInfoDB();
							if (userItem != null)
							{
								String itemTid = userItem.getTid();
								if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userInfoTid) && itemTid.equals(userInfoTid))
								{
									groupList.get(i).getUserInfoList().get(j).setIsChecked(true);
									patientListAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}

		// As in unSelected, a group counts as checked only when every patient in it is checked.
		for (i = 0; i < size; i++)
		{
			PatientGroupBean groupBean = groupList.get(i);
			if (groupBean != null)
			{
				ArrayList<PatientInfoBean> infoList = groupBean.getUserInfoList();
				if (infoList != null)
				{
					int checked = 0;
					int infoListSize = infoList.size();
					for (int j = 0; j < infoListSize; j++)
					{
						if (infoList.get(j).isChecked())
						{
							checked++;
						}
					}

					if (checked == infoListSize)
					{
						groupList.get(i).setIsChecked(true);
					}
					else
					{
						groupList.get(i).setIsChecked(false);
					}
				}
			}
		}
		patientListAdapter.notifyDataSetChanged();
	}

	/**
	 * Created and registered only for type 1; null for the other types.
	 */
	private UpdateReceive updateReceive;

	/**
	 * Reloads the list through initData whenever the patient-list update broadcast arrives.
	 */
	private class UpdateReceive extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("BROAD_CASE_UPDATE_PATIENT_LIST".equals(action))
			{
				initData();
			}
		}
	}

	/**
	 * Unregisters only in type 1, matching where the receiver was registered. A second call would
	 * throw from unregisterReceiver, because the receiver is no longer registered by then.
	 */
	public void onDestory()
	{
		if (currContactViewType == 1)
		{
			context.unregisterReceiver(updateReceive);
		}
	}
}
