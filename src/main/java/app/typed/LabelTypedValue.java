package app.typed;

public final class LabelTypedValue implements TypedValue2 {
    public final String label;

    public LabelTypedValue(String label) {
        this.label = label;
    }

    @Override
    public final int typeTag() {
        // "strn" as a little-endian FourCC
        return 1852994675;
    }
}
