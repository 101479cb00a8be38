public final class ConnectGameItem implements MenuItem {
	
	private final MultiplayerScreen display;
	
	
	public ConnectGameItem(MultiplayerScreen parent) {
		display = parent;
	}


	public final String getLabel() {
		return "K\u1ebft n\u1ed1i tr\u00f2 ch\u01a1i";
	}

	public final void execute() {
		// Activating starts the search for a host game.
		display.display.startJoining();
	}
}
