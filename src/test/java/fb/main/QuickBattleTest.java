/*
 * Sets up a two-army quick battle in "-batch" mode, auto-deploys and fights. It records which
 * phase classes are shown along the way. It checks that all eight phases were seen and that the
 * final popup names the winner that Battle reports.
 */
package fb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fb.Gui;
import fb.gui.frames.popups.MessagePopup;
import fb.gui.panels.BattleStatePanel;
import fb.gui.panels.PhasePanel;
import fb.util.Resources;

import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Test;

public class QuickBattleTest {

	/** A quick battle between two AI armies shows every phase and ends on the victory popup of the winning side. */
	@Test
	public void quickBattle() throws Exception {
		Gui.options(false, false);
		Gui.start("-batch");
		final JTable players = Gui.quickBattlePlayers();
		// The table is edited on the event thread and finished before autodeploy is clicked.
		// Column 1 is set true for both rows, and column 2 picks each army.
		SwingUtilities.invokeAndWait(() -> {
			players.setValueAt(Boolean.TRUE, 0, 1);
			players.setValueAt("QuickOrcs", 0, 2);
			players.setValueAt(Boolean.TRUE, 1, 1);
			players.setValueAt("QuickDwarves", 1, 2);
		});
		Gui.click("autodeploy");
		final Set<String> phases = new HashSet<String>();
		// Adds the current phase's simple class name each time a watched property changes. The Set
		// keeps each phase only once.
		PropertyChangeListener shown = e -> phases.add(Battle.getLoop().getCurrentPhase().getClass().getSimpleName());
		((Container) BattleStatePanel.getInstance().getComponent(0)).getComponent(1).addPropertyChangeListener("icon", shown);
		Gui.click("fightbutton");
		Gui.waitFor(() -> Gui.find(PhasePanel.class) != null);
		Gui.find(Gui.find(PhasePanel.class), JLabel.class, null).addPropertyChangeListener("ToolTipText", shown);
		MessagePopup end = Gui.popup(MessagePopup.class);
		assertEquals(Resources.getString("endgame"), end.getTitle());
		assertEquals(new HashSet<String>(Arrays.asList("DeploymentPhase", "ShootingPhase", "AIMagicPhase", "ThreatPhase",
				"AutomaticMovementPhase", "MovementPhase", "AIOrderPhase", "CombatPhase")), phases);
		int winner = Battle.getInstance().winner();
		Document text = Gui.find(end, JEditorPane.class, null).getDocument();
		// Fills the victory template. Winner 1 gives side 'B' and "player 2". Each <br> becomes a
		// space, to match the pane's plain text.
		assertEquals(Resources.getString("victory").replace("<victorious side>", "" + (char) ('A' + winner))
				.replace("<victorious players>", Resources.getString("player") + " " + (winner + 1)).replace("<br>", " "),
				text.getText(0, text.getLength()).trim());
	}
}
