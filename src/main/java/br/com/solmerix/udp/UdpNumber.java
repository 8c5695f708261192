/*
 * Base for the fixed-width numbers: it holds the value as an int, and subclasses narrow it, give
 * their wire length and writeTo, and supply the hex digits that toString puts after "0x".
 */
package br.com.solmerix.udp;

abstract class UdpNumber implements BufferWritable {

  final int value;

  public UdpNumber(int value) {
    this.value = value;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof UdpNumber)) {
      return false;
    }

    UdpNumber that = (UdpNumber) obj;

    // The class check makes UdpByte.of(1) and UdpShort.of(1) unequal even though their hash codes
    // are the same.
    return getClass().equals(that.getClass())
        && value == that.value;
  }

  @Override
  public final int hashCode() {
    return Integer.hashCode(value);
  }

  public final int intValue() {
    return value;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append("0x");

    toStringValue(sb);

    return sb.toString();
  }

  abstract void toStringValue(StringBuilder sb);

}
