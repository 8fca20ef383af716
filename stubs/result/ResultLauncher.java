// Stand-in for AndroidX's ActivityResultLauncher: launches the key's request.
package result;

import android.content.Intent;

import androidx.activity.ActivityResultRegistry;
import androidx.fragment.app.StartActivityForResult;

public final class ResultLauncher {
    private final ActivityResultRegistry registry;
    private final String key;
    private final StartActivityForResult contract;

    public ResultLauncher(ActivityResultRegistry registry, String key, StartActivityForResult contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    /**
     * Takes no launch options, unlike AndroidX's launcher, which also accepts
     * ActivityOptionsCompat.
     */
    public void launch(Intent input) {
        registry.launch(key, contract.createIntent(input));
    }
}
