package resolvers;

import completion.Completer;

/** Hands a completer to the operation that completes it; returns a label naming the operation. */
public interface CaptureListener {
  Object attach(Completer completer);
}
