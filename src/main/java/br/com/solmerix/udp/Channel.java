/*
 * Wraps one non-blocking datagram channel with broadcast enabled, registered for reads with its
 * own selector. Outgoing messages are serialized from their Datagram and sent either to a given
 * address or to the broadcast target from BoundTo. Incoming datagrams are read into a single
 * reusable buffer and handed, as a Packet, to each registered action in list order. receive()
 * blocks in select and is called repeatedly from one thread; an I/O failure closes the channel.
 */
package br.com.solmerix.udp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class Channel {

  private final BoundTo boundTo;
  private final DatagramChannel channel;
  private final List<PacketAction> packetActionList;
  private final Selector selector;

  /**
   * Every received packet shares this buffer, so a datagram longer than 1024 bytes is truncated
   * and each Packet's contents are overwritten by the next receive.
   */
  private final ByteBuffer buffer = ByteBuffer.allocate(1024);

  private Channel(DatagramChannel channel,
      Selector selector,
      BoundTo boundTo,
      List<PacketAction> packetActionList) {
    this.channel = channel;
    this.selector = selector;
    this.boundTo = boundTo;
    this.packetActionList = packetActionList;
  }

  public static Channel get(BoundTo boundTo, List<PacketAction> packetActionList) throws UdpException {
    try {
      DatagramChannel channel = DatagramChannel.open();

      boundTo.bind(channel);

      // Without this option the channel cannot send to a broadcast address.
      channel.setOption(StandardSocketOptions.SO_BROADCAST, Boolean.TRUE);
      // The channel must be in non-blocking mode before it can be registered with a selector.
      channel.configureBlocking(false);

      Selector selector = Selector.open();
      channel.register(selector, SelectionKey.OP_READ);

      return new Channel(channel, selector, boundTo, packetActionList);
    } catch (IOException e) {
      throw new UdpException(e);
    }
  }

  public void broadcast(Message message, int port) throws UdpException {
    SocketAddress target = boundTo.broadcast(port);
    send(message, target);
  }

  public void send(Message message, SocketAddress target) throws UdpException {
    try {
      // On a closed channel, sends are skipped without an error.
      if (channel.isOpen()) {
        Datagram datagram = message.datagram();
        ByteBuffer out = datagram.toByteBuffer();
        channel.send(out, target);
      }
    } catch (IOException e) {
      throw new UdpException(e);
    }
  }

  public void close() {
    try {
      channel.close();
      selector.close();
    } catch (IOException ignore) {
    }
  }

  public void receive() throws UdpException {
    try {
      receive0();
    } catch (IOException e) {
      close();
      throw new UdpException(e);
    }
  }

  private void receive0() throws IOException, UdpException {
    // select() blocks until the channel is readable or the selector is woken or closed; a result
    // of zero means there is nothing to read.
    int select = selector.select();

    if (select == 0) {
      return;
    }

    Set<SelectionKey> selectedKeys = selector.selectedKeys();

    Iterator<SelectionKey> keyIterator = selectedKeys.iterator();

    while (keyIterator.hasNext()) {
      SelectionKey selectedKey = keyIterator.next();

      keyIterator.remove();

      if (!selectedKey.isValid()) {
        continue;
      }

      if (!selectedKey.isReadable()) {
        continue;
      }

      buffer.clear();

      SocketAddress address = channel.receive(buffer);
      dispatch(address);
    }

  }

  private void dispatch(SocketAddress address) throws UdpException {
    if (!(address instanceof InetSocketAddress)) {
      return;
    }

    InetSocketAddress theAddress = (InetSocketAddress) address;

    // flip sets the limit to the bytes just received and rewinds, so decoders see only this
    // datagram.
    buffer.flip();

    Packet packet = new Packet(this, theAddress, buffer);

    for (PacketAction packetAction : packetActionList) {
      packetAction.onPacket(packet);
    }
  }

}
