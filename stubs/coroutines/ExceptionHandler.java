// Stand-in for kotlinx.coroutines' CoroutineExceptionHandler: a coroutine-context element of the
// real kotlin-stdlib, under its own key. The real interface's handleException also takes the
// context and lets no checked exception out, and the project's handler throws some.
package coroutines;

import kotlin.coroutines.CoroutineContext;

public interface ExceptionHandler extends CoroutineContext.Element {
  CoroutineContext.Key<ExceptionHandler> KEY = new CoroutineContext.Key<ExceptionHandler>() {};

  void handleException(Throwable exception) throws Exception;
}
