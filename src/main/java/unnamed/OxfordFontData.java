/*
 * Supplies FontData under the name passed to the superclass: a fixed integer code table, returned
 * as the same array on every call, and a glyph image path chosen by pixel height.
 */
package unnamed;

public final class OxfordFontData extends FontData {
	private int fontCodes[] = {
		574, 36, 1856, 1856, 59994, 26664, 59994, 26664, 59994, 26664, 52155, 23180, 1021,
		59977, 59994, 59896, 58631, 59911, 59878, 59988, 59984, 59905, 59979, 59975, 59947, 59423,
		59863, 59568, 59813, 59960, 59979, 59774, 59804, 59962, 58393, 59903, 59867, 59868, 59996,
		59977, 59953, 59715, 59875, 59547, 59138, 59683, 57514, 59966, 59957, 59884, 59939, 59926,
		59965, 59871, 59858, 59812, 59937, 59973, 59561, 43121, 16, 2208, 471 };

	public OxfordFontData() {
		super("OxfordConcFrEng");
	}
	public final int[] getFontCodes() {
		return fontCodes;
	}
	/**
	 * Heights up to 12 get the small image, 13 to 26 the middle one, and anything above 26 the
	 * large one; for example, 20 gives /freng.png.
	 */
	public final String getFontPath(int h) {
		if(h<=12)
			return "/freng12.png";
		else
			if(h<=26)
				return "/freng.png";
			else
				return "/freng38.png";
	}
}
