/*
 * Robolectric tests that build the main activity and call its handlers by kind through
 * RecordingResult. They check handler setup, one-time initialisation when consent is given, how
 * withdrawal fails waiting location requests, and the consent gate on the ad context.
 */
package com.awanmo.anmoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.RecordingResult.call;

import android.Manifest;
import android.content.Intent;

import com.google.mlkit.common.MlKit;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LocationService;
import unnamed.RecordingResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void startsWithAHandlerForEachKind() throws Exception {
        // Handlers 0 to 10 each report their own index as kind.
        for (int kind = 0; kind <= 10; kind++) {
            assertEquals(kind, activity.handlers[kind].kind);
        }
        // An unknown method answers not-implemented; getAppInfo answers a map with the application
        // id.
        assertTrue(call(activity, 2, "noSuchMethod").notImplemented);
        Map<?, ?> appInfo = (Map<?, ?>) call(activity, 2, "getAppInfo").value;
        System.out.println("getAppInfo: " + appInfo);
        assertEquals("com.example.serviceapp", appInfo.get("applicationId"));
    }

    @Test
    public void consentGivenInitialisesOnceAndWithdrawnFailsLocation() throws Exception {
        // Clearing the ready flag and the initialisation record lets the test count initialisation
        // from zero.
        MainActivity.mlKitReady = false;
        MlKit.initialized.clear();
        assertEquals(Boolean.TRUE, call(activity, 10, "setConsent", "agreed", true).value);
        // Agreeing twice still initialises once, as the size of 1 shows.
        call(activity, 10, "setConsent", "agreed", true);
        assertTrue(activity.privacyConsented && activity.locationChannel().privacyAgreed);
        assertEquals(Boolean.TRUE, TencentLocationManager.userAgreePrivacy);
        assertEquals(Boolean.TRUE, TencentMapInitializer.agreePrivacy);
        assertEquals(1, MlKit.initialized.size());

        // With fine location granted, a started order and a current-location request r1 leave that
        // request unanswered, as count 0 shows.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        call(activity, 1, "start", "orderId", 7);
        RecordingResult pending = call(activity, 1, "current", "requestId", "r1");
        assertEquals(0, pending.count);
        // Withdrawing consent fails the waiting request with PRIVACY_CONSENT_REQUIRED, clears both
        // consent flags and stops LocationService.
        call(activity, 10, "setConsent", "agreed", false);
        assertEquals("PRIVACY_CONSENT_REQUIRED", pending.code);
        assertFalse(activity.privacyConsented || activity.locationChannel().privacyAgreed);
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void adContextNeedsConsent() throws Exception {
        // The context call of kind 0 is refused before consent and answered with the package name
        // after it.
        assertEquals("CONSENT_REQUIRED", call(activity, 0, "context").code);
        call(activity, 10, "setConsent", "agreed", true);
        Map<?, ?> context = (Map<?, ?>) call(activity, 0, "context").value;
        assertEquals("com.example.serviceapp", context.get("packageName"));
    }
}
