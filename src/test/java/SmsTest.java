/*
 * Drives the invite form, the points shop and the trial check through the emulator's SMS
 * connection, marking numbers paid where a send must succeed, and reads stdout, alerts and the
 * record store to see what happened. Helpers wait for a given Displayable or alert, read an item's
 * label and pick a country through the shop's list. Tests run in name order, so the trial test
 * runs last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Inviting a friend, buying points and the trial's purchase through the SMS stand-in, which
 * refuses premium numbers unless the test marks them paid. The trial comes last: it ends the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.start();
    }

    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Polls Emulator.current(), which can be a Form or an Alert, every 20 ms; on timeout it fails,
     * naming what is shown instead.
     */
    private static Object waitForCurrent(Class type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!type.isInstance(Emulator.current())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + type.getName() + " but " + Emulator.current() + " is shown");
            }
            Thread.sleep(20);
        }
        return Emulator.current();
    }

    /**
     * Matches only an Alert whose text equals the given one exactly, within 2 s.
     */
    private static void waitForAlert(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (!(Emulator.current() instanceof Alert && text.equals(((Alert) Emulator.current()).getString()))) {
            assertTrue("expected the alert " + text + " but " + Emulator.current() + " is shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * A RadioButton gives the label of its selected choice, so a picker reads as its current
     * value.
     */
    private static String label(ScrollMenu menu, int index) {
        Component item = menu.getItem(index);
        if (item instanceof RadioButton) {
            return (String) ((RadioButton) item).items.elementAt(((RadioButton) item).selectedIndex);
        }
        return item instanceof ChoiceElement ? ((ChoiceElement) item).getText() : ((WrappedTextItem) item).text;
    }

    /**
     * Item 2 of the shop opens the country list; choosing an index and pressing FIRE returns to
     * the shop, whose items then follow that country.
     */
    private static PointsPurchaseScreen pickCountry(PointsPurchaseScreen shop, int country) throws Exception {
        shop.setSelectedIndex(2);
        Emulator.key(Emulator.FIRE);
        ItemList list = (ItemList) Emulator.waitFor(ItemList.class, 2000);
        list.setSelectedIndex(country);
        Emulator.key(Emulator.FIRE);
        return (PointsPurchaseScreen) Emulator.waitFor(PointsPurchaseScreen.class, 2000);
    }

    @Test
    public void aInviteSendsTheDownloadAddressToTheNumber() throws Exception {
        MainMenu menu = MainMenu.getInstance();
        menu.show();
        Emulator.waitFor(MainMenu.class, 2000);
        // Entry 3 opens the invite form; its back command returns to the main menu with the
        // selection unchanged, so FIRE opens the form again.
        menu.setSelectedIndex(3);
        Emulator.key(Emulator.FIRE);
        InviteForm form = (InviteForm) waitForCurrent(InviteForm.class, 2000);
        form.commandAction((Command) field(form, "backCommand"), form);
        Emulator.waitFor(MainMenu.class, 2000);

        Emulator.key(Emulator.FIRE);
        form = (InviteForm) waitForCurrent(InviteForm.class, 2000);
        ((TextField) form.get(0)).setString("0912345678");
        // The sent SMS shows up on stdout, so System.out is swapped for a buffer until the send is
        // done and restored in finally.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        final boolean[] held = {true};
        try {
            // The event thread is held until the SMS is out, so the menu's screen change is still
            // pending when the sender is done.
            UiManager.getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (held) {
                        while (held[0]) {
                            try {
                                held.wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            });
            form.commandAction((Command) field(form, "sendCommand"), form);
            long end = System.currentTimeMillis() + 2000;
            // Waits up to 2 s for the first output, then 200 ms more for the rest of the line.
            while (printed.size() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            Thread.sleep(200);
        } finally {
            // The held event thread is released even when the test fails, so later key presses are
            // not left queued behind it.
            synchronized (held) {
                held[0] = false;
                held.notifyAll();
            }
            System.setOut(stdout);
        }
        // Once released, the success alert shows while the main menu stays the game's current
        // screen.
        waitForAlert("G\u1eedi tin nh\u1eafn th\u00e0nh c\u00f4ng");
        assertTrue(printed.toString(), printed.toString().startsWith("SMS to 0912345678: ")
                && printed.toString().indexOf(" http://games.example/tanks/download") > 0);
        assertSame(MainMenu.getInstance(), Emulator.screen());

        // The alert's OK, then the menu opens an entry again with the device's own fire key.
        Alert alert = (Alert) Emulator.current();
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
        Emulator.waitFor(MainMenu.class, 2000);
        menu.setSelectedIndex(4);
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        J2SEButton fire = J2SEDeviceButtonsHelper.getButton(ButtonName.SELECT);
        input.buttonPressed(fire, '\0');
        input.buttonReleased(fire, '\0');
        Emulator.waitFor(AboutScreen.class, 2000);
    }

    @Test
    public void bBuyingPointsShowsTheCountrysPricesAndCreditsOnlyAPaidSms() throws Exception {
        // A fresh game at score 0 opens the game-over screen, where FIRE leads to the shop: nine
        // items, the country in item 2, the score in item 4 and prices in items 6 and 7.
        TankGame game = new TankGame(false);
        game.getActivePlayer().score = 0;
        GameOverScreen over = new GameOverScreen(game);
        over.show();
        Emulator.waitFor(GameOverScreen.class, 2000);
        Emulator.key(Emulator.FIRE);
        PointsPurchaseScreen shop = (PointsPurchaseScreen) Emulator.waitFor(PointsPurchaseScreen.class, 2000);
        assertEquals(9, shop.getItemCount());
        assertEquals("Vi\u1ec7t Nam", label(shop, 2));
        assertEquals("0", label(shop, 4));
        assertEquals("+10000 \u0110i\u1ec3m  - 10Ti\u1ec1n", label(shop, 6));
        assertEquals("+40000 \u0110i\u1ec3m  - 35Ti\u1ec1n", label(shop, 7));

        // List index 2 picks a country without SMS: the shop shrinks to six items, with a message
        // in item 5 in place of prices.
        shop = pickCountry(shop, 2);
        assertEquals("Belarus", label(shop, 2));
        assertEquals(6, shop.getItemCount());
        assertEquals("Ch\u1ed7 c\u1ee7a b\u1ea1n hi\u1ec7n t\u1ea1i ko th\u1ec3 g\u1eedi tin nh\u1eafn", label(shop, 5));

        // Index 1 brings back nine items with prices in another currency; buying item 6 fails
        // while its number is unpaid, the failure alert shows and the score stays 0.
        shop = pickCountry(shop, 1);
        assertEquals("+10000 \u0110i\u1ec3m  - 3V\u00e0ng.", label(shop, 6));
        shop.setSelectedIndex(6);
        Emulator.key(Emulator.LEFT_SOFT);
        waitForAlert("Ko th\u1ec3 g\u1eedi tin nh\u1eafn");
        assertEquals(9, shop.getItemCount());
        assertEquals("Ukraine", label(shop, 2));
        assertEquals(0, game.getActivePlayer().score);

        // After markPaid, firing the same offer succeeds: the shop shows 10000 in item 4, and the
        // stats hold 10000 at index 1.
        org.microemu.cldc.sms.Connection.markPaid("2320");
        ((ChoiceElement) shop.getItem(6)).fire();
        waitForAlert("G\u1eedi tin nh\u1eafn th\u00e0nh c\u00f4ng");
        assertEquals("10000", label(shop, 4));
        assertEquals(10000, GameSettings.loadStats()[1]);
    }

    @Test
    public void cPurchaseLocksTheKeysUntilTheAnswer() throws Exception {
        TankGame game = new TankGame(false);
        GameOverScreen over = new GameOverScreen(game);
        // finishPurchase puts the shop in its waiting state: one item with the send prompt, and
        // RIGHT_SOFT leaves the screen in place.
        PointsPurchaseScreen shop = new PointsPurchaseScreen(over, game);
        shop.show();
        Emulator.waitFor(PointsPurchaseScreen.class, 2000);
        PointsPurchaseScreen.finishPurchase(shop);
        assertEquals(1, shop.getItemCount());
        assertEquals("Xin vui l\u00f2ng\uff0cg\u1eedi tin nh\u1eafn SMS", label(shop, 0));
        Emulator.key(Emulator.RIGHT_SOFT);
        assertSame(shop, Emulator.screen());

        // resetBusy(shop, false) unlocks the keys, and RIGHT_SOFT returns to the GameOverScreen
        // the shop was built with.
        PointsPurchaseScreen.resetBusy(shop, false);
        Emulator.key(Emulator.RIGHT_SOFT);
        assertSame(over, Emulator.waitFor(GameOverScreen.class, 2000));
    }

    @Test
    public void zTrialEndsTheLevelAndStaysUntilAPaidSmsSavedTheRecord() throws Exception {
        // UiManager.midlet is the running StartupMiddlet, whose checkExprire is called directly
        // below.
        StartupMiddlet midlet = (StartupMiddlet) UiManager.midlet;
        MainMenu.getInstance().show();
        Emulator.waitFor(MainMenu.class, 2000);
        MainMenu.getInstance().setSelectedIndex(0);
        Emulator.key(Emulator.FIRE);
        TankGame game = ((BattleMenu) Emulator.waitFor(BattleMenu.class, 2000)).game;
        Emulator.key(Emulator.FIRE);
        long end = System.currentTimeMillis() + 3000;
        while (game.gameState != 2) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }

        // With the purchase record the level plays on; without it the form ends the level and stays.
        RecordStore store = RecordStore.openRecordStore("DAICHIENXETANG", true);
        store.addRecord(new byte[] {1}, 0, 1);
        store.closeRecordStore();
        // 100 ms after the check, the battle canvas is still current and the state still 2.
        midlet.checkExprire();
        Thread.sleep(100);
        assertSame(game.battleCanvas, Emulator.current());
        assertEquals(2, game.gameState);
        store = RecordStore.openRecordStore("DAICHIENXETANG", false);
        // With record 1 emptied, the next check replaces the canvas with SmsPurchaseForm and sets
        // gameState 5; a result screen shown afterwards does not take the display from the form.
        store.setRecord(1, new byte[0], 0, 0);
        store.closeRecordStore();
        midlet.checkExprire();
        final SmsPurchaseForm form = (SmsPurchaseForm) waitForCurrent(SmsPurchaseForm.class, 2000);
        assertTrue(((StringItem) form.get(0)).getText().startsWith("Cam on ban da tai game! De choi tiep"));
        assertEquals(5, game.gameState);
        new ResultScreen(game).show();
        Thread.sleep(100);
        assertSame(form, Emulator.current());

        // Sending before the number is marked paid puts an error text in the form's item 0.
        form.commandAction(new Command("Gui tin", Command.OK, 1), form);
        assertEquals("C\u00f3 l\u1ed7i khi g\u1eedi tin. B\u1ea1n vui l\u00f2ng th\u1eed l\u1ea1i sau \u00edt ph\u00fat!",
                ((StringItem) form.get(0)).getText());

        // The paid send runs on its own thread so this one can poll the form; size() is checked
        // first because get(0) throws on an empty form, and the loop waits up to 2 s for the text
        // below.
        org.microemu.cldc.sms.Connection.markPaid("1234");
        new Thread() {
            public void run() {
                form.commandAction(new Command("Gui tin", Command.OK, 1), form);
            }
        }.start();
        end = System.currentTimeMillis() + 2000;
        while (form.size() == 0 || !((StringItem) form.get(0)).getText().startsWith("Cam on ban da tai game. Xin moi")) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The paid send leaves record 1 non-empty, as it was when checkExprire let the level run
        // above.
        store = RecordStore.openRecordStore("DAICHIENXETANG", false);
        assertTrue(store.getRecordSize(1) > 0);
        store.closeRecordStore();
    }
}
