import java.util.Vector;

/**
 * Extracts values from a JSON formatted string using a set of keys.
 * 
 * Warning: This class is not as powerful as a full JSON parser.
 * It only supports one level of fields (key:value) and key parameter names
 * have to be unique. Otherwise a match is not guaranteed.
 */
public final class FieldParser {
	/** the list of keys to search in the JSON string */
	private String[] keys = null;
	/** the JSON string */
	private String text = null;
	/** the parsed data */
	public Vector values = null;
	/** reading position in the JSON text */
	private int position = 0;
	/** buffer for the current value */
	private String currentValue = "";
	
	/**
	 * Specify the keys and the text to needed to process the JSON string.
	 * @param anElementCollection list of all keys to match in the JSON data
	 * @param someText the JSON text
	 */
	public FieldParser(String[] anElementCollection, String someText) {
		keys = anElementCollection;
		text = someText;
		position = 0;
	}
	
	/**
	 * Parse the JSON string for specified keys.
	 * @return true if all keys have been matched, false if not.
	 */
	public final boolean parseFields() {
		values = new Vector();
		for (int i = 0; i < keys.length; i++) {
			// Keys are searched with their quotes, so a key is not matched inside a longer key
			// name.
			String key = "\"" + keys[i] + "\"";
			
			// get the index of key in the incoming string
			int keyIndex = text.indexOf(key, position);
			// A match at index 0 also counts as not found. In JSON the opening brace always comes
			// first.
			if (keyIndex <= 0) {
				// key not found
				return false;
			}
			// The +1 skips the colon right after the closing quote. For "\"a\":5" the position
			// lands on 5, and any whitespace before the colon would shift it.
			position = keyIndex + key.length() + 1;
			
			if (!scanValue()) {
				values = null;
				return false;
			}
			values.addElement(currentValue);
		}
		return true;
	}
	
	/**
	 * Scan for value in the JSON text.
	 * @return true if a value could be found
	 */
	private final boolean scanValue() {
		currentValue = "";
		// search for the next comma after the key
		int indexEnd = text.indexOf(',', position);
		
        // try if a closing brace is the better index
        int tmp = text.indexOf('}', position);
        // Without a comma or a closing brace after the key, the value has no end.
        if ((indexEnd == -1) && (tmp == -1)) return false;
        // The nearer of comma and brace ends the value, so a comma inside a quoted string cuts it
        // short.
        if ((tmp != -1 && tmp < indexEnd) || (indexEnd == -1)) indexEnd = tmp;
		
		// get the attribute value
		currentValue = text.substring(position, indexEnd);
		// remove the leading and ending quote
		if (currentValue.charAt(0) == '"')
			currentValue = currentValue.substring(1);
		// A value of "\"x\"" loses both quotes and becomes x.
		if (currentValue.charAt(currentValue.length() - 1) == '"')
			currentValue = currentValue.substring(0, currentValue.length() - 1);
		
		// The next key search starts after the character that ended this value.
		position = indexEnd + 1;
		
		return true;
	}
	
	/**
	 * Resets the object for a new parsing process.
	 */
	public final void reset() {
		// Keys and text are kept, so the same input can be parsed again.
		position = 0;
		values = null;
	}
}
