/*
 * Two player backends that PlayerRouter stores as its latest routing choice.
 */
package app.bridge;

public enum PlayerType {
    NEWTV,
    EXO
}
