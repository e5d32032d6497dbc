package fb.gui.widgets;

import fb.spells.BasicSpell;

/**
 * Button of a spell, showing the icon of buttons/ named after the spell.
 */
public class SpellButton extends FBButton {
	private BasicSpell spell;

	public SpellButton(BasicSpell spell) {
		super(null, spell.getName(), true);
		this.spell = spell;
	}

	public BasicSpell getSpell() {
		return spell;
	}
}
