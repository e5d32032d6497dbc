package fb.gui.panels;

import fb.army.entities.Entity;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.SlideValueChooser;
import fb.main.Battle;
import fb.phases.PlayerMagicPhase;
import fb.spells.BasicSpell;
import fb.spells.TargetSpell;
import fb.spells.ValuedSpell;
import fb.util.FBColors;
import fb.util.Resources;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel shown once a spell is chosen: the dial of a valued spell, and the cast
 * button of a spell without target (a target spell is cast by clicking its target).
 */
public class SpellPanel extends JPanel {

	private BasicSpell spell;
	private JLabel info;
	private JPanel valuePanel;
	private SlideValueChooser valueChooser;
	private FBButton castButton;

	public SpellPanel() {
		super();
		setLayout(new GridLayout(3, 1));

		info = new JLabel();
		info.setForeground(FBColors.standardText);
		info.setHorizontalAlignment(SwingConstants.CENTER);
		valuePanel = new JPanel();
		valuePanel.setLayout(new GridLayout(1, 1));
		valuePanel.setOpaque(false);
		castButton = new FBButton(Resources.getString("cast"), null, true);

		add(info);
		add(valuePanel);
		add(castButton);

		castButton.addActionListener(new ButtonListener() {
			public void threadedActionPerformed() {
				((PlayerMagicPhase) Battle.getLoop().currentSynchronizedPhase).castSpell();
			}
		});

		setSize(200, 120);
		setOpaque(false);

		validate();
	}

	public void setSpell(BasicSpell s) {
		spell = s;
		if (spell instanceof TargetSpell)
			((TargetSpell) spell).setTarget(null);
		valuePanel.removeAll();
		if (spell instanceof ValuedSpell) {
			valueChooser = new SlideValueChooser(" " + ((ValuedSpell) spell).valueName() + " :");
			valueChooser.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					((ValuedSpell) spell).setValue(((JSlider) e.getSource()).getValue());
				}
			});
			valuePanel.add(valueChooser);
			updateValueChooser();
		}
		castButton.setVisible(!(spell instanceof TargetSpell));
		info.setText("");
		validate();
		repaint();
	}

	/**
	 * Called once the target is set on the spell, just before it is cast: bounds the dial by the target.
	 */
	public void setTarget(Entity target) {
		updateValueChooser();
	}

	/**
	 * Called when the targets are (re)computed: the next target is not chosen yet.
	 */
	public void setAvailableTargets(List targets) {
		((TargetSpell) spell).setTarget(null);
		updateValueChooser();
		info.setText(targets.isEmpty() ? Resources.getString("notarget") : "");
	}

	private void updateValueChooser() {
		if (spell instanceof ValuedSpell) {
			ValuedSpell v = (ValuedSpell) spell;
			valueChooser.setValues(v.minValue(), v.maxValue(), Math.min(v.currentValue(), v.maxValue()));
		}
	}
}
