/*
 * Formats bytes as lowercase hex text, grouping them in pairs and breaking the line after every
 * eighth byte.
 */
package br.com.solmerix.udp;

import java.nio.ByteBuffer;

class ByteBuffers {

  private static final char[] hexCode = "0123456789abcdef".toCharArray();

  private static final int hexLimit = 8;

  private ByteBuffers() {}

  public static String toHexString(ByteBuffer buffer) {
    int remaining = buffer.remaining();
    StringBuilder r = new StringBuilder(remaining * 2);
    boolean space = true;

    int line = 0;

    // mark here and reset at the end put the position back, so the caller's buffer is not
    // consumed.
    buffer.mark();

    while (buffer.hasRemaining()) {
      byte b = buffer.get();

      toHexString(r, b);

      // space flips on each byte, so a space follows every second byte, e.g. eight bytes give
      // "0102 0304 0506 0708" and then a newline instead of a space.
      space = !space;
      line++;

      if (line == hexLimit) {
        r.append('\n');

        line = 0;

        continue;
      }

      if (space) {
        r.append(' ');
      }
    }

    buffer.reset();

    return r.toString();
  }

  static void toHexString(StringBuilder r, byte b) {
    // The & 0xF drops the sign bits that the shift copies in, so byte -1 prints as "ff".
    r.append(hexCode[(b >> 4) & 0xF]);
    r.append(hexCode[(b & 0xF)]);
  }

}
