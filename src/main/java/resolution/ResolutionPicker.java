package resolution;

/** Picks a use case's resolution. */
public final class ResolutionPicker {}
