package fb.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Lays out each child in the rectangle of its Constraint, given in percent of the parent's size
 * (inside its insets). Rectangles may overlap and may go past 100.
 */
public class PercentageLayout implements LayoutManager2 {
	private Hashtable constraints = new Hashtable();

	/**
	 * A rectangle in percent of the parent's size.
	 */
	public static class Constraint {
		private int x, y, width, height;

		public Constraint(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof Constraint)
			constraints.put(comp, constraint);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/**
	 * Both edges of a rectangle are rounded, so rectangles that touch in percent touch in pixels.
	 */
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int w = parent.getWidth() - in.left - in.right;
		int h = parent.getHeight() - in.top - in.bottom;
		Component[] comps = parent.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Constraint c = (Constraint) constraints.get(comps[i]);
			if (c != null) {
				int x1 = Math.round(c.x * w / 100f);
				int y1 = Math.round(c.y * h / 100f);
				int x2 = Math.round((c.x + c.width) * w / 100f);
				int y2 = Math.round((c.y + c.height) * h / 100f);
				comps[i].setBounds(in.left + x1, in.top + y1, x2 - x1, y2 - y1);
			}
		}
	}

	/**
	 * The smallest size that gives each child its preferred size.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		int w = 0, h = 0;
		Component[] comps = parent.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Constraint c = (Constraint) constraints.get(comps[i]);
			if (c != null && c.width > 0 && c.height > 0) {
				Dimension d = comps[i].getPreferredSize();
				w = Math.max(w, d.width * 100 / c.width);
				h = Math.max(h, d.height * 100 / c.height);
			}
		}
		Insets in = parent.getInsets();
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
