/*
 * A choice component that shows only the selected string from items, painted and sized through an
 * internal TextInputField. Any key except -1 and -6, and any tap, builds an ItemList with one
 * LabelledAction per item carrying its index. The list preselects the current item and is then
 * shown.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RadioButton extends Component {
    /**
     * A Vector of Strings. selectIndex checks the range, but direct writes to selectedIndex are
     * not checked.
     */
    public Vector items = new Vector();
    public int selectedIndex;
    private TextInputField textRenderer = new TextInputField();

    public void selectIndex(int n) {
        if (n < 0 || n >= this.items.size()) {
            throw new IndexOutOfBoundsException("elementNum not a possible choice");
        }
        this.selectedIndex = n;
    }

    public final void onShow() {
        this.textRenderer.setShown(true);
        super.onShow();
    }

    public final void onHide() {
        this.textRenderer.setShown(false);
        super.onHide();
    }

    public final void paintContent(Graphics graphics, TextStyle textStyle, int n, int n2, boolean bl) {
        if (this.items.size() == 0) {
            throw new IllegalStateException("RadioButton has no values");
        }
        // The renderer's text is reset from the selection on every paint, so changes to items or
        // selectedIndex appear on the next repaint. An empty list throws first.
        String text = (String)this.items.elementAt(this.selectedIndex);
        this.textRenderer.setText(text);
        this.textRenderer.paintContent(graphics, textStyle, n, n2, bl);
    }

    public final void paintOverlay(Graphics graphics, TextStyle textStyle, int n, int n2, boolean bl) {
    }

    public final int[] getItemSize(TextStyle textStyle, int n, int n2) {
        return this.textRenderer.getItemSize(textStyle, n, n2);
    }

    public final boolean isSelectable() {
        return true;
    }

    public final void handleKey(int n) {
        // Codes -1 and -6 go to the inherited handler instead of opening the list.
        if (n == -1 || n == -6) {
            super.handleKey(n);
            return;
        }
        this.openSelectionMenu();
    }

    public final void handlePointer(int n, int n2) {
        this.openSelectionMenu();
    }

    private void openSelectionMenu() {
        ItemList itemList = new ItemList(null, this.color);
        Enumeration enumeration = this.items.elements();
        int n = 0;
        while (enumeration.hasMoreElements()) {
            String string = (String)enumeration.nextElement();
            itemList.addItem(new LabelledAction(this, string, n));
            ++n;
        }
        itemList.setSelectedIndex(this.selectedIndex);
        itemList.show();
    }
}
