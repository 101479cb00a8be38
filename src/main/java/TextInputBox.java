import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Displays a text box asking the user for input.
 * The default save and cancel buttons are used for completing or cancelling text adition.
 */
public final class TextInputBox extends TextBox implements CommandListener {
	private final BaseScreen previousScreen;
	
	/** the field to set the user text in */
	private final TextInputField valueSink;
	
	/** the field to notify about dialog completion */
	private final TextInputField closeCallback;
	
	/** command for cancel text editing */
	private final Command cancelCommand;
	
	/** command for saving text */
	private final Command saveCommand;
	
	/**
	 * Ask user for text.
	 * @param aCloseCallBack field to notify about text change
	 * @param aNavigator the previous screen
	 * @param aValueSink the field to place the new value into
	 * @param aTitle title of the dialog
	 * @param aTextToChange the intial content of the text input form
	 * @param aMaxSize maximum number of allowed characters
	 * @param someConstraints TextField constraints
	 */
	public TextInputBox(TextInputField aCloseCallBack, BaseScreen aNavigator, TextInputField aValueSink, String aTitle, String aTextToChange, int aMaxSize, int someConstraints) {
		// The TextBox constructor throws IllegalArgumentException if the initial text is longer
		// than aMaxSize or does not satisfy the constraints.
		super(aTitle, aTextToChange, aMaxSize, someConstraints);
		
		closeCallback = aCloseCallBack;
		previousScreen = aNavigator;
		valueSink = aValueSink;
		
		// set up commands
		Theme theme = UiManager.getTheme();
		
		// A lower priority value means higher importance, so cancel ranks before save.
		cancelCommand = new Command(theme.getCancelLabel(), Command.CANCEL, 1);
		addCommand(cancelCommand);

		saveCommand = new Command(theme.getConfirmLabel(), Command.OK, 2);
		addCommand(saveCommand);
		
		// The box handles its own commands. Setting another listener later would replace this one.
		setCommandListener(this);
	}

	public final void commandAction(Command aCommand, Displayable aDisplay) {
		// Only save copies the text and notifies the callback. Any other command discards the
		// edit.
		if (aCommand == saveCommand) {
			// set the input text
			valueSink.setText(getString());
			// notify dialog completion
			closeCallback.onTextSaved();
		}
		// return to form
		previousScreen.show();
		// Both save and cancel return to the previous screen in full-screen mode.
		previousScreen.enterFullScreen();
	}
	

}
