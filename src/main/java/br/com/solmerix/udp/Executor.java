/*
 * Runs one background thread that calls Channel.receive in a loop until stopped. On the first
 * error while it is still running, it stops the loop, closes the channel and logs the cause.
 */
package br.com.solmerix.udp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

class Executor {

  private static final Logger LOGGER = Logger.getLogger(Executor.class.getName());

  private final Channel channel;
  private final ExecutorService executor;

  private Executor(Channel channel, ExecutorService executor) {
    this.channel = channel;
    this.executor = executor;
  }

  public static Executor get(Channel channel) {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    return new Executor(channel, executor).start();
  }

  public void stop() {
    // The receive thread sees the shutdown only after its current receive call returns.
    executor.shutdown();
  }

  private void run() {
    while (!executor.isShutdown()) {
      try {
        channel.receive();
      } catch (UdpException | RuntimeException e) {
        if (!executor.isShutdown()) {
          stop();
          channel.close();
          LOGGER.log(Level.SEVERE, "Receiving stopped", e);
        }
      }
    }
  }

  private Executor start() {
    executor.execute(this::run);
    return this;
  }

}
