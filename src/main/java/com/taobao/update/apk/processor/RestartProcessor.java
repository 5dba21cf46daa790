/*
 * For a forced update, schedules a task on the main thread one second later that kills the app's
 * child processes and then its own process; other tasks are left alone.
 */
package com.taobao.update.apk.processor;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.taobao.update.apk.UpdateTask;
import com.taobao.update.common.framework.Processor;
import com.taobao.update.common.utils.UpdateUtils;

public class RestartProcessor implements Processor<UpdateTask> {
    @Override
    public void execute(final UpdateTask task) {

        if(task.isForceUpdate()){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    //kill其他子进程
                    UpdateUtils.killChildProcesses(task.context);
                    //kill 主进程
                    Process.killProcess(Process.myPid());
                }
            },1000);
        }
    }
}
