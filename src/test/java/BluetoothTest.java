/*
 * The test method configures the BlueCove emulator, starts main in a child JVM, then alternates
 * host actions with expect, which blocks on the child's printed screen lines. The child's stdin
 * acts as its keypad: each line the parent prints becomes one right soft key press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

import org.junit.Test;

/**
 * Two games over BlueCove's emulated Bluetooth: this JVM runs the device server and hosts, a child
 * JVM (main below) joins. The child prints the texts of each screen it shows and presses its right
 * soft key for each line it reads.
 */
public class BluetoothTest {
    /**
     * The child prints every intermediate screen, so this skips lines until one contains the text.
     * If the stream ends before a match, the test fails.
     */
    private static String expect(BufferedReader out, String text) throws Exception {
        String line;
        while ((line = out.readLine()) != null && line.indexOf(text) < 0) {
        }
        assertNotNull("the client never showed " + text, line);
        return line;
    }

    @Test(timeout = 120000)
    public void clientFindsTheHostJoinsGetsItsLevelAndIsToldOfItsQuit() throws Exception {
        // Binding port 0 and closing the socket gives a free port for the emulator's RMI registry.
        ServerSocket socket = new ServerSocket(0);
        String port = String.valueOf(socket.getLocalPort());
        socket.close();
        File config = File.createTempFile("bluecove", ".properties");
        config.deleteOnExit();
        FileWriter writer = new FileWriter(config);
        writer.write("deviceInquiryDuration=2\n");
        writer.close();
        System.setProperty("bluecove.emulator.properties", config.getPath());
        // These are written as key=value pairs so that the same settings become system properties
        // here and -D options for the child.
        String[] bluetooth = { "bluecove.stack=emulator", "bluecove.emu.rmiRegistryHost=localhost",
                "bluecove.emu.rmiRegistryPort=" + port };
        for (int i = 0; i < bluetooth.length; i++) {
            String[] pair = bluetooth[i].split("=");
            System.setProperty(pair[0], pair[1]);
        }
        Emulator.start();
        TankGame host = new TankGame(true);
        // Hosting is tried before the device server runs, so it must fail. The loop polls for up
        // to 20 s while the first item is absent or is still the text beginning with Xin.
        new BluetoothConnectCommand(new MultiplayerScreen(host)).execute();
        ScrollMenu hosting = (ScrollMenu) Emulator.screen();
        long end = System.currentTimeMillis() + 20000;
        Component shown;
        while ((shown = hosting.getItem(0)) == null || ((WrappedTextItem) shown).text.startsWith("Xin")) {
            assertTrue("the failed setup was not shown", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        assertEquals("Ko t\u00ecm th\u1ea5y m\u00e1y ch\u1ee7", ((WrappedTextItem) shown).text);
        com.intel.bluetooth.rmi.Server.start(port);

        // The child runs this class's main with the same classpath and Bluetooth settings. Merging
        // stderr puts its errors into the stream that expect reads.
        Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-D" + bluetooth[0],
                "-D" + bluetooth[1], "-D" + bluetooth[2], "-cp", System.getProperty("java.class.path"),
                "BluetoothTest").redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            PrintStream keys = new PrintStream(client.getOutputStream(), true);
            // The child searches while this JVM is not hosting, so it reaches the same failure
            // text first.
            expect(out, "Ko t\u00ecm th\u1ea5y m\u00e1y ch\u1ee7");

            // The left key leaves the failure screen. The second attempt shows the waiting text,
            // and the loop waits until the device is discoverable before the child retries.
            hosting.onLeftKey();
            new BluetoothConnectCommand(new MultiplayerScreen(host)).execute();
            assertEquals("Xin vui l\u00f2ng ch\u1edd...", ((WrappedTextItem) ((ScrollMenu) Emulator.screen()).getItem(0)).text);
            while (LocalDevice.getLocalDevice().getDiscoverable() == DiscoveryAgent.NOT_DISCOVERABLE) {
                Thread.sleep(20);
            }
            keys.println();
            expect(out, "Ch\u1ecdn m\u00e1y ch\u1ee7|EmuDevice");
            // The second key press picks the listed device, so the host reaches BattleMenu and the
            // child shows level 1.
            keys.println();
            BattleMenu menu = (BattleMenu) Emulator.waitFor(BattleMenu.class, 20000);
            expect(out, "BattleMenu|M\u00e0n ch\u01a1i: 1");

            LevelField level = (LevelField) menu.getItem(1);
            level.setText("7");
            // Saving 7 changes the level and relays it. Saving empty text parses as 0, which is
            // clamped to 1 and relayed as well.
            level.onTextSaved();
            expect(out, "BattleMenu|M\u00e0n ch\u01a1i: 7");
            level.setText("");
            level.onTextSaved();
            expect(out, "BattleMenu|M\u00e0n ch\u01a1i: 1");

            // The right key quits the host's level menu, and the child returns to MainMenu too.
            menu.onRightKey();
            Emulator.waitFor(MainMenu.class, 2000);
            expect(out, "MainMenu|");
        } finally {
            // The child is destroyed even when an assertion fails.
            client.destroy();
        }
    }

    /** The joining game; it ends after 40 s. */
    public static void main(String[] args) throws Exception {
        // UTF-8 matches the parent's reader, and autoflush sends each line at once.
        System.setOut(new PrintStream(System.out, true, "UTF-8"));
        Emulator.start();
        new Thread() {
            public void run() {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                try {
                    while (in.readLine() != null) {
                        // As a player would, after the screen that was printed has settled.
                        Thread.sleep(300);
                        Emulator.key(Emulator.RIGHT_SOFT);
                    }
                } catch (Exception e) {
                }
                System.exit(0);
            }
        }.start();
        new ConnectGameItem(new MultiplayerScreen(new TankGame(true))).execute();
        String shown = "";
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end;) {
            BaseScreen screen = Emulator.screen();
            StringBuffer texts = new StringBuffer(screen.getClass().getName());
            // Only ScrollMenu items are listed; any other kind of item adds an empty field.
            for (int i = 0; screen instanceof ScrollMenu && i < ((ScrollMenu) screen).getItemCount(); i++) {
                Component item = ((ScrollMenu) screen).getItem(i);
                texts.append('|').append(item instanceof ChoiceElement ? ((ChoiceElement) item).getText()
                        : item instanceof WrappedTextItem ? ((WrappedTextItem) item).text : "");
            }
            // Printing only on change gives one line for each distinct screen state.
            if (!texts.toString().equals(shown)) {
                shown = texts.toString();
                System.out.println(shown);
            }
            Thread.sleep(50);
        }
        System.exit(0);
    }
}
