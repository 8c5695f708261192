/*
 * Collects typed values as an ordered list of segments while keeping a running byte total, so
 * toByteBuffer can allocate once and then have each segment put its bytes in turn. BufferWritable
 * values append themselves through the write overloads, and toString renders each segment on its
 * own line.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Buffer {

  private final List<Segment> segmentList = new ArrayList<>();

  /**
   * Sum of all segment sizes, kept up to date by add. toByteBuffer allocates exactly this many
   * bytes, so every segment's puts must match its reported size.
   */
  private int size;

  public ByteBuffer toByteBuffer() {
    ByteBuffer buffer = ByteBuffer.allocate(size);
    for (Segment segment : segmentList) {
      segment.accept(buffer);
    }
    // flip sets the limit to the bytes written and the position to zero, so the result is ready to
    // read or send.
    return buffer.flip();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append("Buffer[").append(size).append("] {");

    for (Segment segment : segmentList) {
      sb.append('\n');

      segment.accept(sb);
    }

    sb.append('\n').append('}').append('\n');

    return sb.toString();
  }

  public Buffer write(byte[] bytes) {
    return add(Segment.newByteArray(bytes));
  }

  public Buffer write(BufferWritable writable) {
    writable.writeTo(this);

    return this;
  }

  public Buffer writeAll(Iterable<? extends BufferWritable> writables) {
    for (BufferWritable writable : writables) {
      writable.writeTo(this);
    }

    return this;
  }

  public Buffer writeByte(int value) {
    return add(Segment.newByte(value));
  }

  public Buffer writeInt(int value) {
    return add(Segment.newInt(value));
  }

  public Buffer writeShort(int value) {
    return add(Segment.newShort(value));
  }

  public Buffer writeZero(int length) {
    return add(Segment.newZero(length));
  }

  private Buffer add(Segment segment) {
    size += segment.size();

    segmentList.add(segment);

    return this;
  }

}
