/*
 * Plays a short keypad tone for a digit or symbol key, or a brief vibration, depending on the
 * phone's ringer mode and the system "dial pad tones" setting. playNumberKeyboardAudio first
 * checks getKeyboardSoundIsOpen, then uses vibration for vibrate mode and the shared ToneGenerator
 * for normal mode. The tone generator, audio manager and vibrator are static and created lazily on
 * first use, so every later call reuses the objects built from the first context it was given.
 */
package com.dradevik.user.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.provider.Settings;

public class SoundUtils {
	
	/**
	 * Cached on the first vibration call from whichever context is passed; later calls reuse it
	 * even if they pass a different context.
	 */
	private static Vibrator vibrator;

	private static AudioManager audioManager;

	/**
	 * Built once on the first tone request, on the DTMF stream at soundSize volume; every later
	 * call reuses this same generator.
	 */
	private static ToneGenerator mToneGenerator;

	/**
	 * Holds the value read by the most recent getKeyboardSoundIsOpen call; it is overwritten on
	 * each read rather than used as a long-lived cache.
	 */
	private static boolean KeyboardSoundIsOpen;

	/**
	 * Tone length in milliseconds passed to every startTone call.
	 */
	private static final int SOUND_PLAY_TIME = 100;

	/**
	 * Tone volume passed to the ToneGenerator constructor, on its 0 to 100 scale.
	 */
	private static final int soundSize = 70;

	/**
	 * 
	    * @Title: playNumberKeyboardAudio 
	    * @Description: 按键声音  
	    * @param context
	    * @param key 
	    * @return void    参数
	 */
    public static void playNumberKeyboardAudio(Context context, int key) {
        // The casts below and setVolumeControlStream need an Activity, so any other context
        // returns silently; it also returns when the system dial tone setting is off.
        if (!(context instanceof Activity) || !getKeyboardSoundIsOpen(context)) {
            return;
        }

        if (mToneGenerator == null) {
            // Only the Activity present when the generator is first created gets its volume keys
            // bound to the DTMF stream; activities that call later do not.
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, soundSize);
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_DTMF);
        }
        if (audioManager == null) {
            // Looked up once and reused, so the ringer mode below is always read live from the
            // same manager.
            audioManager = (AudioManager) ((Activity) context).getSystemService(Context.AUDIO_SERVICE);
        }
        // 播放声音
        switch (audioManager.getRingerMode()) {
        // 静音
        case AudioManager.RINGER_MODE_SILENT:
            // Silent mode does nothing: no tone and no vibration.
            break;
        // 静音+震动
        case AudioManager.RINGER_MODE_VIBRATE:
            // Starts at once (delay 0) and vibrates for 35 ms; the repeat index -1 makes it play a
            // single time.
            long[] pattern = { 0, 35 };// 静音的震动效果
            vibration(context, pattern, -1);
            break;
        // 正常
        default:
            // Locks on the passed context, so calls with the same Activity are serialized, while
            // calls with different contexts are not.
            synchronized (context) {
            	DLog.d("play key ===>"+key);
                // Keys 0 to 9 play the matching DTMF digit, 10 plays TONE_SUP_DIAL, 11 plays
                // TONE_DTMF_B and 12 plays TONE_DTMF_P; any other key plays nothing.
                switch (key) {
                case 0:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_0, SOUND_PLAY_TIME);
                    break;
                case 1:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_1, SOUND_PLAY_TIME);
                    break;
                case 2:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_2, SOUND_PLAY_TIME);
                    break;
                case 3:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_3, SOUND_PLAY_TIME);
                    break;
                case 4:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_4, SOUND_PLAY_TIME);
                    break;
                case 5:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_5, SOUND_PLAY_TIME);
                    break;
                case 6:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_6, SOUND_PLAY_TIME);
                    break;
                case 7:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_7, SOUND_PLAY_TIME);
                    break;
                case 8:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_8, SOUND_PLAY_TIME);
                    break;
                case 9:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_9, SOUND_PLAY_TIME);
                    break;
                case 10:
                    mToneGenerator.startTone(ToneGenerator.TONE_SUP_DIAL, SOUND_PLAY_TIME);
                    break;
                case 12:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_P, SOUND_PLAY_TIME);

                    break;
                case 11:
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_B, SOUND_PLAY_TIME);
                    break;
                }
            }
            break;
        }
    }
	
	/**
	 * vabList is an on/off timing pattern in milliseconds; model is the repeat index, where -1
	 * plays the pattern once and an index repeats from that position.
	 */
	public static void vibration(Context context, long[] vabList,int model) {
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		// Skips vibrating when the system returns no vibrator service.
		if (vibrator != null) {
			vibrator.vibrate(vabList, model);
		}
	}
	
	/**
	 * 
	    * @Title: getKeyboardSoundIsOpen 
	    * @Description: 系统是否开启按键声音效果  
	    * @param context
	    * @return boolean    参数
	 */
	public static boolean getKeyboardSoundIsOpen(Context context) {
		// If the setting is absent it defaults to 1, so tones count as on unless the setting holds
		// a value other than 1.
		KeyboardSoundIsOpen = Settings.System.getInt(context.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		return KeyboardSoundIsOpen;
	}
}
