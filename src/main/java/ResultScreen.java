/*
 * Builds the end-of-round summary: one row per enemy tank icon with its kill count, points per
 * kill and score, then a bonus line and a total. The slot scores come from the game, and slot 4
 * holds the bonus. The left soft key leads either to game over or to the next game.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends ScrollMenu {
    private TankGame game = null;
    private int[] scores = new int[5];

    public ResultScreen(TankGame game) {
        this.game = game;
        // The five-slot array set at the field is replaced by the game's array.
        this.scores = game.getSlotScores();
        setSoftKeys("Tiếp tục", null);
        setTitle("Kết quả");
        WrappedTextItem titleLabel = new WrappedTextItem("Một kết quả");
        titleLabel.setFont(Theme.boldSmallFont);
        titleLabel.setAlignment(Graphics.HCENTER);
        addItem(titleLabel);
        Image[] iconArray = ImageCache.getEnemyTankFrames();
        int i = 0;
        for (int i2 = 0; i2 < iconArray.length; i2++) {
            RoundedButton button = new RoundedButton("", this);
            button.setIcon(iconArray[i2]);
            // The kill count comes from division: a slot score of 300 at 100 points per kind reads
            // "3 x 100 = 300".
            button.setText(this.scores[i2] / EnemyTank.pointsByKind[i2] + " x " + EnemyTank.pointsByKind[i2] + " = " + this.scores[i2]);
            button.setFont(Theme.boldSmallFont);
            addItem(button);
            // i sums the row scores. The bonus from slot 4 is added only in the total line.
            i += this.scores[i2];
        }
        int i3 = this.scores[4];
        WrappedTextItem bonusLabel = new WrappedTextItem(new StringBuffer().append("Tiền thưởng =").append(i3).toString());
        WrappedTextItem totalLabel = new WrappedTextItem(new StringBuffer().append("Tổng cộng =").append(i + i3).toString());
        bonusLabel.setFont(Theme.boldSmallFont);
        totalLabel.setFont(Theme.boldSmallFont);
        addItem(bonusLabel);
        addItem(totalLabel);
    }

    public final void onLeftKey() {
        // gameState 3 leads to showGameOver. Any other state starts the next game.
        if (this.game.gameState == 3) {
            this.game.showGameOver();
        } else {
            this.game.startGame();
        }
    }
}
