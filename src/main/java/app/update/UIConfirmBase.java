/*
 * Abstract UIConfirm base that adds nothing; subclasses supply every method.
 */
package app.update;

import com.taobao.update.adapter.UIConfirm;

public abstract class UIConfirmBase implements UIConfirm {
}
