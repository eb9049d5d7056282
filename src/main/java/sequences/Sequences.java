/*
 * Wraps an iterator in a OnceSequence whose iterator() works only once.
 */
package sequences;

import java.util.Iterator;

public final class Sequences {
  public static OnceSequence asSequence(Iterator<?> iterator) {
    return new OnceSequence(iterator);
  }
}
