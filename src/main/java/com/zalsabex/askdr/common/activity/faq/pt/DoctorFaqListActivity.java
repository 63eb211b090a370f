/*
 * Shows a screen that lists a doctor's answered questions with voice replies, or the detail of one
 * question, and plays those replies. The intent extras pick the mode: type 1 pages through the
 * list fifteen items at a time, and type 2 loads a single question. RefreshListener loads data
 * into the shared faqList, which FaqAdapter renders; row clicks call the like, listen, buy and
 * share paths, and the listen reply decides whether the voice plays or the user goes to payment.
 * Playback state lives in activity fields (playingPos and the current row's time, label and horn
 * views), and togglePlay, the player callbacks and getView all rewrite them. A phone-state
 * receiver adds a call-state listener that stops the player when a call rings.
 */
package com.zalsabex.askdr.common.activity.faq.pt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.faq.view.FaqShareDialog;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.faq.DoctorAnswerBean;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.bean.faq.ListenFaqBean;
import com.zalsabex.askdr.common.bean.faq.PtFaqOrderBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.AudioPlayer;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.TipDialog;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout.Mode;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is also the click listener for the title bar's right icon; list rows use their own
 * anonymous listeners, created in getView.
 */
public class DoctorFaqListActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * 界面控件
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Empty-state layout shown in place of swipeRefreshLayout when faqList is empty after a
	 * request finishes.
	 */
	private LinearLayout noDataLayout;
	private RefreshListener refreshListener;
	private ListView listView;
	/**
	 * 数据参数
	 */
	private String dataId;
	/**
	 * Question id used only in detail mode (listType 2), passed to loadFaqDetail on every refresh
	 * or load.
	 */
	private String dataThird;
	/**
	 * Backing list shared by reference with FaqAdapter, so each change here needs
	 * notifyDataSetChanged before the list shows it.
	 */
	private ArrayList<FaqQuestionBean> faqList;
	private FaqAdapter adapter;
	private AudioPlayer audioPlayer;
	/**
	 * 1 selects the paged list and 2 the single-question detail; any other value loads nothing,
	 * sets no title and leaves the refresh mode unset.
	 */
	private int listType = 1;
	/**
	 * Row whose recording was last started or toggled; it is -1 until the first play, so at first
	 * no row position matches it.
	 */
	private int playingPos = -1;
	private AnimationDrawable hornAnimation;
	/**
	 * Animation resource swapped into the horn view while playback reports progress;
	 * startHornAnimation casts the resulting background to AnimationDrawable.
	 */
	private int hornResId;
	/**
	 * The current row's duration, label and horn views. togglePlay and getView repoint them, and
	 * the player callbacks write to whichever row they point at when they fire.
	 */
	private TextView voiceTimeView;
	private TextView playView;
	private ImageView hornView;
	/**
	 * Duration in seconds of the current recording, written back to the old row's time label when
	 * a different row starts playing.
	 */
	private int voiceLength;
	private int voiceStatus;
	/**
	 * 监听电话相关
	 */
	private TelephonyManager telephonyManager;
	private PhoneStateListener callStateListener;
	private PhoneStateReceiver phoneReceiver;
	/**
	 * Created with the activity on the main thread, so onPreparing can post to it from any thread
	 * and the buffering state is drawn on the main thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 is the only message sent, from onPreparing: it shows a static horn and a
			// buffering label.
			if (msg.what == 1) {
				if (hornView != null) {
					hornView.setBackgroundResource(R.drawable.ic_horn_3);
				}
				if (playView != null) {
					playView.setText("正在缓冲");
				}
			}
		}
	};
	/**
	 * 分享相关
	 */
	private Bitmap shareBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before findView and fillData because both branch on listType, and
		// the first load started inside findView needs dataId or dataThird.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_faq_list);
		// 获取传递参数
		dataId = getIntent().getStringExtra("INTENT_DATA");
		// A missing second extra defaults to the paged list mode.
		listType = getIntent().getIntExtra("INTENT_DATA_SEC", 1);
		dataThird = getIntent().getStringExtra("INTENT_DATA_THI");
		// 查找、填充
		findView();
		fillData();
	}

	/**
	 * Builds the list, adapter and refresh listener, then starts the first load. faqList and the
	 * adapter must exist before onRefresh runs, because the request callbacks write to them.
	 */
	@Override
	protected void findView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeFaqList);
		listView = (ListView) findViewById(R.id.lvDocFaq);
		noDataLayout = (LinearLayout) findViewById(R.id.llNoOrderData);
		// 播放语音
		audioPlayer = AudioPlayer.getInstance();
		hornResId = R.anim.ic_horn;
		// 没有数据显示
		noDataLayout = (LinearLayout) findViewById(R.id.llNoOrderData);
		// 加载列表数据
		faqList = new ArrayList<FaqQuestionBean>();
		adapter = new FaqAdapter(faqList);
		listView.setAdapter(adapter);
		refreshListener = new RefreshListener();
		swipeRefreshLayout.setOnLoadListener(refreshListener);
		swipeRefreshLayout.setOnRefreshListener(refreshListener);
		// Resets pageNo to 1 and sends the first request before the colors and the mode are set.
		refreshListener.onRefresh();
		swipeRefreshLayout.setColor(
				R.color.holo_blue_bright,
				R.color.holo_green_light,
				R.color.holo_orange_light,
				R.color.holo_red_light);
		swipeRefreshLayout.setLoadNoFull(true);
		// 控制加载更多
		if (listType == 1) {
			swipeRefreshLayout.setMode(Mode.BOTH);
		} else if (listType == 2) {
			swipeRefreshLayout.setMode(Mode.PULL_FROM_START);
		}

	}

	/**
	 * Sets the title for the mode and registers the phone receiver. onDestroy unregisters the
	 * receiver, so the two calls must stay paired.
	 */
	@Override
	protected void fillData() {
		if (listType == 1) {
			setTitle("医生的答疑解惑", true);
			// Only patients get the help icon and its listener here; doctors see the title without
			// it.
			if (!isDoctor()) {
				setIvRightBackground(R.drawable.iv_faq_help_selector);
				ivRight.setOnClickListener(this);
			}
		} else if (listType == 2) {
			setTitle("问题详情", true);
		}
		// 注册、初始化电话监听器
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (phoneReceiver == null) {
			phoneReceiver = new PhoneStateReceiver();
		}
		IntentFilter phoneFilter = new IntentFilter();
		phoneFilter.addAction("android.intent.action.PHONE_STATE");
		phoneFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		registerReceiver(phoneReceiver, phoneFilter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Opens the patient help page for the id this screen was opened with.
		if (v.getId() == R.id.ivRight) {
			ActivityNavigator.openFaqPatientHelp(this, dataId);
		}
	}

	/**
	 * Loads the horn animation as the background and starts it. The start is posted so it runs on
	 * a later pass of the view's queue, after the new background is in place.
	 */
	private void startHornAnimation(ImageView ivPlay) {
		ivPlay.setVisibility(View.VISIBLE);
		ivPlay.setBackgroundResource(hornResId);
		hornAnimation = (AnimationDrawable) ivPlay.getBackground();
		ivPlay.post(new Runnable() {

			@Override
			public void run() {
				hornAnimation.start();
			}
		});
	}

	/**
	 * Shows the share dialog anchored to the bottom of the screen; touching outside it cancels it.
	 * The share click calls this only after its bitmap step has finished.
	 */
	private void showShareDialog(ShareBean shareBean, FaqQuestionBean faqBean) {
		FaqShareDialog faqShareDialog = new FaqShareDialog(contex, shareBean,
				faqBean, null);
		faqShareDialog.getWindow().setGravity(Gravity.BOTTOM);// 显示在底部；
		faqShareDialog.setCanceledOnTouchOutside(true);// 屏幕其他区域可点击取消；
		faqShareDialog.show();
	}

	/**
	 * 描述：播放录音.
	 * 
	 * @param voiceName
	 *            录音名称
	 * @param tvVoiceTime
	 *            显示录音时长的TextView
	 * @param tvPlay
	 *            显示“播放”字样的TextView
	 * @param ivHorn
	 *            显示“小喇叭”的ImageView
	 * @param status
	 *            录音的收听状态
	 */
	public void togglePlay(int pos, int voice, String voiceName,
			TextView tvVoiceTime, TextView tvPlay, ImageView ivHorn, int status) {
		// A different row: the previous row is restored to its idle look (full duration, static
		// horn, tap-to-play label) before the new row's views are adopted, and then the recording
		// starts from the beginning. For example, tapping row 5 while row 2 plays resets row 2's
		// time text to its stored voiceLength.
		if (playingPos != pos) {
			if (voiceTimeView != null) {
				voiceTimeView.setText(voiceLength + "\"");
			}
			if (hornView != null) {
				hornView.setBackgroundResource(R.drawable.ic_horn_3);
			}
			if (playView != null) {
				playView.setText("点击播放");
			}
			voiceTimeView = tvVoiceTime;
			playView = tvPlay;
			hornView = ivHorn;
			voiceLength = voice;
			voiceStatus = status;
			startPlay(pos, voiceName, voice);
		} else {
			// 录音已经播放过
			voiceTimeView = tvVoiceTime;
			playView = tvPlay;
			hornView = ivHorn;
			voiceLength = voice;
			voiceStatus = status;
			// A playing recording pauses; otherwise startPlay plays it again.
			if (audioPlayer.isPlaying()) {
				audioPlayer.pause();
			} else {
				startPlay(pos, voiceName, voice);
			}
		}
		// Stored after either branch, so the next tap on this row takes the same-row path.
		playingPos = pos;
	}

	/**
	 * Turns the recording name into a full URL and gives the player a callback that keeps the
	 * row's views in step. The callback reads the activity fields rather than captured views, so
	 * it follows the row when getView or togglePlay repoints them.
	 */
	public void startPlay(int pos, String voiceName, final int voice) {
		audioPlayer.play(contex,
				ImageUrlResolver.buildQiniuUrl(voiceName), pos,
				new AudioPlayer.PlayerCallback() {

					@Override
					public void onProgress(final int pos, final long totalTime,
							final long playTime) {
						L.i("onPlayProgress:" + playTime);
						// Converts milliseconds to whole seconds for a countdown label. For
						// example, voice 60 and playTime 12500 give 12, so the label reads 48".
						int playTimeInt = (int) (playTime / 1000);
						// When the progress reaches the total, the row goes back to its idle look,
						// the same one onCompleted sets.
						if (playTime >= totalTime) {
							if (voiceTimeView != null) {
								voiceTimeView.setText(voice + "\"");
							}
							if (hornView != null) {
								hornView.setBackgroundResource(R.drawable.ic_horn_3);
							}
							if (playView != null) {
								playView.setText("点击播放");
							}
						} else {
							if (voiceTimeView != null) {
								voiceTimeView.setText(voice - playTimeInt
										+ "\"");
							}
							if (playView != null) {
								playView.setText("播放中");
							}
							if (hornView != null) {
								// Restarts the horn animation on every progress report while
								// playback runs.
								startHornAnimation(hornView);
							}
						}

					}

					@Override
					public void onCompleted() {
						L.i("onStop");
						if (voiceTimeView != null) {
							voiceTimeView.setText(voice + "\"");
						}
						if (hornView != null) {
							hornView.setBackgroundResource(R.drawable.ic_horn_3);
						}
						if (playView != null) {
							playView.setText("点击播放");
						}
					}

					@Override
					public void onPreparing() {
						// Sent through messageHandler so that the buffering label is set on the
						// main thread.
						Message msg = new Message();
						msg.what = 1;
						messageHandler.sendMessage(msg);
					}

					@Override
					public void onPrepared2() {
					}

					@Override
					public void onPlaying() {
						// When playback begins, the label offers pause; the horn animation starts
						// only with the first progress report.
						if (hornView != null) {
							hornView.setBackgroundResource(R.drawable.ic_horn_3);
						}
						if (playView != null) {
							playView.setText("暂停");
						}
					}
				});
	}

	/**
	 * Asks for one page with no source or illness filter; requestFaqList leaves empty filters out
	 * of the request.
	 */
	private void loadFaqList(String userId, int pageNo, String pageSize) {
		requestFaqList(userId, "", "", pageNo, pageSize);
	}

	/**
	 * Page last requested by RefreshListener. onLoad increments it before sending, and onRefresh
	 * sets it back to 1.
	 */
	int pageNo = 1;

	/**
	 * The pageNo parameter shadows the field. Inside the callbacks, pageNo is the page this
	 * request asked for, and DoctorFaqListActivity.this.pageNo is whatever page is current when
	 * the reply arrives.
	 */
	private void requestFaqList(String userId, String source,
			String illnessIds, final int pageNo, String pageSize) {
		showLoadingDialog();
		BaseRequest<FaqQuestionBean> callback = new BaseRequest<FaqQuestionBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<FaqQuestionBean> result) {
				dismissLoadingDialog();
				// Both spinners are cleared before the reply is checked, so a null reply or a null
				// data list still ends the gesture.
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
				if (result != null) {
					ArrayList<FaqQuestionBean> faqListTmp = result
							.getDataList();
					if (faqListTmp != null) {
						// Only a reply to page 1 replaces the list; later pages append to it. For
						// example, two full pages of 15 leave 30 items.
						if (pageNo == 1) {
							faqList.clear();
						}
						faqList.addAll(faqListTmp);
						// Scans the whole list from the top and flags the first question whose
						// source is "0". Because the scan restarts at index 0 for every page, a
						// later page gets the flag only if no earlier item matched.
						for (int i = 0; i < faqList.size(); i++) {
							FaqQuestionBean faqBean = faqList.get(i);
							String source = faqBean.getSource();
							if (String.valueOf("0").equals(source)) {
								faqList.get(i).setIsTypeFirst(true);
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// A failed load-more gives its page back, so the next attempt asks for it again.
				if (pageNo > 1 && DoctorFaqListActivity.this.pageNo == pageNo) {
					DoctorFaqListActivity.this.pageNo = pageNo - 1;
				}
				T.showShort(DoctorFaqListActivity.this, msg);
				dismissLoadingDialog();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}

			// Picks the empty-state layout or the list from the size of faqList alone, not from
			// whether this reply carried any items.
			@Override
			public void onAfter() {
				super.onAfter();
				if (faqList.size() > 0) {
					noDataLayout.setVisibility(View.GONE);
					swipeRefreshLayout.setVisibility(View.VISIBLE);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					swipeRefreshLayout.setVisibility(View.GONE);
				}
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userId", userId);
		// Empty filters are left out of the map rather than sent as blank values.
		if (!StringUtils.isEmpty(source)) {
			reqParms.put("source", source);
		}
		if (!StringUtils.isEmpty(illnessIds)) {
			reqParms.put("illnessIds", illnessIds);
		}
		// Page and size travel as strings; RefreshListener always passes "15" as the size.
		reqParms.put("pageNo", String.valueOf(pageNo));
		reqParms.put("pageSize", pageSize);
		reqParms.put("token", getToken());
		new ApiRequest("faq.doctor.listFAQ", reqParms, callback).send(this,
				"URL_FAQ_333");
	}

	/**
	 * 问题详情
	 */
	private void loadFaqDetail(String faqId) {
		// Fetches one question by id and adds the single bean from the reply to faqList, showing
		// the same spinner and empty-state handling as the list request.
		showLoadingDialog();
		BaseRequest<FaqQuestionBean> callback = new BaseRequest<FaqQuestionBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<FaqQuestionBean> result) {
				dismissLoadingDialog();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
				if (result != null) {
					FaqQuestionBean faqQuestionBean = result.getData();
					if (faqQuestionBean != null) {
						// No parameter shadows the page number here, so this reads the activity
						// field that RefreshListener set; a refresh sets it to 1, which clears the
						// list first.
						if (pageNo == 1) {
							faqList.clear();
						}
						faqList.add(faqQuestionBean);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(DoctorFaqListActivity.this, msg);
				dismissLoadingDialog();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}

			@Override
			public void onAfter() {
				super.onAfter();
				if (faqList.size() > 0) {
					noDataLayout.setVisibility(View.GONE);
					swipeRefreshLayout.setVisibility(View.VISIBLE);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					swipeRefreshLayout.setVisibility(View.GONE);
				}
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("faqId", faqId);
		reqParms.put("token", getToken());
		new ApiRequest("faq.doctor.detailFAQ", reqParms, callback).send(this,
				"URL_FAQ_333");
	}

	/**
	 * Reports a listen to the server and acts on the status it returns. Doctors skip the status
	 * check and play as soon as any data comes back.
	 */
	private void listenFaq(final String fkDoctorTid, final String faqId,
			final int pos, final int voice, final String voiceName,
			final int price, final TextView tvPlay,
			final TextView tvVoiceTime, final ImageView ivHorn, final int status) {
		showLoadingDialog();
		BaseRequest<ListenFaqBean> callback = new BaseRequest<ListenFaqBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<ListenFaqBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					final ListenFaqBean faqBean = result.getData();
					if (faqBean != null) {
						// togglePlay runs through runOnUiThread so that it touches views on the
						// main thread, whichever thread delivers this reply.
						if (isDoctor()) {
							// 医生则播放录音
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									togglePlay(pos, voice, voiceName,
											tvVoiceTime, tvPlay, ivHorn,
											status);
								}
							});
						} else {
							// 病人
							final int status1 = faqBean.getStatus();// 1:免费听1个录音，2:支付后听录音，3:继续支付
							// Statuses 5, 4, 0 and 1 all play. The listen count from the reply is
							// written into the row's answer first, and the adapter redraws.
							if (status1 == 5 || status1 == 4 || status1 == 0
									|| status1 == 1) {
								int listenNum = faqBean.getListenNum();
								// 更新收听次数
								int faqListSize = faqList.size();
								// Guards against the list having shrunk since the row was tapped,
								// for example after a refresh.
								if (pos < faqListSize) {
									DoctorAnswerBean answerBean = faqList.get(
											pos).getDoctorAnswer();
									if (answerBean != null) {
										answerBean.setListenNum(listenNum);
										faqList.get(pos)
												.setDoctorAnswer(answerBean);
										adapter.notifyDataSetChanged();
									}
								}
								// 播放录音
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										togglePlay(pos, voice, voiceName,
												tvVoiceTime, tvPlay, ivHorn,
												status1);
									}
								});
								// 如果是免费，去刷新接口
								if (status1 == 1) {
									if (refreshListener != null) {
										refreshListener.onRefresh();
									}
								}
							} else if (status1 == 2) {
								// 去支付
								buyFaq(fkDoctorTid, faqId, price);
							} else if (status1 == 3) {
								// 去支付
								PtOrderBean tempPtOrderBean = new PtOrderBean();
								FaqQuestionBean questionBean = faqList.get(pos);
								if (questionBean != null) {
									DoctorAnswerBean answerBean = questionBean
											.getDoctorAnswer();
									if (answerBean != null) {
										tempPtOrderBean.setTid(answerBean
												.getOrderId());
									}
								}
								tempPtOrderBean.setOriginPrice(price);
								ActivityNavigator.openPayWithType(contex,
										tempPtOrderBean);
							} else if (status1 == -1) {
								// Status -1 plays without updating the listen count.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										togglePlay(pos, voice, voiceName,
												tvVoiceTime, tvPlay, ivHorn,
												status1);
									}
								});
							} else if (status1 == 99) {
								// Status 99 shows a one-button dialog saying an administrator has
								// blocked playback of this recording; any status not handled above
								// does nothing.
								DialogHelper.showNamedButtonsDialog(
										(Context) DoctorFaqListActivity.this.contex, "",
										"对不起，该录音已被管理员禁止播放。", false, "",
										false, "确定", (DialogListener) null).show();
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(DoctorFaqListActivity.this, msg);
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("fkDoctorTid", fkDoctorTid);
		reqParms.put("faqId", faqId);
		reqParms.put("token", getToken());
		new ApiRequest("faq.faqListenRecord.listenFAQ", reqParms, callback)
				.send(this, "URL_FAQ_333");
	}

	/**
	 * Sends a like, with no loading dialog. On success it stores the server's count and marks the
	 * answer as liked, so the redrawn row shows the filled icon.
	 */
	private void likeFaq(String faqId, final int pos) {
		BaseRequest<Integer> callback = new BaseRequest<Integer>(this) {
			@Override
			public void onSuccess(ResultBaseBean<Integer> result) {
				if (result != null) {
					Integer likeNum = result.getData();
					if (likeNum != null) {
						// 更新点赞数
						int faqListSize = faqList.size();
						// Same bounds guard as the listen path, because the list may have been
						// reloaded while the request was in flight.
						if (pos < faqListSize) {
							DoctorAnswerBean answerBean = faqList.get(pos)
									.getDoctorAnswer();
							if (answerBean != null) {
								answerBean.setLikeNum(likeNum);
								answerBean.setHasLiked(1);
								faqList.get(pos).setDoctorAnswer(answerBean);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// Error code 3803 shows the TipDialog; any other failure shows the server message
				// as a toast.
				if ("3803".equals(code)) {
					new TipDialog().showLikedTip(DoctorFaqListActivity.this);
				} else {
					T.showShort(DoctorFaqListActivity.this, msg);
				}
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("faqId", faqId);
		reqParms.put("token", getToken());
		new ApiRequest("faq.faqLikeRecord.likeFAQ", reqParms, callback).send(
				this, "URL_FAQ_333");
	}

	/**
	 * Creates an order for the answer and opens the payment screen with the new order id and the
	 * price passed in; a null order in the reply leaves the user on this screen.
	 */
	private void buyFaq(final String fkDoctorTid, final String faqId,
			final int price) {
		showLoadingDialog();
		BaseRequest<PtFaqOrderBean> callback = new BaseRequest<PtFaqOrderBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<PtFaqOrderBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					PtFaqOrderBean ptFaqOrderBean = result.getData() ;
					if(ptFaqOrderBean != null){
						PtOrderBean tempPtOrderBean = new PtOrderBean() ;
						tempPtOrderBean.setTid(ptFaqOrderBean.getTid());
						tempPtOrderBean.setOriginPrice(price);
						ActivityNavigator.openPayWithType(contex,
						tempPtOrderBean);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// Code 3802 shows the server's message in a dialog with one confirm button; other
				// codes show it as a toast.
				if ("3802".equals(code)) {
					DialogHelper.showNamedButtonsDialog(
							(Context) DoctorFaqListActivity.this, "", msg, false, "",
							false, "确定", (DialogListener) null).show();
				} else {
					T.showShort(DoctorFaqListActivity.this, msg);
				}
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("fkDoctorTid", fkDoctorTid);
		reqParms.put("faqId", faqId);
		reqParms.put("token", getToken());
		new ApiRequest("faq.faqOrder.buyFAQ", reqParms, callback).send(this,
				"URL_FAQ_333");
	}

	/**
	 * Renders faqList. items is the same list object, so changes the activity makes reach the
	 * adapter without copying.
	 */
	class FaqAdapter extends BaseAdapter {
		private ArrayList<FaqQuestionBean> items;

		public FaqAdapter(ArrayList<FaqQuestionBean> faqList) {
			items = faqList;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids shift whenever the list is refreshed or
			// reordered.
			return position;
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so each call also builds a new
		 * ViewHolder and new click listeners.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup viewGroup) {
			View itemView = getLayoutInflater().inflate(
					R.layout.listitem_doctor_faq_list, null);
			final ViewHolder viewHolder = new ViewHolder(itemView);
			// 设置播放语音中的组件
			if (pos == playingPos) {
				voiceTimeView = viewHolder.voiceTimeView;
				playView = viewHolder.playText;
				hornView = viewHolder.hornView;
			}
			// Every per-position element is reset first; only row 0 turns the header parts back on
			// below.
			viewHolder.userInfoView.setText("");
			viewHolder.docInfoLayout.setVisibility(View.GONE);
			viewHolder.spaceTop.setVisibility(View.GONE);
			viewHolder.topSpace.setVisibility(View.GONE);
			viewHolder.faqLayout.setVisibility(View.GONE);
			viewHolder.faqLine.setVisibility(View.GONE);
			viewHolder.hornView
					.setBackgroundResource(R.drawable.ic_horn_3);
			viewHolder.shareView.setVisibility(View.VISIBLE);
			// 第一条数据显示提问医生的相关信息
			if (pos == 0) {
				if (listType == 1) {
					viewHolder.spaceTop.setVisibility(View.VISIBLE);
					viewHolder.docInfoLayout.setVisibility(View.VISIBLE);
				} else if (listType == 2) {
					viewHolder.docInfoLayout.setVisibility(View.GONE);
					viewHolder.spaceTop.setVisibility(View.GONE);
					if (isDoctor()) {
						viewHolder.faqLayout.setVisibility(View.GONE);
						viewHolder.faqLine.setVisibility(View.GONE);
						viewHolder.shareView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.faqLayout.setVisibility(View.VISIBLE);
						viewHolder.faqLine.setVisibility(View.VISIBLE);
						viewHolder.shareView.setVisibility(View.VISIBLE);
					}
				}
				viewHolder.topSpace.setVisibility(View.VISIBLE);
			}

			viewHolder.playLayout
					.setBackgroundResource(R.drawable.ic_faq_voice_selector);
			final FaqQuestionBean faqBean = items.get(pos);
			if (faqBean != null) {
				// 问题标题
				String title = faqBean.getTitle();
				if (title == null) {
					title = "";
				}
				viewHolder.titleView.setText(title);
				// 时间格式化
				String createTime = faqBean.getCreateTime();
				// A null or empty time formats from 0L. A non-numeric string makes Long.parseLong
				// throw NumberFormatException.
				Long createTimeL = 0L;
				if (!StringUtils.isEmpty(createTime)) {
					createTimeL = Long.parseLong(createTime);
				}
				String createTimeFormat = DateUtils.formatLongTime(
						"yy/MM/dd", createTimeL);
				viewHolder.dateView.setText(createTimeFormat);
				// 医生回复内容
				DoctorAnswerBean answerBean = faqBean.getDoctorAnswer();
				if (answerBean != null) {
					int hasLiked = answerBean.getHasLiked();// 是否已点赞，0为未点赞，1为已点赞
					int likeNum = answerBean.getLikeNum();
					int listenNum = answerBean.getListenNum();
					final int voice = answerBean.getVoiceLong();
					viewHolder.voiceTimeView.setText(voice + "\"");
					final String voiceName = answerBean.getVoice();
					final String answerTid = answerBean.getTid();
					final int status = answerBean.getStatus();
					final int price = answerBean.getPrice();
					// The label depends on the status. 5, 4, 0 and -1 read tap-to-play, 1 gets the
					// free label and background, and 2 and 3 show the price through
					// StringUtils.getPrice. Other values keep the layout's default text.
					if (status == 5
							|| status == 4
							|| status == 0) {
						viewHolder.playText.setText("点击播放");
					} else if (status == 1) {
						viewHolder.playText.setText("免费听1个录音");
						viewHolder.playLayout
								.setBackgroundResource(R.drawable.ic_faq_voice_free_selector);
					} else if (status == 2) {
						viewHolder.playText.setText(StringUtils.getPrice(price)
								+ "元听录音");
					} else if (status == 3) {
						viewHolder.playText.setText(" 继续支付"
								+ StringUtils.getPrice(price) + "元");
					} else if(status == -1){
						viewHolder.playText.setText("点击播放");
					}

					// A count of zero or less shows 0 to doctors and the like label to patients;
					// positive counts show the number to everyone.
					if (likeNum <= 0) {
						if (isDoctor()) {
							viewHolder.favorCountView.setText("0");
						} else {
							viewHolder.favorCountView.setText("点赞");
						}
					} else {
						viewHolder.favorCountView.setText(String
								.valueOf(likeNum));
					}
					viewHolder.listenCountView.setText(String
							.valueOf(listenNum));
					Drawable favorLeft = null;
					// hasLiked 0 shows the empty icon and any other value the filled one.
					// setBounds is required because setCompoundDrawables uses the bounds the
					// drawable already has.
					if (hasLiked == 0) {
						favorLeft = getResources().getDrawable(
								R.drawable.ic_unfavor);
						favorLeft.setBounds(0, 0,
								favorLeft.getMinimumWidth(),
								favorLeft.getMinimumHeight());
						viewHolder.favorCountView.setCompoundDrawables(
								favorLeft, null, null, null);
					} else {
						favorLeft = getResources().getDrawable(
								R.drawable.ic_favor);
						favorLeft.setBounds(0, 0,
								favorLeft.getMinimumWidth(),
								favorLeft.getMinimumHeight());
						viewHolder.favorCountView.setCompoundDrawables(
								favorLeft, null, null, null);
					}
					// 医生个人信息
					final DoctorInfoForRePay doctorBean = answerBean.getDoctor();
					if (doctorBean != null) {
						// 医生个人信息
						String displayName = doctorBean.getDisplayName();
						String hosName = doctorBean.getHospital();
						String departName = doctorBean.getDepartName();
						final String userInfoTid = doctorBean.getTid();
						String commonTagName = doctorBean.getCommonTagName();
						// Joins the non-empty parts with " | ". For example, display name A,
						// hospital H and department D give A | H | D for userInfoView and H | D
						// for desView.
						String docInfo = displayName;
						String docDes = "";
						if (!StringUtils.isEmpty(hosName)) {
							docInfo += " | " + hosName;
							docDes = hosName;
						}
						if (!StringUtils.isEmpty(departName)) {
							docInfo += " | " + departName;
							docDes += " | " + departName;
						}
						if (!StringUtils.isEmpty(commonTagName)) {
							docInfo += " | " + commonTagName;
							docDes += " | " + commonTagName;
						}
						viewHolder.userInfoView.setText(docInfo);
						if (pos == 0) {
							viewHolder.nameView.setText(displayName);
							viewHolder.desView.setText(docDes);

							// 认证状态
							int authState = doctorBean.getIsPass();
							if (viewHolder.authIcon != null) {
								if (authState == 0 || authState == 2) {
									viewHolder.authIcon
											.setBackgroundResource(R.drawable.ic_unauthorized);
								} else if (authState == 1) {
									viewHolder.authIcon
											.setBackgroundResource(R.drawable.ic_review);
								} else if (authState == 3) {
									viewHolder.authIcon
											.setBackgroundResource(R.drawable.ic_authenticated);
								}
							}
						}
						String avatar = doctorBean.getAvatar();
						// A non-empty avatar is resolved to a URL that carries the token; an empty
						// one goes to the loader unresolved, with the default doctor drawable in
						// the display options.
						if (!StringUtils.isEmpty(avatar)) {
							avatar = ImageUrlResolver
									.resolveImageUrlWithToken(contex, avatar,
											getToken());
						}
						ImageLoader.getInstance().displayImage(avatar,
								viewHolder.avatarView,
								ImageOptionsUtils
										.getDisplayOptions(R.drawable.ic_default_doctor));
						if (pos == 0) {
							ImageLoader.getInstance().displayImage(avatar,
									viewHolder.headView,
									ImageOptionsUtils
											.getDisplayOptions(R.drawable.ic_default_doctor));
						}

						// 医生服务状态
						final int serverState = doctorBean.getServiceState();
						// Patients get like, help and avatar clicks; doctors get only the share
						// and play clicks below.
						if (!isDoctor()) {
							// 点赞
							viewHolder.favorCountView
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											likeFaq(answerTid, pos);
										}
									});
							// 帮助按钮
							viewHolder.faqLayout
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											ActivityNavigator
													.openFaqWebViewByEntry(
															DoctorFaqListActivity.this,
															4,
															userInfoTid,
															null, null, null,
															false);
										}
									});
							// 用户点击头像
							viewHolder.avatarView
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// Service state 0 or 1 opens product choice for the
											// screen's doctor id; any other state opens the detail
											// page of this answer's doctor.
											if (serverState == 0
													|| serverState == 1) {
												ActivityNavigator
														.openChooseProduct335(
																DoctorFaqListActivity.this,
																dataId);
											} else {
												ActivityNavigator
														.openDoctorDetail(
																DoctorFaqListActivity.this,
																userInfoTid);
											}
										}
									});
						}
						// 分享
						viewHolder.shareView
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Reads the avatar again at click time and builds the
										// share content from the title, a fixed slogan as the
										// share title, and a link ending in the answer's tid.
										String avatar = doctorBean.getAvatar();
										final ShareBean shareBean = new ShareBean();
										shareBean.setShareContent(faqBean
												.getTitle());
										shareBean.setShareTitle("2分钟时间的价值, 2分钟语音的治疗");
										shareBean
												.setShareUrl("http://share.faqsite.example/dyjh/detail.html?faqId="
														+ faqBean
																.getDoctorAnswer()
																.getTid());
										if (!StringUtils.isEmpty(avatar)) {
											avatar = ImageUrlResolver
													.resolveImageUrlWithToken(
															contex, avatar,
															getToken());
											// The avatar is fetched off the main thread; the dialog
											// opens once it is in, or without it when loading fails.
											ImageLoader.getInstance().loadImage(avatar,
													new SimpleImageLoadingListener() {
														@Override
														public void onLoadingComplete(String imageUri,
																View view, Bitmap loadedImage) {
															shareBitmap = loadedImage;
															shareBean.setShareBitmap(shareBitmap);
															showShareDialog(shareBean, faqBean);
														}

														@Override
														public void onLoadingFailed(String imageUri,
																View view, FailReason failReason) {
															showShareDialog(shareBean, faqBean);
														}
													});
										} else {
											// Without an avatar, the bundled share drawable is
											// decoded and the dialog opens at once.
											shareBitmap = BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.ic_launcher_share);
											shareBean.setShareBitmap(shareBitmap);
											showShareDialog(shareBean, faqBean);
										}
									}
								});
						viewHolder.playLayout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Same row: a playing recording pauses. Otherwise doctors
										// toggle directly, and patients resume a paused recording
										// locally but go through listenFaq in every other case, so
										// the server decides.
										if (playingPos == pos) {
											if (audioPlayer.isPlaying()) {
												audioPlayer.pause();
											} else {
												if (isDoctor()) {
													togglePlay(pos, voice,
															voiceName,
															viewHolder.voiceTimeView,
															viewHolder.playText,
															viewHolder.hornView,
															status);
												} else {
													if (audioPlayer.isPaused()) {
														// 如果是暂停状态，直接恢复
														togglePlay(
																pos,
																voice,
																voiceName,
																viewHolder.voiceTimeView,
																viewHolder.playText,
																viewHolder.hornView,
																status);
													} else {
														// 调用接口
														listenFaq(
																userInfoTid,
																faqBean.getDoctorAnswer()
																		.getTid(),
																pos,
																voice,
																voiceName,
																price,
																viewHolder.playText,
																viewHolder.voiceTimeView,
																viewHolder.hornView,
																status);
													}
												}
											}
										} else {
											// A different row: doctors play straight away, and
											// patients always ask the server first.
											if (isDoctor()) {
												togglePlay(pos, voice,
														voiceName,
														viewHolder.voiceTimeView,
														viewHolder.playText,
														viewHolder.hornView,
														status);
											} else {
												// 调用接口
												listenFaq(
														userInfoTid,
														faqBean.getDoctorAnswer()
																.getTid(), pos,
														voice, voiceName,
														price,
														viewHolder.playText,
														viewHolder.voiceTimeView,
														viewHolder.hornView,
														status);
											}
										}
									}
								});
					}
				}
			}
			return itemView;
		}
	}

	/**
	 * Holds the widgets of one inflated row, each looked up once by id in the constructor.
	 */
	class ViewHolder {
		private View spaceTop;
		private LinearLayout docInfoLayout;
		private LinearLayout faqLayout;
		private View faqLine;
		private CircleImageView headView;
		private ImageView authIcon;
		private TextView nameView;
		private TextView desView;
		private View topSpace;
		private TextView titleView;
		private TextView userInfoView;
		private SelectableRoundedImageView avatarView;
		private FrameLayout playLayout;
		private ImageView hornView;
		private TextView playText;
		private TextView voiceTimeView;
		private TextView dateView;
		private TextView listenCountView;
		private TextView favorCountView;
		private ImageView shareView;

		private ViewHolder(View v) {
			spaceTop = v.findViewById(R.id.vSpaceDocTop);
			docInfoLayout = (LinearLayout) v
					.findViewById(R.id.llDocInfo);
			faqLayout = (LinearLayout) v.findViewById(R.id.llDocFaq);
			faqLine = v
					.findViewById(R.id.vDocFaqLine);
			headView = (CircleImageView) v
					.findViewById(R.id.ivDoctorHead);
			authIcon = (ImageView) v
					.findViewById(R.id.ivAuthState);
			nameView = (TextView) v.findViewById(R.id.tvName);
			desView = (TextView) v.findViewById(R.id.tvDes);
			topSpace = v.findViewById(R.id.vSpaceTop);
			titleView = (TextView) v.findViewById(R.id.tvTitle);
			userInfoView = (TextView) v.findViewById(R.id.tvUserInfo);
			avatarView = (SelectableRoundedImageView) v
					.findViewById(R.id.ivHead);
			playLayout = (FrameLayout) v.findViewById(R.id.llPlay);
			hornView = (ImageView) v.findViewById(R.id.ivHorn);
			playText = (TextView) v
					.findViewById(R.id.tvPlay);
			voiceTimeView = (TextView) v
					.findViewById(R.id.tvVoiceTime);
			dateView = (TextView) v.findViewById(R.id.tvDate);
			listenCountView = (TextView) v
					.findViewById(R.id.tvListenCount);
			favorCountView = (TextView) v
					.findViewById(R.id.tvFavorCount);
			shareView = (ImageView) v.findViewById(R.id.ivShare);
		}
	}

	/**
	 * Both swipe gestures route here: load-more advances pageNo and refresh resets it to 1, with
	 * the page size fixed at 15. In detail mode both gestures just reload dataThird.
	 */
	class RefreshListener implements SwipeRefreshLayout.OnLoadListener,
			SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onLoad() {
			// Incremented before sending, so pageNo already names the page in flight when the
			// reply arrives.
			pageNo += 1;
			if (listType == 1) {
				loadFaqList(dataId, pageNo, String.valueOf(15));
			} else if (listType == 2) {
				loadFaqDetail(dataThird);
			}
		}

		@Override
		public void onRefresh() {
			pageNo = 1;
			if (listType == 1) {
				loadFaqList(dataId, pageNo, String.valueOf(15));
			} else if (listType == 2) {
				loadFaqDetail(dataThird);
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops playback whenever the screen leaves the foreground, so audio does not go on behind
		// another screen.
		super.onPause();
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops playback, unregisters the receiver registered in fillData, and detaches the
		// call-state listener if one was ever added.
		super.onDestroy();
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		unregisterReceiver(phoneReceiver);
		if (callStateListener != null) {
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On KEYCODE_HOME the player stops before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// 处理来自HOME键的事件
			if (audioPlayer != null) {
				audioPlayer.stop();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 监听系统的电话，来电时停止播放
	 */
	private class PhoneStateReceiver extends BroadcastReceiver {
		/**
		 * Attaches a call-state listener through telephonyManager; after that, the listener stops
		 * the player on ringing, and this receiver does nothing on later broadcasts.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			// 拨出电话时不处理
			// Only the first other broadcast adds the call-state listener, so none pile up.
			if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")
					&& callStateListener == null) {
			    callStateListener = new PhoneStateListener() {
				    @Override
				    public void onCallStateChanged(int state, String incomingNumber) {
					    super.onCallStateChanged(state, incomingNumber);
					    // Only RINGING stops the player. Off-hook and idle leave it alone, so
					    // nothing resumes after the call ends.
					    switch (state) {
					    // 电话等待接听
					    case TelephonyManager.CALL_STATE_RINGING:
					    	if(audioPlayer != null){
					    		audioPlayer.stop();
					    	}
						    break;
					    default:
						    break;
					    }
				    }
			    };
			    telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}

		}
	}
}
