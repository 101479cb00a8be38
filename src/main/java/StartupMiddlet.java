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
        // The version the score server compares with its own.
        AppConfig.appVersion = getAppProperty("MIDlet-Version");
        if (AppConfig.appVersion == null) {
            AppConfig.appVersion = BluetoothConnectCommand.readResourceLine("/links.txt", 1);
        }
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
        // The purchase record is the one SmsPurchaseForm saves after a paid SMS.
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("DAICHIENXETANG", false);
            try {
                if (store.getRecordSize(1) > 0) {
                    return;
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        SmsPurchaseForm form = new SmsPurchaseForm("Mua game", this);
        form.append("Cam on ban da tai game! De choi tiep vui long bam Yes de dong y gui tin (15.000d) mua toan bo tro choi.");
        // The form only ends the MIDlet: the game shows nothing over it, and a running level ends.
        UiManager.purchaseFormShown = true;
        if (UiManager.getCurrentScreen() instanceof BattleMenu) {
            ((BattleMenu) UiManager.getCurrentScreen()).game.quit(true);
        }
        Display.getDisplay(this).setCurrent(form);
    }
}
