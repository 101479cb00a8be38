import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Runs on its own thread, so opening the connection does not block the UI.
 */
public class SmsSender implements Runnable {
	private String phoneNumber;
	private String messageText;

	public SmsSender(String phoneNumber, String messageText) {
		this.phoneNumber = phoneNumber;
		this.messageText = messageText;
	}

	public final void send() {
		new Thread(this).start();
	}

	public void run() {
		MessageConnection connection = null;
		try {
			// Any exception while opening, building or sending the message leads to the failure alert.
			connection = (MessageConnection) Connector.open("sms://" + this.phoneNumber);
			TextMessage message = (TextMessage) connection.newMessage("text");
			message.setPayloadText(this.messageText);
			connection.send(message);
			this.showSuccess();
		} catch (Exception e) {
			this.showFailure();
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}

	}

	public void showSuccess() {
		Alert alert;
		(alert = new Alert("G\u1eedi tin nh\u1eafn\uff01", "G\u1eedi tin nh\u1eafn th\u00e0nh c\u00f4ng", null, AlertType.INFO)).setTimeout(10000);
		showAlert(alert);
	}

	public void showFailure() {
		Alert alert;
		(alert = new Alert("Ko th\u1ec3 g\u1eedi tin nh\u1eafn\uff01", "Ko th\u1ec3 g\u1eedi tin nh\u1eafn", null, AlertType.ERROR)).setTimeout(10000);
		showAlert(alert);
	}

	/**
	 * Shows the alert on the event thread, after the screen change that the caller asked for: an
	 * alert put over a screen that is still being left takes that screen's place without hiding it,
	 * so a form's text field would keep the keys.
	 */
	private static void showAlert(final Alert alert) {
		final Display display = UiManager.getDisplay();
		display.callSerially(new Runnable() {
			public void run() {
				display.setCurrent(alert, display.getCurrent());
			}
		});
	}
}
