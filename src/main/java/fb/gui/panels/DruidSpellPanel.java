/*
 * Supplies the druid's five spell buttons, each with its own tool tip.
 */
package fb.gui.panels;

import fb.gui.widgets.SpellButton;
import fb.spells.ProjectileShield;
import fb.spells.Shrink;
import fb.spells.Speed;
import fb.spells.Sunrise;
import fb.spells.Terror;
import fb.util.Resources;

/**
 * Spell panel offering the druid's spells
 */
public class DruidSpellPanel extends SpellCasterPanel {


    /**
     * Replaces the inherited buttons array with one button per spell.
     */
    public void createButtons(){
       buttons = new SpellButton[] {    new SpellButton(new Sunrise()),
                                        new SpellButton(new Terror()),
                                        new SpellButton(new Shrink()),
                                        new SpellButton(new Speed()),
                                        new SpellButton(new ProjectileShield())
                                    };
        // Tool tips are set by array index, so reordering the spells above means reordering these
        // lines too.
        buttons[0].setToolTipText(Resources.getString("sunrise.tt"));
        buttons[1].setToolTipText(Resources.getString("terror.tt"));
        buttons[2].setToolTipText(Resources.getString("shrink.tt"));
        buttons[3].setToolTipText(Resources.getString("speed.tt"));
        buttons[4].setToolTipText(Resources.getString("projectileshield.tt"));

    }


}
