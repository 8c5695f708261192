/*
 * Anything that can be sent; Channel turns its datagram into bytes on every send.
 */
package br.com.solmerix.udp;

public interface Message {

  Datagram datagram();

}
