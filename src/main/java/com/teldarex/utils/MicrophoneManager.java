/*
 * Runs one AudioRecord session. createMicrophone opens it with the minimum buffer size and any
 * requested effects, start spins a thread that reads into one buffer and hands each block to the
 * listener, and stop ends that thread before releasing the recorder and effects. createMicrophone
 * must come before start, and it calls stop first, so only one recorder exists at a time. The
 * running flag is the only state the capture thread shares.
 */
package com.teldarex.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

/**
 * Captures the microphone as 16-bit PCM with AudioRecord and hands each block read, on its own
 * thread, to GetMicrophoneData.inputPCMData(buffer, length).
 */
public class MicrophoneManager {

    private static final int DEFAULT_SAMPLE_RATE = 44100;

    private final GetMicrophoneData getMicrophoneData;
    private AudioRecord audioRecord;
    private AcousticEchoCanceler acousticEchoCanceler;
    private NoiseSuppressor noiseSuppressor;
    private byte[] pcmBuffer;
    private Thread thread;
    /**
     * Volatile so that the capture loop sees the false written by stop and leaves.
     */
    private volatile boolean running = false;

    public MicrophoneManager(GetMicrophoneData getMicrophoneData) {
        this.getMicrophoneData = getMicrophoneData;
    }

    /**
     * Mono at 44100 Hz, no audio effects.
     */
    public void createMicrophone() {
        createMicrophone(DEFAULT_SAMPLE_RATE, false, false, false);
    }

    /**
     * Opens the microphone (closing one opened before) and switches on the effects asked for
     * where the device has them.
     */
    public void createMicrophone(int sampleRate, boolean stereo, boolean echoCanceler, boolean noiseSuppressor) {
        // Joins any earlier thread and releases the old recorder and effects before these fields
        // are overwritten.
        stop();
        int channel = stereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Every read reuses this one buffer and passes it to the listener, so a listener that
        // keeps a block needs its own copy before the next read.
        pcmBuffer = new byte[bufferSize];
        if (echoCanceler) {
            // create returns null on devices without the effect, and the check below skips that
            // case.
            acousticEchoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
            if (acousticEchoCanceler != null) {
                acousticEchoCanceler.setEnabled(true);
            }
        }
        if (noiseSuppressor) {
            this.noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
            if (this.noiseSuppressor != null) {
                this.noiseSuppressor.setEnabled(true);
            }
        }
    }

    /**
     * Starts capturing; nothing happens when the microphone could not be opened or already runs.
     */
    public void start() {
        // A recorder whose constructor failed, for example at an unsupported rate, stays
        // uninitialized, and startRecording would throw on it.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED || running) {
            return;
        }
        // The thread reads through these locals because stop later sets the fields to null.
        final AudioRecord record = audioRecord;
        final byte[] buffer = pcmBuffer;
        record.startRecording();
        // Set before the thread starts so that its first loop check sees true.
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    // A negative return is an error code, so only positive lengths reach the
                    // listener.
                    int length = record.read(buffer, 0, buffer.length);
                    if (length > 0) {
                        getMicrophoneData.inputPCMData(buffer, length);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Ends the capture thread and releases the microphone and its effects.
     */
    public void stop() {
        // Clearing the flag first lets the loop end after its current read, and join waits for
        // that so the recorder is never released under a read in progress.
        running = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Keeps the interrupt status, and the releases below still run.
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (audioRecord != null) {
            // A recorder that was created but never started is only released, because stop applies
            // only while it records.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (acousticEchoCanceler != null) {
            acousticEchoCanceler.release();
            acousticEchoCanceler = null;
        }
        if (noiseSuppressor != null) {
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
    }
}
