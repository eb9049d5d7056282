package sequences;

import java.util.Iterator;

/** A sequence over an iterator: it can be iterated once only. */
public final class OnceSequence implements Iterable<Object> {
  private Iterator<?> iterator;

  OnceSequence(Iterator<?> iterator) {
    this.iterator = iterator;
  }

  @Override
  public synchronized Iterator<Object> iterator() {
    if (iterator == null) throw new IllegalStateException("This sequence can be consumed only once.");
    Iterator<Object> first = (Iterator<Object>) iterator;
    iterator = null;
    return first;
  }
}
