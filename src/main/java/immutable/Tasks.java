/*
 * Returns a fresh, empty TaskBuilder on each call.
 */
package immutable;

public final class Tasks {
  public static TaskBuilder create() {
    return new TaskBuilder();
  }
}
