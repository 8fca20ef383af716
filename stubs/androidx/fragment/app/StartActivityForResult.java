// Stand-in for AndroidX's StartActivityForResult contract: the input Intent is the one started,
// and the result code and data come back as they are.
package androidx.fragment.app;

import android.app.Instrumentation;
import android.content.Intent;

public final class StartActivityForResult {
    public Intent createIntent(Intent input) {
        return input;
    }

    public Instrumentation.ActivityResult parseResult(int resultCode, Intent data) {
        return new Instrumentation.ActivityResult(resultCode, data);
    }
}
