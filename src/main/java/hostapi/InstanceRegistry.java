package hostapi;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The objects shared with Dart, by identifier and by identity. Host-created identifiers start at
 * 65536, apart from the small ones that Dart picks.
 */
public final class InstanceRegistry {
  private final Map<Long, Object> instances = new HashMap<>();
  private final Map<Object, Long> identifiers = new IdentityHashMap<>();
  private long nextHostIdentifier = 65536;

  public synchronized Object getInstance(Long identifier) {
    return instances.get(identifier);
  }

  public synchronized boolean containsInstance(Object instance) {
    return identifiers.containsKey(instance);
  }

  public synchronized Long getIdentifier(Object instance) {
    return identifiers.get(instance);
  }

  public synchronized void addDartCreatedInstance(Long identifier, Object instance) {
    instances.put(identifier, instance);
    identifiers.put(instance, identifier);
  }

  public synchronized Long addHostCreatedInstance(Object instance) {
    Long identifier = nextHostIdentifier++;
    addDartCreatedInstance(identifier, instance);
    return identifier;
  }
}
