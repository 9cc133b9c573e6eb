// Stand-in for a sound device: this machine has none, so AudioSystem finds no Clip line. This
// provider offers one mixer whose clips keep what they are opened with and play nothing.
// Test classpath only.
package standin.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { StandInMixer.INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != null && info != StandInMixer.INFO) {
			throw new IllegalArgumentException("Unknown mixer " + info);
		}
		return new StandInMixer();
	}
}
