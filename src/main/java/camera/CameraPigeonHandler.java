/*
 * Bundles camera plumbing for a Flutter Pigeon bridge with storage of an installation record, and
 * each instance picks its behaviour from classId and the constructor used. The untyped target and
 * context slots hold whatever that constructor stored, and every method casts them, so a method
 * only works on an instance built by the matching constructor. Host-created objects such as image
 * planes, LiveData and focus results are first added to an InstanceRegistry and announced to Dart
 * over a MessageChannel; their identifier is then looked up and returned. The installation file
 * path is resolved lazily, once, under a lock and cached in target, and reads and writes both go
 * through it.
 */
package camera;

import activities.ActivityHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import appcore.AppInstance;
import appcore.ResultSink;

import binding.BoundInstance;

import callbacks.ResultCallback;

import camera2.Camera2ControlImpl;
import camera2.EnumSupport;

import camera2interop.Camera2Controls;

import cameracore.CameraControls;
import cameracore.CameraDetails;
import cameracore.CaptureOptions;
import cameracore.ImageAvailableListener;
import cameracore.ImageReaderSource;
import cameracore.LensFacingFilter;
import cameracore.MutableOptions;
import cameracore.OutputOptions;
import cameracore.TagMap;

import capture.CaptureRequestState;
import capture.CaptureSession;
import capture.PendingCapture;
import capture.ProcessingRequest;

import clocks.ClockSource;

import pending.FutureResult;
import completion.Completer;

import consumers.ValueConsumer;

import displays.DisplayHelper;

import events.EventStore;

import hostapi.ApiCodec;
import hostapi.ApiHolder;
import hostapi.FlutterApiHolder;
import hostapi.InstanceRegistry;
import hostapi.LiveDataTypeData;
import hostapi.PigeonResult;
import hostapi.ReplyCallback;
import hostapi.ReplyHandler;
import hostapi.SizeData;

import imagedata.ImagePlane;
import imagedata.RequestState;

import imageproxy.ImageInfoHolder;
import imageproxy.SurfaceReleaseCallback;

import imagereader.CaptureBuilder;
import imagereader.ImageReaderWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import listeners.ListenerAdapter;

import messaging.CaptureRequestTracker;
import messaging.MessageChannel;
import messaging.PendingRequestHolder;

import metadata.ImageMetadata;

import org.json.JSONException;
import org.json.JSONObject;

import pigeonstate.ActivityApiState;

import plugin.DefaultCodec;
import plugin.Messenger;

import preconditions.Checks;

import provision.InstanceFactory;

import resolution.ResolutionPicker;
import resolution.ResolutionRule;

import scheduling.WorkScheduler;

import selectors.ProxyHelper;

import sources.ValueSource;

import strategies.StrategyFactory;

import threading.MainThread;

import transport.RuntimeComponents;
import transport.RuntimeStore;
import transport.TimeBase;

import usecase.CameraFilter;
import usecase.CaptureException;
import usecase.FocusPoint;
import usecase.FocusResult;
import usecase.ImageFrame;
import usecase.OperationCancelledException;
import usecase.RequestCancelledException;
import usecase.StillCapture;
import usecase.SurfaceRequestInfo;
import usecase.SurfaceResult;
import usecase.SurfaceSource;
import usecase.TaggedImage;

/**
 * Several small camera, plugin and installation-storage behaviours in one class; {@code classId}
 * selects which one an instance provides.
 */
public final class CameraPigeonHandler
    implements ResultCallback,
        BoundInstance,
        SurfaceSource,
        ImageReaderSource,
        InstanceFactory {
  /**
   * Fixed at construction; onSuccess, onFailure, setCameraSelector and toString switch on it, and
   * every other method assumes target and context were filled by the matching constructor.
   */
  public final int classId;
  /**
   * Holds the main object for this mode, for example the ImageReaderWrapper, the InstanceRegistry,
   * the SurfaceTexture or Display, the completer or result sink, or the cached installation File.
   */
  public Object target;
  /**
   * Holds a helper for this mode, for example the AppInstance, an API holder carrying the
   * messenger, a DisplayHelper or StrategyFactory, the pending capture consumed by wrapImage, or
   * the Surface reported by the surface callbacks.
   */
  public Object context;

  /**
   * Leaves both target and context null.
   */
  public CameraPigeonHandler() {
    this.classId = 22;
  }

  /**
   * Installation-storage mode: getInstallationFile, readInstallation and writeInstallation read
   * the AppInstance from context, and target starts null so the file path is resolved on first
   * use.
   */
  public CameraPigeonHandler(AppInstance app) {
    this.classId = 0;
    this.context = app;
  }

  /**
   * The boolean parameter is never read; it only makes this signature different from the other
   * three-argument constructor.
   */
  public CameraPigeonHandler(Object contextValue, Object targetValue, int classId, boolean unused) {
    this.classId = classId;
    this.context = contextValue;
    this.target = targetValue;
  }

  public CameraPigeonHandler(int classId, Object targetValue, Object contextValue) {
    this.classId = classId;
    this.target = targetValue;
    this.context = contextValue;
  }

  /**
   * classId 2 makes toString render the file and the ProxyHelper in OutputFileOptions form.
   */
  public CameraPigeonHandler(File file) {
    this.classId = 2;
    this.target = file;
    this.context = new ProxyHelper(17);
  }

  /**
   * All the ImageReaderSource methods (acquire, close, flush, size, format and surface) forward to
   * this wrapper through target.
   */
  public CameraPigeonHandler(ImageReaderWrapper imageReader) {
    this.classId = 20;
    this.target = imageReader;
  }

  /**
   * Used by setCameraSelector under classId 6, which reads the registry from target; the activity
   * is kept in an ActivityHolder in context.
   */
  public CameraPigeonHandler(InstanceRegistry registry, Activity activity) {
    this.classId = 6;
    ActivityHolder activityHolder = new ActivityHolder();
    this.target = registry;
    this.context = activityHolder;
    activityHolder.activity = activity;
  }

  /**
   * classId 15 pairs the registry with the DisplayHelper that setFocusPoint needs, 18 with the
   * StrategyFactory that setResolutionStrategy casts, and any other value with a ProxyHelper,
   * which the default branch of setCameraSelector casts.
   */
  public CameraPigeonHandler(InstanceRegistry registry, int classId) {
    switch (classId) {
      case 15:
        this.classId = classId;
        DisplayHelper displayHelper = new DisplayHelper();
        this.target = registry;
        this.context = displayHelper;
        return;
      case 18:
        this.classId = classId;
        StrategyFactory strategyFactory = new StrategyFactory(25);
        this.target = registry;
        this.context = strategyFactory;
        return;
      default:
        this.classId = classId;
        this.context = new ProxyHelper(21);
        this.target = registry;
        return;
    }
  }

  /**
   * classId 13 nests a second handler built with classId 16, whose target is the same registry and
   * whose context is a FlutterApiHolder; getPlanes reaches the messenger through that nested
   * handler.
   */
  public CameraPigeonHandler(Messenger messenger, InstanceRegistry registry, int classId) {
    switch (classId) {
      case 12:
        this.classId = classId;
        this.target = registry;
        this.context = new ApiHolder(messenger);
        break;
      case 13:
        this.classId = classId;
        this.target = registry;
        this.context = new CameraPigeonHandler(messenger, registry, 16);
        break;
      case 14:
        this.classId = classId;
        this.target = registry;
        this.context = new FlutterApiHolder(messenger);
        break;
      case 16:
        this.classId = classId;
        this.target = registry;
        this.context = new FlutterApiHolder(messenger);
        break;
      default:
        this.classId = classId;
        this.target = registry;
        this.context = new ApiHolder(messenger);
        break;
    }
  }

  /**
   * Stores the activity, registry and messenger in one ActivityApiState so that a result callback
   * can both register new instances and send them to Dart.
   */
  public CameraPigeonHandler(Messenger messenger, InstanceRegistry registry, Activity activity) {
    this.classId = 8;
    ActivityApiState apiState = new ActivityApiState(17, false);
    this.target = registry;
    this.context = apiState;
    apiState.activity = activity;
    apiState.registry = registry;
    apiState.messenger = messenger;
  }

  @Override
  public ImageFrame acquireLatestImage() {
    // Goes through wrapImage, so a null frame from the reader yields null, and a non-null frame
    // uses up the pending capture held in context.
    return wrapImage(((ImageReaderWrapper) this.target).acquireLatestImage());
  }

  @Override
  public ImageFrame acquireNextImage() {
    return wrapImage(((ImageReaderWrapper) this.target).acquireNextImage());
  }

  @Override
  public void bindSurfaceTexture(SurfaceRequestInfo request) {
    // The buffer size is set to the requested resolution before the Surface is created, so the
    // frames produced match what the request asked for.
    int width = request.resolution.getWidth();
    int height = request.resolution.getHeight();
    SurfaceTexture surfaceTexture = (SurfaceTexture) this.target;
    surfaceTexture.setDefaultBufferSize(width, height);
    Surface surface = new Surface(surfaceTexture);
    // Each call creates a new single-thread executor for the release callback; the callback gets
    // this handler and the surface so it can release them when the consumer is done.
    request.provideSurface(
        surface, Executors.newSingleThreadExecutor(), new SurfaceReleaseCallback(this, surface));
  }

  /**
   * Maps a normalized view point into sensor orientation. Example: lens facing 0 (mirrored) with
   * sensor rotation 90 gives rotation 270; x 0.2, y 0.7 swap to 0.7, 0.2, rotation 270 flips
   * horizontal to 0.3, and mirroring flips it back to 0.7, giving (0.7, 0.2).
   */
  public FocusPoint createMeteringPoint(float x, float y, float size) {
    CameraDetails cameraDetails = (CameraDetails) this.context;
    int lensFacing = cameraDetails.getLensFacing();
    int rotation = 0;
    boolean mirrored = lensFacing == 0;
    try {
      int sensorRotation =
          cameraDetails.getSensorRotationDegrees(((Display) this.target).getRotation());
      // Mirroring reverses the rotation direction, so 90 becomes 270, and the modulo keeps 0 as 0
      // instead of 360.
      rotation = mirrored ? (360 - sensorRotation) % 360 : sensorRotation;
    } catch (Exception ignored) {
    }
    // If reading the display or sensor rotation throws, rotation stays 0 and only the mirror flip
    // is applied.
    float horizontal;
    float vertical;
    // A quarter turn (90 or 270) swaps the axes before the flips below are applied.
    if (rotation != 90 && rotation != 270) {
      horizontal = x;
      vertical = y;
    } else {
      horizontal = y;
      vertical = x;
    }
    if (rotation == 90) {
      vertical = 1.0f - vertical;
    } else if (rotation == 180) {
      horizontal = 1.0f - horizontal;
      vertical = 1.0f - vertical;
    } else if (rotation == 270) {
      horizontal = 1.0f - horizontal;
    }
    if (mirrored) {
      horizontal = 1.0f - horizontal;
    }
    // Dividing by 1.0 leaves both values unchanged; the PointF only carries them into the
    // FocusPoint.
    PointF pointF = new PointF(horizontal / 1.0f, vertical / 1.0f);
    float pointX = pointF.x;
    float pointY = pointF.y;
    FocusPoint point = new FocusPoint();
    point.x = pointX;
    point.y = pointY;
    point.size = size;
    return point;
  }

  /**
   * Precondition: context holds the PendingCapture for this frame. Only its first tag value is
   * attached, and context is cleared afterwards, so the next call without a new pending capture
   * fails the state check.
   */
  public TaggedImage wrapImage(ImageFrame image) {
    if (image == null) {
      return null;
    }
    Checks.checkState("Pending request should not be null", this.context != null);
    PendingCapture pendingCapture = (PendingCapture) this.context;
    Pair pair = new Pair(pendingCapture.tagKey, pendingCapture.tagValues.get(0));
    ArrayMap tags = new ArrayMap();
    tags.put((String) pair.first, pair.second);
    TagMap tagMap = new TagMap(tags);
    this.context = null;
    return new TaggedImage(
        image,
        new Size(image.getWidth(), image.getHeight()),
        new ImageInfoHolder(
            new ImageMetadata(null, tagMap, image.getImageInfo().getTimestamp())));
  }

  @Override
  public Object get() {
    // Each call builds a new event store and clock, but the store comes from the ValueSource in
    // target and the scheduler from context, so those two are shared by whatever those objects
    // return.
    EventStore eventStore = new EventStore(3, false);
    ClockSource clockSource = new ClockSource(3);
    TimeBase timeBase = TimeBase.INSTANCE;
    Object store = ((ValueSource) this.target).get();
    return new RuntimeComponents(
        eventStore, clockSource, timeBase, (RuntimeStore) store, (WorkScheduler) this.context);
  }

  @Override
  public int getHeight() {
    return ((ImageReaderWrapper) this.target).getHeight();
  }

  public CameraControls getCameraInfo(Long identifier) {
    CameraControls cameraControls =
        (CameraControls) ((InstanceRegistry) this.target).getInstance(identifier);
    // An identifier that is not registered gives null, and requireNonNull turns that into a
    // NullPointerException instead of returning null to the caller.
    Objects.requireNonNull(cameraControls);
    return cameraControls;
  }

  /**
   * Returns one registry identifier per plane, in plane order; any plane Dart does not know yet is
   * first sent to Dart together with a copy of its bytes and its strides.
   */
  public ArrayList getPlanes(Long identifier) {
    InstanceRegistry registry = (InstanceRegistry) this.target;
    ImageFrame image = (ImageFrame) registry.getInstance(identifier);
    Objects.requireNonNull(image);
    ImagePlane[] planes = image.getPlanes();
    ArrayList planeIds = new ArrayList();
    for (ImagePlane plane : planes) {
      ByteBuffer buffer = plane.getBuffer();
      int remaining = buffer.remaining();
      byte[] bytes = new byte[remaining];
      // Copies only the bytes between the buffer's position and limit, and the bulk get advances
      // the buffer's position by that amount.
      buffer.get(bytes, 0, remaining);
      Long pixelStride = (long) plane.getPixelStride();
      Long rowStride = (long) plane.getRowStride();
      ReplyHandler reply = new ReplyHandler(7);
      CameraPigeonHandler planeApi = (CameraPigeonHandler) this.context;
      InstanceRegistry planeRegistry = (InstanceRegistry) planeApi.target;
      // Planes already in the nested registry are not announced again, so Dart receives each
      // plane's bytes only once per registration.
      if (!planeRegistry.containsInstance(plane)) {
        Long planeId = planeRegistry.addHostCreatedInstance(plane);
        FlutterApiHolder apiHolder = (FlutterApiHolder) planeApi.context;
        DefaultCodec codec = new DefaultCodec();
        MessageChannel channel =
            new MessageChannel(
                apiHolder.messenger, "dev.flutter.pigeon.PlaneProxyFlutterApi.create", codec, null);
        List arguments =
            Arrays.asList(new Serializable[] {planeId, bytes, pixelStride, rowStride});
        channel.send(new ArrayList<>(arguments), new ReplyCallback(23, reply));
      }
      // The identifier is read from this handler's own registry after the nested one may have
      // registered the plane.
      planeIds.add(registry.getIdentifier(plane));
    }
    return planeIds;
  }

  @Override
  public void close() {
    ((ImageReaderWrapper) this.target).close();
  }

  @Override
  public void flush() {
    ((ImageReaderWrapper) this.target).flush();
  }

  @Override
  public int getImageFormat() {
    return ((ImageReaderWrapper) this.target).getImageFormat();
  }

  @Override
  public int getMaxImages() {
    return ((ImageReaderWrapper) this.target).getMaxImages();
  }

  @Override
  public Surface getSurface() {
    return ((ImageReaderWrapper) this.target).getSurface();
  }

  @Override
  public int getWidth() {
    return ((ImageReaderWrapper) this.target).getWidth();
  }

  /**
   * Resolves the CameraFilter and each camera info identifier, runs the filter, and maps the
   * cameras it keeps back to identifiers in the filter's output order; each listed id must be
   * registered, or requireNonNull throws.
   */
  public ArrayList mapPoints(Long identifier, List cameraInfoIds) {
    InstanceRegistry registry = (InstanceRegistry) this.target;
    Object selector = registry.getInstance(identifier);
    Objects.requireNonNull(selector);
    CameraFilter cameraFilter = (CameraFilter) selector;
    ArrayList cameraDetailsList = new ArrayList();
    // The ids are read as Number and converted with longValue, so both Integer and Long values
    // decoded from the channel work.
    for (Number number : (List<Number>) cameraInfoIds) {
      Object details = registry.getInstance(number.longValue());
      Objects.requireNonNull(details);
      cameraDetailsList.add((CameraDetails) details);
    }
    List filtered = cameraFilter.filter(cameraDetailsList);
    ArrayList identifiers = new ArrayList();
    for (CameraDetails details : (List<CameraDetails>) filtered) {
      identifiers.add(registry.getIdentifier(details));
    }
    return identifiers;
  }

  @Override
  public void onFailure(Throwable error) {
    switch (this.classId) {
      case 3:
        {
          // A cancellation cancels the future, while any other error still completes the completer
          // with null; the checkState calls require each of those calls to return true.
          if (error instanceof RequestCancelledException) {
            Checks.checkState(null, ((FutureResult) this.context).cancel(false));
          } else {
            Checks.checkState(null, ((Completer) this.target).set(null));
          }
          return;
        }
      case 4:
        {
          // Surface sessions may only fail by cancellation; after that check the surface is
          // reported with result code 1, whereas onSuccess reports code 0.
          boolean cancelled = error instanceof RequestCancelledException;
          Checks.checkState(
              "Camera surface session should only fail with request cancellation. Instead failed due to:\n"
                  + error,
              cancelled);
          SurfaceResult surfaceResult = new SurfaceResult(1, (Surface) this.context);
          ((ValueConsumer) this.target).accept(surfaceResult);
          return;
        }
      case 7:
        {
          PigeonResult pigeonResult = (PigeonResult) this.target;
          // A cancelled operation is answered as a successful null reply, so the Dart side does
          // not see an error for it.
          if (error instanceof OperationCancelledException) {
            pigeonResult.success(null);
          } else {
            pigeonResult.error(error);
          }
          return;
        }
      case 19:
        {
          MainThread.check();
          PendingRequestHolder holder = (PendingRequestHolder) this.context;
          PendingCapture pending = (PendingCapture) holder.pendingRequest;
          // Clears the holder's pending request only if it is still the one this callback was made
          // for, so a newer request that replaced it is kept.
          if (this.target == pending) {
            holder.pendingRequest = null;
          }
          return;
        }
      case 21:
        {
          MainThread.check();
          CameraPigeonHandler owner = (CameraPigeonHandler) this.context;
          PendingCapture pending = (PendingCapture) owner.context;
          if (this.target == pending) {
            owner.context = null;
          }
          return;
        }
      default:
        // Nothing is reported once the request state is aborted; otherwise the error goes to the
        // current session's error listener, with errors that are not capture errors wrapped in a
        // CaptureException.
        if (!((CaptureRequestState) ((RequestState) this.target).state).aborted) {
          ProcessingRequest request = (ProcessingRequest) this.context;
          if (error instanceof CaptureException) {
            CaptureRequestTracker tracker = request.tracker;
            CaptureException exception = (CaptureException) error;
            tracker.getClass();
            MainThread.check();
            ((CaptureSession) tracker.currentRequest).errorListener.accept(exception);
          } else {
            CaptureRequestTracker tracker = request.tracker;
            CaptureException exception =
                new CaptureException("Failed to submit capture request", error);
            tracker.getClass();
            MainThread.check();
            ((CaptureSession) tracker.currentRequest).errorListener.accept(exception);
          }
          // The request is marked completed only after the listener has been notified, and only on
          // the path where the request was not aborted.
          request.callback.markCompleted();
        }
        return;
    }
  }

  /**
   * Registers the LiveData and sends a create message tagged with type 1 only when the registry
   * does not hold it yet; for a LiveData that is already known nothing is sent and the reply
   * handler is not used.
   */
  public void observeState(androidx.lifecycle.LiveData liveData, ReplyHandler reply) {
    InstanceRegistry registry = (InstanceRegistry) this.target;
    if (!registry.containsInstance(liveData)) {
      Long identifier = registry.addHostCreatedInstance(liveData);
      LiveDataTypeData typeData = new LiveDataTypeData();
      typeData.type = 1;
      FlutterApiHolder apiHolder = (FlutterApiHolder) this.context;
      new MessageChannel(
              apiHolder.messenger,
              "dev.flutter.pigeon.LiveDataFlutterApi.create",
              ApiCodec.INSTANCE,
              null)
          .send(
              new ArrayList<>(Arrays.asList(new Object[] {identifier, typeData})),
              new ReplyCallback(18, reply));
    }
  }

  @Override
  public void onSuccess(Object result) {
    switch (this.classId) {
      case 3:
        {
          Checks.checkState(null, ((Completer) this.target).set(null));
          return;
        }
      case 4:
        {
          SurfaceResult surfaceResult = new SurfaceResult(0, (Surface) this.context);
          ((ValueConsumer) this.target).accept(surfaceResult);
          return;
        }
      case 7:
        {
          FocusResult focusResult = (FocusResult) result;
          ActivityApiState apiState = (ActivityApiState) this.context;
          Messenger messenger = (Messenger) apiState.messenger;
          InstanceRegistry registry = (InstanceRegistry) apiState.registry;
          ResultSink resultSink = new ResultSink(29);
          // A new focus result is registered and announced before the reply, so the identifier
          // returned to the Dart side already refers to an object Dart can look up.
          if (!registry.containsInstance(focusResult)) {
            Long createdIdentifier = registry.addHostCreatedInstance(focusResult);
            new MessageChannel(
                    messenger,
                    "dev.flutter.pigeon.FocusMeteringResultFlutterApi.create",
                    new DefaultCodec(),
                    null)
                .send(
                    new ArrayList<>(Collections.singletonList(createdIdentifier)),
                    new ReplyCallback(12, resultSink));
          }
          Long identifier = ((InstanceRegistry) apiState.registry).getIdentifier(focusResult);
          ((PigeonResult) this.target).success(identifier);
          return;
        }
      // Both modes act only on failure, where they clear the pending request they still own.
      case 19:
      case 21:
        return;
      default:
        ((ProcessingRequest) this.context).callback.markCompleted();
        return;
    }
  }

  /**
   * Double-checked initialization under this handler's lock resolves the path once and caches it
   * in target. Example: persistence key abc gives PersistedInstallation.abc.json in the no-backup
   * files directory.
   */
  public File getInstallationFile() {
    if (this.target == null) {
      synchronized (this) {
        if (this.target == null) {
          String fileName =
              "PersistedInstallation." + ((AppInstance) this.context).getPersistenceKey() + ".json";
          ((AppInstance) this.context).checkNotDeleted();
          File file =
              new File(((AppInstance) this.context).applicationContext.getNoBackupFilesDir(), fileName);
          this.target = file;
          // If the file is missing but an older copy sits in the regular files directory, that
          // copy is moved to the new location.
          if (!file.exists()) {
            ((AppInstance) this.context).checkNotDeleted();
            File legacyFile =
                new File(((AppInstance) this.context).applicationContext.getFilesDir(), fileName);
            if (legacyFile.exists()
                && !legacyFile.renameTo((File) this.target)) {
              Log.e(
                  "PersistedInstallation",
                  "Unable to move the file from back up to non back up directory",
                  new IOException(
                      "Unable to move the file from back up to non back up directory"));
              return legacyFile;
            }
          }
        }
      }
    }
    return (File) this.target;
  }

  /**
   * Reads the whole file in chunks of 16384 bytes and parses it once at end of stream; any
   * IOException or JSONException leaves an empty object, so every field takes its default.
   */
  public InstallationRecord readInstallation() {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[16384];
    JSONObject json;
    try {
      try (FileInputStream inputStream = new FileInputStream(getInstallationFile())) {
        while (true) {
          int read = inputStream.read(buffer, 0, 16384);
          if (read < 0) {
            json = new JSONObject(outputStream.toString());
            break;
          }
          outputStream.write(buffer, 0, read);
        }
      }
    } catch (IOException | JSONException ignored) {
      json = new JSONObject();
    }
    // Absent strings default to null and absent numbers to 0, so a missing file gives status index
    // 0 and zero token times.
    String fid = json.optString("Fid", null);
    int status = json.optInt("Status", 0);
    String authToken = json.optString("AuthToken", null);
    String refreshToken = json.optString("RefreshToken", null);
    long tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0L);
    long expiresInSecs = json.optLong("ExpiresInSecs", 0L);
    String fisError = json.optString("FisError", null);
    // Bit 0 marks expiresInSecs as set, bit 1 tokenCreationEpochInSecs.
    byte setFlags = (byte) ((byte) (0 | 2) | 1);
    // Status is used as an index into the values array, so a stored status outside that array's
    // range throws ArrayIndexOutOfBoundsException.
    int registrationStatus = EnumSupport.values(5)[status];
    if (registrationStatus == 0) {
      throw new NullPointerException("Null registrationStatus");
    }
    // Both flag bits are set because the two long fields always fall back to 0, so only the status
    // check decides whether a record is returned.
    byte flags = (byte) ((byte) (setFlags | 2) | 1);
    if (flags == 3 && registrationStatus != 0) {
      return new InstallationRecord(
          fid,
          registrationStatus,
          authToken,
          refreshToken,
          expiresInSecs,
          tokenCreationEpochInSecs,
          fisError);
    }
    StringBuilder sb = new StringBuilder();
    if (registrationStatus == 0) {
      sb.append(" registrationStatus");
    }
    if ((flags & 1) == 0) {
      sb.append(" expiresInSecs");
    }
    if ((flags & 2) == 0) {
      sb.append(" tokenCreationEpochInSecs");
    }
    throw new IllegalStateException("Missing required properties:" + sb);
  }

  /**
   * classId 6 registers the Camera2 interop controls of an already registered CameraControls under
   * the new identifier. Any other classId registers a CameraFilter, which is empty when value is
   * null and otherwise holds one lens-facing filter.
   */
  public void setCameraSelector(Long identifier, Long value) {
    switch (this.classId) {
      case 6:
        CameraControls cameraControls =
            (CameraControls) ((InstanceRegistry) this.target).getInstance(value);
        Objects.requireNonNull(cameraControls);
        CameraControls implementation = cameraControls.getImplementation();
        // A CameraControls whose implementation is not Camera2ControlImpl is rejected here, before
        // the interop control is read.
        Checks.checkArgument(
            "CameraControl doesn't contain Camera2 implementation.",
            implementation instanceof Camera2ControlImpl);
        Camera2Controls camera2Controls = ((Camera2ControlImpl) implementation).interopControl;
        ((InstanceRegistry) this.target).addDartCreatedInstance(identifier, camera2Controls);
        return;
      default:
        InstanceRegistry registry = (InstanceRegistry) this.target;
        ((ProxyHelper) this.context).getClass();
        LinkedHashSet lensFilters = new LinkedHashSet();
        if (value != null) {
          int lensFacing = value.intValue();
          // A lens facing of -1 is rejected; any other value is wrapped in a filter without
          // further checks.
          Checks.checkState("The specified lens facing is invalid.", lensFacing != -1);
          lensFilters.add(new LensFacingFilter(lensFacing));
        }
        CameraFilter cameraFilter = new CameraFilter();
        cameraFilter.filters = lensFilters;
        registry.addDartCreatedInstance(identifier, cameraFilter);
        return;
    }
  }

  /**
   * Only the options that are not null are inserted, so the builder's defaults apply to the
   * others. A resolution picker id must already be registered, or requireNonNull throws.
   */
  public void setCaptureOptions(
      Long identifier, Long rotation, Long flashMode, Long resolutionPickerId) {
    CaptureBuilder builder = new CaptureBuilder(2);
    if (rotation != null) {
      MutableOptions options = builder.options;
      int rotationValue = rotation.intValue();
      options.insertOption(OutputOptions.ROTATION, Integer.valueOf(rotationValue));
    }
    if (flashMode != null) {
      MutableOptions options = builder.options;
      int flashModeValue = flashMode.intValue();
      options.insertOption(CaptureOptions.FLASH_MODE, Integer.valueOf(flashModeValue));
    }
    InstanceRegistry registry = (InstanceRegistry) this.target;
    if (resolutionPickerId != null) {
      ResolutionPicker resolutionPicker =
          (ResolutionPicker) registry.getInstance(resolutionPickerId);
      Objects.requireNonNull(resolutionPicker);
      MutableOptions options = builder.options;
      options.insertOption(OutputOptions.RESOLUTION_PICKER, resolutionPicker);
    }
    StillCapture stillCapture = builder.build();
    registry.addDartCreatedInstance(identifier, stillCapture);
  }

  public void setFlashMode(Long identifier, Long flashMode) {
    StillCapture capture = (StillCapture) ((InstanceRegistry) this.target).getInstance(identifier);
    Objects.requireNonNull(capture);
    int mode = flashMode.intValue();
    // Only modes 0, 1 and 2 are accepted; any other value throws, and a null flashMode throws
    // NullPointerException on unboxing.
    if (mode == 0 || mode == 1 || mode == 2) {
      // The mode is set and applied under the capture's lock, so a concurrent change cannot slip
      // in between the write and the update.
      synchronized (capture.lock) {
        capture.flashMode = mode;
        capture.updateFlashMode();
      }
      return;
    }
    throw new IllegalArgumentException("Invalid flash mode: " + mode);
  }

  public void setFocusPoint(Long identifier, Double x, Double y, Double size, Long cameraInfoId) {
    InstanceRegistry registry = (InstanceRegistry) this.target;
    Object details = registry.getInstance(cameraInfoId);
    Objects.requireNonNull(details);
    CameraDetails cameraDetails = (CameraDetails) details;
    DisplayHelper displayHelper = (DisplayHelper) this.context;
    // API level 30 and above read the display from the context, and older levels get the default
    // display from WindowManager.
    Display display =
        Build.VERSION.SDK_INT >= 30
            ? displayHelper.context.getDisplay()
            : ((WindowManager) displayHelper.context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
    // A temporary classId 1 handler carries the display in target and the camera details in
    // context, which is what createMeteringPoint casts.
    CameraPigeonHandler pointFactory = new CameraPigeonHandler(1, display, cameraDetails);
    // A null size falls back to 0.15.
    FocusPoint point =
        size == null
            ? pointFactory.createMeteringPoint(x.floatValue(), y.floatValue(), 0.15f)
            : pointFactory.createMeteringPoint(x.floatValue(), y.floatValue(), size.floatValue());
    registry.addDartCreatedInstance(identifier, point);
  }

  @Override
  public void setListener(ImageAvailableListener listener, Executor executor) {
    // The adapter gets both this handler and the listener, and it is installed on the wrapped
    // reader with the caller's executor.
    ListenerAdapter adapter = new ListenerAdapter(26, this, listener);
    ((ImageReaderWrapper) this.target).setListener(adapter, executor);
  }

  public void setResolutionStrategy(Long identifier, SizeData boundSize, Long fallbackRule) {
    ResolutionRule rule;
    // With both arguments null the default rule is used; a bound size with a null fallback rule
    // throws NullPointerException when the rule is unboxed.
    if (boundSize == null && fallbackRule == null) {
      rule = ResolutionRule.DEFAULT;
    } else {
      if (boundSize == null) {
        throw new IllegalArgumentException("A bound size must be specified if a non-null fallback rule is specified to create a valid ResolutionStrategy.");
      }
      Size size = new Size(boundSize.width.intValue(), boundSize.height.intValue());
      StrategyFactory strategyFactory = (StrategyFactory) this.context;
      strategyFactory.getClass();
      rule = new ResolutionRule(size, fallbackRule.intValue());
    }
    ((InstanceRegistry) this.target).addDartCreatedInstance(identifier, rule);
  }

  @Override
  public String toString() {
    switch (this.classId) {
      case 2:
        // Only classId 2 has custom text: it shows the file and the metadata helper, and the other
        // fields are written as fixed nulls.
        StringBuilder sb = new StringBuilder("OutputFileOptions{mFile=");
        sb.append((File) this.target);
        sb.append(", mContentResolver=null, mSaveCollection=null, mContentValues=null, mOutputStream=null, mMetadata=");
        sb.append((ProxyHelper) this.context);
        sb.append("}");
        return sb.toString();
      default:
        return super.toString();
    }
  }

  /**
   * Serializes all fields and writes them to a temp file in the files directory, then renames it
   * onto the path from getInstallationFile. JSON and IO failures, including a failed rename, are
   * swallowed, so the previous file stays in place.
   */
  public void writeInstallation(InstallationRecord record) {
    try {
      JSONObject json = new JSONObject();
      json.put("Fid", record.fid);
      // The status is stored as its ordinal, which readInstallation later uses as an index into
      // the same values array.
      json.put("Status", EnumSupport.ordinal(record.registrationStatus));
      json.put("AuthToken", record.authToken);
      json.put("RefreshToken", record.refreshToken);
      json.put("TokenCreationEpochInSecs", record.tokenCreationEpochInSecs);
      json.put("ExpiresInSecs", record.expiresInSecs);
      json.put("FisError", record.fisError);
      AppInstance app = (AppInstance) this.context;
      app.checkNotDeleted();
      File tempFile =
          File.createTempFile(
              "PersistedInstallation",
              "tmp",
              app.applicationContext.getFilesDir());
      FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
      try {
        fileOutputStream.write(json.toString().getBytes("UTF-8"));
        fileOutputStream.close();
      } catch (Throwable th) {
        try {
          fileOutputStream.close();
        } catch (Throwable closeError) {
          th.addSuppressed(closeError);
        }
        throw th;
      }
      if (!tempFile.renameTo(getInstallationFile())) {
        throw new IOException("unable to rename the tmpfile to PersistedInstallation");
      }
    } catch (JSONException | IOException ignored) {
    }
  }
}
