/*
 * Supplies the wizard's six spell buttons, each wrapping a new spell instance, to the spell caster
 * panel it extends.
 */
package fb.gui.panels;

import fb.gui.widgets.SpellButton;
import fb.spells.BannishDaemon;
import fb.spells.EnergyBall;
import fb.spells.Lightnings;
import fb.spells.MagicShield;
import fb.spells.SummonDaemon;
import fb.spells.Telepathy;
import fb.util.Resources;

/*
This class contains the spell buttons for a wizard.
*/

public class WizardSpellPanel extends SpellCasterPanel {
	public void createButtons() {
		// Replaces the inherited buttons array with six entries.
		buttons = new SpellButton[6];

		buttons[0] = new SpellButton(new EnergyBall());
		buttons[1] = new SpellButton(new Lightnings());
		buttons[2] = new SpellButton(new SummonDaemon());
		buttons[3] = new SpellButton(new BannishDaemon());
		buttons[4] = new SpellButton(new MagicShield());
		buttons[5] = new SpellButton(new Telepathy());

		// Each tooltip index matches the spell at the same index above, so reordering the spells
		// requires reordering these lines too.
		buttons[0].setToolTipText(Resources.getString("energyball.tt"));
		buttons[1].setToolTipText(Resources.getString("lightning.tt"));
		buttons[2].setToolTipText(Resources.getString("summon.tt"));
		buttons[3].setToolTipText(Resources.getString("bannish.tt"));
		buttons[4].setToolTipText(Resources.getString("magicshield.tt"));
		buttons[5].setToolTipText(Resources.getString("transmission.tt"));
	}
}
