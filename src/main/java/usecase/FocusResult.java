package usecase;

/** The result of a focus and metering action. */
public final class FocusResult {}
