package execution;

/** Wraps a task; kind 1 runs it as it is. */
public final class RunnableWrapper implements Runnable {
  public final Runnable task;
  public final int kind;

  public RunnableWrapper(Runnable task, int kind) {
    this.task = task;
    this.kind = kind;
  }

  @Override
  public final void run() {
    task.run();
  }
}
