/*
 * A Runnable that starts TransactionManagerHolder.instance, which must be set before run is
 * called.
 */
package app.resources;

import transaction.TransactionManagerHolder;

public final class StartupTask implements Runnable {

  public StartupTask(long startTimestamp) {
  }

  @Override
  public final void run() {
    TransactionManagerHolder.instance.start();
  }
}
