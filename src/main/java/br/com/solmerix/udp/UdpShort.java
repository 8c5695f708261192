/*
 * Two-byte number that stores the sign-extended short, writes it with writeShort, reads it with
 * getShort, and prints exactly four hex digits.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;

public class UdpShort extends UdpNumber {

  private static final UdpShort ZERO = new UdpShort(0);

  private UdpShort(int value) {
    super(value);
  }

  public static Field<UdpShort> field(String name) {
    return Field.get(name, UdpShort::read);
  }

  public static UdpShort of(int value) {
    // The cast keeps the low 16 bits, so of(0xFFFF) stores -1, which matches what read returns for
    // those bytes.
    return new UdpShort((short) value);
  }

  public static UdpShort read(ByteBuffer buffer) {
    short value = buffer.getShort();

    return new UdpShort(value);
  }

  public static UdpShort zero() {
    return ZERO;
  }

  @Override
  public int length() {
    return 2;
  }

  public short shortValue() {
    return (short) value;
  }

  @Override
  public void writeTo(Buffer buffer) {
    buffer.writeShort(value);
  }

  @Override
  void toStringValue(StringBuilder sb) {
    // Prints the high byte and then the low byte, two digits each, so -1 gives 0xffff and 42 gives
    // 0x002a.
    ByteBuffers.toHexString(sb, (byte) (value >> 8));
    ByteBuffers.toHexString(sb, (byte) value);
  }

}
