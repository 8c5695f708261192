/*
 * Wraps a raw byte array that is written verbatim into a Buffer and read back with a length the
 * caller gives. Equality and hashing compare contents, and toString prints uppercase hex.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

import javax.xml.bind.DatatypeConverter;

public class UdpByteArray implements BufferWritable {

  private final byte[] value;

  /**
   * The array is kept as given, and byteArray returns it, so changing it later alters what is
   * written and the hash code.
   */
  private UdpByteArray(byte[] value) {
    this.value = value;
  }

  /**
   * Takes exactly length bytes from the current position. A length larger than remaining throws
   * BufferUnderflowException, and a negative length throws NegativeArraySizeException.
   */
  public static UdpByteArray read(ByteBuffer buffer, int length) {
    byte[] value = new byte[length];

    buffer.get(value);

    return new UdpByteArray(value);
  }

  public static UdpByteArray wrap(byte[] bytes) {
    // Rejects null up front, so length() and writeTo never see a null array.
    Objects.requireNonNull(bytes);

    return new UdpByteArray(bytes);
  }

  public byte[] byteArray() {
    return value;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof UdpByteArray)) {
      return false;
    }

    UdpByteArray that = (UdpByteArray) obj;

    return Arrays.equals(value, that.value);
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(value);
  }

  @Override
  public int length() {
    return value.length;
  }

  @Override
  public String toString() {
    return DatatypeConverter.printHexBinary(value);
  }

  @Override
  public void writeTo(Buffer buffer) {
    buffer.write(value);
  }

}
