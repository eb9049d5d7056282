/*
 * Tests CameraPigeonHandler's image, surface and callback paths. Fakes.dart installs a create
 * handler on the Messenger that records each message, so tests count how often an object is
 * announced. reader() returns an ImageReaderWrapper double that logs method names in seen, keeps
 * the last arguments and serves images from frames. The onSuccess and onFailure tests pick the
 * completion target by the handler's kind, and the shared exceptions other and cancelled separate
 * cancellation from other failures.
 */
package camera;

import static org.junit.Assert.*;

import android.app.*;
import android.graphics.*;
import android.util.Size;
import android.view.*;
import androidx.lifecycle.*;
import cameracore.*;
import capture.*;
import capture.CaptureSession;
import completion.*;
import consumers.*;
import hostapi.*;
import imagedata.*;
import imageproxy.*;
import imagereader.*;
import java.io.*;
import java.nio.*;
import java.util.*;
import java.util.concurrent.*;
import messaging.*;
import metadata.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import pending.*;
import plugin.*;
import usecase.*;

@RunWith(RobolectricTestRunner.class)
public class CaptureFlowTest {
  /**
   * Matches the size getters, which reader() answers with 7.
   */
  static final String SIZES = "get(Width|Height|ImageFormat|MaxImages)";
  final InstanceRegistry r = new InstanceRegistry();
  final Messenger m = new Messenger();
  final List<Object> seen = new ArrayList<>();
  final ArrayDeque<ImageFrame> frames = new ArrayDeque<>();
  final RuntimeException other = new RuntimeException();
  final RequestCancelledException cancelled = new RequestCancelledException("cancelled");
  Object[] lastArgs;

  static ImageFrame image(long timestamp, ImagePlane... planes) {
    // Width, height and planes are answered by name. Any other call returns image info carrying
    // the given timestamp.
    return Fakes.fake(ImageFrame.class, (name, args) -> switch (name) {
      case "getWidth" -> 640;
      case "getHeight" -> 480;
      case "getPlanes" -> planes;
      default -> new ImageInfoHolder(new ImageMetadata(null, TagMap.EMPTY, timestamp));
    });
  }

  static ImagePlane plane() {
    // Plane double over a four-byte buffer. getPixelStride answers 1 and every other non-buffer
    // query answers 2.
    ByteBuffer buffer = ByteBuffer.wrap(new byte[] {1, 2, 3, 4});
    return Fakes.fake(ImagePlane.class, (name, args) ->
        name.equals("getBuffer") ? buffer : name.equals("getPixelStride") ? 1 : 2);
  }

  /** A reader that records each call in seen, hands out the frames and answers 7 for sizes. */
  ImageReaderWrapper reader() {
    return Fakes.fake(ImageReaderWrapper.class, (name, args) -> {
      seen.add(name);
      lastArgs = args;
      // Acquire calls poll frames, so they return null once it is empty.
      return name.startsWith("acquire") ? frames.poll() : name.matches(SIZES) ? 7 : null;
    });
  }

  @Test
  public void planesAnnouncedToDartOnce() {
    List<List> dart = Fakes.dart(m, "PlaneProxyFlutterApi");
    ImagePlane p1 = plane();
    ImagePlane p2 = plane();
    r.addDartCreatedInstance(5L, image(1, p1, p2));
    CameraPigeonHandler h = new CameraPigeonHandler(m, r, 13);
    // getPlanes registers each plane and announces it once. The second call returns the same ids
    // with no new messages, so dart holds one message per plane.
    List ids = h.getPlanes(5L);
    assertEquals(Arrays.asList(r.getIdentifier(p1), r.getIdentifier(p2)), ids);
    assertEquals(ids, h.getPlanes(5L));
    assertEquals(2, dart.size());
    List sent = dart.get(1);
    // A plane message holds the plane id, the buffer's bytes and then the double's answers 1 and
    // 2.
    assertEquals(Arrays.asList(ids.get(1), 1L, 2L), Arrays.asList(sent.get(0), sent.get(2), sent.get(3)));
    assertArrayEquals(new byte[] {1, 2, 3, 4}, (byte[]) sent.get(1));
  }

  @Test
  public void liveDataAnnouncedOnce() {
    List<List> dart = Fakes.dart(m, "LiveDataFlutterApi");
    ReplyHandler reply = new ReplyHandler(7) {
      public void onMessageReceived(Object message) {
        seen.add("replied");
      }
    };
    LiveData liveData = new LiveData();
    CameraPigeonHandler h = new CameraPigeonHandler(m, r, 14);
    // Observing the same LiveData twice announces it once with type 1, and the reply handler is
    // called once.
    h.observeState(liveData, reply);
    h.observeState(liveData, reply);
    assertEquals(1, dart.size());
    assertEquals(r.getIdentifier(liveData), dart.get(0).get(0));
    assertEquals(1, ((LiveDataTypeData) dart.get(0).get(1)).type);
    assertEquals(Arrays.asList("replied"), seen);
  }

  @Test
  public void readerTagsImageWithPendingCaptureAndForwards() throws Exception {
    CameraPigeonHandler h = new CameraPigeonHandler(reader());
    // The first acquired image takes the pending capture. Its tag k reads 7, the first of the
    // values, and the context is cleared.
    h.context = new PendingCapture("k", Arrays.asList(7, 8));
    Collections.addAll(frames, image(123), image(124));
    TaggedImage tagged = (TaggedImage) h.acquireLatestImage();
    assertEquals(new Size(640, 480), tagged.size);
    assertEquals(123, tagged.getImageInfo().getTimestamp());
    assertEquals(7, tagged.info.metadata.tags.tags.get("k"));
    assertNull(h.context);
    // acquireNextImage then throws IllegalStateException, and a further acquireLatestImage returns
    // null.
    assertThrows(IllegalStateException.class, h::acquireNextImage);
    assertNull(h.acquireLatestImage());
    // Each remaining method calls the wrapped reader's method of the same name and returns its
    // answer: 7 for size getters, null otherwise.
    for (String name : "getWidth getHeight getImageFormat getMaxImages getSurface close flush".split(" ")) {
      Object value = CameraPigeonHandler.class.getMethod(name).invoke(h);
      assertEquals(name, seen.get(seen.size() - 1));
      assertEquals(name.matches(SIZES) ? 7 : null, value);
    }
  }

  @Test
  public void listenerToldWithWrappingReader() {
    CameraPigeonHandler h = new CameraPigeonHandler(reader());
    Executor executor = Runnable::run;
    // The executor is passed through unchanged but the listener is wrapped. When the wrapper
    // fires, the listener receives h itself; seen[0] is just the reader's logged method name.
    h.setListener(seen::add, executor);
    assertSame(executor, lastArgs[1]);
    ((ImageAvailableListener) lastArgs[0]).onImageAvailable((ImageReaderSource) h.target);
    assertSame(h, seen.get(1));
  }

  @Test
  public void surfaceOfRequestedSizeReleasedByCallback() {
    SurfaceTexture texture = new SurfaceTexture(0) {
      public void setDefaultBufferSize(int width, int height) {
        seen.add(width + "x" + height);
      }
    };
    // Binding sets the texture's buffer to the requested 640x480 and provides a Surface over it.
    // The callback releases that surface when a result arrives.
    new CameraPigeonHandler(5, texture, null).bindSurfaceTexture(new SurfaceRequestInfo(new Size(640, 480)) {
      public void provideSurface(Surface surface, Executor executor, ValueConsumer callback) {
        Collections.addAll(seen, surface, callback);
      }
    });
    Surface surface = (Surface) seen.get(1);
    assertEquals("640x480", seen.get(0));
    assertTrue(surface.isValid());
    ((ValueConsumer) seen.get(2)).accept(new SurfaceResult(0, surface));
    assertFalse(surface.isValid());
  }

  @Test
  public void completerSetOnceAndResultCancelled() {
    Completer completer = new Completer();
    FutureResult result = new FutureResult();
    // Kind 3 completes the completer with null whatever the success value. After that, a
    // non-cancellation failure throws, a cancellation cancels the result, and a second
    // cancellation throws.
    CameraPigeonHandler h = new CameraPigeonHandler(3, completer, result);
    h.onSuccess("ignored");
    assertNull(completer.future.join());
    assertThrows(IllegalStateException.class, () -> h.onFailure(other));
    h.onFailure(cancelled);
    assertTrue(result.isCancelled());
    assertThrows(IllegalStateException.class, () -> h.onFailure(cancelled));
  }

  @Test
  public void surfaceResultUsedOrCancelled() {
    Surface surface = new Surface(new SurfaceTexture(0));
    // Kind 4 sends a SurfaceResult with code 0 on success and code 1 with the surface on
    // cancellation. Any other failure throws and sends nothing.
    CameraPigeonHandler h = new CameraPigeonHandler(4, (ValueConsumer) seen::add, surface);
    h.onSuccess(null);
    h.onFailure(cancelled);
    assertThrows(IllegalStateException.class, () -> h.onFailure(other));
    SurfaceResult used = (SurfaceResult) seen.get(0);
    SurfaceResult cancel = (SurfaceResult) seen.get(1);
    assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(used.code, cancel.code, seen.size()));
    assertSame(surface, cancel.surface);
  }

  @Test
  public void focusResultSentToDartOnce() {
    List<List> dart = Fakes.dart(m, "FocusMeteringResultFlutterApi");
    PigeonResult result = Fakes.fake(PigeonResult.class, (name, args) -> seen.add(args[0]));
    // The context of a handler built with the messenger and registry is the state that kind 7 uses
    // to announce results.
    Object apiState = new CameraPigeonHandler(m, r, (Activity) null).context;
    CameraPigeonHandler h = new CameraPigeonHandler(7, result, apiState);
    FocusResult focus = new FocusResult();
    // Both successes pass the FocusResult's id to the result, but it is announced to Dart only
    // once. A cancellation passes null, and any other failure passes the exception itself.
    h.onSuccess(focus);
    h.onSuccess(focus);
    h.onFailure(new OperationCancelledException("cancelled"));
    h.onFailure(other);
    Long id = r.getIdentifier(focus);
    assertEquals(Arrays.asList(Arrays.asList(id)), dart);
    assertEquals(Arrays.asList(id, id, null, other), seen);
  }

  @Test
  public void failedCaptureClearsItsPendingSlot() {
    PendingCapture pending = new PendingCapture("k", null);
    PendingRequestHolder holder = new PendingRequestHolder();
    holder.pendingRequest = new PendingCapture("k", null);
    // Kind 19 clears the holder only when it holds this very PendingCapture. Another capture with
    // the same key is left alone.
    CameraPigeonHandler h = new CameraPigeonHandler(19, pending, holder);
    h.onFailure(other);
    assertNotNull(holder.pendingRequest);
    holder.pendingRequest = pending;
    h.onFailure(other);
    assertNull(holder.pendingRequest);
    CameraPigeonHandler owner = new CameraPigeonHandler(reader());
    owner.context = pending;
    // Kind 21 likewise clears the owning handler's context when it holds the failed capture.
    new CameraPigeonHandler(21, pending, owner).onFailure(other);
    assertNull(owner.context);
  }

  @Test
  public void captureErrorsReportedThenCompleted() {
    CaptureSession session = new CaptureSession();
    session.errorListener = seen::add;
    ProcessingRequest request = new ProcessingRequest();
    request.tracker = new CaptureRequestTracker();
    request.tracker.currentRequest = session;
    request.callback = () -> seen.add("done");
    RequestState requestState = new RequestState();
    CaptureRequestState state = new CaptureRequestState();
    requestState.state = state;
    CameraPigeonHandler h = new CameraPigeonHandler(10, requestState, request);
    CaptureException error = new CaptureException("failed", null);
    IOException io = new IOException();
    // Success only runs the callback, and a CaptureException reaches the error listener unchanged.
    // An IOException is wrapped as "Failed to submit capture request" with the IOException as
    // cause. Once the state is aborted nothing is reported, yet the callback still runs every
    // time.
    h.onSuccess(null);
    h.onFailure(error);
    h.onFailure(io);
    state.aborted = true;
    h.onFailure(error);
    CaptureException wrapped = (CaptureException) seen.get(3);
    assertEquals(Arrays.asList("done", error, "done", wrapped, "done"), seen);
    assertEquals("Failed to submit capture request", wrapped.getMessage());
    assertSame(io, wrapped.getCause());
  }
}
