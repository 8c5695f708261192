/*
 * An ordered list of fields that describes a datagram layout. read parses the fields from a buffer
 * in that order, toBuffer writes the values in the same order, and toString prints one padded line
 * per field. DatagramBuilder fills a Datagram and converts it through a factory.
 */
package br.com.solmerix.udp;

import br.com.solmerix.core.util.ImmutableList;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DatagramSpec {

  private final List<Field<?>> fieldList;

  private DatagramSpec(List<Field<?>> fieldList) {
    this.fieldList = fieldList;
  }

  public static Builder builder() {
    return new Builder();
  }

  public <T> DatagramBuilder<T> datagramBuilder(DatagramFactory<T> factory) {
    Objects.requireNonNull(factory);
    Datagram.Builder builder = Datagram.builder(this);
    return new DatagramBuilder<>(builder, factory);
  }
  
  public Datagram read(ByteBuffer buffer) {
    Datagram.Builder builder = Datagram.builder(this);

    // Fields are read one after another from the shared buffer, so the list order must match the
    // layout on the wire.
    for (Field<?> field : fieldList) {
      BufferWritable value = field.read(buffer);
      builder.putAny(field, value);
    }

    return builder.build();
  }

  Buffer toBuffer(Map<Field<?>, BufferWritable> valueMap) {
    Buffer buffer = new Buffer();

    for (Field<?> field : fieldList) {
      // A missing value arrives as null, which lets the field write its default or fixed value, or
      // throw.
      BufferWritable value = valueMap.get(field);
      field.writeTo(buffer, value);
    }
    
    return buffer;
  }

  String toString(Map<Field<?>, BufferWritable> valueMap) {
    StringBuilder sb = new StringBuilder().append("Datagram {\n");

    for (Field<?> field : fieldList) {
      // Names are right-aligned in 12 columns; for example "id" prints as ten spaces, then "id: ".
      sb.append(String.format("%12s: ", field.name()));

      BufferWritable value = valueMap.get(field);
      if (value != null) {
        sb.append(value);
      }

      sb.append('\n');
    }

    return sb.append("}\n").toString();
  }

  public static class Builder {

    private final ImmutableList.Builder<Field<?>> list = ImmutableList.builder();

    private Builder() {
    }

    public Builder add(Field<?> field) {
      list.add(field);
      return this;
    }

    public DatagramSpec build() {
      return new DatagramSpec(list.build());
    }

  }

  /**
   * Typed builder: put sets values, and build creates the Datagram and passes it to the factory.
   */
  public static class DatagramBuilder<T> {

    private final Datagram.Builder builder;
    private final DatagramFactory<T> factory;

    private DatagramBuilder(Datagram.Builder builder, DatagramFactory<T> factory) {
      this.builder = builder;
      this.factory = factory;
    }

    public T build() {
      Datagram datagram = builder.build();
      return factory.get(datagram);
    }

    public <E extends BufferWritable> DatagramBuilder<T> put(Field<E> field, E value) {
      builder.put(field, value);
      return this;
    }

  }

}
