package cameracore;

import android.util.ArrayMap;

/** The tags attached to a captured image. */
public final class TagMap {
  public static final TagMap EMPTY = new TagMap(new ArrayMap());

  public final ArrayMap tags;

  public TagMap(ArrayMap tags) {
    this.tags = tags;
  }
}
