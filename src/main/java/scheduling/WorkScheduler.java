package scheduling;

/** Schedules the runtime's background work. */
public final class WorkScheduler {}
