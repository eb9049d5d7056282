package backend;

import encoding.DataEncoder;

/** The upload backend's settings: its read timeout and the encoder of its requests. */
public final class CctBackend {
  public final int readTimeout;
  public final DataEncoder encoder;

  public CctBackend(int readTimeout, DataEncoder encoder) {
    this.readTimeout = readTimeout;
    this.encoder = encoder;
  }
}
