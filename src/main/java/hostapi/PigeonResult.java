package hostapi;

/** The result of a host API call, handed in by its caller. */
public interface PigeonResult {
  void success(Object result);

  void error(Throwable error);
}
