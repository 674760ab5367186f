/* Stand-in for the CloudBoxx SDK's car information (com.lordedex.cloudboxxsdkandroid, not served): what a box reports. */
package com.lordedex.cloudboxxsdkandroid.data.cbstate

enum class CentralLockState { LOCKED, UNLOCKED }

/** The state a CloudBoxx reports after a command: its car's central lock. */
data class CarInformation(val centralLock: CentralLockState)
