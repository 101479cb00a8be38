import javax.microedition.lcdui.Graphics;

/**
 * A menu of choices: each MenuItem is shown as a ChoiceElement, and the action soft key runs the
 * selected one.
 */
public class ItemList extends ScrollMenu {
    /** The soft key code (-21 left, -22 right) that runs the selected item. */
    private int actionKey = -21;

    public ItemList() {
    }

    /**
     * A list under the theme's soft keys, whose right key ("X\u00e1c nh\u1eadn") picks.
     */
    public ItemList(String title, int color) {
        actionKey = -22;
        if (title != null) {
            setTitle(title);
        }
    }

    public void addItem(MenuItem item) {
        addItem(new ChoiceElement(item));
    }

    public final void setActionKey(int keyCode) {
        this.actionKey = keyCode;
    }

    public void onLeftKey() {
        fireSelected(-21);
    }

    public void onRightKey() {
        fireSelected(-22);
    }

    private void fireSelected(int keyCode) {
        Component selected = getItem(getSelectedIndex());
        if (keyCode == actionKey && selected instanceof ChoiceElement) {
            ((ChoiceElement) selected).fire();
        }
    }

    public final void paintBackgroundImage(Graphics g) {
        paintBackground(g);
    }

    /**
     * Paints the background of the list; the default is the theme's background image.
     */
    public void paintBackground(Graphics g) {
        super.paintBackgroundImage(g);
    }
}
