package com.lordedex.api.impl

import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactoryImpl
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.PaginatedObservable
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException

/**
 * Default implementation of [PaginatedObservable].
 *
 * @property pageSize Number of results to return in each call
 * @property nextCall Closure that will call network and get Paginateds with results of type [T]
 * @property catch A callback that will be used to report any errors back to the user
 * @property update A callback that will be used to deliver the retrieved [Paginated] items
 *
 */
open class PaginatedObservableImpl<T>(
    private val pageSize: Long,
    private val nextCall: (Long) -> Paginated<T>,
    private val catch: (Error) -> Unit,
    private val update: (List<T>) -> Unit,
    private val asyncRequestFactory: CreateAsyncRequestFactory = CreateAsyncRequestFactoryImpl()
) : PaginatedObservable<T> {
    private var isDisposed = false
    private var objectCount: Long? = null
    private var pageNumber: Long = 0

    override fun getHasNext(): Boolean = hasNextPage(pageNumber, objectCount)

    private fun collectAllResults(allResults: MutableList<T>) {
        // Walks all pages from the start, independent of the paging state used by next()
        var pageIndex = 0L
        var totalCount: Long? = null
        while (hasNextPage(pageIndex, totalCount)) {
            if (isDisposed) {
                throw Error(throwable = SdkException(SdkErrorCode.DISPOSE_WHILE_ALL_CALL))
            }
            pageIndex++
            val nextPage = nextCall(pageIndex)
            totalCount = nextPage.objectCount
            allResults.addAll(nextPage.results)
        }
        if (isDisposed) {
            throw Error(throwable = SdkException(SdkErrorCode.DISPOSE_WHILE_ALL_CALL))
        }
    }

    override fun all() {
        val allResults = mutableListOf<T>()
        if (!isDisposed) {
            asyncRequestFactory
                .createAsyncRequest(catch, update) {
                    collectAllResults(allResults)
                    allResults
                }
        } else {
            catch(
                Error(
                    throwable = SdkException(
                        SdkErrorCode.DISPOSE_WHILE_ALL_CALL
                    )
                )
            )
        }
    }

    override fun allSync(): List<T> {
        val allResults = mutableListOf<T>()
        if (!isDisposed) {
            collectAllResults(allResults)
        } else {
            catch(
                Error(
                    throwable = SdkException(
                        SdkErrorCode.DISPOSE_WHILE_ALL_CALL
                    )
                )
            )
        }
        return allResults
    }

    override fun dispose() {
        isDisposed = true
    }

    // The first page is always available; later ones only while the fetched pages don't cover objectCount
    fun hasNextPage(pageIndex: Long, objectCount: Long?) = when {
        isDisposed -> false
        objectCount == null -> pageIndex == 0L
        (pageIndex * pageSize) < objectCount -> true
        else -> false
    }

    override fun next() {
        if (isDisposed) {
            catch(
                Error(
                    throwable = SdkException(
                        SdkErrorCode.NEXT_CALLED_AFTER_DISPOSED
                    )
                )
            )
        } else {
            if (hasNextPage(pageNumber, objectCount)) {
                pageNumber++
                val requestedPage = pageNumber
                asyncRequestFactory.createAsyncRequest(catch, update) {
                    val nextPaginated = nextCall(requestedPage)
                    objectCount = nextPaginated.objectCount
                    nextPaginated.results
                }
            } else {
                update(listOf())
            }
        }
    }
}
