/*
 * Final step of a staged builder: it produces the configured object or fails with UdpException.
 */
package br.com.solmerix.udp;

interface CanBuild<T> {

  T build() throws UdpException;

}
