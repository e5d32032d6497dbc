package fb.battlefield;

import fb.util.FBImage;
import fb.util.Resources;

import java.awt.Graphics;
import java.io.File;
import java.util.Hashtable;

/**
 * Animation basee a partir d'une sequence de frames enregistrees dans des
 * sequences (cf. SpriteSequence).
 */
public class Sprite {

	//image ou chargement dans la memoire de la sequence de frames
	private FBImage imageTable;

	//listes de sequences de frames
	protected Hashtable sequences;

	/**
	 * Hashtable contenant les sprites deja charges, indexes par chemin de
	 * fichier. Evite la reouverture a plusieurs reprises d'un fichier.
	 */
	private static Hashtable instances = new Hashtable();

	/**
	 * Chargement en memoire de l'image filePath, decoupee en numberOfFrames
	 * frames.
	 */
	public Sprite(String filePath, int numberOfFrames) {
		imageTable = new FBImage(Resources.getImage(filePath),
				 numberOfFrames);
		sequences = new Hashtable();
	}

	/**
	 * Ajout d'une sequence de quatre indices sous la cle key
	 */
	public void addSpritsequence(String key, int firstcase, int lastcase, int line, int colnumber) {
		sequences.put(key, new SpriteSequence(firstcase, lastcase, line, colnumber));
	}

	/**
	 * Renvoie le sprite partage de l'objet, en l'ouvrant a partir d'un
	 * fichier gif et d'un nombre de frames s'il n'est pas encore charge.
	 */
	public static Sprite getInstance(PaintedWithSprite painted) {
		return getInstance(painted, "");
	}

	public static Sprite getInstance(PaintedWithSprite painted, String key) {
		int spriteID = painted.getSpriteID();
		String filePath = "sprites" + File.separator + spriteID + key + ".gif";
		if (instances.containsKey(filePath)) {
			return (Sprite) instances.get(filePath);
		} else {
			Sprite sprite = new Sprite(filePath, painted
								.getNumberOfFrames());
			instances.put(filePath, sprite);
			//on demande a painted d'ajouter ses sequences d'animations a ce
			//nouveau sprite.
			painted.addSpriteSequences(sprite);
			return sprite;
		}
	}

	public int getFrameWitdh() {
		return this.imageTable.getGameWidth();
	}

	public int getFrameHeight() {
		return this.imageTable.getGameHeight();
	}

	public void drawFrame(Graphics g, int x, int y, float scale,
			int frameNumber, int heightInflu, int scintillations,
			float lighten) {
		this.imageTable.drawFrame(g, x, y, scale, frameNumber,
				heightInflu, scintillations, lighten);
	}

	public static void free() {
		instances.clear();
	}

	public Hashtable getSequences() {
		return sequences;
	}
	
}
