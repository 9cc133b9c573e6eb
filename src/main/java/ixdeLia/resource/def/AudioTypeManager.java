package ixdeLia.resource.def;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import ixdeLia.resource.AbstractTypeManager;
import ixdeLia.resource.ResourceDescriptor;

/**
 * Turns audio bytes into an opened Clip.
 */
public class AudioTypeManager extends AbstractTypeManager<Clip> {

	public AudioTypeManager() {
		super();
	}
	
	@Override
	public Clip getResourceFromData(ResourceDescriptor rd , byte[] data) throws FileNotFoundException, UnsupportedAudioFileException, IOException, LineUnavailableException  {
		
			// The format is detected from the in-memory bytes, so the data must hold a complete
			// audio file; the clip gets its samples without the file's header.
			AudioInputStream ais = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
			Clip clip = AudioSystem.getClip();
			// Opening claims an audio line; it throws if no line is available.
			clip.open(ais);
			return clip;

	}

}
