package imagedata;

/** Holds a request's state. */
public final class RequestState {
  public Object state;
}
