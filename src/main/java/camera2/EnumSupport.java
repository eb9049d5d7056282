package camera2;

/** Enum values numbered from 1, as stored by their ordinal. */
public final class EnumSupport {
  private EnumSupport() {}

  /** The values 1..count, indexed by ordinal. */
  public static int[] values(int count) {
    int[] values = new int[count];
    for (int i = 0; i < count; i++) {
      values[i] = i + 1;
    }
    return values;
  }

  public static int ordinal(int value) {
    return value - 1;
  }
}
