/*
 * Literal substring replacement plus a tokenizer that consumes fields from the front of a
 * StringBuffer, tab-separated by default, and parses each into a primitive.
 */
package fb.util;

public class StringTools {
	public static final char defaultSeparator = '\t';

	/**
	 * Plain text, not regular expressions: replaceAll("a-b-c", "-", "+") gives "a+b+c".
	 */
	public static String replaceAll(String s, String search, String replace) {
		String echo = ""; //$NON-NLS-1$
		int lglen = search.length();
		int index = s.indexOf(search);
		while (index != -1) {
			echo = echo + s.substring(0, index) + replace;
			s = s.substring(index + lglen);
			index = s.indexOf(search);
		}
		return echo + s;
	}

	/**
	 * Removes the token and its separator, so successive calls walk the fields; with no separator
	 * left the rest is returned and the buffer emptied. Example: "12\t3.5" yields "12", leaving
	 * "3.5".
	 */
	public static String readBuffer(StringBuffer buffer, char t) {
		int k = buffer.toString().indexOf(t);

		String s;
		if (k != -1) {
			s = buffer.substring(0, k);
			buffer.delete(0, k + 1);
		} else {
			s =  buffer.toString();
			buffer.delete(0, buffer.length());
		}

		return s;
	}

	public static String readBuffer(StringBuffer it) {
		return readBuffer(it, defaultSeparator);
	}

	/**
	 * The field is consumed before parsing, so a NumberFormatException still advances the buffer.
	 */
	public static int readBufferInt(StringBuffer it) {
		return Integer.parseInt(readBuffer(it, defaultSeparator));
	}

	public static float readBufferFloat(StringBuffer it) {
		return Float.parseFloat(readBuffer(it, defaultSeparator));
	}
	public static double readBufferDouble(StringBuffer it) {
		return Double.parseDouble(readBuffer(it, defaultSeparator));
	}

	public static char readBufferChar(StringBuffer it) {
		return readBuffer(it, defaultSeparator).charAt(0);
	}

	public static int readBufferInt(StringBuffer it, char t) {
		return Integer.parseInt(readBuffer(it, t));
	}

	public static float readBufferFloat(StringBuffer it, char t) {
		return Float.parseFloat(readBuffer(it, t));
	}
	public static char readBufferChar(StringBuffer it, char t) {
		return readBuffer(it, t).charAt(0);
	}
	public static boolean readBufferBoolean(StringBuffer it, char t) {
		// Only "true", in any letter case, gives true; any other text gives false.
		return Boolean.valueOf(readBuffer(it, t)).booleanValue();
	}
	public static double readBufferDouble(StringBuffer it, char t) {
		return Double.parseDouble(readBuffer(it, t));
	}
}
