package com.zalsabex.askdr.common.activity.contacts.search;


import com.zalsabex.askdr.R;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.project.ProjectPatientBean;
import com.zalsabex.askdr.common.bean.project.ProjectUserInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.PatientChildMenuDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.ForwardSelectListener;
import com.zalsabex.askdr.common.listener.SelectStateListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expandable list of patients grouped by project. viewType 1 browses and opens chats or details, 2
 * and 3 are multi-select modes (in 2, members already present are locked), and 4 opens a patient's
 * history.
 */
public class PatientSelectView extends LinearLayout implements
		View.OnClickListener {
	private Activity context;
	private View rootView;
	private ExpandableListView listView;
	private PatientExpandableAdapter adapter;
	private ArrayList<UserInfoDB> hasMembers;
	private ArrayList<ProjectPatientBean> projectList;
	private int viewType = 1;
	private DisplayImageOptions avatarOptions;
	private SelectStateListener selectStateListener;
	private ForwardSelectListener forwardSelectListener;
	private UserInfoBean userInfo;
	private String contactId;
	private String selectedProjectTid;
	private Integer selectedGroupPos;
	private String groupId;
	private boolean isForward;

	public PatientSelectView(Activity context, String id, UserInfoBean userInfo) {
		this(context, id, userInfo, 1, false);
	}

	/**
	 * viewType and isForwrd are passed through unchanged; the three-argument constructor uses
	 * browse mode (1) without forward mode.
	 */
	public PatientSelectView(Activity context, String id, UserInfoBean userInfo, int viewType, Boolean isForwrd) {
		this(context, id, userInfo, viewType, null, isForwrd);
	}

	/**
	 * The project list is requested right after the view is built, so the adapter exists before
	 * the callback writes into projectList.
	 */
	public PatientSelectView(Activity context, String id, UserInfoBean userInfo, int viewType, ArrayList<UserInfoDB> hasInMemberList, Boolean isForword) {
		super(context);
		this.context = context;
		this.userInfo = userInfo;
		this.viewType = viewType;
		this.hasMembers = hasInMemberList;
		this.contactId = id;
		this.isForward = isForword;
		this.avatarOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_patient);
		initView();	
		getDrPjSvrListRequest();
	}

	public String getGroupID() {
		return this.groupId;
	}

	public void setGroupID(String groupID) {
		this.groupId = groupID;
	}
	
	
	/**
	 * The adapter holds the same projectList instance, so later clear/add calls on projectList are
	 * what it displays after notifyDataSetChanged.
	 */
	private void initView() {
		this.projectList = new ArrayList<>();
		rootView = inflate(context, R.layout.view_patient, null);
		listView = (ExpandableListView) rootView
				.findViewById(R.id.lvPatient);
		adapter = new PatientExpandableAdapter(projectList);
		listView.setAdapter(adapter);
		this.addView(rootView);
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int pos) {
                // The expand callback's position can outlive a refreshed list, so it is
                // bounds-checked before use.
                if(projectList != null && pos < projectList.size()) {
                    ProjectPatientBean projectBean = projectList.get(pos);
                    if(projectBean != null) {
                        String fkCommProjectTid = projectBean.getFkCommonProjectTid();
                        //先取出缓存
                        ArrayList<PatientInfoBean> patientList = projectBean.getUserInfoList();
                        // Patients are fetched only the first time a group opens; a non-empty
                        // cached list is reused. Passing null as isChecked means no group toggle
                        // follows the load.
                        if(patientList == null || patientList.size()<=0) {//请求列表
                            loadPatients(fkCommProjectTid, pos, null);
                        }
                    }
                }
            }
        });

	}

	
	/**
	 * Fetches the doctor's project groups and replaces projectList. In mode 2, patients already in
	 * hasMembers are marked both existing and checked.
	 */
	public void getDrPjSvrListRequest() {
		BaseRequest httpCallback = new BaseRequest<ProjectPatientBean>(context) {

			@Override
			public void onSuccess(ResultBaseBean<ProjectPatientBean> result) {
				if (result != null) {
					ArrayList<ProjectPatientBean> projectListData = (ArrayList<ProjectPatientBean>) result
							.getDataList();
					if (projectListData != null) {
						projectList.clear();
						// Mode 3 keeps only groups with a project tid; the group without one is
						// dropped from selection.
						if(viewType == 3) {
							for (int i = 0; i < projectListData.size(); i++) {
								ProjectPatientBean groupBean = projectListData.get(i);
								if(groupBean != null) {
									String fkProjectTid = groupBean.getFkCommonProjectTid();
									if(!StringUtils.isEmpty(fkProjectTid)) {
										projectList.add(groupBean);
									}

								}
							}
						}else {
							projectList.addAll(projectListData);
						}

						// Matching uses only the patient lists already inside the response; groups
						// whose patients load later on expand are not matched here.
						if(viewType == 2 && hasMembers != null) {//选人
							int memberSize = hasMembers.size();
							int groupListSize = projectList.size();
							for (int i = 0; i < groupListSize; i++) {
								ProjectPatientBean groupBean = projectList.get(i);
								if(groupBean != null) {
									ArrayList<PatientInfoBean> patientList = groupBean.getUserInfoList();
									if(patientList != null) {
										int patientSize = patientList.size();
										int existCount = 0;
										for (int j = 0; j < patientSize; j++) {
											PatientInfoBean patientInfoBean = patientList.get(j);
											if(patientInfoBean != null) {
												UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
												if(userInfoDB != null) {
													String tid = userInfoDB.getTid();
													if(!StringUtils.isEmpty(tid)) {
														for (int m = 0; m<memberSize; m++) {
															UserInfoDB hasUser = hasMembers.get(m);
															if(hasUser != null) {
																String hasTid = hasUser.getTid();
																if(!StringUtils.isEmpty(hasTid) && tid.equals(hasTid)) {
																	projectList.get(i).getUserInfoList().get(j).setIsExist(true);
																	projectList.get(i).getUserInfoList().get(j).setIsChecked(true);
																	existCount++;
																	// The break makes each patient count at most once,
																	// even if hasMembers holds duplicates, so existCount
																	// can never exceed patientSize.
																	break;
																}
															}
														}
													}
												}
											}
										}

										// A group is locked only when every patient matched. For
										// example, 3 of 3 locks it and 2 of 3 does not. An empty
										// group is never locked, even though 0 == 0.
										if(existCount == patientSize && patientSize != 0) {
											projectList.get(i).setIsExist(true);
											projectList.get(i).setIsChecked(true);
										}
									}
								}
							}
						}


						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFaild(String errorCode, String errorMsg) {
				T.showShort(context, errorMsg);
			}
		};
		// Marks the callback as list data, because onSuccess reads result.getDataList().
		httpCallback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", ServiceApplyHelper.getToken());
		new ApiRequest("order.pjDrPtRlt.getDrPjSvrList", reqParms, httpCallback)
				.send(context, "URL_340");
	}
	
	
	/**
	 * Loads one project's patients into the group at pos. When isChecked is non-null, a group
	 * click is waiting, and the toggle runs after the list is stored.
	 */
	public void loadPatients(String fkCommonProjectTid, final int pos, final Boolean isChecked) {
        BaseRequest<ProjectUserInfoBean> httpCallback = new BaseRequest<ProjectUserInfoBean>(context) {

            @Override
            public void onSuccess(ResultBaseBean<ProjectUserInfoBean> result) {
                if (result != null) {
                    ArrayList<PatientInfoBean> patientListData = new ArrayList<>();
                    ArrayList<ProjectUserInfoBean> userInfoList = result.getDataList();
                    if (userInfoList != null) {
                        for (int i = 0; i < userInfoList.size(); i++) {
                            ProjectUserInfoBean infoBean = userInfoList.get(i);
                            if (infoBean != null) {
                                PatientInfoBean patientInfoBean = new PatientInfoBean();
                                patientInfoBean.setAddress_book_tid(infoBean.getAddressBookId());
                                patientInfoBean.setIllName(infoBean.getIllnessName());

                                UserInfoDB userInfoDB = new UserInfoDB();
                                userInfoDB.setBirthday(infoBean.getBirthday());
                                // Everyone in this list is stored with role "0"; gender and age
                                // are stringified here, so later reads of them see non-null
                                // strings.
                                userInfoDB.setUser_role(String.valueOf(0));//病人
                                userInfoDB.setGender(String.valueOf(infoBean.getGender()));
                                userInfoDB.setPhone(infoBean.getPhone());
                                userInfoDB.setAvatar(infoBean.getAvatar());
                                userInfoDB.setDisplay_name(infoBean.getPatientName());
                                userInfoDB.setAge(String.valueOf(infoBean.getAge()));
                                userInfoDB.setTid(infoBean.getTid());
                                patientInfoBean.setUserInfoDB(userInfoDB);
                                patientListData.add(patientInfoBean);
                            }

                        }

                        // The list may have shrunk since the request was sent. A stale pos drops
                        // the data instead of throwing.
                        if(pos < projectList.size()) {
                            projectList.get(pos).setUserInfoList(patientListData);
                        }

                        adapter.notifyDataSetChanged();

                        // Toggling has to wait until the children exist, or the group flag would
                        // change with no members to select.
                        if(isChecked != null) {
                            toggleGroupCheck(pos, isChecked);
                        }

                    }
                }
            }

            @Override
            public void onFaild(String errorCode, String errorMsg) {
                T.showShort(context, errorMsg);
            }
        };
        httpCallback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", ServiceApplyHelper.getToken());
        reqParms.put("fkCommonProjectTid", fkCommonProjectTid);
        new ApiRequest("order.pjDrPtRlt.getDrPjPatientList", reqParms, httpCallback)
                .send(context, "URL_340");

    }
	
	/**
	 * Receives UserInfoDB lists on every selection change. Each call carries one member for a row
	 * click, or the whole affected group for a group click.
	 */
	public void setOnSelectStateListener(SelectStateListener selectStateListener){
        this.selectStateListener = selectStateListener;
    }

	public void setForwardOnSelectStateListener(ForwardSelectListener onSelectStateListener){
        this.forwardSelectListener = onSelectStateListener;
    }
	

	/**
	 * Adapter over the same list as projectList. The group and child rows read selection flags
	 * straight from the beans.
	 */
	public class PatientExpandableAdapter extends BaseExpandableListAdapter {
		ArrayList<ProjectPatientBean> groupList;
		
		public PatientExpandableAdapter(ArrayList<ProjectPatientBean> groupList) {
			super();
			this.groupList = groupList;
		}

		@Override
		public int getGroupCount() {
			// In forward mode the last group in the list is not shown. The other methods still
			// index the full list.
			if(isForward) {
				return groupList.size()-1;
			}else {
				return groupList.size();
			}
			
		}

		/**
		 * Children come from the cached patient list, not from getPatientNum. Before a group is
		 * loaded, its header can show a count while it has zero rows.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			int childCount = 0;
			ProjectPatientBean groupBean = groupList.get(groupPosition);
			if(groupBean != null) {
				ArrayList<PatientInfoBean> userList = groupBean.getUserInfoList();
				if(userList!=null) {
					childCount = userList.size();
				}
			}
			
			
			return childCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ProjectPatientBean groupBean = groupList.get(groupPosition);
			if(groupBean != null) {
				ArrayList<PatientInfoBean> userList = groupBean.getUserInfoList();
				if(userList!=null) {
					return userList.get(childPosition);
				}
			}
			return null;
		}

		/**
		 * Ids are plain positions. Combined with hasStableIds false, they are valid only until the
		 * list changes.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder groupHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.groupitem_patient_list,null);
				groupHolder = new GroupViewHolder(convertView);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}
			// Recycled rows keep their previous state, so every field is reset before it is
			// filled.
			groupHolder.nameText.setText("");
			groupHolder.countText.setText("0人");
			groupHolder.checkStateLayout.setVisibility(View.GONE);
			groupHolder.spaceView.setVisibility(View.VISIBLE);
			groupHolder.topSpaceView.setVisibility(View.GONE);

			if(isExpanded) {
				groupHolder.arrowIcon.setBackgroundResource(R.drawable.ic_dark_arrow_down);
			}else {
				groupHolder.arrowIcon.setBackgroundResource(R.drawable.ic_dark_arrow_right);
			}
			
			final ProjectPatientBean groupBean = groupList.get(groupPosition);
			if(groupBean != null) {
				String fkProjectTid = groupBean.getFkCommonProjectTid();
				String projectName = groupBean.getProjectName();
				
				if(!StringUtils.isEmpty(projectName)) {
					groupHolder.nameText.setText(projectName);
				}
				// A group without a project tid gets a top spacer, except in forward mode.
				if(StringUtils.isEmpty(fkProjectTid)) {
				    if(!isForward) {
						groupHolder.topSpaceView.setVisibility(View.VISIBLE);
					}else {
						groupHolder.topSpaceView.setVisibility(View.GONE);
					}

				}
				
				 // The header count comes from the server's patient number, not from the loaded
				 // children.
				 int childCount = groupBean.getPatientNum();
				 groupHolder.countText.setText(childCount+"人");
				 
				 if(viewType == 2 || viewType == 3) {
					 groupHolder.checkStateLayout.setVisibility(View.VISIBLE);
					 groupHolder.spaceView.setVisibility(View.GONE);
					 
					 final boolean isExist = groupBean.isExist();
                     final boolean isCheck = groupBean.isChecked();
					 if(viewType == 2) {
						 // In mode 2 a locked group shows the disabled icon and ignores its check
						 // state. Mode 3 has no locked state.
						 if(isExist) {
							 groupHolder.groupCheckIcon.setBackgroundResource(R.drawable.ic_checked_disable);
						 }else {
							 if(isCheck) {
								 groupHolder.groupCheckIcon.setBackgroundResource(R.drawable.ic_member_checked);
			                 }else {
			                	 groupHolder.groupCheckIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
			                 }
						 }
						
					 }
					 
					 if(viewType == 3) {
						 if(isCheck) {
		                	 groupHolder.groupCheckIcon.setBackgroundResource(R.drawable.ic_member_checked);
						 }else {
		                	 groupHolder.groupCheckIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
						 }

					 }
					 
					 groupHolder.checkStateLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(viewType == 2) {
								if(isExist) {
									return;
								}
							}
							
							// Unchecking happens locally with no request. Checking needs the
							// children, so an unloaded group is fetched first and toggled in the
							// callback.
							if(isCheck) {//模拟反选，减少后台请求
								toggleGroupCheck(groupPosition, isCheck);
							}else {//先请求，返回再处理
								String fkCommProjectTid = groupBean.getFkCommonProjectTid();
		                        //先取出缓存
		                        ArrayList<PatientInfoBean> patientList = groupBean.getUserInfoList();
		                        if(patientList == null || patientList.size()<=0) {//请求列表
		                            loadPatients(fkCommProjectTid, groupPosition, isCheck);
								}else {//直接模拟处理
	                                toggleGroupCheck(groupPosition, isCheck);
								}
							}
						}
					});
				 }
			}

			// Expansion is driven manually from the header layout, so the expand listener above
			// runs for these clicks as well.
			groupHolder.groupParentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listView.isGroupExpanded(groupPosition)) {
						listView.collapseGroup(groupPosition);
					} else {
						listView.expandGroup(groupPosition);
					}
				}
			});

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.chileitem_patient_list,null);
				holder = new ChildViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			
			// Reset for recycled child rows. The long-click listener is cleared too, so it never
			// carries over from another patient.
			holder.nameText.setText("");
			holder.ageText.setVisibility(View.GONE);
			holder.ageText.setText("");
			holder.ageText.setCompoundDrawables(null, null, null, null);
			holder.desText.setText("");
			holder.lineView.setVisibility(View.VISIBLE);
			holder.fontLayout.setBackgroundResource(R.drawable.item_bg_selector);
			holder.checkStateIcon.setVisibility(View.GONE);
			holder.headImage.setImageResource(R.drawable.ic_default_patient);
			holder.fontLayout.setOnLongClickListener(null);
			holder.headCoverImage.setVisibility(View.GONE);


			final ProjectPatientBean groupBean = groupList.get(groupPosition);
			if(groupBean != null) {
				String fkProjectTid = groupBean.getFkCommonProjectTid();
				// Children of the group without a project tid show the cover image over the
				// avatar.
				if(StringUtils.isEmpty(fkProjectTid)) {
					holder.headCoverImage.setVisibility(View.VISIBLE);
				}
				ArrayList<PatientInfoBean> infoList = groupBean.getUserInfoList();
				if(infoList != null) {
				    int listSize = infoList.size();
				    if(childPosition < listSize) {
                        final PatientInfoBean patientInfoBean = infoList.get(childPosition);
                        if(patientInfoBean != null) {
                            if(viewType == 1) {
                            	// The long-press menu is offered only in browse mode and only for
                            	// patients inside a real project.
                            	if(!StringUtils.isEmpty(fkProjectTid)) {
                                    holder.fontLayout.setOnLongClickListener(new OnLongClickListener() {

                                        @Override
                                        public boolean onLongClick(View v) {
                                            new PatientChildMenuDialog(context, new PatientChildMenuDialog.OnMarkListener() {

                                                @Override
                                                public void onMark() {
                                                    UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
                                                    if(userInfoDB != null) {
                                                        String userInfoTid = userInfoDB.getTid();
                                                        ActivityNavigator.openFeedbackForPatient(
                                                                context,
                                                                16,
                                                                4, userInfoTid, -1);
                                                    }
                                                }
                                            }).show();
                                            // Returning false leaves the long press unconsumed, so
                                            // the normal click can still fire on release.
                                            return false;
                                        }

                                    });
								}
                                
                            }
                            String illName = patientInfoBean.getIllName();
                            if(!StringUtils.isEmpty(illName)) {
                                holder.desText.setText(illName);
                            }
                            UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
                            if(userInfoDB != null) {
                                String displayName = userInfoDB.getDisplay_name();
                                if(!StringUtils.isEmpty(displayName)) {
                                    holder.nameText.setText(displayName);
                                }

                                String avatar = userInfoDB.getAvatar();
                                if(!StringUtils.isEmpty(avatar)) {
                                    avatar = ImageUrlResolver.resolveImageUrlWithToken(context, avatar,ServiceApplyHelper.getToken());
                                }
                                ImageLoader.getInstance().displayImage(avatar, holder.headImage, avatarOptions);
                                String gender = userInfoDB.getGender();
                                // "0" shows the female icon and "1" the male icon. Any other value
                                // leaves the age text without an icon.
                                if (gender.equals(String.valueOf(0))) {
                                    Drawable drawable = PatientSelectView.this.getResources().getDrawable(
                                            R.drawable.ic_female);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                                            .getMinimumHeight());
                                    holder.ageText.setCompoundDrawables(drawable, null, null, null);
                                    holder.ageText.setVisibility(View.VISIBLE);
                                } else if (gender.equals(String.valueOf(1))) {
                                    Drawable drawable = PatientSelectView.this.getResources().getDrawable(
                                            R.drawable.ic_male);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                                            .getMinimumHeight());
                                    holder.ageText.setCompoundDrawables(drawable, null, null, null);
                                    holder.ageText.setVisibility(View.VISIBLE);
                                }
                                String age = userInfoDB.getAge();
                                if(!StringUtils.isEmpty(age)) {
                                    // parseInt throws on non-numeric text. Values that come from
                                    // loadPatients are numeric because they are built with
                                    // String.valueOf. Ages of 0 or less are hidden.
                                    int ageNum = Integer.valueOf(Integer.parseInt(age));
                                    if (ageNum > 0) {
                                    	String tempAge = age + "岁";
                                    	holder.ageText.setText(tempAge);
                                    	holder.ageText.setVisibility(View.VISIBLE);
                                    }
                                }
                            	
                            	if(viewType == 1) {
	                           		 holder.headImage.setTag(childPosition);
	                           		 holder.headImage.setOnClickListener(new View.OnClickListener() {
	                                     
	                                     @Override
	                                     public void onClick(View v) {
	                                    	 // Remembers the group so reloadSelection can refetch
	                                    	 // it after the detail screen returns.
	                                    	 selectedProjectTid = groupBean.getFkCommonProjectTid();
	                                    	 selectedGroupPos = groupPosition;
	 	                                    ActivityNavigator.openPatientDetailForProject(context, "", userInfoDB.getTid(), userInfoDB.getDisplay_name(), "");
	 	                                }
	                                 });
								}
                            }
                        }

						// These are captured at bind time. The click handler below re-reads the
						// bean, because the state may have changed since.
						final boolean isCheck = patientInfoBean.isChecked();
						boolean isExist = patientInfoBean.isExist();

						if(viewType == 2) {
							holder.checkStateIcon.setVisibility(View.VISIBLE);
							if(isExist) {
								holder.checkStateIcon.setBackgroundResource(R.drawable.ic_checked_disable);
								holder.fontLayout.setBackgroundColor(PatientSelectView.this.getResources().getColor(R.color.white));
							}else {
								if(isCheck) {
									holder.checkStateIcon.setBackgroundResource(R.drawable.ic_member_checked);
								}else {
									holder.checkStateIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
								}
							}

						}

						if(viewType == 3) {
							holder.checkStateIcon.setVisibility(View.VISIBLE);
							if(isCheck) {
								holder.checkStateIcon.setBackgroundResource(R.drawable.ic_member_checked);
							}else {
								holder.checkStateIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
							}

						}

						// Uses the remark stored in the local address book for this entry, or an
						// empty string when none is stored.
						holder.remarkButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String addressBookTid = patientInfoBean.getAddress_book_tid();
								AddressBookListDB addressBookListDB = ChatDbUtils.getAddressBookByTid(context, addressBookTid);
								String contanctRemark = "";
								if(addressBookListDB != null) {
									contanctRemark = addressBookListDB.getContact_remark();
								}
								ActivityNavigator.openFeedbackWithPosition(context, 16, 4, contanctRemark, addressBookTid, -1);
							}
						});

						holder.fontLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(viewType == 2 || viewType == 3) {
		                             // isCheck is the state before this click. It decides whether
		                             // the listeners receive a deselect or a select.
		                             boolean isCheck = patientInfoBean.isChecked();
									 boolean isExist = patientInfoBean.isExist();
									 if(viewType == 2) {
										if(isExist) {
											return;
										}
									 }
								    	
								     PatientInfoBean itemBean = groupList.get(groupPosition).getUserInfoList().get(childPosition);
								     itemBean.setIsChecked(!isCheck);
									 ArrayList<PatientInfoBean> infoList = groupList.get(groupPosition).getUserInfoList();
									 int infoListSize = infoList.size();
									 int checked = 0;
									 for (int i=0; i<infoListSize; i++) {
										if(infoList.get(i).isChecked()) {
											checked++;
										}
									 }
									 // The group is checked only when all of its children are. For
									 // example, 4 of 4 checks it and 3 of 4 clears it.
									 if(checked == infoListSize) {
										groupList.get(groupPosition).setIsChecked(true);//同时更改组选择状态
									 }else {
										groupList.get(groupPosition).setIsChecked(false); 
									 }
									  
									 notifyDataSetChanged();
									 ArrayList<UserInfoDB> userList = new ArrayList<>();
									 // Listeners get a single-element list holding only the
									 // clicked member.
									 userList.add(groupList.get(groupPosition).getUserInfoList().get(childPosition).getUserInfoDB());
									 if(selectStateListener != null) {	
										if(isCheck) {
											selectStateListener.onDeselected(userList, 1);
										}else {
											selectStateListener.onSelected(userList, 1);
										}
									 }
									 
									 if(forwardSelectListener != null ) {
										ArrayList<MemberBean> memberList = new ArrayList<>();
										// Members without a tid are not sent to the forward
										// listener. If none remain, no call is made.
										for (int i =0; i<userList.size(); i++) {
											String tempTid = userList.get(i).getTid();
											if(!StringUtils.isEmpty(tempTid)) {
												MemberBean memberBean = new MemberBean();
												if(memberBean != null) {
													memberBean.setUserInfoDB(userList.get(i));
												}
												memberList.add(memberBean);
											}
										}
											
										if(memberList.size()>0) {
											if(isCheck) {
												forwardSelectListener.onDeselected(memberList, 1);
											}else {
												forwardSelectListener.onSelected(memberList, 1);
											}
										}

									 }

								} else if(viewType ==4 ){
									UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
									String tid = userInfoDB.getTid();
									if (!StringUtils.isEmpty(tid)) {
										ActivityNavigator.openPatientHistoryBySelfWithInfo(context, tid, userInfoDB,groupId);
									}
								}else if (viewType == 1) {
									UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
                                    String tid = userInfoDB.getTid();
									String fkCommonProjectTid = groupBean.getFkCommonProjectTid();
									// In browse mode, a patient with an existing private relation
									// opens chat; otherwise the patient detail opens.
									selectedProjectTid = fkCommonProjectTid;
									selectedGroupPos = groupPosition;
									if(StringUtils.isEmpty(fkCommonProjectTid)) {
										ActivityNavigator.openPatientDetailForProject(context, "", userInfoDB.getTid(), userInfoDB.getDisplay_name(), "");
									}else {
										RelationDB relationDB = ChatDbUtils.getPrivateRelation(context, BaseApplication.getSQLDatebase(context), tid, ServiceApplyHelper.getUserTid(), ServiceApplyHelper.getUserTid(),"");
										if(relationDB != null) {
                                            ActivityNavigator.openChatWithUser(context, tid);
										}else {
											ActivityNavigator.openPatientDetailForProject(context, "", userInfoDB.getTid(), userInfoDB.getDisplay_name(), "");
										}
									}
								}
							}
						});

						// The last child hides its divider.
						if (childPosition == listSize-1) {
							//最后一个子选项，隐藏下划线
							holder.lineView.setVisibility(View.GONE);
						}

				    }

				}

			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Row clicks are handled by fontLayout's own listener, not by the list's child
			// selection.
			return false;
		}
		
		/**
		 * Caches the views of one child row; it is stored as the row's tag.
		 */
		class ChildViewHolder {
			private ImageView checkStateIcon;
			private SelectableRoundedImageView headImage;
			private SelectableRoundedImageView headCoverImage;
			private TextView nameText;
			private TextView desText;
			private TextView ageText;
			private View lineView;
			private LinearLayout fontLayout;
			private Button remarkButton;

			public ChildViewHolder(View view) {
				checkStateIcon = (ImageView) view.findViewById(R.id.ivCheckState);
				headImage = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
				headCoverImage = (SelectableRoundedImageView) view.findViewById(R.id.ivHeadCover);
				nameText = (TextView) view.findViewById(R.id.tvName);
				desText = (TextView) view.findViewById(R.id.tvDes);
				ageText = (TextView) view.findViewById(R.id.tvAge);
				lineView = view.findViewById(R.id.vLine);
				fontLayout = (LinearLayout) view.findViewById(R.id.llFontView);
				remarkButton = (Button) view.findViewById(R.id.btnRemark);
			}
		}
		
		/**
		 * Caches the views of one group header; it is stored as the row's tag.
		 */
		class GroupViewHolder {
			private View topSpaceView;
			private LinearLayout checkStateLayout;
			private LinearLayout groupParentLayout;
			private ImageView groupCheckIcon;
			private View spaceView;
			private ImageView arrowIcon;
			private TextView nameText;
			private TextView countText;
			
			public GroupViewHolder(View view) {
				topSpaceView = view.findViewById(R.id.vTopSpace);
				checkStateLayout = (LinearLayout) view.findViewById(R.id.llCheckState);
				groupParentLayout = (LinearLayout) view.findViewById(R.id.llGroupParent);
				groupCheckIcon = (ImageView) view.findViewById(R.id.ivCheckState);
				spaceView = view.findViewById(R.id.vSpace);
				arrowIcon = (ImageView) view.findViewById(R.id.ivArrow);
				nameText = (TextView) view.findViewById(R.id.tvName);
				countText = (TextView) view.findViewById(R.id.tvCount);
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	/**
	 * Unchecks the member everywhere it appears, matched by non-empty tid, since one patient can
	 * sit in several projects. Group flags are recomputed afterwards.
	 */
	public void uncheckMember(UserInfoDB userInfoDB) {
		
		
		int size = projectList.size();
		String userInfoTid = userInfoDB.getTid();
		for (int i=0; i<size; i++) {
			ProjectPatientBean groupBean = projectList.get(i);
			if(groupBean != null) {
				ArrayList<PatientInfoBean> patientList = groupBean.getUserInfoList();
				if(patientList != null) {
					for (int j=0; j<patientList.size(); j++) {
						PatientInfoBean patientInfoBean = patientList.get(j);
						if(patientInfoBean != null) {
							UserInfoDB userItem = patientInfoBean.getUserInfoDB();
							if(userItem != null) {
								String itemTid = userItem.getTid();
								if(!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userInfoTid) && itemTid.equals(userInfoTid)) {
									//找到了对应的成员对象，直接改变checkState
									projectList.get(i).getUserInfoList().get(j).setIsChecked(false);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}
		
		for (int i=0; i<size; i++) {
			ProjectPatientBean groupBean = projectList.get(i);
			if(groupBean != null) {
				ArrayList<PatientInfoBean> infoList = groupBean.getUserInfoList();
				if(infoList != null) {
					int infoListSize = infoList.size();
					int checked = 0;
					for (int j=0; j<infoListSize; j++) {
						if(infoList.get(j).isChecked()) {
							checked++;
						}
					 }
					
					// Same all-children rule as a row click; a group with an empty loaded list
					// counts as fully checked.
					if(checked == infoListSize) {
						projectList.get(i).setIsChecked(true);//同时更改组选择状态
					 }else {
						projectList.get(i).setIsChecked(false); 
					 }
					 					
				}
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Checks every row whose tid matches, across all groups, then rewrites the group flags.
	 */
	public void checkMember(UserInfoDB userInfoDB) {
		
		int size = projectList.size();
		String userInfoTid = userInfoDB.getTid();
		for (int i=0; i<size; i++) {
			ProjectPatientBean groupBean = projectList.get(i);
			if(groupBean != null) {
				ArrayList<PatientInfoBean> patientList = groupBean.getUserInfoList();
				if(patientList != null) {
					for (int j=0; j<patientList.size(); j++) {
						PatientInfoBean patientInfoBean = patientList.get(j);
						if(patientInfoBean != null) {
							UserInfoDB userItem = patientInfoBean.getUserInfoDB();
							if(userItem != null) {
								String itemTid = userItem.getTid();
								if(!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userInfoTid) && itemTid.equals(userInfoTid)) {
									//找到了对应的成员对象，直接改变checkState
									projectList.get(i).getUserInfoList().get(j).setIsChecked(true);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}
		
		int checked = 0;
		for (int i=0; i<size; i++) {
			ProjectPatientBean groupBean = projectList.get(i);
			if(groupBean != null) {
				ArrayList<PatientInfoBean> infoList = groupBean.getUserInfoList();
				if(infoList != null) {
					int infoListSize = infoList.size();
					for (int j=0; j<infoListSize; j++) {
						if(infoList.get(j).isChecked()) {
							checked++;
						}
					 }
					
					if(checked == infoListSize) {
						projectList.get(i).setIsChecked(false);//同时更改组选择状态
					 }else {
						projectList.get(i).setIsChecked(false); 
					 }
					 					
				}
			}
		}
		
		adapter.notifyDataSetChanged();
	}

	
		/**
		 * Refetches the group last opened in browse mode. It does nothing until a patient has been
		 * opened.
		 */
		public void reloadSelection() {
			if(selectedGroupPos != null) {
				loadPatients(selectedProjectTid, selectedGroupPos, null);
			}
		}

		/**
		 * isCheck is the group state before the click. Children are set to its opposite, and the
		 * listeners receive every child whose flag was changed.
		 */
		private void toggleGroupCheck(int groupPosition, boolean isCheck) {
			projectList.get(groupPosition).setIsChecked(!isCheck);//同时更改组选择状态

			ArrayList<UserInfoDB> userList = new ArrayList<>();
			//先改变每个子项的选择状态
			int size = projectList.size();
			// The guard comes after the group flag was already written on line 896, so it protects
			// only the child loop.
			if(groupPosition < size) {
				ArrayList<PatientInfoBean> infoBeanArrayList = projectList.get(groupPosition).getUserInfoList();
				if(infoBeanArrayList != null) {
					int infoSize = infoBeanArrayList.size();
					for (int i=0; i<infoSize; i++) {
						PatientInfoBean patientInfoBean = infoBeanArrayList.get(i);
						if(patientInfoBean != null) {
							// In mode 2, locked members keep their state and are left out of the
							// listener lists.
							if(viewType == 2) {
								boolean isExist = patientInfoBean.isExist();
		                        if(!isExist) {
		                        	UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
		                        	if(userInfoDB != null) {
										userList.add(userInfoDB);
										this.projectList.get(groupPosition).getUserInfoList().get(i).setIsChecked(!isCheck);
									}

		                        }
							}else {
								UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
								if(userInfoDB != null) {
									userList.add(userInfoDB);
								}
								this.projectList.get(groupPosition).getUserInfoList().get(i).setIsChecked(!isCheck);
							}

						}
					}
				}
			}

			adapter.notifyDataSetChanged();

			if(selectStateListener != null) {
				if(isCheck) {
					selectStateListener.onDeselected(userList, 1);
				}else {
					selectStateListener.onSelected(userList, 1);
				}
			}

			//转发成员选择页面 选择监听
			if(forwardSelectListener != null ) {
				// Members without a tid are dropped before the forward listener is called. An
				// empty result triggers no callback.
				ArrayList<MemberBean> memberList = new ArrayList<>();
				for (int i =0; i<userList.size(); i++) {
					String tempTid = userList.get(i).getTid();
					if(!StringUtils.isEmpty(tempTid)) {
						MemberBean memberBean = new MemberBean();
						if(memberBean != null) {
							memberBean.setUserInfoDB(userList.get(i));
						}
						memberList.add(memberBean);
					}
				}

				if(memberList.size()>0) {
					if(isCheck) {
						forwardSelectListener.onDeselected(memberList, 1);
					}else {
						forwardSelectListener.onSelected(memberList, 1);
					}
				}
			}
		}


	public void ensureViewType() {
		if(this.viewType == 1) {

		}
	}
}
