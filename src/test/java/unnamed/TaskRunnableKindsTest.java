/*
 * Builds TaskRunnable with the parts each kind reads and runs it on the test thread. Small
 * callbacks append what they get to seen, and each test compares that list, in order, with what
 * the kind should do. Most tests use the four-argument constructor; kinds 2 and 3 take five
 * arguments, and a three-argument form with no kind runs a request through a session or
 * connection. Some tests also check state left behind, such as a shut executor, a released track
 * or a built cache.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TaskRunnable kinds that no project code builds, run with the parts a caller hands in. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnableKindsTest {
    private final List<Object> seen = new ArrayList<>();

    /**
     * run() is called directly, so the kind's work happens synchronously on the calling thread.
     */
    private static void run(Object first, Object second, Object third, int kind) {
        new TaskRunnable(first, second, third, kind).run();
    }

    private Runnable note(String what) {
        return () -> seen.add(what);
    }

    /**
     * Builds an Entry with a fixed key and handle; the handle may be null.
     */
    private static Entry entry(String key, Handle handle) {
        return new Entry() {
            public String key() { return key; }
            public Handle handle() { return handle; }
        };
    }

    @Test
    public void kind0GivesTheErrorOrTheResultToTheListener() {
        Callbacks callbacks = new Callbacks(new Callbacks.Listener() {
            public void onError(Throwable error) { seen.add(error); }
            public void onResult(List result) { seen.add(result); }
        });
        Exception error = new Exception();
        List<Object> result = List.of("a");
        // A non-null first part goes to onError; with null first, the third part goes to onResult.
        run(error, callbacks, result, 0);
        run(null, callbacks, result, 0);
        assertEquals(List.of(error, result), seen);
    }

    @Test
    public void kind1ReleasesTheTrackPostsTheMessageAndShutsThePoolAtZero() {
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 1024, AudioTrack.MODE_STREAM);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Pool's executor and count are static. With count 2, the first run leaves the executor
        // running, and the second shuts it and nulls the field.
        Pool.executor = executor;
        Pool.count = 2;
        Message message = () -> seen.add("delivered");
        TaskRunnable task = new TaskRunnable(track, new Handler(Looper.getMainLooper()), message, 1);
        task.run();
        assertFalse(executor.isShutdown());
        task.run();
        // The posted messages run only when the main looper is idled, which is why both deliveries
        // appear only after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("delivered", "delivered"), seen);
        assertTrue(executor.isShutdown());
        assertNull(Pool.executor);
        // Each run also releases the track, leaving it uninitialized.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void kinds2And3HandTheWrappedChannelToTheDispatcher() {
        Dispatcher dispatcher = new Dispatcher() {
            public void deliver(Dispatchers wrapped, Reply reply) { seen.add(wrapped.channel); seen.add(reply); }
            public void complete(Dispatchers wrapped, Completion done) { seen.add(wrapped.channel); seen.add(done); }
        };
        Channel channel = new Channel() {};
        Reply reply = new Reply() {};
        Completion completion = new Completion() {};
        // The second part is null; kind 2 calls deliver and kind 3 calls complete, each with a
        // wrapper whose channel is the third argument.
        new TaskRunnable(dispatcher, null, channel, reply, 2).run();
        new TaskRunnable(dispatcher, null, channel, completion, 3).run();
        assertEquals(List.of(channel, reply, channel, completion), seen);
    }

    @Test
    public void kind4DeliversToTheFirstEntryOfTheName() {
        Outcome outcome = new Outcome() {};
        // Two entries share key "b"; only the first gets the outcome, so "second b" never runs.
        // "c" has a null handle and "x" has no entry, so neither adds anything.
        ArrayList<Entry> flat = new ArrayList<>(List.of(entry("a", o -> seen.add("a")), entry("b", seen::add),
                entry("b", o -> seen.add("second b")), entry("c", null)));
        run(flat, outcome, "b", 4);
        run(flat, outcome, "c", 4);
        run(flat, outcome, "x", 4);
        assertEquals(List.of(outcome), seen);
    }

    @Test
    public void kinds5To8FollowTheFlagOrTheEnginesOutcome() {
        Session session = new Session(seen::add);
        session.active = true;
        Connection connection = new Connection(request -> { throw new IllegalStateException("down"); });
        // The active session makes kind 5 run the second part, and the throwing engine makes kind
        // 8 run the third.
        run(session, note("active"), note("inactive"), 5);
        run(connection, note("open"), note("closed"), 8);
        Request request = new Request() {};
        ResultCallback callback = new ResultCallback() {
            public void success(Object result) { seen.add("success"); }
            public void failure(Throwable error) { seen.add(error.getMessage()); }
        };
        // The session's engine records the request and the callback gets success; the connection's
        // engine throws, so failure gets "down".
        new TaskRunnable(session, request, callback).run();
        new TaskRunnable(connection, request, callback).run();
        assertEquals(List.of("active", "closed", request, "success", "down"), seen);
    }

    @Test
    public void kind9LoadsTheProvidersFontOrFailsAndShutsTheExecutorDown() throws Exception {
        var app = RuntimeEnvironment.getApplication();
        var executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        LoadCallback callback = new LoadCallback() {
            public void loaded(Typeface typeface) { seen.add(typeface); }
            public void fail(Throwable error) { seen.add("failed"); }
        };
        // With no emoji font provider installed, the load fails and the executor is shut down.
        run(new FontConfig(app), callback, executor, 9);
        assertEquals(List.of("failed"), seen);
        assertTrue(executor.isShutdown());
        // The second run is given an "emoji" provider: a signed package holding it, marked as a
        // system app's, that resolves the LOAD_EMOJI_FONT intent.
        Robolectric.setupContentProvider(PickerJobsTest.P.class, "emoji");
        var fonts = new PackageInfo();
        var info = new ResolveInfo();
        var provider = info.providerInfo = new ProviderInfo();
        fonts.packageName = provider.packageName = provider.authority = "emoji";
        fonts.signatures = new Signature[]{new Signature("01")};
        fonts.providers = new ProviderInfo[]{provider};
        var packages = shadowOf(app.getPackageManager());
        packages.installPackage(fonts);
        provider.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        packages.addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), info);
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        run(new FontConfig(app), callback, executor, 9);
        // Termination within 10 s shows the executor is shut down after the success path too.
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        // Index 1, because index 0 holds the earlier "failed".
        assertTrue(seen.get(1) instanceof Typeface);
    }

    @Test
    public void kind11HandsThePosterToTheListener() {
        Poster poster = new Poster() {};
        run(new PosterLoader(null), poster, (PosterListener) seen::add, 11);
        assertEquals(List.of(poster), seen);
    }

    @Test
    public void kind12CopiesTheValuesAndBuildsTheCacheOnce() {
        Item a = new Item() {}, b = new Item() {}, fallback = new Item() {}, built = new Item() {};
        Store store = new Store((host, values, head) -> { seen.add(values); return built; });
        // A local class so one object is both a List and Values.
        class ListValues extends ArrayList<Object> implements Values { }
        ListValues values = new ListValues();
        Collections.addAll(values, a, b);
        Holder holder = new Holder(new Scope(store, (HostImpl) () -> "snapshot"));
        // The first run sets head a, tail fallback, cache built and the host's snapshot. seen
        // still holds [a, b] after values is cleared, so the builder got a copy; the second run
        // with empty values builds nothing.
        run(holder, (Source) () -> values, fallback, 12);
        values.clear();
        run(holder, (Source) () -> values, fallback, 12);
        assertEquals(List.of(List.of(a, b)), seen);
        assertEquals(List.of(), store.converted);
        assertEquals(List.of(a, fallback, built, "snapshot"), List.of(store.head, store.tail, store.cache, store.snapshot));
    }

    @Test
    public void kind14RegistersTheForwardUnderTheLocalPort() {
        Server server = new Server() {
            // Recording the forward at start shows that kind 14 registers it under the local port
            // before starting the server.
            public void start() { seen.add(state.ports.forwards.get(5005)); }
        };
        Forward forward = new Forward() {};
        Socket socket = new Socket() {
            public Forward forward() { return forward; }
            public int getLocalPort() { return 5005; }
        };
        Connector connector = new Connector(server);
        run(new ConnectorHolder(new ConnectorHolder.Slot(connector)), "/app", socket, 14);
        assertEquals(List.of(forward), seen);
        assertTrue(server.running);
        assertEquals("/app", connector.path);
    }

    @Test
    public void kind15VisitsTheNodeWithTheEntry() {
        Node node = new Node() {};
        Map.Entry<String, String> entry = Map.entry("k", "v");
        run((Walker) (n, e) -> { seen.add(n); seen.add(e); }, node, entry, 15);
        assertEquals(List.of(node, entry), seen);
    }

    @Test
    public void kind16FailsOnlyForALiveCaptureWithoutThePath() {
        Capture capture = new Capture();
        capture.paths.add("/a");
        MethodResult result = new MethodResult() {
            public void success(Object value) { seen.add("ok"); }
            public void error(String code, String message, Object details) { seen.add(code); }
            public void notImplemented() { }
        };
        // Kind 16 fails only when the capture is live and lacks the path: "/a" is known, and once
        // disposed, "/b" also succeeds.
        run(capture, "/a", result, 16);
        run(capture, "/b", result, 16);
        capture.disposed = true;
        run(capture, "/b", result, 16);
        assertEquals(List.of("ok", "CAPTURE_READ_FAILED", "ok"), seen);
    }

    @Test
    public void kind18SendsOnTheChannelOnlyForARegisteredInstance() {
        Set<Object> registered = new HashSet<>();
        Codec codec = new Codec() {
            public ByteBuffer encode(Object message) { seen.add(message); return ByteBuffer.allocate(0); }
            public Object decode(ByteBuffer reply) { return List.of("code", "message", ""); }
        };
        Messenger messenger = (channel, message, reply) -> { seen.add(channel); reply.accept(message); };
        Wrapper wrapper = new Wrapper(new Owner(new Manager(registered::contains, messenger, codec)));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The proxy answers equals by identity and null for everything else.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, args) -> m.getName().equals("equals") ? p == args[0] : null);
        // Before registration nothing is sent. After it, the codec encodes the wrapper, webView
        // and request as one list, and the messenger gets the requestLoading channel.
        run(wrapper, webView, request, 18);
        registered.add(wrapper);
        run(wrapper, webView, request, 18);
        assertEquals(List.of(List.of(wrapper, webView, request),
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading"), seen);
    }
}
