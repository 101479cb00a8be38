/**
 * Main menu entry that opens the invite form.
 */
public final class ShareMenuItem implements MenuItem {
    public final String getLabel() {
        return "M\u1eddi b\u1ea1n b\u00e8";
    }

    public final void execute() {
        UiManager.getDisplay().setCurrent(new InviteForm());
    }
}
