/*
 * Gives the priest's spell buttons to the SpellCasterPanel layout: the base constructor calls
 * createButtons, then arranges two buttons in one column.
 */
package fb.gui.panels;

import fb.gui.widgets.SpellButton;
import fb.spells.Heal;
import fb.spells.Resurection;
import fb.util.Resources;

/**
 * Spell panel offering the priest's spells
 */
public class PriestSpellPanel extends SpellCasterPanel {

	public void createButtons() {
		buttons = new SpellButton[] { new SpellButton(new Heal()), new SpellButton(new Resurection()) };
		// The tooltips go by array position, so index 0 must stay Heal and index 1 Resurection.
		buttons[0].setToolTipText(Resources.getString("heal.tt"));
		buttons[1].setToolTipText(Resources.getString("resurection.tt"));
	}
}
