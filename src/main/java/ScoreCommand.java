/**
 * Menu entry labelled "Điểm số" that calls loadScores(true) on a new HighScoreScreen each time it
 * runs.
 */
public final class ScoreCommand implements MenuItem {
    private ScoreCommand() {
    }

    public final String getLabel() {
        return "Điểm số";
    }

    public final void execute() {
        new HighScoreScreen().loadScores(true);
    }

    public ScoreCommand(MainMenu menu) {
        this();
    }
}
