package com.lordedex.api.impl.cache.damage

import com.lordedex.api.impl.responses.DamageInfo
import com.lordedex.api.interfaces.Error
import com.lordedex.api.offline.NetworkObservable
import com.lordedex.api.offline.NetworkObservablesManager
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Holds one cached DamageEntity, backed by damageDao. The constructor is private, so instances
 * come from getInstance. Building an instance immediately launches a sync through the listener.
 */
internal class DamageInfoCacheManager private constructor(
    internal var damageDao: DamageDao,
    private var isConnected: Boolean,
    private var listener: DamageInfoCacheManagerListener,
    dispatcher: CoroutineDispatcher,
) {

    /**
     * Non-null only between onRentalStart and onRentalEnd, while a connectivity observer is
     * registered.
     */
    private var networkObserver: NetworkObservable? = null

    /**
     * In-memory copy of the last entity read, stored or fetched. Later calls do not compare it
     * with their rentalId and vehicleId, so it answers for whatever was cached last until
     * deleteDamageInfo clears it.
     */
    internal var damageEntity: DamageEntity? = null
    /**
     * Because this is a SupervisorJob, one failing child coroutine does not cancel its siblings.
     * Calling dispose cancels it, which ends every coroutine launched in scope.
     */
    private var damageInfoCacheManagerJob: CompletableJob = SupervisorJob()
    /**
     * Every launch in this class uses this scope, which runs on the injected dispatcher
     * (Dispatchers.Main when getInstance's default is used).
     */
    private val scope: CoroutineScope = CoroutineScope(damageInfoCacheManagerJob + dispatcher)

    init {
        // Runs before getInstance hands the instance to any caller.
        syncDamages(listener)
    }

    /**
     * Asks the listener for fresh data. On success it wraps the result in a new DamageEntity
     * flagged true, launches the follow-up work with onError as the exception handler, and caches
     * the entity.
     */
    internal fun fetchDamageInfoFromNetwork(
        rentalId: Long,
        vehicleId: Long,
        onError: (Error) -> Unit,
        complete: () -> Unit
    ) {
        listener.fetchDamageInfo(
            rentalId = rentalId,
            vehicleId = vehicleId,
            onError = DamageInfoCacheManagerFetchDamageInfoFromNetworkClosure(onError)
        ) {
            DamageEntity(
                vehicleId,
                rentalId,
                it,
                true).also { entity ->
                scope.launch(
                    getExceptionHandler(onError),
                    block = DamageInfoCacheManagerFetchDamageInfoFromNetworkClosure2x1x1(
                        this@DamageInfoCacheManager,
                        entity,
                        complete
                    )
                )
                // This assignment happens right after the launch, without waiting for the launched
                // block, so readers can see the entity before that block has finished.
                this.damageEntity = entity
            }
        }
    }

    /**
     * Queries the DAO only while the cache is empty. If the DAO returns null, the cache stays null
     * and the next call queries again.
     */
    private suspend fun getDamageEntity(
        rentalId: Long,
        vehicleId: Long
    ): DamageEntity? {
        if (damageEntity == null) {
            damageEntity = damageDao.getDamageInfo(rentalId, vehicleId)
        }
        return damageEntity
    }

    /**
     * Without an argument, falls back to the default error closure.
     */
    private fun getExceptionHandler(
        onError: (Error) -> Unit = DamageInfoCacheManagerGetExceptionHandlerClosure
    ): CoroutineExceptionHandler {
        return DamageInfoCacheManagerGetExceptionHandlerInlinedCoroutineExceptionHandlerClosure(
            CoroutineExceptionHandler.Key,
            onError
        )
    }

    private fun syncDamages(listener: DamageInfoCacheManagerListener) {
        // The handler catches failures from the coroutine, and the actual work is switched to
        // Dispatchers.IO.
        scope.launch(getExceptionHandler()) {
            withContext(
                Dispatchers.IO,
                DamageInfoCacheManagerSyncDamagesClosure1x1x1(this@DamageInfoCacheManager, listener)
            )
        }
    }

    suspend fun addDamageInfo(damageEntity: DamageEntity) {
        // The cache is updated before the DAO write, so the new entity stays visible even if the
        // write throws.
        this.damageEntity = damageEntity
        damageDao.addDamageInfo(damageEntity)
    }

    /**
     * Adds one Report per map entry to the entity's newDamages, then persists it. Map keys are
     * unique, so each location gets at most one report per call. If no entity is cached or stored,
     * nothing happens.
     */
    suspend fun addNewDamages(
        rentalId: Long,
        vehicleId: Long,
        userId: Long,
        map: Map<DamageInfo.Location, DamageInfo.Type>
    ) {
        getDamageEntity(
            rentalId = rentalId,
            vehicleId = vehicleId
        )?.let { damageEntity ->
            for (e in map.entries) {
                damageEntity.data.newDamages += (
                    DamageInfo.Report(
                        vehicleId,
                        e.value.id, // Damage type
                        e.key.id, // Location
                        userId
                    )
                )
            }

            // Marks the entity as holding local changes that have not yet been submitted.
            damageEntity.isSynced = false

            addDamageInfo(damageEntity)
        }
    }

    fun deleteDamageInfo(
        rentalId: Long,
        vehicleId: Long
    ) {
        scope.launch(getExceptionHandler()) {
            // The cache is cleared inside the coroutine, so until it runs, fetchDamageInfo can
            // still see the old entity.
            damageEntity = null
            damageDao.delete(rentalId, vehicleId)
        }
    }

    fun dispose() {
        damageInfoCacheManagerJob.cancel()
        // After this, the next getInstance call builds a fresh manager with a fresh scope.
        instance = null
    }

    fun fetchDamageInfo(
        rentalId: Long,
        vehicleId: Long,
        onError: (Error) -> Unit,
        complete: () -> Unit,
        dispatcherIO: CoroutineDispatcher = Dispatchers.IO
    ) {
        synchronized(DamageInfoCacheManager::class) {
            // If an entity is cached, complete runs synchronously on the caller's thread.
            // Otherwise the work is launched with the given IO dispatcher and callbacks.
            if (damageEntity != null) complete() else scope.launch(
                getExceptionHandler(onError),
                block = DamageInfoCacheManagerFetchDamageInfoClosure1x2x1(
                    dispatcherIO,
                    this,
                    rentalId,
                    vehicleId,
                    complete,
                    onError
                )
            )
        }
    }

    /**
     * Returns a view in which pending newDamages are appended to reports. For example, 3 reports
     * and 2 new damages give a DamageInfo with 5 reports. The cached data is left untouched
     * because a copied list is used. With no new damages, the stored object itself is returned.
     */
    suspend fun getDamageInfo(
        rentalId: Long,
        vehicleId: Long
    ): DamageInfo? {
        with(getDamageEntity(rentalId, vehicleId)?.data) {
            return if (this == null) this else {
                if (newDamages.isNotEmpty()) {
                    val list = reports.toMutableList()
                    list.addAll(newDamages)
                    DamageInfo(types, locations, list)
                } else this
            }
        }
    }

    /**
     * Clearing the field lets a later onRentalStart register a new observer.
     */
    fun onRentalEnd() {
        networkObserver?.dispose()
        networkObserver = null
    }

    fun onRentalStart() {
        // Prevents registering a second observer.
        if (networkObserver != null) return
        networkObserver = NetworkObservablesManager.addObservable() { connected: Boolean ->
            if (connected && !this.isConnected) {
                syncDamages(this.listener)
            }
            this.isConnected = connected
        }
    }

    /**
     * Builds on getDamageInfo, which has already folded newDamages into reports, then appends the
     * given reports. The result replaces the cached entity with the given synced flag. When
     * nothing is cached or stored, it only logs.
     */
    suspend fun updateDamageReports(
        rentalId: Long,
        vehicleId: Long,
        reports: MutableList<DamageInfo.Report>,
        synced: Boolean
    ) {
        getDamageInfo(
            rentalId = rentalId,
            vehicleId = vehicleId
        )?.let { damageInfo ->
            val list = damageInfo.reports.toMutableList()
            list.addAll(reports)
            DamageInfo(damageInfo.types, damageInfo.locations, list)
        }?.also { newDamageInfo ->
            addDamageInfo(
                DamageEntity(
                    rentalId = rentalId,
                    vehicleId = vehicleId,
                    data = newDamageInfo,
                    isSynced = synced
                )
            )
        } ?: Timber.d("Update called with no existing damage info")
    }

    companion object {
        private const val TAG = "DamageInfoCacheManager"

        /**
         * Volatile so that the unlocked first read in getInstance sees a fully published instance.
         */
        @Volatile
        private var instance: DamageInfoCacheManager? = null

        /**
         * Uses double-checked locking. Only the first call's arguments are used; later calls
         * return the existing instance and ignore theirs.
         */
        fun getInstance(
            damageDao: DamageDao,
            isConnected: Boolean,
            listener: DamageInfoCacheManagerListener,
            dispatcher: CoroutineDispatcher = Dispatchers.Main
        ): DamageInfoCacheManager =
            instance
                ?: synchronized(this) {
                    instance ?: DamageInfoCacheManager(
                        damageDao = damageDao,
                        isConnected = isConnected,
                        listener = listener,
                        dispatcher = dispatcher
                    ).also { instance = it }
                }

        /**
         * Returns null before the first creation and after dispose.
         */
        fun getInstance(): DamageInfoCacheManager? = instance
    }

    interface DamageInfoCacheManagerListener {
        /**
         * Called from fetchDamageInfoFromNetwork; onDamageInfo receives the fetched data that
         * becomes the cached entity.
         */
        fun fetchDamageInfo(
            rentalId: Long,
            vehicleId: Long,
            onError: (Error) -> Unit,
            onDamageInfo: (DamageInfo) -> Unit
        )

        fun submitDamageInfo(
            damageEntity: DamageEntity,
            onError: (Error) -> Unit,
            complete: () -> Unit
        )
    }
}
