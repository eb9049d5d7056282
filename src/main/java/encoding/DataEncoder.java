/*
 * Holds one EncoderConfig, set once at construction and never replaced.
 */
package encoding;

import json.EncoderConfig;

public final class DataEncoder {
  public final EncoderConfig config;

  public DataEncoder(EncoderConfig config) {
    this.config = config;
  }
}
