/*
 * Defines three retention constants; ordinals follow declaration order, with SOURCE at zero.
 */
package retention;

public enum RetentionPolicy2 {

    SOURCE,

    BINARY,

    RUNTIME;
}
