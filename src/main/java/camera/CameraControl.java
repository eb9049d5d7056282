package camera;

/** Camera control: the controller holding the camera's state, and its flags. */
public final class CameraControl {
  public final Controller controller;
  public final Flags flags = new Flags();

  public CameraControl(CameraState state) {
    controller = new Controller(state);
  }

  public static final class Controller {
    public final CameraState state;

    Controller(CameraState state) {
      this.state = state;
    }
  }

  public static final class Flags {
    /** Set once a precapture has been asked for. */
    public volatile boolean pending;
  }
}
