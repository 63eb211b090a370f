/*
 * Shows the patient a paged list of doctors' voice answers they have already listened to, and lets
 * them replay, like or share each answer, or open the doctor's pages. findView binds FaqAdapter to
 * faqList and at once asks RefreshListener for page 1, and loadFaqList fills that list from the
 * server. A play tap goes through listenFaq, which records the listen and then calls togglePlay
 * and startPlay on the shared AudioPlayer. Player callbacks redraw whichever row views the
 * playing* fields hold at that moment, and playingPos marks the selected row. Playback is stopped
 * in onPause, onDestroy, on the Home key and when the phone rings.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.AudioPlayer;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.util.TipDialog;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @文件名：MyListenedFAQActivity.java
 * @描述： 我听的疑难解惑
 * 
 */
public class MyListenedFAQActivity extends BaseActivity {

	/**
	 * Same instance the adapter reads; loadFaqList clears or appends to it, and listenFaq and
	 * likeFaq patch one entry by position before notifyDataSetChanged.
	 */
	private ArrayList<FaqQuestionBean> faqList;
	private ListView listView;
	private FaqAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private LinearLayout noDataLayout;
	/**
	 * Page last requested, where 1 means a full reload; onLoad raises it before sending and a
	 * failed load-more steps it back.
	 */
	private int pageNo = 1;
	private int pageSize = 15;
	/** 刷新监听者 */
	private RefreshListener refreshListener;
	/**
	 * Singleton player; every play, pause and stop in this screen goes through it.
	 */
	private AudioPlayer voicePlayer;
	private AnimationDrawable hornAnimation;
	private int hornResId;
	/**
	 * Views of the row selected for playback; player callbacks write only to these, and getView
	 * and togglePlay re-point them at freshly built rows.
	 */
	private TextView playingTimeView;
	private TextView playingTextView;
	private ImageView playingHornView;
	/**
	 * Length in seconds of the selected answer, written back to its label when another row takes
	 * over.
	 */
	private int playingVoice;
	/**
	 * List position of the selected answer, -1 before any play; it stays set after pause or stop,
	 * so a tap on that row can resume instead of restarting.
	 */
	private int playingPos = -1;
	/**
	 * Created once in fillData and unregistered in onDestroy.
	 */
	private PhoneStateReceiver phoneStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylistened_faq);
		// findView builds the list and starts the first load, then fillData sets the title bar and
		// the phone-state receiver.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		voicePlayer = AudioPlayer.getInstance();
		hornResId = R.anim.ic_horn;
		refreshLayout = findViewById(R.id.swipeTaskFaq);
		noDataLayout = findViewById(R.id.llNoOrderData);
		listView = findViewById(R.id.lvFAQ);
		// The list exists before the adapter so both share one instance.
		faqList = new ArrayList<FaqQuestionBean>();
		adapter = new FaqAdapter(faqList);
		listView.setAdapter(adapter);

		refreshListener = new RefreshListener();
		refreshLayout.setOnLoadListener(refreshListener);
		refreshLayout.setOnRefreshListener(refreshListener);
		// Sends the page-1 request right away, before the styling below is applied.
		refreshListener.onRefresh();
		ViewStyler.configureSwipeRefresh(refreshLayout);
	}

	@Override
	protected void fillData() {
		setTitle("我听过的【答疑解惑】", true);
		// Right-hand title button; its clicks reach onClick, which opens the order list.
		setTvRight("订单", true);
		// 如果一种情况，手还在播放着，然后一个电话打进来，是不会停止 的，需要电话的一些状态变化 局据需要停止歌曲播放的执行
		// 这样播放是不会有声音 的，所以在电话接听的时候需要停止歌曲的播放
		// 电话管理对象
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The null check keeps a single receiver instance.
		if (phoneStateReceiver == null) {
			phoneStateReceiver = new PhoneStateReceiver();
		}
		// Both broadcasts reach the receiver, which uses them only to install the call-state
		// listener once.
		IntentFilter phoneFilter = new IntentFilter();
		phoneFilter.addAction("android.intent.action.PHONE_STATE");
		phoneFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		registerReceiver(phoneStateReceiver, phoneFilter);
	}

	/**
	 * Holds one row's child views; a new holder is built on each getView call and is not stored on
	 * the view.
	 */
	class ViewHolder {
		private LinearLayout requestLayout;
		private Button applyButton;
		private View applyLine;
		private LinearLayout docFaqLayout;
		private FrameLayout playLayout;
		private TextView titleView;
		private TextView playText;
		private ImageView hornView;
		private ImageView shareView;
		private TextView userInfoView;
		private SelectableRoundedImageView headView;
		private TextView voiceTimeView;
		private TextView dateView;
		private TextView listenCountView;
		private TextView favorCountView;

		private ViewHolder(View v) {
			requestLayout = v.findViewById(R.id.llRequestService);
			applyButton = v.findViewById(R.id.btnApplyService);
			applyLine = v.findViewById(R.id.vApplyLine);
			docFaqLayout = v.findViewById(R.id.llDocFaq);
			playLayout = v.findViewById(R.id.llPlay);
			titleView = v.findViewById(R.id.tvTitle);
			playText = v.findViewById(R.id.tvPlay);
			hornView = v.findViewById(R.id.ivHorn);
			shareView = v.findViewById(R.id.ivShare);
			userInfoView = v.findViewById(R.id.tvUserInfo);
			headView = v.findViewById(R.id.ivHead);
			voiceTimeView = v.findViewById(R.id.tvVoiceTime);
			dateView = v.findViewById(R.id.tvDate);
			listenCountView = v.findViewById(R.id.tvListenCount);
			favorCountView = v.findViewById(R.id.tvFavorCount);
		}
	}

	/**
	 * Renders faqList rows and wires each row's taps to the activity's request and playback
	 * methods.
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
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the item id.
			return i;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup viewGroup) {
			// A new row is inflated on every call and convertView is not reused, so the selected
			// row's views must be re-pointed below each time it is rebuilt.
			View view = getLayoutInflater().inflate(R.layout.listitem_mylistened_faq, null);
			final ViewHolder viewHolder = new ViewHolder(view);
			// When the selected row is rebuilt, for example after listenFaq calls
			// notifyDataSetChanged, the playing* fields move to the new views so later callbacks
			// update the visible row.
			if (pos == playingPos) { // as a paused indicator too.
				playingTimeView = viewHolder.voiceTimeView;
				playingTextView = viewHolder.playText;
				playingHornView = viewHolder.hornView;
			}
			// Idle look by default; only player callbacks change it, so a rebuilt playing row
			// looks idle until the next callback.
			viewHolder.hornView.setBackgroundResource(R.drawable.ic_horn_3);
			viewHolder.playText.setText("点击播放");

			// Cleared first, so a row without doctor data shows no doctor text and no request
			// strip.
			viewHolder.userInfoView.setText("");
			viewHolder.requestLayout.setVisibility(View.GONE);
			// 取出当前位置的问题
			final FaqQuestionBean faqBean = items.get(pos);
			if (faqBean != null) {
				String title = faqBean.getTitle();
				// A null title shows as empty text.
				if (title == null)
					title = "";
				viewHolder.titleView.setText(title);

				DoctorAnswerBean answerBean = faqBean.getDoctorAnswer();
				if (answerBean != null) {
					int hasLiked = answerBean.getHasLiked();
					int likeNum = answerBean.getLikeNum();
					int listenNum = answerBean.getListenNum();
					final int voice = answerBean.getVoiceLong();
					// The length in seconds gets a trailing double quote as the seconds sign, e.g.
					// 45 becomes 45".
					viewHolder.voiceTimeView.setText(voice + "\"");
					final String voiceName = answerBean.getVoice();
					final String answerTid = answerBean.getTid();
					String createTimeFormat = "";
					Long createTime = answerBean.getCreateTime();
					// A null creation time leaves the date empty; otherwise the millisecond time
					// is shown as yy/MM/dd.
					if (createTime != null) {
						createTimeFormat = DateUtils.formatLongTime("yy/MM/dd", createTime);
					}
					viewHolder.dateView.setText(createTimeFormat);
					// A like count of zero or below shows the word 点赞 instead of a number.
					if (likeNum <= 0) {
						viewHolder.favorCountView.setText("点赞");
					} else {
						viewHolder.favorCountView.setText(String.valueOf(likeNum));
					}
					viewHolder.listenCountView.setText(String.valueOf(listenNum));
					// 0 shows the unliked icon; any other value shows the liked icon.
					if (hasLiked == 0) {
						Drawable favorLeft = getResources().getDrawable(R.drawable.ic_unfavor);
						// setCompoundDrawables draws with the drawable's own bounds, so they are
						// set to the minimum size first or the icon would have no size.
						favorLeft.setBounds(0, 0, favorLeft.getMinimumWidth(), favorLeft.getMinimumHeight());
						viewHolder.favorCountView.setCompoundDrawables(favorLeft, null, null, null);
					} else {
						Drawable favorLeft = getResources().getDrawable(R.drawable.ic_favor);
						favorLeft.setBounds(0, 0, favorLeft.getMinimumWidth(), favorLeft.getMinimumHeight());
						viewHolder.favorCountView.setCompoundDrawables(favorLeft, null, null, null);
					}

					final DoctorInfoForRePay doctorBean = answerBean.getDoctor();
					if (doctorBean != null) {
						String displayName = doctorBean.getDisplayName();
						String hosName = doctorBean.getHospital();
						String departName = doctorBean.getDepartName();
						final String userInfoTid = doctorBean.getTid();
						String commonTagName = doctorBean.getCommonTagName();
						String docInfo = displayName;
						// Each non-empty part is joined with a bar, e.g. name A, hospital H, empty
						// department and tag T give A|H|T.
						if (!StringUtils.isEmpty(hosName)) {
							docInfo += "|" + hosName;
						}
						if (!StringUtils.isEmpty(departName)) {
							docInfo += "|" + departName;
						}
						if (!StringUtils.isEmpty(commonTagName)) {
							docInfo += "|" + commonTagName;
						}
						viewHolder.userInfoView.setText(docInfo);
						String avatar = doctorBean.getAvatar();
						// Only a non-empty avatar is resolved with the token; the loader gets the
						// value either way, with options built from the default doctor image.
						if (!StringUtils.isEmpty(avatar)) {
							avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
						}
						ImageLoader.getInstance().displayImage(avatar, viewHolder.headView,
								ImageOptionsUtils.create(R.drawable.ic_default_doctor));

						final int serverState = doctorBean.getServiceState();
						// Service states 0, 1 and 3 show the request strip; any other state leaves
						// it hidden, and the head tap below checks the same set.
						if (serverState == 0 || serverState == 1 || serverState == 3) {
							viewHolder.requestLayout.setVisibility(View.VISIBLE);
						}

						// ServiceApplyHelper chooses the action from the captured state and the
						// doctor's tid.
						viewHolder.applyButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ServiceApplyHelper.handleServerState(MyListenedFAQActivity.this, serverState, userInfoTid);
							}
						});

						// The like handler is attached only when doctor data is present; pos lets
						// likeFaq patch the same entry.
						viewHolder.favorCountView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								likeFaq(answerTid, pos);
							}
						});
						viewHolder.docFaqLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ActivityNavigator.openFaqWebViewForDoctor(MyListenedFAQActivity.this, userInfoTid);
							}
						});
						viewHolder.headView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// States 0, 1 and 3 open product selection; any other state opens
								// the doctor detail page.
								if (serverState == 0 || serverState == 1 || serverState == 3) {
									ActivityNavigator.openChooseProduct335(MyListenedFAQActivity.this, userInfoTid);
								} else {
									ActivityNavigator.openDoctorDetail(MyListenedFAQActivity.this,
											userInfoTid);
								}
							}
						});
					}

					// Same row and playing pauses; same row and paused resumes through togglePlay
					// with no server call; any other case, another row or the same row stopped,
					// goes through listenFaq, which records the listen and then plays.
					viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (playingPos == pos) { // as a paused indicator too.
								if (voicePlayer.isPlaying()) {
									voicePlayer.pause();
								} else if (voicePlayer.isPaused()) {
									togglePlay(pos, voice, voiceName, viewHolder.voiceTimeView, viewHolder.playText,
											viewHolder.hornView);
								} else {
									// getDoctorAnswer is non-null here because this listener is
									// only set inside the answerBean check.
									listenFaq(faqBean.getCreaterId(), faqBean.getDoctorAnswer().getTid(), pos, voice,
											voiceName,
											viewHolder.playText, viewHolder.voiceTimeView, viewHolder.hornView);
								}
							} else {
								listenFaq(faqBean.getCreaterId(), faqBean.getDoctorAnswer().getTid(), pos, voice,
										voiceName, viewHolder.playText, viewHolder.voiceTimeView, viewHolder.hornView);
							}
						}
					});

					viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// With no doctor the avatar stays null and the launcher share icon is
							// used.
							String avatar = doctorBean != null ? doctorBean.getAvatar() : null;
							final ShareBean shareBean = new ShareBean();
							shareBean.setShareTitle(faqBean.getTitle());
							shareBean.setShareContent("2分钟时间的价值, 2分钟语音的治疗");
							// The link carries the answer tid as the faqId parameter.
							shareBean.setShareUrl("http://share.clinic.example/dyjh/detail.html?faqId="
									+ faqBean.getDoctorAnswer().getTid());
							if (!StringUtils.isEmpty(avatar)) {
								avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
								// Loads the bitmap off the main thread; the dialog opens once it is
								// in, or without it when loading fails. With no avatar, the launcher
								// share icon is used.
								ImageLoader.getInstance().loadImage(avatar, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										shareBean.setShareBitmap(loadedImage);
										showShareDialog(shareBean, faqBean);
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										showShareDialog(shareBean, faqBean);
									}
								});
							} else {
								shareBean.setShareBitmap(BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_launcher_share));
								showShareDialog(shareBean, faqBean);
							}
						}
					});

				}
			}

			return view;
		}
	}

	/**
	 * Pull-down reloads page 1; pull-up asks for the next page.
	 */
	class RefreshListener implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onLoad() {
			// Raised before sending; a failed load gives the page back in loadFaqList's failure
			// handler.
			pageNo++;
			loadFaqList(pageNo, pageSize);
		}

		@Override
		public void onRefresh() {
			pageNo = 1;
			loadFaqList(pageNo, pageSize);
		}
	}

	private void showShareDialog(ShareBean shareBean, FaqQuestionBean faqBean) {
		// Opened at the bottom of the screen and closed by a touch outside it.
		FaqShareDialog faqShareDialog = new FaqShareDialog(contex, shareBean, faqBean, null);
		faqShareDialog.getWindow().setGravity(Gravity.BOTTOM);
		faqShareDialog.setCanceledOnTouchOutside(true);
		faqShareDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; tvRight is the title button set in fillData.
		super.onClick(v);
		if (v.getId() == R.id.tvRight) {
			ActivityNavigator.openPtMyFaqOrder(this);
		}
	}

	/** 设置播放中的小喇叭样式 */
	private void startHornAnimation(ImageView ivPlay) {
		ivPlay.setVisibility(View.VISIBLE);
		// Sets the animation list as background so it can be read back as an AnimationDrawable.
		ivPlay.setBackgroundResource(hornResId);
		// Each call replaces this field, so only the latest horn's animation is referenced.
		hornAnimation = (AnimationDrawable) ivPlay.getBackground();
		// start is posted so it runs after the view has been attached and laid out.
		ivPlay.post(new Runnable() {
			@Override
			public void run() {
				hornAnimation.start();
			}
		});
	}

	/** 播放和暂停控制 */
	public void togglePlay(int pos, int voice, String voiceName, TextView tvVoiceTime, TextView tvPlay,
			ImageView ivHorn) {
		// Switching rows: the old row gets back its full length, idle horn and play text, then the
		// new row's views become the playing ones and playback starts.
		if (playingPos != pos) { // turn to play another file
			if (playingTimeView != null) {
				playingTimeView.setText(playingVoice + "\"");
			}
			if (playingHornView != null) {
				playingHornView.setBackgroundResource(R.drawable.ic_horn_3);
			}
			if (playingTextView != null) {
				playingTextView.setText("点击播放");
			}
			playingTimeView = tvVoiceTime;
			playingTextView = tvPlay;
			playingHornView = ivHorn;
			playingVoice = voice;
			startPlay(pos, voiceName, voice);
		} else {// the selected is being played or paused on another view, handle it by the player.
			playingTimeView = tvVoiceTime;
			playingTextView = tvPlay;
			playingHornView = ivHorn;
			playingVoice = voice;
			if (voicePlayer.isPlaying()) {
				voicePlayer.pause();
			} else {
				startPlay(pos, voiceName, voice);
			}
		}
		// Set last, so the comparison above still saw the previous row.
		playingPos = pos;
	}

	/**
	 * Built on the main thread, so onPreparing can route the buffering state here and have the
	 * views changed on the UI thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1 is the only code sent, by onPreparing.
			if (msg.what == 1) {
				if (playingHornView != null) {
					// 开始缓冲语音
					playingHornView.setBackgroundResource(R.drawable.ic_horn_3);
				}
				if (playingTextView != null) {
					playingTextView.setText("正在缓冲");
				}
			}
		};
	};

	/** 播放voiceName对应的语音，voice为语音时长，单位是秒 */
	public void startPlay(final int pos, String voiceName, final int voice) {
		// The file name becomes a storage URL; callbacks read the playing* fields when they fire,
		// not the views current at start.
		voicePlayer.play(contex, ImageUrlResolver.buildQiniuUrl(voiceName), pos, new AudioPlayer.PlayerCallback() {
			@Override
			public void onPrepared2() {
			}

			@Override
			public void onCompleted() {
				L.i("onStop");
				if (playingTimeView != null) {
					// On completion the label goes back to the full length, e.g. 60".
					playingTimeView.setText(voice + "\"");
				}
				if (playingHornView != null) {
					playingHornView.setBackgroundResource(R.drawable.ic_horn_3);
				}
				if (playingTextView != null) {
					playingTextView.setText("点击播放");
				}
			}

			@Override
			public void onPlaying() {
				if (playingHornView != null) {
					playingHornView.setBackgroundResource(R.drawable.ic_horn_3);
				}
				if (playingTextView != null) {
					playingTextView.setText("暂停");
				}
			}

			@Override
			public void onProgress(int pos, long totalTime, long playTime) {
				L.i("onPlayProgress:" + playTime);
				// Milliseconds to whole seconds for the countdown, e.g. voice 60 and playTime
				// 12500 give 12, shown as 48".
				int playTimeInt = (int) (playTime / 1000);
				// Once playTime reaches totalTime the row is reset as on completion.
				if (playTime < totalTime) {
					if (playingTimeView != null) {
						playingTimeView.setText((voice - playTimeInt) + "\"");
					}
					if (playingTextView != null) {
						playingTextView.setText("播放中");
					}
					if (playingHornView != null) {
						// Each tick sets the animated background again and restarts the horn.
						startHornAnimation(playingHornView);
					}
				} else {
					if (playingTimeView != null) {
						playingTimeView.setText(voice + "\"");
					}
					if (playingHornView != null) {
						playingHornView.setBackgroundResource(R.drawable.ic_horn_3);
					}
					if (playingTextView != null) {
						playingTextView.setText("点击播放");
					}
				}
			}

			@Override
			public void onPreparing() {
				Message msg = new Message();
				msg.what = 1;
				// Sent through the handler so the buffering state is drawn on the main thread.
				messageHandler.sendMessage(msg);
			}
		});
	}

	/** 加载疑难解惑 */
	private void loadFaqList(final int pageNo, int pageSize) {
		// Dismissed again on both success and failure.
		showLoadingDialog();
		BaseRequest<FaqQuestionBean> callback = new BaseRequest<FaqQuestionBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<FaqQuestionBean> result) {
				dismissLoadingDialog();
				// Both the pull-down and pull-up spinners are stopped whichever gesture started
				// the load.
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				// A null result leaves the list and the empty view unchanged.
				if (result != null) {
					ArrayList<FaqQuestionBean> faqListTmp = result.getDataList();
					if (faqListTmp != null) {
						// Page 1 replaces the list and later pages append; a null data list
						// changes nothing but still updates the empty view.
						if (pageNo == 1)
							faqList.clear();
						faqList.addAll(faqListTmp);
						adapter.notifyDataSetChanged();
					}
					// An empty list shows the no-data layout and hides the list's refresh layout.
					if (faqList.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// A failed load-more gives its page back, so the next attempt asks for it again.
				if (pageNo > 1 && MyListenedFAQActivity.this.pageNo == pageNo) {
					MyListenedFAQActivity.this.pageNo = pageNo - 1;
				}
				T.showShort(MyListenedFAQActivity.this, msg);
				dismissLoadingDialog();
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		// The user id comes from getTid, with paging and the token alongside.
		reqParms.put("userId", getTid());
		reqParms.put("pageNo", String.valueOf(pageNo));
		reqParms.put("pageSize", String.valueOf(pageSize));
		reqParms.put("token", getToken());
		new ApiRequest("faq.patient.listListenedFAQ", reqParms, callback).send(this, "URL_FAQ_333");
	}

	/** 听疑难解惑 */
	private void listenFaq(String fkDoctorTid, String faqId, final int pos, final int voice, final String voiceName,
			final TextView tvPlay, final TextView tvVoiceTime, final ImageView ivHorn) {
		// Dismissed on success and failure alike.
		showLoadingDialog();
		BaseRequest<ListenFaqBean> callback = new BaseRequest<ListenFaqBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<ListenFaqBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					ListenFaqBean faqBean = result.getData();
					if (faqBean != null) {
						int state = faqBean.getStatus();
						// Statuses 5, 4, 0 and 1 update the count and play; 99 shows a
						// blocked-recording dialog; any other status only closes the loading
						// dialog.
						if (state == 5 || state == 4 || state == 0 || state == 1) {
							// 正常播放
							int listenNum = faqBean.getListenNum();
							// 更新收听数量
							int faqListSize = faqList.size();
							// Bounds check, since the list may have been reloaded and shrunk
							// between the tap and this reply.
							if (pos < faqListSize) {
								DoctorAnswerBean answerBean = faqList.get(pos).getDoctorAnswer();
								if (answerBean != null) {
									answerBean.setListenNum(listenNum);
									faqList.get(pos).setDoctorAnswer(answerBean);
									adapter.notifyDataSetChanged();
								}
							}

							// 播放
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									togglePlay(pos, voice, voiceName, tvVoiceTime,
											tvPlay, ivHorn);
								}
							});
						} else if (state == 99) {
							// A message dialog whose only button is the confirm button.
							DialogHelper.showNamedButtonsDialog((Context) contex, "", "对不起，该录音已被管理员禁止播放。", false, "", false, "确定",
									(DialogListener) null).show();
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(MyListenedFAQActivity.this, msg);
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("fkDoctorTid", fkDoctorTid);
		reqParms.put("faqId", faqId);
		reqParms.put("token", getToken());
		new ApiRequest("faq.faqListenRecord.listenFAQ", reqParms, callback).send(this, "URL_FAQ_333");
	}

	/** 点赞 */
	private void likeFaq(String faqId, final int pos) {
		showLoadingDialog();
		BaseRequest<Integer> callback = new BaseRequest<Integer>(this) {
			@Override
			public void onSuccess(ResultBaseBean<Integer> result) {
				dismissLoadingDialog();
				if (result != null) {
					Integer likeNum = result.getData();
					if (likeNum != null) {
						// 更新点赞数量
						int faqListSize = faqList.size();
						// Same bounds check as in listenFaq.
						if (pos < faqListSize) {
							DoctorAnswerBean answerBean = faqList.get(pos).getDoctorAnswer();
							if (answerBean != null) {
								answerBean.setLikeNum(likeNum);
								// Marked liked locally so the rebuilt row shows the liked icon.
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
				// Code 3803 shows TipDialog's liked tip instead of the server message.
				if ("3803".equals(code)) {
					new TipDialog().showLikedTip(MyListenedFAQActivity.this);
				} else {
					T.showShort(MyListenedFAQActivity.this, msg);
				}
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("faqId", faqId);
		reqParms.put("token", getToken());
		new ApiRequest("faq.faqLikeRecord.likeFAQ", reqParms, callback).send(this, "URL_FAQ_333");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (voicePlayer != null) {
			// Stops playback when leaving the foreground; playingPos is kept, so a later tap on
			// that row goes back through listenFaq unless the player still reports paused.
			voicePlayer.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in fillData.
		unregisterReceiver(phoneStateReceiver);
		// The call-state listener exists only if a phone broadcast arrived; it is removed with
		// LISTEN_NONE.
		if (callStateListener != null) {
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (voicePlayer != null) {
			voicePlayer.stop();
		}
	}

	/**
	 * 按下Home键时停止语音播放
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Stops playback on the Home key before the base class handles the key.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (voicePlayer != null) {
				voicePlayer.stop();
			}
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * Set in fillData; used by the receiver and by onDestroy.
	 */
	private TelephonyManager telephonyManager;
	/**
	 * Created lazily by the receiver, at most once.
	 */
	private PhoneStateListener callStateListener;

	private class PhoneStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The first broadcast other than an outgoing call adds the single call-state listener.
			// A ringing state then stops playback.
			if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")
					&& callStateListener == null) {
				callStateListener = new PhoneStateListener() {
					@Override
					public void onCallStateChanged(int state, String incomingNumber) {
						super.onCallStateChanged(state, incomingNumber);
						// Only the ringing state is handled; when the call ends, playback is not
						// resumed.
						switch (state) {
						// CALL_STATE_RINGING：等到接电话，来电铃声状态
							case TelephonyManager.CALL_STATE_RINGING:
								if (voicePlayer != null) {
									voicePlayer.stop();
								}
								break;
						}
					}
				};
				// Listens only for call-state changes on the manager set in fillData.
				telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
	}

}
