// Stand-in for the engine's outlined string concatenation: the prefix followed by the value.
package io.flutter.view;

public final class h_2 {
  private h_2() {}

  public static String e(int value, String prefix) {
    return prefix + value;
  }
}
