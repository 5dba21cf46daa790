// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.common.dialog.CustomUpdateInfo (SDK not
// served): what an update dialog shows about the offered version.
package com.taobao.update.common.dialog;

public class CustomUpdateInfo {
    private final String version;
    private final String size;
    private final String info;
    private final boolean forceUpdate;

    public CustomUpdateInfo(String version, String size, String info, boolean forceUpdate) {
        this.version = version;
        this.size = size;
        this.info = info;
        this.forceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getSize() {
        return size;
    }

    public String getInfo() {
        return info;
    }
}
