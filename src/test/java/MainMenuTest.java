/*
 * Checks the main menu's entries, the About screen and the Exit screen with key presses through
 * Emulator, collecting emulator messages to see which address the game opens. Tests run in name
 * order: the About test runs first and returns to the main menu that mainMenuListsTheEntries
 * expects to find on screen, and the quit test, which leaves the game's MIDlet, runs last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The start, the main menu, About and Exit, driven by keys as a player does; quitting comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    /**
     * Texts of every emulator message since the last clear; a test clears it just before the key
     * whose message it looks for.
     */
    private static final Vector messages = new Vector();

    @BeforeClass
    public static void startGame() throws Exception {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        Emulator.start();
    }

    /**
     * Items are read as ChoiceElement or WrappedTextItem; any other item type throws
     * ClassCastException.
     */
    private static String[] labels(ScrollMenu menu) {
        String[] labels = new String[menu.getItemCount()];
        for (int i = 0; i < labels.length; i++) {
            Component item = menu.getItem(i);
            labels[i] = item instanceof ChoiceElement ? ((ChoiceElement) item).getText() : ((WrappedTextItem) item).text;
        }
        return labels;
    }

    /**
     * Brings the selection back to the first entry, steps DOWN index times, checks it landed on
     * index, then presses FIRE and waits for whatever BaseScreen opens.
     */
    private static BaseScreen choose(int index) throws Exception {
        MainMenu menu = MainMenu.getInstance();
        menu.show();
        Emulator.waitFor(MainMenu.class, 2000);
        while (menu.getSelectedIndex() > 0) {
            Emulator.key(Emulator.UP);
        }
        for (int i = 0; i < index; i++) {
            Emulator.key(Emulator.DOWN);
        }
        assertEquals(index, menu.getSelectedIndex());
        Emulator.key(Emulator.FIRE);
        return Emulator.waitFor(BaseScreen.class, 2000);
    }

    @Test
    public void mainMenuListsTheEntries() {
        MainMenu menu = MainMenu.getInstance();
        assertSame(menu, Emulator.screen());
        String[] labels = labels(menu);
        assertEquals(6, labels.length);
        assertEquals("B\u1eaft \u0111\u1ea7u ch\u01a1i", labels[0]);
        assertEquals("Th\u00eam ng\u01b0\u1eddi ch\u01a1i", labels[1]);
        assertEquals("\u0110i\u1ec3m s\u1ed1", labels[2]);
        assertEquals("Gi\u1edbi thi\u1ec7u", labels[4]);
        assertEquals("Tho\u00e1t", labels[5]);
        assertEquals("Ch\u1ecdn", menu.leftKeyLabel);
    }

    @Test
    public void aboutShowsTheTextsAndOpensTheWebsite() throws Exception {
        BaseScreen about = choose(4);
        assertTrue(about instanceof AboutScreen);
        String[] labels = labels((ScrollMenu) about);
        assertEquals(TextConstants.versionText, labels[0]);
        assertEquals("games.example", labels[2]);
        assertTrue(labels[3].startsWith("\u2013"));

        messages.removeAllElements();
        // RIGHT_SOFT opens the website: the message must carry AppConfig.serverUrl while About
        // stays on screen; LEFT_SOFT then returns to the single MainMenu instance.
        Emulator.key(Emulator.RIGHT_SOFT);
        Thread.sleep(300);
        assertTrue(messages.toString(), messages.toString().indexOf(AppConfig.serverUrl) >= 0);
        assertSame(about, Emulator.screen());

        Emulator.key(Emulator.LEFT_SOFT);
        assertSame(MainMenu.getInstance(), Emulator.waitFor(MainMenu.class, 2000));
    }

    @Test
    public void quitAsksAndEndsTheGame() throws Exception {
        BaseScreen exit = choose(5);
        assertTrue(exit instanceof ExitScreen);
        String[] labels = labels((ScrollMenu) exit);
        assertEquals("C\u00f3", labels[1]);
        assertEquals("Ko", labels[2]);
        assertEquals("Tro choi khac", labels[4]);
        assertEquals("Dien dan", labels[5]);

        // RIGHT_SOFT declines and returns to the main menu; choosing Exit again and pressing
        // LEFT_SOFT ends the game, so the current MIDlet is no longer the game's.
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor(MainMenu.class, 2000);

        choose(5);
        Emulator.key(Emulator.LEFT_SOFT);
        Thread.sleep(300);
        assertFalse(MIDletBridge.getCurrentMIDlet() == UiManager.midlet);
    }
}
