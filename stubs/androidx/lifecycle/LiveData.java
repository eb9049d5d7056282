// Stand-in for AndroidX live data: holds the newest value.
package androidx.lifecycle;

public class LiveData {
  public volatile Object value;

  public void postValue(Object value) {
    this.value = value;
  }
}
