package pending;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;

/** The one future type of the project: completed by a completion.Completer. */
public class FutureResult extends CompletableFuture<Object> {
  /** Cancels; false when the future had already finished, cancelled included. */
  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return completeExceptionally(new CancellationException());
  }
}
