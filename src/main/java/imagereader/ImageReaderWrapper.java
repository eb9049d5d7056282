package imagereader;

import cameracore.ImageReaderSource;

/** The image reader that a handler wraps, handed in by the camera. */
public interface ImageReaderWrapper extends ImageReaderSource {}
