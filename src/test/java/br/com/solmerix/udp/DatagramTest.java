/*
 * Checks DatagramSpec encoding against exact bytes and decoding back. Fields are written in the
 * order they were added, fixed-length strings are zero-padded and terminated strings get their
 * terminator. A default fills an absent field, and a fixed value overrides whatever was put. A
 * second test checks failures on a missing value, an unknown field and a string longer than its
 * fixed length.
 */
package br.com.solmerix.udp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class DatagramTest {

  private static final Field<UdpByte> KIND = Field.byteField("kind");
  private static final Field<UdpShort> PORT = UdpShort.field("port");
  private static final Field<UdpInteger> ID = Field.integerField("id");
  private static final Field<IpAddress> HOST = IpAddress.field("host");
  private static final Field<UdpString> NAME = Field.stringField("name").length(8);
  private static final Field<UdpString> NOTE = UdpString.field("note").terminatedWith((byte) 0);
  private static final Field<UdpByteArray> MAC = Field.get("mac", UdpByteArray::read, 6);
  private static final Field<IpAddress.Array> ROUTES = Field.get("routes", IpAddress.Array::read, 8);
  /**
   * GROUP is never put in the first test, so its default "ab" is encoded, padded to four bytes.
   */
  private static final Field<UdpString> GROUP = UdpString.field("group").length(4)
      .whenAbsent(UdpString.fixedLength("ab"));
  /**
   * withValue pins the field: the test puts 99, yet both encoding and decoding give 7.
   */
  private static final Field<UdpInteger> VERSION = UdpInteger.field("version").withValue(UdpInteger.of(7));

  private static final DatagramSpec SPEC = DatagramSpec.builder()
      .add(KIND).add(PORT).add(ID).add(HOST).add(NAME).add(NOTE).add(MAC).add(ROUTES).add(GROUP).add(VERSION)
      .build();

  @Test
  void encodesEveryFieldKindInOrderAndDecodesItBack() {
    byte[] mac = {1, 2, 3, 4, 5, 6};
    IpAddress.Array routes = IpAddress.Array.of(IpAddress.of(10, 0, 0, 1), IpAddress.of(192, 168, 1, 254));
    // The cast gives the inner lambda its target type, so the factory returns a Message whose
    // datagram() is the built datagram.
    Message message = SPEC.datagramBuilder(datagram -> (Message) () -> datagram)
        .put(KIND, UdpByte.of(0x81))
        .put(PORT, UdpShort.of(0xBEEF))
        .put(ID, UdpInteger.of(0x01020304))
        .put(HOST, IpAddress.of(127, 0, 0, 1))
        .put(NAME, UdpString.fixedLength("abc"))
        .put(NOTE, UdpString.terminator("hi", (byte) 0))
        .put(MAC, UdpByteArray.wrap(mac))
        .put(ROUTES, routes)
        .put(VERSION, UdpInteger.of(99))
        .build();

    ByteBuffer bytes = message.datagram().toByteBuffer();

    // 44 bytes: kind 1, port 2 big-endian, id 4, host 4, name 8 zero-padded, note "hi" plus
    // terminator 3, mac 6, routes two addresses 8, group 4, version 4.
    byte[] expected = {
        (byte) 0x81, (byte) 0xBE, (byte) 0xEF, 1, 2, 3, 4, 127, 0, 0, 1,
        'a', 'b', 'c', 0, 0, 0, 0, 0, 'h', 'i', 0, 1, 2, 3, 4, 5, 6,
        10, 0, 0, 1, (byte) 192, (byte) 168, 1, (byte) 254, 'a', 'b', 0, 0, 0, 0, 0, 7};
    // Comparing array() whole shows the backing array holds exactly the encoded bytes, with no
    // spare capacity.
    assertArrayEquals(expected, bytes.array());
    assertTrue(message.datagram().toString().contains("name: abc"));
    assertTrue(message.datagram().toBuffer().toString().contains("ByteArray: 010203040506"));

    Datagram decoded = Datagram.read(SPEC, bytes);
    assertEquals(UdpByte.of(0x81), decoded.get(KIND));
    assertEquals(UdpShort.of(0xBEEF), decoded.get(PORT));
    assertEquals(UdpInteger.of(0x01020304), decoded.get(ID));
    assertEquals(IpAddress.of(127, 0, 0, 1), decoded.get(HOST));
    // A fixed-length string decodes with its padding kept, while the terminated NOTE below drops
    // its terminator.
    assertEquals("abc\0\0\0\0\0", decoded.get(NAME).toString());
    assertEquals("hi", decoded.get(NOTE).toString());
    assertEquals(UdpByteArray.wrap(mac), decoded.get(MAC));
    assertEquals(routes, decoded.get(ROUTES));
    assertEquals("ab\0\0", decoded.get(GROUP).toString());
    assertEquals(UdpInteger.of(7), decoded.get(VERSION));
  }

  @Test
  void refusesMissingValuesUnknownFieldsAndOverflow() {
    DatagramSpec spec = DatagramSpec.builder().add(ID).add(NAME).build();

    Datagram missing = spec.datagramBuilder(datagram -> datagram).put(NAME, UdpString.fixedLength("x")).build();
    // Building succeeds without ID; the missing value only fails at encoding.
    assertThrows(NoSuchElementException.class, missing::toByteBuffer);

    // Twelve zero bytes fill ID (4) and NAME (8); KIND is not in this spec, so get fails.
    Datagram decoded = spec.read(ByteBuffer.allocate(12));
    assertThrows(NoSuchElementException.class, () -> decoded.get(KIND));

    Datagram overflow = spec.datagramBuilder(datagram -> datagram)
        .put(ID, UdpInteger.zero())
        .put(NAME, UdpString.fixedLength("too long!"))
        .build();
    // "too long!" is nine bytes against NAME's length of eight.
    assertThrows(IllegalArgumentException.class, overflow::toByteBuffer);
  }

}
