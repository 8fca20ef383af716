// Stand-in for AndroidX's OnBackPressedCallback: enabled, and its handling calls the handler with
// itself.
package androidx.activity;

import java.util.function.Consumer;

public final class D_2 {
    public boolean enabled = true;
    private final Consumer<D_2> handler;

    public D_2(Consumer<D_2> handler) {
        this.handler = handler;
    }

    void handle() {
        handler.accept(this);
    }
}
