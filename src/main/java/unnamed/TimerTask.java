package unnamed;

public final class TimerTask extends EventListener {
  private long interval = 1000;
  private long duration;
  private AppEvent target;

  private long startTime = 0;
  private boolean running = false;
  private final AppEvent startHandler = new PlainWidget();
  private final AppEvent stopHandler = new PlainWidget();
  public TimerTask(long timeout, AppEvent target) {
    subscribe(PlainWidget.class);
    this.duration = timeout;
    this.target = target;
  }
  public final void release() {}

  public final void restart() {
    begin(duration, target);
  }
  private void begin(long duration, AppEvent action) {
    if (running) {
      return;
    }
    running = true;
    this.duration = duration;
    this.target = action;
    EventListener.cancel(stopHandler);
    EventListener.post(stopHandler);
    subscribe(cb.class);
    startTime = System.currentTimeMillis();
  }
  private void end() {
    EventListener.post(this.target);
    unsubscribe(cb.class);
    running = false;
  }
  public final void onEvent(AppEvent e) {
    if (running) {
      if (e.getClass() == cb.class) {
        cb key = (cb) e;
        if (key.state == 0) {
          startTime = System.currentTimeMillis();
        } else {
          startTime = Long.MAX_VALUE;
        }
        return;
      }
      if (e == stopHandler) {
        if (System.currentTimeMillis() - startTime > this.duration) {
          EventListener.cancel(stopHandler);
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
