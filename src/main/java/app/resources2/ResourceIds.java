package app.resources2;

/**
 * Three fixed integer ids, assigned once in the static block and never changed.
 */
public final class ResourceIds {
  public static final int primaryId;
  public static final int secondaryId;
  public static final int tertiaryId;

  static {
    primaryId = 2131361900;
    secondaryId = 2131361901;
    tertiaryId = 2131361902;
  }
}
