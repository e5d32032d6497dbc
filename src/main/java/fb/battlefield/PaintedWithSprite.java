package fb.battlefield;

import java.awt.Color;

/**
 *  Permet de rendre un objet capable de dessiner des sequences avec un
 * Sprite qu'il construit lui-meme.
 */
public interface PaintedWithSprite {

	/**
	 *  Remplit le sprite sp avec ses sequences d'animation.
	 * 
	 * @param sp
	 */
	public void addSpriteSequences(Sprite sp);

	public int getSpriteID();

	public int getNumberOfFrames();

	public Sprite getSprite();

	public float getWidth();

	public float getLength();

	public float getScale();
	
	public int getStep();

	/**
	 * couleur de l'eclaircissement
	 */
	public Color getColor();
}
