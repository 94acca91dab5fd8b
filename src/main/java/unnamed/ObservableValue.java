package unnamed;

// An int value that dispatches a KeyEvent whenever it is set.
public abstract class ObservableValue extends EventListener {
  // previous value
  public int oldValue;

  // current value
  public int value;

  // set once a non-zero value has been set, until cleared
  public boolean changed;

  public ObservableValue() {
    this.oldValue = 0;
    this.value = 0;
    this.changed = false;
  }

  // setter for the value, whenever it is set it dispatches a eventlisterner
  // event KeyEvent
  public final void setValue(int keyState) {
    // An event is posted on every call, even when the value is unchanged.
    this.oldValue = this.value;
    this.value = keyState;

    // Setting 0 leaves changed as it was, and only clearChanged resets it.
    if (this.value != 0) {
      this.changed = true;
    }

    EventListener.post(new KeyEvent(null, this.value, this.oldValue));
  }

  public final void clearChanged() {
    this.changed = false;
  }

  public abstract void apply(int keyState);
}
