/*
 * Plays one audio URI at a time through one shared MediaPlayer and reports progress to a
 * PlayerCallback. play() has two paths: if playState is 3 (paused) it resumes the player directly;
 * otherwise it resets the player, prepares it asynchronously, and starts from currentPosition in
 * the prepared listener. Each start schedules a progress tick. ProgressHandler reports position
 * and duration, and it reschedules itself every 10 ms only while the player is playing. pause(),
 * stop() and release() mainly change playState, which the prepared listener and the tick read
 * later. The speaker methods change AudioManager routing, independent of playback.
 */
package com.zalsabex.askdr.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

import java.io.IOException;

public class AudioPlayer {
	private static AudioPlayer instance;
	/**
	 * Offset in milliseconds that the prepared listener seeks to. Each progress tick overwrites
	 * it, so re-preparing the same path continues from the last reported tick. It returns to 0 on
	 * a new path, on completion, or when a tick sees the end.
	 */
	private int currentPosition=0;
	/**
	 * Passed back unchanged in every onProgress call; it stays -1 when playback began through the
	 * three-argument play().
	 */
	private int startPosition=-1;
	private String currentPath;//正在播放的条目
	// 0:空闲 1:播放中 2:停止 3:暂停 4:播放完成
	private int playState=0;
	private MediaPlayer mediaPlayer=new MediaPlayer();
	private AudioManager audioManager;
	private PlayerCallback callback;
	//handler用于更新进度条
	private ProgressHandler progressHandler=new ProgressHandler();
	/**
	 * Application context, so the AudioManager lookup does not keep an Activity alive.
	 */
	private Context appContext=BaseApplication.getInstance();
	/**
	 * 获取播放器对象
	 * @return AudioPlayer
	 */
	public static AudioPlayer getInstance(){
		if(instance == null){
            synchronized (AudioPlayer.class) {
                instance = new AudioPlayer();
            }
        }
		return instance;
	}
	/**
	 * 设置私有构造函数
	 */
	private AudioPlayer(){
		audioManager=(AudioManager) appContext
				.getSystemService(Context.AUDIO_SERVICE);
	}
	/**
	 *开始播放录音片段，从最开始播放
	 */
	public void play(Context context, String path, PlayerCallback callback) {
		// The cleared offset only takes effect if a new prepare happens. A paused player with the
		// same path still resumes where MediaPlayer paused it.
		currentPosition=0;
		play(context, path, -1, callback);
	}
	/**
	 * startPosition用于进度条的显示
	 */
	public void play(Context context, String path,int pos, PlayerCallback callback) {
		startPosition=pos;
		// A different path with a non-null callback drops the old position and pause state, so the
		// new source is prepared from 0. With a null callback this reset is skipped, and a paused
		// player resumes whatever it already holds.
		if(!StringUtils.isEmpty(currentPath) && !currentPath.equals(path) && callback!=null) {
			currentPath=null;
			currentPosition=0;
			playState=0;
		}
		currentPath=path;
		this.callback=callback;
		if (playState == 3) {
			mediaPlayer.start();
			playState = 1;
			scheduleProgressUpdate(10);
		} else {
			try {
				// Clearing a previous stop (state 2) here lets the prepared listener start the new
				// source.
				playState=0;
				if(callback!=null) callback.onPreparing();
				if(mediaPlayer == null) mediaPlayer = new MediaPlayer();
		        // reset() puts the player back in the idle state, where setDataSource is allowed
		        // whatever state it was left in.
		        mediaPlayer.reset();
		        mediaPlayer.setDataSource(context, Uri.parse(currentPath));
		        mediaPlayer.prepareAsync();
		        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						L.i("playState:"+playState);
						// If stop() runs between prepareAsync and this callback, playState is 2
						// and playback never starts.
						if(playState!=2){
							if(callback !=null){
								callback.onPrepared2();
							}
							mediaPlayer.seekTo(currentPosition);
							mediaPlayer.start();
							playState=1;
							scheduleProgressUpdate(10);
						}
					}
				});
		        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						// Clearing the path and position and using state 4 rather than 3 makes the
						// next play() of the same path prepare again from the start.
						currentPosition=0;
			        	L.i("MediaPlayerOp:onCompletion");
			        	playState=4;
						currentPath=null;
						if(callback !=null) callback.onCompleted();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 暂停播放,只能在播放时调用，如果停止后如果继续播放的话要从头开始了
	 */
	public void pause() {
		// The state becomes 3 even when nothing is playing, so the next play() calls start()
		// instead of preparing.
		playState=3;
		if (mediaPlayer != null && isPlaying()) {
			mediaPlayer.pause();
		}
	}
	/**
	 * @return isPaused:是否暂停
	 */
	public boolean isPaused(){
		return playState==3;
	}
	
	/**
	 * Sets state 2 so a pending prepare will not start and the next tick reports completion; the
	 * player is stopped only if it is playing.
	 */
	public void stop(){
		L.i("-stop");
		playState=2;
		if(isPlaying()){
			L.i("MediaPlayerOp:stop");
			try{
				mediaPlayer.stop();
			}catch ( IllegalStateException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * While playing this only stops; the player and callback are dropped only when not playing,
	 * after which play() creates a new player.
	 */
	public void release(){
		L.i("-stop");
		playState=2;
		if(isPlaying()){
			try{
				mediaPlayer.stop();
			}catch ( IllegalStateException e){
				e.printStackTrace();
			}
		}else{
			L.i("++stop");
			if(mediaPlayer != null) {
				mediaPlayer = null;
	          }
			if(callback != null) {
				callback= null;
	          }
		}
	}
	
	/**
	 * 特定的音频资源是否正在播放中
	 * @return
	 */
	public boolean isPlaying(){
		if(mediaPlayer!=null && mediaPlayer.isPlaying()){
			return true;
		}
		return false;
	}
	
	public void enableSpeaker(){
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
	}
	public void disableSpeaker(){
		audioManager.setSpeakerphoneOn(false);
	}

	/**
	 * Turns the speaker off and sets the voice-call stream to the maximum volume of the music
	 * stream (SDK 11 and up) or the ring stream, with no flags.
	 */
	public void useEarpiece(){
		audioManager.setSpeakerphoneOn(false);
		if (Build.VERSION.SDK_INT >= 11)
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		else
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
					0);
	}
	/**
	 * Order of calls: onPreparing before a prepare, onPrepared2 just before start, onProgress on
	 * each tick, onPlaying on a tick while paused, and onCompleted at the end.
	 */
	public interface PlayerCallback{
		void onPreparing();
		void onProgress(int startPosition,long duration, long currentPosition);
    	void onPrepared2();
		void onCompleted();
		void onPlaying();
	}
	/**
	 * 每隔10毫秒更新一次UI所需要的数据。并发送
	 * @param framePeriod，定时器的执行周期。
	 */
	private void scheduleProgressUpdate(int framePeriod) {
		// new Handler() binds to the calling thread's Looper; after framePeriod ms it posts
		// message what=1 to progressHandler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=1;
				progressHandler.sendMessage(msg);
			}
		}, framePeriod);
	}
	/**
	 * 用于更新播放进度
	 *
	 */
	class ProgressHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				if(callback!=null && mediaPlayer!=null) {
					currentPosition = mediaPlayer.getCurrentPosition();
					int duration =  mediaPlayer.getDuration();
					callback.onProgress(startPosition,duration, currentPosition);
					// Once the position reaches the duration, the tick reports completion and
					// returns without rescheduling, so the loop ends.
					if (currentPosition >= duration) {
						currentPosition=0;
						callback.onCompleted();
						return;
					}
					// While paused, one onPlaying is sent. The player is not playing, so the
					// reschedule below is skipped and ticks stop until play() resumes.
					if (playState==3) {
						callback.onPlaying();
					}else if (playState==2 || playState==4) {
						currentPosition=0;
						callback.onCompleted();
						return;
					}
				}
				// Ticks continue only while MediaPlayer reports playing.
				if(isPlaying()) scheduleProgressUpdate(10);
			}
		}
	}
}
