/*
 * Starts the game and waits until the music sequencer is running. It then clicks exit while a
 * security manager catches System.exit and records the status. It checks the status is 0 and that
 * the sequencer has stopped.
 */
package fb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import fb.Gui;
import fb.sound.MusicHandler;

import java.lang.reflect.Field;
import java.security.Permission;

import javax.sound.midi.Sequencer;

import org.junit.Test;

public class ExitTest {

	/** The exit button stops the music and ends the game with status 0. */
	@Test
	public void exit() throws Exception {
		Gui.options(false, true);
		Gui.start();
		// Reads the sequencer through reflection, from a private static field.
		Field field = MusicHandler.class.getDeclaredField("sequencer");
		field.setAccessible(true);
		final Sequencer sequencer = (Sequencer) field.get(null);
		// Waits for the music to actually play. Otherwise the last assertion would pass even if
		// exit did not stop it.
		Gui.waitFor(() -> sequencer.isRunning());
		final int[] status = { -1 };
		// checkPermission allows everything. checkExit records the code and throws, so the JVM
		// keeps running the test.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			Gui.click("exit");
			Gui.waitFor(() -> status[0] != -1);
		} finally {
			// Removed in finally, so later code can exit normally even if the wait fails.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		assertFalse(sequencer.isRunning());
	}
}
