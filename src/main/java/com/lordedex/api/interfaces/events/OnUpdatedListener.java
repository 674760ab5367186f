/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.lordedex.api.interfaces.events;

public interface OnUpdatedListener {
}
