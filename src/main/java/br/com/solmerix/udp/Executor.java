package br.com.solmerix.udp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class Executor {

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
    executor.shutdown();
  }

  private void run() {
    while (!executor.isShutdown()) {
      try {
        channel.receive();
      } catch (UdpException e) {
        stop();
      }
    }
  }

  private Executor start() {
    executor.execute(this::run);
    return this;
  }

}
