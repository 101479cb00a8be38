/*
 * Runs the high-score, save-score and update screens against a local ScoreServer, reached through
 * the http proxy properties. startGame starts one server that offers no update and points the
 * proxy at it. To make requests fail, tests switch the proxy port to a closed one and restore it
 * in finally. stored() shows what the server holds by fetching its raw response. Tests run in name
 * order, so the update test, which ends the game's MIDlet, runs last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * High scores, saving a score and the update offer against the score server stand-in, which the
 * game reaches through the http proxy settings as in the start script. The update comes last: it
 * ends the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreServerTest {
    private static final Vector messages = new Vector();
    /**
     * Port of the server started for the class; tests put it back after pointing the proxy
     * elsewhere.
     */
    private static String port;

    @BeforeClass
    public static void startGame() throws Exception {
        port = startServer(null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        Emulator.start();
    }

    /**
     * Picks a free port by opening and closing a ServerSocket on port 0, then starts ScoreServer
     * there with the given version, size and download address; with null, the scores entry opens
     * the high scores directly.
     */
    private static String startServer(String version) throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int free = socket.getLocalPort();
        socket.close();
        new ScoreServer(version, "150 KB", "http://scores.example/tanks.jad").start(free);
        return String.valueOf(free);
    }

    /**
     * Returns a port whose socket was just closed, so nothing listens there and proxied requests
     * fail.
     */
    private static String deadPort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return String.valueOf(socket.getLocalPort());
    }

    /**
     * getDeclaredField finds only fields declared by the object's own class, not inherited ones.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private static BaseScreen chooseScores(Class shown) throws Exception {
        MainMenu menu = MainMenu.getInstance();
        menu.show();
        Emulator.waitFor(MainMenu.class, 2000);
        // Index 2 is the scores entry; when an update is on offer, the same entry opens
        // UpdateScreen, so the caller names the screen type to wait for.
        menu.setSelectedIndex(2);
        Emulator.key(Emulator.FIRE);
        return Emulator.waitFor(shown, 2000);
    }

    private static String text(ScrollMenu menu, int index) {
        return ((WrappedTextItem) menu.getItem(index)).text;
    }

    /**
     * syncFromServer(0) must succeed; the raw response then holds the stored rows as JSON objects.
     */
    private static String stored() {
        ScoreClient client = new ScoreClient();
        assertTrue(client.syncFromServer(0));
        return client.response;
    }

    @Test
    public void aHighScoresShowTheStoredRowsBestFirstOrTheError() throws Exception {
        // The rows are sent worst first, and the screen lists them best first in items 2 and 3;
        // each RankRowItem keeps its numbered label, its level and its score as strings.
        assertTrue(new ScoreClient().submitScore("An", 3, 5000));
        assertTrue(new ScoreClient().submitScore("B\u00ecnh", 7, 12000));

        HighScoreScreen scores = (HighScoreScreen) chooseScores(HighScoreScreen.class);
        assertEquals(4, scores.getItemCount());
        RankRowItem first = (RankRowItem) scores.getItem(2);
        assertEquals("1. B\u00ecnh", field(first, "label"));
        assertEquals("7", field(first, "level"));
        assertEquals("12000", field(first, "score"));
        assertEquals("2. An", field(scores.getItem(3), "label"));
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor(MainMenu.class, 2000);

        // With nothing behind the proxy, the screen has only two items, the first a non-empty
        // error text.
        System.setProperty("http.proxyPort", deadPort());
        try {
            scores = (HighScoreScreen) chooseScores(HighScoreScreen.class);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(2, scores.getItemCount());
        assertTrue(text(scores, 0), text(scores, 0).length() > 0);
    }

    @Test
    public void bSavingSendsTheNamedScoreAndResetsTheProgress() throws Exception {
        // finishRound on a level 4 game with 3500 points sets up what the save screen sends; the
        // name field starts with the name stored by saveName.
        TankGame game = new TankGame(false);
        game.setLevel((byte) 4);
        game.getActivePlayer().score = 3500;
        game.finishRound();
        GameSettings.saveName("An");
        new GameOverScreen(game).show();
        Emulator.waitFor(GameOverScreen.class, 2000);
        Emulator.key(Emulator.RIGHT_SOFT);
        SaveScreen save = (SaveScreen) Emulator.waitFor(SaveScreen.class, 2000);
        TextInputField name = (TextInputField) save.getItem(1);
        assertEquals("An", name.getText());

        // An empty name is refused with a prompt in item 2, and the save screen stays.
        name.setText("");
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals("Nh\u1eadp t\u00ean b\u1ea1n mu\u1ed1n", text(save, 2));
        assertSame(save, Emulator.screen());

        name.setText("C\u01b0\u1eddng");
        // A failed send puts an error longer than 20 characters in item 2, keeps the screen and
        // stores nothing on the server.
        System.setProperty("http.proxyPort", deadPort());
        try {
            Emulator.key(Emulator.LEFT_SOFT);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(text(save, 2), text(save, 2).startsWith(" L\u1ed7i c\u1ea5p \u0111\u1ed9 b\u1ea3o v\u1ec7: ")
                && text(save, 2).length() > 20);
        assertSame(save, Emulator.screen());
        assertEquals(-1, stored().indexOf("C\u01b0\u1eddng"));

        // LEFT_SOFT retries with the server reachable: the row arrives with level and score as
        // strings, the name is kept for next time, and the saved progress resets to score 0 and
        // level 1.
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor(MainMenu.class, 2000);
        assertTrue(stored(), stored().indexOf("{\"name\":\"C\u01b0\u1eddng\",\"level\":\"4\",\"score\":\"3500\"}") >= 0);
        assertEquals("C\u01b0\u1eddng", GameSettings.loadName());
        assertEquals(0, Progress.getScore());
        assertEquals(1, Progress.getLevel());
    }

    @Test
    public void fieldParserReadsWholeRowsOnly() {
        // Each parseFields call reads the next row that has all its keys into values, in key
        // order, and returns false after the last row.
        FieldParser full = new FieldParser(new String[] {"name", "level", "score"},
                "[{\"name\":\"An\",\"level\":\"3\",\"score\":\"5000\"},{\"name\":\"Ba\",\"level\":\"1\",\"score\":\"10\"}]");
        assertTrue(full.parseFields());
        assertEquals("An", full.values.elementAt(0));
        assertEquals("5000", full.values.elementAt(2));
        assertTrue(full.parseFields());
        assertEquals("Ba", full.values.elementAt(0));
        assertFalse(full.parseFields());

        // A row missing a key gives false, and cut-off text gives false with values left null.
        assertFalse(new FieldParser(new String[] {"name", "level", "score"}, "[{\"name\":\"An\",\"level\":\"3\"}]").parseFields());
        FieldParser broken = new FieldParser(new String[] {"name", "level", "score"}, "[{\"name\":\"An\",\"level\":\"3\",\"score\":\"50");
        assertFalse(broken.parseFields());
        assertNull(broken.values);
    }

    @Test
    public void clientStatusTellsTheFailure() throws Exception {
        ScoreClient client = new ScoreClient();
        // An empty name fails the submit and leaves a message of its own.
        assertFalse(client.submitScore("", 1, 10));
        assertEquals("Ko th\u1ec3 truy c\u1eadp v\u00e0o m\u00e1y ch\u1ee7", client.getMessage());

        // With the server unreachable, a sync fails with status 2 and a non-empty message.
        System.setProperty("http.proxyPort", deadPort());
        try {
            assertFalse(client.syncFromServer(0));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(2, client.status);
        assertTrue(client.getMessage().length() > 0);
    }

    @Test
    public void zUpdateOfferShowsTheNewVersionAndOpensItsAddress() throws Exception {
        // A second server offering version 2.0 takes over the proxy; the update screen shows the
        // version in item 3 and the size in item 5.
        System.setProperty("http.proxyPort", startServer("2.0"));
        UpdateScreen update = (UpdateScreen) chooseScores(UpdateScreen.class);
        assertEquals("2.0", text(update, 3));
        assertEquals("150 KB", text(update, 5));
        // RIGHT_SOFT declines and opens the high scores screen with the text below in item 0.
        Emulator.key(Emulator.RIGHT_SOFT);
        HighScoreScreen scores = (HighScoreScreen) Emulator.waitFor(HighScoreScreen.class, 2000);
        assertEquals("D\u1eef li\u1ec7u c\u1ea7n c\u1eadp nh\u1eadt", text(scores, 0));

        update = (UpdateScreen) chooseScores(UpdateScreen.class);
        messages.removeAllElements();
        // LEFT_SOFT accepts: within 2 s, polled every 20 ms, a message must carry the download
        // address given to startServer, and the game's MIDlet is no longer current.
        Emulator.key(Emulator.LEFT_SOFT);
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(messages.toString(), messages.toString().indexOf("http://scores.example/tanks.jad") >= 0);
        assertFalse(MIDletBridge.getCurrentMIDlet() == UiManager.midlet);
    }
}
