/*
 * Stand-in for the Geotab Keyless SDK's operation errors (com.geotab.keyless.statusdataerror, not served), with the
 * members the Geotab provider reads.
 */
package com.geotab.keyless.statusdataerror

import com.geotab.keyless.Error

enum class OperationErrorType { IGNITION_INHIBIT, UNSUPPORTED }

/** The unit refused operations: one value per refused operation. */
class StatusDataError(val errorList: List<Value>, message: String?) : Error(message ?: errorList.firstOrNull()?.message) {
    class Value(val operationType: OperationErrorType, val message: String?, val code: Int?, val value: String?)
}
