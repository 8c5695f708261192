/*
 * Base for a UDP endpoint that also handles incoming packets: start() stores the Service that a
 * subclass builds in service(), and the send, broadcast and stop methods forward to it.
 */
package br.com.solmerix.udp;

import java.net.SocketAddress;

public abstract class AbstractService implements PacketAction {

  private Service service;

  public void broadcast(Message message, int port) throws UdpException {
    service.broadcast(message, port);
  }

  public void send(Message message, String hostname, int port) throws UdpException {
    service.send(message, hostname, port);
  }

  public void send(Message message, SocketAddress target) throws UdpException {
    service.send(message, target);
  }

  public final void stop() {
    service.stop();
  }

  protected abstract Service service() throws UdpException;

  /**
   * Call this before any other method, because until then the stored service is null.
   */
  protected final AbstractService start() throws UdpException {
    service = service();

    return this;
  }

}
