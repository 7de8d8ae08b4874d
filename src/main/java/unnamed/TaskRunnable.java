/*
 * Runs one of many unrelated background or UI-thread jobs, chosen by the integer kind and fed by
 * three untyped slots whose meaning depends on that kind. Each constructor either takes the kind
 * directly or fixes it (6 or 7), and run() tests kind in order, casts the three slots to the types
 * that branch expects, and does one job. The jobs include: delivering results or errors to
 * listeners, executing requests with a success or failure callback, loading an emoji font
 * provider, validating and re-encoding a poster image, running a payment, starting a server,
 * forwarding WebView client events over a message channel, copying a zip attachment into the
 * cache, and releasing an audio track. Some branches queue follow-up work on a UI thread or
 * Handler, and kind 19 hands its result to a new instance of this class with kind 20.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.io.CloseableKt;

/**
 * A kind paired with slot objects of the wrong types fails with ClassCastException inside run(),
 * not when the object is built.
 */
public final class TaskRunnable implements Runnable {

    /**
     * The first slot; its type depends on kind, for example a Throwable for kind 0 and an
     * AudioTrack for kind 1.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * Kinds 0 to 19 each have their own branch; any other value, including the 20 posted by kind
     * 19, reaches the final else branch, which treats the slots as picker, result and file.
     */
    public final int kind;

    /**
     * General constructor; the caller must choose a kind whose branch matches the types of the
     * three objects.
     */
    public TaskRunnable(final Object first, final Object second, final Object third, final int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    /**
     * Stores the dispatcher, channel and reply in the three slots with the caller's kind, which
     * suits branches 2 and 3.
     */
    public TaskRunnable(final Dispatcher dispatcher, final Dispatchers dispatchers, final Channel channel, final Object reply, final int kind) {
        this.kind = kind;
        this.first = dispatcher;
        this.second = channel;
        this.third = reply;
    }

    /**
     * Fixes kind 7, which runs the request on the connection's engine.
     */
    public TaskRunnable(final Connection connection, final Request request, final ResultCallback callback) {
        kind = 7;
        this.first = connection;
        this.second = request;
        this.third = callback;
    }

    /**
     * Fixes kind 6, the session counterpart of kind 7.
     */
    public TaskRunnable(Session session, Request request, ResultCallback callback) {
        kind = 6;
        this.first = session;
        this.second = request;
        this.third = callback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Kind 0: a non-null error takes precedence, and the result list is then ignored; a null
        // error delivers the list even if it is null.
        if (kind == 0) {
            Throwable error = (Throwable) this.first;
            Callbacks callbacks = (Callbacks) this.second;
            List result = (List) this.third;
            if (error != null) {
                callbacks.listener.onError(error);
            } else {
                callbacks.listener.onResult(result);
            }
            return;
        }

        // Kind 1 skips the whole chain and falls through to the audio teardown at the end of
        // run().
        if (kind != 1) {
            if (kind == 2) {
                Dispatcher dispatcher = (Dispatcher) this.first;
                Channel channel = (Channel) this.second;
                Reply wrapped = (Reply) this.third;
                // The raw channel is wrapped by Dispatchers.wrap before the dispatcher sees it;
                // kind 3 does the same for completions.
                dispatcher.deliver(Dispatchers.wrap(channel), wrapped);
                return;
            }
            if (kind == 3) {
                Dispatcher dispatcher = (Dispatcher) this.first;
                Channel channel = (Channel) this.second;
                Completion completion = (Completion) this.third;
                dispatcher.complete(Dispatchers.wrap(channel), completion);
                return;
            }
            if (kind == 4) {
                // Kind 4: a linear search for the first entry whose key equals name;
                // Objects.equals lets a null name match a null key.
                ArrayList flat = (ArrayList) this.first;
                Outcome outcome = (Outcome) this.second;
                String name = (String) this.third;
                Object match = null;
                try {
                    int index = 0;
                    int size = flat.size();
                    while (index < size) {
                        Entry entry = (Entry) flat.get(index);
                        index++;
                        if (Objects.equals(entry.key(), name)) {
                            match = entry;
                            break;
                        }
                    }
                    // With no matching entry, or an entry without a handle, the outcome is dropped
                    // and nothing is reported.
                    Entry found = (Entry) match;
                    if (found == null) {
                        return;
                    }
                    Handle handle = found.handle();
                    if (handle != null) {
                        handle.deliver(outcome);
                        return;
                    } else {
                        return;
                    }
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException thrown during the search or the delivery is
                    // swallowed; other exceptions propagate out of run().
                    return;
                }
            }
            if (kind == 5) {
                Session session = (Session) this.first;
                Runnable onActive = (Runnable) this.second;
                Runnable fallback = (Runnable) this.third;
                // Kind 5 runs exactly one of the two runnables, picked by the session's active
                // flag when this task runs, not when it was created.
                if (session.active) {
                    onActive.run();
                    return;
                } else {
                    fallback.run();
                    return;
                }
            }
            if (kind == 6) {
                Session session = (Session) this.first;
                Request request = (Request) this.second;
                ResultCallback callback = (ResultCallback) this.third;
                try {
                    // Kinds 6 and 7 differ only in holding a session or a connection;
                    // success(null) is reached only after execute returns, and any
                    // RuntimeException goes to failure instead.
                    session.engine.execute(request);
                    callback.success(null);
                    return;
                } catch (RuntimeException e2) {
                    callback.failure(e2);
                    return;
                }
            }
            if (kind == 7) {
                Connection connection = (Connection) this.first;
                Request request = (Request) this.second;
                ResultCallback callback = (ResultCallback) this.third;
                try {
                    connection.engine.execute(request);
                    callback.success(null);
                    return;
                } catch (RuntimeException e3) {
                    callback.failure(e3);
                    return;
                }
            }
            if (kind == 8) {
                Connection connection = (Connection) this.first;
                Runnable onOpen = (Runnable) this.second;
                Runnable fallback = (Runnable) this.third;
                // Kind 8 mirrors kind 5, choosing by the connection's open flag.
                if (connection.open) {
                    onOpen.run();
                    return;
                } else {
                    fallback.run();
                    return;
                }
            }
            if (kind == 9) {
                FontConfig config = (FontConfig) this.first;
                LoadCallback callback = (LoadCallback) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                try {
                    // Kind 9: a null lookup result is turned into an exception so that it takes
                    // the same failure path as any other error.
                    FontResult result = EmojiFonts.find(config.context);

                    if (result == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }

                    FontProvider provider = result.value;

                    // The executor is stored under the provider's own lock, so threads that read
                    // it under that lock see the new value.
                    synchronized (provider.lock) {
                        provider.executor = executor;
                    }

                    // The FontCallback carries both the caller's callback and the executor, so the
                    // loading result reaches the same callback.
                    result.value.load(new FontCallback(callback, executor));
                } catch (Throwable t) {
                    // On any failure, including Errors, the callback is told and the executor is
                    // shut down; shutdown() accepts no new tasks but lets queued ones finish.
                    callback.fail(t);
                    executor.shutdown();
                }
                return;
            }
            if (kind == 10) {
                // Kind 10: the bytes are decoded twice, first for bounds only and then in full, so
                // an image of the wrong size is refused before its pixels are allocated.
                byte[] bytes = (byte[]) this.first;
                PosterLoader loader = (PosterLoader) this.second;
                Activity activity = loader.activity;
                MethodResult result = (MethodResult) this.third;

                Bitmap decoded = null;
                try {
                    // Read only the dimensions first to validate the poster size.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // When the bytes cannot be parsed, BitmapFactory leaves outWidth and outHeight
                    // at -1, and the size check below sees that pair.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                    // The width and height must match an allowed pair exactly: a 1080 by 1920
                    // image passes only if PosterSize(1080, 1920) is in sizes.
                    if (!loader.sizes.contains(new PosterSize(options.outWidth, options.outHeight))) {
                        throw new IllegalArgumentException("Invalid poster size");
                    }

                    decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (decoded == null) {
                        throw new IllegalArgumentException("Invalid image");
                    }

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] encoded;
                    try {
                        // The image is re-encoded as JPEG at quality 100 whatever its input format
                        // was, so callers always receive JPEG bytes.
                        if (!decoded.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            throw new IllegalStateException("JPEG encoding failed");
                        }
                        encoded = out.toByteArray();
                    } catch (Throwable t) {
                        // closeFinally closes the stream and attaches any close failure to t as a
                        // suppressed exception before t is rethrown.
                        CloseableKt.closeFinally(out, t);
                        throw t;
                    }
                    out.close();
                    activity.runOnUiThread(new Task(3, result, encoded));
                } catch (Exception e2) {
                    // Size, decode and encode failures all arrive here as exceptions and are
                    // reported on the UI thread; an Error is not caught and escapes after the
                    // finally block.
                    activity.runOnUiThread(new Action(28, result));
                } finally {
                    // Recycling in finally frees the pixel memory on both paths; by this point the
                    // JPEG bytes have already been copied out.
                    if (decoded != null) {
                        decoded.recycle();
                    }
                }
                return;
            }
            if (kind == 11) {
                ((PosterLoader) this.first).load((Poster) this.second, null, (PosterListener) this.third);
                return;
            }
            if (kind == 12) {
                Holder holder = (Holder) this.first;
                Source source = (Source) this.second;
                Item defaultItem = (Item) this.third;
                Scope scope = holder.context;
                Values values = source.values();
                Store store = scope.store;
                Host host = scope.host;
                // The getClass() calls serve only as null checks: each one throws
                // NullPointerException before a null value can be used further down.
                host.getClass();
                store.getClass();
                // The converted list is replaced on every run, even when values is empty.
                store.converted = Converter.toList(values);

                // Head and tail change only for non-empty values; an empty result keeps the
                // previous head and tail.
                if (!values.isEmpty()) {
                    store.head = (Item) values.get(0);
                    defaultItem.getClass();
                    store.tail = defaultItem;
                }

                // The cache is built lazily on the first run from that run's list and head, and
                // later runs reuse it.
                if (store.cache == null) {
                    store.cache = Store.build(host, store.converted, store.head, store.factory);
                }

                // host must be a HostImpl, or the cast throws ClassCastException.
                store.update(((HostImpl) host).snapshot());
                return;
            }
            if (kind == 13) {
                Launcher launcher = (Launcher) this.first;
                Handler handler = launcher.handler;
                String orderInfo = (String) this.second;
                PaymentOrder order = (PaymentOrder) this.third;
                try {
                    // payV2 blocks until the payment flow ends, so this branch must run off the
                    // main thread; its result map is posted to the launcher's handler.
                    Map<String, String> payResult = new PayTask(launcher.activity).payV2(orderInfo, true);
                    handler.post(new Task(19, order, payResult));
                    return;
                } catch (Exception e3) {
                    // Any exception from the payment call is turned into a LaunchFailure posted to
                    // the same handler, so the order still gets an answer.
                    handler.post(new LaunchFailure(order, launcher));
                    return;
                }
            }
            if (kind == 14) {
                ConnectorHolder holder = (ConnectorHolder) this.first;
                String path = (String) this.second;
                Socket socket = (Socket) this.third;
                Connector connector = holder.wrapper.connector;
                Server server = connector.server;
                // The path is stored on the connector before the server starts.
                connector.path = path;
                Forward forward = socket.forward();
                // A socket with a forward has it registered under its local port, so port 8080
                // maps to forwards[8080], and the server is marked running; in every case start()
                // is called next.
                if (forward != null) {
                    ServerState state = server.state;
                    int port = socket.getLocalPort();
                    state.ports.forwards.put(port, forward);
                    server.running = true;
                }
                server.start();
                return;
            }
            if (kind == 15) {
                ((Walker) this.first).visit((Node) this.second, (Map.Entry) this.third);
                return;
            }
            if (kind == 16) {
                Capture capture = (Capture) this.first;
                String path = (String) this.second;
                MethodResult result = (MethodResult) this.third;
                // Kind 16 succeeds with null when the capture has been disposed or the path is one
                // it already holds; otherwise it reports the CAPTURE_READ_FAILED error code.
                if (capture.disposed || capture.paths.contains(path)) {
                    result.success(null);
                    return;
                } else {
                    result.error("CAPTURE_READ_FAILED", "\u8bfb\u53d6\u62cd\u6444\u6587\u4ef6\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", null);
                    return;
                }
            }
            if (kind == 17) {
                Wrapper wrapper = (Wrapper) this.first;
                WebView webView = (WebView) this.second;
                ClientCertRequest request = (ClientCertRequest) this.third;
                Owner owner = wrapper.owner;
                Tracker tracker = new Tracker(11);
                // As in kind 12, these getClass() calls are null checks on the owner, view and
                // request.
                owner.getClass();
                webView.getClass();
                request.getClass();
                Manager manager = owner.manager;
                manager.getClass();
                InstanceManager instances = manager.instances;
                // Only a wrapper registered in the instance manager is forwarded, as a message on
                // the named channel carrying the wrapper, view and request; kind 18 does the same
                // for requestLoading.
                if (instances.contains(wrapper)) {
                    Messenger messenger = manager.messenger;
                    Codec codec = manager.codec();
                    new Call(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", codec, null, 5).send(Arguments.of(wrapper, webView, request), new Reaction(15, tracker));
                } else {
                    new ApiError("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", "");
                }
                return;
            }
            if (kind == 18) {
                Wrapper wrapper = (Wrapper) this.first;
                WebView webView = (WebView) this.second;
                WebResourceRequest request = (WebResourceRequest) this.third;
                Owner owner = wrapper.owner;
                Tracker tracker = new Tracker(11);
                owner.getClass();
                webView.getClass();
                request.getClass();
                Manager manager = owner.manager;
                manager.getClass();
                InstanceManager instances = manager.instances;
                if (instances.contains(wrapper)) {
                    Messenger messenger = manager.messenger;
                    Codec codec = manager.codec();
                    new Call(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec, null, 5).send(Arguments.of(wrapper, webView, request), new Reaction(16, tracker));
                } else {
                    new ApiError("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", "");
                }
                return;
            }
            if (kind == 19) {
                // Kind 19 copies a zip picked through a content URI into a cache file, then posts
                // kind 20 to the UI thread with that file.
                Uri uri = (Uri) this.first;
                FilePickerState picker = (FilePickerState) this.second;
                Activity activity = picker.activity;
                MethodResult result = (MethodResult) this.third;

                File tempFile = null;
                try {
                    // A URI with any scheme other than content, including a null scheme, is
                    // rejected and takes the failure path below.
                    if (!Objects.equals(uri.getScheme(), "content")) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    String[] projection = {"_display_name"};
                    // A null cursor, or one with no rows, leaves name null, which the check after
                    // it rejects.
                    Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
                    String name = null;
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                name = cursor.getString(0);
                            } else {
                                name = null;
                            }
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(cursor, th);
                            throw th;
                        }
                        cursor.close();
                    }
                    // The suffix test is case-sensitive: "a.zip" passes, but "A.ZIP" is rejected.
                    if (name == null || !name.endsWith(".zip")) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // The temp file is created before copying so that the catch block can delete
                    // it if the copy fails.
                    tempFile = File.createTempFile("bank_attachment_", ".zip", activity.getCacheDir());
                    InputStream input = activity.getContentResolver().openInputStream(uri);

                    // A null stream from openInputStream throws here and is cleaned up like any
                    // other failure.
                    Objects.requireNonNull(input);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        try {
                            byte[] buffer = new byte[8192];
                            long total = 0L;

                            while (true) {
                                int read = input.read(buffer);

                                if (read < 0) {
                                    break;
                                }

                                // Reject attachments larger than 10 MiB.
                                total += (long) read;
                                // The total is checked before each write, so the file never grows
                                // past 10485760 bytes: 1280 full reads of 8192 bytes reach exactly
                                // that limit and still pass, and one more byte fails.
                                if (total > 10485760L) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }

                                fileOutputStream.write(buffer, 0, read);
                            }
                        } catch (Throwable th) {
                            // Closing is nested, so the output stream closes before the input
                            // stream on both success and failure.
                            CloseableKt.closeFinally(fileOutputStream, th);
                            throw th;
                        }
                        fileOutputStream.close();
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(input, th);
                        throw th;
                    }
                    input.close();
                    // Completion runs as kind 20 on the UI thread, where the file is handed to the
                    // picker.
                    activity.runOnUiThread(new TaskRunnable(picker, result, tempFile, 20));
                    return;
                } catch (Exception e3) {
                    if (tempFile != null) {
                        // Any partly written temp file is removed before the failure is reported
                        // on the UI thread.
                        tempFile.delete();
                    }
                    activity.runOnUiThread(new Notifier(7, picker, result));
                    return;
                }
            } else {
                // The final else branch runs on the UI thread and compares the picker's pending
                // result by identity with the one this task carries.
                FilePickerState picker = (FilePickerState) this.first;
                MethodResult result = (MethodResult) this.second;
                File file2 = (File) this.third;
                // A closed picker, or a request replaced by a newer one, gets no result, and its
                // file is deleted so it is not left in the cache.
                if (picker.closed || picker.pendingResult != result) {
                    file2.delete();
                    return;
                } else {
                    // The file is recorded under its absolute path, and the pending result is
                    // cleared before success, so a second completion for the same result fails the
                    // identity check above and deletes its file.
                    picker.files.put(file2.getAbsolutePath(), file2);
                    picker.pendingResult = null;
                    result.success(file2.getAbsolutePath());
                    return;
                }
            }
        }
        // Kind 1 releases the audio track; the finally block runs even when flush or release
        // throws.
        AudioTrack track = (AudioTrack) this.first;
        Handler handler = (Handler) this.second;
        Message poison = (Message) this.third;
        try {
            track.flush();
            track.release();
        } finally {
            // The message is posted only while the handler's looper thread is alive, so nothing is
            // queued to a thread that has already ended.
            if (handler.getLooper().getThread().isAlive()) {
                handler.post(new Action(5, poison));
            }
            // The shared executor is shut down once its last user is gone.
            synchronized (Pool.lock) {
                // The decrement and the test happen together under Pool.lock: a count of 2 drops
                // to 1 and keeps the executor, while 1 drops to 0 and shuts it down.
                if (--Pool.count == 0) {
                    ExecutorService service = Pool.executor;
                    service.shutdown();
                    // The reference is cleared after shutdown so that no stale executor is left in
                    // Pool.
                    Pool.executor = null;
                }
            }
        }
    }
}
