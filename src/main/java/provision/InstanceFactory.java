package provision;

/** Makes an instance. */
public interface InstanceFactory {
  Object get();
}
