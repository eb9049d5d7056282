package cameracore;

/** Camera info, handed in by the camera: lens facing 0 is the front lens. */
public interface CameraDetails {
  int getLensFacing();

  int getSensorRotationDegrees(int displayRotation);
}
