package unnamed;

public final class TimerTask extends EventListener {
  private long interval = 1000;
  private long duration;
  private AppEvent target;

  private long idleSince = 0;
  private boolean running = false;
  private final AppEvent startHandler = new PlainWidget();
  private final AppEvent poll = new PlainWidget();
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
    EventListener.cancel(poll);
    EventListener.post(poll);
    subscribe(KeyEvent.class);
    idleSince = System.currentTimeMillis();
  }
  private void end() {
    EventListener.post(this.target);
    unsubscribe(KeyEvent.class);
    running = false;
  }
  public final void onEvent(AppEvent e) {
    if (running) {
      if (e.getClass() == KeyEvent.class) {
        KeyEvent key = (KeyEvent) e;
        if (key.state == 0) {
          idleSince = System.currentTimeMillis();
        } else {
          idleSince = Long.MAX_VALUE;
        }
        return;
      }
      if (e == poll) {
        if (System.currentTimeMillis() - idleSince > this.duration) {
          EventListener.cancel(poll);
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
