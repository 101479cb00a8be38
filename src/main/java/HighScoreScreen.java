/*
 * Fetches the ranking from the server with a ScoreClient and parses the response with a
 * FieldParser into up to ten RankRowItem rows under a status line and a help line. If the fetch
 * fails, the status line shows the client's message instead. For status 7, an update offer is made
 * through ExtraLifeItem first.
 */
import java.util.Vector;

public final class HighScoreScreen extends ScrollMenu {
    private String playerName = "";
    private WrappedTextItem statusItem = new WrappedTextItem();
    private Vector scores = null;
    private FieldParser scoreTable = null;
    private WrappedTextItem helpItem = new WrappedTextItem();


    public HighScoreScreen() {
        this.clearItemGap(0);
        this.setSoftKeys("Quay lại", null);
        this.setTitle("Cập nhật trò chơi");
        this.addItem(this.statusItem);
        this.addItem(this.helpItem);
    }


    public final void loadScores(boolean forward) {
        this.show();
        this.statusItem.setText(null);
        ScoreClient client;

        // On success, the response text is handed to the parser together with the three field
        // names, which give the column order name, level, score.
        if ((client = new ScoreClient()).syncFromServer(0)) {
            this.playerName = client.response;
            String[] names = new String[]{"name", "level", "score"};
            StringBuffer text = new StringBuffer();
            boolean[] leftAligned = new boolean[]{true, false, false};
            int[] widths = new int[]{12, 2, 6};
            this.scoreTable = new FieldParser(names, this.playerName);
            this.scoreTable.reset();

            // The loop always runs ten times. A row whose fields fail to parse, or whose values
            // are null, adds no item.
            for(int rank = 0; rank < 10; ++rank) {
                String line = " ";
                if(this.scoreTable.parseFields()) {
                    this.scores = this.scoreTable.values;

                    if(this.scores != null) {
                        this.addItem(new RankRowItem(rank + 1, this.scores));

                        for(int f = 0; f < this.scores.size(); ++f) {
                            line = line + padField((String)this.scores.elementAt(f), widths[f], leftAligned[f]) + " ";
                        }
                    }
                }

                text.append(rank + 1).append(".").append(line).append("\n");
            }

            // The early return leaves the status line cleared, as it was set above.
            return;
        }

        if(7 == client.status) {
            ExtraLifeItem.offerUpdate(client.response, this);
        }

        this.statusItem.setText(client.getMessage());
    }

    /**
     * Pads with spaces up to the width: on the right when leftAlign is true, otherwise on the
     * left. For example, "42" at width 6 right-aligned gives "    42". Values as long as the width
     * or longer come back unchanged.
     */
    private static String padField(String value, int width, boolean leftAlign) {
        String result = value;
        int labelMaxWidth;
        if((labelMaxWidth = width - value.length()) > 0) {
            int i;
            String pad;
            if(leftAlign) {
                for(i = 0; i < labelMaxWidth; ++i) {
                    result = result + ' ';
                }
            } else {
                pad = "";

                for(i = 0; i < labelMaxWidth; ++i) {
                    pad = pad + ' ';
                }

                result = pad + result;
            }
        }

        return result;
    }


    /**
     * The left soft key returns to the main menu.
     */
    public final void onLeftKey()
    {
        MainMenu.getInstance().show();
    }
}
