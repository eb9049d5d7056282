/*
 * Builds a task list from an id, a batch and an array of sizes.
 */
package tracks;

import immutable.TaskList;
import widgets.BatchInfo;

public interface TimeMapper {
  TaskList buildTasks(int id, BatchInfo batchInfo, int[] sizes);
}
