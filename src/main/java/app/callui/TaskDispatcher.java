/*
 * Implements many unrelated callback interfaces in one class. Each method casts the fixed payload
 * to the type that method needs. The four methods that switch on kind (call, onImageAvailable,
 * onMessageReceived, attach) pick a branch, and the others ignore kind. So an instance works only
 * for the method and kind that match its payload, and any other pairing throws ClassCastException
 * at the cast. The work covers event-store database upkeep, a gzip JSON POST upload, camera
 * capture and image-reader hooks, and channel methods that report and clear incoming-call state.
 */
package app.callui;

import core.CaptureOptions;
import core.CaptureRequestBuilder;
import core.CursorConsumer;
import cameracore.ImageAvailableListener;
import cameracore.ImageReaderSource;
import core.RequestBuilder;

import widgets.BatchInfo;
import widgets.KeyEventHandler;

import maths.MathUtils;

import futures.EmptyResult;
import futures.ResultMapper;

import completion.Completer;
import resolvers.CaptureListener;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import tracks.SegmentSource;
import tracks.SegmentTask;
import tracks.TimeMapper;

import immutable.TaskBuilder;
import immutable.Tasks;
import immutable.TaskList;

import com.valrazo.katarina.MainActivity;

import seeking.FrameListener;
import seeking.TimestampConfig;

import requests.HttpRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import camera.CameraControl;
import camera.CaptureCallback;
import camera.CaptureSession;
import camera.ResultCollector;
import camera.CameraState;
import camera.SessionConfigurer;
import camera.ErrorReporter;
import camera.ZslControlImpl;

import payloads.BatchedRequest;
import payloads.JsonParser;

import channels.TransportLink;
import channels.MethodCall;
import channels.MethodCallHandler;
import channels.MethodResult;
import channels.ReplyListener;
import channels.MessageHandler;

import usecase.ImageFrame;
import imaging.ImageCounter;
import imaging.Logger;

import pipelines.AsyncContext;
import pipelines.Filter;
import pipelines.PairHolder;
import pipelines.Pipeline;

import storage.EventStore;

import uploads.StoreIterator;
import uploads.StoreWrapper;

import events.EventRecord;

import metrics.DropReason;
import metrics.DroppedEventsSummary;

import builders.SummaryBuilder;

import pending.FutureResult;

import callbacks.IntMapper;

import options.OptionsHolder;

import adapters.SinkAdapter;

import errors.ErrorLists;

import messages.Reply;

import sync.TransportHandle;

import backend.CctBackend;

import logging.LogUtils;

import encoding.DataEncoder;

import json.EncoderConfig;
import json.JsonStreamEncoder;

import encoders.EncodingException;

import transport.TransportResponse;

import replies.ChannelResult;

import sequences.OnceSequence;
import sequences.Sequences;

import androidx.core.app.NotificationManagerCompat;

import audio.AudioSource;

import runners.DeferredTask;

import tasks.CompletionTask;

import capture.RepeatingRequestWaiter;

// One callback object for many call sites: kind picks the behaviour, payload is the object it works on.
public final class TaskDispatcher implements MethodCallHandler, CaptureListener, TimeMapper, FrameListener, ResultMapper, ImageAvailableListener, ReplyListener, TransportHandle, MessageHandler {
    /**
     * Read only by call, onImageAvailable, onMessageReceived and attach. Values with no case of
     * their own fall to each switch's default branch.
     */
    public final int kind;
    /**
     * Never reassigned. Each method or branch casts it to its own expected type.
     */
    public final Object payload;

    public TaskDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final TaskList buildTasks(int id, BatchInfo batchInfo, final int[] sizes) {
        TaskBuilder builder = Tasks.create();
        // Builds one segment task per batch entry, so sizes needs at least batchInfo.count sizes.
        for (int index = 0; index < batchInfo.count; index++) {
            int size = sizes[index];
            SegmentSource source = (SegmentSource) payload;
            builder.add(new SegmentTask(id, batchInfo, index, source, size));
        }
        return builder.build();
    }

    @Override
    public final FutureResult apply(Object obj) {
        Boolean flag = (Boolean) obj;
        CaptureSession captureSession = (CaptureSession) payload;
        if (Boolean.TRUE.equals(flag)) {
            long timestamp = captureSession.timestamp;
            IntMapper mapper = new IntMapper(19);
            ResultCollector resultCollector = new ResultCollector(timestamp, mapper);
            captureSession.dispatcher.submit(resultCollector);
            return resultCollector.future;
        }
        return EmptyResult.INSTANCE;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 21:
                EventStore provider = (EventStore) payload;
                // The builder fields are reset to empty values before the consumer runs. The
                // consumer receives the store, this hash map and the builder, and what it returns
                // becomes the summary.
                SummaryBuilder summaryBuilder = new SummaryBuilder(21, false);
                summaryBuilder.header = null;
                summaryBuilder.entries = new ArrayList<>();
                summaryBuilder.footer = null;
                summaryBuilder.label = "";
                HashMap hashMap = new HashMap();
                SQLiteDatabase db = provider.openDatabase();
                db.beginTransaction();
                try {
                    // Reads every row of log_event_dropped. withCursor hands the cursor to the
                    // consumer and returns the consumer's result.
                    DroppedEventsSummary summary = (DroppedEventsSummary) EventStore.withCursor(
                            db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]),
                            new CursorConsumer(provider, hashMap, summaryBuilder, 8));
                    db.setTransactionSuccessful();
                    return summary;
                } finally {
                    db.endTransaction();
                }
            case 22:
                EventStore eventStore = (EventStore) payload;
                // Cutoff example: now 1,000,000 ms minus retention 600,000 ms gives 400,000.
                // Events with timestamp_ms below 400,000 are counted and then deleted, and an
                // event at exactly 400,000 stays.
                long cutoff = eventStore.clock.now() - eventStore.config.retentionMs;
                SQLiteDatabase db2 = eventStore.openDatabase();
                db2.beginTransaction();
                try {
                    String[] cutoffArgs = {String.valueOf(cutoff)};
                    // Old events are counted per transport before anything is deleted, because
                    // counting after the delete would find no rows. The grouping lets each
                    // transport's dropped count be recorded under its own name.
                    Cursor cursor = db2.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", cutoffArgs);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            eventStore.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // Uses the same cutoff argument inside the same transaction, so the rows
                    // deleted are the rows just counted. The result is the number of deleted rows.
                    int deleted = db2.delete("events", "timestamp_ms < ?", cutoffArgs);
                    db2.setTransactionSuccessful();
                    return Integer.valueOf(deleted);
                } finally {
                    db2.endTransaction();
                }
            case 23:
                EventStore store = (EventStore) ((StoreWrapper) payload).store;
                SQLiteDatabase db3 = store.openDatabase();
                db3.beginTransaction();
                try {
                    // Clearing the dropped counters and stamping last_metrics_upload_ms with the
                    // clock's current time share one transaction, so either both persist or
                    // neither does.
                    db3.compileStatement("DELETE FROM log_event_dropped").execute();
                    db3.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.now()).execute();
                    db3.setTransactionSuccessful();
                    return null;
                } finally {
                    db3.endTransaction();
                }
            default:
                // Every stored event that matches Filter(18) is handed to the scheduler with the
                // arguments 1 and false, and the branch returns null.
                StoreIterator storeIterator = (StoreIterator) payload;
                Iterator it = ((EventStore) storeIterator.store).listEvents(new Filter(18)).iterator();
                while (it.hasNext()) {
                    storeIterator.scheduler.schedule((EventRecord) it.next(), 1, false);
                }
                return null;
        }
    }

    @Override
    public final long clampFrameTime(long timestampUs) {
        TimestampConfig timestampConfig = (TimestampConfig) this.payload;
        // Multiplies before dividing so that fractions of a second keep their effect. For example,
        // 500,000 us at timebase 30 gives 15, while dividing first would give 0. The result is
        // clamped to [0, maxFrames - 1]: 2,500,000 us at timebase 30 gives 75, which becomes 49
        // when maxFrames is 50, and negative times become 0.
        return MathUtils.clamp((timestampUs * timestampConfig.timebase) / 1000000L, 0L, timestampConfig.maxFrames - 1L);
    }

    @Override
    public final void onImageAvailable(ImageReaderSource imageReaderProxy) {
        switch (this.kind) {
            case 17:
                final ZslControlImpl zslControlImpl = (ZslControlImpl) this.payload;
                try {
                    // acquireLatestImage can return null when no frame is ready, and the null
                    // check skips the processor in that case. An IllegalStateException is logged
                    // and swallowed so it does not escape the reader callback.
                    ImageFrame image = imageReaderProxy.acquireLatestImage();
                    if (image != null) {
                        zslControlImpl.imageProcessor.process(image);
                    }
                } catch (IllegalStateException e6) {
                    Logger.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e6.getMessage());
                }
                return;
            default:
                ImageCounter imageCounter = (ImageCounter) this.payload;
                // The count is raised under the counter's lock before processing starts, so it
                // already includes the image being handled.
                synchronized (imageCounter.lock) {
                    imageCounter.count++;
                }
                imageCounter.processImage(imageReaderProxy);
                return;
        }
    }

    @Override
    public final void handleAsyncCall(Object obj, final Reply result) {
        final AsyncContext asyncContext = (AsyncContext) this.payload;
        ArrayList list = new ArrayList();
        Number number = (Number) ((ArrayList) obj).get(0);
        try {
            Long value = number != null ? Long.valueOf(number.longValue()) : null;
            final PairHolder pairHolder = new PairHolder();
            TransportLink transportLink = asyncContext.primary;
            Pipeline pipeline = asyncContext.secondary;
            pairHolder.first = new SinkAdapter(transportLink, pipeline, 5);
            pairHolder.second = new SinkAdapter(transportLink, pipeline, 12);
            pipeline.attach(value, pairHolder);
            list.add(0, null);
        } catch (Throwable th) {
            // failures go back to the caller as an error list instead of a result
            list = ErrorLists.wrap(th);
        }
        result.send(list);
    }

    /**
     * POSTs the request body as gzip-compressed JSON. The connect timeout is fixed at 30 seconds
     * and the read timeout comes from the backend. Redirects are not followed here: 301, 302 and
     * 307 are returned with the Location URL for the caller to act on. A 200 response returns the
     * wait time parsed from the body, and any other status returns with no URL and a wait of 0.
     */
    public final TransportResponse sendRequest(HttpRequest httpRequest) throws IOException {
        CctBackend backend = (CctBackend) this.payload;
        String tag = LogUtils.tagFor("CctTransportBackend");
        boolean loggable = Log.isLoggable(tag, Log.INFO);
        URL url = (URL) httpRequest.url;
        if (loggable) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) httpRequest.apiKey;
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // The writer chain is buffered writer, then character encoder, then gzip, then the
        // connection. The writer itself is never closed, so the flush is what pushes buffered JSON
        // into the gzip stream before try-with-resources closes gzip (writing its trailer) and
        // then the connection stream.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            DataEncoder encoder = backend.encoder;
            BatchedRequest batch = (BatchedRequest) httpRequest.body;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            EncoderConfig encoderConfig = (EncoderConfig) encoder.config;
            JsonStreamEncoder jsonEncoder = new JsonStreamEncoder(bufferedWriter, encoderConfig.objectEncoders,
                    encoderConfig.valueEncoders, encoderConfig.defaultEncoder, encoderConfig.ignoreNullValues);
            jsonEncoder.encode(batch);
            jsonEncoder.finish();
            jsonEncoder.writer.flush();
        } catch (ConnectException | UnknownHostException e7) {
            LogUtils.error("CctTransportBackend", "Couldn't open connection, returning with 500", e7);
            return new TransportResponse(500, null, 0L);
        } catch (EncodingException | IOException e8) {
            LogUtils.error("CctTransportBackend", "Couldn't encode request, returning with 400", e8);
            return new TransportResponse(400, null, 0L);
        }
        // Reading the status comes after the body has been written. An IOException from here on is
        // not caught and propagates through the method's throws clause.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = LogUtils.tagFor("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", Integer.valueOf(responseCode)));
        }
        LogUtils.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        LogUtils.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new TransportResponse(responseCode, null, 0L);
            }
            // The body is gunzipped only when the server's Content-Encoding header is exactly
            // "gzip". The parsed value becomes the response's wait time in milliseconds.
            try (InputStream inputStream3 = httpURLConnection.getInputStream();
                    InputStream inputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                            ? new GZIPInputStream(inputStream3)
                            : inputStream3) {
                long nextRequestWaitMillis = JsonParser.parse(new BufferedReader(new InputStreamReader(inputStream))).value;
                return new TransportResponse(responseCode, null, nextRequestWaitMillis);
            }
        }
        // Reached only for 301, 302 and 307. The Location header becomes the redirect URL in the
        // response.
        String headerField = httpURLConnection.getHeaderField("Location");
        return new TransportResponse(responseCode, new URL(headerField), 0L);
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodResult methodResult) throws JSONException {
        String method = methodCall.method;
        if (method != null) {
            Map map = null;
            Context context = (MainActivity) this.payload;
            switch (method) {
                case "canUseFullScreenIntent": {
                    boolean allowed;
                    // Below API 34 this branch reports true without asking the platform. From API
                    // 34 it asks NotificationManager whether full-screen intents are allowed.
                    if (Build.VERSION.SDK_INT < 34) {
                        allowed = true;
                    } else {
                        allowed = context.getSystemService(NotificationManager.class).canUseFullScreenIntent();
                    }
                    ((ChannelResult) methodResult).success(allowed);
                    return;
                }
                case "openFullScreenIntentSettings": {
                    // Below API 34 nothing is opened. If the settings screen cannot be started,
                    // the failure is only logged, and in every case the reply is success(null).
                    if (Build.VERSION.SDK_INT >= 34) {
                        try {
                            Intent intent = new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT");
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        } catch (Exception e6) {
                            Log.e("NativeIncomingCall", "FULL_SCREEN_INTENT settings unavailable", e6);
                        }
                    }
                    ((ChannelResult) methodResult).success(null);
                    return;
                }
                case "takePendingIncomingCall": {
                    // The stored payload is removed as soon as it is read, so one pending call is
                    // handed out at most once. apply writes the removal in the background.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("native_incoming_calls", Context.MODE_PRIVATE);
                    String string = sharedPreferences.getString("pending_payload", null);
                    if (string != null) {
                        sharedPreferences.edit().remove("pending_payload").apply();
                    }
                    if (string != null) {
                        // Each top-level JSON key maps to optString of its value, so nested
                        // objects or numbers arrive as strings. LinkedHashMap keeps the keys in
                        // iterator order, and an absent payload replies null instead of a map.
                        JSONObject object = new JSONObject(string);
                        Iterator<String> keys = object.keys();
                        OnceSequence keySequence = Sequences.asSequence(keys);
                        map = new LinkedHashMap<>();
                        for (Iterator iterator = keySequence.iterator(); iterator.hasNext();) {
                            Object key = iterator.next();
                            map.put(key, object.optString((String) key));
                        }
                    }
                    ((ChannelResult) methodResult).success(map);
                    return;
                }
                case "cancelIncomingCallNotification": {
                    // A missing call_id is treated as empty, and an empty id skips the cancel.
                    // Example of the id masking: a hashCode of -5 becomes 2147483643. The cancel
                    // uses a null tag.
                    String callId = (String) methodCall.argument("call_id");
                    if (callId == null) {
                        callId = "";
                    }
                    if (callId.length() > 0) {
                        // the notification id is the call id's hash, kept non-negative
                        new NotificationManagerCompat(context).cancel(null, callId.hashCode() & 0x7fffffff);
                    }
                    ((ChannelResult) methodResult).success(null);
                    return;
                }
                default:
                    break;
            }
        }
        ((ChannelResult) methodResult).notImplemented();
    }

    @Override
    public final void onMessageReceived(Object obj) {
        // Kind 18 reads the "handled" flag. A null message or a JSON error leaves it false, so the
        // key handler is still told exactly once. The payload is another dispatcher, and its own
        // payload is that handler.
        switch (this.kind) {
            case 18:
                boolean handled = false;
                if (obj != null) {
                    try {
                        handled = ((JSONObject) obj).getBoolean("handled");
                    } catch (JSONException e6) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e6);
                    }
                }
                ((KeyEventHandler) ((TaskDispatcher) this.payload).payload).onHandled(handled);
                return;
            default:
                ((IntMapper) this.payload).getClass();
                return;
        }
    }

    @Override
    public final Object attach(Completer captureCompletion) {
        switch (this.kind) {
            case 1:
                AudioSource audioSource = (AudioSource) payload;
                audioSource.executor.execute(new DeferredTask(12, audioSource, captureCompletion));
                return "AudioSource-release";
            case 9:
                SessionConfigurer sessionConfigurer = (SessionConfigurer) payload;
                sessionConfigurer.executor.execute(new CompletionTask(18, sessionConfigurer, captureCompletion));
                return "updateSessionConfigAsync";
            case 11:
                // If the camera is inactive, the completer fails at once. Otherwise a single
                // request is built with the state's aeMode as template and the AE precapture
                // trigger set to START. A callback carrying the completer is attached, and the
                // request is submitted to the session. flags.pending is set on both paths.
                CameraControl cameraControl = (CameraControl) payload;
                CameraState cameraState = cameraControl.controller.state;
                if (!cameraState.active) {
                    ErrorReporter.fail("Camera is not active.", captureCompletion);
                } else {
                    CaptureRequestBuilder captureRequestBuilder = new CaptureRequestBuilder();
                    captureRequestBuilder.templateId = cameraState.aeMode;
                    captureRequestBuilder.complete = true;
                    RequestBuilder requestOptions = RequestBuilder.create();
                    CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER;
                    requestOptions.set(OptionsHolder.toOption(key), CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                    captureRequestBuilder.addOptions(new OptionsHolder(CaptureOptions.from(requestOptions)));
                    captureRequestBuilder.addCallback(new CaptureCallback(1, captureCompletion));
                    cameraState.session.submitRequests(Collections.singletonList(captureRequestBuilder.build()));
                }
                cameraControl.flags.pending = true;
                return "AePreCapture";
            case 13:
                // No request is submitted here; the callback is only added to the builder, which
                // the caller submits later.
                CaptureCallback stillCallback = new CaptureCallback(0, captureCompletion);
                ((CaptureRequestBuilder) payload).addCallback(stillCallback);
                return "submitStillCapture";
            case 14:
                ((ResultCollector) payload).listener = captureCompletion;
                return "waitFor3AResult";
            case 15:
                CameraState cameraState2 = (CameraState) payload;
                cameraState2.executor.execute(new CompletionTask(25, cameraState2, captureCompletion));
                return "cancelFocusAndMetering";
            default:
                // The completer is stored on the waiter, and the label embeds the waiter's string
                // form.
                RepeatingRequestWaiter repeatingRequestWaiter = (RepeatingRequestWaiter) payload;
                repeatingRequestWaiter.completion = captureCompletion;
                return "WaitForRepeatingRequestStart[" + repeatingRequestWaiter + "]";
        }
    }

    /**
     * Fixes kind 13, so attach takes the still-capture branch. Only the request builder becomes
     * the payload.
     */
    public TaskDispatcher(CaptureSession captureSession, CaptureRequestBuilder captureRequestBuilder) {
        this.kind = 13;
        this.payload = captureRequestBuilder;
    }
}
