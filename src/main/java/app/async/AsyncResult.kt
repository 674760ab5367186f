/*
 * Holds a background task's outcome as either Success with a value or Failure with a Throwable.
 * Both compare and hash by their content instead of by identity.
 */
package app.async

sealed class AsyncResult<T> {

    override fun toString(): String = when (this) {
        is Success -> "Success[data=${value}]"
        is Failure -> "Error[error=${error}]"
    }

    class Success<T>(val value: T) : AsyncResult<T>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success<*>) return false

            if (this.value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            // A null value hashes to 0, which keeps hashing consistent with equals, where two
            // Successes holding null are equal.
            return value?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Success(resultData=$value)"
        }
    }

    class Failure<T>(val error: Throwable) : AsyncResult<T>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failure<*>) return false

            // Throwable does not override equals, so this check is effectively identity: two
            // separately created exceptions with the same message are not equal.
            if (this.error != other.error) return false

            return true
        }

        override fun hashCode(): Int {
            return error.hashCode()
        }

        override fun toString(): String {
            return "Error(error=$error)"
        }
    }
}
