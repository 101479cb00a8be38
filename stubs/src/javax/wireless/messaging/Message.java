// Stand-in for the Wireless Messaging API (JSR-120): not part of the game, see the README.
package javax.wireless.messaging;

/**
 * No registry serves the Wireless Messaging API: only the members the game calls.
 */
public interface Message {
    void setAddress(String address);
}
