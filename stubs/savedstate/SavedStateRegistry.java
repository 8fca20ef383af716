// Stand-in for AndroidX's SavedStateRegistry: each provider's Bundle is saved under its key into
// the activity's state, and each restored Bundle is given back once.
package savedstate;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class SavedStateRegistry {
    private static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    private final Map<String, Supplier<Bundle>> providers = new LinkedHashMap<>();
    private Bundle restored;

    public void registerSavedStateProvider(String key, Supplier<Bundle> provider) {
        // A second provider for the same key replaces the first here; AndroidX throws
        // IllegalArgumentException.
        providers.put(key, provider);
    }

    public Bundle consumeRestoredStateForKey(String key) {
        if (restored == null) {
            // Before performRestore this gives null, where AndroidX throws.
            return null;
        }
        Bundle state = restored.getBundle(key);
        restored.remove(key);
        return state;
    }

    public void performRestore(Bundle savedInstanceState) {
        restored = savedInstanceState != null ? savedInstanceState.getBundle(KEY) : null;
    }

    public void performSave(Bundle outState) {
        Bundle state = new Bundle();
        if (restored != null) {
            state.putAll(restored);
        }
        for (Map.Entry<String, Supplier<Bundle>> provider : providers.entrySet()) {
            state.putBundle(provider.getKey(), provider.getValue().get());
        }
        outState.putBundle(KEY, state);
    }
}
