/*
 * Supplies a fixed, unmodifiable one-element host set; as a Function0 it can back a lazy value
 * that is built only when a host is first checked.
 */
package bridge;

import java.util.Collections;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/** Builds the hosts whose pages stay in the WebView: the start page's host. */
public final class AllowedHostsInitializer implements Function0<Set<String>> {
    @Override
    public Set<String> invoke() {
        return Collections.singleton("app.example");
    }
}
