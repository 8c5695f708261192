/*
 * Contract for values that append their wire bytes to a Buffer and report how many bytes that is.
 */
package br.com.solmerix.udp;

public interface BufferWritable {

  int length();

  void writeTo(Buffer buffer);

}
