package tracks;

/** The source that segment tasks read from; handed in by the caller. */
public interface SegmentSource {}
