package app.proto;

public final class FieldMarker {
  public static final FieldMarker apiMarker = new FieldMarker();

  public static final FieldMarker usageMarker = new FieldMarker();

  public static final FieldMarker cacheWritingMarker = new FieldMarker();
}
