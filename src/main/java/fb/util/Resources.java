/*
 * Central static lookup for localized strings, the game manual and images, with every image kept
 * in one shared table keyed by path, or by path plus flip flags, scale size or tile side. Each
 * image getter checks imageTable, then oldTable, and only on a double miss loads through FileTools
 * and stores the result in imageTable. free() retires the whole table into oldTable, so images
 * requested again are carried forward without reloading, while unrequested ones drop out at the
 * next free().
 */
package fb.util;

import fb.main.FB;
import fb.main.Options;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class Resources {
	private static ResourceBundle resourceBundle;
	private static Hashtable imageTable = new Hashtable();
	/**
	 * Previous generation of imageTable, set only by free() and read only as a fallback on cache
	 * misses.
	 */
	private static Hashtable oldTable;

	private static ImageIcon[] phaseicons;
	private static ImageIcon[] timeicons;

	public static void loadPhasesIcons()
	{
		// The null check makes loading happen once; array order is the index getPhaseIcon expects,
		// threatphase at 0 to magicphase at 5.
		if ( phaseicons == null )
			phaseicons = new ImageIcon[] {
				getSign("threatphase"), //$NON-NLS-1$
				getSign("shootingphase"),	 //$NON-NLS-1$
				getSign("movementphase"),	 //$NON-NLS-1$
				getSign("combatphase"),	 //$NON-NLS-1$
				getSign("newordersphase"),	 //$NON-NLS-1$
				getSign("magicphase") }; //$NON-NLS-1$
	}

	public static void loadTimeIcons()
	{
		if ( timeicons == null )
			timeicons = new ImageIcon[] {
				getSign("time1"), //$NON-NLS-1$
				getSign("time2"),	 //$NON-NLS-1$
				getSign("time3"),	 //$NON-NLS-1$
				getSign("time4"),	 //$NON-NLS-1$
				getSign("time5"), //$NON-NLS-1$
				getSign("time6"),	 //$NON-NLS-1$
				getSign("time7"),	 //$NON-NLS-1$
				getSign("time8"),	 //$NON-NLS-1$
				getSign("time9"),	 //$NON-NLS-1$
				getSign("time10"),	 //$NON-NLS-1$
				getSign("time11")}; //$NON-NLS-1$
	}

	/**
	 * Index 0 is time1, so n runs 0 to 10; loadTimeIcons must have run first or timeicons is still
	 * null.
	 */
	public static ImageIcon getTimeIcon(int n)
	{
		return timeicons[n];
	}

	public static ImageIcon getPhaseIcon(int n)
	{
		return phaseicons[n];
	}

	public static void free()
	{
		oldTable = imageTable;
		imageTable = new Hashtable();
	}

	public static void free(String key)
	{
		imageTable.remove(key);
	}

	public static String getString(String key)
	{
		// With no bundle set, or a key missing from it, the key itself comes back so callers still
		// get text to show.
		if ( null != resourceBundle ) {
			try {
				return resourceBundle.getString(key);
			} catch (MissingResourceException e) {
				FB.debug("Missing value for " + key); //$NON-NLS-1$
				return key;
			}
		}
		return key;
	}
	
	private static ImageIcon getImageIcon(String path) {
		ImageIcon is = (ImageIcon) imageTable.get(path);
	
		if (null == is)	{
			if ( null != oldTable ) {
				is = (ImageIcon) oldTable.get(path);
			}
			if ( null == is ) {
				is = FileTools.getIcon(path);
			}
			// Stored in the new table even when found in oldTable, which is how a reused image
			// survives the next free().
			imageTable.put(path,is);
		} 
		return is;
	}
	
	public static ImageIcon getImage(String path) {
		ImageIcon is = getImageIcon(path);
		// Callers get an empty ImageIcon instead of null, unlike getImageIcon and getCursor.
		if ( null == is ) {
			is = new ImageIcon();
		}
		return is;
	}
	
	public static ImageIcon getButtonIcon(String name) {
		return getImage("buttons"+File.separator+name+".gif"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Example: "m1", true, false gives "maps/m1.jpg,true,false" where the separator is "/"; getMap
	 * builds its key without ".jpg".
	 */
	public static String getMapKey(String name, boolean horizontalFlip, boolean verticalFlip) {
		String path = "maps"+File.separator+name+".jpg"; //$NON-NLS-1$ //$NON-NLS-2$
		return path + "," + horizontalFlip + "," + verticalFlip;
	}

	public static Image getMap(String name, boolean horizontalFlip, boolean verticalFlip) {
		String path = "maps"+File.separator+name; //$NON-NLS-1$
		// Flip flags are in the key, so each orientation of one file is a separate cached Image.
		String key = path + "," + horizontalFlip + "," + verticalFlip;
		Image im = (Image)imageTable.get(key);
		
		if (null == im)	{
			if ( null != oldTable ) {
				im = (Image) oldTable.get(key);
			}
			if ( null == im ) {
				ImageIcon s = FileTools.getIcon(path);
				im =  ImageTools.flip(s, horizontalFlip, verticalFlip);
			}
			imageTable.put(key,im);
		} 
		return im;
	}
	
	/**
	 * Chooses file suffix a or b and the flips from corner and side; side 0, or a corner other
	 * than 1, 2 or 3, keeps file a unflipped, and a side outside 0 to 4 takes the default case.
	 * Example: number 5, corner 2, side 3 loads tile/T5-2-a.png flipped both ways.
	 */
	public static Image getTileTransition(int side, int corner, int number) {
		String suite = "a"; //$NON-NLS-1$
		boolean horizontalFlip = false;
		boolean verticalFlip = false;
		
		if (corner == 1) {
			switch ( side ) {
			case 0 : 
				break;
			case 1 : 
				suite = "b"; //$NON-NLS-1$
				break;
			case 2 : 
				suite = "b"; //$NON-NLS-1$
				verticalFlip = true;
				break;
			case 3 : 
				verticalFlip = true;
				break;
			case 4 : 
				suite = "b"; //$NON-NLS-1$
				verticalFlip = true;
				horizontalFlip = true;
				break;
			default : 
				suite = "b"; //$NON-NLS-1$
				horizontalFlip = true;
				break;
			}
		} else if (corner == 2) {
			switch ( side ) {
			case 0 : 
				break;
			case 1 : 
				suite = "b"; //$NON-NLS-1$
				break;
			case 2 : 
				verticalFlip = true;
				break;
			case 3 : 
				verticalFlip = true;
				horizontalFlip = true;
				break;
			case 4 : 
				suite = "b"; //$NON-NLS-1$
				horizontalFlip = true;
				break;
			default : 
				horizontalFlip = true;
				break;
			}
		} else if (corner == 3) {
			switch ( side ) {
			case 0 : 
				break;
			case 1 : 
				verticalFlip = true;
				break;
			case 2 : 
				suite = "b"; //$NON-NLS-1$
				break;
			case 3 : 
				verticalFlip = true;
				horizontalFlip = true;
				break;
			case 4 : 
				horizontalFlip = true;
				break;
			default : 
				suite = "b"; //$NON-NLS-1$
				verticalFlip = true;
				break;
			}
		}
		
		String path = "tile"+File.separator+"T"+number+"-"+corner+"-"+suite+".png"; //$NON-NLS-1$ //$NON-NLS-2$
		// Side is in the key because sides sharing one file need different flips, e.g. corner 1
		// sides 1 and 2 both use file b.
		String key = path +","+side;

		Image im = (Image)imageTable.get(key);
		
		if (null == im)	{
			if ( null != oldTable ) {
				im = (Image) oldTable.get(key);
			}
			if ( null == im ) {
				ImageIcon s = FileTools.getIcon(path);
				im =  ImageTools.flip(s, horizontalFlip, verticalFlip);
			}
			imageTable.put(key,im);
		} 
		return im;
	}
	
	public static ImageIcon getCursor(String name) {
		return getImageIcon("cursors"+File.separator+name+".gif"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static ImageIcon getLookNFeelImage(String name) {
		return getImage("look"+File.separator+name+".jpg"); //$NON-NLS-1$ //$NON-NLS-2$
	}	
	
	public static ImageIcon getSign(String name) {
		return getImage("signs"+File.separator+name+".gif"); //$NON-NLS-1$ //$NON-NLS-2$
	}	
	
	public static ImageIcon getMinicon(String name) {
		// Cached under "signs/<name>.gif,20,20", apart from the full-size entry getImage stores
		// while producing it.
		return getScaledImage("signs"+File.separator+name+".gif",20,20); //$NON-NLS-1$ //$NON-NLS-2$
	}	
	
	public static ImageIcon getVerticalSetImage(String name) {
		return getImage("vset"+File.separator+name+".gif"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static ImageIcon getTileImage(char name) {
		return getImage("tile"+File.separator+name+".png"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static ImageIcon getScaledImage(String path, int width, int height) {
		String key = path+","+width+","+height;  //$NON-NLS-1$ //$NON-NLS-2$
		ImageIcon is = (ImageIcon) imageTable.get(key);
		
		if (null == is)	{
			if ( null != oldTable ) {
				is = (ImageIcon) oldTable.get(key);
			}
			if ( null == is ) {
				ImageIcon ii = getImage(path);
				is = new ImageIcon(ii.getImage().getScaledInstance(width,height,Image.SCALE_SMOOTH));
			}
			imageTable.put(key,is);
		}
		return is;
	}
	public static ImageIcon getBackgroundImage(String name) {
		int WIDTH, HEIGHT;
		
		String path = "look"+File.separator+name+".jpg"; //$NON-NLS-1$ //$NON-NLS-2$
		
		// Screen size is read on every call but used only on a miss, so a cached icon keeps its
		// first size.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		WIDTH = (int)d.getWidth();
		HEIGHT = (int)d.getHeight();
		
		// Same key getLookNFeelImage uses for that name, so whichever runs first decides whether
		// the cached icon is screen-sized.
		ImageIcon is = (ImageIcon) imageTable.get(path);
		if (null == is)	{
			if ( null != oldTable ) {
				is = (ImageIcon) oldTable.get(path);
			}
			
			if ( null == is ) {
				ImageIcon ii = FileTools.getIcon(path);
				is = new ImageIcon(ii.getImage().getScaledInstance(WIDTH,HEIGHT, Image.SCALE_FAST));
			}
			imageTable.put(path,is);
		}
		return is;
	}	

	public static String getManual() {
		String filename;
		if ( Options.getLanguage().equals("fr") ) { //$NON-NLS-1$
			filename = "manuel_de_jeu.htm"; //$NON-NLS-1$
		} else {
			filename = "game_manual.htm";  //$NON-NLS-1$
		}

		return FileTools.readFile(filename, false);
	}

	public static void setResourceBundle(ResourceBundle rb) {
		resourceBundle = rb;
	}
}
