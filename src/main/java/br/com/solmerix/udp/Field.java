/*
 * Describes one named datagram field and how its value is read and written. Fixed-length fields
 * pad shorter values with zero bytes and reject longer ones, while variable-length fields write
 * the value as it is and leave its extent to the reader. whenAbsent returns a copy that writes a
 * default when no value is supplied, and withValue returns a copy that writes the given value
 * whatever is supplied. Equality and hash use only the name.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;
import java.util.NoSuchElementException;
import java.util.Objects;

public abstract class Field<T extends BufferWritable> {

  final String name;

  private Field(String name) {
    this.name = name;
  }

  /**
   * The byte, integer, address and short helpers all build variable-length fields from the value
   * type's own reader.
   */
  public static Field<UdpByte> byteField(String name) {
    return get(name, UdpByte::read);
  }

  public static <T extends BufferWritable> Field<T> get(String name, ByteBufferReader<T> reader) {
    return new VariableLength<>(name, reader);
  }

  public static <T extends BufferWritable> Field<T> get(String name, FixedLengthByteBufferReader<T> reader, int length) {
    return new FixedLength<>(name, reader, length);
  }

  public static Field<UdpInteger> integerField(String name) {
    return get(name, UdpInteger::read);
  }

  public static Field<IpAddress> ipAddressField(String name) {
    return get(name, IpAddress::read);
  }

  public static Field<UdpShort> shortField(String name) {
    return get(name, UdpShort::read);
  }

  public static StringFieldBuilder stringField(String name) {
    return new StringFieldBuilder(name);
  }

  /**
   * Returns a new field and leaves the receiver unchanged.
   */
  public abstract Field<T> whenAbsent(T defaultValue);

  public abstract Field<T> withValue(T value);

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof Field)) {
      return false;
    }

    Field<?> that = (Field<?>) obj;
    // A whenAbsent or withValue copy equals its source field, so a value put under either field is
    // found by both.
    return Objects.equals(name, that.name);
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(name);
  }

  @Override
  public String toString() {
    return "Field(" + name + ")";
  }

  /**
   * Decoding from the buffer's current position is left to the reader given at creation.
   */
  abstract T read(ByteBuffer buffer);

  String name() {
    return name;
  }

  /**
   * Base write for fields without a default: null means the value was never set, so it throws.
   */
  void writeTo(Buffer buffer, BufferWritable value) {
    if (value != null) {
      value.writeTo(buffer);
    } else {
      throw new NoSuchElementException(toString());
    }
  }

  private static class FixedLength<T extends BufferWritable> extends Field<T> {

    private final int length;
    private final FixedLengthByteBufferReader<T> reader;

    public FixedLength(String name, FixedLengthByteBufferReader<T> reader, int length) {
      super(name);
      this.reader = reader;
      this.length = length;
    }

    @Override
    public final Field<T> whenAbsent(T defaultValue) {
      return new FixedLengthWhenAbsent<>(name, reader, length, defaultValue);
    }

    @Override
    public final Field<T> withValue(T value) {
      Objects.requireNonNull(value);
      return new FixedLengthWithValue<>(name, reader, length, value);
    }

    @Override
    T read(ByteBuffer buffer) {
      return reader.read(buffer, length);
    }

    @Override
    void writeTo(Buffer buffer, BufferWritable value) {
      if (value != null) {
        int valueLength = value.length();

        // For example, a 4-byte value in a 6-byte field writes 4 bytes and then 2 zero bytes,
        // while a 7-byte value throws before anything is written.
        if (valueLength > length) {
          throw new IllegalArgumentException("value will overflow field");
        }

        value.writeTo(buffer);

        if (valueLength < length) {
          int padding = length - valueLength;
          buffer.writeZero(padding);
        }

      } else {
        throw new NoSuchElementException(toString());
      }
    }

  }

  private static class FixedLengthWhenAbsent<T extends BufferWritable> extends FixedLength<T> {

    private final T defaultValue;

    public FixedLengthWhenAbsent(String name, FixedLengthByteBufferReader<T> reader, int length, T defaultValue) {
      super(name, reader, length);
      this.defaultValue = defaultValue;
    }

    @Override
    void writeTo(Buffer buffer, BufferWritable value) {
      // The default also goes through the length check, so a default that is too long throws on
      // write.
      super.writeTo(buffer, value != null ? value : defaultValue);
    }

  }

  private static class FixedLengthWithValue<T extends BufferWritable> extends FixedLength<T> {

    private final T fixedValue;

    public FixedLengthWithValue(String name, FixedLengthByteBufferReader<T> reader, int length, T fixedValue) {
      super(name, reader, length);
      this.fixedValue = fixedValue;
    }

    @Override
    void writeTo(Buffer buffer, BufferWritable value) {
      // The supplied value is ignored, and the fixed value still gets the length check and
      // padding.
      super.writeTo(buffer, fixedValue);
    }

  }

  private static class VariableLength<T extends BufferWritable> extends Field<T> {

    private final ByteBufferReader<T> reader;

    public VariableLength(String name, ByteBufferReader<T> reader) {
      super(name);
      this.reader = reader;
    }

    @Override
    public final Field<T> whenAbsent(T defaultValue) {
      return new VariableLengthWhenAbsent<>(name, reader, defaultValue);
    }

    @Override
    public final Field<T> withValue(T value) {
      Objects.requireNonNull(value);
      return new VariableLengthWithValue<>(name, reader, value);
    }

    @Override
    T read(ByteBuffer buffer) {
      return reader.read(buffer);
    }

  }

  private static class VariableLengthWhenAbsent<T extends BufferWritable> extends VariableLength<T> {

    private final T defaultValue;

    public VariableLengthWhenAbsent(String name, ByteBufferReader<T> reader, T defaultValue) {
      super(name, reader);
      this.defaultValue = defaultValue;
    }

    @Override
    void writeTo(Buffer buffer, BufferWritable value) {
      if (value != null) {
        value.writeTo(buffer);
      } else {
        // Unlike the fixed-length variant, no length check or padding applies here.
        defaultValue.writeTo(buffer);
      }
    }

  }

  private static class VariableLengthWithValue<T extends BufferWritable> extends VariableLength<T> {

    private final T fixedValue;

    public VariableLengthWithValue(String name, ByteBufferReader<T> reader, T fixedValue) {
      super(name, reader);
      this.fixedValue = fixedValue;
    }

    @Override
    void writeTo(Buffer buffer, BufferWritable value) {
      // Writes the fixed value regardless of what the datagram holds.
      fixedValue.writeTo(buffer);
    }

  }

  public static class StringFieldBuilder {

    private final String name;

    private StringFieldBuilder(String name) {
      this.name = name;
    }

    public Field<UdpString> length(int length) {
      // The field length is passed to UdpString's length method after reading; writes are padded
      // or rejected like any fixed-length field.
      return get(name, (buffer, l) -> UdpString.read(buffer).length(l), length);
    }

    public Field<UdpString> terminatedWith(byte terminator) {
      // A variable-length string whose end is set by UdpString.terminatedWith with the given byte.
      return get(name, buffer -> UdpString.read(buffer).terminatedWith(terminator));
    }

  }

}
