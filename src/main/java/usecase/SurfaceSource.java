package usecase;

/** Provides surfaces for a camera's surface requests. */
public interface SurfaceSource {
  void bindSurfaceTexture(SurfaceRequestInfo request);
}
