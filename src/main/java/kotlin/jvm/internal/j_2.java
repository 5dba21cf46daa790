/*
 * Abstract callable reference whose constructor always binds it to no receiver.
 */
package kotlin.jvm.internal;

public abstract class j_2 extends CallableReference {
    public j_2() {
        super(CallableReference.NO_RECEIVER);
    }
}
