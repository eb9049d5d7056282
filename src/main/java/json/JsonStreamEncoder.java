package json;

import android.util.JsonWriter;
import encoders.EncodingException;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes an object as JSON: nulls, strings, numbers, booleans, maps and collections directly, other
 * classes through their object encoder (a JSON object of the fields it adds) or value encoder (one
 * value), else through the default encoder.
 */
public final class JsonStreamEncoder {
  public final JsonWriter writer;
  private final Map<Class<?>, Encoder> objectEncoders;
  private final Map<Class<?>, Encoder> valueEncoders;
  private final Encoder defaultEncoder;
  private final boolean ignoreNullValues;

  public JsonStreamEncoder(Writer out, Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders,
      Encoder defaultEncoder, boolean ignoreNullValues) {
    this.writer = new JsonWriter(out);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.defaultEncoder = defaultEncoder;
    this.ignoreNullValues = ignoreNullValues;
  }

  public JsonStreamEncoder encode(Object value) throws IOException, EncodingException {
    if (value == null) {
      writer.nullValue();
    } else if (value instanceof CharSequence) {
      writer.value(value.toString());
    } else if (value instanceof Number) {
      writer.value((Number) value);
    } else if (value instanceof Boolean) {
      writer.value((Boolean) value);
    } else if (value instanceof Map) {
      writer.beginObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) add(String.valueOf(entry.getKey()), entry.getValue());
      writer.endObject();
    } else if (value instanceof Collection) {
      writer.beginArray();
      for (Object element : (Collection<?>) value) encode(element);
      writer.endArray();
    } else if (objectEncoders.containsKey(value.getClass())) {
      writer.beginObject();
      objectEncoders.get(value.getClass()).encode(value, this);
      writer.endObject();
    } else if (valueEncoders.containsKey(value.getClass())) {
      valueEncoders.get(value.getClass()).encode(value, this);
    } else {
      defaultEncoder.encode(value, this);
    }
    return this;
  }

  /** Writes one field of the object being encoded; a null is left out when nulls are ignored. */
  public JsonStreamEncoder add(String name, Object value) throws IOException, EncodingException {
    if (value == null && ignoreNullValues) return this;
    writer.name(name);
    return encode(value);
  }

  public void finish() throws IOException {
    writer.flush();
  }

  /** Encodes one object: adds its fields, or encodes its one value. */
  public interface Encoder {
    void encode(Object value, JsonStreamEncoder out) throws IOException, EncodingException;
  }
}
