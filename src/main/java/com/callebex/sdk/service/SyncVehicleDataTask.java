/*
 * Uploads unsynchronized vehicle syntheses. It loads every VehicleSynthesis row, keeps those in
 * state NEW, groups them by their key's OTA id and sends one SdkSendSynthesisRequest per key with
 * sendSynthesis2. Each group is saved as SYNC_IN_PROGRESS before it is sent, and its
 * SyncVehicleDataApiCallback later saves it as SYNCHRONIZED or NEW. When nothing is pending, the
 * caller is told at once through a posted SyncVehicleDataCompleteRunnable. The grouping map's
 * iterator is shared with every API callback, which report only once it is drained.
 */
package com.callebex.sdk.service;

import com.activeandroid.query.Select;
import app.convert.LogRequestMapper;
import com.callebex.sdk.api.dto.request.SdkSendSynthesisRequest;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.sync.SynthesisStore;
import com.callebex.sdk.service.api.callback.SyncVehicleDataCallback;
import com.callebex.sdk.service.object.SyncState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("Convert2Lambda")
final class SyncVehicleDataTask implements Runnable {

    final BaseCalleBexService service;
    final SyncVehicleDataCallback callback;


    SyncVehicleDataTask(BaseCalleBexService service, SyncVehicleDataCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        BaseCalleBexService.access$1000(service);
        // Loads all rows and filters by state in memory below.
        final List<VehicleSynthesis> newSynthesesList = new Select()
                .from(VehicleSynthesis.class)
                .execute();
        List<VehicleSynthesis> tempList = null;
        // tempList stays null for an empty table, which leads to the immediate-completion branch.
        if (newSynthesesList != null && !newSynthesesList.isEmpty()) {
            tempList = new ArrayList<>();
            for (VehicleSynthesis s : newSynthesesList) {
                if (s.getSyncState() == SyncState.NEW) {
                    tempList.add(s);
                }
            }
        }
        if (tempList != null && !tempList.isEmpty()) {
            Map<Long, List<VehicleSynthesis>> sortMap = new HashMap<>();
            for (VehicleSynthesis s : tempList) {
                // Every NEW synthesis needs a non-null key here. For example, rows with OTA ids 5,
                // 5 and 9 build {5: [a, b], 9: [c]} and lead to two requests.
                if (!sortMap.containsKey(s.getKey().getOtaId())) {
                    sortMap.put(s.getKey().getOtaId(), new ArrayList<VehicleSynthesis>());
                }
                sortMap.get(s.getKey().getOtaId()).add(s);
            }
            for (Iterator<Map.Entry<Long, List<VehicleSynthesis>>> iterator = sortMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Long, List<VehicleSynthesis>> entry = iterator.next();
                SdkSendSynthesisRequest request = new SdkSendSynthesisRequest();
                request.setVehicleSynthesisList(LogRequestMapper.toSynthesisDtos(entry.getValue()));
                request.setOtaKeyId(entry.getKey());
                BaseCalleBexService.access$1000(service);
                // Saved as SYNC_IN_PROGRESS before sending, so a run started while this batch is
                // in flight skips these rows, since it keeps only NEW ones.
                SynthesisStore.saveSyntheses(entry.getValue(), SyncState.SYNC_IN_PROGRESS);
                BaseCalleBexService.access$1100(service).sendSynthesis2(request, new SyncVehicleDataApiCallback(this, entry.getValue(), iterator));
                // Removing each entry after its send is what drains the iterator that the
                // callbacks test with hasNext.
                iterator.remove();
            }
        } else if (callback != null) {
            BaseCalleBexService.access$500(service).post(new SyncVehicleDataCompleteRunnable(this));
        }
    }
}
