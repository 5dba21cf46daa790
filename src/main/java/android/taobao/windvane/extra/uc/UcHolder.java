/*
 * Holds the single UcConfigManager, which is built when this class is first initialized.
 */
package android.taobao.windvane.extra.uc;

public abstract class UcHolder {
    public static final UcConfigManager instance = new UcConfigManager();
}
