package imageproxy;

import metadata.ImageMetadata;

/** An image's info: its tags and timestamp. */
public final class ImageInfoHolder {
  public final ImageMetadata metadata;

  public ImageInfoHolder(ImageMetadata metadata) {
    this.metadata = metadata;
  }

  public long getTimestamp() {
    return metadata.timestamp;
  }
}
