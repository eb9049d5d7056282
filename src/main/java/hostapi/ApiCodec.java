package hostapi;

import plugin.DefaultCodec;

/** The codec of the host API channels, which also carries their data classes. */
public final class ApiCodec extends DefaultCodec {
  public static final ApiCodec INSTANCE = new ApiCodec();
}
