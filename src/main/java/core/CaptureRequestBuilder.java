/*
 * Collects a template, options and callbacks in mutable fields, then build snapshots them into an
 * immutable Request.
 */
package core;

import camera.CaptureCallback;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import options.OptionsHolder;

/** Builds a capture request: a camera2 template, options and the callbacks told of its outcome. */
public final class CaptureRequestBuilder {
  /**
   * Stays -1 until a caller sets a camera2 template, as CameraState.cancelFocusAndMetering does
   * with TEMPLATE_PREVIEW.
   */
  public int templateId = -1;
  public boolean complete;
  private final Map<Object, Object> options = new LinkedHashMap<>();
  private final List<CaptureCallback> callbacks = new ArrayList<>();

  public void addOptions(OptionsHolder holder) {
    // A key already present takes the holder's value, so later options win.
    options.putAll(holder.options.values);
  }

  public void addCallback(CaptureCallback callback) {
    callbacks.add(callback);
  }

  public Request build() {
    // Each build makes an independent snapshot, so the builder can be changed and built again
    // without touching earlier requests.
    return new Request(templateId, complete, options, callbacks);
  }

  /** An immutable capture request, as a capture session receives it. */
  public static final class Request {
    public final int templateId;
    public final boolean complete;
    public final Map<Object, Object> options;
    public final List<CaptureCallback> callbacks;

    Request(int templateId, boolean complete, Map<Object, Object> options, List<CaptureCallback> callbacks) {
      this.templateId = templateId;
      this.complete = complete;
      // Copies before wrapping, so the request shares neither the builder's map nor its list.
      this.options = Collections.unmodifiableMap(new LinkedHashMap<>(options));
      this.callbacks = Collections.unmodifiableList(new ArrayList<>(callbacks));
    }
  }
}
