/*
 * A menu entry that starts Bluetooth hosting through the owning screen's game, together with
 * static helpers that read text resources from the classpath. A resource can be read whole or one
 * line at a time, with each byte mapped to a char. Any read failure ends in a null result instead
 * of an exception.
 */
import java.io.IOException;
import java.io.InputStream;

/**
 * Menu entry that opens the Bluetooth connection through the owning screen's game.
 */
public class BluetoothConnectCommand implements MenuItem
{
    private MultiplayerScreen owner;


    public final String getLabel()
    {
        return "M\u1edf k\u1ebft n\u1ed1i Bluetooth";
    }


    public final void execute()
    {
        this.owner.game.startHosting();
    }


    public BluetoothConnectCommand(MultiplayerScreen ownerScreen)
    {
        this.owner = ownerScreen;
    }


    /**
     * This leaves owner null, so execute works only on an instance built with the one-argument
     * constructor.
     */
    public BluetoothConnectCommand() {}


    /** Reads one line of a resource file; a line index of -1 reads the whole file. */
    public static String readResourceLine(String p_resName, int p_lineIndex)
    {
        return readResourceLineTrimmed(p_resName, p_lineIndex, true);
    }


    private static String readResourceLineTrimmed(String p_resName, int p_lineIndex, boolean p_trim)
    {
        if (p_resName == null)
        {
            throw new NullPointerException("fileName can\'t be null");
        }
        else if (0 == p_resName.length())
        {
            throw new IllegalArgumentException("fileName can\'t be empty");
        }
        else
        {
            // A missing resource makes getResourceAsStream return null, and the read then throws;
            // the catch below swallows that and any other exception, so the method returns null.
            String result = null;
            InputStream inStream = null;

            try
            {
                // A name without a leading "/" is resolved relative to the default package.
                result = readLineFromStream(inStream = BluetoothConnectCommand.class.getResourceAsStream(p_resName), p_lineIndex);
            }
            catch (Exception e)
            {
                ;
            }
            finally
            {
                if (inStream != null)
                {
                    try
                    {
                        inStream.close();
                    }
                    catch (IOException e)
                    {
                        ;
                    }
                }
            }

            // Drop the carriage return left over from CRLF line endings
            if (p_lineIndex >= 0 && result != null && result.endsWith("\r"))
            {
                // This applies only to single-line reads; a whole-file read (-1) keeps its
                // carriage returns.
                result = result.substring(0, result.length() - 1);
            }

            return result;
        }
    }


    private static String readLineFromStream(InputStream p_in, int p_lineIndex) throws IOException
    {
        // The stream is read in 512-byte chunks, and every byte of each chunk is examined.
        byte[] buffer = new byte[512];
        int count = 0;
        int current = 0;
        StringBuffer result = new StringBuffer();

        while (-1 != (count = p_in.read(buffer)))
        {
            for (int i = 0; i < count; ++i)
            {
                int c;

                // Java bytes are signed, so a stored -1 becomes 255 here.
                if ((c = buffer[i]) < 0)
                {
                    c += 256;
                }

                // Bytes from 192 upwards are mapped onto the Cyrillic block (single-byte Cyrillic encoding)
                char ch = (char)(c < 192 ? c : c + 848);

                if (-1 == p_lineIndex)
                {
                    result.append(ch);
                }
                else if ('\n' == ch)
                {
                    // Newlines only count lines and are never appended in single-line mode.
                    ++current;
                }
                else {
                    if (current > p_lineIndex)
                    {
                        // This leaves only the current chunk. The while loop still reads the rest
                        // of the stream, and each later chunk stops at its first non-newline byte.
                        break;
                    }

                    if (current == p_lineIndex)
                    {
                        result.append(ch);
                    }
                }
            }
        }

        return result.toString();
    }
}
