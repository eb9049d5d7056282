/*
 * Acts as a coroutine exception handler that, on API 26 and 27 only, passes an error to the
 * platform's uncaught-exception pre-handler. The static Thread method that returns it is found by
 * reflection on first use, and the result is cached in the volatile field, including a null when
 * none is found. The returned handler is then called with the current thread and the error; on
 * other API levels nothing happens.
 */
package mirodex;

import coroutines.ExceptionHandler;

import android.os.Build;

import kotlin.coroutines.AbstractCoroutineContextElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class UncaughtPreHandler extends AbstractCoroutineContextElement implements ExceptionHandler {

  // Holds this object until the reflective lookup has run, then the found method or null.
  private volatile Object preHandler = this;

  public UncaughtPreHandler() {
    super(ExceptionHandler.KEY);
  }

  // On API 26 and 27, hands the error to the platform's uncaught-exception pre-handler, if one is exposed.
  public final void handleException(Throwable exception) throws IllegalAccessException, InvocationTargetException {
    if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) return;
    Method method;
    Object cached = this.preHandler;
    // Comparing with this tells "not yet looked up" from "looked up and absent" (null), so a
    // failed lookup is not repeated; two threads racing may both look up, but they store the same
    // result.
    if (cached != this) {
      method = (Method) cached;
    } else {
      try {
        method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
        // The method is invoked with a null receiver, so only a public static one is kept.
        if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers()))
          method = null;
      } catch (Throwable throwable) {
        method = null;
      }
      this.preHandler = method;
    }
    Object result;
    if (method != null) {
      // Errors thrown by the reflective call propagate to the caller, as the method's throws
      // clause declares.
      result = method.invoke(null, new Object[0]);
    } else {
      result = null;
    }
    // A result that is null or not an uncaught-exception handler is ignored.
    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = result instanceof Thread.UncaughtExceptionHandler
        ? (Thread.UncaughtExceptionHandler) result : null;
    if (uncaughtExceptionHandler != null) {
      uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
    }
  }

}
