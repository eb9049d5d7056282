// Stand-in for Kotlin coroutines' context element: one keyed by the key it is made with.
package N4;

public abstract class a_2 {
  public final Object key;

  public a_2(Object key) {
    this.key = key;
  }
}
