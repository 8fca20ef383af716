// Stand-in for AndroidX's OnBackPressedCallback: enabled, and its handling calls the handler with
// itself.
package androidx.activity;

import java.util.function.Consumer;

public final class OnBackPressedCallback {
    public boolean enabled = true;
    private final Consumer<OnBackPressedCallback> handler;

    public OnBackPressedCallback(Consumer<OnBackPressedCallback> handler) {
        this.handler = handler;
    }

    void handle() {
        handler.accept(this);
    }
}
