/*
 * Sets the magic points of a recruited spell caster with a slider and shows the resulting cost.
 * Each slider change writes both the initial and current magic points, notifies the RecruitPanel
 * listeners and refreshes the cost label. setSpellCaster must be called before the slider is
 * moved, since the listener reads the stored caster.
 */
package fb.gui.panels;

import fb.army.entities.SpellCaster;
import fb.gui.widgets.SlideValueChooser;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel choosing the magic points of a recruited spell caster, which change its cost.
 */
public class SpellCasterRecruitPanel extends RecruitPanel {

	private SpellCaster spellCaster;

	private SlideValueChooser magicChooser;

	private JLabel cost;

	public SpellCasterRecruitPanel() {
		JPanel magicCharacteristicsPanel = new JPanel();
		setBorder(BorderFactory.createLineBorder(FBColors.lightBorder));
		magicCharacteristicsPanel.setLayout(new PercentageLayout());
		magicChooser = new SlideValueChooser(" " + Resources.getString("Magic") + " :");
		cost = new JLabel();
		cost.setHorizontalAlignment(SwingConstants.CENTER);
		magicCharacteristicsPanel.add(magicChooser, new PercentageLayout.Constraint(10, 0, 80, 66));
		magicCharacteristicsPanel.add(cost, new PercentageLayout.Constraint(0, 66, 100, 34));
		setLayout(new GridLayout(1, 1));
		add(magicCharacteristicsPanel);
		validate();

		magicChooser.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int magicPoints = ((JSlider) e.getSource()).getValue();
				// Both values get the slider's figure, so the caster starts with full magic at its
				// new level.
				spellCaster.setInitialMagicPoints(magicPoints);
				spellCaster.setMagicPoints(magicPoints);
				// Listeners hear of the change before the label shows the new cost, which is read
				// from the caster after the update.
				fireEntityChanged();
				cost.setText(" " + Resources.getString("Cost") + " : " + spellCaster.getCost());
			}
		});
	}

	public void setSpellCaster(SpellCaster s) {
		this.spellCaster = s;
		// The slider runs from 1 to 100 and starts at the caster's current initial magic points.
		magicChooser.setValues(1, 100, s.getInitialMagicPoints());
	}

}
