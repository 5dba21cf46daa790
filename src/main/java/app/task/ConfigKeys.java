/*
 * Declares a single shared key constant for implementing types.
 */
package app.task;

public interface ConfigKeys {
  String KEY = "a";
}
