/*
 * A function from a value to a FutureResult.
 */
package futures;

import pending.FutureResult;

public interface ResultMapper {
  FutureResult apply(Object value);
}
