/*
 * Routes platform method calls to the feature named by the fixed kind number, covering privacy
 * consent, ad identifiers, location, sharing, payment, files, media, fullscreen and app info. Each
 * call ends in exactly one of success, error or notImplemented on its MethodResult. Calls that
 * open a system screen, ask for a permission or start background work keep the MethodResult in a
 * state object on MainActivity and return without replying, so the reply comes later from that
 * state. Most state objects come from MainActivity through getValue(), and several flows allow one
 * pending request at a time and answer BUSY-style errors until it clears.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.awanmo.anmoapp.MainActivity;
import com.google.mlkit.common.MlKit;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

/**
 * One instance serves one feature group for its whole life, because kind is final and onMethodCall
 * switches on it for every call.
 */
public final class PluginMethodHandler implements MethodHandler {
    /**
     * Values 0 to 9 each select a feature group in onMethodCall. Any other value falls to the
     * default branch, which handles only setConsent.
     */
    public final int kind;
    /**
     * Host activity that supplies the context, permissions, package name and every per-feature
     * state holder read below.
     */
    public final MainActivity activity;

    public PluginMethodHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Handles two methods. "release" deletes a tracked temporary file, and "pick" opens a document
     * picker limited to zip files. A successful pick replies later through the stored
     * pendingResult, not in this method.
     */
    private final void handleFilePicker(MethodInvocation call, MethodResult result) {
        FilePickerState filePickerState = this.activity.filePicker.getValue();
        String method = call.method;
        // The path argument is used directly as the key into the tracked-file map. An unknown or
        // missing path removes nothing and deletes nothing, and the call still succeeds.
        if (method.equals("release")) {
            LinkedHashMap<String, File> files = filePickerState.files;
            Object argument = call.argument("path");
            File file = files.remove(argument);
            if (file != null) {
                file.delete();
            }
            result.success(null);
            return;
        }
        if (method.equals("pick")) {
            // Only one pick can wait at a time. A stored pendingResult, or a picker marked closed,
            // makes a new pick answer BUSY instead of launching a second picker.
            if (filePickerState.pendingResult == null && !filePickerState.closed) {
                // The result is stored before the picker launches so the later activity result has
                // a caller to answer. On a normal launch this method returns without replying.
                filePickerState.pendingResult = result;
                try {
                    Activity activity = filePickerState.activity;
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    // The single setType filter combined with the MIME_TYPES extra lets the picker
                    // offer documents typed as either of the two zip MIME types.
                    intent.setType("application/zip");
                    intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/zip", "application/x-zip-compressed"});
                    // Request code 9472 is how the activity result is routed back to this picker.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivityForResult(intent, 9472);
                    return;
                } catch (Exception e) {
                    // Clearing pendingResult when the launch throws keeps later picks from being
                    // refused as BUSY by a request that never started.
                    filePickerState.pendingResult = null;
                    result.error("PICK_FAILED", "无法打开文件选择器", null);
                    return;
                }
            }
            result.error("BUSY", "文件选择尚未结束", null);
            return;
        }
        result.notImplemented();
    }

    /**
     * Validates the owner token, then answers "cancel" with plain success or launches a text SEND
     * intent restricted to the WeChat package for "shareWebpage". Any other method name is
     * notImplemented.
     */
    private final void handleShareWebpage(MethodInvocation call, MethodResult result) {
        ShareState shareState = this.activity.shareState.getValue();
        Activity activity = shareState.activity;
        String method = call.method;
        String owner = (String) call.argument("owner");
        if (owner == null) {
            owner = "";
        }
        // The owner must be exactly 32 lowercase hex characters. A missing owner becomes "" and
        // fails the check, and so does 31 characters or any uppercase letter. The check runs
        // before the method name is read, so "cancel" with a bad owner also gets INVALID_SHARE.
        Pattern ownerPattern = Pattern.compile("[a-f0-9]{32}");
        if (!ownerPattern.matcher(owner).matches()) {
            result.error("INVALID_SHARE", "分享会话无效", null);
        } else if (method.equals("cancel")) {
            result.success(null);
        } else if (!method.equals("shareWebpage")) {
            result.notImplemented();
        } else if (!shareState.finished && shareState.attached && !activity.isFinishing()) {
            // Only one WeChat operation may run at a time. A share already launching, one already
            // dispatched, or a share or payment request held in PendingRequests makes this call
            // answer SHARE_BUSY. This method sets dispatched but never clears it.
            if (shareState.inProgress || shareState.dispatched || PendingRequests.pendingShare != null || PendingRequests.pendingAlipay != null) {
                result.error("SHARE_BUSY", "请先完成当前微信操作", null);
                return;
            }
            // Missing title, href and summary arguments become empty strings before formatting, so
            // the formatter always receives non-null text.
            String title = (String) call.argument("title");
            if (title == null) {
                title = "";
            }
            String shareText;
            try {
                String href = (String) call.argument("href");
                if (href == null) {
                    href = "";
                }
                String summary = (String) call.argument("summary");
                if (summary == null) {
                    summary = "";
                }
                // Any exception thrown while building the share text is reported as INVALID_SHARE,
                // and shareState is left untouched because inProgress has not been set yet.
                shareText = ShareTextFormatter.format(title, href, summary);
            } catch (Exception e) {
                result.error("INVALID_SHARE", "分享标题或链接无效", null);
                return;
            }
            // inProgress stays true during the lookup and launch. The finally block clears it on
            // every exit from the try, including the early returns for the unsupported and
            // not-installed cases.
            shareState.inProgress = true;
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.setPackage("com.tencent.mm");
                intent.putExtra("android.intent.extra.SUBJECT", title);
                intent.putExtra("android.intent.extra.TITLE", title);
                intent.putExtra("android.intent.extra.TEXT", shareText);
                // Only exported activities in the WeChat package are kept, so a target that
                // resolves but cannot be launched is never chosen.
                List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                ArrayList<ActivityInfo> activityInfos = new ArrayList<>(resolveInfos.size());
                for (ResolveInfo resolveInfo : resolveInfos) {
                    activityInfos.add(resolveInfo.activityInfo);
                }
                ArrayList<ActivityInfo> wechatActivities = new ArrayList<>();
                for (ActivityInfo activityInfo : activityInfos) {
                    if (activityInfo.exported && Objects.equals(activityInfo.packageName, "com.tencent.mm")) {
                        wechatActivities.add(activityInfo);
                    }
                }
                // With no usable WeChat activity, getPackageInfo tells the two failures apart. If
                // it succeeds the app is installed but cannot take the share
                // (WECHAT_SHARE_UNSUPPORTED). If it throws NameNotFoundException the app is
                // missing (WECHAT_NOT_INSTALLED).
                if (wechatActivities.isEmpty()) {
                    try {
                        activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                        result.error("WECHAT_SHARE_UNSUPPORTED", "当前微信版本不支持链接分享，请更新微信", null);
                        return;
                    } catch (PackageManager.NameNotFoundException e) {
                        result.error("WECHAT_NOT_INSTALLED", "请先安装微信", null);
                        return;
                    }
                }
                // One activity class is preferred when it is among the exported WeChat targets.
                // The first match by exact class name is used.
                ActivityInfo shareActivity = null;
                for (ActivityInfo activityInfo : wechatActivities) {
                    if (Objects.equals(activityInfo.name, "com.tencent.mm.ui.tools.ShareImgUI")) {
                        shareActivity = activityInfo;
                        break;
                    }
                }
                Intent launchIntent;
                // If the preferred activity was found, a copy of the intent is aimed at it
                // explicitly. Otherwise a chooser is built around the original intent, which
                // setPackage already limits to WeChat.
                if (shareActivity != null) {
                    launchIntent = new Intent(intent);
                    launchIntent.setComponent(new ComponentName(shareActivity.packageName, shareActivity.name));
                } else {
                    launchIntent = Intent.createChooser(intent, "微信分享");
                }
                activity.startActivity(launchIntent);
                // dispatched is set only after startActivity returns without throwing. The caller
                // then receives a map whose single key "status" holds "dispatched".
                shareState.dispatched = true;
                result.success(Collections.singletonMap("status", "dispatched"));
            } catch (ActivityNotFoundException e) {
                result.error("WECHAT_SHARE_FAILED", "无法打开微信分享，请更新微信后重试", null);
            } catch (SecurityException e) {
                result.error("WECHAT_SHARE_FAILED", "微信暂时无法接收分享，请更新微信后重试", null);
            } catch (Exception e) {
                result.error("WECHAT_SHARE_FAILED", "无法打开微信分享，请稍后重试", null);
            } finally {
                shareState.inProgress = false;
            }
        } else {
            result.error("SHARE_CANCELLED", "当前页面不能发起分享", null);
        }
    }

    /**
     * The owner must be non-null, non-blank and at most 100 characters, or the call ends with
     * INVALID_OWNER. "enter" replies with whatever fullscreenState.enter returns for this owner.
     */
    private final void handleFullscreen(MethodInvocation call, MethodResult result) {
        FullscreenState fullscreenState = this.activity.fullscreenState.getValue();
        String owner = (String) call.argument("owner");
        if (owner != null && !StringsKt.isBlank(owner) && owner.length() <= 100) {
            try {
                String method = call.method;
                if (method.equals("enter")) {
                    result.success(fullscreenState.enter(owner));
                    return;
                } else if (method.equals("exit")) {
                    FullscreenSession session = fullscreenState.session;
                    // "exit" leaves fullscreen only when the current session belongs to the
                    // caller. An exit from a different owner, or with no session at all, changes
                    // nothing and still succeeds.
                    if (Objects.equals(session != null ? session.owner : null, owner)) {
                        fullscreenState.exit();
                    }
                    result.success(null);
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
            } catch (Exception e) {
                // When enter or exit throws, fullscreen is ended only if this owner holds the
                // session, so a failed switch does not leave the caller's page stuck in
                // fullscreen. The caller gets FULLSCREEN_UNAVAILABLE.
                FullscreenSession session = fullscreenState.session;
                if (Objects.equals(session != null ? session.owner : null, owner)) {
                    fullscreenState.exit();
                }
                result.error("FULLSCREEN_UNAVAILABLE", "无法切换网页全屏", null);
                return;
            }
        }
        result.error("INVALID_OWNER", "全屏会话无效", null);
    }

    /**
     * Unlike the other holders, webMediaState is read as a plain field that can be null. When it
     * is null every call answers WEB_MEDIA_UNAVAILABLE before any argument is read.
     */
    private final void handleWebMedia(MethodInvocation call, MethodResult result) {
        WebMediaState webMediaState = this.activity.webMediaState;
        if (webMediaState != null) {
            Number number = (Number) call.argument("viewId");
            // The view id is taken through Number.longValue, so an integer or long argument passes
            // unchanged and a fractional number is truncated, for example 3.7 becomes 3.
            Long viewId = number != null ? Long.valueOf(number.longValue()) : null;
            // A missing or negative viewId is rejected before any state changes.
            if (viewId == null || viewId.longValue() < 0) {
                result.error("INVALID_VIEW", "网页标识无效", null);
                return;
            }
            try {
                String method = call.method;
                if (method.equals("detach")) {
                    webMediaState.detach(viewId);
                    result.success(null);
                    return;
                } else if (method.equals("attach")) {
                    webMediaState.attach(viewId);
                    result.success(Boolean.TRUE);
                    return;
                } else if (method.equals("invalidate")) {
                    // "invalidate" releases the media view registered under this id. An id with no
                    // registered view is still answered with success.
                    MediaView mediaView = webMediaState.views.get(viewId);
                    if (mediaView != null) {
                        webMediaState.release(mediaView);
                    }
                    result.success(null);
                    return;
                }
                result.notImplemented();
            } catch (Exception e) {
                // Any exception from detach, attach or release is reported with the same
                // unavailable error used when the state is null.
                result.error("WEB_MEDIA_UNAVAILABLE", "网页媒体权限组件初始化失败", null);
            }
        } else {
            result.error("WEB_MEDIA_UNAVAILABLE", "网页媒体权限组件初始化失败", null);
        }
    }

    /**
     * Handles captured-file staging, system file choosing, face recording and release for one
     * owner token. busyOwners holds owners whose staged file is still being processed, and picker
     * holds the single open chooser session. The declared IOException comes from resolving the
     * cache directory's canonical path.
     */
    private final void handleMediaPicker(MethodInvocation call, MethodResult result) throws IOException {
        FileSelectionState fileSelectionState = this.activity.fileSelectionState.getValue();
        ConcurrentHashMap.KeySetView owners = fileSelectionState.busyOwners;
        Activity activity = fileSelectionState.activity;
        String owner = (String) call.argument("owner");
        String path = "";
        if (owner == null) {
            owner = "";
        }
        // The same 32-lowercase-hex owner rule as sharing applies, and it is checked before any
        // method is dispatched, so even "release" needs a well-formed owner.
        Pattern ownerPattern = Pattern.compile("[a-f0-9]{32}");
        if (!ownerPattern.matcher(owner).matches()) {
            result.error("INVALID_OWNER", "文件选择状态无效", null);
            return;
        }
        String method = call.method;
        // The shared empty list is both the fallback when no types are passed and the reply when
        // choosing is refused because the state is closed or the owner is busy.
        List emptyList = Collections.emptyList();
        switch (method) {
            // stageCapture accepts only a real file inside the app cache with an allowed extension
            // and size, then hands it to a background FileTask that answers the result. A closed
            // state or a busy owner gets a silent success(null) instead of an error.
            case "stageCapture": {
                if (!fileSelectionState.closed && !owners.contains(owner)) {
                    String pathArgument = (String) call.argument("path");
                    if (pathArgument != null) {
                        path = pathArgument;
                    }
                    boolean video = Objects.equals(call.argument("video"), Boolean.TRUE);
                    File file = null;
                    try {
                        // Canonical resolution removes ".." segments and follows links before the
                        // prefix test. A path that cannot be resolved leaves file null and ends in
                        // INVALID_CAPTURE.
                        file = new File(path).getCanonicalFile();
                    } catch (Exception e) {
                        // an unresolvable path is rejected below
                    }
                    // A separator is appended to the cache path so that only entries strictly
                    // inside the cache directory match. A sibling such as "/x/cache2/a.jpg" does
                    // not match a cache at "/x/cache", and neither does the cache directory
                    // itself.
                    String cacheDirPrefix = activity.getCacheDir().getCanonicalPath() + File.separator;
                    // The video flag picks which extension set applies. A video capture must end
                    // in mp4, mov, 3gp or webm, and a photo must end in jpg, jpeg, png, webp or
                    // heic.
                    Set<String> extensions = video ? ArraysKt.toSet(new String[]{"mp4", "mov", "3gp", "webm"})
                            : ArraysKt.toSet(new String[]{"jpg", "jpeg", "png", "webp", "heic"});
                    if (file != null) {
                        String filePath = file.getPath();
                        if (filePath.startsWith(cacheDirPrefix) && file.isFile()) {
                            // The extension is lowercased with Locale.ROOT, so "IMG.JPG" matches
                            // "jpg" regardless of the device language.
                            String extension = FilesKt.getExtension(file).toLowerCase(Locale.ROOT);
                            if (extensions.contains(extension)) {
                                long length = file.length();
                                // The size must be between 1 and 104857600 bytes (100 × 1024 ×
                                // 1024). An empty file fails, and so does a file of 104857601
                                // bytes.
                                if (1L <= length && length < 104857601L) {
                                    // The owner is marked busy before the task is queued, so a
                                    // repeated stageCapture for the same owner gets success(null)
                                    // instead of starting a second task.
                                    fileSelectionState.busyOwners.add(owner);
                                    fileSelectionState.executor.execute(new FileTask(fileSelectionState, owner, file, result, 3));
                                    return;
                                }
                            }
                        }
                    }
                    result.error("INVALID_CAPTURE", "拍摄文件无效或超过100MB，请重新拍摄", null);
                    return;
                }
                result.success(null);
                return;
            }
            case "choose": {
                // Choosing requires an open state and an owner that is not busy. Beyond that, only
                // one picker session may exist across all owners, so a second choose gets
                // PICKER_BUSY.
                if (!fileSelectionState.closed && !owners.contains(owner)) {
                    if (fileSelectionState.picker != null) {
                        result.error("PICKER_BUSY", "请先完成当前文件选择", null);
                        return;
                    }
                    boolean multiple = Objects.equals(call.argument("multiple"), Boolean.TRUE);
                    boolean audio = Objects.equals(call.argument("audio"), Boolean.TRUE);
                    List types = (List) call.argument("types");
                    Iterable requestedTypes = types != null ? types : emptyList;
                    ArrayList<String> validTypes = new ArrayList<>();
                    for (Object type : requestedTypes) {
                        String mimeType = (String) type;
                        if (!Objects.equals(mimeType, "*/*")) {
                            Pattern mimePattern = Pattern.compile("[a-z0-9!#$&^_.+-]+/(?:[a-z0-9!#$&^_.+-]+|\\*)");
                            if (!mimePattern.matcher(mimeType).matches()) {
                                continue;
                            }
                        }
                        validTypes.add(mimeType);
                    }
                    List<String> limitedTypes = CollectionsKt.take(CollectionsKt.toSet(validTypes), 32);
                    List<String> mimeTypes = limitedTypes.isEmpty() ? Collections.singletonList("*/*") : limitedTypes;
                    Intent intent;
                    // Audio uses the sound-recording action instead of the document picker, so the
                    // type list and the multiple flag do not apply, and the session is created
                    // with multiple false.
                    if (audio) {
                        intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
                    } else {
                        intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType(mimeTypes.size() == 1 ? mimeTypes.get(0) : "*/*");
                        if (mimeTypes.size() > 1) {
                            intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes.toArray(new String[0]));
                        }
                        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", multiple);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // The session is stored before launching so the activity result can find its
                    // owner and result. It is cleared if launching throws, so later choose calls
                    // are not refused as PICKER_BUSY.
                    fileSelectionState.picker = new PickerSession(owner, multiple && !audio, result);
                    try {
                        activity.startActivityForResult(intent, 9080);
                        return;
                    } catch (Exception e) {
                        fileSelectionState.picker = null;
                        result.error("PICKER_UNAVAILABLE", audio ? "未找到可用录音应用，请选择已有音频文件" : "无法打开系统文件选择器", null);
                        return;
                    }
                }
                result.success(emptyList);
                return;
            }
            // recordFace holds a picker session while it either prompts for permissions or opens
            // the camera directly. The loop checks the first two entries of RECORD_PERMISSIONS,
            // and the first one not granted triggers a prompt for the whole array.
            case "recordFace": {
                String[] permissions = FileSelectionState.RECORD_PERMISSIONS;
                if (!fileSelectionState.closed && !owners.contains(owner)) {
                    if (fileSelectionState.picker != null) {
                        result.error("PICKER_BUSY", "请先完成当前文件选择", null);
                        return;
                    }
                    fileSelectionState.picker = new PickerSession(owner, false, result);
                    try {
                        for (int i = 0; i < 2; i++) {
                            if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                PickerSession pickerSession = fileSelectionState.picker;
                                if (pickerSession != null) {
                                    // Marking the session as having requested permission records
                                    // that the session is now waiting on the permission answer
                                    // rather than on the camera.
                                    pickerSession.permission.requested = true;
                                }
                                activity.requestPermissions(permissions, 9085);
                                return;
                            }
                        }
                        fileSelectionState.startCamera();
                        return;
                    } catch (Exception e) {
                        // If the permission check, prompt or camera start throws, the session is
                        // dropped so the next recordFace or choose call is not blocked.
                        fileSelectionState.picker = null;
                        result.error("CAMERA_UNAVAILABLE", "无法打开录像，请检查相机权限", null);
                        return;
                    }
                }
                result.success(emptyList);
                return;
            }
            case "release": {
                // release needs no closed or busy check. After the owner format test it always
                // calls release for that owner and succeeds.
                fileSelectionState.release(owner);
                result.success(null);
                return;
            }
            default:
                break;
        }
        result.notImplemented();
    }

    /**
     * A permission request whose id must be 32 lowercase hex characters. "request" answers at once
     * with a status word, or prompts and stores the result for later. "cancel" answers a matching
     * waiting request with "cancelled".
     */
    private final void handleLocationPermission(MethodInvocation call, MethodResult result) {
        LocationPermissionState locationPermissionState = this.activity.locationPermissionState.getValue();
        String requestId = (String) call.argument("id");
        if (requestId == null) {
            requestId = "";
        }
        Pattern requestPattern = Pattern.compile("[a-f0-9]{32}");
        if (!requestPattern.matcher(requestId).matches()) {
            result.error("INVALID_REQUEST", "定位请求无效", null);
            return;
        }
        String method = call.method;
        if (method.equals("request")) {
            // The checks run in a fixed order: cancelled, busy, service disabled, granted, and
            // then the prompt. With location services off, "serviceDisabled" is returned even when
            // permission is already granted.
            if (locationPermissionState.cancelled) {
                result.success("cancelled");
            } else if (locationPermissionState.pending != null) {
                result.success("busy");
            } else if (!locationPermissionState.serviceEnabled()) {
                result.success("serviceDisabled");
            } else if (locationPermissionState.hasPermission()) {
                result.success("granted");
            } else {
                // The pending entry is stored before the prompt so the permission callback can
                // answer it. It is cleared again if requestPermissions throws.
                locationPermissionState.pending = new PendingPermission(result, requestId);
                try {
                    locationPermissionState.activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 9081);
                } catch (Exception e) {
                    locationPermissionState.pending = null;
                    result.error("PERMISSION_FAILED", "无法请求系统定位权限", null);
                }
            }
        } else if (method.equals("cancel")) {
            PendingPermission pendingPermission = locationPermissionState.pending;
            if (pendingPermission != null) {
                // A cancel carrying a different id is ignored, which protects a newer request from
                // a stale cancel.
                if (!pendingPermission.requestId.equals(requestId)) {
                    pendingPermission = null;
                }
                if (pendingPermission != null) {
                    MethodResult pendingResult = pendingPermission.result;
                    if (pendingResult != null) {
                        pendingResult.success("cancelled");
                    }
                    // Nulling the stored result after answering means the pending request cannot
                    // be answered a second time. The pending field itself stays set in this
                    // method.
                    pendingPermission.result = null;
                }
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public final void onMethodCall(MethodInvocation call, MethodResult result) throws PackageManager.NameNotFoundException, IOException {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                // Both ad-context methods exist only in the one package named here. Other builds
                // answer notImplemented, and privacy consent is required before anything is read.
                if (!Objects.equals(mainActivity.getPackageName(), "com.example.serviceapp")) {
                    result.notImplemented();
                    return;
                }
                if (!mainActivity.privacyConsented) {
                    result.error("CONSENT_REQUIRED", "请先阅读并同意隐私说明", null);
                    return;
                }
                try {
                    String method = call.method;
                    if (method.equals("context")) {
                        result.success(AdEnvironment.describe(mainActivity.getApplicationContext()));
                        return;
                    } else if (method.equals("identifiers")) {
                        Object identifiers = AdEnvironment.identifiers(mainActivity.getApplicationContext());
                        // Consent is read again after the identifiers are collected. If the flag
                        // is false by then, the NOT_CONSENTED sentinel is sent instead of the
                        // identifiers.
                        result.success(!mainActivity.privacyConsented ? Sentinels.NOT_CONSENTED : identifiers);
                        return;
                    } else {
                        result.notImplemented();
                        return;
                    }
                } catch (Exception e) {
                    result.error("CONTEXT_UNAVAILABLE", "广告统计环境不可用", null);
                    return;
                }
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                String method = call.method;
                if (method.equals("start")) {
                    // A missing orderId becomes 0. Outside coach mode the id must be above 0,
                    // while coach mode accepts 0, so {coachMode: true} alone is valid.
                    Integer orderIdArgument = (Integer) call.argument("orderId");
                    int orderId;
                    if (orderIdArgument != null) {
                        orderId = orderIdArgument.intValue();
                    } else {
                        orderId = 0;
                    }
                    Boolean coachModeArgument = (Boolean) call.argument("coachMode");
                    boolean coachMode;
                    if (coachModeArgument != null) {
                        coachMode = coachModeArgument.booleanValue();
                    } else {
                        coachMode = false;
                    }
                    if (!coachMode && orderId <= 0) {
                        result.error("INVALID_ORDER", "orderId 必须大于 0", null);
                        return;
                    }
                    try {
                        int sdkInt = Build.VERSION.SDK_INT;
                        // On API 33 and above, the notification permission is requested if it is
                        // missing, but the service starts right away without waiting for the
                        // answer.
                        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                            if (mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                                mainActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, mainActivity.notificationRequestCode);
                            }
                        }
                        Intent intent = new Intent(mainActivity, LocationService.class).putExtra("order_id", orderId)
                                .putExtra("coach_mode", coachMode);
                        // API 26 and above need startForegroundService for a background start.
                        // Older releases use plain startService with the same extras.
                        if (sdkInt >= Build.VERSION_CODES.O) {
                            mainActivity.startForegroundService(intent);
                        } else {
                            mainActivity.startService(intent);
                        }
                        result.success(Boolean.TRUE);
                        return;
                    } catch (Exception e) {
                        result.error("LOCATION_START_FAILED", "无法启动后台定位，请检查定位权限", null);
                        return;
                    }
                } else if (method.equals("stop")) {
                    // stop passes the optional mode argument straight through, so it may be null,
                    // and always answers true.
                    ServiceControl.stop(mainActivity, (String) call.argument("mode"));
                    result.success(Boolean.TRUE);
                    return;
                } else {
                    LocationChannel locationChannel = mainActivity.locationChannel();
                    Handler handler = locationChannel.handler;
                    LinkedHashMap<String, PendingLocation> pendingLocations = locationChannel.pendingLocations;
                    // A closed location page rejects every remaining location method with
                    // LOCATION_CANCELLED, including the read-only ones such as status.
                    if (locationChannel.pageClosed) {
                        result.error("LOCATION_CANCELLED", "定位页面已关闭，请重试", null);
                        return;
                    }
                    switch (method) {
                        case "startStream": {
                            // The distance filter is stored before the subscriber check, so it
                            // changes even when this call then fails with STREAM_NOT_LISTENING.
                            locationChannel.distanceFilter = LocationChannel.toDistanceFilter((Number) call.argument("distanceFilter"));
                            if (locationChannel.streamSubscriber == null) {
                                result.error("STREAM_NOT_LISTENING", "请先订阅定位结果", null);
                                return;
                            }
                            // readinessError returns a code and message pair describing why
                            // locating cannot start, or null when it can. The same pair is sent
                            // back unchanged as the error.
                            Pair<String, String> readinessError = locationChannel.readinessError();
                            if (readinessError == null) {
                                // The streaming flag is set before locating starts and before
                                // flushStream, so both run with the channel already in streaming
                                // mode.
                                locationChannel.streaming = true;
                                locationChannel.startLocating();
                                locationChannel.flushStream();
                                result.success(Boolean.TRUE);
                                return;
                            }
                            result.error(readinessError.getFirst(), readinessError.getSecond(), null);
                            return;
                        }
                        case "cancel": {
                            String requestId = (String) call.argument("requestId");
                            PendingLocation removed;
                            // A cancel without a requestId removes nothing. An existing request
                            // has its timeout removed and its own caller failed with
                            // LOCATION_CANCELLED, while this call answers whether anything was
                            // removed.
                            if (requestId == null) {
                                removed = null;
                            } else {
                                removed = pendingLocations.remove(requestId);
                            }
                            if (removed != null) {
                                handler.removeCallbacks(removed.timeoutTask);
                                removed.result.error("LOCATION_CANCELLED", "定位已取消", null);
                            }
                            // stopIfIdle runs after every cancel, even when nothing matched, so
                            // locating can stop once no request or stream remains.
                            locationChannel.stopIfIdle();
                            result.success(removed != null);
                            return;
                        }
                        case "stopStream":
                            // The stream is ended with a null code and message, which is the
                            // normal stop path here. Privacy withdrawal in setConsent passes a
                            // real error pair to the same method.
                            locationChannel.endStream(null, null);
                            locationChannel.stopIfIdle();
                            result.success(Boolean.TRUE);
                            return;
                        case "status":
                            result.success(locationChannel.status());
                            return;
                        case "openLocationSettings":
                            result.success(locationChannel.openSettings("android.settings.LOCATION_SOURCE_SETTINGS"));
                            return;
                        case "openAppSettings":
                            result.success(locationChannel.openSettings("android.settings.APPLICATION_DETAILS_SETTINGS"));
                            return;
                        case "requestPermission": {
                            ArrayList<MethodResult> permissionRequests = locationChannel.permissionRequests;
                            boolean privacyAgreed = locationChannel.privacyAgreed;
                            // Prompting requires privacy agreement and the app in the foreground.
                            // While a prompt is already out, further callers join the waiting list
                            // and are answered together with it.
                            if (privacyAgreed && locationChannel.foreground) {
                                if (!permissionRequests.isEmpty()) {
                                    permissionRequests.add(result);
                                    return;
                                }
                                // Unless the current status is "denied", no prompt is shown and
                                // the caller receives the full status at once.
                                if (!locationChannel.permissionStatus().equals("denied")) {
                                    result.success(locationChannel.status());
                                    return;
                                }
                                permissionRequests.add(result);
                                if (permissionRequests.size() > 1) {
                                    return;
                                }
                                try {
                                    // The "requested" flag is saved to preferences before the
                                    // system prompt is shown.
                                    locationChannel.preferences.getValue().edit()
                                            .putBoolean("requested", true).apply();
                                    locationChannel.activity.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 9201);
                                    return;
                                } catch (RuntimeException e) {
                                    List<MethodResult> waitingResults = new ArrayList<>(permissionRequests);
                                    permissionRequests.clear();
                                    for (MethodResult waitingResult : waitingResults) {
                                        waitingResult.error("PERMISSION_REQUEST_FAILED", "无法申请位置权限，请在设置中开启", null);
                                    }
                                    return;
                                }
                            }
                            // Missing privacy agreement takes priority. A user who has agreed but
                            // is in the background gets LOCATION_CANCELLED with a request to
                            // return to the app.
                            result.error(!privacyAgreed ? "PRIVACY_CONSENT_REQUIRED" : "LOCATION_CANCELLED",
                                    !privacyAgreed ? "请先同意隐私政策" : "请返回 App 前台后申请位置权限",
                                    null);
                            return;
                        }
                        case "permissionStatus":
                            result.success(locationChannel.status());
                            return;
                        case "current": {
                            Pair<String, String> readinessError = locationChannel.readinessError();
                            if (readinessError == null) {
                                String requestId = (String) call.argument("requestId");
                                if (requestId != null) {
                                    // A one-shot request needs an id of 1 to 100 letters, digits,
                                    // "_" or "-" that is not already pending. A missing, malformed
                                    // or duplicate id gets INVALID_LOCATION_REQUEST.
                                    Pattern requestPattern = Pattern.compile("[A-Za-z0-9_-]{1,100}");
                                    if (requestPattern.matcher(requestId).matches() && !pendingLocations.containsKey(requestId)) {
                                        Number timeoutArgument = (Number) call.argument("timeoutMs");
                                        // The timeout defaults to 12000 ms and is clamped to
                                        // between 1000 and 60000 ms. For example, 500 becomes 1000
                                        // and 90000 becomes 60000.
                                        long timeoutMs = timeoutArgument != null ? timeoutArgument.longValue() : 12000L;
                                        if (timeoutMs < 1000L) {
                                            timeoutMs = 1000L;
                                        }
                                        if (timeoutMs > 60000L) {
                                            timeoutMs = 60000L;
                                        }
                                        // The timeout task is registered with the pending request
                                        // so that cancel can remove it from the handler. The
                                        // caller is answered later, not here.
                                        TimeoutTask timeoutTask = new TimeoutTask(26, locationChannel, requestId);
                                        // elapsedRealtime is a monotonic clock, so the stored
                                        // start time is not affected when the wall clock changes.
                                        pendingLocations.put(requestId, new PendingLocation(result, SystemClock.elapsedRealtime(), timeoutTask));
                                        handler.postDelayed(timeoutTask, timeoutMs);
                                        locationChannel.startLocating();
                                        return;
                                    }
                                }
                                result.error("INVALID_LOCATION_REQUEST", "定位请求标识无效或重复", null);
                                return;
                            }
                            result.error(readinessError.getFirst(), readinessError.getSecond(), null);
                            return;
                        }
                        default:
                            break;
                    }
                    result.notImplemented();
                    return;
                }
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                switch (call.method) {
                    // A blank share text is rejected. A missing title falls back to a fixed
                    // default, and that title is also used for the chooser heading.
                    case "shareText": {
                        String title = (String) call.argument("title");
                        if (title == null) {
                            title = "分享";
                        }
                        String text = (String) call.argument("text");
                        if (text == null) {
                            text = "";
                        }
                        if (StringsKt.isBlank(text)) {
                            result.error("INVALID_SHARE_TEXT", "分享内容为空", null);
                            return;
                        }
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.SUBJECT", title);
                        intent.putExtra("android.intent.extra.TEXT", text);
                        mainActivity.startActivity(Intent.createChooser(intent, title));
                        result.success(Boolean.TRUE);
                        return;
                    }
                    case "openUrl": {
                        String url = (String) call.argument("url");
                        // A blank or missing URL gets INVALID_URL. If no app can open the URL, the
                        // caller receives the exception's own message.
                        if (url != null && !StringsKt.isBlank(url)) {
                            try {
                                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                result.success(Boolean.TRUE);
                                return;
                            } catch (Exception e) {
                                result.error("OPEN_URL_FAILED", e.getMessage(), null);
                                return;
                            }
                        }
                        result.error("INVALID_URL", "链接为空", null);
                        return;
                    }
                    case "playServiceCue": {
                        ServiceCueState serviceCueState = mainActivity.serviceCueState.getValue();
                        String url = (String) call.argument("url");
                        if (url == null) {
                            url = "";
                        }
                        // Any earlier cue is reset first, so a call that is refused or fails still
                        // stops the previous sound.
                        serviceCueState.reset();
                        Uri uri = Uri.parse(url);
                        boolean started;
                        // A cue plays only when the cue state is enabled, the package name ends in
                        // ".technician", and the URL scheme is http or https.
                        if (serviceCueState.enabled && serviceCueState.activity.getPackageName().endsWith(".technician")
                                && Arrays.asList("https", "http").contains(uri.getScheme())) {
                            String host = uri.getHost();
                            if ((host == null || StringsKt.isBlank(host)) || uri.getUserInfo() != null) {
                                started = false;
                            } else {
                                try {
                                    MediaPlayer mediaPlayer = new MediaPlayer();
                                    // The player is stored before it is configured so that reset
                                    // in the catch block can release it if any later step throws.
                                    serviceCueState.player = mediaPlayer;
                                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
                                    mediaPlayer.setOnPreparedListener(new CuePreparedListener(serviceCueState));
                                    mediaPlayer.setOnCompletionListener(new CueCompletionListener(serviceCueState));
                                    mediaPlayer.setOnErrorListener(new CueErrorListener(serviceCueState));
                                    mediaPlayer.setDataSource(url);
                                    // The 15000 ms timeout task is posted before prepareAsync, so
                                    // it is already scheduled when asynchronous preparation
                                    // begins.
                                    serviceCueState.handler.postDelayed(serviceCueState.timeoutTask, 15000L);
                                    mediaPlayer.prepareAsync();
                                    started = true;
                                } catch (Exception e) {
                                    serviceCueState.reset();
                                    started = false;
                                }
                            }
                        } else {
                            started = false;
                        }
                        // The reply says only whether preparation began. Playback itself, and its
                        // later errors, go to the listeners on serviceCueState.
                        result.success(started);
                        return;
                    }
                    case "encodeMemberPosterJpeg": {
                        ImageSaverState imageSaverState = mainActivity.imageSaverState.getValue();
                        byte[] bytes = (byte[]) call.argument("bytes");
                        if (imageSaverState.cancelled) {
                            result.error("SAVE_CANCELLED", "转换已取消", null);
                            return;
                        }
                        // Image bytes must be 1 to 33554432 bytes (32 × 1024 × 1024). The
                        // background task answers the result, and unlike the album saves there is
                        // no pending-save check here.
                        if (bytes != null && bytes.length != 0 && bytes.length <= 33554432) {
                            imageSaverState.executor.execute(new TaskRunnable(bytes, imageSaverState, result, 10));
                            return;
                        }
                        result.error("INVALID_IMAGE", "图片内容无效", null);
                        return;
                    }
                    case "cancelPaymentWait": {
                        PaymentHelper paymentHelper = mainActivity.payment();
                        String owner = (String) call.argument("owner");
                        PaymentOrder currentOrder = paymentHelper.currentOrder;
                        // The current order is abandoned only when a non-blank owner matches the
                        // order's owner. Any other call does nothing, and every call answers
                        // success(null).
                        if (currentOrder != null && (owner != null && !StringsKt.isBlank(owner) && Objects.equals(currentOrder.owner, owner))) {
                            paymentHelper.fail(currentOrder, "PAYMENT_ABANDONED", "支付等待已结束，请到订单页面确认");
                        }
                        result.success(null);
                        return;
                    }
                    case "openXiaomiStoreListing": {
                        // Opens this app's store details page through a market URI sent only to
                        // the store package named here, and only in the one build named here.
                        if (!Objects.equals(mainActivity.getPackageName(), "com.example.serviceapp")) {
                            result.notImplemented();
                            return;
                        }
                        Uri uri = Uri.parse("market://details?id=" + mainActivity.getPackageName());
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.setPackage("com.xiaomi.market");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            mainActivity.startActivity(intent);
                            result.success(null);
                        } catch (Exception e) {
                            result.error("OPEN_XIAOMI_STORE_FAILED", e.getMessage(), null);
                        }
                        return;
                    }
                    case "getAppInfo": {
                        PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
                        // API 28 and above provide the full long version code. Older releases use
                        // the int versionCode widened to long.
                        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                        String packageName = mainActivity.getPackageName();
                        Pair<String, String> applicationId = new Pair<>("applicationId", packageName);
                        String versionName = packageInfo.versionName;
                        Pair<String, String> version = new Pair<>("version", versionName == null ? "" : versionName);
                        Pair<String, String> buildNumber = new Pair<>("buildNumber", String.valueOf(versionCode));
                        Map<String, String> appInfo = MapsKt.mutableMapOf(applicationId, version, buildNumber);
                        // updateChannel is added only after privacy consent and in the one package
                        // named here, when either the installer or the install initiator is the
                        // store package named here.
                        if (mainActivity.privacyConsented && Objects.equals(mainActivity.getPackageName(), "com.example.serviceapp")) {
                            InstallInfo installInfo = InstallSources.resolve(mainActivity);
                            if (Objects.equals(installInfo.installer, "com.xiaomi.market") || Objects.equals(installInfo.initiator, "com.xiaomi.market")) {
                                appInfo.put("updateChannel", "xiaomi");
                            }
                        }
                        result.success(appInfo);
                        return;
                    }
                    case "wechatPay": {
                        PaymentHelper paymentHelper = mainActivity.payment();
                        Map<?, ?> params = (Map) call.argument("params");
                        String owner = (String) call.argument("owner");
                        // isReady receives the result, and a false return ends the call with no
                        // reply here.
                        if (!paymentHelper.isReady(result)) {
                            return;
                        }
                        if (params == null) {
                            result.error("INVALID_PAY_PARAMS", "微信支付参数为空", null);
                            return;
                        }
                        PayReq payReq = new PayReq();
                        // Each parameter is converted with toString and a missing one becomes "".
                        // A numeric timeStamp of 12345 therefore becomes the string "12345".
                        Object appId = params.get("appId");
                        String appIdText = appId != null ? appId.toString() : null;
                        if (appIdText == null) {
                            appIdText = "";
                        }
                        payReq.appId = appIdText;
                        Object partnerId = params.get("partnerId");
                        String partnerIdText = partnerId != null ? partnerId.toString() : null;
                        if (partnerIdText == null) {
                            partnerIdText = "";
                        }
                        payReq.partnerId = partnerIdText;
                        Object prepayId = params.get("prepayId");
                        String prepayIdText = prepayId != null ? prepayId.toString() : null;
                        if (prepayIdText == null) {
                            prepayIdText = "";
                        }
                        payReq.prepayId = prepayIdText;
                        Object nonceStr = params.get("nonceStr");
                        String nonceStrText = nonceStr != null ? nonceStr.toString() : null;
                        if (nonceStrText == null) {
                            nonceStrText = "";
                        }
                        payReq.nonceStr = nonceStrText;
                        Object timeStamp = params.get("timeStamp");
                        String timeStampText = timeStamp != null ? timeStamp.toString() : null;
                        if (timeStampText == null) {
                            timeStampText = "";
                        }
                        payReq.timeStamp = timeStampText;
                        Object packageValue = params.get("packageValue");
                        String packageValueText = packageValue != null ? packageValue.toString() : null;
                        if (packageValueText == null) {
                            packageValueText = "";
                        }
                        payReq.packageValue = packageValueText;
                        Object sign = params.get("sign");
                        String signText = sign != null ? sign.toString() : null;
                        payReq.sign = signText != null ? signText : "";
                        // The app id sent back in the parameters must equal the configured app id,
                        // and checkArgs must pass, before WeChat is contacted.
                        if (!Objects.equals(payReq.appId, "YOUR_WECHAT_APP_ID") || !payReq.checkArgs()) {
                            result.error("INVALID_PAY_PARAMS", "后台返回的微信支付参数不完整或AppID不匹配", null);
                            return;
                        }
                        PaymentOrder paymentOrder = null;
                        try {
                            IWXAPI api = WXAPIFactory.createWXAPI(paymentHelper.activity, payReq.appId, true);
                            if (api.isWXAppInstalled()) {
                                // begin opens the payment order that owns the result. A null order
                                // ends the call with no reply from this method.
                                PaymentOrder begun = paymentHelper.begin(result, "wechat", owner);
                                if (begun == null) {
                                    return;
                                }
                                try {
                                    // The order's transaction id is placed in both the request's
                                    // transaction and extData.
                                    payReq.transaction = begun.transaction;
                                    payReq.extData = payReq.transaction;
                                    // If registration or sending fails, the order is failed so its
                                    // result is answered. When both succeed, the method returns
                                    // without replying and the result stays with the open order.
                                    if (!api.registerApp(payReq.appId) || !api.sendReq(payReq)) {
                                        paymentHelper.fail(begun, "WECHAT_PAY_FAILED", "无法唤起微信支付");
                                        return;
                                    }
                                    return;
                                } catch (Exception e) {
                                    // An exception after the order was opened is routed to
                                    // fail(order) below, so the open order is closed. An exception
                                    // before that gets a plain error instead.
                                    paymentOrder = begun;
                                }
                            } else {
                                result.error("WECHAT_NOT_INSTALLED", "请先安装微信", null);
                                return;
                            }
                        } catch (Exception e) {
                            // reported below
                        }
                        if (paymentOrder != null) {
                            paymentHelper.fail(paymentOrder, "WECHAT_PAY_FAILED", "无法唤起微信支付");
                            return;
                        } else {
                            result.error("WECHAT_PAY_FAILED", "无法唤起微信支付", null);
                            return;
                        }
                    }
                    case "stopServiceCue":
                        mainActivity.serviceCueState.getValue().reset();
                        result.success(Boolean.TRUE);
                        return;
                    case "openAdvertisementMiniProgram": {
                        PaymentHelper paymentHelper = mainActivity.payment();
                        String appId = (String) call.argument("appId");
                        String path = (String) call.argument("path");
                        if (!paymentHelper.isReady(result)) {
                            return;
                        }
                        if (appId != null) {
                            Pattern appIdPattern = Pattern.compile("^gh_[A-Za-z0-9_]+$");
                            // The target id must start with "gh_". The path may be empty or must
                            // start with "/" and be at most 1024 characters, so "/pages/a" passes
                            // and "pages/a" fails.
                            if (appIdPattern.matcher(appId).matches() && path != null && path.length() <= 1024
                                    && (path.length() <= 0 || path.startsWith("/"))) {
                                for (int i = 0; i < path.length(); i++) {
                                    char charAt = path.charAt(i);
                                    // Control characters from U+0000 to U+001F and DEL (U+007F)
                                    // anywhere in the path make it invalid.
                                    if (charAt <= '\u001f' || charAt == '\u007f') {
                                        result.error("INVALID_MINI_PROGRAM", "小程序参数无效", null);
                                        return;
                                    }
                                }
                                try {
                                    IWXAPI api = WXAPIFactory.createWXAPI(paymentHelper.activity, "YOUR_WECHAT_APP_ID", true);
                                    if (api.isWXAppInstalled()) {
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.userName = appId;
                                        req.path = path;
                                        req.miniprogramType = 0;
                                        // A new random UUID after the "advertisement-" prefix
                                        // gives each launch its own transaction. No payment order
                                        // is opened for this call.
                                        req.transaction = "advertisement-" + UUID.randomUUID();
                                        if (req.checkArgs() && api.registerApp("YOUR_WECHAT_APP_ID") && api.sendReq(req)) {
                                            result.success(Boolean.TRUE);
                                            return;
                                        }
                                        result.error("WECHAT_MINI_FAILED", "无法打开小程序", null);
                                        return;
                                    }
                                    result.error("WECHAT_NOT_INSTALLED", "请先安装微信", null);
                                    return;
                                } catch (Exception e) {
                                    result.error("WECHAT_MINI_FAILED", "无法打开小程序", null);
                                    return;
                                }
                            }
                        }
                        result.error("INVALID_MINI_PROGRAM", "小程序参数无效", null);
                        return;
                    }
                    case "saveImageBytesToAlbum": {
                        ImageSaverState imageSaverState = mainActivity.imageSaverState.getValue();
                        byte[] bytes = (byte[]) call.argument("bytes");
                        if (imageSaverState.cancelled) {
                            result.error("SAVE_CANCELLED", "保存已取消", null);
                            return;
                        }
                        // Album saves run one at a time. While pendingSave is set, both save
                        // methods answer SAVE_IN_PROGRESS.
                        if (imageSaverState.pendingSave != null) {
                            result.error("SAVE_IN_PROGRESS", "图片正在保存", null);
                            return;
                        }
                        if (bytes != null && bytes.length != 0 && bytes.length <= ImageSaveTask.MAX_BYTES) {
                            // The bytes are copied, so later changes to the caller's array cannot
                            // alter the queued image. The save task answers the result.
                            ImageSave imageSave = new ImageSave("", result, Arrays.copyOf(bytes, bytes.length));
                            imageSaverState.pendingSave = imageSave;
                            imageSaverState.executor.execute(new ImageSaveTask(imageSaverState, imageSave, 1));
                            return;
                        }
                        result.error("INVALID_IMAGE", "图片内容为空或超过32MB", null);
                        return;
                    }
                    case "wechatMiniPayment": {
                        PaymentHelper paymentHelper = mainActivity.payment();
                        String userName = (String) call.argument("userName");
                        String path = (String) call.argument("path");
                        String owner = (String) call.argument("owner");
                        if (!paymentHelper.isReady(result)) {
                            return;
                        }
                        // Mini-program payment needs a non-blank owner and a target id that starts
                        // with "gh_".
                        if (owner != null && !StringsKt.isBlank(owner) && userName != null) {
                            Pattern userNamePattern = Pattern.compile("^gh_[A-Za-z0-9_]+$");
                            if (userNamePattern.matcher(userName).matches() && path != null) {
                                // The path must be exactly the fixed payment page with a
                                // single-digit type and an oid of URL-safe characters.
                                // "/user/pages/adapay-pay?type=1&oid=A1%2B" passes, while
                                // "type=12" or an extra parameter fails.
                                Pattern pathPattern = Pattern.compile("^/user/pages/adapay-pay\\?type=[0-9]&oid=[A-Za-z0-9%_.!~*'()-]+$");
                                if (pathPattern.matcher(path).matches() && path.length() <= 1024) {
                                    PaymentOrder paymentOrder = null;
                                    try {
                                        IWXAPI api = WXAPIFactory.createWXAPI(paymentHelper.activity, "YOUR_WECHAT_APP_ID", true);
                                        if (api.isWXAppInstalled()) {
                                            PaymentOrder begun = paymentHelper.begin(result, "wechatMini", owner);
                                            if (begun == null) {
                                                return;
                                            }
                                            try {
                                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                                req.userName = userName;
                                                req.path = path;
                                                req.miniprogramType = 0;
                                                // The open order's transaction id goes into the
                                                // mini-program request, the same way as for
                                                // wechatPay.
                                                req.transaction = begun.transaction;
                                                if (!req.checkArgs() || !api.registerApp("YOUR_WECHAT_APP_ID") || !api.sendReq(req)) {
                                                    paymentHelper.fail(begun, "WECHAT_MINI_FAILED", "无法打开支付小程序");
                                                    return;
                                                }
                                                return;
                                            } catch (Exception e) {
                                                paymentOrder = begun;
                                            }
                                        } else {
                                            result.error("WECHAT_NOT_INSTALLED", "请先安装微信", null);
                                            return;
                                        }
                                    } catch (Exception e) {
                                        // reported below
                                    }
                                    if (paymentOrder != null) {
                                        paymentHelper.fail(paymentOrder, "WECHAT_MINI_FAILED", "无法打开支付小程序");
                                        return;
                                    } else {
                                        result.error("WECHAT_MINI_FAILED", "无法打开支付小程序", null);
                                        return;
                                    }
                                }
                            }
                        }
                        result.error("INVALID_PAY_PARAMS", "小程序支付参数无效", null);
                        return;
                    }
                    case "openAlipayPayment": {
                        PaymentHelper paymentHelper = mainActivity.payment();
                        String payInfo = (String) call.argument("payInfo");
                        if (!paymentHelper.isReady(result)) {
                            return;
                        }
                        // The payment string must be 1 to 65536 characters. The loop rejects it at
                        // the first space or control character, and it is then appended unchanged
                        // as the qrcode query value.
                        if (payInfo != null && payInfo.length() != 0 && payInfo.length() <= 65536) {
                            int i = 0;
                            while (true) {
                                if (i >= payInfo.length()) {
                                    try {
                                        Intent intent = new Intent("android.intent.action.VIEW",
                                                Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode=" + payInfo))
                                                .setPackage("com.eg.android.AlipayGphone");
                                        paymentHelper.activity.startActivity(intent);
                                        // The caller is answered true as soon as the payment app's
                                        // activity starts. The payment outcome is not reported
                                        // through this call.
                                        result.success(Boolean.TRUE);
                                        return;
                                    } catch (Exception e) {
                                        result.error("ALIPAY_OPEN_FAILED", "无法打开支付宝，请确认已安装支付宝", null);
                                        return;
                                    }
                                }
                                if (payInfo.charAt(i) <= ' ') {
                                    break;
                                }
                                i++;
                            }
                        }
                        result.error("INVALID_PAY_PARAMS", "支付宝跳转参数为空或无效", null);
                        return;
                    }
                    case "alipayPay": {
                        PaymentHelper paymentHelper = mainActivity.payment();
                        String orderInfo = (String) call.argument("orderInfo");
                        String owner = (String) call.argument("owner");
                        if (!paymentHelper.isReady(result)) {
                            return;
                        }
                        if (orderInfo != null && !StringsKt.isBlank(orderInfo)) {
                            // A non-blank orderInfo opens an order, then a new thread runs the
                            // payment task, which answers the result later.
                            PaymentOrder begun = paymentHelper.begin(result, "alipay", owner);
                            if (begun == null) {
                                return;
                            }
                            try {
                                new Thread(new TaskRunnable(paymentHelper, orderInfo, begun, 13)).start();
                                return;
                            } catch (Exception e) {
                                String transaction = begun.transaction;
                                // If the thread cannot start, the pending payment marker is
                                // cleared only when it still holds this order's transaction, so a
                                // newer request's marker stays in place.
                                if (Objects.equals(PendingRequests.pendingAlipay, transaction)) {
                                    PendingRequests.pendingAlipay = null;
                                }
                                paymentHelper.fail(begun, "ALIPAY_PAY_FAILED", "无法打开支付宝支付");
                                return;
                            }
                        }
                        result.error("INVALID_PAY_PARAMS", "支付宝支付参数为空", null);
                        return;
                    }
                    case "saveImageToAlbum": {
                        ImageSaverState imageSaverState = mainActivity.imageSaverState.getValue();
                        String url = (String) call.argument("url");
                        if (imageSaverState.cancelled) {
                            result.error("SAVE_CANCELLED", "保存已取消", null);
                            return;
                        }
                        if (imageSaverState.pendingSave != null) {
                            result.error("SAVE_IN_PROGRESS", "图片正在保存", null);
                            return;
                        }
                        String checkedUrl = url == null ? "" : url;
                        try {
                            // validateUrl signals an invalid address by throwing, and any
                            // exception becomes INVALID_IMAGE_URL. The same pending-save rule as
                            // the byte save applies.
                            ImageSaverState.validateUrl(checkedUrl);
                        } catch (Exception e) {
                            result.error("INVALID_IMAGE_URL", "图片地址无效", null);
                            return;
                        }
                        // The save record carries the URL and no bytes, and the same save task
                        // used for raw bytes processes it.
                        ImageSave imageSave = new ImageSave(Objects.requireNonNull(url), result, null);
                        imageSaverState.pendingSave = imageSave;
                        imageSaverState.executor.execute(new ImageSaveTask(imageSaverState, imageSave, 1));
                        return;
                    }
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
            case 3: {
                Context context = this.activity;
                // Only "read" is answered, and only in the one package named here. It parses the
                // installed package file found at the application's sourceDir.
                if (!call.method.equals("read") || !Objects.equals(context.getPackageName(), "com.example.serviceapp")) {
                    result.notImplemented();
                    return;
                }
                try {
                    result.success(InstallPackageReader.read(context.getApplicationInfo().sourceDir));
                    return;
                } catch (Exception e) {
                    result.error("INVITATION_UNREADABLE", "安装来源无法读取，请从原分享页面重新下载", null);
                    return;
                }
            }
            // Kinds 4 to 9 each pass the call to one feature handler above, which does its own
            // argument checks and replies.
            case 4:
                handleFilePicker(call, result);
                return;
            case 5:
                handleShareWebpage(call, result);
                return;
            case 6:
                handleFullscreen(call, result);
                return;
            case 7:
                handleWebMedia(call, result);
                return;
            case 8:
                handleMediaPicker(call, result);
                return;
            case 9:
                handleLocationPermission(call, result);
                return;
            default: {
                MainActivity mainActivity = this.activity;
                // The default kind handles only setConsent. A missing or non-boolean "agreed"
                // argument counts as refusal.
                if (!call.method.equals("setConsent")) {
                    result.notImplemented();
                    return;
                }
                boolean agreed = Objects.equals(call.argument("agreed"), Boolean.TRUE);
                // Consent is cleared first and restored only at the end, so any exception during
                // setup leaves privacyConsented false.
                mainActivity.privacyConsented = false;
                try {
                    if (agreed && Objects.equals(mainActivity.getPackageName(), "com.example.serviceapp")) {
                        // ML Kit is initialised at most once per process. The shared lock and
                        // static flag keep concurrent consent calls from initialising it twice,
                        // and this runs only on agreement in the one package named here.
                        synchronized (MainActivity.INIT_LOCK) {
                            if (!MainActivity.mlKitReady) {
                                MlKit.initialize(mainActivity.getApplicationContext());
                                MainActivity.mlKitReady = true;
                            }
                        }
                    }
                    LocationChannel locationChannel = mainActivity.locationChannel();
                    // On withdrawal, the channel's privacy flag is cleared and its waiting
                    // requests, stream and pending entries are failed or dropped before the
                    // location SDK flags are turned off.
                    if (!agreed) {
                        locationChannel.privacyAgreed = false;
                        locationChannel.failRequests("PRIVACY_CONSENT_REQUIRED", "请先同意隐私政策");
                        locationChannel.endStream("PRIVACY_CONSENT_REQUIRED", "请先同意隐私政策");
                        locationChannel.clearPending();
                    }
                    // The location and map SDK privacy flags are set on every call, to the same
                    // value as the channel flag.
                    TencentLocationManager.setUserAgreePrivacy(agreed);
                    locationChannel.privacyAgreed = agreed;
                    TencentMapInitializer.setAgreePrivacy(agreed);
                    mainActivity.privacyConsented = agreed;
                    if (!agreed) {
                        // Withdrawing consent also stops the location service, with no mode given.
                        ServiceControl.stop(mainActivity, null);
                    }
                    result.success(Boolean.TRUE);
                    return;
                } catch (Exception e) {
                    result.error("PRIVACY_INIT_FAILED", "隐私设置初始化失败，请重新进入", null);
                    return;
                }
            }
        }
    }
}
