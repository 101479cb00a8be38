/**
 * Entry of a RadioButton's list: picks its value and returns to the screen of the button.
 */
public final class LabelledAction implements MenuItem {
    private final RadioButton button;
    private final String label;
    private final int index;

    public LabelledAction(RadioButton button, String label, int index) {
        this.button = button;
        this.label = label;
        this.index = index;
    }

    public final String getLabel() {
        return label;
    }

    public final void execute() {
        button.selectIndex(index);
        button.invalidate();
        button.parent.show();
    }
}
