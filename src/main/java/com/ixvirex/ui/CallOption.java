/*
 * Single shared voice player: each startPlay releases the previous MediaPlayer, prepares the new
 * URL asynchronously and starts playback once prepared.
 */
package com.ixvirex.ui;

import android.media.MediaPlayer;

import com.ixvirex.utils.ToastUtil;

/**
 * 播放订单的语音，同一时间只放一段
 */
public class CallOption {
	private static CallOption sInstance;
	private MediaPlayer mPlayer;

	public static synchronized CallOption instance() {
		if (sInstance == null) {
			sInstance = new CallOption();
		}
		return sInstance;
	}

	public void startPlay(String url) {
		if (mPlayer != null) {
			mPlayer.release();
		}
		// A new player is needed for each call because a released player cannot be reused.
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(url);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShort("语音播放失败");
		}
	}
}
