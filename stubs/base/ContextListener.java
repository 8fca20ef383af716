// Stand-in for AppCompatActivity's context-available listener: once the activity has its
// context, it takes back the "androidx:appcompat" part of the restored state (AppCompat's
// delegate, with no action bar here, has nothing in it to apply).
package base;

public final class ContextListener {
    private final BaseActivity activity;

    public ContextListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onContextAvailable() {
        activity.savedStateRegistryController.savedStateRegistry.consumeRestoredStateForKey("androidx:appcompat");
    }
}
