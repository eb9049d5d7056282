/*
 * Two mutable sink slots, each null until a caller sets it.
 */
package pipelines;

import adapters.SinkAdapter;

public final class PairHolder {
  public SinkAdapter first;
  public SinkAdapter second;
}
