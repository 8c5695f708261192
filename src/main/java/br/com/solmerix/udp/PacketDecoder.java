/*
 * Turns the packet's buffer, from its current position, into a value of type T.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;

@FunctionalInterface
public interface PacketDecoder<T> {

  T decode(ByteBuffer buffer);

}
