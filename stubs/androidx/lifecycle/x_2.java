// Stand-in for AndroidX live data: holds the newest value.
package androidx.lifecycle;

public class x_2 {
  public volatile Object value;

  public void h(Object value) {
    this.value = value;
  }
}
