// Stand-in for the Funshion P2P SDK's TaskManage (an operation on a task for P2PCore.manageTask).
package com.fun.tv.entity;

public class TaskManage {
    /** Operation 4 updates the task's URL (as the callers' comment says). */
    public static final int OP_UPDATE_URL = 4;

    private final String taskID;
    private final int operation;
    private final String url;

    public TaskManage(String taskID, int operation, String url) {
        this.taskID = taskID;
        this.operation = operation;
        this.url = url;
    }

    public String getTaskID() {
        return taskID;
    }

    public int getOperation() {
        return operation;
    }

    public String getUrl() {
        return url;
    }
}
