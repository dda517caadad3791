/*
 * Stand-in for MoPub's initialisation listener (see README).
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
