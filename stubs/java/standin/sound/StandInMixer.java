// Stand-in for a sound device: a mixer that hands out stand-in clips, which play nothing.
// Test classpath only.
package standin.sound;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

public class StandInMixer extends StandInLine implements Mixer {
	static final Mixer.Info INFO = new Mixer.Info("Stand-in mixer", "none", "Stand-in for a sound device", "1") {
	};
	private static final Line.Info[] NONE = new Line.Info[0];
	private static final Line.Info CLIP = new Line.Info(Clip.class);

	@Override
	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	@Override
	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { CLIP };
	}

	@Override
	public Line.Info[] getTargetLineInfo() {
		return NONE;
	}

	@Override
	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return isLineSupported(info) ? getSourceLineInfo() : NONE;
	}

	@Override
	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return NONE;
	}

	@Override
	public boolean isLineSupported(Line.Info info) {
		return info.getLineClass().isAssignableFrom(Clip.class);
	}

	@Override
	public Line getLine(Line.Info info) {
		if (!isLineSupported(info)) {
			throw new IllegalArgumentException("Only clips: " + info);
		}
		return new StandInClip();
	}

	@Override
	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	@Override
	public Line[] getSourceLines() {
		return new Line[0];
	}

	@Override
	public Line[] getTargetLines() {
		return new Line[0];
	}

	@Override
	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("No synchronization");
	}

	@Override
	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("No synchronization");
	}

	@Override
	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	@Override
	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
	}

	/**
	 * In this stub isOpen is always true, even before open and after close, which both do nothing;
	 * a real Mixer reports false once closed and true only after it has been opened.
	 */
	@Override
	public boolean isOpen() {
		return true;
	}
}
