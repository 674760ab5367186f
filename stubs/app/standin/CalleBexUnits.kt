/*
 * Stand-in for the vehicles' CalleBex Bluetooth units (devices, not here). A unit advertises its name, serves the GATT
 * service the CalleBex SDK talks to and obeys a virtual key whose tokens its vendor's cloud (the keycore stand-in) made
 * with the unit's secret, for a key the backend stand-in holds valid for its vehicle ([StandInVehicles.keyIssuer]).
 * On a lock or unlock command it moves its doors, notifies the event (accepted, then done), keeps its synthesis
 * readable and reports the doors to the backend ([doorReporter]), as the unit's own telematics would; a command of the
 * backend over that link moves and reports them too. Its NFC reader answers the phone's NFC key's random with a T2
 * made with the same secret.
 */
package app.standin

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import ble.uuid.GattUuids
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.UUID

object CalleBexUnits {
    /** Records the doors a unit reports ("locked" / "unlocked") on the backend; set by the backend stand-in. */
    @Volatile
    var doorReporter: (vehicleId: Long, keyId: Long, door: String) -> kotlin.Unit = { _, _, _ -> }

    private val units = mutableMapOf<Long, Unit>()

    @Synchronized
    fun unit(vehicleId: Long): Unit = units.getOrPut(vehicleId) { Unit(vehicleId) }

    /** The virtual key's two 16-byte tokens for [keyId] on the unit of [vehicleId], as hex: what the cloud issues. */
    fun tokens(vehicleId: Long, keyId: Long): Pair<String, String> =
        unit(vehicleId).token(keyId, 1).hex() to unit(vehicleId).token(keyId, 2).hex()

    /** A random for the NFC key's authentication and the T2 the unit's reader answers it with, as hex: what the cloud issues. */
    fun nfcChallenge(vehicleId: Long): Pair<String, String> {
        val random = ByteArray(4).also { SecureRandom().nextBytes(it) }
        return random.hex() to unit(vehicleId).t2(random).hex()
    }

    private fun ByteArray.hex() = joinToString("") { "%02X".format(it) }

    class Unit(val vehicleId: Long) {
        val name = "CBX-$vehicleId"
        val address = "CB:E0:00:00:%02X:%02X".format((vehicleId shr 8) and 0xff, vehicleId and 0xff)
        private val secret = "unit-secret-$vehicleId"
        var locked = true
            private set
        private var actionId = 0
        private val written = arrayOfNulls<ByteArray>(3)

        private fun characteristic(uuid: UUID, properties: Int) =
            BluetoothGattCharacteristic(uuid, properties, PERMISSION_READ or PERMISSION_WRITE)
        private val event = characteristic(GattUuids.eventUuid, PROPERTY_NOTIFY).apply {
            addDescriptor(BluetoothGattDescriptor(GattUuids.clientConfigUuid, BluetoothGattDescriptor.PERMISSION_WRITE))
        }
        private val synthesis = characteristic(GattUuids.synthesisUuid, PROPERTY_READ)
        private val gps = characteristic(GattUuids.gpsUuid, PROPERTY_READ)

        /** The unit's GATT service. */
        val service = BluetoothGattService(GattUuids.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(characteristic(GattUuids.tokenPart1Uuid, PROPERTY_WRITE))
            addCharacteristic(characteristic(GattUuids.tokenPart2Uuid, PROPERTY_WRITE))
            addCharacteristic(event)
            addCharacteristic(synthesis)
            addCharacteristic(gps)
        }

        /** The event characteristic, whose notifications the phone turns on. */
        val eventCharacteristic: BluetoothGattCharacteristic get() = event

        init {
            updateState()
        }

        /** The advertising record: its complete local name, then manufacturer data up to the 30 bytes the SDK reads. */
        fun advertisement(): ByteArray {
            val nameBytes = name.toByteArray()
            val record = ByteArray(31)
            record[0] = (nameBytes.size + 1).toByte()
            record[1] = 0x09
            nameBytes.copyInto(record, 2)
            val rest = 31 - (2 + nameBytes.size)
            record[2 + nameBytes.size] = (rest - 1).toByte()
            record[3 + nameBytes.size] = 0xFF.toByte()
            return record
        }

        internal fun token(keyId: Long, part: Int): ByteArray = StandInVehicles.sign("$keyId;$part".toByteArray(), secret).copyOf(16)

        /** The reader's answer (T2) to the random the phone's NFC key sends it. */
        fun t2(random: ByteArray): ByteArray = StandInVehicles.sign(random, secret).copyOf(4)

        /** The phone's side of a connection to this unit: answers what the phone writes, then hands each answer on. */
        fun link(phone: BluetoothGattCallback): BluetoothGattCallback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) = phone.onConnectionStateChange(gatt, status, newState)
            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = phone.onServicesDiscovered(gatt, status)
            override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = phone.onDescriptorWrite(gatt, d, status)
            override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) = phone.onCharacteristicRead(gatt, c, status)
            @Deprecated("") override fun onCharacteristicChanged(gatt: BluetoothGatt, c: BluetoothGattCharacteristic) = phone.onCharacteristicChanged(gatt, c)

            override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val events = written(c.uuid, c.value)
                phone.onCharacteristicWrite(gatt, c, status)
                events.forEach { event.value = it; phone.onCharacteristicChanged(gatt, event) }
            }
        }

        /** A token part written by the phone; with both parts of one command it runs it and returns the events to notify. */
        @Synchronized
        fun written(uuid: UUID, packet: ByteArray): List<ByteArray> {
            val part = when (uuid) { GattUuids.tokenPart1Uuid -> 1; GattUuids.tokenPart2Uuid -> 2; else -> return emptyList() }
            written[part] = packet.copyOf()
            val p1 = written[1] ?: return emptyList()
            val p2 = written[2] ?: return emptyList()
            written[1] = null; written[2] = null
            val action = p1[0].toInt()
            val operation = when (action) { 0x01 -> 1; 0x02, 0x06 -> 2; else -> 0 }
            val keyId = ByteBuffer.wrap(byteArrayOf(0, 0, 0, 0, p1[17], p1[18], p2[17], p2[18])).long
            val keyValid = StandInVehicles.keyIssuer(keyId.toString()) == vehicleId
            val tokensMatch = p1.copyOfRange(1, 17).contentEquals(token(keyId, 1)) && p2.copyOfRange(1, 17).contentEquals(token(keyId, 2))
            actionId = (actionId + 1) and 0xff
            val status = when {
                !keyValid -> 0x02 // INVALID_KEY
                !tokensMatch -> 0x10 // TOKENS_NOT_MATCHING
                operation == 0 -> 0x06 // NOT_AVAILABLE
                else -> 0x04 // OK
            }
            if (status != 0x04) return listOf(byteArrayOf(0, operation.toByte(), status.toByte(), actionId.toByte()))
            command(operation == 1, keyId)
            return listOf(byteArrayOf(0, operation.toByte(), 0x04, actionId.toByte()), byteArrayOf(0, operation.toByte(), 0x07, actionId.toByte()))
        }

        /** Moves the doors (a command over Bluetooth, or the backend's over the unit's own link) and reports them. */
        @Synchronized
        fun command(locked: Boolean, keyId: Long) {
            this.locked = locked
            updateState()
            doorReporter(vehicleId, keyId, if (locked) "locked" else "unlocked")
        }

        /** The synthesis (checksum, mileage, energy, time, door and engine flags, 12.6 V battery) and an empty GPS fix. */
        private fun updateState() {
            val s = ByteArray(20)
            s[3] = 0x64 // 100 km
            s[4] = 0x32 // 50 % energy
            ByteBuffer.wrap(s, 9, 4).putInt((System.currentTimeMillis() / 1000).toInt())
            s[13] = if (locked) 0x10 else 0x00
            s[15] = 126
            s[0] = (1 until 20).fold(0) { acc, i -> acc xor (s[i].toInt() and 0xff) }.toByte()
            synthesis.value = s + byteArrayOf(0) // last byte: no second synthesis part follows
            gps.value = ByteArray(12)
        }
    }
}
