/*
 * Tests CameraPigeonHandler's setup calls against a shared InstanceRegistry. Each call takes a new
 * instance id plus ids of already registered objects, builds a camera object and registers it
 * under the new id. cam builds CameraDetails doubles that record every argument they are asked
 * about in asked, so tests can check which display rotation was queried.
 */
package camera;

import static org.junit.Assert.*;

import android.app.*;
import android.content.*;
import android.hardware.display.*;
import android.util.Size;
import android.view.*;
import camera2.*;
import cameracore.*;
import displays.*;
import hostapi.*;
import java.io.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import resolution.*;
import scheduling.*;
import sources.*;
import transport.*;
import usecase.*;

@RunWith(RobolectricTestRunner.class)
public class CameraSetupTest {
  final InstanceRegistry r = new InstanceRegistry();
  final List<Object> asked = new ArrayList<>();

  /** Camera info; a negative rotation makes the rotation lookup throw. */
  CameraDetails cam(int facing, int rotation) {
    // Lens facing is answered directly. Any other call with arguments records its first argument,
    // then returns the rotation or throws when it is negative.
    return Fakes.fake(CameraDetails.class, (name, args) -> {
      if (name.equals("getLensFacing")) return facing;
      if (args != null) asked.add(args[0]);
      if (rotation < 0) throw new IllegalStateException();
      return rotation;
    });
  }

  static String xy(FocusPoint p) {
    return String.format("%.2f %.2f %.2f", p.x, p.y, p.size);
  }

  @Test
  public void selectorFiltersCamerasByLensFacing() {
    CameraPigeonHandler h = new CameraPigeonHandler(r, 9);
    r.addDartCreatedInstance(1L, cam(0, 0));
    r.addDartCreatedInstance(2L, cam(1, 0));
    h.setCameraSelector(10L, 1L);
    h.setCameraSelector(11L, null);
    List<Long> ids = Arrays.asList(1L, 2L);
    // Selector 10 keeps only the camera with facing 1. Selector 11, built with a null facing,
    // returns the list unchanged, and a facing of -1 is rejected with IllegalStateException.
    assertEquals(Arrays.asList(2L), h.mapPoints(10L, ids));
    assertEquals(ids, h.mapPoints(11L, ids));
    assertThrows(IllegalStateException.class, () -> h.setCameraSelector(12L, -1L));
  }

  @Test
  public void interopControlsAndCameraInfo() {
    CameraPigeonHandler h = new CameraPigeonHandler(r, (Activity) null);
    Camera2ControlImpl c = new Camera2ControlImpl();
    r.addDartCreatedInstance(3L, c);
    r.addDartCreatedInstance(4L, (CameraControls) () -> null);
    // Built this way, the handler treats the second argument as a registered object. A
    // Camera2ControlImpl yields its interop control under the new id, while a plain CameraControls
    // lambda is rejected.
    h.setCameraSelector(20L, 3L);
    assertSame(c.interopControl, r.getInstance(20L));
    assertThrows(IllegalArgumentException.class, () -> h.setCameraSelector(21L, 4L));
    assertSame(c, h.getCameraInfo(3L));
  }

  @Test
  public void captureOptionsAndFlashMode() {
    CameraPigeonHandler h = new CameraPigeonHandler(r, 1);
    ResolutionPicker picker = new ResolutionPicker();
    r.addDartCreatedInstance(7L, picker);
    // Picker id 8 is not registered, so the call throws NullPointerException and id 31 stays
    // empty.
    assertThrows(NullPointerException.class, () -> h.setCaptureOptions(31L, 90L, 1L, 8L));
    assertNull(r.getInstance(31L));
    // The StillCapture keeps flash mode 1, rotation 90 and the picker registered as 7.
    // setFlashMode accepts 0 but rejects 3.
    h.setCaptureOptions(30L, 90L, 1L, 7L);
    StillCapture s = (StillCapture) r.getInstance(30L);
    assertEquals(1, s.flashMode);
    assertEquals(90, s.options.retrieveOption(OutputOptions.ROTATION));
    assertSame(picker, s.options.retrieveOption(OutputOptions.RESOLUTION_PICKER));
    h.setFlashMode(30L, 0L);
    assertEquals(0, s.flashMode);
    assertThrows(IllegalArgumentException.class, () -> h.setFlashMode(30L, 3L));
  }

  @Test
  public void focusPointRotatedAndMirrored() {
    Context app = RuntimeEnvironment.getApplication();
    Display display = app.getSystemService(DisplayManager.class).getDisplay(0);
    // The display is rotated to ROTATION_90 and the handler's display context is replaced, so the
    // focus point passes that rotation to the camera's rotation lookup, as asked shows.
    Shadows.shadowOf(display).setRotation(Surface.ROTATION_90);
    CameraPigeonHandler h = new CameraPigeonHandler(r, 15);
    ((DisplayHelper) h.context).context = app.createDisplayContext(display);
    r.addDartCreatedInstance(5L, cam(1, 90));
    // Point (0.2, 0.7) with no size on a facing-1 camera at 90 degrees becomes x 0.70, y 0.80,
    // size 0.15.
    h.setFocusPoint(40L, 0.2, 0.7, null, 5L);
    assertEquals("0.70 0.80 0.15", xy((FocusPoint) r.getInstance(40L)));
    assertEquals(List.of(Surface.ROTATION_90), asked);
    // With size 1 every point keeps size 1.00. The third camera's rotation lookup throws, yet a
    // point is still produced.
    String[] expected = {"0.70 0.20 1.00", "0.80 0.30 1.00", "0.80 0.70 1.00"};
    CameraDetails[] cams = {cam(0, 90), cam(1, 180), cam(0, -1)};
    for (int i = 0; i < 3; i++) {
      assertEquals(expected[i],
          xy(new CameraPigeonHandler(1, display, cams[i]).createMeteringPoint(0.2f, 0.7f, 1)));
    }
  }

  @Test
  public void resolutionStrategy() {
    CameraPigeonHandler h = new CameraPigeonHandler(r, 18);
    SizeData size = new SizeData();
    size.width = 640L;
    size.height = 480L;
    // No size and no rule give ResolutionRule.DEFAULT. A fallback rule without a bound size is
    // rejected with IllegalArgumentException.
    h.setResolutionStrategy(50L, null, null);
    h.setResolutionStrategy(51L, size, 1L);
    assertSame(ResolutionRule.DEFAULT, r.getInstance(50L));
    ResolutionRule rule = (ResolutionRule) r.getInstance(51L);
    assertEquals(new Size(640, 480), rule.boundSize);
    assertEquals(1, rule.fallbackRule);
    assertThrows(IllegalArgumentException.class, () -> h.setResolutionStrategy(52L, null, 1L));
  }

  @Test
  public void runtimeComponentsAreFreshEachCall() {
    WorkScheduler scheduler = new WorkScheduler();
    // Each get() builds a new RuntimeComponents with fresh stores from the RuntimeStore::new
    // source but shares the single scheduler.
    CameraPigeonHandler h = new CameraPigeonHandler(9, (ValueSource) RuntimeStore::new, scheduler);
    RuntimeComponents a = (RuntimeComponents) h.get();
    RuntimeComponents b = (RuntimeComponents) h.get();
    assertSame(scheduler, a.scheduler);
    assertNotSame(a.store, b.store);
    assertNotSame(a.eventStore, b.eventStore);
  }

  @Test
  public void outputFileOptionsString() {
    // The string names the file and prints null for every unset field, with the metadata taken
    // from h.context.
    CameraPigeonHandler h = new CameraPigeonHandler(new File("/a.jpg"));
    assertEquals("OutputFileOptions{mFile=/a.jpg, mContentResolver=null, mSaveCollection=null,"
        + " mContentValues=null, mOutputStream=null, mMetadata=" + h.context + "}", h.toString());
  }
}
