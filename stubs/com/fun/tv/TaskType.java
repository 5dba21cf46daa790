// Stand-in for the Funshion P2P SDK's TaskType constants (native P2P engine, not available).
package com.fun.tv;

public class TaskType {
    public static final int TASK_TYPE_VOD = 0;
    public static final int TASK_TYPE_LIVE = 1;
}
