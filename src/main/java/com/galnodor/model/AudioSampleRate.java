/*
 * Lists the recording sample rates; the only choice is 44100 Hz.
 */
package com.galnodor.model;

/**
 * 录音采样率(随Intent传给录音界面)
 */
public enum AudioSampleRate {
    HZ_44100
}
