package pipelines;

import java.util.HashMap;
import java.util.Map;

/** Keeps the sinks attached to it, by id. */
public final class Pipeline {
  public final Map<Long, PairHolder> attached = new HashMap<>();

  /** Attaches the sinks under the id; an id already attached is refused. */
  public synchronized void attach(Long id, PairHolder sinks) {
    if (attached.containsKey(id)) throw new IllegalStateException("Already attached: " + id);
    attached.put(id, sinks);
  }
}
