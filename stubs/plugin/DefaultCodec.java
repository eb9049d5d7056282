// Stand-in for Flutter's standard message codec. The in-process messenger sends objects, so a codec
// only names the channel's encoding.
package plugin;

public class DefaultCodec {}
