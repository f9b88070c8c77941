/*
 * Wraps an Android Ringtone as a RingtonePlayer: it starts on the notification stream, plays only
 * when not already playing, and stops asynchronously on an RxJava io thread. Two instances are
 * equal when their URIs match.
 */
package com.renrofen.textme3.phone;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.util.Log;

import java.util.Timer;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Ringtone manipulation class.
 */
public class SystemRingtone extends RingtonePlayer {

	private final Uri uri;
	private final Context context;
	private final Ringtone ringtone;
	private Timer timer;

	public SystemRingtone(Context context, Ringtone ringtone, Uri uri) {

		this.context = context;
		this.ringtone = ringtone;
		this.uri = uri;

		// The notification stream stays in use until setStreamType changes it; RingerController
		// sets the ring stream before each play.
		this.ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
	}

	@Override
	public void setStreamType(int stream){
		if(ringtone!=null) {
			ringtone.setStreamType(stream);
		}
	}

	@Override
	public void play() {
		if(ringtone!=null) {
			// Checking isPlaying first keeps a repeated play from restarting the ringtone.
			if (!isPlaying()) {
				ringtone.play();
			}
		}
	}

	@Override
	public void stop() {
		if(ringtone!=null) {
			if (isPlaying()) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				// Stop the ringtone off the calling thread
				Observable.fromCallable(() -> {
					ringtone.stop();
					return true;
				}).subscribeOn(Schedulers.io()).subscribe(result -> {

				}, error -> {
					Log.e("SystemRingtone", "$error stopping system ringtone " + error.getMessage());
				});

			}
		}
	}

	@Override
	public boolean isPlaying() {
		return ringtone.isPlaying();
	}
	
	/**
	 * Compares only the URI, so players built for the same sound are equal whatever their stream
	 * type.
	 */
	@Override public boolean equals(Object another) {
		Log.d(getClass().getName(), " compare: "+uri+" - "+((SystemRingtone)another).uri);
				return uri.equals(((SystemRingtone)another).uri);
	}

}
