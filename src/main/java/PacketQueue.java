/*
 * Buffers TaggedData entries under the object's lock and converts them to and from one compact
 * byte packet. encode removes entries from the front while they fit in maxSize bytes. decode
 * splits a received packet back into entries and appends them to this same queue. drain hands out
 * everything queued at once.
 */
import java.util.Vector;

public final class PacketQueue {
    private Vector queue = null;
    private int maxSize = 48;

    public PacketQueue() {
        this.queue = new Vector();
    }

    public final synchronized void enqueue(TaggedData entry) {
        this.queue.addElement(entry);
    }

    public final synchronized TaggedData[] drain() {
        // Returns null, not an empty array, when nothing is queued.
        TaggedData[] entries = null;
        if (!this.queue.isEmpty()) {
            entries = new TaggedData[this.queue.size()];
            this.queue.copyInto(entries);
            this.queue.removeAllElements();
        }
        return entries;
    }

    // Packs queued entries as [count, len, data..., len, data...] until maxSize is reached.
    public final synchronized byte[] encode() {
        byte[] buffer = new byte[this.maxSize];
        byte[] result = null;
        try {
            // Starts at 1 because byte 0 holds the count. With one 5-byte entry, 1 + 5 + 1 = 7
            // fits, buffer[1] = 5, the data lands in bytes 2 to 6, and i ends at 7.
            int i = 1;
            byte count = 0;
            boolean fits = true;
            while (!this.queue.isEmpty() && fits) {
                TaggedData entry = (TaggedData) this.queue.firstElement();
                byte length = (byte) entry.data.length;
                if ((i + length) + 1 <= this.maxSize) {
                    count++;
                    buffer[i] = length;
                    i++;
                    System.arraycopy(entry.data, 0, buffer, i, length);
                    i += length;
                    this.queue.removeElementAt(0);
                    buffer[0] = count;
                } else {
                    // Stops at the first entry that does not fit, so order is kept and that entry
                    // waits for the next call.
                    fits = false;
                }
            }
            // An empty queue yields the single byte 0.
            result = new byte[i];
            System.arraycopy(buffer, 0, result, 0, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final synchronized void decode(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return;
        }
        int i = 1;
        for (int i2 = 0; i2 < packet[0]; i2++) {
            if (i >= packet.length) {
                return;
            }
            byte b = packet[i];
            i++;
            // A negative length, or one that runs past the end, stops decoding. Entries read
            // before it stay queued.
            if (b < 0 || b > packet.length - i) {
                return;
            }
            byte[] data = new byte[b];
            System.arraycopy(packet, i, data, 0, b);
            enqueue(new TaggedData(data));
            i += b;
        }
    }

    public final boolean isEmpty() {
        return this.queue.isEmpty();
    }
}
