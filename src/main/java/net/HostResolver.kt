/*
 * Turns a host name into an InetAddress using the platform's blocking lookup.
 */
package net

import java.net.InetAddress

class HostResolver : AddressResolver {
    override fun resolve(host: String): InetAddress = InetAddress.getByName(host)
}
