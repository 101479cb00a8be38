/*
 * Timer task that forwards a repeated key to the owner's controller, but only while that
 * controller is the current screen. Any throwable it raises is swallowed.
 */
import java.util.TimerTask;

public final class KeyRepeatTask extends TimerTask {
    private int keyCode;
    private final GameScreen owner;

    public KeyRepeatTask(GameScreen screen, int keyCode) {
        this.owner = screen;
        this.keyCode = keyCode;
    }

    public final void run() {
        if (UiManager.getCurrentScreen() == GameScreen.getController(this.owner)) {
            try {
                GameScreen.getController(this.owner).onKeyRepeat(this.keyCode);
            } catch (Throwable unused) {
            }
        }
    }
}
