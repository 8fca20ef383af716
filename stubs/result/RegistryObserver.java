// Stand-in for the lifecycle observer of AndroidX's ActivityResultRegistry.register: binds the
// callback to the key while started, unbinds it when stopped and drops the key when destroyed.
package result;

import android.app.Instrumentation;

import androidx.activity.ActivityResultRegistry;
import androidx.fragment.app.StartActivityForResult;
import androidx.lifecycle.Lifecycle.State;

import java.util.function.Consumer;

public final class RegistryObserver implements Consumer<State> {
    private final ActivityResultRegistry registry;
    private final String key;
    private final Consumer<Instrumentation.ActivityResult> callback;
    private final StartActivityForResult contract;

    public RegistryObserver(ActivityResultRegistry registry, String key, Consumer<Instrumentation.ActivityResult> callback, StartActivityForResult contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public void accept(State state) {
        // STARTED also follows pause and CREATED also follows create, so this binds and unbinds
        // more often than AndroidX's ON_START and ON_STOP handling.
        if (state == State.STARTED) {
            registry.bind(key, this);
        } else if (state == State.CREATED) {
            registry.unbind(key);
        } else if (state == State.DESTROYED) {
            registry.unregister(key);
        }
    }

    public void deliver(Instrumentation.ActivityResult result) {
        callback.accept(contract.parseResult(result.getResultCode(), result.getResultData()));
    }
}
