// Stand-in for a sound device: a clip that keeps the format and bytes it is opened with and
// plays nothing. Test classpath only.
package standin.sound;

import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

public class StandInClip extends StandInLine implements Clip {
	private AudioFormat format;
	private byte[] data;
	private int framePosition;

	@Override
	public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
		if (isOpen()) {
			throw new IllegalStateException("Clip is already open");
		}
		this.format = format;
		this.data = Arrays.copyOfRange(data, offset, offset + bufferSize);
		this.framePosition = 0;
	}

	@Override
	public void open(AudioInputStream stream) throws IOException {
		byte[] bytes = stream.readAllBytes();
		open(stream.getFormat(), bytes, 0, bytes.length);
	}

	@Override
	public void open() {
		throw new IllegalStateException("A clip opens with its data");
	}

	@Override
	public void close() {
		data = null;
	}

	@Override
	public boolean isOpen() {
		return data != null;
	}

	@Override
	public AudioFormat getFormat() {
		return format;
	}

	@Override
	public int getFrameLength() {
		return isOpen() ? data.length / format.getFrameSize() : AudioSystem.NOT_SPECIFIED;
	}

	@Override
	public long getMicrosecondLength() {
		return isOpen() ? (long) (getFrameLength() * 1000000L / format.getFrameRate()) : AudioSystem.NOT_SPECIFIED;
	}

	@Override
	public int getBufferSize() {
		return isOpen() ? data.length : 0;
	}

	@Override
	public void setFramePosition(int frames) {
		framePosition = frames;
	}

	@Override
	public void setMicrosecondPosition(long microseconds) {
		framePosition = (int) (microseconds * format.getFrameRate() / 1000000L);
	}

	@Override
	public int getFramePosition() {
		return framePosition;
	}

	@Override
	public long getLongFramePosition() {
		return framePosition;
	}

	@Override
	public long getMicrosecondPosition() {
		return (long) (framePosition * 1000000L / format.getFrameRate());
	}

	@Override
	public void setLoopPoints(int start, int end) {
	}

	/**
	 * Looping is ignored in this stub, unlike a Java Sound Clip, where loop repeats the region
	 * between the loop points.
	 */
	@Override
	public void loop(int count) {
	}

	@Override
	public void drain() {
	}

	@Override
	public void flush() {
	}

	/**
	 * Empty here, so nothing plays, the frame position never advances and isRunning stays false,
	 * unlike a Java Sound Clip, where start begins playback.
	 */
	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public int available() {
		return 0;
	}

	@Override
	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	@Override
	public DataLine.Info getLineInfo() {
		return new DataLine.Info(Clip.class, format);
	}
}
