package com.teldarex.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a file so that its loudest level can be read.
 */
public class MyMediaRecorder {

    public File myRecAudioFile;
    public boolean isRecording = false;
    private MediaRecorder mMediaRecorder;

    public void setMyRecAudioFile(File myRecAudioFile) {
        this.myRecAudioFile = myRecAudioFile;
    }

    /**
     * Starts an AMR recording into myRecAudioFile and returns true once it records; a recorder
     * that can't be prepared or started is released and its exception thrown on.
     */
    public boolean startRecorder() throws IOException {
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            throw e;
        }
        isRecording = true;
        return true;
    }

    /**
     * The highest amplitude since the last call, or 0 when nothing records.
     */
    public int getMaxAmplitude() {
        MediaRecorder recorder = mMediaRecorder;
        if (recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude();
        } catch (IllegalStateException e) {
            // released by delete() on the main thread meanwhile
            return 0;
        }
    }

    /**
     * Stops and releases the recorder and removes its file.
     */
    public void delete() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop throws when nothing was recorded yet
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        isRecording = false;
        if (myRecAudioFile != null) {
            myRecAudioFile.delete();
        }
    }
}
