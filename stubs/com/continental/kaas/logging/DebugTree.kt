/* Stand-in for the KAAS SDK's debug logger (com.continental.kaas.logging, not served); the stand-in logs nothing. */
package com.continental.kaas.logging

class DebugTree
