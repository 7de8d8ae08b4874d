/*
 * Checks the activity's page jobs: sharing text, opening URLs, app info and the store listing on
 * channel 2, reading the install comment on channel 3, web page sharing on channel 5, fullscreen
 * by owner on channel 6 and web media records on channel 7. Installed apps and their intent
 * filters are faked through the shadow package manager, and started activities are read back from
 * the shadow activity. A non-null PendingRequests.pendingAlipay also makes sharing busy, so reset
 * clears that static field after each test.
 */
package unnamed;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.RecordingResult.call;

import android.content.*;
import android.content.pm.*;
import android.view.View;

import com.awanmo.anmoapp.MainActivity;

import java.io.*;
import java.util.Map;
import java.util.zip.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    /**
     * OWNER is a 32-character owner id that the share job accepts, whereas "ABC" is refused.
     */
    private static final String OWNER = "ab".repeat(16), MM = "com.tencent.mm",
            UI = "com.tencent.mm.ui.tools.ShareImgUI", H = "https://a.example/p", MI = "com.xiaomi.market";
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity a = controller.get();
    private final ShadowPackageManager pm = shadowOf(a.getPackageManager());

    @After
    public void reset() {
        // The field is static, so without this a value would carry into the next test.
        PendingRequests.pendingAlipay = null;
    }

    private void install(String pkg, String activity, boolean exported, IntentFilter f) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        pm.installPackage(p);
        ComponentName c = new ComponentName(pkg, activity);
        // The exported flag decides whether the share job may name this activity directly.
        pm.addActivityIfNotPresent(c).exported = exported;
        // An implicit intent only resolves to activities whose filter carries the default
        // category.
        f.addCategory(CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(c, f);
    }

    private void wechat(String activity, boolean exported) throws Exception {
        // Registers a text/plain send handler in the MM package, which is the target the share job
        // looks for.
        install(MM, activity, exported, new IntentFilter(ACTION_SEND, "text/plain"));
    }

    private RecordingResult share(String owner, String title, String href) throws Exception {
        // The summary " s " shows up trimmed in the sent text.
        return call(a, 5, "shareWebpage", "owner", owner, "title", title, "href", href, "summary", " s ");
    }

    private Object channel() throws Exception {
        // updateChannel is left out of the map when no channel applies.
        return ((Map<?, ?>) call(a, 2, "getAppInfo").value).get("updateChannel");
    }

    @Test
    public void shareTextAndOpenUrl() throws Exception {
        assertEquals("INVALID_SHARE_TEXT", call(a, 2, "shareText", "text", " ").code);
        assertEquals(true, call(a, 2, "shareText", "text", "hi").value);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(ACTION_CHOOSER, chooser.getAction());
        // Sharing text goes through a chooser that wraps the send intent.
        assertEquals("hi", chooser.<Intent>getParcelableExtra(EXTRA_INTENT).getStringExtra(EXTRA_TEXT));
        assertEquals("INVALID_URL", call(a, 2, "openUrl", "url", "").code);
        assertEquals(true, call(a, 2, "openUrl", "url", H).value);
        assertEquals(H, shadowOf(a).getNextStartedActivity().getDataString());
        // With activity checking on, starting an intent that no activity handles fails, and the
        // job reports that as OPEN_URL_FAILED.
        shadowOf(a.getApplication()).checkActivities(true);
        assertEquals("OPEN_URL_FAILED", call(a, 2, "openUrl", "url", "nothing:x").code);
    }

    @Test
    public void appInfoAndXiaomiChannel() throws Exception {
        String app = a.getPackageName();
        // The arguments are the package, the initiating installer and the installing package; here
        // only the installing package is MI.
        pm.setInstallSourceInfo(app, null, MI);
        Map<?, ?> info = (Map<?, ?>) call(a, 2, "getAppInfo").value;
        assertEquals("1.0", info.get("version"));
        assertEquals("1", info.get("buildNumber"));
        // Without consent, the channel is left out.
        assertFalse(info.containsKey("updateChannel"));
        call(a, 10, "setConsent", "agreed", true);
        assertEquals("xiaomi", channel());
        pm.setInstallSourceInfo(app, MI, "other.store");
        // MI as the initiating installer alone also yields the channel.
        assertEquals("xiaomi", channel());
        pm.setInstallSourceInfo(app, "other.store", "other.store");
        // Neither installer field is MI, so there is no channel.
        assertNull(channel());
    }

    @Test
    public void xiaomiStoreListing() throws Exception {
        shadowOf(a.getApplication()).checkActivities(true);
        // Nothing handles market URIs yet, so the launch fails.
        assertEquals("OPEN_XIAOMI_STORE_FAILED", call(a, 2, "openXiaomiStoreListing").code);
        IntentFilter f = new IntentFilter(ACTION_VIEW);
        f.addDataScheme("market");
        install(MI, MI + ".Details", true, f);
        RecordingResult r = call(a, 2, "openXiaomiStoreListing");
        // A count of 1 with no code means a single successful answer.
        assertTrue(r.count == 1 && r.code == null);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The intent is pinned to the store's package and opens the details page for the app's own
        // package.
        assertEquals(MI, i.getPackage());
        assertEquals("market://details?id=com.example.serviceapp", i.getDataString());
    }

    @Test
    public void readsTheZipComment() throws Exception {
        ApplicationInfo app = a.getApplicationInfo();
        File apk = new File(a.getCacheDir(), "a.apk");
        // The null comment checks that the job answers null rather than failing.
        for (String comment : new String[]{"invite-42", null}) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("x"));
                zip.setComment(comment);
            }
            // Points the app's source path at the test zip, which is where the job reads the
            // comment.
            app.sourceDir = apk.getPath();
            RecordingResult r = call(a, 3, "read");
            assertTrue(r.count == 1 && r.code == null);
            assertEquals(comment, r.value);
        }
        // This path has no file behind it.
        app.sourceDir = apk.getPath() + "x";
        assertEquals("INVITATION_UNREADABLE", call(a, 3, "read").code);
    }

    @Test
    public void shareWebpageOnceUntilResumed() throws Exception {
        wechat(UI, true);
        // With an exported UI activity, the share goes straight to that activity, and the text
        // joins the title, the trimmed summary and the href with newlines.
        assertEquals(Map.of("status", "dispatched"), share(OWNER, "T", H).value);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(new ComponentName(MM, UI), i.getComponent());
        assertEquals("T\ns\n" + H, i.getStringExtra(EXTRA_TEXT));
        // A second share is busy until the page resumes.
        assertEquals("SHARE_BUSY", share(OWNER, "T", H).code);
        controller.pause().resume();
        PendingRequests.pendingAlipay = "t1";
        assertEquals("SHARE_BUSY", share(OWNER, "T", H).code);
        reset();
        assertNotNull(share(OWNER, "T", H).value);
        // cancel for the owner answers once, with no value and no code.
        RecordingResult cancel = call(a, 5, "cancel", "owner", OWNER);
        assertTrue(cancel.count == 1 && cancel.code == null && cancel.value == null);
    }

    @Test
    public void shareWebpageRefusals() throws Exception {
        // A bad owner, a blank title, a non-HTTP scheme and an HTTPS URL with no host are each
        // refused.
        for (String[] bad : new String[][]{{"ABC", "T", H}, {OWNER, " ", H}, {OWNER, "T", "ftp://x"}, {OWNER, "T", "https://"}})
            assertEquals("INVALID_SHARE", share(bad[0], bad[1], bad[2]).code);
        assertEquals("WECHAT_NOT_INSTALLED", share(OWNER, "T", H).code);
        wechat(UI, false);
        // A send activity that is not exported cannot be targeted.
        assertEquals("WECHAT_SHARE_UNSUPPORTED", share(OWNER, "T", H).code);
        wechat(MM + ".Other", true);
        // Another exported send handler in the package sends the share through a chooser limited
        // to that package.
        assertNotNull(share(OWNER, "T", H).value);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(ACTION_CHOOSER, chooser.getAction());
        assertEquals(MM, chooser.<Intent>getParcelableExtra(EXTRA_INTENT).getPackage());
        // A finishing page answers the share as cancelled.
        a.finish();
        assertEquals("SHARE_CANCELLED", share(OWNER, "T", H).code);
    }

    @Test
    public void fullscreenByOwner() throws Exception {
        View decor = a.getWindow().getDecorView();
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(true, call(a, 6, "enter", "owner", "p1").value);
        // Another owner's exit is answered but leaves fullscreen on.
        assertEquals(1, call(a, 6, "exit", "owner", "p2").count);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        call(a, 6, "exit", "owner", "p1");
        // Only the owner who entered clears the hidden flag.
        assertEquals(0, decor.getSystemUiVisibility() & hidden);
        assertEquals("INVALID_OWNER", call(a, 6, "enter", "owner", " ").code);
        // A blank owner or one of 101 characters is refused.
        assertEquals("INVALID_OWNER", call(a, 6, "enter", "owner", "x".repeat(101)).code);
    }

    @Test
    public void webMediaRecords() throws Exception {
        Map<Long, MediaView> views = a.webMediaState.views;
        assertEquals(true, call(a, 7, "attach", "viewId", 3).value);
        // An int view id is stored under a Long key.
        assertTrue(views.containsKey(3L));
        call(a, 7, "detach", "viewId", 3);
        assertTrue(views.isEmpty());
        // A long id is stored the same way.
        call(a, 7, "attach", "viewId", 4L);
        assertEquals(1, call(a, 7, "invalidate", "viewId", 4).count);
        assertEquals("INVALID_VIEW", call(a, 7, "attach").code);
        assertEquals("INVALID_VIEW", call(a, 7, "attach", "viewId", -1).code);
        // The map is empty again, even though 4 was attached and only invalidated, and the refused
        // attaches added nothing.
        assertTrue(views.isEmpty());
        a.webMediaState = null;
        // With no web media state, calls answer unavailable.
        assertEquals("WEB_MEDIA_UNAVAILABLE", call(a, 7, "attach", "viewId", 5).code);
    }
}
