/*
 * An immutable snapshot of the key bitmask before and after one change, with tests for held keys,
 * newly pressed keys and newly released keys. The bits are up 1, down 2, left 4, right 8, fire 16,
 * back 32, left soft key 128 and right soft key 256. Held tests read only the current mask;
 * pressed tests use state & ~prevState, and released tests use prevState & ~state.
 */
package unnamed;

public class KeyEvent extends AppEvent {

    public final int state;

    public final int prevState;

    public String toString() {
        return "PiaKeyEvent keyState: " + this.state + ", prevKeyState: " + this.prevState;
    }

    public KeyEvent(EventListener owner, int keyState, int prevKeyState) {
        super(owner);
        this.state = keyState;
        this.prevState = prevKeyState;
    }

    /**
     * Compares the masks as plain numbers rather than bit by bit. Going from 1 (up) to 3 (up and
     * down) gives true, but going from 16 to 1 gives false even though up was just pressed.
     */
    public final boolean isPressed() {
        return this.state > this.prevState ? true : false;
    }

    /**
     * True when the new mask is numerically smaller, e.g. from 3 to 1.
     */
    public final boolean isReleased() {
        return this.state < this.prevState ? true : false;
    }

    public final boolean isUp() {
        return (this.state & 1) != 0 ? true : false;
    }

    public final boolean isDown() {
        return (this.state & 2) != 0 ? true : false;
    }

    public final boolean isLeft() {
        return (this.state & 4) != 0 ? true : false;
    }

    public final boolean isRight() {
        return (this.state & 8) != 0 ? true : false;
    }

    public final boolean isFire() {
        return (this.state & 16) != 0 ? true : false;
    }

    public final boolean isSoftKeyLeft() {
        return (this.state & 128) != 0 ? true : false;
    }

    public final boolean isBack() {
        return (this.state & 32) != 0 ? true : false;
    }

    /**
     * Example: prevState 1 and state 16 make isFirePressed and isUpReleased true, while isUp is
     * false.
     */
    public final boolean isUpPressed() {
        return (this.state & (~this.prevState) & 1) != 0 ? true : false;
    }

    public final boolean isDownPressed() {
        return (this.state & (~this.prevState) & 2) != 0 ? true : false;
    }

    public final boolean isLeftPressed() {
        return (this.state & (~this.prevState) & 4) != 0 ? true : false;
    }

    public final boolean isRightPressed() {
        return (this.state & (~this.prevState) & 8) != 0 ? true : false;
    }

    public final boolean isFirePressed() {
        return (this.state & (~this.prevState) & 16) != 0 ? true : false;
    }

    public final boolean isSoftKeyLeftPressed() {
        return (this.state & (~this.prevState) & 128) != 0 ? true : false;
    }

    public final boolean isSoftKeyRightPressed() {
        return (this.state & (~this.prevState) & 256) != 0 ? true : false;
    }

    public final boolean isBackPressed() {
        return (this.state & (~this.prevState) & 32) != 0 ? true : false;
    }

    public final boolean isUpReleased() {
        return (this.prevState & (~this.state) & 1) != 0 ? true : false;
    }

    public final boolean isDownReleased() {
        return (this.prevState & (~this.state) & 2) != 0 ? true : false;
    }

    public final boolean isLeftReleased() {
        return (this.prevState & (~this.state) & 4) != 0 ? true : false;
    }

    public final boolean isRightReleased() {
        return (this.prevState & (~this.state) & 8) != 0 ? true : false;
    }

    public final boolean isFireReleased() {
        return (this.prevState & (~this.state) & 16) != 0 ? true : false;
    }

    public final boolean isSoftKeyLeftReleased() {
        return (this.prevState & (~this.state) & 128) != 0 ? true : false;
    }

    public final boolean isSoftKeyRightReleased() {
        return (this.prevState & (~this.state) & 256) != 0 ? true : false;
    }
}
