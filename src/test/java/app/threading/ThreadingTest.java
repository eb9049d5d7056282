package app.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.*;
import mirodex.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;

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
  public void preHandlerReturnsAtOnceAtSdk35() throws Exception {
    AtomicBoolean handled = new AtomicBoolean();
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> handled.set(true));
    try {
      new UncaughtPreHandler().o(new IllegalStateException("boom"));
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(previous);
    }
    assertEquals(false, handled.get());
  }
}
