/*
 * Finishes one log upload batch. On success it queues deletion of the rows marked in progress. On
 * failure it puts this batch back to NEW, so a later LogUploadTask run sends it again.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.api.ApiCallback;
import com.callebex.sdk.database.sync.LogActionStore;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;
import com.callebex.sdk.service.object.SyncState;

import java.util.List;

final class LogUploadCallback implements ApiCallback {
  final LogUploadTask task;
  /**
   * The exact rows that were marked SYNC_IN_PROGRESS and sent; only the failure path reuses them.
   */
  final List actions;

  LogUploadCallback (LogUploadTask logUploadTask, List actionList) {
    this.task = logUploadTask;
    this.actions = actionList;
  }

  @Override
  public final void onSuccess (Object result) {
    // Cleanup deletes every SYNC_IN_PROGRESS row, not only this batch; LogUploadTask starts no new
    // batch while such rows exist.
    BaseCalleBexService.access$800(this.task.service).execute(new StaleLogCleanupTask(this));
  }

  @Override
  public final void onFailure (HttpStatus status, ApiCode code) {
    BaseCalleBexService.access$800(this.task.service).execute(new Runnable() {
      private LogUploadCallback owner = LogUploadCallback.this;

      @Override
      public void run () {
        BaseCalleBexService.access$2700(this.owner.task.service);
        // Upload failed: mark the actions as pending again
        LogActionStore.saveLogActions(this.owner.actions, SyncState.NEW);
      }
    });
  }
}
