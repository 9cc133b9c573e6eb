// Stand-in for a sound device: what the stand-in mixer and clip share as lines, which have no
// controls and send no events. Test classpath only.
package standin.sound;

import javax.sound.sampled.Control;
import javax.sound.sampled.LineListener;

public abstract class StandInLine {

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("No controls");
	}

	/**
	 * Listeners are dropped, so no LineEvents arrive.
	 */
	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
