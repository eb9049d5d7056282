package json;

import java.util.Map;

/** How to write objects as JSON: encoders by class, a default for other classes, and null handling. */
public final class EncoderConfig {
  public final Map<Class<?>, JsonStreamEncoder.Encoder> objectEncoders;
  public final Map<Class<?>, JsonStreamEncoder.Encoder> valueEncoders;
  public final JsonStreamEncoder.Encoder defaultEncoder;
  public final boolean ignoreNullValues;

  public EncoderConfig(Map<Class<?>, JsonStreamEncoder.Encoder> objectEncoders, Map<Class<?>, JsonStreamEncoder.Encoder> valueEncoders,
      JsonStreamEncoder.Encoder defaultEncoder, boolean ignoreNullValues) {
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.defaultEncoder = defaultEncoder;
    this.ignoreNullValues = ignoreNullValues;
  }
}
