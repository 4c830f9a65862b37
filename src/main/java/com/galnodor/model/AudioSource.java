/*
 * Maps each recording source choice to a MediaRecorder source constant; any value but CAMCORDER
 * yields MIC.
 */
package com.galnodor.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC, CAMCORDER;

    public int getSource() {
        switch (this) {
            case CAMCORDER:
                return MediaRecorder.AudioSource.CAMCORDER;
            default:
                return MediaRecorder.AudioSource.MIC; // MIC
        }
    }
}
