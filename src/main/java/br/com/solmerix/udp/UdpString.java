/*
 * Byte strings in three wire forms: fixed length, ended by a chosen terminator byte, and
 * zero-filled. Text is converted with the platform default charset in both directions. Reading
 * goes through ReadBuilder, which reads at once, or FieldBuilder, which hands a reader to
 * Field.get. Both end in readFixedLength or readTerminatedWith. In each form, length() reports the
 * bytes writeTo emits, including the terminator.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;
import java.util.Objects;

public abstract class UdpString implements BufferWritable {

  UdpString() {}

  public static FieldBuilder field(String name) {
    Objects.requireNonNull(name);

    return new FieldBuilder(name);
  }

  public static UdpString fixedLength(String str) {
    Objects.requireNonNull(str);

    // getBytes uses the default charset, so length() counts encoded bytes, not characters.
    byte[] bytes = str.getBytes();

    return new FixedLength(bytes);
  }

  public static ReadBuilder read(ByteBuffer buffer) {
    Objects.requireNonNull(buffer);

    return new ReadBuilder(buffer);
  }

  public static UdpString terminator(String str, byte terminator) {
    Objects.requireNonNull(str);

    byte[] bytes = str.getBytes();

    return new Terminator(bytes, terminator);
  }

  public static UdpString zero(int length) {
    return new Zero(length);
  }

  private static UdpString readFixedLength(ByteBuffer buffer, int length) {
    byte[] value = new byte[length];

    buffer.get(value);

    return new FixedLength(value);
  }

  private static UdpString readTerminatedWith(ByteBuffer buffer, byte terminator) {
    // Reads from the current position until it meets the terminator, which is consumed but not
    // stored. For example, bytes 'a','b',0 with terminator 0 yield "ab" and advance the position
    // by three. If no terminator arrives, get throws BufferUnderflowException. Capacity only sizes
    // the scratch array.
    int capacity = buffer.capacity();

    byte[] bytes = new byte[capacity];

    int i = 0;
    while (i < capacity) {
      byte b = buffer.get();

      if (b == terminator) {
        break;
      }

      bytes[i++] = b;
    }

    // Trims the scratch array to the i bytes read before the terminator.
    byte[] value = new byte[i];

    System.arraycopy(bytes, 0, value, 0, value.length);

    return new Terminator(value, terminator);
  }

  public static class FieldBuilder {

    private final String name;

    private FieldBuilder(String name) {
      this.name = name;
    }

    public Field<UdpString> length(int length) {
      // Gives Field.get a two-argument reader together with the length, and the reader reads as
      // many bytes as the len it receives.
      return Field.get(name, (buffer, len) -> readFixedLength(buffer, len), length);
    }

    public Field<UdpString> terminatedWith(byte terminator) {
      // The terminator is captured by the lambda and used on every read.
      return Field.get(name, buffer -> readTerminatedWith(buffer, terminator));
    }

  }

  public static class ReadBuilder {

    private final ByteBuffer buffer;

    private ReadBuilder(ByteBuffer buffer) {
      this.buffer = buffer;
    }

    public UdpString length(int length) {
      return readFixedLength(buffer, length);
    }

    public UdpString terminatedWith(byte terminator) {
      return readTerminatedWith(buffer, terminator);
    }

  }

  private static class FixedLength extends UdpString {

    private final byte[] bytes;

    public FixedLength(byte[] bytes) {
      this.bytes = bytes;
    }

    @Override
    public int length() {
      return bytes.length;
    }

    @Override
    public String toString() {
      return new String(bytes);
    }

    @Override
    public void writeTo(Buffer buffer) {
      buffer.write(bytes);
    }

  }

  private static class Terminator extends UdpString {

    private final byte terminator;

    private final byte[] bytes;

    public Terminator(byte[] bytes, byte terminator) {
      this.bytes = bytes;

      this.terminator = terminator;
    }

    @Override
    public int length() {
      // The extra byte counts the terminator that writeTo appends after the text.
      return bytes.length + 1;
    }

    @Override
    public String toString() {
      return new String(bytes);
    }

    @Override
    public void writeTo(Buffer buffer) {
      buffer.write(bytes);
      buffer.writeByte(terminator);
    }

  }

  private static class Zero extends UdpString {

    private final int length;

    public Zero(int length) {
      this.length = length;
    }

    @Override
    public int length() {
      return length;
    }

    @Override
    public String toString() {
      // Renders length NUL characters, the text form of the zero bytes it writes.
      return new String(new byte[length]);
    }

    @Override
    public void writeTo(Buffer buffer) {
      // Writes length zero bytes, matching length().
      buffer.writeZero(length);
    }

  }

}
