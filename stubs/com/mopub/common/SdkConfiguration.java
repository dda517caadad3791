/*
 * Stand-in for MoPub's SDK configuration (see README).
 */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

/**
 * The builder ignores the ad unit id and log level, unlike MoPub's.
 */
public class SdkConfiguration {

    public static class Builder {

        public Builder(String adUnitId) {
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
