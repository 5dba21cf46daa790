// Stand-in for kotlin.jvm.internal.ClassBasedDeclarationContainer (shrinker-renamed; getJClass -> a).
package kotlin.jvm.internal;

public interface d_2 {
    /** The Java class this declaration container stands for. */
    Class a();
}
