// Stand-in for the Alibaba EMAS update SDK's string resource ids (res.UpdateStrings, SDK not served):
// they point at the app's own strings (res/values/strings_update.xml).
package res;

import app.update2.R;

public final class UpdateStrings {
    public static final int notice_update_err_nonetwork = R.string.notice_update_err_nonetwork;
    public static final int update_no_sdcard_space = R.string.update_no_sdcard_space;

    private UpdateStrings() {
    }
}
