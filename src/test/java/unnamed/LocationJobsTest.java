/*
 * Exercises the activity's location jobs on channel 1, the permission request job on channel 9 and
 * the location service, stepping Robolectric's shadow location manager and main looper by hand.
 * Consent is set on channel 10, and fine location is granted through the shadow application.
 * Positions are pushed with simulateLocation after the clock is advanced. Permission prompts are
 * answered by replying to the activity started for result. idleLocating is the shared check that
 * every update listener was removed once no request or stream needs updates.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.RecordingResult.call;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.*;
import android.os.SystemClock;

import com.awanmo.anmoapp.MainActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * Each test builds and sets up its own activity, so no state carries over between tests.
     */
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity a = controller.get();
    final Application app = a.getApplication();
    final ShadowLocationManager locations = shadowOf(a.getSystemService(LocationManager.class));
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * ID1 and ID2 are 32-character ids of the form the channel-9 request accepts; EXTRA is the
     * prefix of the platform's permission result extras.
     */
    static final String ID1 = "ab".repeat(16), ID2 = "cd".repeat(16), EXTRA = "android.content.pm.extra.REQUEST_PERMISSIONS_";

    void ready() throws Exception {
        // Consent is checked before permission, so a request needs both to reach the location
        // manager.
        call(a, 10, "setConsent", "agreed", true);
        shadowOf(app).grantPermissions(FINE);
    }

    void fix(double latitude) {
        Location fix = new Location("gps");
        // Advances the clock one second, then stamps the reading with the current elapsed time so
        // that it counts as fresh.
        idle(1000);
        fix.setLatitude(latitude); fix.setLongitude(120); fix.setAccuracy(5); fix.setTime(1000);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(fix);
        // Runs the callbacks that the new reading posted.
        idle(0);
    }

    void answer(int grant) {
        // The prompt is the next activity started for result; replying with RESULT_OK (-1) and one
        // result answers it, where grant 0 means granted and -1 means denied.
        Intent prompt = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(prompt, -1, new Intent().putExtra(EXTRA + "NAMES", new String[]{FINE})
                .putExtra(EXTRA + "RESULTS", new int[]{grant}));
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static Object get(RecordingResult r, String key) {
        return ((Map<?, ?>) r.value).get(key);
    }

    boolean idleLocating() {
        // True when no listener remains on the activity's location manager.
        return locations.getLocationUpdateListeners().isEmpty();
    }

    @Test
    public void startAndStopTheServiceByMode() throws Exception {
        // Order id 0 is refused; order id 7 starts the service with the extra order_id set to 7.
        assertEquals("INVALID_ORDER", call(a, 1, "start", "orderId", 0).code);
        assertEquals(true, call(a, 1, "start", "orderId", 7).value);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(7, intent.getIntExtra("order_id", 0));
        // Starting in coach mode passes coach_mode in a second service start.
        assertEquals(true, call(a, 1, "start", "coachMode", true).value);
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("coach_mode", false));

        // The service is built from the order intent, so it runs in order mode.
        var service = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
        var serviceLocations = shadowOf(service.get().getSystemService(LocationManager.class));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // The running service shows a foreground notification and registers itself for location
        // updates.
        assertTrue(serviceLocations.getLocationUpdateListeners().contains(service.get()));
        call(a, 1, "stop", "mode", "coach");
        // Stopping coach mode while order mode runs stops nothing.
        assertNull(shadowOf(app).getNextStoppedService());
        call(a, 1, "stop", "mode", "order");
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Destroying the service removes its listener and clears runningMode.
        assertTrue(serviceLocations.getLocationUpdateListeners().isEmpty());
        assertNull(LocationService.runningMode);
    }

    @Test
    public void currentAnswersTheNextFix() throws Exception {
        ready();
        var first = call(a, 1, "current", "requestId", "r_1");
        var second = call(a, 1, "current", "requestId", "r-2");
        // An id that is already waiting is refused, and so is an id with a space; underscore and
        // hyphen are accepted.
        assertEquals("INVALID_LOCATION_REQUEST", call(a, 1, "current", "requestId", "r_1").code);
        assertEquals("INVALID_LOCATION_REQUEST", call(a, 1, "current", "requestId", "r 3").code);
        // count stays 0 until an answer arrives.
        assertEquals(0, first.count);
        fix(30);
        // One reading answers both waiting requests with the same map, and updates then stop.
        assertEquals(Map.of("latitude", 30.0, "longitude", 120.0, "accuracy", 5.0, "time", 1000L), first.value);
        assertEquals(first.value, second.value);
        assertTrue(idleLocating());
    }

    @Test
    public void currentTimesOutOrIsCancelled() throws Exception {
        // The checks run in this order: consent, then permission, then whether location is
        // enabled.
        assertEquals("PRIVACY_CONSENT_REQUIRED", call(a, 1, "current", "requestId", "r").code);
        call(a, 10, "setConsent", "agreed", true);
        assertEquals("LOCATION_PERMISSION_DENIED", call(a, 1, "current", "requestId", "r").code);
        shadowOf(app).grantPermissions(FINE);
        locations.setLocationEnabled(false);
        assertEquals("LOCATION_SERVICE_DISABLED", call(a, 1, "current", "requestId", "r").code);
        locations.setLocationEnabled(true);

        var byDefault = call(a, 1, "current", "requestId", "d");
        // The 10 ms timeout is raised: nothing has arrived at 999 ms, and the request times out at
        // 1000 ms.
        var shortest = call(a, 1, "current", "requestId", "s", "timeoutMs", 10);
        var longest = call(a, 1, "current", "requestId", "l", "timeoutMs", 90000);
        var cancelled = call(a, 1, "current", "requestId", "c");
        // cancel answers true and ends the waiting request; a second cancel of the same id finds
        // nothing and answers false.
        assertEquals(true, call(a, 1, "cancel", "requestId", "c").value);
        assertEquals("LOCATION_CANCELLED", cancelled.code);
        assertEquals(false, call(a, 1, "cancel", "requestId", "c").value);
        idle(999);
        assertEquals(0, shortest.count);
        idle(1);
        assertEquals("LOCATION_TIMEOUT", shortest.code);
        // By 12000 ms the default timeout has fired, while the 90000 ms request is still waiting,
        // so updates go on.
        idle(11000);
        assertEquals("LOCATION_TIMEOUT", byDefault.code);
        assertEquals(0, longest.count);
        assertFalse(idleLocating());
        // By 60000 ms the 90000 ms request has timed out, so a requested timeout is cut to at most
        // 60 s; with no request left, updates stop.
        idle(48000);
        assertEquals("LOCATION_TIMEOUT", longest.code);
        assertTrue(idleLocating());
    }

    @Test
    public void streamSendsFixesThatMoved() throws Exception {
        ready();
        // With no subscriber set, the stream refuses to start.
        assertEquals("STREAM_NOT_LISTENING", call(a, 1, "startStream").code);
        // This request gives the activity a last known position at latitude 30, which the stream
        // sends first.
        call(a, 1, "current", "requestId", "k");
        fix(30);
        var subscriber = new RecordingResult();
        a.locationChannel().streamSubscriber = subscriber;
        // Starting sends the last position at once, so count is 1 right after start.
        assertEquals(true, call(a, 1, "startStream", "distanceFilter", 100).value);
        assertEquals(30.0, get(subscriber, "latitude"));
        // 0.0005 degrees of latitude is about 56 m, which is under the 100 m filter, so nothing is
        // sent.
        fix(30.0005);
        assertEquals(1, subscriber.count);
        // 0.002 degrees from the last sent point is about 222 m, so this position is sent.
        fix(30.002);
        assertEquals(2, subscriber.count);
        assertEquals(true, call(a, 1, "stopStream").value);
        assertTrue(idleLocating());
        // After a restart with a negative filter, start sends the last position and the unchanged
        // position is sent again, taking count from 2 to 4.
        call(a, 1, "startStream", "distanceFilter", -5);
        fix(30.002);
        assertEquals(4, subscriber.count);
    }

    @Test
    public void withdrawingConsentStopsUpdates() throws Exception {
        ready();
        var waiting = call(a, 1, "current", "requestId", "r1");
        assertFalse(idleLocating());
        // Withdrawing consent answers the waiting request with an error and removes the listener.
        call(a, 10, "setConsent", "agreed", false);
        assertEquals("PRIVACY_CONSENT_REQUIRED", waiting.code);
        assertTrue(idleLocating());
    }

    @Test
    public void closingThePageCancelsLocation() throws Exception {
        ready();
        var pending = call(a, 1, "current", "requestId", "p");
        var subscriber = new RecordingResult();
        a.locationChannel().streamSubscriber = subscriber;
        call(a, 1, "startStream");
        // Destroying the page cancels waiting requests, sends nothing to the stream and stops
        // updates; any later request is cancelled at once.
        controller.pause().stop().destroy();
        assertEquals("LOCATION_CANCELLED", pending.code);
        assertEquals(0, subscriber.count);
        assertTrue(idleLocating());
        assertEquals("LOCATION_CANCELLED", call(a, 1, "current", "requestId", "q").code);
    }

    @Test
    public void requestPermissionPromptsOnce() throws Exception {
        assertEquals("PRIVACY_CONSENT_REQUIRED", call(a, 1, "requestPermission").code);
        call(a, 10, "setConsent", "agreed", true);
        // Before any prompt, the status reads denied.
        assertEquals("denied", get(call(a, 1, "permissionStatus"), "permission"));
        var first = call(a, 1, "requestPermission");
        var second = call(a, 1, "requestPermission");
        // Both requests wait on the same single prompt.
        assertEquals(0, first.count + second.count);
        answer(-1);
        // A denial with no rationale to show reads as deniedForever, and a later request answers
        // that at once, without prompting again.
        assertEquals(Map.of("permission", "deniedForever", "serviceEnabled", true), first.value);
        assertEquals(first.value, second.value);
        assertEquals("deniedForever", get(call(a, 1, "requestPermission"), "permission"));
        // Once a rationale would be shown, the same denial reads as denied.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        assertEquals("denied", get(call(a, 1, "status"), "permission"));
        shadowOf(app).grantPermissions(FINE);
        locations.setLocationEnabled(false);
        assertEquals(Map.of("permission", "granted", "serviceEnabled", false), call(a, 1, "status").value);
        controller.pause();
        // A paused page does not prompt and answers cancelled.
        assertEquals("LOCATION_CANCELLED", call(a, 1, "requestPermission").code);
        assertEquals(true, call(a, 1, "openLocationSettings").value);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(true, call(a, 1, "openAppSettings").value);
        // App settings open on the package URI of com.example.serviceapp.
        assertEquals("package:com.example.serviceapp", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void permissionRequestChecksInOrder() throws Exception {
        // A 3-character id is refused, while the 32-character ids are accepted.
        assertEquals("INVALID_REQUEST", call(a, 9, "request", "id", "abc").code);
        var cancelled = call(a, 9, "request", "id", ID1);
        locations.setLocationEnabled(false);
        // A second id while another is waiting answers busy, which is checked before the disabled
        // service.
        assertEquals("busy", call(a, 9, "request", "id", ID2).value);
        call(a, 9, "cancel", "id", ID1);
        assertEquals("cancelled", cancelled.value);
        // Answering the prompt that is still open after the cancel does not answer ID1 a second
        // time.
        answer(0);
        assertEquals(1, cancelled.count);
        shadowOf(app).grantPermissions(FINE);
        // With permission granted but location off, the answer is serviceDisabled; with location
        // on, the answer is granted without a prompt.
        assertEquals("serviceDisabled", call(a, 9, "request", "id", ID2).value);
        locations.setLocationEnabled(true);
        assertEquals("granted", call(a, 9, "request", "id", ID2).value);
        shadowOf(app).denyPermissions(FINE);
        // Once the permission is denied, the request prompts again; answer 0 gives granted and -1
        // gives denied.
        var granted = call(a, 9, "request", "id", ID2);
        answer(0);
        assertEquals("granted", granted.value);
        var denied = call(a, 9, "request", "id", ID2);
        answer(-1);
        assertEquals("denied", denied.value);
        var interrupted = call(a, 9, "request", "id", ID2);
        // A result for request code 9081 with empty arrays ends the waiting request as cancelled.
        a.onRequestPermissionsResult(9081, new String[0], new int[0]);
        assertEquals("cancelled", interrupted.value);
        var closed = call(a, 9, "request", "id", ID1);
        controller.pause().stop().destroy();
        // After destroy, a new request is cancelled at once, and a late grant for the request made
        // before destroy leaves that request cancelled.
        assertEquals("cancelled", call(a, 9, "request", "id", ID2).value);
        a.onRequestPermissionsResult(9081, new String[]{FINE}, new int[]{0});
        assertEquals("cancelled", closed.value);
    }
}
