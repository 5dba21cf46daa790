// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.apk.MainUpdateData (SDK not served):
// the offered main-package update.
package com.taobao.update.apk;

public class MainUpdateData {
    public String version;
    public long size;
    public int remindCount;
}
