/*
 * Handler called with every received packet; if it throws UdpException, the receive loop stops.
 */
package br.com.solmerix.udp;

@FunctionalInterface
public interface PacketAction {

  void onPacket(Packet packet) throws UdpException;

}
