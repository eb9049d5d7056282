package b4;

/** Called before each notification channel is built; nothing tells of more work than the call. */
public final class g_2 {
  public static void l() {}
}
