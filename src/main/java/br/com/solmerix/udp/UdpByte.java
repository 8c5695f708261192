/*
 * One-byte number: it stores the signed byte value, writes one byte, reads one byte, and prints
 * two hex digits.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;

public class UdpByte extends UdpNumber {

  private static final UdpByte ZERO = new UdpByte(0);

  private UdpByte(int value) {
    super(value);
  }

  public static Field<UdpByte> field(String name) {
    return Field.get(name, UdpByte::read);
  }

  public static UdpByte of(int value) {
    // Casting before storing makes of(200) hold -56, the same value read() produces from that byte
    // on the wire, so the two compare equal.
    return new UdpByte((byte) value);
  }

  public static UdpByte read(ByteBuffer buffer) {
    byte value = buffer.get();

    return new UdpByte(value);
  }

  public static UdpByte zero() {
    return ZERO;
  }

  public byte byteValue() {
    return (byte) value;
  }

  @Override
  public int length() {
    return 1;
  }

  @Override
  public void writeTo(Buffer buffer) {
    buffer.writeByte(value);
  }

  @Override
  void toStringValue(StringBuilder sb) {
    // Uses the two-digit formatter, so a stored -56 prints as 0xc8 rather than as a sign-extended
    // hex value.
    ByteBuffers.toHexString(sb, byteValue());
  }

}
