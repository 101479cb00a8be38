import javax.microedition.lcdui.Displayable;

/**
 * Starts the game once per test JVM in MicroEmulator without a window (in-memory record store),
 * as the README's start command does in a window, and drives it as a player would.
 */
public final class Emulator {
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "StartupMiddlet"});
            waitFor(MainMenu.class, 10000);
        }
    }

    public static BaseScreen screen() {
        return UiManager.getCurrentScreen();
    }

    public static Displayable current() {
        return UiManager.getDisplay().getCurrent();
    }

    /** Presses and releases a device key on the canvas that is shown, on the event thread. */
    public static void key(final int keyCode) throws InterruptedException {
        final GameScreen canvas = (GameScreen) current();
        final boolean[] done = new boolean[1];
        UiManager.getDisplay().callSerially(new Runnable() {
            public void run() {
                canvas.keyPressed(keyCode);
                canvas.keyReleased(keyCode);
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                done.wait(2000);
            }
        }
    }

    public static BaseScreen waitFor(Class screenClass, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!(current() instanceof GameScreen && GameScreen.getController((GameScreen) current()) == screen()
                && screenClass.isInstance(screen()))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + screenClass.getName() + " but " + screen() + " is shown");
            }
            Thread.sleep(20);
        }
        return screen();
    }
}
