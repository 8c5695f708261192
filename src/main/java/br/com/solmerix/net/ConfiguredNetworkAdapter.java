/*
 * Single-method interface supplying an adapter's broadcast address, so a lambda can implement it.
 */
package br.com.solmerix.net;

import br.com.solmerix.udp.IpAddress;

public interface ConfiguredNetworkAdapter {

  IpAddress broadcast();

}
