import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Holds the running MIDlet, the theme and the screen that is shown.
 */
public final class UiManager {
    public static MIDlet midlet;
    private static Theme theme;
    private static BaseScreen currentScreen;
    /** Set when StartupMiddlet shows the trial's purchase form: no screen of the game replaces it. */
    public static boolean purchaseFormShown;

    public static Display getDisplay() {
        return Display.getDisplay(midlet);
    }

    public static Theme getTheme() {
        if (theme == null) {
            theme = new DefaultTheme();
        }
        return theme;
    }

    /**
     * Makes the screen's canvas current and tells the screen it is shown.
     */
    public static void show(BaseScreen screen, GameScreen canvas) {
        if (purchaseFormShown) {
            return;
        }
        if (currentScreen != null) {
            currentScreen.active = false;
        }
        currentScreen = screen;
        screen.active = true;
        getDisplay().setCurrent(canvas);
        screen.onShow();
        canvas.repaint();
    }

    public static BaseScreen getCurrentScreen() {
        return currentScreen;
    }

    public static String getPlatform() {
        String platform = System.getProperty("microedition.platform");
        return platform == null ? "" : platform;
    }

    public static boolean isBoosted(TankSprite tank) {
        return tank.side == 1 && GameThread.isFastForward();
    }
}
