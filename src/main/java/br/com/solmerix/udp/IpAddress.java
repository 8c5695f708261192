/*
 * Holds an IPv4 address as four raw bytes that it writes to a Buffer and reads back from a
 * ByteBuffer in the same order. Equality and hashing follow the byte contents. field hands read to
 * Field.get as the parser, and localhost falls back to the shared ZERO when lookup fails. The
 * nested Array handles a run of addresses at four bytes per entry and writes them one after
 * another.
 */
package br.com.solmerix.udp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class IpAddress implements BufferWritable {

  /**
   * Shared instance returned by zero() and by localhost when the local host can't be resolved.
   */
  private static final IpAddress ZERO = of(0, 0, 0, 0);

  private final byte[] value;

  private IpAddress(byte[] value) {
    this.value = value;
  }

  public static Field<IpAddress> field(String name) {
    return Field.get(name, IpAddress::read);
  }

  public static IpAddress localhost() {
    try {
      InetAddress localHost = InetAddress.getLocalHost();

      byte[] value = localHost.getAddress();

      return new IpAddress(value);
    } catch (UnknownHostException e) {
      return ZERO;
    }
  }

  /**
   * Each argument is cast to byte, which keeps its low eight bits, so 255 is stored as -1 and
   * toString prints it back as 255.
   */
  public static IpAddress of(int ip0, int ip1, int ip2, int ip3) {
    byte[] value = {(byte) ip0, (byte) ip1, (byte) ip2, (byte) ip3};

    return new IpAddress(value);
  }

  /**
   * Consumes four bytes from the buffer's current position and throws BufferUnderflowException if
   * fewer remain.
   */
  public static IpAddress read(ByteBuffer buffer) {
    byte[] value = new byte[4];

    buffer.get(value);

    return new IpAddress(value);
  }

  public static IpAddress zero() {
    return ZERO;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof IpAddress)) {
      return false;
    }

    IpAddress that = (IpAddress) obj;

    return Arrays.equals(value, that.value);
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(value);
  }

  @Override
  public int length() {
    return 4;
  }

  /**
   * getByAddress only throws for an illegal array length, so the checked exception is rethrown
   * unchecked.
   */
  public InetSocketAddress toInetSocketAddress(int port) {
    try {
      return new InetSocketAddress(InetAddress.getByAddress(value), port);
    } catch (UnknownHostException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String toString() {
    // & 0xFF turns each signed byte back into 0..255, e.g. a stored -64 prints as 192.
    return String.format("%d.%d.%d.%d",
        value[0] & 0xFF,
        value[1] & 0xFF,
        value[2] & 0xFF,
        value[3] & 0xFF
    );
  }

  @Override
  public void writeTo(Buffer buffer) {
    buffer.write(value);
  }

  public static class Array implements BufferWritable, Iterable<IpAddress> {

    private final IpAddress[] value;

    private Array(IpAddress[] value) {
      this.value = value;
    }

    public static Array of(IpAddress... addresses) {
      return new Array(addresses);
    }

    public static Array read(ByteBuffer buffer, int length) {
      // Integer division drops any partial address, so a length of 10 reads two addresses and
      // leaves two bytes unread.
      int size = length / 4;

      IpAddress[] value = new IpAddress[size];

      for (int i = 0; i < size; i++) {
        value[i] = IpAddress.read(buffer);
      }

      return new Array(value);
    }

    @Override
    public final boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }

      if (!(obj instanceof Array)) {
        return false;
      }

      Array that = (Array) obj;

      // Arrays.equals compares elements with IpAddress.equals, so two arrays match when they hold
      // the same address bytes in the same order.
      return Arrays.equals(value, that.value);
    }

    @Override
    public final int hashCode() {
      return Arrays.hashCode(value);
    }

    @Override
    public Iterator<IpAddress> iterator() {
      return new IteratorImpl();
    }

    @Override
    public int length() {
      // Four bytes per entry, matching what writeTo emits through each address.
      return value.length * 4;
    }

    @Override
    public String toString() {
      return Stream.of(value)
          .map(Object::toString)
          .collect(Collectors.joining(", "));
    }

    @Override
    public void writeTo(Buffer buffer) {
      for (IpAddress address : value) {
        buffer.write(address);
      }
    }

    /**
     * Walks the enclosing array from index zero, and remove is rejected, so the array can't be
     * altered through the iterator.
     */
    private class IteratorImpl implements Iterator<IpAddress> {

      private final int size = value.length;

      private int index = 0;

      @Override
      public boolean hasNext() {
        return index != size;
      }

      @Override
      public IpAddress next() {
        if (index >= size) {
          throw new NoSuchElementException();
        }

        return value[index++];
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }

    }
  }

}
