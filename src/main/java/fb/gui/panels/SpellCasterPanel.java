package fb.gui.panels;

import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.SpellButton;
import fb.main.Battle;
import fb.phases.PlayerMagicPhase;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Base of the panels holding the spell buttons of a spell caster. A click on a
 * button hands its spell to the running magic phase.
 */
public abstract class SpellCasterPanel extends JPanel {

	protected SpellButton[] buttons;

	public SpellCasterPanel() {
		super();
		createButtons();
		int columns = (buttons.length + 1) / 2;
		setLayout(new GridLayout(2, columns));

		for (int i = 0; i < buttons.length; i++) {
			final SpellButton button = buttons[i];
			add(button);
			button.addActionListener(new ButtonListener() {
				public void threadedActionPerformed() {
					((PlayerMagicPhase) Battle.getLoop().currentSynchronizedPhase).setSpell(button.getSpell());
				}
			});
		}

		setSize(100 * columns, 120);
		setOpaque(false);

		validate();
	}

	/**
	 * Fills buttons with the caster's spell buttons.
	 */
	public abstract void createButtons();

	public void enableAllButtons() {
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setEnabled(true);
	}
}
