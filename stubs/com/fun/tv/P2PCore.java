// Stand-in for the Funshion ("Geeker Yun") P2P SDK's P2PCore (native P2P engine, not available):
// no engine runs, so every task hands back the URL it was given, as a proxy that is not running would.
package com.fun.tv;

import android.content.Context;

import com.fun.tv.entity.Task;
import com.fun.tv.entity.TaskInfo;
import com.fun.tv.entity.TaskManage;

import java.util.ArrayList;
import java.util.List;

public class P2PCore {
    private final List<TaskInfo> mTasks = new ArrayList<>();

    public boolean syncInit(Context context) {
        return context != null;
    }

    public synchronized List<TaskInfo> syncAddTask(List<Task> tasks) {
        List<TaskInfo> added = new ArrayList<>();
        if (tasks == null) {
            return added;
        }
        for (Task task : tasks) {
            TaskInfo info = null;
            for (TaskInfo existing : mTasks) {
                if (existing.getTaskID() != null && existing.getTaskID().equals(task.getTaskID())) {
                    info = existing;
                }
            }
            if (info == null) {
                info = new TaskInfo(task.getTaskID(), task.getUrl());
                mTasks.add(info);
            } else {
                info.setUrl(task.getUrl());
            }
            added.add(info);
        }
        return added;
    }

    /** A null filter queries every task. */
    public synchronized List<TaskInfo> queryTaskInfo(Object filter) {
        return new ArrayList<>(mTasks);
    }

    public synchronized void manageTask(List<TaskManage> manages) {
        if (manages == null) {
            return;
        }
        for (TaskManage manage : manages) {
            for (TaskInfo info : mTasks) {
                if (manage.getOperation() == TaskManage.OP_UPDATE_URL
                        && info.getTaskID() != null && info.getTaskID().equals(manage.getTaskID())) {
                    info.setUrl(manage.getUrl());
                }
            }
        }
    }

    public synchronized void release() {
        mTasks.clear();
    }
}
