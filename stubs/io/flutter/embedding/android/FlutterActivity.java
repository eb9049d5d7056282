// Stand-in for Flutter's activity: an Activity that makes the engine's messenger in onCreate.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import plugin.Messenger;

public class FlutterActivity extends Activity {
  public Messenger messenger;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    messenger = new Messenger();
  }
}
