package core.util;

/**
 * String helpers.
 */
public class StringTools {

	/**
	 * @return text cut into lines that are, with their '\n', n characters long
	 */
	public static String lineBreakAfterNchars(String text, int n) {
		StringBuilder result = new StringBuilder(text);
		for (int i = n - 1; i < result.length(); i += n) {
			result.insert(i, '\n');
		}
		return result.toString();
	}
}
