/*
 * Records one logged call as a NEW LogAction row, then uploads every stored row in one request
 * when no earlier upload is still pending. Rows are marked SYNC_IN_PROGRESS before the request is
 * sent, and LogUploadCallback later deletes them or resets them to NEW. That state therefore acts
 * as a lock between runs.
 */
package com.callebex.sdk.service;

import com.activeandroid.query.Select;
import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.database.sync.LogActionStore;
import com.callebex.sdk.service.object.SyncState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

import app.convert.LogRequestMapper;

final class LogUploadTask implements Runnable {
  final BaseCalleBexService service;
  private BaseCalleBexService.CallSource actionType;
  private String extraInfo;
  private String sourceName;
  private String targetName;
  private String userName;
  private boolean offline;

  LogUploadTask (BaseCalleBexService calleBexService, String user, BaseCalleBexService.CallSource type, String source, String target, String extra, boolean isOffline) {
    this.service = calleBexService;
    this.userName = user;
    this.actionType = type;
    this.sourceName = source;
    this.targetName = target;
    this.extraInfo = extra;
    this.offline = isOffline;
  }

  @Override
  public final void run () {
    try {
      BaseCalleBexService.access$2700(this.service);
      String user = this.userName;
      Key key = BaseCalleBexService.access$000(this.service);
      // The key id stays null when the service has no key, and the row is stored with a null key
      // id.
      Long otaId = null;
      if (key != null) {
        otaId = BaseCalleBexService.access$000(this.service).getOtaId();
      }

      String actionName = this.actionType.name();
      String source = this.sourceName;
      String target = this.targetName;
      String extra = this.extraInfo;
      Boolean offlineFlag = this.offline;

      LogAction action = new LogAction();
      action.setSyncState(SyncState.NEW);
      action.setDate(DateTime.now().toDate());
      action.setInputParams(user);
      action.setKeyId(otaId);
      action.setSender(actionName);
      action.setNotes(source);

      action.setMethod(target);
      action.setResult(extra);
      action.setSuccess(offlineFlag);
      action.save();
      BaseCalleBexService.access$2700(this.service);

      List allActions = new Select().from(LogAction.class).execute();
      List unsynced = new ArrayList();
      Iterator iterator = allActions.iterator();
      // Stays null if a row in progress is found; only a full pass over all rows assigns the
      // collected list.
      List actions = null;

      // Collect all stored actions, unless an upload is already in progress
      while (true) {
        if (!iterator.hasNext()) {
          actions = unsynced;
          break;
        }

        LogAction logAction = (LogAction) iterator.next();
        // Example: stored rows A and B are NEW and the new row is C, so the batch holds three. If
        // B is SYNC_IN_PROGRESS, the loop stops at B, nothing is sent, and C waits as NEW for a
        // later run.
        if (logAction.getSyncState() == SyncState.SYNC_IN_PROGRESS) {
          break;
        }
        unsynced.add(logAction);
      }

      if (actions != null && !actions.isEmpty()) {
        SdkLogRequest request = new SdkLogRequest();
        request.setActions(LogRequestMapper.map(actions));
        BaseCalleBexService.access$2700(this.service);
        // While these rows carry this state, later runs skip uploading; the same list goes to the
        // callback for reset on failure.
        LogActionStore.saveLogActions(actions, SyncState.SYNC_IN_PROGRESS);
        BaseCalleBexService.access$1100(this.service).log2(request, new LogUploadCallback(this, actions));
      }

    } catch (Exception e) {
    }
  }
}
