/**
 * Byte data whose first byte carries a type.
 */
public final class TaggedData {
	public byte[] data = null;
	
	public TaggedData(byte aType, byte[] someData) {
		// With null input, data stays null and getType would throw a NullPointerException.
		if (someData == null) return;
		// Byte 0 holds the type and the payload is copied from index 1.
		data = new byte[someData.length + 1];
		data[0] = aType;
		System.arraycopy(someData, 0, data, 1, someData.length);
	}
	
	public TaggedData(byte[] someData) {
		data = someData;
	}
	
	public final byte getType() {
		// Only the low four bits count, so a first byte of 0x23 gives type 3.
		return (byte)(data[0] & 0x0000000F);
	}
}
