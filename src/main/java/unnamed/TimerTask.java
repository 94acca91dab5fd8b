package unnamed;

public final class TimerTask extends EventListener {
  private long interval = 1000;
  private long duration;
  private Command target;

  private long startTime = 0;
  private boolean running = false;
  private final Command startHandler = new Command(null) {};
  private final Command stopHandler = new Command(null) {};
  public TimerTask(long timeout, Command target) {
    bindClass(ActionTimer.class);
    this.duration = timeout;
    this.target = target;
  }
  public final void tick() {}

  public final void restart() {
    begin(duration, target);
  }
  private void begin(long duration, Command action) {
    if (running) {
      return;
    }
    running = true;
    this.duration = duration;
    this.target = action;
    EventListener.remove(stopHandler);
    EventListener.add(stopHandler);
    bindClass(KeyStateEvent.class);
    startTime = System.currentTimeMillis();
  }
  private void end() {
    EventListener.add(this.target);
    unbindClass(KeyStateEvent.class);
    running = false;
  }
  public final void onEvent(Command e) {
    if (running) {
      if (e.getClass() == KeyStateEvent.class) {
        KeyStateEvent key = (KeyStateEvent) e;
        if (key.state == 0) {
          startTime = System.currentTimeMillis();
        } else {
          startTime = Long.MAX_VALUE;
        }
        return;
      }
      if (e == stopHandler) {
        if (System.currentTimeMillis() - startTime > this.duration) {
          EventListener.remove(stopHandler);
          end();
        } else {
          EventListener.postDelayed(e, interval);
        }
        return;
      } else {
        return;
      }
    } else {
      if (e == startHandler) {
        restart();
      }
    }
  }
}
