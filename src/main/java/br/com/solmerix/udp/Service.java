/*
 * Public UDP endpoint. Its staged builder opens a bound channel with the given packet actions and
 * starts the receive thread. The service then logs and sends messages and can stop both the
 * channel and the thread. Logging uses a logger named after the class passed to forClass.
 */
package br.com.solmerix.udp;

import br.com.solmerix.core.util.ImmutableList;
import br.com.solmerix.net.ConfiguredNetworkAdapter;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.logging.Logger;

public class Service {

  private final Logger logger;
  private final Channel channel;
  private final Executor executor;

  private Service(Logger logger, Channel channel, Executor executor) {
    this.logger = logger;
    this.channel = channel;
    this.executor = executor;
  }
  
  public static ServiceBuilder builder() {
    return new Builder();
  }

  public void broadcast(Message message, int port) throws UdpException {
    logger.info("Broadcast: " + message);
    channel.broadcast(message, port);
  }

  public void send(Message message, String hostname, int port) throws UdpException {
    // The hostname is resolved here, when the address is built.
    SocketAddress target = new InetSocketAddress(hostname, port);
    send(message, target);
  }

  public void send(Message message, SocketAddress target) throws UdpException {
    logger.info("Send: " + message);
    channel.send(message, target);
  }

  public void stop() {
    try {
      // The channel and its selector are closed even if stopping the executor throws.
      executor.stop();
    } finally {
      channel.close();
    }
  }

  /**
   * One object implements every stage, so each stage method returns this under a narrower
   * interface that exposes only the next allowed call.
   */
  private static class Builder implements ServiceBuilder,
      ServiceBuilder.ConfigurationBuilderForClass,
      ServiceBuilder.ConfigurationBuilderBindTo,
      ServiceBuilder.ConfigurationBuilderAddIncomingPacketAction {

    private BoundTo boundTo;
    private String className;
    private final ImmutableList.Builder<PacketAction> packetActionList = ImmutableList.builder();

    @Override
    public ConfigurationBuilderAddIncomingPacketAction addIncomingPacketAction(PacketAction action) {
      packetActionList.add(action);
      return this;
    }

    @Override
    public ConfigurationBuilderBindTo bindTo(int port) {
      boundTo = BoundTo.port(port);
      return this;
    }

    @Override
    public ConfigurationBuilderBindTo bindTo(ConfiguredNetworkAdapter adapter, int port) {
      boundTo = BoundTo.networkAdapter(adapter, port);
      return this;
    }

    @Override
    public Service build() throws UdpException {
      // The channel must exist before the executor, which starts receiving on it at once.
      Channel channel = Channel.get(boundTo, packetActionList.build());
      Executor executor = Executor.get(channel);

      return new Service(Logger.getLogger(className), channel, executor);
    }

    @Override
    public ConfigurationBuilderForClass forClass(Class<?> type) {
      this.className = type.getName();
      return this;
    }

  }

}
