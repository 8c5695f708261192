/*
 * One received datagram: the sender's address, the channel it arrived on (used for replies) and
 * the shared receive buffer, set to the payload. Decoders read from that buffer. The data is valid
 * only while the action runs, because the next receive reuses the buffer.
 */
package br.com.solmerix.udp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Objects;

public class Packet {

  private final Channel channel;
  private final InetSocketAddress address;
  private final ByteBuffer buffer;

  Packet(Channel channel, InetSocketAddress address, ByteBuffer buffer) {
    this.channel = channel;
    this.address = address;
    this.buffer = buffer;
  }

  // PUBLIC INTERFACE

  public <T> T decode(PacketDecoder<T> decoder) {
    Objects.requireNonNull(decoder);
    return decoder.decode(buffer);
  }

  public boolean fromAddressOf(Packet other) {
    InetAddress thisIp = inetAddress();
    InetAddress thatIp = other.inetAddress();
    return thisIp.equals(thatIp);
  }

  public boolean fromPort(int port) {
    return address.getPort() == port;
  }

  public void reply(Message message) throws UdpException {
    // Replies go out through the same channel to the sender's address and port.
    channel.send(message, address);
  }

  // decodes without consuming the buffer
  public <T> T peek(PacketDecoder<T> decoder) {
    Objects.requireNonNull(decoder);
    buffer.mark();
    T peek = decoder.decode(buffer);
    buffer.reset();
    return peek;
  }

  private InetAddress inetAddress() {
    return address.getAddress();
  }

}
