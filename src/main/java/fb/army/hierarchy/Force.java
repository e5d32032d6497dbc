package fb.army.hierarchy;

import fb.main.LoadingException;
import fb.util.FBColors;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Class for all the forces. This class manages the data about a force like
 * its armies, its race, its side and its budget.
 * @see Army
 */
public class Force extends HierarchyNode{

    public static final String FORCE_TAG = "#force#";
    public static final String BUDGET_PROPERTY = "budget";

    private Icon minicon;
    /**
     * name of the player playing the army
     */
    private String playerName;
    /**
     * name of the race
     */
    private String race;
    /**
     * all the armies of the force
     */
    private Vector armies = new Vector();
    /**
     * all the enemies of the force and thus the enemies of all the armies of it
     */
    private Vector ennemies = new Vector();
    /**
     * all the friendly forces in the battle
     */
    private Vector friends = new Vector();
    /**
     * true if the army is run be the gm's AI
     */
    private boolean ai = false;
    /**
     * true is the army is managed by a player's AI
     */
    private boolean handled = false;
    /**
     * id of the force, also used to pick its color
     */
    private int id;
    /**
     * the side the force serve
     */
    private int side;
    /**
     * this amount of money can be spent in war
     */
    private int budget;   

    public Force( String player, String race, boolean ai, int side, boolean handled, int budget) {
        this.playerName = player;
        this.race = race;
        this.ai = ai;
        this.side = side;
        this.handled = handled;
        this.budget = budget;
    }
    
    public void receiveIncome( int nbPP) {
        int oldValue = budget;
        budget += nbPP;
        firePropertyChange( BUDGET_PROPERTY, oldValue, budget);
    }

    /**
     * @return the cost of the armies in the troop.
     */
    public int getCost() {
        int cost = 0;
        for ( int i = 0; i < armies.size(); i++) {
            cost = cost + ((Army) armies.get(i)).getCost();
        }
        return cost;
    }

    public int getNumberOfWarriors() {
        int nb = 0;
        for ( int i = 0; i < armies.size(); i++) {
            nb += ((Army) armies.get(i)).getNumberOfWarriors();
        }
        return nb;
    }

    /**
     * This method calculates the force degradation score.
     * @return the degradation score of the troop. It is the addition of the
     *         degradation score of all the armies.
     */
    public int degradation() {
        int pts = 0;
        for ( int i = 0; i < armies.size(); i++) {
            pts = pts + ((Army) armies.get(i)).degradation();
        }
        return pts;
    }

    /**
     * @param ennemy
     *            : an enemy force
     */
    public void addEnnemy( Force ennemy) {
        ennemies.add( ennemy);
    }

    public void addFriend( Force friend) {
        friends.add( friend);
    }

    /**
     * add an army to this troop
     */
    public void addArm( Army arm) {
        armies.add( arm);
        arm.setForce(this);
    }

    /**
     * removes an army from this troop
     */    
    public void removeArmy( Army army){
        armies.remove( army);
        army.setForce(null);
    }
    
    public void setRace( String race) {
        this.race = race;
    }

    /**
     * @return Returns the id.
     */
    public int getId() {
        return id;
    }
    /**
     * @param id The id to set.
     */
    public void setId( int id) {
        this.id = id;
    }

   /**
    * A save method for battle.
    * @return a descriptive String of the Force
    */
    public String saveBattleString() {
        String st = race + '\t' + playerName + '\t'+id+'\t'+side+'\t'+(ai?'y':'n')+'\t'+(handled?'y':'n')+'\t'+budget+'\t';
        for ( int i = 0; i < armies.size(); i++) {
            st+= Army.ARM_TAG+((Army) armies.get(i)).saveBattleString();
        }
        return st;
    }    
    
    public Force( String line) throws LoadingException{
        String[] tab = line.split( Army.ARM_TAG);
        StringBuffer st = new StringBuffer(tab[0]);
        race = StringTools.readBuffer( st);
        playerName = StringTools.readBuffer( st);
        id = StringTools.readBufferInt( st);
        side = StringTools.readBufferInt( st);
        char gotAI = StringTools.readBufferChar( st);
        ai = gotAI=='y'?true:false;
        char gotHandled = StringTools.readBufferChar( st);
        handled = gotHandled=='y';
        budget = StringTools.readBufferInt( st);
        for ( int i = 1; i < tab.length; i++) {
            addArm( (new Army(tab[i])));
        }        
    }
    
    public void insert( MutableTreeNode child, int index) {
        addArm( (Army) child);        
    }

    public void remove( int index) {
        removeArmy( (Army) armies.get( index));

    }

    public void remove( MutableTreeNode node) {
        removeArmy( (Army) node);
    }

    public void removeFromParent() {
        // nothing to do : there is no parent
    }

    public void setParent( MutableTreeNode newParent) {
//      nothing to do : there is no parent
    }
    
    public void setUserObject( Object object) {
//      nothing to do here
        
    }
    
    public Enumeration children() {
        return armies.elements();
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public TreeNode getChildAt( int childIndex) {        
        return (TreeNode) armies.get( childIndex);
    }

    public int getChildCount() {
        return armies.size();
    }

    public int getIndex( TreeNode node) {        
        return armies.indexOf( node);
    }

    public TreeNode getParent() {
        //there is no parent
        return null;
    }

    public boolean isLeaf() {
        return false;
    }

    public String getFullName(){
        return playerName;
    }
    
    public Icon getMinicon(){
        if (null == minicon) {
            ImageIcon sign = Resources.getSign( Resources.getString( StringTools.replaceAll( getRace(), " ", "")) );
            minicon = new ImageIcon( sign.getImage().getScaledInstance( 20, 20, Image.SCALE_SMOOTH));
        }
        return minicon;
    }
    
    public int numberOf( Class c) {
        int nb = 0;
        for ( Iterator iter = armies.iterator(); iter.hasNext();) {
            Army army = (Army)iter.next();
            nb+=  army.numberOf(  c );
        }
        return nb;
    }

    public Army getStrongestArm(){
        Army best = null;
        for ( Iterator iterator = armies.iterator(); iterator.hasNext();) {
            Army army = (Army)iterator.next();
            if (best == null || army.getCost() > best.getCost() ){
                best = army;
            }            
        }
        return best;
    }

    /**
     * @return Returns the budget.
     */
    public int getBudget() {
        return budget;
    }
    /**
     * @param budget The budget to set.
     */
    public void setBudget( int budget) {
        this.budget = budget;
    }
    
    /**
     * @return Returns the armies.
     */
    public Vector getArmies() {
        return armies;
    }
    /**
     * @return Returns the playerName.
     */
    public String getPlayerName() {
        return playerName;
    }
    /**
     * @return Returns the race.
     */
    public String getRace() {
        return race;
    }
    
    /**
     * @return the color associated to the id of the force
     */
    public Color getColor() {
        return FBColors.color[id];
    }
    /**
     * @return Returns the ai.
     */
    public boolean isAi() {
        return ai;
    }
    /**
     * @return Returns the handled.
     */
    public boolean isHandled() {
        return handled;
    }
    /**
     * @return Returns the side.
     */
    public int getSide() {
        return side;
    }
}
