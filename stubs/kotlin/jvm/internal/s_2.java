// A shared boolean cell, as Kotlin's Ref.BooleanRef.
package kotlin.jvm.internal;

public final class s_2 {
    public boolean o;
}
