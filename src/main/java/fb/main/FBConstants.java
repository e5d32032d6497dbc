/*
 * Integer codes shared across the game for army races and terrain types, plus a table of movement
 * costs per terrain.
 */
package fb.main;

/**
 * Different constants. All are public and static.
 *
 */
public interface FBConstants {

	//ARMY 
	
	public static final int DWARF = 0;
	public static final int HUMAN = 1;
	public static final int WOODELF = 2;
	public static final int HIGHELF = 3;
	public static final int ORC = 4;
	public static final int GOBLIN = 5;
	public static final int BARBARIAN = 6;
	public static final int HUGE = 7;
	public static final int OGRE = 8;
	public static final int TROLL = 9;
	public static final int DAEMON = 10;
	public static final int NB_ARMY_RACES = 7;
	
	//TERRAINS
	public static final int WATER = 0;
	public static final int DESERT = 1;
	public static final int PLAIN = 2;
	public static final int FOREST = 3;
	public static final int MOUNTAIN = 4;
	/**
	 * Matches the five rows of TERRAIN_COST, one per terrain code from WATER to MOUNTAIN; each row
	 * holds seven costs, as many as NB_ARMY_RACES.
	 */
	public static final int NB_TERRAIN = 5;
	//COST of moving over each terrain
	public static final int[][] TERRAIN_COST = {{5,4,5,4,5,5,4},
    											{3,3,4,3,2,3,3},
    											{3,2,2,2,2,2,2},
    											{4,4,2,4,4,4,4},
    											{3,5,5,5,5,4,5}};
}
