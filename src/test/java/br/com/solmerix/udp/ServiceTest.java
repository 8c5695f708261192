/*
 * Exercises Service over real loopback UDP sockets, each test on its own ports and stopping every
 * service in finally so the ports are freed. Helpers encode and decode one zero-terminated text
 * field, and listener builds a service that queues the decoded text of each packet. The Echo
 * subclass answers with the peeked text, a plus sign and the decoded text, and keeps each packet
 * so tests can check its sender.
 */
package br.com.solmerix.udp;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class ServiceTest {

  private static final Field<UdpString> TEXT = UdpString.field("text").terminatedWith((byte) 0);
  private static final DatagramSpec SPEC = DatagramSpec.builder().add(TEXT).build();

  private static Message text(String text) {
    return SPEC.datagramBuilder(datagram -> (Message) () -> datagram)
        .put(TEXT, UdpString.terminator(text, (byte) 0))
        .build();
  }

  private static String text(ByteBuffer buffer) {
    return SPEC.read(buffer).get(TEXT).toString();
  }

  private static Service listener(int port, BlockingQueue<String> texts) throws UdpException {
    return Service.builder().forClass(ServiceTest.class).bindTo(port)
        .addIncomingPacketAction(packet -> texts.add(packet.decode(ServiceTest::text)))
        .build();
  }

  private static class Echo extends AbstractService {

    private final BlockingQueue<Packet> packets = new LinkedBlockingQueue<>();
    private final int port;

    Echo(int port) throws UdpException {
      this.port = port;
      start();
    }

    @Override
    protected Service service() throws UdpException {
      return Service.builder().forClass(Echo.class).bindTo(port).addIncomingPacketAction(this).build();
    }

    @Override
    public void onPacket(Packet packet) throws UdpException {
      // Peek comes before decode; the expected reply "hi+hi" shows peeking leaves the payload for
      // decode.
      String peeked = packet.peek(ServiceTest::text);
      packet.reply(text(peeked + "+" + packet.decode(ServiceTest::text)));
      // Queued after replying so the test can inspect the sender's port and address.
      packets.add(packet);
    }

  }

  @Test
  void subclassReceivesPeeksDecodesAndRepliesToTheSender() throws Exception {
    Echo echo = new Echo(47101);
    BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    Service client = listener(47102, replies);
    Service other = listener(47103, new LinkedBlockingQueue<>());
    try {
      client.send(text("hi"), "localhost", 47101);
      // Waiting for this reply means echo has handled the first packet before other sends, which
      // fixes the order of first and second below.
      assertEquals("hi+hi", replies.poll(5, SECONDS));
      other.send(text("yo"), new InetSocketAddress("127.0.0.1", 47101));

      Packet first = echo.packets.poll(5, SECONDS);
      Packet second = echo.packets.poll(5, SECONDS);
      assertTrue(first.fromPort(47102));
      assertFalse(second.fromPort(47102));
      // Both senders are on localhost, so the address matches while the port differs.
      assertTrue(second.fromAddressOf(first));
    } finally {
      other.stop();
      client.stop();
      echo.stop();
    }
  }

  @Test
  void broadcastsOnTheAdaptersBroadcastAddress() throws Exception {
    BlockingQueue<String> received = new LinkedBlockingQueue<>();
    Service target = listener(47111, received);
    Service sender = Service.builder().forClass(ServiceTest.class)
        .bindTo(() -> IpAddress.of(127, 255, 255, 255), 47112)
        .addIncomingPacketAction(packet -> {})
        .build();
    try {
      sender.broadcast(text("all"), 47111);
      assertEquals("all", received.poll(5, SECONDS));
    } finally {
      sender.stop();
      target.stop();
    }
  }

  @Test
  void stopReleasesThePort() throws Exception {
    listener(47121, new LinkedBlockingQueue<>()).stop();

    // Binding a new channel to the same port throws if the stopped service still held it, so no
    // exception means the port was released.
    try (DatagramChannel channel = DatagramChannel.open()) {
      channel.bind(new InetSocketAddress(47121));
    }
  }

  @Test
  void aFailingActionIsReportedAndReleasesThePort() throws Exception {
    BlockingQueue<Throwable> reported = new LinkedBlockingQueue<>();
    // Failures are caught through the logger named after Executor; the handler records each
    // record's throwable.
    Logger logger = Logger.getLogger(Executor.class.getName());
    Handler handler = new Handler() {
      @Override
      public void publish(LogRecord record) {
        reported.add(record.getThrown());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    logger.addHandler(handler);
    Service failing = Service.builder().forClass(ServiceTest.class).bindTo(47131)
        .addIncomingPacketAction(packet -> {
          // The thrown message is the decoded text, letting the test match the logged failure to
          // the sent packet.
          throw new UdpException(packet.<String>decode(ServiceTest::text));
        })
        .build();
    Service sender = listener(47132, new LinkedBlockingQueue<>());
    try {
      sender.send(text("bad"), "localhost", 47131);
      assertEquals("bad", reported.poll(5, SECONDS).getMessage());
      // Binding succeeds while failing has not been stopped yet, so the failed action itself
      // released the port.
      try (DatagramChannel channel = DatagramChannel.open()) {
        channel.bind(new InetSocketAddress(47131));
      }
    } finally {
      // Loggers are shared per name, so the handler is removed to keep it from seeing other tests'
      // logs.
      logger.removeHandler(handler);
      sender.stop();
      failing.stop();
    }
  }

}
