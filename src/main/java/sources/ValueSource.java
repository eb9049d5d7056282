package sources;

/** Supplies a value on each call, handed in by the caller. */
public interface ValueSource {
  Object get();
}
