package unnamed;

/** The value class behind ListValue: a name and its values. */
public final class ListValueImpl extends ListValue {
    public final String name;
    public final java.util.List<String> values;

    public ListValueImpl(String name, java.util.List<String> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public java.util.List<String> getValues() {
        return values;
    }

    @Override
    public String getName() {
        return name;
    }
}
