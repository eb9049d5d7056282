// Stand-in for Kotlin coroutines' exception handler.
package N4;

public interface g_2 {
  void o(Throwable exception) throws Exception;
}
