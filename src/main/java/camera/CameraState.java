package camera;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import core.CaptureOptions;
import core.CaptureRequestBuilder;
import core.RequestBuilder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import options.OptionsHolder;

/** The camera's state: whether it is active, its capture session and its executor. */
public final class CameraState {
  public volatile boolean active;
  /** The camera2 template that precapture requests use. */
  public int aeMode = CameraDevice.TEMPLATE_PREVIEW;
  public final Session session;
  public final Executor executor;

  public CameraState(Session session, Executor executor) {
    this.session = session;
    this.executor = executor;
  }

  /** Sends one request that cancels the autofocus trigger; nothing while the camera is inactive. */
  public void cancelFocusAndMetering() {
    if (!active) return;
    RequestBuilder options = RequestBuilder.create();
    options.set(OptionsHolder.toOption(CaptureRequest.CONTROL_AF_TRIGGER), CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
    CaptureRequestBuilder builder = new CaptureRequestBuilder();
    builder.templateId = CameraDevice.TEMPLATE_PREVIEW;
    builder.addOptions(new OptionsHolder(CaptureOptions.from(options)));
    session.submitRequests(Collections.singletonList(builder.build()));
  }

  /** The capture session, handed in by the camera. */
  public interface Session {
    void submitRequests(List<CaptureRequestBuilder.Request> requests);
  }
}
