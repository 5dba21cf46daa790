/*
 * Abstract UIToast base that adds nothing; subclasses supply every method.
 */
package app.update;

import com.taobao.update.adapter.UIToast;

public abstract class UIToastBase implements UIToast {
}
