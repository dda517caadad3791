/*
 * Builds the string returned for an ad request to a host by passing a fixed sequence of short keys
 * and values: SDK and device details, app bundle, location, time zone, orientation, screen and
 * creative sizes, carrier codes, network type, bidding tokens, consent state, request backoff and
 * viewability. Device facts come from the ClientMetadata singleton, and bidding tokens from each
 * AdapterConfiguration held by the adapter configuration manager. Location and the user data query
 * are passed only while MoPub allows collecting personal information. The result is whatever the
 * final f() call returns, and a UI-thread precondition check runs before it, so callers should be
 * on the UI thread.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import b.p.b.a.r0.d_2;

import c.a.a.a.a_2;

import com.mopub.common.AdUrlGenerator;
import com.mopub.common.AdapterConfiguration;
import com.mopub.common.AdapterConfigurationManager;
import com.mopub.common.ClientMetadata;
import com.mopub.common.LocationService;
import com.mopub.common.MoPub;
import com.mopub.common.Preconditions;
import com.mopub.common.ViewabilityManager;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentData;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.common.util.DateAndTime;
import com.mopub.network.RequestRateTracker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewAdUrlGenerator extends AdUrlGenerator {
    public WebViewAdUrlGenerator(Context context) {
        super(context);
    }

    @Override
    public String generateUrlString(String hostname) {
        JSONObject tokens;
        // The hostname and the "/m/ad" path are handed over first; every key below follows in the
        // order written.
        g(hostname, "/m/ad");
        b("v", "6");
        ClientMetadata instance = ClientMetadata.getInstance(this.e);
        b("id", this.f);
        b("nv", instance.getSdkVersion());
        d();
        e();
        h(new String[]{instance.getDeviceManufacturer(), instance.getDeviceModel(), instance.getDeviceProduct()});
        String appPackageName = instance.getAppPackageName();
        if (!TextUtils.isEmpty(appPackageName)) {
            b("bundle", appPackageName);
        }
        b("q", this.g);
        // When personal information may not be collected, "user_data_q", "ll", "lla", "llf" and
        // "llsdk" are all left out.
        if (MoPub.canCollectPersonalInformation()) {
            String userDataQuery = this.h;
            if (MoPub.canCollectPersonalInformation()) {
                b("user_data_q", userDataQuery);
            }
            if (MoPub.canCollectPersonalInformation()) {
                Location lastKnownLocation = LocationService.getLastKnownLocation(this.e);
                // No last known location means none of the four location keys is passed.
                if (lastKnownLocation != null) {
                    // Example: latitude 40.5 and longitude -73.25 give "40.5,-73.25"; an accuracy
                    // of 12.7 metres is truncated to "12".
                    b("ll", lastKnownLocation.getLatitude() + "," + lastKnownLocation.getLongitude());
                    b("lla", String.valueOf((int) lastKnownLocation.getAccuracy()));
                    Preconditions.checkNotNull(lastKnownLocation);
                    long timeInMillis = lastKnownLocation.getTime();
                    // Age of the fix in milliseconds: a fix taken 5000 ms before now gives "5000".
                    b("llf", String.valueOf((int) (System.currentTimeMillis() - timeInMillis)));
                    b("llsdk", "1");
                }
            }
        }
        b("z", DateAndTime.getTimeZoneOffsetString());
        b("o", instance.getOrientationString());
        Point deviceDimensions = instance.getDeviceDimensions();
        Point point = this.i;
        WindowInsets windowInsets = this.j;
        // With no creative size set, both width and height fall back to 0.
        int creativeWidth = point != null ? point.x : 0;
        int creativeHeight = point != null ? point.y : 0;
        // Display cutouts exist only from API 28, so older devices and screens without a cutout
        // pass the creative size unchanged.
        if (Build.VERSION.SDK_INT >= 28 && windowInsets != null && windowInsets.getDisplayCutout() != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            // The creative size is clipped to the area left after the cutout's safe insets.
            // Example: a 1080x2340 display with a top inset of 80 and a 1080x2400 creative gives
            // cw 1080 and ch min(2260, 2400) = 2260.
            int safeWidth = Math.min((deviceDimensions.x - displayCutout.getSafeInsetLeft()) - displayCutout.getSafeInsetRight(), creativeWidth);
            int safeHeight = Math.min((deviceDimensions.y - displayCutout.getSafeInsetTop()) - displayCutout.getSafeInsetBottom(), creativeHeight);
            b("cw", a_2.c("").append(safeWidth).toString());
            b("ch", "" + safeHeight);
        } else {
            b("cw", "" + creativeWidth);
            b("ch", "" + creativeHeight);
        }
        b("w", "" + deviceDimensions.x);
        b("h", "" + deviceDimensions.y);
        b("sc", "" + instance.getDensity());
        String networkOperatorForUrl = instance.getNetworkOperatorForUrl();
        // The operator string is split after its third character: "310260" gives mcc "310" and mnc
        // "260", "31" gives mcc "31" and mnc "", and null gives "" for both.
        b("mcc", networkOperatorForUrl == null ? "" : networkOperatorForUrl.substring(0, Math.min(3, networkOperatorForUrl.length())));
        b("mnc", networkOperatorForUrl == null ? "" : networkOperatorForUrl.substring(Math.min(3, networkOperatorForUrl.length())));
        b("iso", instance.getIsoCountryCode());
        b("cn", instance.getNetworkOperatorName());
        b("ct", instance.getActiveNetworkType().toString());
        b("av", instance.getAppVersion());
        Context context = this.e;
        String sdkVersion = MoPub.SDK_VERSION;
        Preconditions.checkNotNull(context);
        AdapterConfigurationManager adapterConfigurationManager = MoPub.g;
        // Stays null unless an adapter configuration manager exists and at least one adapter
        // returns a non-empty bidding token.
        JSONObject biddingTokens = null;
        if (adapterConfigurationManager != null) {
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(context);
            Map<String, AdapterConfiguration> map = adapterConfigurationManager.a;
            if (map == null || map.isEmpty()) {
                tokens = null;
            } else {
                tokens = null;
                // Each adapter with a token adds an entry shaped {"<network name>": {"token":
                // "<token>"}}; the outer object is created only at the first token, so it stays
                // null when none is found.
                for (AdapterConfiguration adapterConfiguration : map.values()) {
                    try {
                        String biddingToken = adapterConfiguration.getBiddingToken(context);
                        if (!TextUtils.isEmpty(biddingToken)) {
                            JSONObject tokenObject = new JSONObject();
                            tokenObject.put("token", biddingToken);
                            if (tokens == null) {
                                tokens = new JSONObject();
                            }
                            tokens.put(adapterConfiguration.getMoPubNetworkName(), tokenObject);
                        }
                    } catch (JSONException ex) {
                        StringBuilder message = a_2.c("JSON parsing failed for MoPub network name: ");
                        message.append(adapterConfiguration.getMoPubNetworkName());
                        MoPubLog.log(MoPubLog.SdkLogEvent.ERROR, message.toString());
                    }
                }
            }
            if (tokens != null) {
                biddingTokens = tokens;
            }
        }
        // "abt" receives the token object as JSON text, or null when no token was collected.
        b("abt", biddingTokens == null ? null : biddingTokens.toString());
        c();
        PersonalInfoManager personalInfoManager = this.k;
        // Each consent value is passed only when its PersonalInfoManager or ConsentData field is
        // non-null.
        if (personalInfoManager != null) {
            a("gdpr_applies", personalInfoManager.gdprApplies());
        }
        ConsentData consentData = this.l;
        if (consentData != null) {
            a("force_gdpr_applies", consentData.isForceGdprApplies());
        }
        PersonalInfoManager personalInfoManager2 = this.k;
        if (personalInfoManager2 != null) {
            b("current_consent_status", personalInfoManager2.getPersonalInfoConsentStatus().getValue());
        }
        ConsentData consentData2 = this.l;
        if (consentData2 != null) {
            b("consented_privacy_policy_version", consentData2.getConsentedPrivacyPolicyVersion());
        }
        ConsentData consentData3 = this.l;
        if (consentData3 != null) {
            b("consented_vendor_list_version", consentData3.getConsentedVendorListVersion());
        }
        RequestRateTracker.TimeRecord timeRecord = RequestRateTracker.getInstance().getRecordForAdUnit(this.f);
        if (timeRecord != null) {
            int blockIntervalMs = timeRecord.mBlockIntervalMs;
            // Backoff is reported only for an ad unit with a recorded block interval of at least 1
            // ms, together with its reason.
            if (blockIntervalMs >= 1) {
                b("backoff_ms", String.valueOf(blockIntervalMs));
                b("backoff_reason", timeRecord.mReason);
            }
        }
        // Viewability is sent as "4" when enabled and "0" otherwise.
        b("vv", String.valueOf(ViewabilityManager.isViewabilityEnabled() ? 4 : 0));
        Preconditions.checkUiThread("getOmidVersion() must be called on the UI thread.");
        d_2 omidInstance = c.c.a.a.a.a_2.a;
        b("vver", "1.3.4-Mopub");
        b("mr", "1");
        return f();
    }
}
