/*
 * Turns the raw bytes of a resource into a MIDI Sequence; the descriptor is ignored, so the format
 * is found from the bytes alone.
 */
package ixdeLia.resource.def;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import ixdeLia.resource.AbstractTypeManager;
import ixdeLia.resource.ResourceDescriptor;

public class MIDITypeManager extends	AbstractTypeManager<Sequence>
{

	/**
	 * @see ixdeLia.resource.AbstractTypeManager#getResourceFromData(
	 *      ixdeLia.resource.ResourceDescriptor, byte[])
	 */
	@Override
	public Sequence getResourceFromData(ResourceDescriptor rd, byte[] data)
			throws IOException, FileNotFoundException, InvalidMidiDataException
	{
		// MidiSystem reads from the in-memory stream and throws InvalidMidiDataException when the
		// bytes are not a MIDI file it recognises.
		return MidiSystem.getSequence(new ByteArrayInputStream(data));
	}

}
