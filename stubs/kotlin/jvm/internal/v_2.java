// A shared object cell, as Kotlin's Ref.ObjectRef.
package kotlin.jvm.internal;

public final class v_2 {
    public Object o;
}
