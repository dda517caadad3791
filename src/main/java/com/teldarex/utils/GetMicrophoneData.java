package com.teldarex.utils;

/**
 * Receives what MicrophoneManager captures.
 */
public interface GetMicrophoneData {

    void inputPCMData();

    /**
     * Called on the capture thread with each block of 16-bit PCM; length is the number of bytes
     * read into buffer_data.
     */
    void inputPCMData(byte[] buffer_data, int length);
}
