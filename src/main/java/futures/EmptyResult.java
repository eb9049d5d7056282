package futures;

import pending.FutureResult;

/** A result that is already done, with null. */
public final class EmptyResult extends FutureResult {
  public static final EmptyResult INSTANCE = new EmptyResult();

  private EmptyResult() {
    complete(null);
  }
}
