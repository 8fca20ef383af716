// Stand-in for the lifecycle observer of AndroidX's ActivityResultRegistry.register: binds the
// callback to the key while started, unbinds it when stopped and drops the key when destroyed.
package result;

import android.app.Instrumentation;

import androidx.activity.j_2;
import androidx.fragment.app.v_2;
import androidx.lifecycle.m_2;

import java.util.function.Consumer;

public final class RegistryObserver implements Consumer<m_2> {
    private final j_2 registry;
    private final String key;
    private final Consumer<Instrumentation.ActivityResult> callback;
    private final v_2 contract;

    public RegistryObserver(j_2 registry, String key, Consumer<Instrumentation.ActivityResult> callback, v_2 contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public void accept(m_2 state) {
        if (state == m_2.STARTED) {
            registry.bind(key, this);
        } else if (state == m_2.CREATED) {
            registry.unbind(key);
        } else if (state == m_2.DESTROYED) {
            registry.unregister(key);
        }
    }

    public void deliver(Instrumentation.ActivityResult result) {
        callback.accept(contract.parseResult(result.getResultCode(), result.getResultData()));
    }
}
