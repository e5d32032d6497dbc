/*
 * Battle is a lazily created singleton that holds the state of one battle: the armies, their
 * entity lists, the time of day, obstacle areas built from the map model, and the phase loop.
 * Armies arrive through setArmies or one of the two part-one loaders; loadArmies then fills the
 * entity lists and links friends and enemies. initializeObstacles turns map tags into areas and
 * sets the map interior, which deployArmies then needs for fresh deployments. Save strings hold
 * time, army count, map and armies, then PART_TAG, then the current phase and one token per army,
 * read back by a part-one loader followed by loadPart2. winner and end decide and announce the
 * result, and stop clears per-battle state so the singleton can host the next battle.
 */
package fb.main;

import fb.army.entities.Entity;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.battlefield.BattleFieldModel;
import fb.battlefield.MapModel;
import fb.battlefieldelements.VerticalSet;
import fb.battlefieldelements.VerticalSetShadow;
import fb.campaign.Campaign;
import fb.campaign.CampaignGameFrame;
import fb.gui.frames.BattleFrame;
import fb.gui.panels.BattleStatePanel;
import fb.gui.panels.MessageArea;
import fb.phases.BinaryPhase;
import fb.player.PlayersHandler;
import fb.sound.SoundPlayer;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Battle {

    /**
     * Part Tag.
     */
    public static char PART_TAG = '$';
    
    /**
     * Current Map.
     */
    private String currentMap;

    /**
     * Instance.
     */
    private static Battle instance;

    /**
     * Is the battle auto deployed.
     */
    private boolean autoDeploy = false;

    /**
     * Should we load graphics or not.
     */
    private boolean graphicMode = true;

    /**
     * Current battle time.
     */
    private int time;

    /**
     * Line of movement obstacles.
     */
    private Area lineOfMovementObstacles;

    /**
     * Line of sight obstacles.
     */
    private Area lineOfSightObstacles;

    /**
     * Outside Area.
     */
    private Area exterior;

    /**
     * Obstacles slowing down movement.
     */
    private Area slowObstacles;

    /**
     * Inside Rectangle.
     */
    private Rectangle interior;

    /**
     * Armies.
     */
    private Army[] armies;

    /**
     * Battle loop.
     */
    private BattleLoop loop;

    /**
     * Active Entities.
     */
    private Vector activeEntities;

    /**
     * All Entities.
     */
    private Vector allEntities;

    /**
     * PlayersHandler.
     */
    private PlayersHandler playersHandler;

    /**
     * Is it a campaign game.
     */
    private boolean campaignGame = false;

    /**
     * Is it a loaded game, if so, initial positions are automatically loaded.
     */
    private boolean loadedGame = false;

    /**
     * Get instance.
     * 
     * @return Instance.
     */
    public static synchronized Battle getInstance() {
        // Synchronized so that two threads calling this at the same time cannot create two
        // instances.
        if (instance == null) {
            instance = new Battle();
        }
        return instance;
    }

    /**
     * Constructor.
     */
    private Battle() {
        activeEntities = new Vector();
        allEntities = new Vector();
        playersHandler = new PlayersHandler();
        loop = new BattleLoop();
    }

    /**
     * Build an army.
     * 
     * @param a Army.
     * 
     * @exception LoadingException Exception.
     */
    public void buildarmy(Army a) throws LoadingException {
        a.build();
        // Only the army's active entities go here, while the loop below adds every entity of every
        // group to allEntities.
        activeEntities.addAll(a.getActiveEntities());
        java.util.List allGroups = a.getAllGroups();
        for (int i = 0; i < allGroups.size(); i++) {
            Command g = (Command) allGroups.get(i);
            allEntities.addAll(g.getAllEntities());
        }
    }

    /**
     * Load all armies.
     * 
     * @exception LoadingException Exception.
     */
    public void loadArmies() throws LoadingException {
        try {
            for (int i = 0; i < armies.length; i++) {
                // An army with a list is built here; one without a list is taken as already built,
                // and only its entities are collected.
                if (armies[i].getList() != null) {
                    buildarmy(armies[i]);
                } else {
                    activeEntities.addAll(armies[i].getActiveEntities());
                    java.util.List allGroups = armies[i].getAllGroups();
                    for (int j = 0; j < allGroups.size(); j++) {
                        Command g = (Command) allGroups.get(j);
                        allEntities.addAll(g.getAllEntities());
                    }
                }
            }

            // Each unordered pair is visited once and linked both ways: for sides 0, 1, 0, armies
            // 0 and 1 become enemies, 0 and 2 friends, 1 and 2 enemies.
            for (int i = 0; i < armies.length; i++) {
                for (int j = i + 1; j < armies.length; j++) {
                    if (armies[i].getSide() != armies[j].getSide()) {
                        armies[i].addEnnemy(armies[j]);
                        armies[j].addEnnemy(armies[i]);
                    } else {
                        armies[i].addFriend(armies[j]);
                        armies[j].addFriend(armies[i]);
                    }
                }
            }
        } catch (Exception e) {
            throw new LoadingException(e);
        }

    }

    /**
     * Return String reporting team populations.
     * 
     * @return String.
     */
    public String getActiveString() {
        String r = null;
        if (armies != null) {
            // Builds a string such as "(12,0,5)"; a null army adds no number but keeps its comma,
            // giving "(12,,5)".
            r = "(";
            for (int i = 0; i < armies.length; i++) {
                Army a = armies[i];
                if (a != null) {
                    r += a.getNumberOfWarriors();
                }
                if (i < armies.length - 1) {
                    r += ",";
                }
            }
            r += ")";
        }
        // Returns an empty string when no armies are set.
        return r == null ? "" : r;
    }

    /**
     * Set time.
     */
    public void setTime() {
        // Nothing is shown in batch mode, although time itself has already been changed by the
        // caller.
        if (!FB.getInstance().isBatch()) {
            BattleStatePanel.getInstance().setTime(time);
            // Times 1 to 5 are reported as day turns; 6 to 10 as night turns 1 to 5, so time 7
            // reads as night (2).
            if (time <= 5) {
                FB.getInstance().message(
                    "-- " + Resources.getString("Newturn") + " - " + Resources.getString("Day") + " (" + time + ") --");
            } else {
                FB.getInstance().message(
                    "-- " + Resources.getString("Newturn") + " - " + Resources.getString("Night") + " ("
                        + Integer.toString(time - 5) + ") --");
            }
        }
    }

    /**
     * Show the given army as the current player in the state panel, on a separate thread.
     * 
     * @param a Army.
     */
    public void setArmy(final Army a) {
        // Each call starts a new thread, so the panel update runs apart from the caller.
        new Thread() {
            public void run() {
                BattleStatePanel.getInstance().setPlayer(a);
            }
        }.start();
    }

    /**
     * Move forward in time.
     * 
     * @param n Time.
     */
    public void timePlus(int n) {
        time += n;
        // A single wrap keeps time in 1 to 10 only when it starts there and n is between -10 and
        // 10: 10 + 1 gives 1, and 1 - 1 gives 10.
        if (time > 10) {
            time -= 10;
        }
        if (time < 1) {
            time += 10;
        }
        setTime();
    }

    /**
     * Move forward in time.
     */
    public void timePlus() {
        timePlus(1);
    }

    /**
     * Initialize models.
     */
    public void initializeModels() {
        // Only active entities are prepared for battle; other entities in allEntities are left as
        // they are.
        for (int i = 0; i < activeEntities.size(); i++) {
            Entity e = (Entity) activeEntities.get(i);
            e.initBattle();
            e.create();
        }
    }

    /**
     * Initialize obstacles.
     * 
     * @param tag Area tag.
     * @param area Area.
     */
    private void initializeObstacles(char tag, Area area) {
        // Each polygon stored under the tag is merged into the given area; a tag with no set
        // leaves the area unchanged.
        java.util.List set = MapModel.getInstance().getSet(tag);
        if (set != null) {
            for (int i = 0; i < set.size(); i++) {
                area.add(new Area((Polygon) set.get(i)));
            }
        }
    }

    /**
     * Initialize obstacles.
     */
    public void initializeObstacles() {
        // All three areas are recreated, so calling this again does not pile obstacles onto those
        // of an earlier battle.
        lineOfMovementObstacles = new Area();
        slowObstacles = new Area();
        lineOfSightObstacles = new Area();

        // Tag 'r' blocks movement, 'w' slows and blocks sight, 'g' blocks sight, 'h' blocks sight
        // and movement, and 'm' only slows.
        char symbol = 'r';
        initializeObstacles(symbol, lineOfMovementObstacles);

        symbol = 'w';
        initializeObstacles(symbol, slowObstacles);
        initializeObstacles(symbol, lineOfSightObstacles);

        symbol = 'g';
        initializeObstacles(symbol, lineOfSightObstacles);

        symbol = 'h';
        initializeObstacles(symbol, lineOfSightObstacles);
        initializeObstacles(symbol, lineOfMovementObstacles);

        symbol = 'm';
        initializeObstacles(symbol, slowObstacles);

        Enumeration e = MapModel.getInstance().getVerticalSets().keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            boolean withShadow = false;
            // A key listed in verticalSetsWithShadows also gets a shadow element at each point,
            // under the key with "S" appended.
            for (int i = 0; i < MapModel.verticalSetsWithShadows.length; i++) {
                if (MapModel.verticalSetsWithShadows[i].equals(key)) {
                    withShadow = true;
                }
            }
            Iterator it = ((List) MapModel.getInstance().getVerticalSets().get(key)).iterator();
            while (it.hasNext()) {
                Point p = (Point) it.next();
                BattleFieldModel.getInstance().addVerticalSet(new VerticalSet(p, key));
                if (withShadow) {
                    BattleFieldModel.getInstance().addVerticalSet(new VerticalSetShadow(p, key + "S"));
                }
            }
        }

        // For a 1000 by 800 map the outer rectangle is (-500, -500, 2000, 1800), and subtracting
        // the interior (0, 0, 1000, 800) leaves a 500-unit frame around the map.
        exterior = new Area(new Rectangle(-500, -500, MapModel.getInstance().getMapWidth() + 1000, MapModel.getInstance().getMapLength() + 1000));
        interior = new Rectangle(0, 0, MapModel.getInstance().getMapWidth(), MapModel.getInstance().getMapLength());
        exterior.subtract(new Area(interior));
        // Adding the frame to both sight and movement obstacles makes the map border block looking
        // and moving past it.
        lineOfSightObstacles.add(new Area(exterior));
        lineOfMovementObstacles.add(new Area(exterior));
    }

    /**
     * Deploy the armies.
     */
    public void deployArmies() {
        for (int i = 0; i < armies.length; i++) {
            // Loaded games restore saved positions; otherwise the army gets its side's deployment
            // polygons plus the map interior, together with the enemy sides' zones.
            if (loadedGame) {
                armies[i].loadInitialPosition();
            } else {
                java.util.List rectangles = getRectangles(armies[i]);
                java.util.List ennemyRectangles = getEnnemyRectangles(armies[i]);
                // interior is set by initializeObstacles, which therefore has to run before a
                // fresh deployment.
                rectangles.add(interior);
                armies[i].setInitialPosition(rectangles, ennemyRectangles);
            }
        }
    }

    /**
     * Get ennemy rectangles.
     * 
     * @param army Army.
     * @return List of rectangles.
     */
    public java.util.List getEnnemyRectangles(Army army) {
        // One enemy army adds its side's whole set, so two enemy armies on the same side add that
        // set twice.
        java.util.List rectangles = new ArrayList();
        for (int i = 0; i < armies.length; i++) {
            if (armies[i].getSide() != army.getSide()) {
                // Sides 0 to 4 map to tags 'a' to 'e'; any other side value uses 'f', the same
                // mapping as getRectangles.
                if (armies[i].getSide() == 0) {
                    rectangles.addAll(MapModel.getInstance().getSet('a'));
                } else if (armies[i].getSide() == 1) {
                    rectangles.addAll(MapModel.getInstance().getSet('b'));
                } else if (armies[i].getSide() == 2) {
                    rectangles.addAll(MapModel.getInstance().getSet('c'));
                } else if (armies[i].getSide() == 3) {
                    rectangles.addAll(MapModel.getInstance().getSet('d'));
                } else if (armies[i].getSide() == 4) {
                    rectangles.addAll(MapModel.getInstance().getSet('e'));
                } else {
                    rectangles.addAll(MapModel.getInstance().getSet('f'));
                }
            }
        }
        return rectangles;
    }

    /**
     * Get rectangles for an army.
     * 
     * @param a Army.
     * @return List of rectangles.
     */
    public java.util.List getRectangles(Army a) {
        // Returns the map model's list for the side directly, with side 0 using 'a' and any side
        // above 4 using 'f'.
        if (a.getSide() == 0) {
            return MapModel.getInstance().getSet('a');
        } else if (a.getSide() == 1) {
            return MapModel.getInstance().getSet('b');
        } else if (a.getSide() == 2) {
            return MapModel.getInstance().getSet('c');
        } else if (a.getSide() == 3) {
            return MapModel.getInstance().getSet('d');
        } else if (a.getSide() == 4) {
            return MapModel.getInstance().getSet('e');
        } else {
            return MapModel.getInstance().getSet('f');
        }
    }

    /**
     * Battle String.
     * 
     * @return Save String.
     */
    public String saveBattleString() {
        // Produces "time\tcount\tmap\t", then "#army#" plus each army's own save string, then
        // PART_TAG, the phase string, and a "y" or "n" token per army, each followed by a tab.
        String str = "" + time + "\t" + armies.length + "\t" + currentMap + "\t";
        for (int i = 0; i < armies.length; i++) {
            str += "#army#" + armies[i].saveBattleString();
        }
        str += PART_TAG;
        // The current phase is cast to BinaryPhase, so saving works only while the loop holds a
        // phase of that type.
        str += ((BinaryPhase) loop.currentSynchronizedPhase).saveString() + "\t";
        for (int i = 0; i < armies.length; i++) {
            str += loop.getPhaseTokens()[i] ? "y" : "n";
            str += "\t";
        }
        return str;
    }

    /**
     * Battle String.
     * 
     * @return Save String.
     */
    public String saveCampaignBattleString() {
        String str = "" + time + "\t" + armies.length + "\t" + currentMap + "\t";
        for (int i = 0; i < armies.length; i++) {
            // Campaign saves store only the force id and the army's index inside that force, which
            // loadCampaignBatlePart1 uses to find the army again.
            str += "#army#" + armies[i].getForce().getId() + "\t" + armies[i].getForceIndex();
        }
        str += PART_TAG;
        str += ((BinaryPhase) loop.currentSynchronizedPhase).saveString() + "\t";
        for (int i = 0; i < armies.length; i++) {
            str += loop.getPhaseTokens()[i] ? "y" : "n";
            str += "\t";
        }
        return str;
    }

    /**
     * Load Battle.
     * 
     * @param str String.
     * 
     * @exception LoadingException Exception.
     */
    public void loadBattlePart1(StringBuffer str) throws LoadingException {
        try {
            time = StringTools.readBufferInt(str);

            armies = new Army[StringTools.readBufferInt(str)];
            currentMap = StringTools.readBuffer(str);

            // Splitting text that starts with "#army#" gives an empty first element, so the army
            // descriptions start at index 1.
            String[] armiesDesc = StringTools.readBuffer(str, PART_TAG).split("#army#");
            for (int i = 0; i < armies.length; i++) {
                armies[i] = new Army(armiesDesc[i + 1]); // 0 is ""...
                // Each army's game id is set to its position in the array.
                armies[i].setGmId(i);
            }
        } catch (Exception e) {
            throw new LoadingException(e);
        }
    }

    /**
     * Load Battle.
     * 
     * @param str String.
     * 
     * @exception LoadingException Exception.
     */
    public void loadCampaignBatlePart1(StringBuffer str) throws LoadingException {
        try {
            time = StringTools.readBufferInt(str);

            armies = new Army[StringTools.readBufferInt(str)];
            currentMap = StringTools.readBuffer(str);

            // Reads everything up to PART_TAG, leaving the phase section in the buffer for
            // loadPart2.
            String[] armiesDesc = StringTools.readBuffer(str, PART_TAG).split("#army#");
            for (int i = 0; i < armies.length; i++) {
                StringBuffer armyDesc = new StringBuffer(armiesDesc[i + 1]); // 0 is ""...
                // The first number indexes the campaign's forces array and the second picks that
                // force's child, which is cast to Army.
                armies[i] = (Army) Campaign.getInstance().getForces()[StringTools.readBufferInt(armyDesc)].getChildAt(StringTools.readBufferInt(armyDesc));
                armies[i].setGmId(i);
            }
        } catch (Exception e) {
            throw new LoadingException(e);
        }
    }

    /**
     * Load game part 2.
     * 
     * @param str String.
     * @exception LoadingException Exception.
     */
    public void loadPart2(StringBuffer str) throws LoadingException {
        try {
            // The phase is stored under its class name and made by reflection, so the class needs
            // an accessible no-argument constructor before loadString reads its own fields.
            String nextPhaseString = StringTools.readBuffer(str);
            Class classe = Class.forName(nextPhaseString);
            BinaryPhase nextPhase = (BinaryPhase) classe.newInstance();
            nextPhase.loadString(str);
            // One token is read per army, and the count of "y" tokens is passed to the loop along
            // with the array.
            boolean[] tokens = new boolean[armies.length];
            int nTokens = 0;
            for (int i = 0; i < armies.length; i++) {
                tokens[i] = StringTools.readBufferChar(str) == 'y';
                if (tokens[i]) {
                    nTokens++;
                }
            }
            // The loop is reinitialised before the restored phase and tokens are installed on it.
            loop.init();
            loop.setCurrentSynchronizedPhase(nextPhase);
            loop.setPhaseTokens(tokens);
            loop.setNumberOfPhaseTokens(nTokens);
        } catch (Exception e) {
            throw new LoadingException(e);
        }
    }

    /**
     * Get Entity.
     * 
     * @param entity Entity.
     * @return Entity.
     */
    public static Entity getEntity(final int entity) {
        // -1 means no entity and gives null; any other value indexes allEntities directly.
        if (entity == -1) {
            return null;
        }
        return (Entity) getInstance().allEntities.get(entity);
    }

    /**
     * Get command by index.
     * 
     * @param army Army.
     * @param group Command.
     * @return Command.
     */
    public static Command getGroup(final int army, final int group) {
        // -1 for either index means no command and gives null.
        if (army == -1 || group == -1) {
            return null;
        }
        return (Command) getInstance().armies[army].getCommands().get(group);
    }

    /**
     * @return Returns the loop.
     */
    public static BattleLoop getLoop() {
        return getInstance().loop;
    }

    /**
     * Stop the battle.
     */
    public void stop() {
        try {
            // The frame is stopped only in graphic mode; an exception here is reported, and the
            // cleanup below still runs.
            if (getInstance().graphicMode) {
                BattleFrame.getInstance().stop();
            }
            loop.stop();
        } catch (Exception e) {
            FB.exception(e);
        }
        // Sprites of every entity are released before both lists are cleared.
        for (Iterator i = allEntities.iterator(); i.hasNext();) {
            Entity entity = (Entity) i.next();
            entity.freeSprite();
        }
        activeEntities.clear();
        allEntities.clear();
        // Time, obstacle areas, current map and autoDeploy are not reset here, only the armies,
        // entity lists and game flags.
        armies = null;
        campaignGame = false;
        loadedGame = false;
        System.gc();
    }

    /**
     * @return Returns the autoDeploy.
     */
    public boolean isAutoDeploy() {
        return autoDeploy;
    }

    /**
     * @param autoDeploy The autoDeploy to set.
     */
    public void setAutoDeploy(boolean autoDeploy) {
        this.autoDeploy = autoDeploy;
    }

    /**
     * @return Returns the lineOfMovementObstacles.
     */
    public Area getLineOfMovementObstacles() {
        return lineOfMovementObstacles;
    }

    /**
     * @return Returns the lineOfSightObstacles.
     */
    public Area getLineOfSightObstacles() {
        return lineOfSightObstacles;
    }

    /**
     * @return Returns the exterior.
     */
    public Area getExterior() {
        return exterior;
    }

    /**
     * @return Returns the interior.
     */
    public Rectangle getInterior() {
        return interior;
    }

    /**
     * @return Returns the slowObstacles.
     */
    public Area getSlowObstacles() {
        return slowObstacles;
    }

    /**
     * @return Returns the time.
     */
    public int getTime() {
        return time;
    }

    /**
     * @return Returns the winning side if only one side remains, -1 if several remain, -2 if none.
     */
    public int winner() {
        // Collects the distinct sides of armies that are not routed or annihilated: live sides 0,
        // 0, 1 give -1, only side 1 gives 1, and none gives -2.
        java.util.List sides = new ArrayList();
        for (int i = 0; i < armies.length; i++) {
            if (!armies[i].isRoutedAnnihilated()) {
                Integer side = new Integer(armies[i].getSide());
                if (!sides.contains(side)) {
                    sides.add(side);
                }
            }
        }
        if (sides.size() > 1) {
            return -1;
        }
        if (sides.size() == 1) {
            return ((Integer) sides.get(0)).intValue();
        }
        return -2;
    }

    /**
     * @return Returns the armies.
     */
    public Army[] getArmies() {
        return armies;
    }

    /**
     * @param armies The armies to set.
     */
    public void setArmies(Army[] armies) {
        this.armies = armies;
    }

    /**
     * @return Returns the activeEntities.
     */
    public Vector getActiveEntities() {
        return activeEntities;
    }

    /**
     * @return Returns the allEntities.
     */
    public Vector getAllEntities() {
        return allEntities;
    }

    /**
     * Set the time.
     * 
     * @param time Time.
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * @return Returns the currentMap.
     */
    public String getCurrentMap() {
        return currentMap;
    }

    /**
     * @param currentMap The currentMap to set.
     */
    public void setCurrentMap(String currentMap) {
        this.currentMap = currentMap;
    }

    /**
     * @return Returns the playersHandler.
     */
    public PlayersHandler getPlayersHandler() {
        return playersHandler;
    }

    /**
     * @return Returns the campaignGame.
     */
    public boolean isCampaignGame() {
        return campaignGame;
    }

    /**
     * @param campaignGame The campaignGame to set.
     */
    public void setCampaignGame(boolean campaignGame) {
        this.campaignGame = campaignGame;
    }

    /**
     * End of game.
     * 
     * @param side Side.
     */
    public void end(int side) {
        // A campaign game returns to the campaign frame; any other game plays the threat animation
        // of each active entity and the threat sound.
        if (campaignGame) {
            FB.getInstance().clearFrame();
            FB.getInstance().dispalyCampaignGameFrame();
            CampaignGameFrame.getInstance().start();
        } else {
            // Play threat animation and sound
            for (int i = 0; i < getActiveEntities().size(); i++) {
                ((Entity) getActiveEntities().get(i)).animThreat();
            }
            SoundPlayer.getInstance().play("threat");
        }

        // Play intro
        SoundPlayer.getInstance().play("intro");

        String endText;
        // A winning side is shown as a letter, 'A' plus the side, so side 2 reads as "C", with the
        // names of every player on that side joined by ", ".
        if (side != -2) {
            String victorious = null;
            for (int i = 0; i < armies.length; i++) {
                if (armies[i].getSide() == side) {
                    if (victorious == null) {
                        victorious = armies[i].getPlayerName();
                    } else {
                        victorious += ", " + armies[i].getPlayerName();
                    }
                }
            }
            endText = Resources.getString("victory").replaceAll("<victorious side>", "" + ((char) ('A' + side))).replace(
                "<victorious players>", victorious);
        } else {
            // -2 means no side remains, so the status quo text is shown instead of a victory.
            endText = Resources.getString("statusquo");
        }

        // The campaign receives the result and the armies before stop() sets armies to null, so
        // this order has to be kept.
        if (campaignGame) {
            MessageArea.getInstance().clear();
            Campaign.getInstance().endBattle(side, armies);
            stop();
            FB.getInstance().setDefaultCursor();
        }

        // The end message and popup are shown in both game types, after the campaign cleanup
        // above.
        FB.getInstance().message(Resources.getString("endgame"));
        FB.getInstance().popUpMessage(Resources.getString("endgame"), endText);
    }

    /**
     * @param loadedGame The loadedGame to set.
     */
    public void setLoadedGame(boolean loadedGame) {
        this.loadedGame = loadedGame;
    }

}
