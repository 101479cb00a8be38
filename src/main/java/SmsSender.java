import encode.microedition.io.Connecto;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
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
		try {
			// Any exception while opening, building or sending the message leads to the failure alert.
			MessageConnection connection = (MessageConnection) Connecto.open("sms://" + this.phoneNumber);
			TextMessage message = (TextMessage) connection.newMessage("text");
			message.setPayloadText(this.messageText);
			connection.send(message);
			this.showSuccess();
		} catch (Exception e) {
			this.showFailure();
		}

	}

	public void showSuccess() {
		Alert alert;
		(alert = new Alert("G\u1eedi tin nh\u1eafn\uff01", "G\u1eedi tin nh\u1eafn th\u00e0nh c\u00f4ng", null, AlertType.INFO)).setTimeout(10000);
		Display display;
		Displayable current = (display = UiManager.getDisplay()).getCurrent();
		display.setCurrent(alert, current);
	}

	public void showFailure() {
		Alert alert;
		(alert = new Alert("Ko th\u1ec3 g\u1eedi tin nh\u1eafn\uff01", "Ko th\u1ec3 g\u1eedi tin nh\u1eafn", null, AlertType.ERROR)).setTimeout(10000);
		Display display;
		Displayable current = (display = UiManager.getDisplay()).getCurrent();
		display.setCurrent(alert, current);
	}
}
