import java.io.IOException;

/**
 * Displays information about this application and a website button.
 */
public final class AboutScreen extends ScrollMenu {
	/**
	 * Create new about information screen.
	 */
	public AboutScreen() {
		setTitle("Gi\u1edbi thi\u1ec7u");
		
		setSoftKeys("Quay l\u1ea1i", "Web");
		
		try {
			// add a logo image at the top
			ScrollableImageItem image = new ScrollableImageItem();
			// A missing logo is skipped, and the screen is built without it.
			image.loadImage("/images/logo.png");
			addItem(image);
		}
		catch (IOException e) { }
		
		addItem(new WrappedTextItem(TextConstants.versionText));
		
		int indexOfLink = TextConstants.aboutText.indexOf("http:/");
		// A link at index 0 counts as no link, because no description would precede it.
		if (indexOfLink > 0) {
			String description = TextConstants.aboutText.substring(0, indexOfLink);
			
			String webaddress = "";
			indexOfLink += 7;
			char charAtIndex = TextConstants.aboutText.charAt(indexOfLink);
			// The address ends at the first space or newline. The text must contain one after the
			// link, or charAt throws StringIndexOutOfBoundsException.
			while((charAtIndex != ' ') && (charAtIndex != '\n')) {
				webaddress += charAtIndex;
				
				indexOfLink++;
				charAtIndex = TextConstants.aboutText.charAt(indexOfLink);
			}
			
			int slashIndex = webaddress.indexOf("/");
			// Only the host is shown. Anything from the first slash on is dropped, so "host/path"
			// becomes "host".
			if (slashIndex > 0) webaddress = webaddress.substring(0, slashIndex);
			// The +1 skips the space or newline that ended the address.
			String followingText = TextConstants.aboutText.substring(indexOfLink + 1);
			WrappedTextItem descriptionText = new WrappedTextItem(description);
			WrappedTextItem urlText = new WrappedTextItem(webaddress);
			WrappedTextItem aboutText = new WrappedTextItem(followingText);
			descriptionText.setFont(Theme.smallFont);
			urlText.setFont(Theme.boldSmallFont);
			aboutText.setFont(Theme.smallFont);
			addItem(descriptionText);
			addItem(urlText);
			addItem(aboutText);
		}
		else {
			addItem(new WrappedTextItem(TextConstants.aboutText));
		}
	}
	
	/**
	 * {@inheritDoc}.
	 * Goes back to the main menu.
	 */
	public final void onLeftKey() {
		MainMenu.getInstance().show();
	}
	
	/**
	 * {@inheritDoc}.
	 * Start the platform browser to visit the web address.
	 */
	public final void onRightKey() {
		// The button opens serverUrl, not the address parsed from the text. Failures are ignored.
		try	{ UiManager.midlet.platformRequest(AppConfig.serverUrl); }
		catch (Exception e) { }
	}
}
