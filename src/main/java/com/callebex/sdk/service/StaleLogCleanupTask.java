/*
 * Runs after a successful upload and deletes every LogAction row in state SYNC_IN_PROGRESS, which
 * lets the next batch go out.
 */
package com.callebex.sdk.service;

import com.activeandroid.query.Delete;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.service.object.SyncState;

final class StaleLogCleanupTask implements Runnable {
  private LogUploadCallback owner;

  StaleLogCleanupTask (LogUploadCallback callback) {
    this.owner = callback;
  }

  @Override
  public final void run () {
    BaseCalleBexService.access$2700(this.owner.task.service);
    new Delete().from(LogAction.class).where("SyncState = ?", SyncState.SYNC_IN_PROGRESS).execute();
  }
}
