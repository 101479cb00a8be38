import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Displays different states of the server search process and allows for term react appropriately.
 */
public final class ServerSearchScreen
	extends ScrollMenu {

	/** item that delegates to this screen */
	private MenuItem connectAction = new DelegateItem(this);
		
	/**
	 * While true, the right key does nothing.
	 */
	private boolean hosting = true;
	
	/** the select servers state */
	private int state = 1;
		
	private TankGame host = null;

	/**
	 * Create new server search screen.
	 * @param aHosting true on the hosting side
	 * @param aHost the game that runs the server search
	 */
	public ServerSearchScreen(boolean aHosting, TankGame aHost) {
		setTitle("Tr\u00f2 ch\u01a1i kh\u00e1c");
			
		host = aHost;
		hosting = aHosting;
		// During the search only a waiting message and a cancel button are shown.
		if (aHosting) {
			addItem(new WrappedTextItem("Xin vui l\u00f2ng ch\u1edd..."));
			setSoftKeys("H\u1ee7y b\u1ecf", null);
			host.startServerThread();
		}
		else
			startSearch();
	}
	
	/**
	 * {@inheritDoc}.
	 * Stops the server search and shows the multiplayer menu.
	 */
	public final void onLeftKey() {
		// try to stop the server search thread if the user quits the connection form
		host.stopServerThread();
		// The search thread is stopped before the multiplayer menu replaces this screen.
		host.showMultiplayerMenu();
	}

	/**
	 * Connects to the server selected from the displayed list or restarts the search.
	 */
	public final void onRightKey() {
		if (hosting) return;
		switch (state) {
			case 1:
				int selectedItem = getSelectedIndex();
				// Index 0 is the heading text, so only entries from index 1 are servers.
				if (selectedItem > 0) {
					// The entry text is the server name, as set in showServers.
					String text = ((ChoiceElement)getItem(selectedItem)).getText();
					// sending that string will also connect to the server
					host.connectTo(text);
					clearItems();
					addItem(new WrappedTextItem("K\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7" + text));
					setSoftKeys("H\u1ee7y b\u1ecf", null);
				}
				break;
			case 2:
				startSearch();
				break;
		}
	}

	/**
	 * Called from the TankGame class when server names were found.
	 * This item then displays the list of found servers.
	 * @param aServerList list of all servers that have been found
	 */
	public final void showServers(Hashtable aServerList) {
		clearItems();
		// depending on the returned server hash, different views are made
		if (aServerList.size() > 0) {
			addItem(new WrappedTextItem("Ch\u1ecdn m\u00e1y ch\u1ee7"));
			Enumeration index = aServerList.keys();
			while (index.hasMoreElements()) {
				try	{
					String serverName = (String)index.nextElement();
					ChoiceElement item = new ChoiceElement(connectAction);
					item.setText(serverName);
					addItem(item);
				}
				catch (Exception e) {
				}
				// Selects the first server, which sits below the heading. State 1 lets the right
				// key connect.
				setSelectedIndex(1);
				setSoftKeys("Quay l\u1ea1i", "Xin vui l\u00f2ng \u0111\u1ee3i th\u00eam ch\u00fat");
				state = 1;
			}
		}
		else {
			addItem(new WrappedTextItem("Ko t\u00ecm th\u1ea5y m\u00e1y ch\u1ee7"));
			setSoftKeys("Quay l\u1ea1i", "T\u00ecm ki\u1ebfm");
			// State 2 makes the right key restart the search.
			state = 2;
		}
		// let the screen have the full screen for button text
		enterFullScreen();
	}
	
	/**
	 * Start server search.
	 */
	private void startSearch() {
		// Any server list or message is replaced by the searching text.
		clearItems();
		addItem(new WrappedTextItem("T\u00ecm ki\u1ebfm m\u00e1y ch\u1ee7..."));
		setSoftKeys("H\u1ee7y b\u1ecf", null);
		// run the server search thread
		host.startServerThread();
	}
}
