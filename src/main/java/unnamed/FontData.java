/*
 * Names a dictionary resource; this base class gives null font codes and paths.
 */
package unnamed;

public class FontData {
	public String name;

	public FontData(String name) {
		this.name = name;
	}
	public int[] getFontCodes() {
		return null;
	}
	public String getFontPath(int h) {
		return null;
	}
}
