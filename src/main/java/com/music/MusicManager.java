/*
 * Keeps one process-wide music player that callers reach through getInstance and drive with start,
 * seek, pause, resume and stop. At most one MusicPlayer exists at a time, because each start first
 * stops and destroys the current one before it creates a new player. Every method locks on the
 * shared instance, so calls from different threads run one at a time.
 */
package com.music;

import android.content.Context;
import android.media.AudioManager;

public class MusicManager {
	private static MusicManager mInstance = null;
	
	/**
	 * Null whenever nothing is playing, so seek, pause and resume do nothing then.
	 */
	private MusicPlayer mMusicPlayer = null;
	
	public static synchronized MusicManager getInstance() {
		if (null == mInstance) {
			mInstance = new MusicManager();
		}

		return mInstance;
	}
	
	public synchronized void startMusic(Context aContext, Object aPlayID, String aPath, MusicPlayerEvent aPlayerEvent) {
		// Stopping comes first, so a null or empty path still ends the current playback and leaves
		// no player behind.
		this.stopMusic();
		
		if (null != aPath && 0 < aPath.length()) {
			if (MusicPlayer.s_IsDebug) {
				MusicPlayer.printLog("MusicManager startMusic aPath=" + aPath);
			}
			
			mMusicPlayer = new MusicPlayer(aContext);
			mMusicPlayer.play(aPlayID, aPath, AudioManager.STREAM_MUSIC, -1.0F, aPlayerEvent);
		}
	}
	
	public synchronized void startMusic(Context aContext, Object aPlayID, String aPath, final int aAudioStream, final float aVolume, MusicPlayerEvent aPlayerEvent) {
		this.stopMusic();

		if (null != aPath && 0 < aPath.length()) {
			if (MusicPlayer.s_IsDebug) {
				MusicPlayer.printLog("MusicManager startMusic aPath=" + aPath);
			}

			mMusicPlayer = new MusicPlayer(aContext);
			mMusicPlayer.play(aPlayID, aPath, aAudioStream, aVolume, aPlayerEvent);
		}
	}
	
	public synchronized void seekToMusic(int msec) {
		if (null != mMusicPlayer) {
			if (MusicPlayer.s_IsDebug) {
				MusicPlayer.printLog(" MusicManager seekMusic");
			}
			
			mMusicPlayer.seekTo(msec);
		}
	}
	
	public synchronized void resumeMusic() {
		if (null != mMusicPlayer) {
			if (MusicPlayer.s_IsDebug) {
				MusicPlayer.printLog(" MusicManager resumeMusic");
			}

			mMusicPlayer.resume();
		}
	}
	
	public synchronized void pauseMusic() {
		if (null != mMusicPlayer) {
			if (MusicPlayer.s_IsDebug) {
				MusicPlayer.printLog(" MusicManager pauseMusic");
			}
			
			mMusicPlayer.pause();
		}
	}
	
	public synchronized void stopMusic() {
		if (null != mMusicPlayer) {
			if (MusicPlayer.s_IsDebug) {
				MusicPlayer.printLog(" MusicManager stopMusic");
			}
			
			mMusicPlayer.destory();
			mMusicPlayer = null;
		}
	}

}
