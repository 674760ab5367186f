package com.lordedex.api.impl.utils

object Parameter {
    private fun getMethodName(): String {
        // Looks a fixed number of frames up the stack for the method to report.
        return Thread.currentThread().stackTrace[4].methodName
    }


    @Throws(NullParameterException::class)
    fun <T> requiresNonNull(o: T?) {
        if (o == null) {
            throw NullParameterException(String.format("Null value parameter in method %s. Method call aborted",
                    getMethodName()))
        }
    }
}
