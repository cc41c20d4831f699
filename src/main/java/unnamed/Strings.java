/*
 * Maps numeric label ids to English labels; any id not listed gives an empty label.
 */
package unnamed;

public final class Strings {
	public static String get(int id) {
		switch (id) {
		case 1002:
			return "Clear";
		case 1003:
			return "Lookup";
		case 1004:
			return "Lookup word";
		case 1005:
			return "Home";
		case 1006:
			return "Word list";
		case 1007:
			return "Exit";
		case 3001:
			return "Error";
		case 4000:
			return "More";
		default:
			return "";
		}
	}
}
