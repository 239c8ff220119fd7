/*
 * Stores the lock screen's sound settings and plays the unlock and lock sounds. Each setting sits
 * in a boxed field read from CommonInfoManager on the first get (auto volume defaults to true,
 * volume to 0.0) and written through on every set. The two play methods read the ringer mode and,
 * only in normal mode, hand the stored path to MusicManager on the music stream. The volume passed
 * is -1 when auto volume is on, otherwise the stored volume. A stored path equal to TYPE_NONE
 * means no sound is played.
 */
package com.ui.view.manager;

import android.app.Service;
import android.media.AudioManager;

import com.db.manager.CommonInfoManager;
import com.music.MusicManager;
import com.music.MusicPlayerEvent;
import com.ui.view.LockScreenBase;

/**
 * 锁屏声音管理器[解锁 开锁]<br>
 *
 */
public class LockScreenSound {

	/**
	 * Path constants for the unlock sound; TYPE_APP and TYPE_SELECT are mutable statics that start
	 * null and are not assigned in this class.
	 */
	public static class TypeUnlockSound {
		public static final String TYPE_SYSTEM = "/system/media/audio/ui/Unlock.ogg";
		public static String TYPE_APP = null;
		public static String TYPE_SELECT = null;

		public static final String FILE_NAME = "unlock";
		public static final String TYPE_NONE = "";
	}

	/**
	 * Same layout as TypeUnlockSound, for the sound played when the lock turns on.
	 */
	public static class TypeTurnOffLockSound {

		public static final String TYPE_SYSTEM = "/system/media/audio/ui/Lock.ogg";
		public static String TYPE_APP = null;
		public static String TYPE_SELECT = null;

		public static final String FILE_NAME = "lock";
		public static final String TYPE_NONE = "";
	}

	private LockScreenBase mLockScreenBase = null;

	public LockScreenSound(LockScreenBase aLockScreenBase) {
		mLockScreenBase = aLockScreenBase;
	}

	/**
	 * Null means not yet read from storage.
	 */
	private Boolean mAutoSoundVolume = null; // 自动

	public Boolean isAutoSoundVolume() {
		if (mAutoSoundVolume == null) {
			mAutoSoundVolume = CommonInfoManager.getBooleanValue("auto_sound_volume", true);
		}
		return mAutoSoundVolume;
	}

	/**
	 * Passing null empties the cache, so the next isAutoSoundVolume reads the store again;
	 * getSoundVolume and the sound getters behave the same way.
	 */
	public void setAutoSoundVolume(Boolean aAutoSoundVolume) {
		mAutoSoundVolume = aAutoSoundVolume;
		CommonInfoManager.setValue("auto_sound_volume", aAutoSoundVolume);
	}

	private Float mSoundVolume = null; // 音量

	public Float getSoundVolume() {
		if (mSoundVolume == null) {
			mSoundVolume = CommonInfoManager.getFloatValue("sound_volume", 0.0f);
		}
		return mSoundVolume;
	}

	public void setSoundVolume(Float aSoundVolume) {
		mSoundVolume = aSoundVolume;
		CommonInfoManager.setValue("sound_volume", aSoundVolume);
	}

	private String mUnlockSound = null;

	public String getUnlockSound() {
		if (mUnlockSound == null) {
			mUnlockSound = CommonInfoManager.getStringValue("unlock_sound", "");
		}
		return mUnlockSound;
	}

	public void setUnlockSound(String aUnlockSound) {
		mUnlockSound = aUnlockSound;
		CommonInfoManager.setValue("unlock_sound", aUnlockSound);
	}

	private String mTurnOffLockSound = null;

	public String getTurnOffLockSound() {
		if (mTurnOffLockSound == null) {
			mTurnOffLockSound = CommonInfoManager.getStringValue("turn_off_lock_sound", "");
		}
		return mTurnOffLockSound;
	}

	public void setTurnOffLockSound(String aTurnOffLockSound) {
		mTurnOffLockSound = aTurnOffLockSound;
		CommonInfoManager.setValue("turn_off_lock_sound", aTurnOffLockSound);
	}

	/**
	 * Silent and vibrate modes break at once, and any ringer mode without a case also plays
	 * nothing.
	 */
	public void playUnlockSound() {
		AudioManager a_AudioManager = (AudioManager) mLockScreenBase.getContext().getSystemService(Service.AUDIO_SERVICE);
		switch (a_AudioManager.getRingerMode()) {
			// 不管是在静音模式还是振动模式下，都不需要播放声音
			case AudioManager.RINGER_MODE_SILENT:
			case AudioManager.RINGER_MODE_VIBRATE:
				break;
			// 普通模式下需要手动播放
			case AudioManager.RINGER_MODE_NORMAL:
				// 播放解锁音
				String aUnlockSound = getUnlockSound();
				if (!TypeUnlockSound.TYPE_NONE.equals(aUnlockSound)) {
					// With auto volume off and a stored volume of 0.5, 0.5f is passed; with it on,
					// -1f is passed whatever the stored value.
					MusicManager.getInstance().startMusic(mLockScreenBase.getContext(), mLockScreenBase, aUnlockSound, AudioManager.STREAM_MUSIC, isAutoSoundVolume() ? -1f : getSoundVolume(), mMusicPlayerEvent);
				}

				break;
		}
	}

	/**
	 * Mirrors playUnlockSound but reads the lock-on sound setting.
	 */
	public void playTurnOffLockSound() {
		AudioManager a_AudioManager = (AudioManager) mLockScreenBase.getContext().getSystemService(Service.AUDIO_SERVICE);
		switch (a_AudioManager.getRingerMode()) {
			// 不管是在静音模式还是振动模式下，都不需要播放声音
			case AudioManager.RINGER_MODE_SILENT:
			case AudioManager.RINGER_MODE_VIBRATE:
				break;
			// 普通模式下需要手动播放
			case AudioManager.RINGER_MODE_NORMAL:
				// 播放锁屏音
				String aTurnOffLockSound = getTurnOffLockSound();
				if (!TypeTurnOffLockSound.TYPE_NONE.equals(aTurnOffLockSound)) {
					MusicManager.getInstance().startMusic(mLockScreenBase.getContext(), mLockScreenBase, aTurnOffLockSound, AudioManager.STREAM_MUSIC, isAutoSoundVolume() ? -1f : getSoundVolume(), mMusicPlayerEvent);
				}

				break;
		}
	}

	/**
	 * Every callback is empty, so playback progress and errors are ignored.
	 */
	public MusicPlayerEvent mMusicPlayerEvent = new MusicPlayerEvent() {

		public void onPreparing(Object aPlayID) {

		}

		public void onPlayStart(Object aPlayID, int aTotalDuration) {

		}

		public void onPlayError(Object aPlayID, int aWhat, int aExtra) {

		}

		public void onPlayEnd(Object aPlayID) {

		}

		public void onCurrentPositionChange(Object aPlayID, int[] aTotalSec, int[] aCurrentSec) {

		}
	};

}
