package completion;

import pending.FutureResult;
import resolvers.CaptureListener;

/** Completes its future once; later calls return false. */
public final class Completer {
  public final FutureResult future = new FutureResult();

  public boolean set(Object value) {
    return future.complete(value);
  }

  public boolean setException(Throwable error) {
    return future.completeExceptionally(error);
  }

  /** Makes a completer, hands it to the listener and returns its future; a throwing attach fails it. */
  public static FutureResult getFuture(CaptureListener listener) {
    Completer completer = new Completer();
    try {
      listener.attach(completer);
    } catch (Exception e) {
      completer.setException(e);
    }
    return completer.future;
  }
}
