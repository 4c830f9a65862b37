/*
 * Maps each recording channel choice to an Android input channel mask; any value but MONO yields
 * stereo.
 */
package com.galnodor.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO, MONO;

    public int getChannel() {
        switch (this) {
            case MONO:
                return AudioFormat.CHANNEL_IN_MONO; // MONO
            default:
                return AudioFormat.CHANNEL_IN_STEREO; // STEREO
        }
    }
}
