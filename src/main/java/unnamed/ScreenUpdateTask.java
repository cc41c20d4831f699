package unnamed;

import java.util.TimerTask;

/**
 * Timer task that periodically updates the text input.
 */
public final class ScreenUpdateTask extends TimerTask{

	private TextInput textInput;
	public ScreenUpdateTask(TextInput textInput) {
		this.textInput = textInput;
	}
	/**
	 * Runs on the Timer's own thread, not the UI event thread.
	 */
	public final void run() {
		textInput.onTimer();
	}
}
