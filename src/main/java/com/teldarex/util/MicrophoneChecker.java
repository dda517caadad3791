package com.teldarex.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Tells whether the microphone can be opened and record now, which it can't while another app
 * holds it.
 */
public class MicrophoneChecker {
    public AudioRecord audioRecord;

    public boolean isMicrophoneAvailable(Context context) {
        release();
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            this.audioRecord.startRecording();
            boolean recording = this.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            this.audioRecord.stop();
            return recording;
        } catch (RuntimeException e) {
            // Thrown when the record can't be created or started
            return false;
        }
    }

    public void release() {
        if (this.audioRecord != null) {
            this.audioRecord.release();
            this.audioRecord = null;
        }
    }
}
