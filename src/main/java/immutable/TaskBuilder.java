/*
 * Collects SegmentTasks in order; add returns the builder for chaining, and build copies them into
 * an immutable TaskList.
 */
package immutable;

import java.util.ArrayList;
import java.util.List;
import tracks.SegmentTask;

public final class TaskBuilder {
  private final List<SegmentTask> tasks = new ArrayList<>();

  public TaskBuilder add(SegmentTask task) {
    tasks.add(task);
    return this;
  }

  public TaskList build() {
    return new TaskList(tasks);
  }
}
