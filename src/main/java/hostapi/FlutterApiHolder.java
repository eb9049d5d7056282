package hostapi;

import plugin.Messenger;

/** Holds the messenger that Dart-side create calls go through. */
public final class FlutterApiHolder {
  public final Messenger messenger;

  public FlutterApiHolder(Messenger messenger) {
    this.messenger = messenger;
  }
}
