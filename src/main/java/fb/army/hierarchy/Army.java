/*
 * Models one army as a node of a Swing tree below a Force, with commands as its children and
 * entities inside those commands. build parses a text list whose first line is either a battle
 * header or just the race name. The lines after it open commands or add catalog entities to the
 * command opened last. During a battle the army holds its active entities, places them in
 * deployment zones, runs morale and rout on every command, and moves along a map path. The shown
 * position jumps at once, while the animation position follows the path one point per animate call
 * and fires a POSITION property change at each step.
 */
package fb.army.hierarchy;

import fb.army.entities.Entity;
import fb.army.entities.Exterminator;
import fb.army.entities.Hero;
import fb.army.entities.Leader;
import fb.army.entities.Legend;
import fb.main.Catalog;
import fb.main.FB;
import fb.main.LoadingException;
import fb.phases.DeploymentPhase;
import fb.util.FBColors;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class Army extends HierarchyNode {

    /**
     * Property name passed to firePropertyChange whenever the animation position changes.
     */
    public static final String POSITION = "position";
    public static final String ARM_TAG = "#army#";

    private String race;
    private String list;
    private String playerName;
    private int raceId;
    private static Icon minicon = null;

    /**
     * addCommand and recruitCommand put a command in both vectors, but removeCommand takes it only
     * out of commands. allGroups can therefore hold more: saving, check, numberOf and
     * isAnnihilated read allGroups, while the tree, cost and movement read commands.
     */
    private Vector commands = new Vector();
    private Vector allGroups = new Vector();

    private Vector ennemies = new Vector();
    private Vector friends = new Vector();

    /**
     * Filled only through addEntity; deployment, initial-position restore and degradation iterate
     * it.
     */
    private List activeEntities = new ArrayList();
    private Leader warchief;

    private char omens = 'n';
    private boolean mustTestMorale = false;
    private boolean ai = false;
    private boolean handled = false;
    /**
     * Set only by the single-string constructor; it makes build read the first line as a battle
     * header instead of a race line.
     */
    private boolean loaded = false;

    /**
     * Lowered by move, set from movement() by resetRemainingMove, and stored in the battle header.
     */
    private int remainingMove = 0;

    /** The Id of this army in game. */
    private int gmId = -1;
    private String file;

    private int side;
    private String name;
    /**
     * animationPosition trails position along the stored path; isMoving and animate compare the
     * two with equals.
     */
    private Point animationPosition = new Point();
    private Point position = new Point();
    private LinkedList path = new LinkedList();

    /**
     * Only records race and file; no list text is parsed, so no commands exist yet.
     */
    public Army(String race, String fileName) {
        super();
        setRace(race);
        file = fileName;
    }

    /**
     * Parses a saved battle string at once; the text is discarded after build, and any parse
     * failure surfaces as LoadingException.
     */
    public Army(String s) throws LoadingException {
        super();
        list = s;
        loaded = true;
        build();
        list = null;
    }

    public boolean isMoving() {
        return !position.equals(animationPosition);
    }

    /**
     * Stores the list text unparsed; build has to be called later to create the commands.
     */
    public Army(String playerName, String list, boolean ai, int side,
            boolean handled) {
        super();
        this.playerName = playerName;
        this.list = list;
        this.ai = ai;
        this.side = side;
        this.handled = handled;
    }

    /**
     * Needs a non-null force, since the call goes straight to it.
     */
    public void destroy() {
        force.removeArmy(this);
    }

    /**
     * Warchief commands from the other army are rewrapped as plain Commands bound to this army;
     * all other commands are added as the same objects. The other army's vectors are not changed
     * here, so the loop over them is not disturbed.
     */
    public void merge(Army other) {
        List l = other.getCommands();
        for (int i = 0; i < l.size(); i++) {
            Command c = (Command) l.get(i);
            if (c instanceof WarchiefCommand) {
                c = new Command(this, c);
            }
            addCommand(c);
        }
    }

    /**
     * Any exception while parsing, including a null or empty list that gives a null first line, is
     * wrapped into a LoadingException.
     */
    public void build() throws LoadingException {
        Command c = null;
        char signe;
        int tag;
        Entity e;
        try {
            BufferedReader br = new BufferedReader(new StringReader(getList()));
            StringBuffer line;
            line = new StringBuffer(br.readLine());
            if (isLoaded()) {
                loadBattleString(line);
            } else {
                loadString(line);
            }

            String s = br.readLine();
            if (s != null) {
                line = new StringBuffer(s);
            } else {
                line = null;
            }
            // The first character of each line picks its kind: w, a, g and y each open a new
            // command of their type, e adds an entity, and any other character is skipped.
            while (line != null) {
                signe = StringTools.readBufferChar(line);
                if (signe == 'w') {
                    c = new WarchiefCommand();
                    c.loadString(line);
                    addCommand(c);
                } else if (signe == 'a') {
                    c = new AllyCommand();
                    c.loadString(line);
                    addCommand(c);
                } else if (signe == 'g') {
                    c = new Command();
                    c.loadString(line);
                    addCommand(c);
                } else if (signe == 'y') {
                    c = new MercenaryCommand();
                    c.loadString(line);
                    addCommand(c);
                } else if (signe == 'e') {
                    // The tag indexes the full catalog. The prototype is cloned so that loading
                    // fields does not change the shared catalog entry. The entity joins the last
                    // command opened, so an e line before any command line fails with a null
                    // command.
                    tag = StringTools.readBufferInt(line);
                    e = (Entity) ((Entity) Catalog.getFullCatalog().get(tag))
                            .clone();
                    e.loadString(line);
                    e.setLineNumber(tag);
                    c.addEntity(e);
                }

                String s2 = br.readLine();
                if (s2 != null) {
                    line = new StringBuffer(s2);
                } else {
                    line = null;
                }
            }

            br.close();
            list = null;
        } catch (Exception e2) {
            throw new LoadingException(e2);
        }
    }

    public ImageIcon getIcon() {
        return Resources.getSign(race);
    }

    /**
     * allGroups is copied first, because the loop refills the cleared vectors through addCommand.
     * Commands earlier taken out of commands only come back this way. Annihilated commands and
     * mercenaries that betrayed are dropped, and every survivor gets order 'o'.
     */
    public void endBattle(boolean won) {
        List copy = new ArrayList(allGroups);
        activeEntities.clear();
        allGroups.clear();
        commands.clear();
        ennemies.clear();
        friends.clear();
        for (int i = 0; i < copy.size(); i++) {
            Command c = (Command) copy.get(i);
            // Rebinds the command to this army before its own endBattle runs.
            c.setArmy(this);
            c.endBattle(won);
            if (!c.isAnnihilated()) {
                // Mercenaries that betrayed leave the army
                if (!(c instanceof MercenaryCommand)
                        || !((MercenaryCommand) c).hasBetrayed()) {
                    addCommand(c);
                    c.setOrder('o');
                }
            }
        }
    }

    /**
     * Checks allGroups, so an army with no commands counts as annihilated.
     */
    public boolean isAnnihilated() {
        for (int i = 0; i < allGroups.size(); i++) {
            if (!((Command) allGroups.get(i)).isAnnihilated()) {
                return false;
            }
        }
        return true;
    }

    /** @param l the deployment zones belonging to this army. */
    public void setInitialPosition(List l, List otherZones) {
        Rectangle r = (Rectangle) l.get(0);
        startPoint = new Point((int) r.getCenterX(), (int) r.getCenterY());
        double angle = 0;
        Area a = new Area();
        int x = 0;
        int y = 0;
        boolean switchRect = true;
        for (int j = 0; j < activeEntities.size(); j++) {
            Entity e = (Entity) activeEntities.get(j);
            // Entities already deployed or inactive keep their place and are skipped.
            if (!e.isDeployed() && (e.isActive())) {
                boolean deployed = false;
                for (int i = 0; (!deployed) && (i < l.size()); i++) {
                    // switchRect is true only on the first entity or once a zone is used up.
                    // Otherwise the scan cursor, the zone and the reduced Area carry over to the
                    // next entity.
                    if (switchRect) {
                        switchRect = false;
                        r = (Rectangle) l.get(i);
                        a = new Area(r);
                        a.subtract(e.getMovementObstacles());
                        // The facing angle picks the starting corner for the four quarter turns.
                        // For example, 0 starts at (r.x, r.y) and Math.PI starts at the opposite
                        // corner (r.x + r.width, r.y + r.height).
                        angle = DeploymentPhase.getInitialAngle(r, otherZones);
                        if (angle == 0) {
                            x = r.x;
                            y = r.y;
                        } else if (angle == 0.5 * Math.PI) {
                            x = r.x;
                            y = r.y + r.height;
                        } else if (angle == Math.PI) {
                            x = r.x + r.width;
                            y = r.y + r.height;
                        } else if (angle == 1.5 * Math.PI) {
                            x = r.x + r.width;
                            y = r.y;
                        }
                    }
                    e.doRotate(angle);
                    // Scans until the entity fits or the cursor leaves the zone. If it never fits
                    // in any zone it stays undeployed.
                    while ((!deployed) && (!switchRect)) {
                        if (e.canDeployTo(x, y, a)) {
                            e.doDeployTo(x, y);
                            // Removes the placed entity's footprint so later entities cannot
                            // overlap it, then moves the cursor half a front width onward.
                            a.subtract(e.getArea());
                            if (angle == 0) {
                                x += e.getFrontWidth() / 2;
                            } else if (angle == 0.5 * Math.PI) {
                                y -= e.getFrontWidth() / 2;
                            } else if (angle == Math.PI) {
                                x -= e.getFrontWidth() / 2;
                            } else if (angle == 1.5 * Math.PI) {
                                y += e.getFrontWidth() / 2;
                            }
                            deployed = true;
                        }
                        // Grid steps are 8 times the entity's width along a row and 8 times its
                        // length between rows. For example, at angle 0 with width 3, x grows by 24
                        // until it passes r.x + r.width. It then wraps to r.x with y one row
                        // further, and the zone is used up once y passes the bottom.
                        if (angle == 0) {
                            x += e.getWidth() * 8;
                            if (x > r.x + r.width) {
                                x = r.x;
                                y += e.getLength() * 8;
                                if (y > r.y + r.height) {
                                    switchRect = true;
                                }
                            }
                        } else if (angle == 0.5 * Math.PI) {
                            y -= e.getWidth() * 8;
                            if (y < r.y) {
                                y = r.y + r.height;
                                x += e.getLength() * 8;
                                if (x > r.x + r.width) {
                                    switchRect = true;
                                }
                            }
                        } else if (angle == Math.PI) {
                            x -= e.getWidth() * 8;
                            if (x < r.x) {
                                x = r.x + r.width;
                                y -= e.getLength() * 8;
                                if (y < r.y) {
                                    switchRect = true;
                                }
                            }
                        } else if (angle == 1.5 * Math.PI) {
                            y += e.getWidth() * 8;
                            if (y > r.y + r.height) {
                                y = r.y;
                                x -= e.getLength() * 8;
                                if (x < r.x) {
                                    switchRect = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores every active entity to its stored initial angle and point. The rotation is applied
     * before the move.
     */
    public void loadInitialPosition() {
        for (int j = 0; j < activeEntities.size(); j++) {
            Entity e = (Entity) activeEntities.get(j);
            e.doRotate(e.getInitialAngle());
            e.doDeployTo(e.getInitialX(), e.getInitialY());
        }
    }

    /**
     * Sums commands only, so commands removed with removeCommand do not count toward the cost.
     */
    public int getCost() {
        int c = 0;
        for (int i = 0; i < commands.size(); i++) {
            c += ((Command) commands.get(i)).getCost();
        }
        return c;
    }

    public int getNumberOfWarriors() {
        int c = 0;
        for (int i = 0; i < commands.size(); i++) {
            c += ((Command) commands.get(i)).getNumberOfWarriors();
        }
        return c;
    }

    /**
     * The slowest command sets the pace, with a floor of 3. For example, commands with movement 5
     * and 2 give min 2, raised to 3. No commands gives 0.
     */
    public int movement() {
        if (commands.size() == 0) {
            return 0;
        }
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < commands.size(); i++) {
            min = Math.min(min, ((Command) commands.get(i)).movement());
        }
        return Math.max(3, min);
    }

    /**
     * Counts active entities whose state is 'r' or 'a'.
     */
    public int degradation() {
        int n = 0;
        for (int i = 0; i < activeEntities.size(); i++) {
            Entity e = (Entity) activeEntities.get(i);
            if ((e.getState() == 'r') || (e.getState() == 'a')) {
                n++;
            }
        }
        return n;

    }

    /**
     * Clears the pending-morale flag once every command has tested.
     */
    public void moraleTest() {
        for (int i = 0; i < commands.size(); i++) {
            ((Command) commands.get(i)).moraleTest();
        }
        mustTestMorale = false;
    }

    /**
     * Calls groupReaction(0) on every command still in commands.
     */
    public void rout() {
        for (int i = 0; i < commands.size(); i++) {
            ((Command) commands.get(i)).groupReaction(0);
        }
    }

    public int routedAnnihilatedCommands() {
        int n = 0;
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.get(i)).isRoutedAnnihilated()) {
                n++;
            }
        }
        return n;
    }

    public void addEnnemy(Army ennemy) {
        this.ennemies.add(ennemy);
    }

    public void addFriend(Army friend) {
        this.friends.add(friend);
    }

    public void recruitCommand(Command newCommand) {
        allGroups.add(newCommand);
        commands.add(newCommand);
        newCommand.army = this;
    }

    /**
     * Unlike removeCommand, this removes the command from both vectors, so it is gone from saves,
     * checks and endBattle.
     */
    public void fireCommand(Command toRemoveCommand) {
        allGroups.remove(toRemoveCommand);
        commands.remove(toRemoveCommand);
        toRemoveCommand.army = null;
    }

    public void addCommand(Command command) {
        allGroups.add(command);
        commands.add(command);
        command.army = this;
    }

    /**
     * Leaves the command in allGroups, so it is still saved, validated and restored by endBattle.
     */
    public void removeCommand(Command command) {
        commands.remove(command);
        command.army = null;
    }

    public void addEntity(Entity entity) {
        activeEntities.add(entity);
    }

    public void removeEntity(Entity entity) {
        activeEntities.remove(entity);
    }

    /**
     * An unknown name keeps the previous raceId, which starts at 0, the same value as dwarf.
     */
    public void setRace(String s) {
        race = s;
        if (s.equals("barbarian")) {
            raceId = 6;
        } else if (s.equals("dwarf")) {
            raceId = 0;
        } else if (s.equals("goblin")) {
            raceId = 5;
        } else if (s.equals("high-elf")) {
            raceId = 3;
        } else if (s.equals("human")) {
            raceId = 1;
        } else if (s.equals("woodelf")) {
            raceId = 2;
        } else if (s.equals("orc")) {
            raceId = 4;
        }
    }

    public int getGmId() {
        return gmId;
    }

    public int getForceIndex() {
        return force.getIndex(this);
    }

    public void setGmId(int newGmId) {
        gmId = newGmId;
    }

    /**
     * Writes the race line followed by every command of allGroups, in the form build reads when
     * the army is not loaded.
     */
    public String saveArmyString() {
        String sortie = race + '\t' + '\n';
        for (int i = 0; i < allGroups.size(); i++) {
            sortie += ((Command) allGroups.get(i)).saveString();
        }
        return sortie;
    }

    public void loadString(StringBuffer line) {
        setRace(StringTools.readBuffer(line));
    }

    /**
     * Header fields are written in exactly the order loadBattleString reads them, tab-separated,
     * with startPoint as "x,y". The logical position is saved, not the animation position.
     */
    public String saveBattleString() {
        String sortie = "";
        sortie += position.x + "\t" + position.y + "\t";
        sortie += race + '\t' + playerName + '\t' + gmId + '\t' + startPoint.x
                + "," + startPoint.y + '\t' + side + '\t' + (ai ? 'y' : 'n')
                + '\t' + (handled ? 'y' : 'n') + '\t'
                + (mustTestMorale ? 'y' : 'n') + '\t' + remainingMove + '\n';
        for (int i = 0; i < allGroups.size(); i++) {
            sortie += ((Command) allGroups.get(i)).saveString();
        }
        return sortie;
    }

    public void loadBattleString(StringBuffer line) {
        Point p = new Point();
        p.x = StringTools.readBufferInt(line);
        p.y = StringTools.readBufferInt(line);
        // Sets both points to the same value, so a freshly loaded army is not animating.
        initPosition(p);
        setRace(StringTools.readBuffer(line));
        playerName = StringTools.readBuffer(line);
        gmId = StringTools.readBufferInt(line);
        // A field without a comma gives the origin as start point.
        String[] t = StringTools.readBuffer(line).split(",");
        if (t.length > 1) {
            startPoint = new Point(Integer.parseInt(t[0]),
                    Integer.parseInt(t[1]));
        } else {
            startPoint = new Point();
        }
        side = StringTools.readBufferInt(line);
        ai = StringTools.readBufferChar(line) == 'y';
        handled = StringTools.readBufferChar(line) == 'y';
        mustTestMorale = StringTools.readBufferChar(line) == 'y';
        remainingMove = StringTools.readBufferInt(line);
    }

    // Tree functions

    public Enumeration children() {
        // The tree shows commands, not allGroups, so removed commands disappear from the view.
        return commands.elements();
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public TreeNode getChildAt(int i) {
        return (TreeNode) commands.get(i);
    }

    public int getChildCount() {
        return commands.size();
    }

    public int getIndex(TreeNode child) {
        return commands.indexOf(child);
    }

    public TreeNode getParent() {
        return force;
    }

    public boolean isLeaf() {
        return false;
    }

    public String getName() {
        // Built once from the localized template by replacing <race>, so a later setRace does not
        // rename the army.
        if (name == null) {
            name = Resources.getString("theracearmy").replaceAll("<race>",
                    Resources.getString("ae" + race).toLowerCase());
        }
        return name;
    }

    /**
     * A child that is not a Command throws ClassCastException.
     */
    public void insert(MutableTreeNode child, int index) {
        // The index is ignored, the command is appended
        recruitCommand((Command) child);
    }

    public void remove(int index) {
        this.fireCommand((Command) commands.get(index));
    }

    public void remove(MutableTreeNode child) {
        this.fireCommand((Command) child);
    }

    public void removeFromParent() {
        force.remove(this);
    }

    /**
     * Through setForce this also copies player name, side, AI and handled flags from the new
     * parent.
     */
    public void setParent(MutableTreeNode p) {
        this.setForce((Force) p);
    }

    /**
     * Accepts and ignores any user object.
     */
    public void setUserObject(Object object) {
    }

    public String getFullName() {
        return getName();
    }

    /**
     * The icon is static and shared by all armies. It is scaled to 20x20 on first use.
     */
    public Icon getMinicon() {
        if (null == minicon) {
            minicon = new ImageIcon(Resources.getSign("army").getImage()
                    .getScaledInstance(20, 20, Image.SCALE_SMOOTH));
        }
        return minicon;
    }

    /**
     * Reads commands, so an army with none counts as routed.
     */
    public boolean isRoutedAnnihilated() {
        for (Command command : (Vector<Command>) commands) {
            if (!command.isRoutedAnnihilated())
                return false;
        }
        return true;
    }

    public int numberOf(@SuppressWarnings("rawtypes") Class clazz) {
        int n = 0;
        for (Command command : (Vector<Command>) allGroups) {
            n += command.numberOf(clazz);
        }
        return n;
    }

    /**
     * Returns the concatenated localized messages, and an empty string means the list is valid.
     * Debug mode skips every rule. Stranger models must be strictly fewer than the others: 10
     * against 10 already fails. Hero, Legend and Exterminator may each appear at most once; their
     * classes come from throwaway instances.
     */
    public String check(int max) {
        String error = "";
        if (FB.getInstance().isDebug())
            return error;

        if (getCost() > max) {
            error += Resources.getString("moreThanBudget");
        }
        int strangerNumber = 0;
        int nonStrangerNumber = 0;
        for (Command command : (Vector<Command>) allGroups) {
            error += command.check();
            if (command instanceof StrangerCommand) {
                strangerNumber += command.numberOfModels();
            } else {
                nonStrangerNumber += command.numberOfModels();
            }
        }
        if (strangerNumber >= nonStrangerNumber) {
            error += Resources.getString("moreStrangers");
        }
        if (numberOf(new Hero(null, 0).getClass()) > 1) {
            error += Resources.getString("moreThanOneHero");
        }
        if (numberOf(new Legend(null, 0).getClass()) > 1) {
            error += Resources.getString("moreThanOnePaladin");
        }
        if (numberOf(new Exterminator(null, 0).getClass()) > 1) {
            error += Resources.getString("moreThanOneDestroyer");
        }
        return error;
    }

    public int nbStrangers() {
        int n = 0;
        for (Command command : (Vector<Command>) allGroups) {
            if (command instanceof StrangerCommand) {
                n += command.numberOfModels();
            }
        }
        return n;
    }

    public int nbNonStrangers() {
        int n = 0;
        for (Command command : (Vector<Command>) allGroups) {
            if (!(command instanceof StrangerCommand)) {
                n += command.numberOfModels();
            }
        }
        return n;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }

    /**
     * Without a force the colour is taken from FBColors by gmId.
     */
    public Color getColor() {
        if (force != null) {
            return force.getColor();
        } else {
            return FBColors.color[gmId];
        }
    }

    /**
     * Written by setInitialPosition, loadBattleString and setStartPoint, and read into the battle
     * header.
     */
    private Point startPoint = new Point();

    public Vector getAllGroups() {
        return allGroups;
    }

    public Force getForce() {
        return force;
    }

    /**
     * A null force leaves the copied player settings as they were.
     */
    public void setForce(Force force) {
        this.force = force;
        if (force != null) {
            this.playerName = force.getPlayerName();
            this.side = force.getSide();
            this.ai = force.isAi();
            this.handled = force.isHandled();
        }
    }

    private Force force;

    /**
     * The logical position jumps straight to the path's last point and n is charged in full. The
     * path is kept for animate to replay, and an empty path changes nothing.
     */
    public void move(LinkedList path, int n) {
        if (!path.isEmpty()) {
            Point p = (Point) path.getLast();
            remainingMove -= n;
            position = p;
            this.path = path;
        }
    }

    /**
     * Each call pops one path point, returning true while a step was taken and false once the
     * animation has caught up.
     */
    public boolean animate() {
        if (!position.equals(animationPosition)) {
            Point p = (Point) path.removeFirst();
            setAnimationPosition(p);
            return true;
        } else {
            return false;
        }
    }

    public void initPosition(Point p) {
        animationPosition = p;
        position = p;
    }

    /**
     * Listeners receive the old and new point under POSITION.
     */
    public void setAnimationPosition(Point p) {
        Point old = animationPosition;
        animationPosition = p;
        firePropertyChange(POSITION, old, animationPosition);
    }

    public Point getAnimationPosition() {
        return animationPosition;
    }

    /** @return true if loaded. */
    public boolean isLoaded() {
        return loaded;
    }

    public int getSide() {
        return side;
    }
    
    public boolean mustTestMorale() {
        return mustTestMorale;
    }

    public void setMustTestMorale(boolean mustTestMorale) {
        this.mustTestMorale = mustTestMorale;
    }

    public char getOmens() {
        return omens;
    }

    public void setOmens(char omens) {
        this.omens = omens;
    }

    public Leader getWarchief() {
        return warchief;
    }

    public void setWarchief(Leader warchief) {
        this.warchief = warchief;
    }

    public boolean isAi() {
        return ai;
    }

    public boolean isHandled() {
        return handled;
    }

    public List getActiveEntities() {
        return activeEntities;
    }

    public String getFile() {
        return file;
    }

    public Vector getEnnemies() {
        return ennemies;
    }

    public Vector getFriends() {
        return friends;
    }

    public Vector getCommands() {
        return commands;
    }

    public String getList() {
        return list;
    }

    public String getRace() {
        return race;
    }

    public int getRemainingMove() {
        return remainingMove;
    }

    /**
     * Refills the move allowance from movement(), so it is at least 3 while any command remains.
     */
    public void resetRemainingMove() {
        this.remainingMove = movement();
    }

    public void noRemainingMove() {
        this.remainingMove = 0;
    }

    /**
     * Scans allGroups, so it also finds mercenary commands removed from the tree.
     */
    public boolean hasMercenary() {
        for (Command c : (Vector<Command>) getAllGroups()) {
            if (c instanceof MercenaryCommand)
                return true;
        }
        return false;
    }

    public boolean hasAllied() {
        for (Command c : (Vector<Command>) getAllGroups()) {
            if (c instanceof AllyCommand)
                return true;
        }
        return false;
    }

    public Point getPosition() {
        return position;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getRaceId() {
        return raceId;
    }

}
