/*
 * Decodes a field value whose length the reader works out from the buffer itself.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;

@FunctionalInterface
public interface ByteBufferReader<T extends BufferWritable> {

  T read(ByteBuffer buffer);

}
