package widgets;

/** Told whether the framework handled a key event. */
public interface KeyEventHandler {
  void onHandled(boolean handled);
}
