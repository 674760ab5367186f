package connection

import mensa.hardware.api.EventSender

/** Tracks a change of the link to a vehicle's unit as the matching analytics event. */
object BluetoothEventDispatcher {
    fun dispatch(event: BluetoothEvent, analyticsHandler: EventSender, carshareToken: String, rentalId: String, vehicleId: Long) {
        when (event) {
            BluetoothEvent.Connecting -> analytics.BluetoothEvent.ConnectingToCar(vehicleId, carshareToken, rentalId)
            BluetoothEvent.Connected -> analytics.BluetoothEvent.ConnectedToCar(vehicleId, carshareToken, rentalId)
            BluetoothEvent.DisconnectedEvent -> analytics.BluetoothEvent.DisconnectedFromCar(vehicleId, carshareToken, rentalId)
        }.track(analyticsHandler)
    }
}
