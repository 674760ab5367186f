package net

/**
 * Exception for network-related failures.
 * @property message Error details.
 */
class NetworkException(message: String) : RuntimeException(message)
