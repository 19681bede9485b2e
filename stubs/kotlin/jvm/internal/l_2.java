// Stand-in for Kotlin's internal base of function objects.
package kotlin.jvm.internal;

public class l_2 {
}
