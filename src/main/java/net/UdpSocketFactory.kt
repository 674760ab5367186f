/*
 * Creates UDP sockets bound to any free local port, and packets that span the whole buffer,
 * optionally aimed at a given address and port.
 */
package net

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/** Default UDP socket factory. */
class UdpSocketFactory : DatagramSocketFactory {
    override fun createSocket(): DatagramSocket = DatagramSocket()

    override fun createPacket(buffer: ByteArray): DatagramPacket = 
            DatagramPacket(buffer, buffer.size)

    override fun createPacket(buffer: ByteArray, address: InetAddress, port: Int): DatagramPacket = 
            DatagramPacket(buffer, buffer.size, address, port)
}
