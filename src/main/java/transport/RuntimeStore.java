package transport;

/** The transport runtime's store. */
public final class RuntimeStore {}
