/*
 * Declares one accessor through which an implementer exposes its PerformanceDelegate.
 */
package app.performance;

public interface PerformanceProvider {
    public PerformanceDelegate getPerformanceDelegate();
}
