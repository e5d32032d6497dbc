package fb.network;

import fb.Gui;
import fb.army.hierarchy.Army;
import fb.gui.frames.BattleFrame;
import fb.gui.frames.popups.MutlipleFieldPopup;
import fb.gui.panels.ChatArea;
import fb.gui.panels.MapChooser;
import fb.main.Battle;
import fb.player.PlayersTableModel;
import fb.util.Resources;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The second game of NetworkGameTest: joins the game hosted on localhost as "Joiner", sends each line
 * of its input in the chat ("exit" leaves the game, "join" joins again), and prints what its screen shows each time it changes.
 */
public class Joiner {

	public static void main(String[] args) throws Exception {
		Gui.start();
		joinGame();
		new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						if (line.equals("exit")) {
							Gui.click("Exittomainmenu");
						} else if (line.equals("join")) {
							joinGame();
						} else {
							chat(line);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		}.start();
		String shown = "";
		while (true) {
			String screen = screen();
			if (!screen.equals(shown)) {
				System.out.println(screen);
				shown = screen;
			}
			Gui.pause(100);
		}
	}

	/** From the main menu, joins the game on localhost as "Joiner". */
	static void joinGame() throws Exception {
		Gui.click("playnet");
		Gui.click("joinlan");
		MutlipleFieldPopup popup = Gui.popup(MutlipleFieldPopup.class);
		JTextField player = Gui.find(popup, JTextField.class, null);
		player.setText("Joiner");
		((JTextField) player.getParent().getComponent(3)).setText("localhost");
		Gui.click(Gui.find(popup, AbstractButton.class, Resources.getString("OK")));
	}

	/** Types the text in the chat field and presses the chat button. */
	static void chat(String text) throws Exception {
		Gui.find(ChatArea.getInstance(), JTextField.class, null).setText(text);
		Gui.click("Chat");
	}

	/** The network players (name/army/side), the map, the chat and the armies of the battle shown. */
	static String screen() throws Exception {
		String screen = "players=";
		PlayersTableModel players = Battle.getInstance().getPlayersHandler().getNetPlayersTableModel();
		for (int i = 0; i < players.getRowCount(); i++) {
			screen += players.getValueAt(i, 0) + "/" + players.getValueAt(i, 2) + "/" + players.getValueAt(i, 3) + ",";
		}
		JEditorPane chat = (JEditorPane) ((JScrollPane) ChatArea.getInstance().getComponent(0)).getViewport().getView();
		screen += " map=" + MapChooser.getInstance().getSelectedMap()
				+ " chat=" + chat.getDocument().getText(0, chat.getDocument().getLength()).trim().replace('\n', '|')
				+ " battle=";
		Army[] armies = Battle.getInstance().getArmies();
		if (Gui.find(BattleFrame.class) != null) {
			for (int i = 0; i < armies.length; i++) {
				screen += armies[i].getPlayerName() + "/" + armies[i].getActiveEntities().size() + ",";
			}
		}
		return screen;
	}
}
