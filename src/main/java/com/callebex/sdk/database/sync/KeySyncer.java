/*
 * Writes server key data (RestKey) into the local database, matching keys by OtaId. syncKeys
 * reconciles the whole list in one transaction: it updates matches, inserts new keys and deletes
 * local keys the server no longer lists. The other entry points upsert a single key through
 * RestKeyConverter.updateKey and saveKey. For single-shot security keys they store the server's
 * virtual keys as separate rows; for other keys they save the key's attached virtual key.
 */
package com.callebex.sdk.database.sync;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.database.dao.ActionLogDao;
import com.callebex.sdk.database.dao.ActiveKeyStore;
import com.callebex.sdk.database.dao.VehicleSynthesisDao;
import com.callebex.sdk.database.dao.VirtualKeyDao;

import app.convert.RestKeyConverter;

import java.util.ArrayList;
import java.util.List;

public class KeySyncer {

    private final ActiveKeyStore keyDao = new ActiveKeyStore();
    private final KeyRepository keyRepository = new KeyRepository();
    private final VehicleSynthesisDao vehicleSynthesisDao = new VehicleSynthesisDao();
    private final VirtualKeyDao virtualKeyDao = new VirtualKeyDao();
    private final ActionLogDao actionLogDao = new ActionLogDao();

    /**
     * Finds the local key through ActiveKeyStore.findById with the server OtaId. Only the virtual
     * keys are written, the Key row is not. The result is null when no key matches.
     */
    public static Key updateKey(final RestKey restKey) {
        Key key = ActiveKeyStore.findById(restKey.getOtaId());
        if (key != null) {
            final List<VirtualKey> virtualKeys = RestKeyConverter.toVirtualKeys(key, restKey.getVirtualKeys());
            saveVirtualKeys(virtualKeys);
        }
        return key;
    }

    public static List<Key> syncKeys(final List<RestKey> restKeys) {

        final List<Key> upsertedKeys = new ArrayList<>();
        Key upsertedKey;

        // If anything below throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back every update, insert and delete together. A RestKey with a null OtaId throws a
        // NullPointerException this way.
        ActiveAndroid.beginTransaction();
        try {
            // Key list
            final List<Key> keys = new Select()
                    .from(Key.class)
                    .execute();

            boolean matchFound;

            for (final RestKey restKey : restKeys) {
                matchFound = false;
                // The loop does not stop at the first match, so two local keys sharing one OtaId
                // are both updated.
                for (final Key key : keys) {
                    if (restKey.getOtaId().equals(key.getOtaId())) {
                        // Update existing key
                        upsertedKey = RestKeyConverter.updateKey(key, restKey, key.isUsed());

                        if (upsertedKey != null) {
                            // Passing false means the key's attached virtual key is not saved
                            // during a full sync.
                            saveKey(upsertedKey, false);

                            upsertedKeys.add(upsertedKey);
                        }
                        matchFound = true;
                    }
                }

                if (!matchFound) {
                    // Insert new key
                    upsertedKey = RestKeyConverter.updateKey(new Key(), restKey, false);
                    if (upsertedKey != null) {
                        saveKey(upsertedKey, false);

                        upsertedKeys.add(upsertedKey);
                    }
                }
            }

            // Example: local keys A and B with server list B and C give an update of B and an
            // insert of C in the first loop, then deletion of A here.
            for (final Key key : keys) {
                matchFound = false;
                for (final RestKey restKey : restKeys) {
                    if (restKey.getOtaId().equals(key.getOtaId())) {
                        matchFound = true;
                    }
                }
                if (!matchFound) {
                    // Delete key
                    KeyRepository.deleteKey(key);
                }
            }

            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();

        }

        return upsertedKeys;
    }

    /**
     * Runs in its own transaction, so either all given virtual keys are saved or none are; an
     * empty list commits nothing.
     */
    private static void saveVirtualKeys(final List<VirtualKey> virtualKeys) {
        ActiveAndroid.beginTransaction();
        try {
            for (VirtualKey virtualKey : virtualKeys) {
                virtualKey.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Never marks the key as current: false is passed to the converter. A null from the converter
     * skips all saving.
     */
    public static Key mergeKey(RestKey restKey) {

        final Key existingKey = ActiveKeyStore.findById(restKey.getOtaId());

        final Key upsertKey = RestKeyConverter.updateKey(existingKey, restKey, false);

        if (upsertKey != null) {
            final boolean isSingleShot = restKey.isSingleShotSecurity();

            // The flag only decides whether the attached virtual key is saved. Non-single-shot
            // keys save it, while single-shot keys store the converted server list instead.
            saveKey(upsertKey, !isSingleShot);

            if (isSingleShot) {
                final List<VirtualKey> virtualKeys = RestKeyConverter.toVirtualKeys(upsertKey, restKey.getVirtualKeys());
                saveVirtualKeys(virtualKeys);
            }
        }

        return upsertKey;
    }

    public static Key mergeKeyWithCurrent(final RestKey restKey) {

        final Key existingKey = ActiveKeyStore.findById(restKey.getOtaId());

        final Key currentKey = ActiveKeyStore.getActiveKey();

        // True when no key is active or the active key has this OtaId. For example, an active "X"
        // with a server key "Y" gives false.
        final boolean isCurrentKeys = currentKey == null || currentKey.getOtaId().equals(restKey.getOtaId());

        final Key upsertKey = RestKeyConverter.updateKey(existingKey, restKey, isCurrentKeys);

        if (upsertKey != null) {
            final boolean isSingleShot = restKey.isSingleShotSecurity();

            saveKey(upsertKey, !isSingleShot);

            if (isSingleShot) {
                final List<VirtualKey> virtualKeys = RestKeyConverter.toVirtualKeys(upsertKey, restKey.getVirtualKeys());
                saveVirtualKeys(virtualKeys);
            }
        }

        return upsertKey;
    }

    /**
     * Saves the last synthesis, then the vehicle, then the key. Referenced rows are written before
     * the key because ActiveAndroid stores a referenced model as its row id, so an unsaved
     * reference would have no id.
     */
    private static void saveKey(final Key upsertKey, final boolean deleteOtherVirtualKeys) {
        // Save vehicle
        if (upsertKey.getVehicle() != null && upsertKey.getVehicle().getLastVehicleSynthesis() != null) {
            upsertKey.getVehicle().getLastVehicleSynthesis().save();
        }
        if (upsertKey.getVehicle() != null) {
            upsertKey.getVehicle().save();
        }

        // Save virtual key
        if (upsertKey.getVirtualKey() != null && deleteOtherVirtualKeys) {
            upsertKey.getVirtualKey().save();
        }

        // Save key
        upsertKey.save();
    }

    /**
     * Unlike mergeKeyWithCurrent, a single-shot key first loses all its stored virtual keys, found
     * by row id. New ones are written only when the server list is non-empty, so an empty or null
     * list leaves the key with none.
     */
    public static Key mergeKeyAsOwner(final RestKey restKey) {

        final Key existingKey = ActiveKeyStore.findById(restKey.getOtaId());

        final Key currentKey = ActiveKeyStore.getActiveKey();

        final boolean isCurrentKeys = currentKey == null || currentKey.getOtaId().equals(restKey.getOtaId());

        final Key upsertKey = RestKeyConverter.updateKey(existingKey, restKey, isCurrentKeys);

        if (upsertKey != null) {
            final boolean isSingleShot = restKey.isSingleShotSecurity();

            saveKey(upsertKey, !isSingleShot);

            if (isSingleShot) {
                // saveKey has run first, so even a newly created key has a row id to match here.
                VirtualKeyDao.deleteByKeyId(upsertKey.getId());

                if (restKey.getVirtualKeys() != null && !restKey.getVirtualKeys().isEmpty()) {
                    final List<VirtualKey> virtualKeys = RestKeyConverter.toVirtualKeys(upsertKey, restKey.getVirtualKeys());
                    saveVirtualKeys(virtualKeys);
                }
            }
        }

        return upsertKey;
    }

    /**
     * Always starts from new Key(), so an existing row with the same OtaId is not looked up. The
     * current flag follows the same rule as mergeKeyWithCurrent.
     */
    public static Key createKey(final RestKey restKey) {
        // Sets active key by default
        final Key currentKey = ActiveKeyStore.getActiveKey();

        final boolean isCurrentKeys = currentKey == null || currentKey.getOtaId().equals(restKey.getOtaId());

        final Key upsertKey = RestKeyConverter.updateKey(new Key(), restKey, isCurrentKeys);

        if (upsertKey != null) {
            final boolean isSingleShot = restKey.isSingleShotSecurity();

            saveKey(upsertKey, !isSingleShot);

            // A single-shot key with no server virtual key list gets no virtual key rows.
            if (isSingleShot && restKey.getVirtualKeys() != null) {
                final List<VirtualKey> virtualKeys = RestKeyConverter.toVirtualKeys(upsertKey, restKey.getVirtualKeys());
                saveVirtualKeys(virtualKeys);
            }
        }

        return upsertKey;
    }
}
