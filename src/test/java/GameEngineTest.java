/*
 * Drives the tank game end to end through Emulator: helpers open the battle menu from the main
 * menu, start a level, hold keys on the battle canvas and read texts from menu items. Tests run in
 * name order, so each starts from the screen the one before left. The first four play, win and
 * lose a level and buy lives or ranks, changing the saved progress that later steps read. The rest
 * check map codes, level data, scoring, bonuses, respawn, queued key packets and the saved record
 * directly on game objects. Tests that start a level either return to the main menu or call
 * quit(true), so the next one can start another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Single play from the main menu: the level, winning, losing, buying; then the rules they rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameEngineTest {
    /**
     * Starts the game once for the whole class; every test shares that running instance and the
     * static Progress it saves into.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.start();
    }

    /**
     * Shows the main menu, brings the selection to the first entry and presses FIRE, waiting up to
     * 2 s for each screen.
     */
    private static BattleMenu battleMenu() throws Exception {
        MainMenu menu = MainMenu.getInstance();
        menu.show();
        Emulator.waitFor(MainMenu.class, 2000);
        // UP is pressed only while the selection is past the first entry, so a menu an earlier
        // test left elsewhere is brought back to the top.
        while (menu.getSelectedIndex() > 0) {
            Emulator.key(Emulator.UP);
        }
        Emulator.key(Emulator.FIRE);
        return (BattleMenu) Emulator.waitFor(BattleMenu.class, 2000);
    }

    /** "Bắt đầu chơi", then "Chiến đấu", which the battle menu selects first. */
    private static TankGame fight() throws Exception {
        // The game is taken from the battle menu before FIRE starts its level.
        TankGame game = battleMenu().game;
        Emulator.key(Emulator.FIRE);
        waitState(game, 2, 3000);
        // State 2 alone is not enough: the player's tank may not exist yet, so this spins until it
        // does and reports state 1.
        while (player(game) == null || player(game).state != 1) {
            Thread.sleep(20);
        }
        return game;
    }

    /**
     * Polls every 20 ms; the assert fails once the deadline passes while the state still differs,
     * and the message names the state it was stuck in.
     */
    private static void waitState(TankGame game, int state, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (game.gameState != state) {
            assertTrue("state " + game.gameState, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Sets the canvas's key state to a bitmask of GameCanvas *_PRESSED flags, keeps it for the
     * given time, then clears it; the trailing 100 ms gives the game loop time to see the release
     * before the caller asserts.
     */
    private static void hold(TankGame game, int keys, long millis) throws Exception {
        MIDletBridge.getGameCanvasKeyAccess(game.battleCanvas).setActualKeyState(game.battleCanvas, keys);
        Thread.sleep(millis);
        MIDletBridge.getGameCanvasKeyAccess(game.battleCanvas).setActualKeyState(game.battleCanvas, 0);
        Thread.sleep(100);
    }

    /**
     * Null until the active player's tank exists, which fight waits for.
     */
    private static PlayerSprite player(TankGame game) {
        return game.getActivePlayer().tank;
    }

    /** Hits every enemy on the map as the player's shots do, until none is left. */
    private static int shootEnemies(TankGame game) {
        // Walks the layers from getSize() - 3 down to index 2, so with 10 layers it checks indices
        // 7 to 2; enemies already dead are skipped.
        int hits = 0;
        for (int i = game.layers.getSize() - 3; i > 1; i--) {
            Object layer = game.layers.getLayerAt(i);
            if (layer instanceof EnemyTank && !((EnemyTank) layer).dead) {
                // The player's onEnemyHit comes before the tank's hit(), the same order
                // g_enemyScoringAndArmour uses to score a kill.
                player(game).onEnemyHit((EnemyTank) layer);
                ((EnemyTank) layer).hit();
                hits++;
            }
        }
        return hits;
    }

    private static String text(Component item) {
        // Any item that is not a ChoiceElement is cast to WrappedTextItem, so any other item type
        // throws ClassCastException.
        return item instanceof ChoiceElement ? ((ChoiceElement) item).getText() : ((WrappedTextItem) item).text;
    }

    @Test
    public void a_playLevel() throws Exception {
        TankGame game = fight();
        int tile = LevelMap.tileSize;
        assertEquals(13, game.level.getCell(12 * tile, 24 * tile));
        PlayerSprite player = player(game);
        // The tank starts 8 tiles from the left (4 * 2) and 24 tiles down, in the block {8, 24}
        // that f_everyLevelLoadsWithFreeSpawnPoints requires to be empty on every level.
        assertEquals(4 * 2 * tile, player.x);
        assertEquals(24 * tile, player.y);
        assertTrue(player.shielded);
        assertEquals(20, game.getSpawnPlan().length);

        // Holding UP for 400 ms moves the tank up; the cell 5 tiles above the start row holds 1
        // until the shot reaches it.
        hold(game, GameCanvas.UP_PRESSED, 400);
        assertTrue(player.y < 24 * tile);
        assertEquals(1, game.level.getCell(8 * tile, 19 * tile));
        // A 60 ms press fires one bullet; 700 ms later it has left play, and the cell it struck
        // has gone from 1 to 2.
        hold(game, GameCanvas.FIRE_PRESSED, 60);
        assertEquals(1, player.bulletsInFlight);
        Thread.sleep(700);
        assertEquals(0, player.bulletsInFlight);
        assertEquals(2, game.level.getCell(8 * tile, 19 * tile));

        // Key code -7 toggles clockStopped: while it is set, holding UP leaves y unchanged, and a
        // second press clears it.
        game.battleCanvas.keyPressed(-7);
        assertTrue(game.clockStopped);
        int y = player.y;
        hold(game, GameCanvas.UP_PRESSED, 300);
        assertEquals(y, player.y);
        game.battleCanvas.keyPressed(-7);
        assertFalse(game.clockStopped);

        // Key code -6 leaves the level for the main menu with gameState 5.
        game.battleCanvas.keyPressed(-6);
        Emulator.waitFor(MainMenu.class, 2000);
        assertEquals(5, game.gameState);
    }

    @Test
    public void b_winLevel() throws Exception {
        TankGame game = fight();
        int score = game.getActivePlayer().score;
        // Replacing the spawn plan with four entries, 0 to 3, limits the level to four enemies;
        // the loop shoots every 30 ms as they appear, until the state leaves 2.
        game.gameThread.spawnPlan = new byte[] { 0, 1, 2, 3 };
        while (game.gameState == 2) {
            shootEnemies(game);
            Thread.sleep(30);
        }
        ResultScreen result = (ResultScreen) Emulator.waitFor(ResultScreen.class, 3000);
        // Rows 1 and 4 each show one kill, at 100 and 400 points, and the total row shows 1000;
        // that total is added to the saved score, and the level advances to 2.
        assertEquals("1 x 100 = 100", text(result.getItem(1)));
        assertEquals("1 x 400 = 400", text(result.getItem(4)));
        assertEquals("T\u1ed5ng c\u1ed9ng =1000", text(result.getItem(6)));
        assertEquals(2, Progress.getLevel());
        assertEquals(score + 1000, Progress.getScore());

        // LEFT_SOFT on the result screen returns to the battle menu, whose first item now shows
        // level 2; a fresh TankGame(false) also starts at level 2.
        Emulator.key(Emulator.LEFT_SOFT);
        BattleMenu menu = (BattleMenu) Emulator.waitFor(BattleMenu.class, 2000);
        assertTrue(text(menu.getItem(0)).startsWith("M\u00e0n ch\u01a1i: 2\n"));
        assertEquals(2, new TankGame(false).getLevel());
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor(MainMenu.class, 2000);
    }

    /**
     * Hits the base cell at (13, 25) directly; state 8 follows within 2 s, then the result screen
     * with state 3, and LEFT_SOFT moves on to the game-over screen.
     */
    private static GameOverScreen loseByBase(TankGame game) throws Exception {
        int tile = LevelMap.tileSize;
        assertTrue(game.level.hitBase(game.level.getCell(13 * tile, 25 * tile)));
        waitState(game, 8, 2000);
        Emulator.waitFor(ResultScreen.class, 4000);
        assertEquals(3, game.gameState);
        Emulator.key(Emulator.LEFT_SOFT);
        return (GameOverScreen) Emulator.waitFor(GameOverScreen.class, 2000);
    }

    @Test
    public void c_loseBuyALifeOrQuit() throws Exception {
        TankGame game = fight();
        GameOverScreen over = loseByBase(game);
        PlayerState player = game.getActivePlayer();
        // Losing by the base leaves no lives, and the game-over text reports the current score
        // with lives 0.
        assertEquals(0, player.lives);
        assertEquals("Hi\u1ec7n c\u00f3 " + player.score + " \u0110i\u1ec3m Sinh m\u1ea1ng 0", text(over.getItem(2)));

        // FIRE opens the points shop, and RIGHT_SOFT returns to the same game-over instance, not a
        // new one.
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(PointsPurchaseScreen.class, 2000);
        Emulator.key(Emulator.RIGHT_SOFT);
        assertSame(over, Emulator.waitFor(GameOverScreen.class, 2000));

        // With the score at one above buylifeCost, FIRE buys a life: lives go from 0 to 1, the
        // score drops to exactly 1, and Progress saves the lives at once.
        player.score = TextConstants.buylifeCost + 1;
        Emulator.key(Emulator.FIRE);
        assertEquals(1, player.lives);
        assertEquals(1, player.score);
        assertEquals(1, Progress.getLives());
        // LEFT_SOFT continues to the battle menu with the bought life, and FIRE starts the level
        // again.
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor(BattleMenu.class, 2000);

        Emulator.key(Emulator.FIRE);
        waitState(game, 2, 3000);
        loseByBase(game);
        // Quitting after the second loss with RIGHT_SOFT resets the saved progress to level 1 and
        // 3 lives, and a new game starts with score 0.
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor(MainMenu.class, 2000);
        assertEquals(1, Progress.getLevel());
        assertEquals(3, Progress.getLives());
        assertEquals(0, new TankGame(false).getActivePlayer().score);
    }

    @Test
    public void d_buyInBattleMenu() throws Exception {
        BattleMenu menu = battleMenu();
        // getPlayerStats gives the menu's player state, whose score is set here to pay for both
        // purchases.
        PlayerState player = BattleMenu.getPlayerStats(menu);
        player.score = 8000;
        // Two UPs from the first entry reach the life purchase: 8000 - 5000 leaves 3000, and lives
        // go from the 3 that c_loseBuyALifeOrQuit left to 4.
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        assertEquals(4, player.lives);
        assertEquals(3000, player.score);
        // The entry below buys a rank for the remaining 3000, leaving 0; lives and rank are saved
        // to Progress and shown in the menu's first item.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertEquals(1, player.rank);
        assertEquals(0, player.score);
        assertEquals(4, Progress.getLives());
        assertEquals(1, Progress.getRank());
        assertTrue(text(menu.getItem(0)).endsWith("Sinh m\u1ea1ng: 4\nC\u1ea5p: 1\n\u0110i\u1ec3m: 0"));

        // FIRE on the same entry with 0 points opens the points shop, and RIGHT_SOFT returns to
        // this same menu.
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(PointsPurchaseScreen.class, 2000);
        Emulator.key(Emulator.RIGHT_SOFT);
        assertSame(menu, Emulator.waitFor(BattleMenu.class, 2000));
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor(MainMenu.class, 2000);
    }

    @Test
    public void e_bulletAgainstEachCell() throws Exception {
        // For the anchor at index i, code 1 becomes 2 + i and 2 + i becomes 0; with the flag set,
        // 6 becomes 7 + i and then 0. For anchor 64 (i = 1) that is 1 -> 3 -> 0 and 6 -> 8 -> 0,
        // while 6 stays 6 without the flag.
        int[] anchors = { 2, 64, 4, 32 };
        for (int i = 0; i < 4; i++) {
            assertEquals(2 + i, LevelMap.lookupCode(anchors[i], 1, false));
            assertEquals(0, LevelMap.lookupCode(anchors[i], 2 + i, false));
            assertEquals(6, LevelMap.lookupCode(anchors[i], 6, false));
            assertEquals(7 + i, LevelMap.lookupCode(anchors[i], 6, true));
            assertEquals(0, LevelMap.lookupCode(anchors[i], 7 + i, true));
        }
        // The LevelMap here is built outside a running level; a GameLayers scene is made only if
        // no earlier test left one.
        if (BattleCanvas.scene == null) {
            BattleCanvas.scene = new GameLayers();
        }
        TankGame game = new TankGame(false);
        LevelMap map = new LevelMap(game, ImageCache.getMapImage());
        map.loadLevel();
        game.level = map;
        // hitBase is false for 0, 11 and 12 and true for 13 and 17; after loadLevel alone the cell
        // at (12, 24) holds 17, where a_playLevel saw 13 during play.
        assertFalse(map.hitBase(0));
        assertFalse(map.hitBase(11));
        assertFalse(map.hitBase(12));
        assertTrue(map.hitBase(13));
        assertEquals(17, map.getCell(12 * LevelMap.tileSize, 24 * LevelMap.tileSize));
        assertTrue(map.hitBase(17));
        // placeBarrier(true) writes 6 at (11, 23), and placeBarrier(false) writes 1 back.
        map.placeBarrier(true);
        assertEquals(6, map.getCell(11 * LevelMap.tileSize, 23 * LevelMap.tileSize));
        map.placeBarrier(false);
        assertEquals(1, map.getCell(11 * LevelMap.tileSize, 23 * LevelMap.tileSize));
    }

    @Test
    public void f_everyLevelLoadsWithFreeSpawnPoints() throws Exception {
        // One TankGame serves all 35 levels: each pass sets the level and builds a fresh LevelMap,
        // whose reset loads the map and its 20-entry spawn plan.
        TankGame game = new TankGame(false);
        int tile = LevelMap.tileSize;
        for (int level = 1; level <= 35; level++) {
            game.setLevel((byte) level);
            LevelMap map = new LevelMap(game, ImageCache.getMapImage());
            map.reset();
            assertEquals(20, map.plan.length);
            assertEquals(16, map.getCell(13 * tile, 25 * tile));
            // Each pair is the top-left tile of a 2 x 2 block that must be empty; c % 2 and c / 2
            // give offsets (0,0), (1,0), (0,1), (1,1), so {12, 0} covers tiles 12 and 13 of rows 0
            // and 1.
            int[][] free = { { 0, 0 }, { 12, 0 }, { 24, 0 }, { 8, 24 }, { 16, 24 } };
            for (int i = 0; i < free.length; i++) {
                for (int c = 0; c < 4; c++) {
                    assertEquals("level " + level, 0, map.getCell((free[i][0] + c % 2) * tile, (free[i][1] + c / 2) * tile));
                }
            }
        }
    }

    @Test
    public void g_enemyScoringAndArmour() throws Exception {
        TankGame game = fight();
        // The clock is stopped first, as in a_playLevel, so the running level moves nothing while
        // these tanks are hit by hand.
        game.battleCanvas.keyPressed(-7);
        // A slot-3 tank survives three hits, with isFatalHit false before each and the slot's
        // score still 0; the fourth hit is fatal, kills it and adds 400, after which isFatalHit is
        // false again.
        EnemyTank armoured = new EnemyTank(0, 0, 3);
        armoured.setOwner(game.layers);
        for (int hit = 1; hit < 4; hit++) {
            assertFalse(armoured.isFatalHit());
            player(game).onEnemyHit(armoured);
            armoured.hit();
        }
        assertEquals(0, game.getSlotScores()[3]);
        assertTrue(armoured.isFatalHit());
        player(game).onEnemyHit(armoured);
        armoured.hit();
        assertTrue(armoured.dead);
        assertFalse(armoured.isFatalHit());
        assertEquals(400, game.getSlotScores()[3]);

        // A carrier of slot 1 dies at the first hit, adds 200 to slot 1 and makes the bonus
        // visible.
        EnemyTank carrier = new EnemyTank(0, 0, 1);
        carrier.setOwner(game.layers);
        carrier.carrier = true;
        player(game).onEnemyHit(carrier);
        carrier.hit();
        assertEquals(200, game.getSlotScores()[1]);
        assertTrue(game.gameThread.bonus.isVisible());
        game.quit(true);
    }

    /**
     * Places a bonus of the given kind on the player's own position and calls onMoved, so the
     * pickup is checked without the tank moving while the clock is stopped.
     */
    private static void pickUp(TankGame game, int kind) {
        PlayerSprite player = player(game);
        game.gameThread.bonus.place(kind, player.x, player.y);
        player.onMoved();
    }

    @Test
    public void h_bonusEffectsAndTheirTime() throws Exception {
        TankGame game = fight();
        game.battleCanvas.keyPressed(-7);
        PlayerSprite player = player(game);
        int tile = LevelMap.tileSize;
        player.shielded = false;
        // Kinds 0 to 5 are taken in turn: shield, 6 at (11, 23), slowActive, isBoosted, one more
        // life and color raised by one; after all six, slot 4 holds 3000 and the bonus is hidden.
        pickUp(game, 0);
        assertTrue(player.shielded);
        pickUp(game, 1);
        assertEquals(6, game.level.getCell(11 * tile, 23 * tile));
        pickUp(game, 2);
        assertTrue(PlayerSprite.slowActive);
        assertFalse(UiManager.isBoosted(player));
        pickUp(game, 3);
        assertTrue(UiManager.isBoosted(player));
        int lives = game.getActivePlayer().lives;
        pickUp(game, 4);
        assertEquals(lives + 1, game.getActivePlayer().lives);
        int color = player.color;
        pickUp(game, 5);
        assertEquals(color + 1, player.color);
        assertEquals(3000, game.getSlotScores()[4]);
        assertFalse(game.gameThread.bonus.isVisible());

        // effectStart is a private static long array, read by reflection so its entries can be
        // backdated.
        Field field = PlayerSprite.class.getDeclaredField("effectStart");
        field.setAccessible(true);
        long[] start = (long[]) field.get(null);
        long now = TankGame.getElapsedTime();
        // With kind 1 started 19 s ago and kind 2 started 11 s ago, handleKey(0) ends the slow
        // effect but keeps the 6 at (11, 23); backdated to 21 s, the next handleKey writes 1 back,
        // so that effect lasts between 19 and 21 s.
        start[1] = now - 19000;
        start[2] = now - 11000;
        player.handleKey((byte) 0);
        assertFalse(PlayerSprite.slowActive);
        assertEquals(6, game.level.getCell(11 * tile, 23 * tile));
        start[1] = now - 21000;
        player.handleKey((byte) 0);
        assertEquals(1, game.level.getCell(11 * tile, 23 * tile));
        game.quit(true);
    }

    @Test
    public void i_livesAndRespawn() throws Exception {
        TankGame game = fight();
        PlayerSprite first = player(game);
        int lives = game.getActivePlayer().lives;
        // The spawn shield absorbs the first hit; only after it is cleared does a hit kill the
        // tank and take one life.
        first.hit();
        assertFalse(first.dead);
        first.shielded = false;
        first.hit();
        assertTrue(first.dead);
        assertEquals(lives - 1, game.getActivePlayer().lives);
        // A new PlayerSprite must replace the dead one within 2 s, back at the starting column of
        // 8 tiles.
        long end = System.currentTimeMillis() + 2000;
        while (player(game) == first) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals(4 * 2 * LevelMap.tileSize, player(game).x);
        // With one life left, an unshielded hit ends the level through state 8 and the result
        // screen.
        game.getActivePlayer().lives = 1;
        player(game).shielded = false;
        player(game).hit();
        waitState(game, 8, 2000);
        Emulator.waitFor(ResultScreen.class, 4000);
        game.quit(true);
    }

    @Test
    public void j_keyPacketReachesTheTank() throws Exception {
        TankGame game = fight();
        PlayerSprite player = player(game);
        player.shielded = false;
        for (int i = 0; i < 20; i++) {
            // Twenty packets tagged 0x34, with keyRight in their third byte and sent 25 ms apart,
            // turn the tank to anchor 32 and move it right without hurting it.
            game.localQueue.enqueue(new TaggedData((byte) 0x34, new byte[] { 0, 0, BattleCanvas.keyRight }));
            Thread.sleep(25);
        }
        assertEquals(32, player.anchor);
        assertTrue(player.x > 4 * 2 * LevelMap.tileSize);
        assertFalse(player.dead);
        // With the clock stopped, two fire packets 400 ms apart leave one bullet in flight: the
        // second adds none while the first is still out.
        game.battleCanvas.keyPressed(-7);
        for (int i = 0; i < 2; i++) {
            game.localQueue.enqueue(new TaggedData((byte) 0x34, new byte[] { 0, 0, BattleCanvas.keyFire }));
            Thread.sleep(400);
        }
        assertEquals(1, player.bulletsInFlight);
        game.quit(true);
    }

    /** A Bluetooth client's view of the other player's tank, unshielded, then destroyed by the host. */
    @Test
    public void l_aDestroyedRemoteTankCostsOneLife() throws Exception {
        // startGame and beginLevel bring this game up directly, without the menus; seat is the
        // right player's index.
        TankGame game = new TankGame(true);
        game.startGame();
        game.beginLevel();
        int seat = PlayerSprite.rightIndex;
        int lives = game.getPlayerLives(seat);
        // The three packets for that seat are queued in this order, and the loop then waits up to
        // 2 s for its lives to fall.
        game.localQueue.enqueue(new TaggedData((byte) 0x31, new byte[] { (byte) seat, 0, 0, 0, 0, 0, 2, 0, 0 }));
        game.localQueue.enqueue(new TaggedData((byte) 0x35, new byte[] { (byte) seat, 0, 0 }));
        game.localQueue.enqueue(new TaggedData((byte) 0x33, new byte[] { (byte) seat, 0 }));
        long end = System.currentTimeMillis() + 2000;
        while (game.getPlayerLives(seat) == lives && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The extra 100 ms lets any further decrement appear, so the assert shows exactly one life
        // was lost.
        Thread.sleep(100);
        assertEquals(lives - 1, game.getPlayerLives(seat));
        game.quit(true);
    }

    @Test
    public void k_progressChecksum() throws Exception {
        // Saved with rank 7, the record reads back level 5 and score 1234 even after the level was
        // set to 9, while rank comes back as 3.
        Progress.setLevel(5);
        Progress.setScore(1234);
        Progress.setLives(2);
        Progress.setRank(7);
        Progress.saveProgress();
        Progress.setLevel(9);
        Progress.loadProgress();
        assertEquals(5, Progress.getLevel());
        assertEquals(1234, Progress.getScore());
        assertEquals(3, Progress.getRank());
        // Stats written straight through GameSettings.saveStats fail the checksum on load, so
        // level, score and lives fall back to 1, 0 and 3.
        GameSettings.saveStats(new int[] { 5, 99999, 2, 3 }, 1);
        Progress.loadProgress();
        assertEquals(1, Progress.getLevel());
        assertEquals(0, Progress.getScore());
        assertEquals(3, Progress.getLives());
    }
}
