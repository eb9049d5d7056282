package camera;

import core.CaptureOptions;
import core.RequestBuilder;
import java.util.concurrent.Executor;

/** Holds the session's options; update() makes the session config from them. */
public final class SessionConfigurer {
  public final Executor executor;
  public final RequestBuilder options = RequestBuilder.create();
  public volatile CaptureOptions config;

  public SessionConfigurer(Executor executor) {
    this.executor = executor;
  }

  public void update() {
    config = CaptureOptions.from(options);
  }
}
