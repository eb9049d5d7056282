/*
 * Tests TaskDispatcher, whose behaviour follows the kind and payload given to its constructor.
 * Across the tests it attaches completers to camera and audio operations, waits for converged
 * capture results, feeds or drains image readers, and relays key-event replies. It also builds
 * segment tasks, clamps frame times and answers async calls. The shared CameraState collects
 * submitted capture requests into submitted, so tests can inspect those requests and fire their
 * callbacks by hand.
 */
package app.callui;

import static android.hardware.camera2.CaptureResult.*;
import static org.junit.Assert.*;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import audio.*;
import callbacks.*;
import camera.*;
import cameracore.*;
import capture.RepeatingRequestWaiter;
import channels.*;
import completion.*;
import core.CaptureRequestBuilder;
import futures.*;
import imaging.*;
import java.util.*;
import java.util.concurrent.*;
import options.*;
import org.json.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadow.api.*;
import org.robolectric.shadows.*;
import pending.*;
import pipelines.*;
import seeking.*;
import tracks.*;
import usecase.*;
import widgets.*;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
  /**
   * Holds every request the CameraState submits, in order. Entry 0 is the successful AE
   * precapture, entry 1 the one that fails and entry 2 the AF cancel.
   */
  private final List<CaptureRequestBuilder.Request> submitted = new ArrayList<>();
  /**
   * Runnable::run as the second argument runs handed-in work at once on the calling thread.
   */
  private final CameraState state = new CameraState(submitted::addAll, Runnable::run);

  /**
   * Builds a dispatcher for the kind and payload and checks the label attach returns for the
   * operation. It returns the completer so the caller can inspect its future.
   */
  private static Completer attach(int kind, Object payload, String label) {
    Completer completer = new Completer();
    assertEquals(label, new TaskDispatcher(kind, payload).attach(completer));
    return completer;
  }

  /**
   * ShadowCaptureResult lets the test set the sensor timestamp and AE state that apply(true)
   * checks.
   */
  private static CaptureResult result(long timestamp, int aeState) {
    CaptureResult result = ShadowCaptureResult.newCaptureResult();
    ShadowCaptureResult shadow = Shadow.extract(result);
    shadow.set(SENSOR_TIMESTAMP, timestamp);
    shadow.set(CONTROL_AE_STATE, aeState);
    return result;
  }

  @Test
  public void attachHandsTheCompleterToEachOperation() throws Exception {
    AudioSource audio = new AudioSource(Runnable::run);
    assertNull(attach(1, audio, "AudioSource-release").future.getNow(1));
    assertTrue(audio.released);
    SessionConfigurer configurer = new SessionConfigurer(Runnable::run);
    configurer.options.set("k", 1);
    assertNull(attach(9, configurer, "updateSessionConfigAsync").future.getNow(1));
    assertEquals(Map.of("k", 1), configurer.config.values);
    CameraControl control = new CameraControl(state);
    // While state.active is unset, the AE precapture still marks the control's flags pending but
    // fails the future with "Camera is not active.".
    Completer inactive = attach(11, control, "AePreCapture");
    assertTrue(control.flags.pending);
    assertEquals("Camera is not active.", assertThrows(ExecutionException.class, inactive.future::get).getCause().getMessage());
    state.active = true;
    Completer active = attach(11, control, "AePreCapture");
    // Once active, the precapture submits a request with template id 1 whose only option is the AE
    // precapture trigger set to 1. Its future stays open until that request's first callback
    // reports completion, and a failed callback completes it exceptionally.
    CaptureRequestBuilder.Request request = submitted.get(0);
    assertEquals(1, request.templateId);
    assertEquals(Map.of(OptionsHolder.toOption(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER), 1), request.options);
    assertFalse(active.future.isDone());
    request.callbacks.get(0).onCaptureCompleted(null);
    assertNull(active.future.getNow(1));
    Completer failed = attach(11, control, "AePreCapture");
    submitted.get(1).callbacks.get(0).onCaptureFailed(null);
    assertTrue(failed.future.isCompletedExceptionally());
    CaptureRequestBuilder builder = new CaptureRequestBuilder();
    Completer still = attach(13, builder, "submitStillCapture");
    builder.build().callbacks.get(0).onCaptureCompleted(null);
    assertNull(still.future.getNow(1));
    ResultCollector collector = new ResultCollector(0, new IntMapper(19));
    // For waitFor3AResult the completer is installed as the collector's listener instead of being
    // completed.
    assertSame(attach(14, collector, "waitFor3AResult"), collector.listener);
    assertNull(attach(15, state, "cancelFocusAndMetering").future.getNow(1));
    assertEquals(Map.of(OptionsHolder.toOption(CaptureRequest.CONTROL_AF_TRIGGER), CaptureRequest.CONTROL_AF_TRIGGER_CANCEL), submitted.get(2).options);
    RepeatingRequestWaiter waiter = new RepeatingRequestWaiter();
    // The label embeds the waiter's toString, so it differs for each waiter instance.
    Completer started = attach(0, waiter, "WaitForRepeatingRequestStart[" + waiter + "]");
    waiter.onStarted();
    assertNull(started.future.getNow(1));
  }

  @Test
  public void applyTrueWaitsForAConvergedResultFromTheSessionStart() throws Exception {
    CaptureSession session = new CaptureSession(100);
    TaskDispatcher dispatcher = new TaskDispatcher(0, session);
    // apply(false) returns the shared EmptyResult instance without waiting for any result.
    assertSame(EmptyResult.INSTANCE, dispatcher.apply(false));
    FutureResult future = dispatcher.apply(true);
    // The session starts at 100. A converged result stamped 50 predates the start and a searching
    // one at 150 is not converged, so only the converged result at 150 completes the future.
    session.dispatcher.deliver(result(50, CONTROL_AE_STATE_CONVERGED));
    session.dispatcher.deliver(result(150, CONTROL_AE_STATE_SEARCHING));
    assertFalse(future.isDone());
    CaptureResult converged = result(150, CONTROL_AE_STATE_CONVERGED);
    session.dispatcher.deliver(converged);
    assertSame(converged, future.get());
  }

  @Test
  public void onImageAvailableFeedsTheZslBufferOrCountsAndDrains() {
    List<String> closed = new ArrayList<>();
    ImageFrame a = Fakes.fake(ImageFrame.class, (name, args) -> closed.add("a"));
    ImageFrame b = Fakes.fake(ImageFrame.class, (name, args) -> closed.add("b"));
    // Acquires answer in order: a, null, b, a thrown IllegalStateException, then b again. The
    // first four go to the ZSL dispatcher and the fifth to the counter.
    Iterator<Object> images = Arrays.asList(a, null, b, new IllegalStateException("closed"), b).iterator();
    ImageReaderSource reader = Fakes.fake(ImageReaderSource.class, (name, args) -> {
      Object next = images.next();
      if (next instanceof RuntimeException) throw (RuntimeException) next;
      return next;
    });
    ZslControlImpl zsl = new ZslControlImpl(1);
    // After the four calls b heads the ZslControlImpl(1) buffer and only a has been closed. The
    // null acquire changes nothing, and the thrown exception does not escape onImageAvailable.
    for (int i = 0; i < 4; i++) new TaskDispatcher(17, zsl).onImageAvailable(reader);
    assertSame(b, zsl.imageProcessor.images.peek());
    assertEquals(List.of("a"), closed);
    ImageCounter counter = new ImageCounter();
    // A kind-0 dispatcher with an ImageCounter takes the fifth image, b, counts it and closes it.
    new TaskDispatcher(0, counter).onImageAvailable(reader);
    assertEquals(1, counter.count);
    assertEquals(List.of("a", "b"), closed);
  }

  @Test
  public void onMessageReceivedTellsTheKeyEventHandler() throws Exception {
    List<Boolean> handled = new ArrayList<>();
    // Kind 18 reports through an inner kind-0 dispatcher holding the KeyEventHandler. handled:true
    // reports true, while a null message or a missing key reports false.
    TaskDispatcher dispatcher = new TaskDispatcher(18, new TaskDispatcher(0, (KeyEventHandler) handled::add));
    dispatcher.onMessageReceived(new JSONObject("{\"handled\":true}"));
    dispatcher.onMessageReceived(null);
    dispatcher.onMessageReceived(new JSONObject());
    assertEquals(List.of(true, false, false), handled);
  }

  @Test
  public void buildTasksMakesOneTaskPerBatchEntry() {
    SegmentSource source = new SegmentSource() {};
    BatchInfo batch = new BatchInfo(2);
    TaskDispatcher dispatcher = new TaskDispatcher(0, source);
    // buildTasks makes one SegmentTask per index up to BatchInfo's count, each taking the matching
    // int. A count of 3 with only two ints throws ArrayIndexOutOfBoundsException.
    assertEquals(List.of(new SegmentTask(7, batch, 0, source, 100), new SegmentTask(7, batch, 1, source, 200)),
        dispatcher.buildTasks(7, batch, new int[] {100, 200}));
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> dispatcher.buildTasks(7, new BatchInfo(3), new int[] {100, 200}));
  }

  @Test
  public void clampFrameTimeScalesByTimebaseAndClampsToTheFrames() {
    // 2,500,000 × 30 / 1,000,000 = 75, which fits under 100. With a limit of 50 the result is
    // clamped to 49, and -5 clamps to 0.
    assertEquals(75, new TaskDispatcher(0, new TimestampConfig(30, 100)).clampFrameTime(2_500_000));
    assertEquals(49, new TaskDispatcher(0, new TimestampConfig(30, 50)).clampFrameTime(2_500_000));
    assertEquals(0, new TaskDispatcher(0, new TimestampConfig(30, 100)).clampFrameTime(-5));
  }

  @Test
  public void handleAsyncCallAttachesSinksAndRepliesNullOrTheError() {
    TransportLink link = new TransportLink() {};
    Pipeline pipeline = new Pipeline();
    TaskDispatcher dispatcher = new TaskDispatcher(0, new AsyncContext(link, pipeline));
    List<Object> replies = new ArrayList<>();
    // The first argument is the pipeline key and must be a Long. A String key throws
    // ClassCastException before any reply is sent.
    ArrayList<Object> arguments = new ArrayList<>(List.of(5L));
    dispatcher.handleAsyncCall(arguments, replies::add);
    PairHolder sinks = pipeline.attached.get(5L);
    assertSame(link, sinks.first.link);
    assertEquals(List.of(5, 12), List.of(sinks.first.kind, sinks.second.kind));
    // The first call attaches sinks of kinds 5 and 12 under key 5, both on the context's link, and
    // replies a list holding null. Repeating the call for the same key replies an error list whose
    // second entry is IllegalStateException.
    dispatcher.handleAsyncCall(arguments, replies::add);
    assertEquals(Arrays.asList((Object) null), replies.get(0));
    assertEquals("IllegalStateException", ((List<?>) replies.get(1)).get(1));
    assertThrows(ClassCastException.class, () -> dispatcher.handleAsyncCall(new ArrayList<>(List.of("x")), replies::add));
    assertEquals(2, replies.size());
  }
}
