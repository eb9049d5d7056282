package binding;

/** Marks an object that the instance registry may hold. */
public interface BoundInstance {}
