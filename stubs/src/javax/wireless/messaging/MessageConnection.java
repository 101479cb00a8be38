// Stand-in for the Wireless Messaging API (JSR-120): not part of the game, see the README.
package javax.wireless.messaging;

import java.io.IOException;

/**
 * No registry serves the Wireless Messaging API: only the members the game calls.
 */
public interface MessageConnection extends javax.microedition.io.Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
