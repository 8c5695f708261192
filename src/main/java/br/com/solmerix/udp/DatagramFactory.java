/*
 * Turns a built Datagram into the caller's message type; DatagramSpec.DatagramBuilder uses it.
 */
package br.com.solmerix.udp;

@FunctionalInterface
public interface DatagramFactory<T> {

  T get(Datagram datagram);

}
