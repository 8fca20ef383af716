// Stand-in for AndroidX's LifecycleRegistry: the activity's current state, and observers told of
// each change.
package androidx.lifecycle;

import androidx.lifecycle.Lifecycle.State;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class LifecycleRegistry {
    public State currentState = State.INITIALIZED;
    private final List<Consumer<State>> observers = new ArrayList<>();

    public void addObserver(Consumer<State> observer) {
        // Unlike AndroidX, a new observer is not replayed the current state.
        observers.add(observer);
    }

    public void moveTo(State state) {
        currentState = state;
        for (Consumer<State> observer : new ArrayList<>(observers)) {
            observer.accept(state);
        }
    }
}
