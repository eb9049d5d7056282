/*
 * Reads one top-level JSON object with Android's JsonReader and skips every other field, whatever
 * its type; if the field appears twice, the later value wins.
 */
package payloads;

import android.util.JsonReader;
import android.util.JsonToken;
import java.io.BufferedReader;
import java.io.IOException;

/** Reads nextRequestWaitMillis, a number or a numeric string, from a response; 0 when absent. */
public final class JsonParser {
  public final long value;

  private JsonParser(long value) {
    this.value = value;
  }

  public static JsonParser parse(BufferedReader reader) throws IOException {
    JsonReader json = new JsonReader(reader);
    long wait = 0;
    json.beginObject();
    while (json.hasNext()) {
      if (!json.nextName().equals("nextRequestWaitMillis")) {
        json.skipValue();
      } else if (json.peek() == JsonToken.STRING) {
        // A string such as "5000" gives 5000; a non-numeric string throws NumberFormatException.
        wait = Long.parseLong(json.nextString());
      } else {
        wait = json.nextLong();
      }
    }
    // The reader must then be at the object's closing brace, or endObject throws.
    json.endObject();
    return new JsonParser(wait);
  }
}
