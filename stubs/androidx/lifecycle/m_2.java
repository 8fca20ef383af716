// Stand-in for AndroidX's Lifecycle.State: the lifecycle states, in order.
package androidx.lifecycle;

public enum m_2 {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}
