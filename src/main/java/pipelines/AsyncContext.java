package pipelines;

import channels.TransportLink;

/** The link to the host and the pipeline that an async call attaches to. */
public final class AsyncContext {
  public final TransportLink primary;
  public final Pipeline secondary;

  public AsyncContext(TransportLink primary, Pipeline secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }
}
