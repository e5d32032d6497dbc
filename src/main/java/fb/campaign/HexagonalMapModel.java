/*
 * Holds the campaign map as a grid of tile characters indexed [x][y], plus a list of sides and
 * each side's capital position. Letters A to F mark capitals, and each letter is a side. setTile
 * keeps grid, sides and capitals in step, and load feeds every character through setTile, so sides
 * and capitals are rebuilt from the text. getModelString writes the same text format that load
 * reads: width, then length, then one line per row. There is one shared instance, and its sides
 * list object is handed to the players UI, so changes show there at once.
 */
package fb.campaign;

import fb.main.FB;
import fb.util.ArrayListModel;
import fb.util.FileArrayListModel;
import fb.util.FileTools;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * Model of the hexagonal campaign map: tiles, sides and capitals.
 */
public class HexagonalMapModel {
	private String path;
	/**
	 * Returned by getTile for cells that are unset (zero) or out of range.
	 */
	public static final char DEFAULT_TILE = 'a';
	public static final char CAPITAL_SET = 'K';
	public static final char VILLAGE_SET = 'C';

	public static final String TILE_PROPERTY = "tile";
	
	/**
	 * The first index is x, so the outer length is the map width; cells stay zero until set.
	 */
	private char[][] tiles;
	private int mapWidth = 10;
	private int mapLength = 10;

	private static HexagonalMapModel instance;

	/**
	 * Only cleared and refilled, never replaced, so references held by the players table stay
	 * valid.
	 */
	private ArrayListModel sides = new ArrayListModel();

	/**
	 * Maps a side letter string such as "A" to its capital Point.
	 */
	private Hashtable capitals = new Hashtable();

	public static synchronized HexagonalMapModel getInstance() {
		if (null == instance)
			instance = new HexagonalMapModel();
		return instance;
	}

	private HexagonalMapModel() {
		super();

		reset();
	}

	/**
	 * Keeps the current dimensions and clears the path, so reload resets the map and save does
	 * nothing afterwards.
	 */
	public void reset() {
		path = null;
		tiles = new char[mapWidth][mapLength];
		capitals.clear();
		sides.clear();
	}

	public void loadFromFile(String path) {
		this.path = path;
		load(FileTools.getReader(path));
	}
	
	public void load(String data) {
		load(new StringReader(data));		
	}

	/**
	 * Characters beyond the width and rows beyond the length are dropped by setTile's bounds
	 * check. On any failure the error is reported and the partly loaded map is kept.
	 */
	public void load(Reader reader) {
		int y = 0;
		sides.clear();
		capitals.clear();
		try {
			BufferedReader buff = new BufferedReader(reader);
			 // The first two lines must be integers; anything else throws and ends loading in the
			 // catch below.
			 mapWidth = Integer.parseInt(buff.readLine());
			 mapLength = Integer.parseInt(buff.readLine());
			 String line = buff.readLine();
			 y = 0;		
			 tiles = new char[mapWidth][mapLength];
			while (line != null) {
				
				for (int x = 0; x < line.length(); x++) {
					setTile(x, y, line.charAt(x));
				}
				y++;
				
				line = buff.readLine();
			}
			buff.close();
			reader.close();
		}
		catch (Exception e) {
			FB.exception(e); // used for any type of exception
			try {
				reader.close();
			} catch (Exception e2) {}
		}

}
	




	public void setTile(int x, int y, char newTile) {
		if (x >= 0 && y >= 0 && x < mapWidth && y < mapLength) {

			// A capital painted over takes its side off the map. Example: with A's capital at
			// (2,3), painting 'V' there removes side A. Placing a second A elsewhere moves A's
			// capital to the new cell.
			if (tiles[x][y] != newTile) {
				// a capital painted over takes its side off the map
				String oldSide = Character.toString(tiles[x][y]);
				if (new Point(x, y).equals(capitals.get(oldSide))) {
					capitals.remove(oldSide);
					sides.remove(oldSide);
				}
				tiles[x][y] = newTile;

				if (newTile >= 'A' && newTile <= 'F') {
					String side = Character.toString(newTile).toUpperCase();
					if (!sides.contains(side))
						sides.add(side);
					capitals.put(side, new Point(x, y));
				}
			}
		}
	}

	/**
	 * The bounds check keeps the array access in range and returns false outside the map.
	 */
	public boolean isCapital(Point p) {
		if (this.getBounds().contains(p)) {
			char c =  tiles[p.x][p.y];
			return (c >= 'A') && (c <= 'F'); 
		}
		return false;
	}
	
	public boolean isVillage(Point p) {
		if (this.getBounds().contains(p)) {
			char c =  tiles[p.x][p.y];
			return  (c == 'V');
		}
		return false;
	}
	
	public boolean isVillageOrCapital(Point p) {
		if (this.getBounds().contains(p)) {
			char c =  tiles[p.x][p.y];
			return (c >= 'A') && (c <= 'F') || (c == 'V'); 
		}
		return false;
	}
	
	/**
	 * Reloads from the remembered file, or blanks the map when it came from a string or was reset.
	 */
	public void reload() {
		if(path != null) {
			loadFromFile(path);
		}
		else {
			reset();		
		}
	}
	
	public void save() {
		if(path != null) {
			save(path);
		}
	}

	/**
	 * Makes sure there are at least two sides before writing: A goes at the top-left corner, then
	 * B at the bottom-right if still short. A map whose only capital is C gains A and then stops,
	 * since it now has two sides.
	 */
	public void save(String filename) {
		if (sides.size() < 2) {
			this.setTile(0, 0, 'A'); // by default the 1st Corner is A
			if (sides.size() < 2) {
				this.setTile(mapWidth - 1, mapLength - 1, 'B'); // by default the
				// last Corner
				// is B
			}
		}
		FileTools.writeFile(filename, getModelString());
		FileArrayListModel.refresh("campaigns");
	}

	/**
	 * Rows are written by y, so each text line is one row, as load expects. Unset cells are
	 * written as zero characters, which load leaves unchanged.
	 */
	public String getModelString() {
		StringBuffer out = new StringBuffer();
		
		// write dimensions
		out.append(mapWidth);
		out.append("\n");
		out.append(mapLength);
		out.append("\n");

		// write tiles, one line per row
		for (int y = 0; y < mapLength; y++) {
			for (int x = 0; x < mapWidth; x++) {
				out.append(tiles[x][y]);
			}
			out.append("\n");
		}
		return out.toString();
	}

	public synchronized int getMapLength() {
		return mapLength;
	}

	public synchronized int getMapWidth() {
		return mapWidth;
	}

	/**
	 * Keeps the overlapping region and drops cells beyond the new length; values of 1 or less are
	 * ignored. Example: going from 10 to 6 keeps rows 0 to 5.
	 */
	public synchronized void setMapLength(int mapLength) {
		if (mapLength != this.mapLength && mapLength > 1) {
			this.mapLength = mapLength;
			char[][] oldTiles = tiles;
			tiles = new char[mapWidth][mapLength];
			for (int i = 0; i < Math.min(oldTiles.length, tiles.length); i++) {
				System.arraycopy(oldTiles[i], 0, tiles[i], 0, Math.min(oldTiles[i].length,
						tiles[i].length));
			}
		}
	}

	/**
	 * As in setMapLength, but on the outer index: only columns below the smaller width are copied.
	 */
	public synchronized void setMapWidth(int mapWidth) {
		if (mapWidth != this.mapWidth && mapWidth > 1) {
			this.mapWidth = mapWidth;
			char[][] oldTiles = tiles;
			tiles = new char[mapWidth][mapLength];
			for (int i = 0; i < Math.min(oldTiles.length, tiles.length); i++) {
				System.arraycopy(oldTiles[i], 0, tiles[i], 0, Math.min(oldTiles[i].length,
						tiles[i].length));
			}
		}
	}

	/**
	 * Out-of-range and unset cells both give DEFAULT_TILE.
	 */
	public synchronized char getTile(int x, int y) {
		if (x >= 0 && y >= 0 && x < mapWidth && y < mapLength) {
			char tile = tiles[x][y];
			if (tile != 0) {
				return tile;
			}
		}
		return DEFAULT_TILE;
	}

	public ArrayListModel getSides() {
		return sides;
	}

	/**
	 * @param i the side index
	 * @return the capital coordinates for the side
	 */
	public Point getCapital(int i) {
		// Index 0 looks up "A" and 2 looks up "C"; the result is null when that side has no
		// capital.
		return (Point) capitals.get("" + (char) ('A' + i));
	}

	/**
	 * Measured in tiles, not pixels, and used by the isCapital and isVillage checks.
	 */
	public Rectangle getBounds() {
		return new Rectangle(0, 0, mapWidth, mapLength);
	}

	public String getPath() {
		return path;
	}
}
