/*
 * Predicate over a located service: an item passes when its state is enabled, and negate flips the
 * supplied Boolean.
 */
package unnamed;

import android.content.Context;

public class InvertedCheck extends PredicateBase<Boolean> {

    public InvertedCheck(Context context, ServiceConfig config) {
        super(ServiceLocator.locate(context, config).build());
    }

    @Override
    public boolean test(RemindItem item) {
        return item.state.isEnabled();
    }

    @Override
    public boolean negate(Boolean exist) {
        return !exist;
    }
}
