/*
 * Holds the obstacle layout of one battlefield map as a single shared instance, and loads it from
 * and writes it back to a line-based text file. Points come in through load or addPoint and
 * collect in a pending list tied to the current type letter. close then turns them into a stored
 * shape under that letter: letters a to f give rectangles, later lowercase letters give polygons,
 * and uppercase letters keep each point as a position in the vertical sets. getModelString writes
 * the same format that load reads, and flip mirrors every stored shape in place across the map
 * size.
 */
package fb.battlefield;

import fb.main.FB;
import fb.util.ArrayListModel;
import fb.util.FileTools;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class MapModel {

	/**
	 * Uppercase letters, the same kind of key that close stores in verticalSets.
	 */
	public static final String[] verticalSetsWithShadows = new String[] { "J",
			"K", "L", "M" };

	public static String SIDES_PROPERTY = "side";

	/**
	 * Static and read only in load: when true, every loaded map is mirrored top to bottom.
	 */
	private static boolean flippingAllowed = false;

	// Chemin d'acces avec nom de la carte
	private String path;

	/**
	 * Holds the last polygon built by close; the same object also sits in its set, so a change to
	 * one shows in the other.
	 */
	private Polygon poli;

	/**
	 * Points of the shape under construction; close empties it, and setCurrenttype replaces it
	 * with a new list.
	 */
	private List currentpoints;

	/**
	 * Maps a lowercase letter, as a String, to its list of shapes: Rectangles for a to f and
	 * Polygons for later letters.
	 */
	private Hashtable allSets;

	/**
	 * Maps an uppercase letter, as a String, to the list of Points placed for it.
	 */
	private Hashtable verticalSets;

	/**
	 * Uppercase forms of the side letters a to f; getSetInstance adds one when that letter's set
	 * is first created.
	 */
	private ArrayListModel sides;

	/**
	 * Default map size, used until load or the setters change it; flip mirrors across these
	 * values.
	 */
	private int mapWidth = 576;
	private int mapLength = 384;

	/**
	 * Letter of the type that points are added to; its case and range decide how close stores
	 * them.
	 */
	private char currenttype = 'r';

	private static MapModel instance;

	/**
	 * Creates the single instance on first use; synchronized so that two first calls cannot build
	 * two models.
	 */
	public static synchronized MapModel getInstance() {
		if (null == instance) {
			instance = new MapModel();
		}
		return instance;
	}

	private MapModel() {
		this.verticalSets = new Hashtable();
		this.allSets = new Hashtable();
		this.currentpoints = new ArrayList();
		this.sides = new ArrayListModel();
	}

	/**
	 * Works only on shapes and positions that close has already stored; points still pending in
	 * currentpoints are not touched.
	 */
	public void undo() {
		// si le type courant est lowercase, on efface le dernier rectangle
		// ou Polygone du type courant, sinon on efface le dernier point du
		// type courant (uppercase)
		if (Character.isLowerCase(this.currenttype)) {
			List l = getSet(this.currenttype);
			if (l != null && !l.isEmpty()) {
				l.remove(l.size() - 1);
				if (l.isEmpty()) {
					// Removing the key lets getSetInstance treat the letter as new and add its
					// side again on the next shape.
					this.allSets.remove(String.valueOf(this.currenttype));
					// a side letter goes with its last rectangle
					this.sides.remove(String.valueOf(this.currenttype).toUpperCase());
				}
			}
		} else {
			List l = (List) this.verticalSets.get(String
					.valueOf(this.currenttype));
			if (l != null && !l.isEmpty()) {
				l.remove(l.size() - 1);
				if (l.isEmpty()) {
					this.verticalSets.remove(String.valueOf(this.currenttype));
				}
			}
		}
	}

	/**
	 * Empties every set, the pending points and both flip flags; path, image name and map size
	 * stay as they were, and load overwrites them next.
	 */
	public void reset() {
		this.sides.clear();
		this.verticalSets.clear();
		this.allSets.clear();
		this.currentpoints.clear();
		this.flipLR = false;
		this.flipUD = false;
	}

	/**
	 * Expects a header line such as "#b" and only switches the type, so pending points must be
	 * closed first, as load does.
	 */
	public void newobstacle(String line) {
		// le type courant est la lettre qui suit le '#'
		this.currenttype = line.charAt(1);
	}

	/**
	 * Reads the format written by getModelString: image name, width and length, then a header of
	 * '#' plus a letter before each group, and two lines per point, x then y. Errors are reported
	 * through FB.exception and leave whatever was parsed so far in the model.
	 */
	public void load(String p) {
		this.reset();
		this.path = p;
		BufferedReader lecteur;
		Reader fr = null;
		try {
			fr = FileTools.getReader(p);
			lecteur = new BufferedReader(fr);

			imageName = lecteur.readLine();
			this.mapWidth = Integer.parseInt(lecteur.readLine());
			this.mapLength = Integer.parseInt(lecteur.readLine());

			int n = 0;
			int m = 0;
			String line = lecteur.readLine();
			while (line != null) {
				// A header closes the shape built so far; for example "#g" followed by six numbers
				// gives one three-point polygon once the next header or the end of the file closes
				// it.
				if (line.charAt(0) == '#') {
					this.close();
					this.newobstacle(line);
					line = lecteur.readLine();
				}
				// After a header the next line has already been read here, so each pass consumes
				// one x line and one y line.
				n = Integer.parseInt(line);
				m = Integer.parseInt(lecteur.readLine());
				line = lecteur.readLine();
				this.currentpoints.add(new Point(n, m));
			}
			// Closes the last shape, which no header follows.
			this.close();
			lecteur.close();
			fr.close();

			if (flippingAllowed) {
				this.flip(false, true);
			}

		} catch (Exception e) {
			FB.exception(e);
			try {
				if (fr != null) {
					fr.close();
				}
			} catch (Exception ce) {
				FB.exception(ce);
			}
		}
	}

	/**
	 * Does nothing until a path is known from load or save(String).
	 */
	public void save() {
		if (path != null) {
			save(path);
		}
	}

	/**
	 * Remembers the path so that a later save() writes to the same file.
	 */
	public void save(String path) {
		this.path = path;
		FileTools.writeFile(path, getModelString());
	}

	/**
	 * Rectangle types a to f close on their second point; other types keep collecting points until
	 * close is called.
	 */
	public void addPoint(Point p) {
		this.currentpoints.add(p);
		if (this.currentpoints.size() >= 2 && this.currenttype >= 'a'
				&& this.currenttype <= 'f') {
			// 2 points constituent un rectangle
			this.close();
		}

	}

	/**
	 * Builds the text that load reads back: the three header lines, then every lowercase set, then
	 * every vertical set. The set order follows Hashtable enumeration and is not fixed, which load
	 * accepts because each group carries its own header.
	 */
	public String getModelString() {
		String res = "";

		// ajout de la carte
		res += imageName + "\n";
		res += "" + mapWidth + "\n";
		res += "" + mapLength + "\n";

		Enumeration e = this.allSets.keys();

		String k = null;
		while (e.hasMoreElements()) {
			k = (String) e.nextElement();
			// The first character of the key is the letter written into each header.
			res += getModelString((List) this.allSets.get(k), k.charAt(0));
		}

		// ajout des sets verticaux
		e = this.verticalSets.keys();

		while (e.hasMoreElements()) {
			k = (String) e.nextElement();
			res += getModelString((List) verticalSets.get(k), k.charAt(0));
		}

		return res;
	}

	private boolean flipLR;

	private boolean flipUD;

	/**
	 * Toggles the recorded flags so that getPaintedMap can flip the background image to match,
	 * then mirrors every stored shape in place. Two calls with the same arguments restore the
	 * original coordinates.
	 */
	public void flip(boolean lefttoright, boolean upsidedown) {
		if (lefttoright) {
			this.flipLR = !flipLR;
		}
		if (upsidedown) {
			this.flipUD = !flipUD;
		}
		Enumeration e = this.allSets.keys();
		String k;
		while (e.hasMoreElements()) {
			k = (String) e.nextElement();
			flip((List) allSets.get(k), lefttoright, upsidedown);
		}
		e = this.verticalSets.keys();
		while (e.hasMoreElements()) {
			k = (String) e.nextElement();
			flip((List) verticalSets.get(k), lefttoright, upsidedown);
		}
	}

	/**
	 * Mirrors each object in place, so every holder of the same Polygon, Point or Rectangle sees
	 * the change.
	 */
	private void flip(List list, boolean lefttoright, boolean upsidedown) {
		Polygon p;
		Point point;
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			if (o instanceof Polygon) {
				p = (Polygon) o;
				int xs[] = p.xpoints;
				int ys[] = p.ypoints;
				for (int j = 0; j < p.npoints; j++) {
					if (lefttoright) {
						// Mirrors x about the map width: with a width of 576, x = 10 becomes 566.
						xs[j] = -xs[j] + mapWidth;
					}
					if (upsidedown) {
						ys[j] = -ys[j] + mapLength;
					}
				}
			}

			if (o instanceof Point) {
				point = (Point) o;
				if (lefttoright) {
					point.x = -point.x + mapWidth;
				}
				if (upsidedown) {
					point.y = -point.y + mapLength;
				}
			}
			if (o instanceof Rectangle) {
				Rectangle rectangle = (Rectangle) o;
				if (lefttoright) {
					// The rectangle keeps its size, so its new left edge is the mirror of its old
					// right edge: map width 576, x 10 and width 100 give x 466.
					rectangle.x = mapWidth - rectangle.x - rectangle.width;
				}

				if (upsidedown) {
					rectangle.y = mapLength - rectangle.y - rectangle.height;
				}

			}

		}
	}

	/**
	 * Writes a header before each polygon and each rectangle, but only one header for a run of
	 * points, because load adds every point after a header to the same type.
	 */
	private String getModelString(List l, char key) {
		String res = "";
		for (int i = 0; i < l.size(); i++) {
			Object o = l.get(i);
			if (o instanceof Polygon) {// si cet objet est un polygone
				res += "#" + key + "\n";
				Polygon p = (Polygon) o;
				int xs[] = p.xpoints;
				int ys[] = p.ypoints;
				for (int j = 0; j < p.npoints; j++) {
					res += Integer.toString(xs[j]) + "\n";
					res += Integer.toString(ys[j]) + "\n";
				}
			}
			if (o instanceof Point) {
				// One header covers the whole list; load then reads all following pairs as points
				// of this uppercase type.
				if (i == 0) {
					res += "#" + key + "\n";
				}
				Point point = (Point) o;
				res += Integer.toString(point.x) + "\n";
				res += Integer.toString(point.y) + "\n";
			}
			if (o instanceof Rectangle) {// si cet objet est un rectangle,
				res += "#" + key + "\n";
				Rectangle rectangle = (Rectangle) o;
				res += Integer.toString(rectangle.x) + "\n";
				res += Integer.toString(rectangle.y) + "\n";
				// Rectangles are written as two opposite corners, which load reads as two points
				// and close rebuilds with setFrameFromDiagonal.
				res += Integer.toString(rectangle.x + rectangle.width) + "\n";
				res += Integer.toString(rectangle.y + rectangle.height) + "\n";
			}
		}
		return res;
	}

	/**
	 * Turns the pending points into a stored shape for currenttype and then empties the list; with
	 * no pending points it does nothing.
	 */
	public void close() {

		int[] px;
		int[] py;

		final int s = currentpoints.size();
		if (s > 0) {
			px = new int[s];
			py = new int[s];

			List positions = null;

			if (Character.isUpperCase(currenttype)) {
				positions = (List) this.verticalSets.get(String
						.valueOf(this.currenttype));
				if (positions == null) {
					positions = new ArrayList();
					this.verticalSets.put(String.valueOf(currenttype), positions);
				}
			}

			// on remplit les tableaux des point d'abcisses et d'ordonnees
			Point p;
			for (int i = 0; i < currentpoints.size(); i++) {
				p = (Point) currentpoints.get(i);
				px[i] = (int) p.getX();
				py[i] = (int) p.getY();
				if (Character.isUpperCase(currenttype)) {
					if (positions != null) {
						// The same Point objects go into the vertical set, one entry per placed
						// position.
						positions.add(p);
					}
				}
			}

			// For a to f with fewer than two points, getSetInstance still creates the set and its
			// side, but no rectangle is added.
			if (Character.isLowerCase(currenttype)) {
				//fin des obstacles pleine face et ellipses :
				final List l = getSetInstance(currenttype);
				// Any lowercase letter after f, such as g, becomes a polygon through all pending
				// points.
				if (currenttype > 'f') {//zone non rectangulaire
					// dessin du polygone
					this.poli = new Polygon(px, py, s);
					// ajout du polygone. 
					l.add(this.poli);
				} else {
					//zones rectangulaires :
					if (currentpoints.size() >= 2) {
						// enregistre le rectangle
						Point start = (Point) currentpoints.get(0);
						Point end = (Point) currentpoints.get(1);
						// setFrameFromDiagonal orders the corners, so (50,40) and (10,20) give x
						// 10, y 20, width 40 and height 20.
						final Rectangle r = new Rectangle();
						r.setFrameFromDiagonal(start, end);
						l.add(r);
					}
				}
			}
			// Cleared so the next shape starts empty; positions of uppercase types live on as the
			// same objects in verticalSets.
			currentpoints.clear();
		}
	}

	/**
	 * Renvoie la liste d'obstacles associee a la lettre key. Si elle n'existe
	 * pas, on cree une nouvelle liste et on l'ajoute dans this.allSets ; les
	 * lettres de a a f ajoutent aussi un camp dans sides.
	 * 
	 * @param key
	 */
	private List getSetInstance(char key) {
		// si pas vertical (set classique), on ouvre le set associe a cette
		// lettre et on y ajoute la zone
		List currentListOfobstacles = getSet(key);
		if (currentListOfobstacles == null) {
			if (key >= 'a' && key <= 'f') {
				this.sides.add(Character.toString(key).toUpperCase());
			}
			final String letter = String.valueOf(key);
			currentListOfobstacles = new ArrayList();
			this.allSets.put(letter, currentListOfobstacles);
		}
		return currentListOfobstacles;

	}

	/**
	 * Returns null for a letter that has no set yet, whereas getSetInstance creates one.
	 */
	public List getSet(char type) {
		return (List) this.allSets.get(String.valueOf(type));
	}

	public char getCurrenttype() {
		return currenttype;
	}

	/**
	 * Starts a new empty pending list without closing, so unclosed points of the previous type are
	 * not stored.
	 */
	public void setCurrenttype(char currenttype) {
		this.currenttype = currenttype;
		this.currentpoints = new ArrayList();
	}

	public int getMapLength() {
		return mapLength;
	}

	public int getMapWidth() {
		return mapWidth;
	}

	public void setMapLength(int mapLength) {
		this.mapLength = mapLength;
	}

	public void setMapWidth(int mapWidth) {
		this.mapWidth = mapWidth;
	}

	public ArrayListModel getSides() {
		return sides;
	}

	public boolean isFlipLR() {
		return flipLR;
	}

	public boolean isFlipUD() {
		return flipUD;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	private String imageName;

	public String getPath() {
		return path;
	}

	public List getCurrentpoints() {
		return currentpoints;
	}

	/**
	 * These getters return the live collections, so changes made by callers affect the model
	 * directly.
	 */
	public Hashtable getAllSets() {
		return allSets;
	}

	public Hashtable getVerticalSets() {
		return verticalSets;
	}

}
