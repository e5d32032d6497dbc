/*
 * Plays host through the GUI and talks to it as a remote client over two raw sockets on port
 * 10409, checking the host's network players table and the player messages it sends back. The
 * first socket sends player messages, waits for its closing chat line to show on the host's
 * screen, then reads the host's replies. The second socket is never written to and only has to see
 * its connection closed once the host exits to the main menu.
 */
package fb.network;

import static org.junit.Assert.assertEquals;

import fb.Gui;
import fb.gui.frames.HostNetFrame;
import fb.gui.panels.LocalPlayersPanel;
import fb.main.Battle;
import fb.player.PlayersTableModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class NetPlayersTest {

	/**
	 * Remote clients' ADDPLAYER, SETPLAYER* and REMOVEPLAYER change the host's network table, a removed row moving the next ones up;
	 * the host's table edits go out as SETPLAYER*; a remote client that leaves leaves no thread of the host behind; a host that leaves lets its clients go.
	 */
	@Test
	public void playerMessages() throws Exception {
		Gui.options(false, false);
		Gui.start();
		Gui.click("playnet");
		Gui.click("hostlan");
		Gui.waitFor(() -> Gui.find(HostNetFrame.class) != null);
		// Both sockets connect only after the host frame is showing, so the host is already
		// listening on the port.
		Socket remote = new Socket("localhost", 10409), stays = new Socket("localhost", 10409);
		// Without a timeout, a host that never sends the expected lines would block readLine
		// forever; after 20 seconds the read throws and the test fails.
		remote.setSoTimeout(20000);
		BufferedReader in = new BufferedReader(new InputStreamReader(remote.getInputStream()));
		PrintWriter out = new PrintWriter(remote.getOutputStream(), true);
		// Four players are added under the same index@client keys that the SETPLAYER lines below
		// use; 1@1 is later removed.
		out.println("ADDPLAYER0@1#Bob#DwarfHold#false#1");
		out.println("ADDPLAYER1@1#Tom#DwarfHold#false#1");
		out.println("ADDPLAYER0@2#Ann#DwarfHold#false#1");
		out.println("ADDPLAYER0@3#Zoe#DwarfHold#false#1");
		out.println("SETPLAYERNAME0@1#Rob");
		out.println("SETPLAYERARMY0@1#OrcWarband");
		out.println("SETPLAYERSIDE0@1#2");
		out.println("SETPLAYERAI0@1#true");
		// Removing Tom moves Ann up from row 2 to row 1, and the rename to Sue that follows must
		// still reach her row.
		out.println("REMOVEPLAYER1@1");
		out.println("SETPLAYERNAME0@2#Sue");
		// The test relies on the host handling one socket's lines in order, so once "done" shows
		// on the host's screen every earlier line has been applied.
		out.println("CHAT1#1#done");
		Gui.waitFor(() -> Joiner.screen().contains("done"));
		PlayersTableModel net = Battle.getInstance().getPlayersHandler().getNetPlayersTableModel();
		assertEquals(3, net.getRowCount());
		// The side column shows letters: the side 2 set above reads C here, and the host's B below
		// goes out as side 1.
		assertEquals("Rob true OrcWarband C", net.getValueAt(0, 0) + " " + net.getValueAt(0, 1) + " " + net.getValueAt(0, 2) + " " + net.getValueAt(0, 3));
		assertEquals("Sue Zoe", net.getValueAt(1, 0) + " " + net.getValueAt(2, 0));
		JTable table = Gui.find(LocalPlayersPanel.getInstance(), JTable.class, null);
		// The edits run on the event thread, and invokeAndWait returns only after all four have
		// been made.
		SwingUtilities.invokeAndWait(() -> {
			table.setValueAt("Chief", 0, 0);
			table.setValueAt(Boolean.TRUE, 0, 1);
			table.setValueAt("OrcWarband", 0, 2);
			table.setValueAt("B", 0, 3);
		});
		TreeSet<String> sent = new TreeSet<String>();
		// Other lines may arrive in between; only SETPLAYER lines for 0@0 are kept, and the sorted
		// set makes the check independent of send order and of repeats.
		while (sent.size() < 4) {
			String line = in.readLine();
			if (line.matches("SETPLAYER.*0@0#.*")) {
				sent.add(line);
			}
		}
		assertEquals("[SETPLAYERAI0@0#true, SETPLAYERARMY0@0#OrcWarband, SETPLAYERNAME0@0#Chief, SETPLAYERSIDE0@0#1]", sent.toString());
		// Half-closing gives the host end of stream from this client; the wait passes once exactly
		// two sender threads of that name remain, within 10 seconds.
		remote.shutdownOutput();
		Gui.waitFor(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("client-handler sender thread")).count() == 2, 10000);
		remote.close();
		// the host leaves: the client still there is let go
		Gui.click("Exittomainmenu");
		stays.setSoTimeout(20000);
		// The loop only ends when the host closes this connection; the 20 second timeout turns a
		// connection that stays open into a failure instead of a hang.
		for (in = new BufferedReader(new InputStreamReader(stays.getInputStream())); in.readLine() != null;) {
		}
		stays.close();
	}
}
