package fb.campaign;

import fb.util.FBColors;
import fb.util.Resources;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ImageIcon;

// gère le dessin de la minicarte
// et sert à la gestion de la grande carte

public class HexagonalMapPainter {

	protected int radius = 10;

	public static final float SIN_PI_SUR_3 = (float) (Math.sqrt(3) / 2f);

	protected HexagonalMapModel model;

	public void paintMap(Graphics g) {
		Shape clip = g.getClip();

		// limite le dessin à la zone couverte par la carte
		Point p = getMouseCoord(new Point(model.getMapWidth() - 1, model
				.getMapLength() - 1));
		g.setClip(new Rectangle(radius / 2, 0, p.x, p.y - 1)
				.intersection(clip.getBounds()));

		g.setColor(FBColors.background);

		for (int i = 0; i < model.getMapWidth(); i++) {
			for (int j = 0; j < model.getMapLength(); j++) {
				if (model != null) {

					paintTile(g, i, j);

					// ajoute les transitions
					if (radius > 10) {
						drawTileTransitions(g, i, j);
					}

					// dessine les villages et les capitales
					paintTileVSets(g, new Point(i, j));

				} else {
					// dessine un carré de couleur unie

					Point p2 = getMouseCoord(new Point(i, j));

					g.translate(p2.x, p2.y);

					g.setColor(getTileColor(i, j));
					g.fillRect(-radius, -radius, radius * 2, radius * 2);

					g.translate(-p2.x, -p2.y);
				}

			}
		}

		g.setClip(clip);
	}

	public Color getTileColor(int x, int y) {
		if (model != null) {

			char c = model.getTile(x, y);

			System.out.println(c);

			return FBColors.color[c % (FBColors.color.length - 1)];

		}

		return Color.GRAY;
	}

	public void paintTile(Graphics g, int x, int y) {
		Point p = getMouseCoord(new Point(x, y));

		g.drawImage(Resources.getTileImage(getTile(x, y)).getImage(),
				p.x - radius, (int) (p.y - SIN_PI_SUR_3 * radius), radius * 2,
				(int) (2.0f * SIN_PI_SUR_3 * radius), null);
	}

	// retourne l'id de la tile de coords (x,y)
	// mais s'il s'agit d'un village ou d'une capitale,
	// retourne id spécial de transition
	public char getTile(int x, int y) {
		if (HexagonalMapModel.getInstance()
				.isVillageOrCapital(new Point(x, y))) {
			return 'a';
		}

		return model.getTile(x, y);
	}

	private void paintTileVSets(Graphics g, Point p) {
		if (HexagonalMapModel.getInstance().isVillage(p))
			paintTileVSets(g, p, "X");
		else if (HexagonalMapModel.getInstance().isCapital(p))
			paintTileVSets(g, p, "E");
	}

	private void paintTileVSets(Graphics g, Point p, String str) {
		p = getMouseCoord(p);

		ImageIcon i = Resources.getVerticalSetImage(str);

		int h = (int) (2.0f * SIN_PI_SUR_3 * radius);
		int w = h * i.getIconWidth() / i.getIconHeight();

		g.drawImage(i.getImage(), p.x - w / 2, p.y - h / 2, w, h, null);
	}

	private void drawTileTransitions(Graphics g, int x, int y) {
		int z = getLayer(getTile(x, y));

		int[] otherHauts = new int[6]; // niveau de chaque voisin

		int[] nbTiles = new int[6];

		// récupère le niveau des six voisins
		Point p = new Point(x, y);
		for (int i = 0; i < otherHauts.length; i++) {
			Point p2 = Hexagon.getTranslatedCoords(p, 1, i);

			if (p2.x >= 0 && p2.y >= 0 && p2.x < model.getMapWidth()
					&& p2.y < model.getMapLength()) {
				otherHauts[i] = getLayer(getTile(p2.x, p2.y));
			} else {
				otherHauts[i] = -1; // hors de la carte
			}
		}

		// regroupe les côtés consécutifs de même niveau
		// au-dessus de la tile courante
		for (int i = nbTiles.length - 1; i >= 0; i--) {
			if (otherHauts[i] <= z) {
				nbTiles[i] = 0;
				continue;
			}
			nbTiles[i]++;

			if (i != 5 && otherHauts[i + 1] == otherHauts[i]) {
				nbTiles[i] = nbTiles[i] + nbTiles[i + 1];

				nbTiles[i + 1] = 0;
			}

			if (i == 0 && nbTiles[i] != 6) {
				// rattache les groupes qui bouclent après le côté 5
				for (int j = nbTiles.length - 1; j > 0; j--) {
					if (otherHauts[j] == otherHauts[(j + 1) % 6]) {
						nbTiles[j] = nbTiles[j] + nbTiles[(j + 1) % 6];

						nbTiles[(j + 1) % 6] = 0;
					} else
						break;
				}
			}
		}

		for (int i = 0; i < nbTiles.length; i++) {
			if (nbTiles[i] <= 0) // pas de transition
				continue;

			if (nbTiles[i] > 3) { // dessinée en deux morceaux

				drawTileTransition(g, x, y, i, 3, otherHauts[i]);
				drawTileTransition(g, x, y, (i + 3) % 6, nbTiles[i] - 3,
						otherHauts[i]);
			} else
				drawTileTransition(g, x, y, i, nbTiles[i], otherHauts[i]);
		}
	}

	private void drawTileTransition(Graphics g, int x, int y, int k, int n,
			int h) {
		Image i = Resources.getTileTransition(k, n, h);

		Point p = getMouseCoord(new Point(x, y));

		g.drawImage(i, p.x - radius, (int) (p.y - SIN_PI_SUR_3 * radius),
				radius * 2, (int) (2.0f * SIN_PI_SUR_3 * radius), null);
	}

	// retourne le "niveau" d'une tile
	private int getLayer(char tile) {
		switch (tile) {
		case 'a':
			return 4;
		case 'b':
			return 3;
		case 'd':
			return 5;
		case 'e':
			return 0;
		case 'f':
			return 1;
		case 'g':
			return 2;
		case 'h':
			return 6;
		}

		return 0;
	}

	// -----------
	// modèle
	// -----------

	public HexagonalMapModel getModel() {
		return model;
	}

	public void setModel(HexagonalMapModel m) {
		model = m;
	}

	public void setRadius(int i) {
		radius = i;
	}

	public int getRadius() {
		return radius;
	}

	public Point getHexaCoord(Point p) {
		Point p2 = new Point();

		int dx = (int) (p.x % (1.5 * radius));
		p2.x = (int) (p.x / (1.5 * radius));

		if (p2.x % 2 == 1) {
			p2.y = p.y / (int) (2.0f * SIN_PI_SUR_3 * radius);
		} else {
			p2.y = (int) (p.y + SIN_PI_SUR_3 * radius)
					/ (int) (2.0f * SIN_PI_SUR_3 * radius);
		}

		// zone où deux colonnes se chevauchent
		if (dx < .5f * radius) {

			Point p3 = getMouseCoord(p2);

			dx = p.x - (p3.x - radius);

			int dy = p.y - p3.y;

			if (dy < 0) {
				// triangle du haut

				if (dy < -dx * Math.sqrt(3)) {
					p2.x--;

					if (p2.x % 2 == 1) {
						p2.y--;
					}
				}
			} else {
				// triangle du bas
				if (dy > dx * Math.sqrt(3)) {
					p2.x--;
					p2.y++;

					if (p2.x % 2 == 1) {
						p2.y--;
					}
				}
			}
		}

		return p2;
	}

	// renvoie les coordonnées en pixels du centre de l'hexa donné
	public Point getMouseCoord(Point p) {
		Point p2 = new Point();
		int dx = (int) (radius * 1.5);
		int dy = (int) (SIN_PI_SUR_3 * radius);

		p2.x = radius + dx * p.x;
		p2.y = p.y * 2 * dy;

		if (p.x % 2 == 1) {
			// les colonnes impaires sont décalées
			// d'un demi-hexa vers le bas
			p2.y += dy;
		}

		return p2;
	}
}
