/*
 * Plays app audio from static state. One MediaPlayer plays one-off sounds and another loops a
 * randomly chosen background track, and each releases its predecessor before a new one starts. A
 * SoundPool keyed by caller indexes holds short samples. initSounds sets the context, pool and map
 * the other methods use and loads the background-music setting, which setOption updates and saves.
 */
package com.nortaro.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.nortaro.lovemsg.R;

import java.util.HashMap;
import java.util.Random;

//Define a SoundManager utility class
public class SoundManager {
	private static SoundManager _instance;
	private static SoundPool mSoundPool;
	/**
	 * Maps caller indexes to the SoundPool sample ids that load returns; initSounds creates both
	 * the pool and this map, so it must run before addSound or stopSound.
	 */
	private static HashMap<Integer, Integer> mSoundPoolMap;
	private static MediaPlayer mediaPlayerLoop;
	private static MediaPlayer mediaPlayerSound;
	private static AudioManager mAudioManager;
	private static Context mContext;
	/**
	 * Gates playLoopedSound only; playSound and the pool ignore it.
	 */
	public static boolean bBGSound = true;
	private static boolean bGetOptions = false;

	private SoundManager() {

	}

	public static synchronized SoundManager getInstance() {
		if (_instance == null) {
			_instance = new SoundManager();
		}
		return _instance;
	}

	public static void addSound(int index, int SoundID) {
		mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
	}

	/**
	 * Only one one-off player exists at a time, and bBGSound is not checked here.
	 */
	public static void playSound(Activity activity, int sound) {
		if (mediaPlayerSound != null) {
			mediaPlayerSound.release();
		}
		mediaPlayerSound = MediaPlayer.create(activity, sound);
		mediaPlayerSound.start();
	}

	public static void playLoopedSound(Activity activity) {
		if (bBGSound) {
			if (mediaPlayerLoop != null) {
				mediaPlayerLoop.release();
			}
			Random ran = new Random();
			// Each of the five tracks is equally likely; a draw of 4 falls to the final else.
			int randomNumber = ran.nextInt(5);
			if (randomNumber == 0)
				mediaPlayerLoop = MediaPlayer.create(activity, R.raw.background_0);
			else if (randomNumber == 1)
				mediaPlayerLoop = MediaPlayer.create(activity, R.raw.background_1);
			else if (randomNumber == 2)
				mediaPlayerLoop = MediaPlayer.create(activity, R.raw.background_2);
			else if (randomNumber == 3)
				mediaPlayerLoop = MediaPlayer.create(activity, R.raw.background_3);
			else
				mediaPlayerLoop = MediaPlayer.create(activity, R.raw.background_4);

			mediaPlayerLoop.setLooping(true);
			mediaPlayerLoop.start();
		}
	}

	public static void endLoopSound() {
		if (mediaPlayerLoop != null) {
			mediaPlayerLoop.release();
		}
	}

	public static void stopSound(int index) {
		mSoundPool.stop(mSoundPoolMap.get(index));
	}

	public static void cleanup() {

		// With the pool cleared, addSound and stopSound fail until initSounds builds a new one.
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		_instance = null;

	}

	/**
	 * Must be called before setOption or addSound, since both read mContext and addSound uses the
	 * pool made here; the stored option is read only once per process.
	 */
	public static void initSounds(Context theContext) {

		mContext = theContext;

		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Up to 4 samples can play at once on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		if (!bGetOptions) {
			getOption();
			bGetOptions = true;
		}
	}

	private static void getOption() {
		SharedPreferences prefs = mContext.getSharedPreferences("Signature", Context.MODE_PRIVATE);
		// A missing key counts as sound on.
		bBGSound = prefs.getBoolean("IsSound", true);
	}

	public static void setOption(boolean isSound) {
		bBGSound = isSound;
		SharedPreferences preferences = mContext.getSharedPreferences("Signature", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("IsSound", isSound);
		// commit writes synchronously; the new value only affects later playLoopedSound calls, not
		// a loop already running.
		editor.commit();
	}
}
