package hostapi;

import plugin.Messenger;

/** Holds the messenger of a host API. */
public final class ApiHolder {
  public final Messenger messenger;

  public ApiHolder(Messenger messenger) {
    this.messenger = messenger;
  }
}
