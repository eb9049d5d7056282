package adapters;

import channels.TransportLink;
import pipelines.Pipeline;

/** A sink of a pipeline's output, of the given kind, over the link. */
public final class SinkAdapter {
  public final TransportLink link;
  public final Pipeline pipeline;
  public final int kind;

  public SinkAdapter(TransportLink link, Pipeline pipeline, int kind) {
    this.link = link;
    this.pipeline = pipeline;
    this.kind = kind;
  }
}
