// Stand-in for AndroidX's LifecycleRegistry: the activity's current state, and observers told of
// each change.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class t {
    public m_2 c = m_2.INITIALIZED;
    private final List<Consumer<m_2>> observers = new ArrayList<>();

    public void a(Consumer<m_2> observer) {
        observers.add(observer);
    }

    public void moveTo(m_2 state) {
        c = state;
        for (Consumer<m_2> observer : new ArrayList<>(observers)) {
            observer.accept(state);
        }
    }
}
