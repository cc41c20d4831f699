/*
 * Shows text in a modal alert titled "Error": type 0 makes it an error alert and any other type a
 * warning, and once the alert is dismissed the display returns to the owning search canvas.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

public final class MessageBox {
	private String text;
	private byte type;
	private SearchCanvas owner;

	public MessageBox(String text, byte type, SearchCanvas owner) {
		this.text = text;
		this.type = type;
		this.owner = owner;
	}
	public final void show() {
		Alert alert = new Alert(Strings.get(3001), text, null, type == 0 ? AlertType.ERROR : AlertType.WARNING);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(owner.midlet).setCurrent(alert, owner);
	}
}
