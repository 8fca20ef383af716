package text;

/** MainActivity's companion object; it holds no state of its own. */
public final class Companion {
}
