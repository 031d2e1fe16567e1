/*
 * Reports whether the music audio stream is silent, by asking the system audio service for that
 * stream's current volume and comparing it with zero.
 */
package com.quasadex.bookshelf.playback;

import android.content.Context;
import android.media.AudioManager;

public abstract class AudioVolumeUtils {
    public static boolean isMuted(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }
}
