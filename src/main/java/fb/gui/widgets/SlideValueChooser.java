package fb.gui.widgets;

import fb.util.FBColors;

import java.awt.GridLayout;

import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A caption showing the current value above a slider. The change events come from the JSlider.
 */
public class SlideValueChooser extends JPanel {
	private String label;
	private JLabel caption = new JLabel();
	private JSlider slider = new JSlider();

	public SlideValueChooser(String label) {
		this(label, false);
	}

	/**
	 * @param flag unused
	 */
	public SlideValueChooser(String label, boolean flag) {
		this.label = label;
		setLayout(new GridLayout(2, 1));
		setBackground(FBColors.background);
		caption.setForeground(FBColors.standardText);
		slider.setBackground(FBColors.background);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				caption.setText(SlideValueChooser.this.label + " " + slider.getValue());
			}
		});
		add(caption);
		add(slider);
	}

	public void addChangeListener(ChangeListener l) {
		slider.addChangeListener(l);
	}

	/**
	 * Sets the range and the value at once, with one change event (also when nothing changes,
	 * so the listeners always take the new entity's value).
	 */
	public void setValues(int min, int max, int value) {
		BoundedRangeModel m = slider.getModel();
		if (m.getMinimum() == min && m.getMaximum() == max && m.getValue() == value) {
			ChangeListener[] listeners = slider.getChangeListeners();
			ChangeEvent e = new ChangeEvent(slider);
			for (int i = 0; i < listeners.length; i++)
				listeners[i].stateChanged(e);
		} else {
			m.setRangeProperties(value, 0, min, max, false);
		}
	}

	public int getValue() {
		return slider.getValue();
	}

	/**
	 * Also sets the tooltip on the caption and the slider, which cover the panel.
	 */
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		caption.setToolTipText(text);
		slider.setToolTipText(text);
	}
}
