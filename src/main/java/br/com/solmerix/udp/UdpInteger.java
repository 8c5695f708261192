/*
 * Four-byte number written with Buffer.writeInt and read with getInt, so both directions use the
 * ByteBuffer's byte order.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;

public class UdpInteger extends UdpNumber {

  private static final UdpInteger ZERO = new UdpInteger(0);

  private UdpInteger(int value) {
    super(value);
  }

  public static Field<UdpInteger> field(String name) {
    return Field.get(name, UdpInteger::read);
  }

  public static UdpInteger of(int value) {
    return new UdpInteger(value);
  }

  public static UdpInteger read(ByteBuffer buffer) {
    int value = buffer.getInt();

    return new UdpInteger(value);
  }

  public static UdpInteger zero() {
    return ZERO;
  }

  @Override
  public int length() {
    return 4;
  }

  @Override
  public void writeTo(Buffer buffer) {
    buffer.writeInt(value);
  }

  @Override
  void toStringValue(StringBuilder sb) {
    // No zero padding: 42 prints as 0x2a, and negatives print as two's complement, with -1 giving
    // 0xffffffff.
    String str = Integer.toHexString(value);

    sb.append(str);
  }

}
