package jp.co.galdanix.pingpong;

public final class BuildConfig {
  /** デバッグモードかどうかを表す値. */
  public static final boolean DEBUG = true;
}
