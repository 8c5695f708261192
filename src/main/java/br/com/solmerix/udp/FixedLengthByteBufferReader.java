/*
 * Decodes a field value that takes up a known number of bytes, passed in as length.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;

@FunctionalInterface
public interface FixedLengthByteBufferReader<T extends BufferWritable> {

  T read(ByteBuffer buffer, int length);

}
