package audio;

import java.util.concurrent.Executor;

/** An audio source whose work runs on its executor. */
public final class AudioSource {
  public final Executor executor;
  public volatile boolean released;

  public AudioSource(Executor executor) {
    this.executor = executor;
  }

  public void release() {
    released = true;
  }
}
