/*
 * Stand-in for MoPub's logger (see README): only the level the app sets.
 */
package com.mopub.common.logging;

public class MoPubLog {

    public enum LogLevel {
        NONE
    }
}
