/*
 * Game-over menu for a TankGame. The constructor lays out a title, a prompt, a live
 * score-and-lives line and a buy-life choice. show refreshes that line, preselects the buy-life
 * choice and then displays the menu. The left key restarts the game while lives remain. The right
 * key either opens the save screen for a high enough score or resets or quits the game before
 * shutting it down. Static getters give code that holds only the screen its private game and
 * player.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameOverScreen extends ScrollMenu {
    private WrappedTextItem titleLabel = new WrappedTextItem("Tr\u00f2 ch\u01a1i k\u1ebft th\u00fac");
    private WrappedTextItem messageLabel = new WrappedTextItem("");
    private ChoiceElement buyLifeButton = null;
    private static Image lifeImage = null;
    private TankGame game = null;
    private PlayerState player = null;

    static {
        // If loading fails, lifeImage stays null and that null is what each screen passes to
        // setIcon.
        try {
            lifeImage = Image.createImage("/images/life.png");
        } catch (IOException e) {

        }
    }

    public GameOverScreen(TankGame game) {
        this.game = game;
        // The active player is captured once here; the message and key handlers keep using this
        // object even if the game's active player changes.
        this.player = game.getActivePlayer();

        setTitle("Tr\u00f2 ch\u01a1i k\u1ebft th\u00fac");
        setSoftKeys(null, "Tho\u00e1t");

        titleLabel.setFont(Theme.boldFont);
        // The title is limited to a single line.
        titleLabel.setMaxLines(1);
        addItem(titleLabel);

        addItem(new WrappedTextItem("Mua sinh m\u1ea1ng, ho\u1eb7c ch\u01a1i l\u1ea1i t\u1eeb \u0111\u1ea7u\uff1f"));
        addItem(messageLabel);
        buyLifeButton = new ChoiceElement(new BuyLifeChoice(this));

        buyLifeButton.setIcon(lifeImage);
        addItem(buyLifeButton);
    }

    public final void updateMessage() {
        // The text is built from the player's current score and lives on each call, so it must be
        // called again after a purchase to show new values; show does this every time.
        messageLabel.setText(
                "Hi\u1ec7n c\u00f3 "
                        + player.score
                        + " \u0110i\u1ec3m"
                        + ""
                        + " Sinh m\u1ea1ng"
                        + " "
                        + player.lives);
    }

    public final void show() {
        updateMessage();
        // Selection happens before super.show so the buy-life choice is highlighted and scrolled
        // into view on first display.
        selectItem(buyLifeButton);
        super.show();
    }

    public final void onLeftKey() {
        // With no lives left this key does nothing.
        if (player.lives > 0) {
            game.startGame();
        }
    }

    public final void onRightKey() {
        // A score at or above AppConfig.minSaveScore opens the save screen and stops here.
        // Otherwise single-player progress is reset and saved, a multiplayer game quits, and the
        // game then shuts down.
        if (player.score >= AppConfig.minSaveScore) {
            // Returning here skips shutdown, leaving the save screen to decide what follows.
            new SaveScreen(game).show();
            return;
        }

        if (!game.multiplayer) {
            Progress.resetProgress();
            Progress.saveProgress();
        } else {
            game.quit(true);
        }
        game.shutdown();
    }

    public static PlayerState getPlayer(GameOverScreen screen) {
        return screen.player;
    }

    public static TankGame getGame(GameOverScreen screen) {
        return screen.game;
    }
}
