// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.adapter.UserAction (SDK not served):
// the choice handed to an update dialog; the SDK continues the update on confirm and stops on cancel.
package com.taobao.update.adapter;

public interface UserAction {
    void onConfirm();

    void onCancel();

    String getConfirmText();

    String getCancelText();
}
