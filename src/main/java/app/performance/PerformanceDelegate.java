package app.performance;

/**
 * What a PerformanceProvider hands out; WindVane's performance hooks take it as a type only.
 */
public interface PerformanceDelegate {
}
