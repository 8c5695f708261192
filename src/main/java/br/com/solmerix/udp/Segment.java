/*
 * Pieces a Buffer is built from: each subclass holds one value, reports its byte size, and puts
 * exactly that many bytes into a ByteBuffer. Buffer sums size() to allocate its buffer and then
 * calls accept on each segment in order. The static factories create the private subclasses, and
 * accept(StringBuilder) renders one line with the class name and value, which Buffer.toString
 * joins.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;

import javax.xml.bind.DatatypeConverter;

abstract class Segment {

  public static Segment newByte(int value) {
    return new Byte(value);
  }

  public static Segment newByteArray(byte[] value) {
    return new ByteArray(value);
  }

  public static Segment newInt(int value) {
    return new Int(value);
  }

  public static Segment newShort(int value) {
    return new Short(value);
  }

  public static Segment newZero(int length) {
    return new Zero(length);
  }

  public abstract void accept(ByteBuffer buffer);

  public abstract int size();

  /**
   * Produces lines such as "  Int: 0x2a", using the subclass's simple name as the label.
   */
  void accept(StringBuilder sb) {
    sb.append("  ");
    sb.append(this.getClass().getSimpleName()).append(':');
    sb.append(' ').append(valueToString());
  }

  abstract String valueToString();

  private static class Byte extends Segment {

    private final byte value;

    /**
     * The cast keeps the low eight bits, so 0x1ff is stored as -1.
     */
    public Byte(int value) {
      this.value = (byte) value;
    }

    @Override
    public void accept(ByteBuffer buffer) {
      buffer.put(value);
    }

    @Override
    public int size() {
      return 1;
    }

    @Override
    String valueToString() {
      // Integer.toHexString widens the signed byte first, so -1 prints as 0xffffffff.
      return "0x" + Integer.toHexString(value);
    }

  }

  private static class ByteArray extends Segment {

    private final byte[] value;

    public ByteArray(byte[] value) {
      this.value = value;
    }

    @Override
    public void accept(ByteBuffer buffer) {
      buffer.put(value);
    }

    @Override
    public int size() {
      return value.length;
    }

    @Override
    String valueToString() {
      // printHexBinary writes uppercase digits, two for each byte.
      return DatatypeConverter.printHexBinary(value);
    }

  }

  private static class Int extends Segment {

    private final int value;

    public Int(int value) {
      this.value = value;
    }

    @Override
    public void accept(ByteBuffer buffer) {
      // putInt writes four bytes in the buffer's order, which is big-endian for the fresh buffer
      // Buffer.toByteBuffer allocates.
      buffer.putInt(value);
    }

    @Override
    public int size() {
      return 4;
    }

    @Override
    String valueToString() {
      return "0x" + Integer.toHexString(value);
    }

  }

  private static class Short extends Segment {

    private final short value;

    public Short(int value) {
      // The cast keeps the low 16 bits, so 0x12345 is stored as 0x2345.
      this.value = (short) value;
    }

    @Override
    public void accept(ByteBuffer buffer) {
      buffer.putShort(value);
    }

    @Override
    public int size() {
      return 2;
    }

    @Override
    String valueToString() {
      return "0x" + Integer.toHexString(value);
    }

  }

  private static class Zero extends Segment {

    private final int length;

    /**
     * Never assigned, so it stays 0 and each of the length puts writes a zero byte.
     */
    private byte zero;

    public Zero(int length) {
      this.length = length;
    }

    @Override
    public void accept(ByteBuffer buffer) {
      // A length of zero or less puts nothing.
      for (int i = 0; i < length; i++) {
        buffer.put(zero);
      }
    }

    @Override
    public int size() {
      return length;
    }

    @Override
    String valueToString() {
      return "0x" + new String(new byte[length]);
    }

  }

}
