package de.dradeto.soft.GoldHunter;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/*******************************************************************************
 * This class manages the sound control
 ******************************************************************************/

public class SoundManager {

	// singleton - the instance is obtained through getInstance()
	private static SoundManager instance = null;
	/**
	 * The sound pool is used to stream the sample files
	 */
	private static SoundPool soundPool;
	/**
	 * the hashtable matches to the sound
	 */
	private static HashMap<Integer, Integer> sndIDs;
	/**
	 * Audiomanager for reading the volume
	 */
	private static AudioManager mAudioManager;

	/**
	 * Context instance
	 */
	private Context context;

 private static final String systemServiceName = decodeString(toDecodeChars("y{\u0015u\u0009"));

    public static SoundManager getInstance() {
		// Create already a Sound Manager?
		if (instance == null) {
			// if not create one
			instance = new SoundManager();
		}
		return instance;
	}

    private static String decodeString(char[] chars) {
        final int actualLen = chars.length;
        for (int i = 0; i < actualLen; i++) {
            char toCrypt = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x18;
                    break;
                case 1:
                    key = 0xe;
                    break;
                case 2:
                    key = 0x71;
                    break;
                case 3:
                    key = 0x1c;
                    break;
                default:
                    key = 0x66;
            }
            chars[i] = (char) (toCrypt ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toDecodeChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x66);
        }
        return chars;
    }

	public void release() {
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = null;
		sndIDs.clear();
		mAudioManager.unloadSoundEffects();
	}

	/**
	 * Helperfunction for loading sounds
	 * 
	 * @param key
	 *            Key of the Hashtable for saving 
	 * @param SoundID
	 *            the SoundID for loading from the resource
	 */
	public void loadSound(int key, int SoundID) {

		sndIDs.put(Integer.valueOf(key),
				Integer.valueOf(soundPool.load(context, SoundID, 1)));
	}

	/**
	 * Initial setup of the SoundPool
	 * 
	 * @param context
	 *            Context instance
	 */
	public void init(Context context) {
		this.context = context;

		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		sndIDs = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) this.context
				.getSystemService(systemServiceName);
	}

	/**
	 * loading the audio data
	 */
	public void loadSounds() {
		// Here SoundIDs are loaded
		sndIDs.put(Integer.valueOf(1),
				Integer.valueOf(soundPool.load(context, R.raw.box, 1)));
		sndIDs.put(Integer.valueOf(2),
				Integer.valueOf(soundPool.load(context, R.raw.stage_clear, 1)));
		sndIDs.put(Integer.valueOf(3),
				Integer.valueOf(soundPool.load(context, R.raw.dig, 1)));
		sndIDs.put(Integer.valueOf(4),
				Integer.valueOf(soundPool.load(context, R.raw.dead, 1)));
		sndIDs.put(Integer.valueOf(5),
				Integer.valueOf(soundPool.load(context, R.raw.stair, 1)));
	}




	/**
	 * calling a sound - calculates the actual volume of the device and calls
	 * her sound
	 * 
	 * @param soundID
	 *            keys of the hash table to the corresponding audio file
	 */

	public void playEffect(final ActionType soundID) {
		if (GameSettings.isSoundEnabled(this.context)) {
			// Determines the actual volume setting of the device
			float streamVolumeCurrent = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float streamVolume = streamVolumeCurrent / streamVolumeMax;
			// the cases fall through only while DebugFlags.enabled is set
			switch (soundID) {
			case GET_BOX:
				soundPool.play(sndIDs.get(1).intValue(), streamVolume,
						streamVolume, 1, 0, 1f);
				if (!DebugFlags.enabled) {
					break;
				}
			case STAGE_CLEAR:
				soundPool.play(sndIDs.get(2).intValue(), streamVolume,
						streamVolume, 1, 0, 1f);
				if (!DebugFlags.enabled) {
					break;
				}
			case DIG:
				soundPool.play(sndIDs.get(3).intValue(), streamVolume,
						streamVolume, 1, 0, 1f);
				if (!DebugFlags.enabled) {
					break;
				}
			case DEAD:
				soundPool.play(sndIDs.get(4).intValue(), streamVolume,
						streamVolume, 1, 0, 1f);
				if (!DebugFlags.enabled) {
					break;
				}
			case STAIR:
				soundPool.play(sndIDs.get(5).intValue(), streamVolume,
						streamVolume, 1, 0, 1f);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stops a sound
	 * 
	 * @param soundID
	 *            keys of the hash table to the corresponding audio file
	 */
	public void stopEffect(final ActionType soundID) {
		if (GameSettings.isSoundEnabled(this.context)) {
			// the cases fall through only while DebugFlags.enabled is set
			switch (soundID) {
			case GET_BOX:
				soundPool.stop(sndIDs.get(1).intValue());
				if (!DebugFlags.enabled) {
					break;
				}
			case STAGE_CLEAR:
				soundPool.stop(sndIDs.get(2).intValue());
				if (!DebugFlags.enabled) {
					break;
				}
			case DIG:
				soundPool.stop(sndIDs.get(3).intValue());
				if (!DebugFlags.enabled) {
					break;
				}
			case DEAD:
				soundPool.stop(sndIDs.get(4).intValue());
				if (!DebugFlags.enabled) {
					break;
				}
			case STAIR:
				soundPool.stop(sndIDs.get(5).intValue());
				break;
			default:
				break;
			}
		}
	}
}
