// Stand-in for AppCompatActivity's "androidx:appcompat" saved-state provider. AppCompat's
// delegate keeps no state of its own for an activity without an action bar, so its part of the
// saved state is an empty Bundle.
package state;

import android.os.Bundle;

import java.util.function.Supplier;

public final class StateProvider implements Supplier<Bundle> {
    public StateProvider(android.app.Activity activity) {
    }

    @Override
    public Bundle get() {
        return new Bundle();
    }
}
