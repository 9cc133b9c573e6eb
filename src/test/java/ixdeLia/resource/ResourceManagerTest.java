/*
 * Exercises the resource manager against files written into a JUnit temporary folder and against
 * classpath entries. Each test builds descriptors (BeanRD for text, MIDI and sound, ImageRD for
 * images), registers them with a manager from ResourceManagerFactory and calls loadResources. It
 * then reads the results either through the manager by key or straight from the descriptor.
 * Between them the tests cover what each LoadMethod reads and when, the ResourceError list and
 * listener events a load produces, and how a type manager is chosen or found missing.
 */
package ixdeLia.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixdeLia.resource.def.BeanRD;
import ixdeLia.resource.def.ClassLoaderResLoader;
import ixdeLia.resource.def.ImageRD;
import ixdeLia.resource.def.ResourceBundleLoader;
import ixdeLia.resource.def.TextTypeManager;

public class ResourceManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Files.write with no options creates or truncates, so writing an existing name replaces its
	 * content; loadMethodsReadAtTheirTime relies on that to change files after loading.
	 */
	private String write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.getPath();
	}

	/**
	 * A new TYPE_INT_RGB image is all black and 4 by 3, so any image loaded from one of these
	 * files is checked against width 4 and height 3 unless a size is requested.
	 */
	private String png(String name) throws Exception {
		File f = new File(tmp.getRoot(), name);
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	@Test
	public void loadsTextImageMidiAndSoundFiles() throws Exception {
		// A one-track sequence at 24 ticks per quarter holding a single note-on, written as a type
		// 0 file, so the loaded Sequence must have exactly one track.
		File mid = tmp.newFile("tune.mid");
		Sequence seq = new Sequence(Sequence.PPQ, 24);
		seq.createTrack().add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 93), 0));
		MidiSystem.write(seq, 0, mid);
		File wav = tmp.newFile("beep.wav");
		// Mono 16-bit signed little-endian PCM has 2-byte frames, so the 200 zero bytes are
		// exactly the 100 frames given as the stream length, which the loaded clip's frame length
		// is checked against.
		AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[200]), format, 100), AudioFileFormat.Type.WAVE, wav);

		ResourceManager rm = ResourceManagerFactory.getManager();
		BeanRD<String> text = new BeanRD<String>(write("a.txt", "hello"), "text", ResourceType.TEXT, LoadMethod.PRELOAD);
		ImageRD image = new ImageRD(png("i.png"), "image");
		// The two extra numbers are the size the test expects back: the 4x3 PNG comes back as 2x1
		// and as 8x4, so both shrinking and enlarging are covered.
		ImageRD scaled = new ImageRD(png("s.png"), "scaled", 2, 1);
		ImageRD big = new ImageRD(png("b.png"), "big", 8, 4);
		BeanRD<Sequence> midi = new BeanRD<Sequence>(mid.getPath(), "midi", ResourceType.MIDI, LoadMethod.LOAD_LAZY);
		BeanRD<Clip> sound = new BeanRD<Clip>(wav.getPath(), "sound", ResourceType.SOUND, LoadMethod.PRELOAD);
		// All six go into one manager so a single loadResources call covers preload and lazy
		// entries of every resource type together.
		for (ResourceDescriptor<?> rd : new ResourceDescriptor<?>[] { text, image, scaled, big, midi, sound }) {
			rm.registerResource(rd);
		}
		// The expected side is an empty ArrayList, and List equality is by elements, so any empty
		// List returned passes.
		assertEquals(new ArrayList<ResourceError>(), rm.loadResources());

		// The same value must be reachable by key through the manager and directly from the
		// descriptor.
		assertEquals("hello", rm.getResource("text"));
		assertEquals("hello", text.getResource());
		// Without a requested size the image is expected back as a BufferedImage with the file's
		// own width.
		assertEquals(4, ((BufferedImage) rm.getResource("image")).getWidth());
		Image small = scaled.getResource();
		assertEquals(2, small.getWidth(null));
		assertEquals(1, small.getHeight(null));
		assertEquals(8, big.getResource().getWidth(null));
		assertEquals(4, big.getResource().getHeight(null));
		assertEquals(1, ((Sequence) rm.getResource("midi")).getTracks().length);
		// assertSame shows that manager and descriptor hand out one Sequence object rather than
		// each reading the file.
		assertSame(rm.getResource("midi"), midi.getResource());
		Clip clip = sound.getResource();
		assertSame(clip, rm.getResource("sound"));
		// The clip comes back already open, in the file's format, and with 200 bytes / 2 bytes per
		// frame = 100 frames.
		assertTrue(clip.isOpen());
		assertTrue(clip.getFormat().matches(AudioSystem.getAudioFileFormat(wav).getFormat()));
		assertEquals(100, clip.getFrameLength());
		// getResourceDescriptor returns the registered instance itself.
		assertSame(sound, rm.getResourceDescriptor("sound"));
		// An unregistered key yields null rather than an exception.
		assertNull(rm.getResource("unknown"));
	}

	@Test
	public void loadsFromTheClasspath() throws Exception {
		// Both loaders must find the classpath entry tpl/part.txt, whose text is the unfilled
		// template "part %who%".
		for (ResourceLoader loader : new ResourceLoader[] { new ClassLoaderResLoader(), new ResourceBundleLoader() }) {
			ResourceManager rm = ResourceManagerFactory.getManager(loader);
			// The same path under two keys and two load methods; each yields the raw text with its
			// placeholder untouched.
			rm.registerResource(new BeanRD<String>("tpl/part.txt", "part", ResourceType.TEXT, LoadMethod.PRELOAD));
			rm.registerResource(new BeanRD<String>("tpl/part.txt", "lazy", ResourceType.TEXT, LoadMethod.LOAD_LAZY));
			assertTrue(rm.loadResources().isEmpty());
			assertEquals("part %who%", rm.getResource("part"));
			assertEquals("part %who%", rm.getResource("lazy"));
		}
	}

	@Test
	public void loadMethodsReadAtTheirTime() throws Exception {
		ResourceManager rm = ResourceManagerFactory.getManager();
		String[] paths = { write("p.txt", "old"), write("l.txt", "old"), write("n.txt", "old") };
		List<BeanRD<String>> rds = new ArrayList<BeanRD<String>>();
		LoadMethod[] methods = { LoadMethod.PRELOAD, LoadMethod.LOAD_LAZY, LoadMethod.NOCACHE };
		for (int i = 0; i < 3; i++) {
			// Each method's name doubles as the resource key.
			BeanRD<String> rd = new BeanRD<String>(paths[i], methods[i].name(), ResourceType.TEXT, methods[i]);
			rds.add(rd);
			rm.registerResource(rd);
		}
		rm.loadResources();
		// Asking for the lazy resource here, before the files change, makes it load now, so the
		// checks after the rewrite test its cached copy.
		assertEquals("old", rds.get(1).getResource());
		for (String p : paths) {
			// write resolves names against the temporary folder, so passing only the file name
			// overwrites the same file in place.
			write(new File(p).getName(), "new");
		}
		// PRELOAD and LOAD_LAZY keep the text they read, while NOCACHE reads the new file on each
		// request.
		assertEquals("old", rds.get(0).getResource());
		assertEquals("old", rds.get(1).getResource());
		assertEquals("new", rds.get(2).getResource());
		// getData gives the raw bytes: the preloaded copy for PRELOAD, but the current file
		// content for both LOAD_LAZY and NOCACHE.
		assertArrayEquals("old".getBytes(), rm.getData(rds.get(0)));
		assertArrayEquals("new".getBytes(), rm.getData(rds.get(1)));
		assertArrayEquals("new".getBytes(), rm.getData(rds.get(2)));
		// A descriptor that was never registered gets null, even though its path names an existing
		// file.
		assertNull(rm.getData(new BeanRD<String>(paths[0], "other", ResourceType.TEXT, LoadMethod.PRELOAD)));
	}

	/**
	 * Records each event as "EVENT completed/failed/leftToLoad", so a whole run of events can be
	 * compared as one string through the list's toString.
	 */
	private static List<String> listenTo(ResourceManager rm) {
		final List<String> events = new ArrayList<String>();
		rm.addLoadListener(new LoadListener() {
			public void notifyLoadEvent(LoadEvent event, ResourceDescriptor rd, int completed, int failed, int leftToLoad) {
				events.add(event + " " + completed + "/" + failed + "/" + leftToLoad);
			}
		});
		return events;
	}

	@Test
	public void errorsAndListeners() throws Exception {
		ResourceManager rm = ResourceManagerFactory.getManager();
		List<String> events = listenTo(rm);
		rm.registerResource(new BeanRD<String>(write("ok.txt", "ok"), "ok", ResourceType.TEXT, LoadMethod.NOCACHE));
		assertTrue(rm.loadResources().isEmpty());
		// A NOCACHE entry still goes through the item events: started with one left, then
		// completed, then the overall completion.
		assertEquals("[LOAD_ITEM_STARTED 0/0/1, LOAD_ITEM_COMPLETED 1/0/0, LOADING_COMPLETED 1/0/0]", events.toString());

		rm = ResourceManagerFactory.getManager();
		events = listenTo(rm);
		// Although lazy, the missing file is reported by loadResources itself, along with an item
		// start and a failure event.
		rm.registerResource(new BeanRD<String>(tmp.getRoot() + "/missing.txt", "missing", ResourceType.TEXT, LoadMethod.LOAD_LAZY));
		List<ResourceError> errors = rm.loadResources();
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).toString().contains("missing.txt does not exist!"));
		// getLastResourceErrors must hold the same errors in the same order as the list returned.
		assertEquals(new ArrayList<ResourceError>(rm.getLastResourceErrors()), errors);
		assertEquals("[LOAD_ITEM_STARTED 0/0/1, LOAD_ITEM_FAILED 0/1/0, LOADING_COMPLETED 0/1/0]", events.toString());
		assertNull(rm.getResource("missing"));

		rm = ResourceManagerFactory.getManager();
		// An AbstractTypeManager class given where a ResourceType goes is expected to be the one
		// error, reported with a null type manager.
		rm.registerResource(new BeanRD<String>(write("x.txt", "x"), "noManager", AbstractTypeManager.class, LoadMethod.PRELOAD));
		// A descriptor filled through the no-argument constructor and setters must load like one
		// built with arguments, and the failure above does not stop it from loading in the same
		// run.
		ImageRD bare = new ImageRD();
		bare.setPath(png("bare.png"));
		bare.setResourceKey("bare");
		bare.setResourceType(ResourceType.IMAGE);
		bare.setLoadMethod(LoadMethod.PRELOAD);
		rm.registerResource(bare);
		errors = rm.loadResources();
		assertEquals(1, errors.size());
		assertNull(errors.get(0).getTypeManager());
		assertEquals(4, bare.getResource().getWidth(null));

		rm = ResourceManagerFactory.getManager();
		// A text file given as an image is the one error here, carrying an exception whose message
		// starts with "Could not load image".
		rm.registerResource(new ImageRD(write("bad.png", "not an image"), "bad"));
		BeanRD<Object> asText = new BeanRD<Object>(png("t.png"), "asText", ResourceType.IMAGE, LoadMethod.PRELOAD);
		// Naming a type manager class at registration overrides the descriptor's IMAGE type, so
		// the PNG file is read as text and yields a String.
		rm.registerResource(asText, TextTypeManager.class);
		errors = rm.loadResources();
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).getException().getMessage().startsWith("Could not load image"));
		assertTrue(asText.getResource() instanceof String);

		try {
			// A descriptor that no manager has loaded throws IllegalStateException from
			// getResource instead of returning null.
			new BeanRD<String>("x", "x", ResourceType.TEXT, LoadMethod.PRELOAD).getResource();
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
