package fb.player;

/**
 * A player of a game: its name, whether the AI plays it, the name of its army
 * (the race in a campaign) and its side (0 for 'A').
 */
public class Player {

	private String name;
	private boolean ia;
	private String armyName;
	private int side;

	public Player(String name, boolean ia, String armyName, int side) {
		this.name = name;
		this.ia = ia;
		this.armyName = armyName;
		this.side = side;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isIa() {
		return ia;
	}

	public void setIa(boolean ia) {
		this.ia = ia;
	}

	public String getArmyName() {
		return armyName;
	}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	public int getSide() {
		return side;
	}

	public void setSide(int side) {
		this.side = side;
	}
}
