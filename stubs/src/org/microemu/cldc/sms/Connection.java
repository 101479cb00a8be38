// Stand-in for the SMS service and its premium-SMS billing: not part of the game, see the README.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's SMS service, the "sms" URL scheme of MicroEmulator's Connector (it
 * opens scheme X through org.microemu.cldc.X.Connection). An ordinary number gets the message,
 * printed to standard output. A premium short number (five digits or fewer) is the billing:
 * it refuses the message as unpaid unless a test has called markPaid for it.
 */
public class Connection implements ConnectionImplementation, MessageConnection {
    private static final Set<String> paid = new HashSet<String>();

    private String address;

    /** Lets the next message to this premium number through, as if the user had paid. */
    public static synchronized void markPaid(String number) {
        paid.add(number);
    }

    private static synchronized boolean takePayment(String number) {
        return paid.remove(number);
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException(type);
        }
        SmsMessage message = new SmsMessage();
        message.address = address;
        return message;
    }

    public void send(Message message) throws IOException {
        SmsMessage sms = (SmsMessage) message;
        String number = sms.address;
        if (number.startsWith("sms://")) {
            number = number.substring(6);
        }
        if (number.indexOf(':') >= 0) {
            number = number.substring(0, number.indexOf(':'));
        }
        if (number.length() == 0) {
            throw new IllegalArgumentException("no address");
        }
        if (number.length() <= 5 && !takePayment(number)) {
            throw new IOException("premium number " + number + ": not paid");
        }
        System.out.println("SMS to " + number + ": " + sms.text);
    }

    public void close() {
    }

    private static final class SmsMessage implements TextMessage {
        String address;
        String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
