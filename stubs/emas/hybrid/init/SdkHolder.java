// Stand-in for Alibaba's EMAS Hybrid SDK holder (emas.hybrid.init, not served): the one initializer.
package emas.hybrid.init;

public final class SdkHolder {
    public static final EmasHybridInitializer initializer = new EmasHybridInitializer();

    private SdkHolder() {
    }
}
