/*
 * Playback contract that RingerController drives and SystemRingtone implements.
 */
package com.renrofen.textme3.phone;

public abstract class RingtonePlayer {

	public abstract boolean isPlaying();

	public abstract void play();

	public abstract void setStreamType(int stream);
	
	public abstract void stop();


}
