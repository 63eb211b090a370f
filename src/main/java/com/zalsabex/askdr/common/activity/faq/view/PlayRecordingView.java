/*
 * Shows a recording bubble with a horn animation, a status label and a seconds counter, toggled by
 * clicking the bubble. Each click flips between running and stopped, starting or stopping the
 * animation together with a one-second Timer. The Timer thread decrements the shared seconds field
 * and posts each value to a Handler, which updates the label and stops everything once the count
 * reaches zero.
 */
package com.zalsabex.askdr.common.activity.faq.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.util.AudioPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放录音视图
 * 
 */
public class PlayRecordingView extends RelativeLayout implements View.OnClickListener {
	private AnimationDrawable hornAnimation;
	private LinearLayout playLayout;
	private ImageView hornView;
	private TextView contentView;
	private TextView timeView;
	private AudioPlayer config;
	/**
	 * 0 before the first click, 1 while running, 2 after a stop; clicks from 0 or 2 start and a
	 * click from 1 stops.
	 */
	private int playState = 0;
	/**
	 * Remaining seconds, set by setTime and decremented by the timer task; it is not reset when
	 * playback stops.
	 */
	private int seconds;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Created during construction, so its messages run on that thread's looper and the view
	 * updates happen there rather than on the Timer thread.
	 */
	private PlayHandler handler;

	public PlayRecordingView(Context context) {
		super(context);
		init(context);
	}

	public PlayRecordingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayRecordingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_play_recording, this, true);
		playLayout = (LinearLayout) findViewById(R.id.llPlayRecording);
		hornView = (ImageView) findViewById(R.id.ivHorn);
		hornView.setBackgroundResource(R.drawable.am_horn);
		contentView = (TextView) findViewById(R.id.tvContent);
		timeView = (TextView) findViewById(R.id.tvTime);
		config = AudioPlayer.getInstance();
		playLayout.setOnClickListener(this);
		handler = new PlayHandler();
	}

	public void setBackground(int resourceID) {
		playLayout.setBackgroundResource(resourceID);
	}

	private void setContent(String content) {
		contentView.setText(content);
	}

	public void setTime(int time) {
		timeView.setText(time + "''");
		// Also resets the countdown, which is why the handler reuses it to show each tick.
		seconds = time;
	}

	/**
	 * Toggles rather than setting a state, so it stays in step only because starts and stops
	 * strictly alternate through playState.
	 */
	private void toggleAnimation() {
		if (hornAnimation == null) {
			hornAnimation = (AnimationDrawable) hornView.getBackground();
		}
		hornAnimation.setOneShot(false);
		if (hornAnimation.isRunning()) {
			hornAnimation.stop();
		} else {
			hornAnimation.start();
		}
	}

	private void startPlaying() {
		setContent("播放中");
		toggleAnimation();
		startTimer();
	}

	private void stopPlaying() {
		setContent("暂停");
		toggleAnimation();

		// A cancelled Timer cannot schedule again, so both references are cleared below and
		// startTimer builds fresh ones on the next start.
		timer.cancel();

		if (timer != null) {
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
	}

	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Clamps at zero, so ticks after the end keep sending 0 instead of going
					// negative.
					if (seconds > 0) {
						seconds = seconds - 1;
					}
					Message message = new Message();
					message.what = 1;
					message.obj = seconds;
					handler.sendMessage(message);
				}
			};
		}
		// First tick comes after one second, then one tick every second; the handler stops
		// playing when seconds reaches zero.
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops a running countdown when the view leaves the window, so its timer does not keep
		// ticking for a detached view.
		if (playState == 1) {
			playState = 2;
			stopPlaying();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llPlayRecording) {
			if (playState == 0) {
				playState = 1;
				startPlaying();
			} else if (playState == 1) {
				playState = 2;
				stopPlaying();
			} else {
				playState = 1;
				startPlaying();
			}
		}
	}

	private class PlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int time = (int) msg.obj;
				setTime(time);
				// With setTime(3), ticks at 1, 2 and 3 seconds show 2, 1 and 0, and the third tick
				// stops playback; a restart without a new setTime stops again at the first tick.
				if (time <= 0 && playState == 1) {
					playState = 2;
					stopPlaying();
				}
			}
		}
	}
}
