/*
 * Runs a UDP echo service on a fixed port: each incoming packet's zero-terminated text is decoded,
 * printed and answered with that text prefixed by "echo of ". main starts the service, then binds
 * a client whose adapter reports a loopback broadcast address. The client sends two direct
 * requests and one broadcast, prints three replies and stops both sides.
 */
import br.com.solmerix.net.ConfiguredNetworkAdapter;
import br.com.solmerix.udp.AbstractService;
import br.com.solmerix.udp.Datagram;
import br.com.solmerix.udp.DatagramSpec;
import br.com.solmerix.udp.Field;
import br.com.solmerix.udp.IpAddress;
import br.com.solmerix.udp.Message;
import br.com.solmerix.udp.Packet;
import br.com.solmerix.udp.Service;
import br.com.solmerix.udp.UdpException;
import br.com.solmerix.udp.UdpString;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Echo extends AbstractService {

  private static final int ECHO_PORT = 47001;
  private static final int CLIENT_PORT = 47002;

  private static final Field<UdpString> TEXT = UdpString.field("text").terminatedWith((byte) 0);
  private static final DatagramSpec SPEC = DatagramSpec.builder().add(TEXT).build();

  /**
   * Wraps a built datagram as a Message; Text::new is the factory passed to datagramBuilder.
   */
  record Text(Datagram datagram) implements Message {}

  static Message text(String text) {
    return SPEC.datagramBuilder(Text::new).put(TEXT, UdpString.terminator(text, (byte) 0)).build();
  }

  /**
   * Inverse of the builder above: reads a buffer laid out by SPEC and returns its text field as a
   * string.
   */
  static String text(ByteBuffer buffer) {
    return SPEC.read(buffer).get(TEXT).toString();
  }

  @Override
  protected Service service() throws UdpException {
    return Service.builder().forClass(Echo.class).bindTo(ECHO_PORT).addIncomingPacketAction(this).build();
  }

  @Override
  public void onPacket(Packet packet) throws UdpException {
    String request = packet.decode(Echo::text);
    System.out.println("echo service received: " + request);
    packet.reply(text("echo of " + request));
  }

  public static void main(String[] args) throws Exception {
    Echo echo = new Echo();
    echo.start();

    ConfiguredNetworkAdapter loopback = () -> IpAddress.of(127, 255, 255, 255);
    BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    Service client = Service.builder().forClass(Echo.class).bindTo(loopback, CLIENT_PORT)
        .addIncomingPacketAction(packet -> replies.add(packet.decode(Echo::text))).build();
    client.send(text("hello"), "localhost", ECHO_PORT);
    client.send(text("world"), "localhost", ECHO_PORT);
    client.broadcast(text("anyone there?"), ECHO_PORT);
    // One poll for each of the three requests sent; poll returns null after five seconds without a
    // reply, so a missing reply prints null instead of blocking forever.
    for (int i = 0; i < 3; i++) {
      System.out.println("client got: " + replies.poll(5, TimeUnit.SECONDS));
    }

    client.stop();
    echo.stop();
  }

}
