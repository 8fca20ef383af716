// Stand-in for AndroidX's EdgeToEdge defaults: the light and dark system-bar scrims.
package androidx.activity;

public final class o_2 {
    public static final int a = 0xE6FFFFFF;
    public static final int b = 0x801B1B1B;
}
