/*
 * Staged builder contract for Service: forClass, then bindTo, then addIncomingPacketAction, then
 * build, with each step exposing only the next one.
 */
package br.com.solmerix.udp;

import br.com.solmerix.net.ConfiguredNetworkAdapter;

public interface ServiceBuilder {

  public static interface ConfigurationBuilderAddIncomingPacketAction
      extends CanBuild<Service> {
  }

  public static interface ConfigurationBuilderBindTo {

    ConfigurationBuilderAddIncomingPacketAction addIncomingPacketAction(PacketAction action);

  }

  public static interface ConfigurationBuilderForClass {

    ConfigurationBuilderBindTo bindTo(int port);

    ConfigurationBuilderBindTo bindTo(ConfiguredNetworkAdapter adapter, int port);

  }

  ConfigurationBuilderForClass forClass(Class<?> type);

}
