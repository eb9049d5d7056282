package functions;

/** A function of no arguments. */
public interface Action {
  Object run();
}
