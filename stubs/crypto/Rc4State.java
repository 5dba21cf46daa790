// Stand-in for WindVane's RC4 key state (renamed "crypto.Rc4State"), filled and used by
// app.webutil.WebUtils.rc4Transform: the 256-entry permutation and the two stream indexes.
package crypto;

public final class Rc4State {
    public final int[] box = new int[256];
    public int x;
    public int y;

    /** kind: the shrinker's tag for this merged holder class; WebUtils passes 2 (the RC4 state). */
    public Rc4State(int kind) {
    }
}
