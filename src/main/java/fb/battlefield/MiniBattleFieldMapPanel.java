/*
 * Shows a small copy of the battlefield map with every warrior painted on top, sized to fit a
 * fixed box while keeping the map's proportions. init must run before painting: it fixes the scale
 * and loads the background through MiniMapPainter, which reloads the shared MapModel with that
 * map.
 */
package fb.battlefield;

import fb.main.FB;
import fb.util.FBColors;
import fb.util.Resources;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.JPanel;

public class MiniBattleFieldMapPanel extends JPanel {

	protected Image bgImg;

	protected Image offimage;

	private int miniWidth;

	private int miniLength;

	private float scaleInverse;

	private static int MAX_WIDTH = 48 * 3;

	private static int MAX_LENGTH = 32 * 3;

	public MiniBattleFieldMapPanel() {
		setToolTipText(Resources.getString("minimap.tt"));
	}

	/**
	 * Takes the larger of the two scale factors so that both sides fit: 600 by 300 gives 600/144 ≈
	 * 4.17 and 300/96 ≈ 3.13, so the factor is 4.17 and the panel is 144 by 72.
	 */
	public void init(String img, float preferredWidth, float preferredLength) {
		float scaleX, scaleY;
		if (FB.getInstance().isMini()) {
			scaleX = preferredWidth / 50;
			scaleY = preferredLength / 30;
		} else {
			scaleX = preferredWidth / MAX_WIDTH;
			scaleY = preferredLength / MAX_LENGTH;
		}
		if (scaleX > scaleY) {
			scaleInverse = scaleX;
		} else {
			scaleInverse = scaleY;
		}
		miniWidth = (int) (preferredWidth / scaleInverse);

		miniLength = (int) (preferredLength / scaleInverse);

		final Dimension d = new Dimension(miniWidth, miniLength);
		this.setSize(d);
		this.setPreferredSize(d);
		this.setMinimumSize(d);
		this.setBackground(FBColors.background);
		bgImg = MiniMapPainter.getPaintedMap(img, true).getImage();
		final MediaTracker mt = new MediaTracker(this);
		mt.addImage(bgImg, 0);
		try {
			// Blocks until the image is loaded, so the first paint can draw it.
			mt.waitForAll();
		} catch (final InterruptedException ie) {
			FB.exception(ie);
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(bgImg, 0, 0, miniWidth, miniLength, null);
		// Each warrior receives scaleInverse, the factor by which the preferred size was divided
		// to get the panel size.
		for (int i = 0; i < BattleFieldModel.getInstance().getNbWarriors(); i++) {
			BattleFieldModel.getInstance().getWarrior(i).minipaint(g,
					scaleInverse);
		}
	}

	public int getMiniLength() {
		return miniLength;
	}

	/**
	 * Overridden to report the computed mini width rather than the component's current width.
	 */
	public int getWidth() {
		return miniWidth;
	}

}
