package pending;

import java.util.concurrent.CompletableFuture;

/** The one future type of the project: completed by a completion.Completer. */
public class FutureResult extends CompletableFuture<Object> {}
