/*
 * Holds the command words that begin each line sent between clients and the server. Client writes
 * one line per message, and each server-side ClientHandler passes every line it reads to
 * Server.broadcast. A token is joined straight onto its payload, sometimes with no separator at
 * all.
 */
package fb.network;

/**
 * Interface that contains the constants used in the network
 */
public interface MessagesConstants {

	// Game-Massages
	public static final String INITGAME = "INITGAME";
	
	/**
	 * Client builds "SYNCHRONIZE <count> - <text> - <phase>", and notifySynchronize exits the
	 * program if the echoed line differs, so every client must build it identically.
	 */
	public static final String SYNCHRONIZE = "SYNCHRONIZE";
	
	public static final String MAGICSYNCHRONIZE = "MAGICSYNCHRONIZE";
	
	/**
	 * The roll value follows with no separator: a roll of 4 is sent as "ROLL4".
	 */
	public static final String ROLL = "ROLL";
	
	public static final String ENDGAME = "ENDGAME";
	
	/**
	 * Followed by the client id and '#'-ended fields for each local player: name, AI flag, side,
	 * then the army file with newlines turned into '@'.
	 */
	public static final String MYARMIESARE = "MYARMIESARE";
	
	// Battle-Orders
	public static final String MOVETO = "MOVETO";
	
	public static final String ACTORNTARGET = "ACTORNTARGET";
	
	public static final String WOUNDMODEL = "WOUNDMODEL";
	
	public static final String SETMORALE = "SETMORALE";
	
	public static final String DONE = "DONE";
	
	public static final String ENDTURN = "ENDTURN";
	
	public static final String GROUPREACTION = "GROUPREACTION";
	
	public static final String EXPEND = "EXPEND";
	
	public static final String REDUCE = "REDUCE";
	
	public static final String REORGANIZE = "REORGANIZE";
	
	public static final String LEFT90 = "LEFT90";
	
	public static final String RIGHT90 = "RIGHT90";
	
	public static final String SURROUND = "SURROUND";
	
	public static final String LEFTWHEEL = "LEFTWHEEL";
	
	public static final String RIGHTWHEEL = "RIGHTWHEEL";
	
	public static final String ROTATE = "ROTATE";
	
	public static final String TAKEOFF = "TAKEOFF";
	
	public static final String LAND = "LAND";
	
	public static final String NEWORDER = "NEWORDER";
	
	public static final String NEWUNITORDER = "NEWUNITORDER";
	
	
	public static final String CHAT = "CHAT";
	
	public static final String SPENDMAGIC = "SPENDMAGIC";
	
	public static final String BANNISH = "BANNISH";
	
	public static final String COMMITSPELL = "COMMITSPELL";
	
	public static final String BETRAY = "BETRAY";
	
	// Deployment
	public static final String DEPLOYTO = "DEPLOYTO";
	
	public static final String YOURIDIS = "YOURIDIS";
	
	// Connection
	public static final String CONNECTION = "CONNECTION";
	
	/**
	 * ClientHandler appends the host name of the client whose socket read failed.
	 */
	public static final String DISCONNECT = "DISCONNECT";
	
	/**
	 * Followed by the client id, the client name, then each player's name, army name, AI flag and
	 * side, each field ending in '#'.
	 */
	public static final String MYPLAYERSARE = "MYPLAYERSARE";
	
	// Battle-properties
	public static final String ADDPLAYER = "ADDPLAYER";
	
	public static final String REMOVEPLAYER = "REMOVEPLAYER";
	
	public static final String SETPLAYERNAME = "SETPLAYERNAME";
	
	public static final String SETPLAYERARMY = "SETPLAYERARMY";
	
	public static final String SETPLAYERSIDE = "SETPLAYERSIDE";
	
	public static final String SETPLAYERAI = "SETPLAYERAI";
	
	public static final String SETMAP = "SETMAP";
}
