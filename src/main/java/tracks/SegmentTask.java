package tracks;

import widgets.BatchInfo;

/** One entry of a batch: its id, batch, index, source and size. */
public record SegmentTask(int id, BatchInfo batch, int index, SegmentSource source, int size) {}
