// Stand-in for the key of Kotlin coroutines' exception handler.
package b5;

public final class s_2 {
  public static final s_2 Q = new s_2();
}
