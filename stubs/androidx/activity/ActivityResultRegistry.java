// Stand-in for AndroidX's ActivityResultRegistry: each key gets a request code; a launch starts
// the activity for a result, and a result for that code reaches the key's callback while its
// owner is started, or is kept until then.
package androidx.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import result.LifecycleBinding;
import result.RegistryObserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultRegistry {
    public final LinkedHashMap<String, LifecycleBinding> keyToLifecycleContainers = new LinkedHashMap<>();
    private final Activity activity;
    private final Map<String, Integer> requestCodes = new HashMap<>();
    private final Map<String, RegistryObserver> started = new HashMap<>();
    private final Map<String, Instrumentation.ActivityResult> pending = new HashMap<>();
    /**
     * Codes count up from 0x10000 here, where AndroidX draws each one at random from that value
     * upward.
     */
    private int nextRequestCode = 0x10000;

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    public void registerKey(String key) {
        if (!requestCodes.containsKey(key)) {
            requestCodes.put(key, nextRequestCode++);
        }
    }

    public void launch(String key, Intent intent) {
        activity.startActivityForResult(intent, requestCodes.get(key));
    }

    public void bind(String key, RegistryObserver observer) {
        started.put(key, observer);
        Instrumentation.ActivityResult result = pending.remove(key);
        if (result != null) {
            observer.deliver(result);
        }
    }

    public void unbind(String key) {
        started.remove(key);
    }

    public void unregister(String key) {
        started.remove(key);
        pending.remove(key);
        requestCodes.remove(key);
        keyToLifecycleContainers.remove(key);
    }

    /** Returns false when no key holds the request code. */
    public boolean dispatch(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<String, Integer> entry : requestCodes.entrySet()) {
            if (entry.getValue() == requestCode) {
                String key = entry.getKey();
                Instrumentation.ActivityResult result = new Instrumentation.ActivityResult(resultCode, data);
                RegistryObserver observer = started.get(key);
                if (observer != null) {
                    observer.deliver(result);
                } else {
                    // Results kept here are not saved with the instance state, so recreation loses
                    // them; AndroidX saves them.
                    pending.put(key, result);
                }
                return true;
            }
        }
        return false;
    }
}
