// Stand-in for the firebase-messaging plugin's token holder: live data of the newest token.
package A4;

import androidx.lifecycle.x_2;

public final class o_2 extends x_2 {
  public static o_2 m;
}
