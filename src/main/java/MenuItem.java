/**
 * An entry of a menu: a label and the action it runs.
 */
public interface MenuItem {
    String getLabel();

    void execute();
}
