public final class ConnectGameItem implements MenuItem {
	
	private final MultiplayerScreen screen;
	
	
	public ConnectGameItem(MultiplayerScreen parent) {
		screen = parent;
	}


	public final String getLabel() {
		return "K\u1ebft n\u1ed1i tr\u00f2 ch\u01a1i";
	}

	public final void execute() {
		// Activating starts the search for a host game.
		screen.game.startJoining();
	}
}
