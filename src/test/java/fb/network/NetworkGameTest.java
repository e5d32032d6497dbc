/*
 * Runs the host game in this JVM and a second game in a child JVM started from Joiner, then
 * compares the summary line each side shows. Joiner.screen() gives this JVM's line, while the
 * child prints its lines on standard output and a reader thread keeps the latest one in
 * joinerScreen. The child's standard input takes chat text and the commands "exit" and "join", so
 * one child process can leave and join again while the host exits and hosts anew.
 */
package fb.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fb.Gui;
import fb.gui.frames.HostNetFrame;
import fb.util.Resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.junit.After;
import org.junit.Test;

public class NetworkGameTest {

	private Process joiner;

	/**
	 * Written by the reader thread and polled by waitFor lambdas on the test thread; volatile
	 * makes each new line visible without locking.
	 */
	private volatile String joinerScreen = "";

	/** Host, join from a second game on localhost, chat, share players and map; both leave, host and join again, start: the battle begins on both sides. */
	@Test
	public void netGame() throws Exception {
		Gui.options(false, false);
		Gui.start();
		Gui.click("playnet");
		Gui.click("hostlan");
		Gui.waitFor(() -> Gui.find(HostNetFrame.class) != null);
		// Runs Joiner's main in a new JVM on the same class path; its stderr goes to this console,
		// and stdout is kept for reading.
		joiner = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), Joiner.class.getName())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		final BufferedReader screen = new BufferedReader(new InputStreamReader(joiner.getInputStream()));
		// Reads until the child closes its stdout; a read error just ends the thread and leaves
		// the last line in place.
		new Thread(() -> {
			try {
				for (String line = screen.readLine(); line != null; line = screen.readLine()) {
					joinerScreen = line;
				}
			} catch (Exception e) {
			}
		}).start();
		// Expected text is built from the first entry of the armies directory, the OS user name
		// the host plays under and the localized player label, so the checks hold in any locale.
		String army = new File("armies").list()[0], host = System.getProperty("user.name"), player = " " + Resources.getString("player") + " 1";
		// "players= " marks an empty list; the wait ends once the host lists a player and the
		// joiner's line has a non-empty list before the comma.
		Gui.waitFor(() -> !Joiner.screen().startsWith("players= ") && joinerScreen.matches("players=.+,.*"));
		// Only the part before " chat=" is compared here: the host's line shows the joiner's
		// player on side B, and the joiner's line shows the host's player on side A.
		assertEquals("players=Joiner" + player + "/" + army + "/B, map=valley", Joiner.screen().split(" chat=")[0]);
		assertEquals("players=" + host + player + "/" + army + "/A, map=valley", joinerScreen.split(" chat=")[0]);
		Joiner.chat("hello joiner");
		Gui.waitFor(() -> joinerScreen.contains("hello joiner"));
		PrintWriter joinerInput = new PrintWriter(joiner.getOutputStream(), true);
		joinerInput.println("hello host");
		Gui.waitFor(() -> Joiner.screen().contains("hello host") && joinerScreen.contains("hello host"));
		// Both chat lines appear in the order they were sent, each tagged with its sender; the
		// host's log also starts with a localized connection notice from localhost.
		String chat = "[" + host + "] hello joiner|[Joiner] hello host battle=";
		assertTrue(Joiner.screen(), Joiner.screen().contains("chat=localhost " + Resources.getString("Connection") + "|" + chat));
		assertTrue(joinerScreen, joinerScreen.contains("chat=" + chat));
		// both leave, the host hosts again and the same running joiner joins again
		joinerInput.println("exit");
		// The joiner's list falling back to "players= " shows it has left before the host leaves
		// as well.
		Gui.waitFor(() -> joinerScreen.startsWith("players= "));
		Gui.click("Exittomainmenu");
		Gui.click("playnet");
		Gui.click("hostlan");
		Gui.waitFor(() -> Gui.find(HostNetFrame.class) != null);
		joinerInput.println("join");
		Gui.waitFor(() -> !Joiner.screen().startsWith("players= ") && joinerScreen.matches("players=.+,.*"));
		assertEquals("players=Joiner" + player + "/" + army + "/B, map=valley", Joiner.screen().split(" chat=")[0]);
		Gui.click("StartGame");
		Gui.waitFor(() -> Joiner.screen().matches(".* battle=.+") && joinerScreen.matches(".* battle=.+"));
		// Each army reads as a player name, a slash, a positive number and a comma; both sides
		// must print the same battle text naming both players.
		String battle = Joiner.screen().split(" battle=")[1], armies = "(" + host + player + "|Joiner" + player + ")/[1-9]\\d*,";
		assertEquals(battle, joinerScreen.split(" battle=")[1]);
		assertTrue(battle, battle.matches(armies + armies) && battle.contains(host + player) && battle.contains("Joiner" + player));
	}

	@After
	public void killJoiner() {
		// joiner is still null when the test fails before the child starts.
		if (joiner != null) {
			joiner.destroyForcibly();
		}
	}
}
