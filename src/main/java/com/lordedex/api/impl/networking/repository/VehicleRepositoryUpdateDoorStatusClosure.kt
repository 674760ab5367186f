package com.lordedex.api.impl.networking.repository

/**
 * Ignores the received value and just signals completion.
 */
internal class VehicleRepositoryUpdateDoorStatusClosure(
  private val onComplete: () -> Unit
) : (Unit) -> Unit {

  override fun invoke(it: Unit) {
    onComplete()
  }
}
