/*
 * Error type for this UDP layer, created either with a message or wrapping a cause such as an
 * IOException.
 */
package br.com.solmerix.udp;

import br.com.solmerix.net.NetException;

public class UdpException extends NetException {

  private static final long serialVersionUID = 1L;

  public UdpException(String message) {
    super(message);
  }

  public UdpException(Throwable cause) {
    super(cause);
  }

}
