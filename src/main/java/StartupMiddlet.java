import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: loads the settings, shows the splash screen and then the main menu.
 */
public final class StartupMiddlet extends MIDlet {
    private boolean started;

    protected final void startApp() {
        if (started) {
            return;
        }
        started = true;
        UiManager.midlet = this;
        AppConfig.runCount = GameSettings.getLaunchCount();
        Display display = Display.getDisplay(this);
        new SplashCanvas(display, MainMenu.getInstance());
        new ExpiryTimer(this);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * The trial check, two minutes after the start.
     */
    public final void checkExprire() {
    }
}
