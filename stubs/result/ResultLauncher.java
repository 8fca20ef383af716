// Stand-in for AndroidX's ActivityResultLauncher: launches the key's request.
package result;

import android.content.Intent;

import androidx.activity.j_2;
import androidx.fragment.app.v_2;

public final class ResultLauncher {
    private final j_2 registry;
    private final String key;
    private final v_2 contract;

    public ResultLauncher(j_2 registry, String key, v_2 contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    public void launch(Intent input) {
        registry.launch(key, contract.createIntent(input));
    }
}
