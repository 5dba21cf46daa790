// Stand-in for the Funshion P2P SDK's Task entity (a task request handed to P2PCore.syncAddTask).
package com.fun.tv.entity;

public class Task {
    private int taskType;
    private String url;
    private String taskID;

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }
}
