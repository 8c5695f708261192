/*
 * Checked exception for network errors, built from either a message or a wrapped cause.
 */
package br.com.solmerix.net;

public class NetException extends Exception {

  private static final long serialVersionUID = 1L;

  public NetException(String message) {
    super(message);
  }

  public NetException(Throwable cause) {
    super(cause);
  }

}
