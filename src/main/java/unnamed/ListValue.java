/*
 * Abstract pairing of a name with a list of strings; create returns a ListValueImpl that supplies
 * both getters.
 */
package unnamed;

import java.util.List;

public abstract class ListValue {
    public static ListValue create(String name, List<String> list) {
        return new ListValueImpl(name, list);
    }

    public abstract List<String> getValues();

    public abstract String getName();
}
