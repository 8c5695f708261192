package br.com.solmerix.udp;

import br.com.solmerix.net.BufferWritable;

import java.nio.ByteBuffer;

@FunctionalInterface
public interface ByteBufferReader<T extends BufferWritable> {

  T read(ByteBuffer buffer);

}
