import java.util.TimerTask;

public final class DelayedCallTask extends TimerTask {
    private int value;
    private final GameScreen owner;

    public DelayedCallTask(GameScreen screen, int value) {
        this.owner = screen;
        this.value = value;
    }

    /**
     * Forwards the key repeat only while the controller is still the current screen. Exceptions
     * are swallowed so the Timer thread keeps running.
     */
    public final void run() {
        BaseScreen currentScreen = GameScreen.getController(this.owner);
        boolean current = UiManager.getCurrentScreen() == currentScreen;
        if (current) {
            try {
                GameScreen.getController(this.owner).onKeyRepeat(this.value);
            } catch (Throwable unused) {
            }
        }
    }
}
