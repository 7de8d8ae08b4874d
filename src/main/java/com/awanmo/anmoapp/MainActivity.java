/*
 * onCreate builds the handlers and starts two states, and the activity then routes Android
 * callbacks by request code. Activity results go to the file picker or to file selection, and
 * permission results go to location, record permission or the location channel's queue. New
 * intents go to the payment helper, resume and pause toggle the location channel's foreground
 * flag, and destroy flags every state closed. Most states are created on first use through Lazy.
 * The location channel and the payment helper are created by their own accessors.
 */
package com.awanmo.anmoapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.FilePickerState;
import unnamed.FileSelectionState;
import unnamed.FullscreenState;
import unnamed.ImageSaverState;
import unnamed.LocationChannel;
import unnamed.LocationPermissionState;
import unnamed.MethodResult;
import unnamed.PaymentHelper;
import unnamed.PluginMethodHandler;
import unnamed.ServiceCueState;
import unnamed.ShareState;
import unnamed.TaskRunnable;
import unnamed.WebMediaState;

/**
 * The host activity: it makes the method-channel handlers (index = kind; 10 is setConsent), holds
 * the states they share, and routes activity and permission results and its lifecycle to them.
 */
public class MainActivity extends Activity {
    public static final Object INIT_LOCK = new Object();
    public static volatile boolean mlKitReady;

    /**
     * Every slot is null until onCreate fills it, so nothing may read a handler before then.
     */
    public final PluginMethodHandler[] handlers = new PluginMethodHandler[11];
    /**
     * Each state is built with this activity on its first getValue; kotlin's lazy is synchronized
     * by default, so concurrent first reads still yield one instance.
     */
    public final Lazy<FilePickerState> filePicker = LazyKt.lazy(() -> new FilePickerState(this));
    public final Lazy<ShareState> shareState = LazyKt.lazy(() -> new ShareState(this));
    public final Lazy<FullscreenState> fullscreenState = LazyKt.lazy(() -> new FullscreenState(this));
    public final Lazy<FileSelectionState> fileSelectionState = LazyKt.lazy(() -> new FileSelectionState(this));
    public final Lazy<LocationPermissionState> locationPermissionState = LazyKt.lazy(() -> new LocationPermissionState(this));
    public final Lazy<ServiceCueState> serviceCueState = LazyKt.lazy(() -> new ServiceCueState(this));
    public final Lazy<ImageSaverState> imageSaverState = LazyKt.lazy(() -> new ImageSaverState(this));
    public final int notificationRequestCode = 9202;
    /**
     * Created in onCreate and null before it.
     */
    public WebMediaState webMediaState;
    public volatile boolean privacyConsented;
    /**
     * Built on the first call to locationChannel() and reused for the activity's lifetime; payment
     * follows the same pattern.
     */
    private LocationChannel locationChannel;
    private PaymentHelper payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every kind from 0 to 10 gets its own handler bound to this activity before any state is
        // touched.
        for (int kind = 0; kind < handlers.length; kind++) {
            handlers[kind] = new PluginMethodHandler(this, kind);
        }
        webMediaState = new WebMediaState();
        // Reading these two values creates their states at startup and marks the share state
        // attached and the service cue enabled.
        shareState.getValue().attached = true;
        serviceCueState.getValue().enabled = true;
    }

    public LocationChannel locationChannel() {
        if (locationChannel == null) {
            locationChannel = new LocationChannel(this);
        }
        return locationChannel;
    }

    public PaymentHelper payment() {
        if (payment == null) {
            payment = new PaymentHelper(this);
        }
        return payment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9472 results belong to the file picker, which answers only a call that is waiting.
        if (requestCode == 9472) {
            FilePickerState picker = filePicker.getValue();
            MethodResult pending = picker.pendingResult;
            // With no waiting call there is nothing to answer, so the result is dropped.
            if (pending == null) {
                return;
            }
            // A cancelled pick or one with no URI answers the waiting call with null and clears
            // it, so a later pick can wait again.
            if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                picker.pendingResult = null;
                pending.success(null);
                return;
            }
            // The chosen document is handled on the picker's single-thread executor, off the UI
            // thread; pendingResult is left set here and passed to the task with the picker.
            picker.executor.execute(new TaskRunnable(data.getData(), picker, pending, 19));
        } else if (requestCode == 9080) {
            // 9080 is the request code FileSelectionState.startCamera uses, and deliver answers
            // that state's own session.
            fileSelectionState.getValue().deliver(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 9081 answers location permission, and 9085 is the record permission that may start the
        // camera.
        if (requestCode == 9081) {
            locationPermissionState.getValue().onResult(grantResults);
        } else if (requestCode == 9085) {
            fileSelectionState.getValue().onRecordPermissionResult(grantResults);
        } else if (requestCode == 9201) {
            // 9201 answers every call queued on the channel for location permission with the
            // channel's current status.
            LocationChannel channel = locationChannel();
            // The queue is copied and cleared first, so an answer that asks again starts a new prompt.
            List<MethodResult> waiting = new ArrayList<>(channel.permissionRequests);
            channel.permissionRequests.clear();
            for (MethodResult result : waiting) {
                result.success(channel.status());
            }
        }
    }

    /** WeChat's answer, through the wxapi entries that lead here; the payment helper matches it to its order. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // payment() creates the helper if none exists yet, so an answer arriving before any
        // payment call still has a handler.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(intent, payment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The channel counts as foreground only between onResume and onPause.
        locationChannel().foreground = true;
        // Back from WeChat: the dispatched share no longer blocks a new one.
        shareState.getValue().dispatched = false;
    }

    @Override
    protected void onPause() {
        locationChannel().foreground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each state is flagged closed or cancelled, so work that checks its flag drops its answer
        // (for example, FileTask reads FileSelectionState.closed); getValue may create a state
        // here just to flag it.
        filePicker.getValue().closed = true;
        shareState.getValue().finished = true;
        imageSaverState.getValue().cancelled = true;
        locationPermissionState.getValue().cancelled = true;
        fileSelectionState.getValue().closed = true;
        LocationChannel channel = locationChannel();
        // pageClosed is set first, then waiting calls fail with LOCATION_CANCELLED, pending ones
        // are cleared, the stream ends with no error, and stopIfIdle runs last.
        channel.pageClosed = true;
        channel.failRequests("LOCATION_CANCELLED", "定位页面已关闭，请重试");
        channel.clearPending();
        channel.endStream(null, null);
        channel.stopIfIdle();
        // The cue player is reset and fullscreen is left before super.onDestroy.
        serviceCueState.getValue().reset();
        fullscreenState.getValue().exit();
        super.onDestroy();
    }
}
