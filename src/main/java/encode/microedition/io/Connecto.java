package encode.microedition.io;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * Opens connections through the platform's Connector.
 */
public final class Connecto {
    public static Connection open(String name) throws IOException {
        return Connector.open(name);
    }

    public static Connection open(String name, int mode, boolean timeouts) throws IOException {
        return Connector.open(name, mode, timeouts);
    }
}
