// Stand-in for the Flutter engine's link to the host that a pipeline's sinks send over.
package channels;

public interface TransportLink {}
