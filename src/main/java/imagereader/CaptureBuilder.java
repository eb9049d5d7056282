package imagereader;

import cameracore.MutableOptions;
import usecase.StillCapture;

/** Builds a still capture from the options inserted into it. */
public final class CaptureBuilder {
  public final int kind;
  public final MutableOptions options = new MutableOptions();

  public CaptureBuilder(int kind) {
    this.kind = kind;
  }

  public StillCapture build() {
    return new StillCapture(options);
  }
}
