package fb.campaign;

import fb.army.hierarchy.Army;
import fb.army.hierarchy.Force;
import fb.artificialintelligence.ArmyRiser;
import fb.battlefield.MapModel;
import fb.main.Battle;
import fb.main.FB;
import fb.main.LoadingException;
import fb.player.PlayersHandler;
import fb.util.FileTools;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Campaign controller: the forces, whose turn it is, the cities each side holds,
 * the moves of the armies on the hexagonal map, the AI turns and the campaign battles.
 */
public class Campaign {

	public static final String CAMPAIGN_TAG = "#campaign#";

	// state of the AI turn: none, to start (with a rise), to go on after a battle, running
	private static final int AI_NONE = 0;
	private static final int AI_START = 1;
	private static final int AI_CONTINUE = 2;
	private static final int AI_RUNNING = 3;

	/** what each city (village or capital) pays to the forces of the side holding it, at the start of their turn */
	public static final int CITY_INCOME = 50;

	private static Campaign instance;

	public static synchronized Campaign getInstance() {
		if (null == instance) {
			instance = new Campaign();
		}
		return instance;
	}

	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	private PlayersHandler playersHandler = new PlayersHandler();

	private int budget = 1000;

	/** index == Force.getId() */
	private Force[] forces = new Force[0];

	private int current = -1;

	private Army selectedArmy;

	/** hexes the selected army can reach, or null */
	private List movementZone;

	/** city hex (Point) -> side holding it (Integer) */
	private Hashtable cityControls = new Hashtable();

	private boolean waiting = false;

	/** an army is animated on the map */
	private boolean animating = false;

	/** a move or a battle of a human player is in progress */
	private boolean busy = false;

	private int aiTurn = AI_NONE;

	public PlayersHandler getPlayersHandler() {
		return playersHandler;
	}

	public int getBudget() {
		return budget;
	}

	public void setBudget(int budget) {
		this.budget = budget;
	}

	/**
	 * Starts a new campaign: force 0 plays first and each side holds its capital.
	 */
	public void setForces(Force[] forces) {
		Force old = currentForce();
		this.forces = forces;
		current = 0;
		cityControls.clear();
		for (int i = 0; i < forces.length; i++) {
			int side = forces[i].getSide();
			cityControls.put(HexagonalMapModel.getInstance().getCapital(side), new Integer(side));
		}
		synchronized (this) {
			busy = false;
			aiTurn = forces[0].isAi() ? AI_START : AI_NONE;
		}
		setSelectedArmy(null);
		support.firePropertyChange("force", old, forces[0]);
		updateWaiting();
	}

	public Force[] getForces() {
		return forces;
	}

	/**
	 * @return the forces serving the side
	 */
	public List getForces(int side) {
		List l = new ArrayList();
		for (int i = 0; i < forces.length; i++) {
			if (forces[i].getSide() == side) {
				l.add(forces[i]);
			}
		}
		return l;
	}

	/**
	 * @return the force whose turn it is, null when no campaign is played
	 */
	public Force currentForce() {
		return current < 0 ? null : forces[current];
	}

	public boolean currentForceControlsCapital() {
		return holdsCapital(currentForce());
	}

	private boolean holdsCapital(Force force) {
		Point capital = HexagonalMapModel.getInstance().getCapital(force.getSide());
		return new Integer(force.getSide()).equals(cityControls.get(capital));
	}

	/**
	 * @return true while the force has an army or its capital
	 */
	private boolean isAlive(Force force) {
		return !force.getArmies().isEmpty() || holdsCapital(force);
	}

	public boolean isWaiting() {
		return waiting;
	}

	private void updateWaiting() {
		boolean old;
		boolean now;
		synchronized (this) {
			old = waiting;
			waiting = animating || busy || aiTurn != AI_NONE;
			now = waiting;
		}
		if (old != now) {
			support.firePropertyChange("waiting", old, now);
		}
	}

	/**
	 * Called by the map timer: wakes the moves waiting for their animation, and starts
	 * a pending AI turn once the map runs and no battle is going on.
	 */
	public void waitAnimation(boolean animating) {
		int turn = AI_NONE;
		synchronized (this) {
			this.animating = animating;
			notifyAll();
			if ((aiTurn == AI_START || aiTurn == AI_CONTINUE) && !Battle.getInstance().isCampaignGame()) {
				turn = aiTurn;
				aiTurn = AI_RUNNING;
			}
		}
		if (turn != AI_NONE) {
			final boolean rise = turn == AI_START;
			new Thread("campaign ai") {
				public void run() {
					playAI(rise);
				}
			}.start();
		}
		updateWaiting();
	}

	/**
	 * @return an army standing on the hex, or null
	 */
	public Army getArmy(Point hex) {
		for (int i = 0; i < forces.length; i++) {
			List armies = forces[i].getArmies();
			for (int j = 0; j < armies.size(); j++) {
				Army army = (Army) armies.get(j);
				if (army.getPosition().equals(hex)) {
					return army;
				}
			}
		}
		return null;
	}

	/**
	 * Ends the turn of the current force and gives it to the next force still
	 * having an army or its capital, which receives the income of its side's cities.
	 */
	public void changeForce() {
		Force old = currentForce();
		int next = current;
		do {
			next = (next + 1) % forces.length;
		} while (!isAlive(forces[next]));
		current = next;
		Force force = forces[current];
		List armies = force.getArmies();
		for (int i = 0; i < armies.size(); i++) {
			((Army) armies.get(i)).resetRemainingMove();
		}
		int cities = 0;
		for (Enumeration e = cityControls.elements(); e.hasMoreElements();) {
			if (((Integer) e.nextElement()).intValue() == force.getSide()) {
				cities++;
			}
		}
		force.receiveIncome(CITY_INCOME * cities);
		synchronized (this) {
			aiTurn = force.isAi() ? AI_START : AI_NONE;
		}
		setSelectedArmy(null);
		support.firePropertyChange("force", old, force);
		updateWaiting();
	}

	/**
	 * Ends the campaign.
	 */
	public void stop() {
		synchronized (this) {
			current = -1;
			forces = new Force[0];
			busy = false;
			animating = false;
			aiTurn = AI_NONE;
			notifyAll();
		}
		cityControls.clear();
		setSelectedArmy(null);
		updateWaiting();
	}

	/**
	 * A left click of the current human player: selects one of its armies, or moves the
	 * selected army to a hex of its movement zone.
	 */
	public void click(Point hex) {
		Force force = currentForce();
		if (force == null || force.isAi() || isWaiting()) {
			return;
		}
		Army army = getArmy(hex);
		if (army != null && army.getForce() == force) {
			setSelectedArmy(army);
		} else if (selectedArmy != null && movementZone != null && movementZone.contains(hex)) {
			Army moving = selectedArmy;
			synchronized (this) {
				busy = true;
			}
			updateWaiting();
			setSelectedArmy(null);
			CampaignPathFinder finder = new CampaignPathFinder(moving.getPosition(), hex, moving,
					HexagonalMapModel.getInstance().getBounds());
			finder.run();
			LinkedList path = finder.getFoundPath();
			if (!moveArmy(moving, path, finder.getPathCost())) {
				synchronized (this) {
					busy = false;
				}
				updateWaiting();
				setSelectedArmy(moving);
			}
		}
	}

	/**
	 * Moves an army along the path and waits for the end of its animation. Ending on a city
	 * gives it to the army's side, ending on an army of another side starts a battle.
	 * 
	 * @return true if the move started a battle or ended the campaign
	 */
	private boolean moveArmy(Army army, LinkedList path, int cost) {
		Force force = army.getForce();
		Point dest = (Point) path.getLast();
		Army enemy = null;
		for (int i = 0; i < forces.length; i++) {
			List armies = forces[i].getArmies();
			for (int j = 0; j < armies.size(); j++) {
				Army a = (Army) armies.get(j);
				if (a.getSide() != army.getSide() && a.getPosition().equals(dest)) {
					enemy = a;
				}
			}
		}
		if (enemy == null && HexagonalMapModel.getInstance().isVillageOrCapital(dest)) {
			cityControls.put(dest, new Integer(army.getSide()));
		}
		army.move(path, cost);
		synchronized (this) {
			while (army.isMoving() && currentForce() == force) {
				try {
					wait();
				} catch (InterruptedException e) {
					FB.exception(e);
				}
			}
		}
		if (currentForce() != force) {
			// the campaign was stopped meanwhile
			return true;
		}
		if (enemy != null) {
			startBattle(army, enemy);
			return true;
		}
		return checkEnd();
	}

	private void startBattle(Army attacker, Army defender) {
		Army[] armies = new Army[] { attacker, defender };
		for (int i = 0; i < armies.length; i++) {
			armies[i].setGmId(i);
		}
		Battle.getInstance().setCurrentMap(getBattleMap(attacker.getSide(), defender.getSide()));
		CampaignGameFrame.getInstance().stop();
		FB.getInstance().playGame(armies, true, false);
	}

	/**
	 * @return the first battle map, by name, with deployment zones for both sides
	 */
	private String getBattleMap(int side1, int side2) {
		List maps = new ArrayList(FileTools.list("mapmodels"));
		Collections.sort(maps);
		for (int i = 0; i < maps.size(); i++) {
			String map = (String) maps.get(i);
			MapModel.getInstance().load("mapmodels" + File.separator + map);
			List sides = MapModel.getInstance().getSides();
			if (sides.contains("" + (char) ('A' + side1)) && sides.contains("" + (char) ('A' + side2))) {
				return map;
			}
		}
		return null;
	}

	/**
	 * Applies the outcome of a campaign battle: the annihilated armies and the losers are destroyed,
	 * the winner takes the city it stands on.
	 */
	public void endBattle(int winningSide, Army[] armies) {
		for (int i = 0; i < armies.length; i++) {
			Force force = armies[i].getForce();
			armies[i].endBattle(armies[i].getSide() == winningSide);
			if (armies[i].isAnnihilated() || armies[i].getSide() != winningSide) {
				armies[i].destroy();
			} else if (HexagonalMapModel.getInstance().isVillageOrCapital(armies[i].getPosition())) {
				cityControls.put(armies[i].getPosition(), new Integer(armies[i].getSide()));
			}
			CampaignGameFrame.getInstance().mapPanel.refresh(armies[i].getPosition());
			CampaignStatePanel.getInstance().updateForceTab(force);
		}
		setSelectedArmy(null);
		if (!checkEnd()) {
			synchronized (this) {
				busy = false;
				// an AI turn goes on after the battle it started
				aiTurn = currentForce().isAi() ? AI_CONTINUE : AI_NONE;
			}
			updateWaiting();
		}
	}

	/**
	 * The turn of an AI force: rises one army on its capital when it holds it and can pay
	 * for it, moves each army toward the nearest city it does not hold, then ends the turn.
	 */
	private void playAI(boolean rise) {
		Force force = currentForce();
		if (rise && holdsCapital(force)) {
			int budget = force.getBudget();
			Army army = ArmyRiser.riseAI(force, budget);
			if (army.getWarchief() == null) {
				// not even a leader could be paid
				army.destroy();
				force.setBudget(budget);
			} else {
				army.initPosition(HexagonalMapModel.getInstance().getCapital(force.getSide()));
				army.resetRemainingMove();
				CampaignGameFrame.getInstance().mapPanel.refresh(army.getPosition());
				CampaignStatePanel.getInstance().updateForceTab(force);
			}
		}
		List armies = new ArrayList(force.getArmies());
		for (int i = 0; i < armies.size(); i++) {
			Army army = (Army) armies.get(i);
			Point target = getNearestCity(army);
			if (target != null) {
				CampaignPathFinder finder = new CampaignPathFinder(army.getPosition(), target, army,
						HexagonalMapModel.getInstance().getBounds());
				finder.run();
				// follow the path as far as the remaining move allows
				LinkedList path = new LinkedList();
				int cost = 0;
				Point from = army.getPosition();
				for (Iterator it = finder.getFoundPath().iterator(); it.hasNext();) {
					Point p = (Point) it.next();
					int step = finder.costFromParent(from, p);
					if (cost + step > army.getRemainingMove()) {
						break;
					}
					cost += step;
					path.add(p);
					from = p;
				}
				if (!path.isEmpty() && moveArmy(army, path, cost)) {
					return;
				}
			}
		}
		changeForce();
	}

	/**
	 * @return the nearest city the army's side does not hold, or null
	 */
	private Point getNearestCity(Army army) {
		HexagonalMapModel map = HexagonalMapModel.getInstance();
		Integer side = new Integer(army.getSide());
		Point nearest = null;
		int distance = Integer.MAX_VALUE;
		for (int x = 0; x < map.getMapWidth(); x++) {
			for (int y = 0; y < map.getMapLength(); y++) {
				Point p = new Point(x, y);
				if (map.isVillageOrCapital(p) && !side.equals(cityControls.get(p))) {
					int d = Hexagon.getDirectDistance(army.getPosition(), p);
					if (d < distance) {
						distance = d;
						nearest = p;
					}
				}
			}
		}
		return nearest;
	}

	/**
	 * Ends the campaign when every force left belongs to one side.
	 * 
	 * @return true if the campaign ended
	 */
	private boolean checkEnd() {
		int side = -2;
		for (int i = 0; i < forces.length; i++) {
			if (isAlive(forces[i])) {
				if (side != -2 && side != forces[i].getSide()) {
					return false;
				}
				side = forces[i].getSide();
			}
		}
		String endText;
		if (side != -2) {
			String victorious = null;
			for (int i = 0; i < forces.length; i++) {
				if (forces[i].getSide() == side && isAlive(forces[i])) {
					if (victorious == null) {
						victorious = forces[i].getPlayerName();
					} else {
						victorious += ", " + forces[i].getPlayerName();
					}
				}
			}
			endText = Resources.getString("victory").replaceAll("<victorious side>", "" + ((char) ('A' + side)))
					.replace("<victorious players>", victorious);
		} else {
			endText = Resources.getString("statusquo");
		}
		CampaignGameFrame.getInstance().stop();
		stop();
		FB.getInstance().displayMainMenuFrame();
		FB.getInstance().popUpMessage(Resources.getString("endgame"), endText);
		return true;
	}

	public Army getSelectedArmy() {
		return selectedArmy;
	}

	/**
	 * Selects an army and computes its movement zone.
	 */
	public void setSelectedArmy(Army army) {
		Army old = selectedArmy;
		selectedArmy = army;
		support.firePropertyChange("selected army", old, army);
		List oldZone = movementZone;
		if (army != null) {
			CampaignMovementZoneFinder finder = new CampaignMovementZoneFinder(army.getPosition(), army,
					HexagonalMapModel.getInstance().getBounds());
			finder.run();
			movementZone = finder.getMovementZone();
		} else {
			movementZone = null;
		}
		support.firePropertyChange("zone", oldZone, movementZone);
	}

	public List getMovementZone() {
		return movementZone;
	}

	public Hashtable getCityControls() {
		return cityControls;
	}

	/**
	 * Save format:
	 * CAMPAIGN_TAG budget \t current force \t \n
	 * x \t y \t side \t ... (one triple per controlled city) \n
	 * HexagonalMapModel.getModelString()
	 * then Force.FORCE_TAG + Force.saveBattleString() for each force, in id order.
	 * 
	 * @return the whole campaign state
	 */
	public String saveString() {
		String save = CAMPAIGN_TAG + budget + "\t" + current + "\t\n";
		Enumeration e = cityControls.keys();
		while (e.hasMoreElements()) {
			Point p = (Point) e.nextElement();
			save += p.x + "\t" + p.y + "\t" + cityControls.get(p) + "\t";
		}
		save += "\n" + HexagonalMapModel.getInstance().getModelString();
		for (int i = 0; i < forces.length; i++) {
			save += Force.FORCE_TAG + forces[i].saveBattleString();
		}
		return save;
	}

	/**
	 * Restores a campaign written by saveString.
	 */
	public void load(String save) {
		try {
			String[] parts = save.split(Force.FORCE_TAG);
			Force[] loaded = new Force[parts.length - 1];
			for (int i = 0; i < loaded.length; i++) {
				loaded[i] = new Force(parts[i + 1]);
			}
			StringBuffer head = new StringBuffer(parts[0].substring(CAMPAIGN_TAG.length()));
			StringBuffer line = new StringBuffer(StringTools.readBuffer(head, '\n'));
			StringBuffer cities = new StringBuffer(StringTools.readBuffer(head, '\n'));
			HexagonalMapModel.getInstance().load(head.toString());
			Force old = currentForce();
			budget = StringTools.readBufferInt(line);
			int loadedCurrent = StringTools.readBufferInt(line);
			forces = loaded;
			current = loadedCurrent;
			cityControls.clear();
			while (cities.length() > 0) {
				Point p = new Point(StringTools.readBufferInt(cities), StringTools.readBufferInt(cities));
				cityControls.put(p, new Integer(StringTools.readBufferInt(cities)));
			}
			synchronized (this) {
				busy = false;
				aiTurn = forces[current].isAi() ? AI_CONTINUE : AI_NONE;
			}
			setSelectedArmy(null);
			support.firePropertyChange("force", old, forces[current]);
			updateWaiting();
		} catch (LoadingException e) {
			FB.exception(e);
		}
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		support.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		support.removePropertyChangeListener(propertyName, listener);
	}
}
