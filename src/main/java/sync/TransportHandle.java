/*
 * A single call that returns an untyped result, as its implementer defines.
 */
package sync;

public interface TransportHandle {
  Object call();
}
