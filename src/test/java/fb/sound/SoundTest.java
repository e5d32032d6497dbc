package fb.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fb.Gui;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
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
}
