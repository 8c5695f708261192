/*
 * Decides how a datagram channel is bound and where broadcasts go. Both variants bind to the given
 * local port on the wildcard address. One sends broadcasts to a configured adapter's broadcast
 * address, the other to the limited broadcast address.
 */
package br.com.solmerix.udp;

import br.com.solmerix.net.ConfiguredNetworkAdapter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.DatagramChannel;

abstract class BoundTo {

  private final int port;

  BoundTo(int port) {
    this.port = port;
  }

  public static BoundTo networkAdapter(ConfiguredNetworkAdapter adapter, int port) {
    return new NetworkAdapter(adapter, port);
  }

  public static BoundTo port(int port) {
    return new Port(port);
  }

  public void bind(DatagramChannel channel) throws IOException {
    // An InetSocketAddress built from only a port uses the wildcard address, and port 0 lets the
    // system pick a free port.
    InetSocketAddress local = new InetSocketAddress(port);
    channel.bind(local);
  }

  /**
   * The port here is the destination port, which is separate from the local port given at
   * construction.
   */
  public abstract SocketAddress broadcast(int port);

  private static class NetworkAdapter extends BoundTo {

    private final IpAddress broadcast;

    public NetworkAdapter(ConfiguredNetworkAdapter adapter, int port) {
      super(port);
      broadcast = adapter.broadcast();
    }

    @Override
    public SocketAddress broadcast(int port) {
      return broadcast.toInetSocketAddress(port);
    }

  }

  private static class Port extends BoundTo {

    public Port(int port) {
      super(port);
    }

    @Override
    public SocketAddress broadcast(int port) {
      return new InetSocketAddress("255.255.255.255", port);
    }

  }

}
