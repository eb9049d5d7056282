/*
 * Holds an image's source object, its tag map and its timestamp together, each set once by the
 * constructor.
 */
package metadata;

import cameracore.TagMap;

public final class ImageMetadata {
  public final Object source;
  public final TagMap tags;
  public final long timestamp;

  public ImageMetadata(Object source, TagMap tags, long timestamp) {
    this.source = source;
    this.tags = tags;
    this.timestamp = timestamp;
  }
}
