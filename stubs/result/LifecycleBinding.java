// Stand-in for AndroidX's ActivityResultRegistry.LifecycleContainer: a key's lifecycle and the
// observers it holds there.
package result;

import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleBinding {
    public final LifecycleRegistry lifecycle;
    public final List<RegistryObserver> observers = new ArrayList<>();

    public LifecycleBinding(LifecycleRegistry lifecycle) {
        this.lifecycle = lifecycle;
    }
}
