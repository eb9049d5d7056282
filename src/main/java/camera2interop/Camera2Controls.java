package camera2interop;

/** The Camera2 interop controls of a camera control. */
public final class Camera2Controls {}
