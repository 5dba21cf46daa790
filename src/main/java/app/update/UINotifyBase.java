/*
 * Abstract UINotify base that adds nothing; subclasses supply every method.
 */
package app.update;

import com.taobao.update.adapter.UINotify;

public abstract class UINotifyBase implements UINotify {
}
