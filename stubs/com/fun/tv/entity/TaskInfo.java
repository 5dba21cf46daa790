// Stand-in for the Funshion P2P SDK's TaskInfo (state of one P2P task). Without the engine the
// task URL is the URL it was added with and every traffic counter stays 0.
package com.fun.tv.entity;

public class TaskInfo {
    private final String taskID;
    private volatile String url;

    public TaskInfo(String taskID, String url) {
        this.taskID = taskID;
        this.url = url;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCdn_flux_dl() {
        return 0;
    }

    public long getP2p_flux_dl() {
        return 0;
    }

    public long getP2p_flux_up() {
        return 0;
    }

    public long getDownloadSpeed() {
        return 0;
    }
}
