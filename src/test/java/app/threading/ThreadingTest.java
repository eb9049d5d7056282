/*
 * Checks that NamedThreadFactory gives its thread the fixed name and runs the task. It also checks
 * how UncaughtPreHandler fills its preHandler field: at the runner's default SDK the field ends up
 * pointing at the handler itself, while handling again at SDK 27 leaves it null.
 */
package app.threading;

import static org.junit.Assert.*;

import android.os.Build;

import java.util.concurrent.atomic.*;
import mirodex.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThreadingTest {
  @Test
  public void factoryNamesThreadAndRunsTask() throws Exception {
    AtomicBoolean ran = new AtomicBoolean();
    Thread thread = new NamedThreadFactory("w").newThread(() -> ran.set(true));
    assertEquals("w", thread.getName());
    thread.start();
    thread.join();
    assertTrue(ran.get());
  }

  @Test
  public void preHandlerLookedUpOnlyAtSdk26And27() throws Exception {
    UncaughtPreHandler handler = new UncaughtPreHandler();
    handler.handleException(new IllegalStateException("boom"));
    assertSame(handler, ReflectionHelpers.getField(handler, "preHandler"));
    int sdk = Build.VERSION.SDK_INT;
    // SDK_INT is changed through reflection and restored in finally, so later tests see the real
    // value even if handling throws.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
    try {
      handler.handleException(new IllegalStateException("boom"));
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
    assertNull(ReflectionHelpers.getField(handler, "preHandler"));
  }
}
