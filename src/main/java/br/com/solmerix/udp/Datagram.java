/*
 * Holds one message's field values keyed by Field, in a map built once, and leaves encoding and
 * printing to its DatagramSpec, which fixes the field order. Values come either from the Builder
 * or from DatagramSpec.read parsing a buffer.
 */
package br.com.solmerix.udp;

import br.com.solmerix.core.util.ImmutableMap;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.NoSuchElementException;

public class Datagram {

  private final DatagramSpec spec;
  private final Map<Field<?>, BufferWritable> valueMap;
  
  private Datagram(DatagramSpec spec, Map<Field<?>, BufferWritable> valueMap) {
    this.spec = spec;
    this.valueMap = valueMap;
  }
  
  public static Datagram read(DatagramSpec spec, ByteBuffer buffer) {
    return spec.read(buffer);
  }

  static Builder builder(DatagramSpec spec) {
    return new Builder(spec);
  }

  @SuppressWarnings("unchecked")
  public <T extends BufferWritable> T get(Field<T> field) {
    // A field that was never set throws instead of returning null.
    if (!valueMap.containsKey(field)) {
      throw new NoSuchElementException(field.toString());
    }
    return (T) valueMap.get(field);
  }

  public ByteBuffer toByteBuffer() {
    return toBuffer().toByteBuffer();
  }

  /**
   * Each call encodes the values again through the spec. A spec field with no value and no default
   * throws NoSuchElementException.
   */
  public Buffer toBuffer() {
    return spec.toBuffer(valueMap);
  }

  @Override
  public String toString() {
    return spec.toString(valueMap);
  }

  public static class Builder {

    private final DatagramSpec spec;
    private final ImmutableMap.Builder<Field<?>, BufferWritable> valueMap = ImmutableMap.builder();

    private Builder(DatagramSpec spec) {
      this.spec = spec;
    }

    public Datagram build() {
      return new Datagram(spec, valueMap.build());
    }

    public <T extends BufferWritable> Builder put(Field<T> field, T value) {
      valueMap.put(field, value);
      return this;
    }

    /**
     * Untyped put used when parsing, where only the field knows the value's type.
     */
    void putAny(Field<?> field, BufferWritable value) {
      valueMap.put(field, value);
    }

  }

}
