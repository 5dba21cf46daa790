/*
 * Empty interface that declares no methods.
 */
package android.taobao.windvane.extra.uc;

public interface UcHook {
}
