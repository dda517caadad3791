/*
 * Stand-in for MoPub's ad error codes (see README). The stand-in never reports an error.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
