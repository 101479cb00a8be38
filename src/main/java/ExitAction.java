/**
 * Menu item that ends the MIDlet through notifyDestroyed when it is chosen.
 */
public final class ExitAction implements MenuItem {

	public final String getLabel() {
		return "Có";
	}

	public final void execute() {
		UiManager.midlet.notifyDestroyed();
	}
}
