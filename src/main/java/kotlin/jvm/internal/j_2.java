package kotlin.jvm.internal;

public abstract class j_2 extends i_2 {
    public j_2() {
        // Passes c_2.NO_RECEIVER to the superclass, so subclasses take no constructor arguments.
        super(c_2.NO_RECEIVER);
    }
}
