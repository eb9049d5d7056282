/*
 * Backs an AbstractList with an unmodifiable copy, so add and set throw
 * UnsupportedOperationException.
 */
package immutable;

import java.util.AbstractList;
import java.util.List;
import tracks.SegmentTask;

/** An immutable, ordered list of tasks. */
public final class TaskList extends AbstractList<SegmentTask> {
  private final List<SegmentTask> tasks;

  TaskList(List<SegmentTask> tasks) {
    // List.copyOf throws NullPointerException on a null element and detaches this list from the
    // builder's.
    this.tasks = List.copyOf(tasks);
  }

  @Override
  public SegmentTask get(int index) {
    return tasks.get(index);
  }

  @Override
  public int size() {
    return tasks.size();
  }
}
