package fb.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fb.Gui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.sound.midi.Sequencer;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.Mixer;

import org.junit.Test;

public class SoundTest {

	/** With sound and music on, the game loads every sound on an open clip, plays a sound effect and a music track. */
	@Test
	public void soundAndMusic() throws Exception {
		Gui.options(true, true);
		Gui.start();
		Gui.waitFor(() -> SoundPlayer.getInstance().progress() == 100);
		final List<LineEvent.Type> events = Collections.synchronizedList(new ArrayList<LineEvent.Type>());
		int clips = 0;
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
				if (line instanceof Clip && line.isOpen()) {
					clips++;
					line.addLineListener(e -> events.add(e.getType()));
				}
			}
		}
		assertEquals(24, clips);
		SoundPlayer.getInstance().play("attack");
		Gui.waitFor(() -> events.contains(LineEvent.Type.START) && events.contains(LineEvent.Type.STOP), 10000);
		Gui.waitFor(() -> SoundPlayer.getInstance().progress() > 100, 10000);
		Field field = MusicHandler.class.getDeclaredField("sequencer");
		field.setAccessible(true);
		final Sequencer sequencer = (Sequencer) field.get(null);
		assertTrue(sequencer.getSequence() != null);
		final long tick = sequencer.getTickPosition();
		Gui.waitFor(() -> sequencer.isRunning() && sequencer.getTickPosition() != tick, 10000);
	}

	/** Loaders that put their clips at the same time each keep their clip in the list and in the ready count. */
	@Test
	public void loadersFinishingTogether() throws Exception {
		final SoundList list = new SoundList();
		Thread[] loaders = new Thread[4];
		for (int i = 0; i < loaders.length; i++) {
			loaders[i] = new Thread(() -> {
				for (int n = 0; n < 10000; n++) {
					list.putClip(null, "type" + n);
				}
			});
			loaders[i].start();
		}
		for (Thread loader : loaders) {
			loader.join();
		}
		assertEquals(40000, list.nbready);
		for (int n = 0; n < 10000; n++) {
			assertEquals(4, ((LinkedList) list.get("type" + n)).size());
		}
	}

	/** A sound file cut off inside its headers fails to convert and writes nothing, instead of hanging. */
	@Test(timeout = 10000)
	public void truncatedOgg() throws Exception {
		byte[] ogg = Files.readAllBytes(new File("ogg/attack/attack1.ogg").toPath());
		File wav = new File("truncated.wav");
		try {
			new OggDecoder().decode(new ByteArrayInputStream(Arrays.copyOf(ogg, 1000)), wav);
		} catch (Exception e) {
		}
		assertFalse(wav.exists());
	}
}
