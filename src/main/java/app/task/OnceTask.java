/*
 * Base for tasks whose doExecute should succeed at most once.
 */
package app.task;

import app.uc.UCInitTask;
import app.webutil.Log2;
import options.LaunchOptions;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class OnceTask implements TaskTagged {

  /** 是否已执行. */
  public final AtomicBoolean executed = new AtomicBoolean(false);

  public LaunchOptions listener;

  public abstract boolean doExecute();

  /** 执行任务. */
  public final void execute() {
    // Only the caller that flips the flag from false to true runs doExecute, and callers arriving
    // during a run are turned away. On failure the flag is reset, so a later call may retry.
    if (executed.compareAndSet(false, true)) {
      if (doExecute()) {
        Log2.print(TAG, "任务: [" + UCInitTask.class.getSimpleName() + "] 执行成功");
      } else {
        Log2.print(TAG, "任务: [" + UCInitTask.class.getSimpleName() + "] 执行失败");
        executed.set(false);
      }
    } else {
      Log2.print(TAG, "任务: [" + UCInitTask.class.getSimpleName() + "] 已经执行，无需重复执行");
    }
  }
}
