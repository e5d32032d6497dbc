package fb.army.hierarchy;

import fb.army.entities.Entity;
import fb.army.entities.Leader;
import fb.army.entities.SummonedCreature;
import fb.army.entities.Unit;
import fb.main.FB;
import fb.network.Client;
import fb.util.D100;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A generic class for the commands of an army. It is responsible for managing
 * the entities within the command and collect the interesting data.
 */
public class Command extends HierarchyNode{

    public void endBattle(boolean won){
        List allEntities = new ArrayList(this.allEntities);
        this.allEntities.clear();
        individuals.clear();
        units.clear();
        activeEntities.clear();
        for (int i = 0; i < allEntities.size(); i++) {
            Entity entity = (Entity) allEntities.get(i);
            if (entity.getState() != 'a' && !(entity instanceof SummonedCreature)) {
                entity.endBattle(won);
                if (entity.getNumberOfWarriors() > 0) {
                    addEntity(entity);
                }
            }
        }
    }

    protected static Icon minicon;
    protected String name;
    /**
     * the army the command is part of
     */
    protected Army army;
    /**
     * the leader of the command
     */
    protected Leader leader;
    /**
     * all the individuals straightly under this command
     */
    protected Vector individuals;

    protected Vector allEntities;
    
    /**
     * all the active Entities (alive an in command)
     */
    protected Vector activeEntities;
    /**
     * all the units straightly under this command
     */
    protected Vector units;
    /**
     * is the group attacking, oppossing or holding ?
     */
    protected char order = 'o';

    protected boolean changedOrders = false;
    
    public Command() {
        individuals = new Vector();
        units = new Vector();
        activeEntities = new Vector();
        allEntities = new Vector();
    }
    
    public Command( Army parent, Command oldCommand) {
        this();
        army = parent;
        name = Resources.getString( "Othercommand");
        List toCopy = oldCommand.getActiveEntities();
        for ( int i = 0; i < toCopy.size(); i++) {
            addEntity( (Entity)toCopy.get(i));
        }        
    }

    /**
     * @return the cost of the command containing all its entities.
     */
    public int getCost() {
        int cost = 0;
        for ( int i = 0; i < activeEntities.size(); i++) {
            cost = cost + ((Entity) activeEntities.get(i)).getCost();
        }
        return cost;
    }

    /**
     * @return the number of warriors in the group
     */
    public int getNumberOfWarriors() {
        int warriors = 0;
        for ( int i = 0; i < activeEntities.size(); i++) {
            warriors += ((Entity) activeEntities.get(i)).getNumberOfWarriors();
        }
        return warriors;
    }

    /**
     * @return the smaller movement factor
     */
    public int movement() {
        int mov = Integer.MAX_VALUE;
        for ( int i = 0; i < activeEntities.size(); i++) {
            mov = Math.min( mov, ((Entity) activeEntities.get(i)).getMovement());
        }
        return mov;
    }

    /**
     * changes the current order to the new one. This also handles special cases
     * for unit with specific morale reactions due to the new order.
     * 
     * @param order
     *            : the new order of the group
     */
    public void changeOrder( char order) {
        if ( FB.isNet()) {
            Client.getInstance().sendAndWait( 
                    "NEWORDER" + army.getGmId() + "#" + getArmIndex() + "#" + Character.toString( order));
        } else {
            doChangeOrder( order);            
        }
    }
    
    public int getArmIndex(){
        return army.getCommands().indexOf(this);
    }
    
    public void doChangeOrder( char order) {
        setOrder( order);
        changedOrders = true;
        String toDo = "";
        if ( this.order == 'a') {
            toDo = "attack";
        } else if ( this.order == 'o') {
            toDo = "oppose";
        } else {
            toDo = "hold";
        }
        // the browsed units show their reaction to the new order
        for ( int i = 0; i < units.size(); i++) {
            ((Unit) units.get(i)).doChangeOrder( this.order);
        }
        String msg = StringTools.replaceAll( Resources.getString( "groupneworder"),
                                             "<group name>", this.name);
        msg = StringTools.replaceAll( msg, "<order name>", Resources.getString( toDo));
        FB.getInstance().message( msg, army.getColor());
    }

    public void setOrder( char order) {
        char oldOrder = this.order;
        this.order = order;
        firePropertyChange( "order", oldOrder, order);
    }

    /**
     * makes the difference between saving a normal group or a special one
     */
    public String saveString() {
        String ch = "g";

        ch += '\t' + name + '\t' + order + '\t' + (changedOrders?'y':'n') + '\n';
        for ( int i = 0; i < allEntities.size(); i++) {
            ch += ((Entity) allEntities.get(i)).saveString() + '\n';
        }
        return ch;
    }

    /**
     * Give the String in the param and makes the corresponding conclusions
     */
    public void loadString( StringBuffer st) {
        name = StringTools.readBuffer( st);
        order = StringTools.readBufferChar( st);
        char gotChangedOrders = StringTools.readBufferChar( st);
        changedOrders = gotChangedOrders=='y'?true:false;
    }

    /**
     * preferred to addEntity because the creature is added to the army
     */
    public void recruitEntity( Entity entity) {
        activeEntities.add( entity);
        allEntities.add( entity);
        if ( entity.isIndividual()) {
            individuals.add( entity);
        } else {
            units.add( entity);
        }
        army.addEntity( entity);
        entity.setCommand( this);
    }

    /**
     * The creature is removed from the army
     */
    public void fireEntity( Entity entity) {
        activeEntities.remove( entity);
        allEntities.remove( entity);
        individuals.remove( entity);
        units.remove( entity);
        if (army != null) {
            army.removeEntity( entity);
        }
        entity.setCommand( null);
    }

    /**
     * preferred to recruitEntity because the creature already belongs to the
     * army
     */
    public void addActiveEntity( Entity entity) {
        activeEntities.add( entity);
        if ( entity.isIndividual()) {
            individuals.add( entity);
        } else {
            units.add( entity);
        }
        army.addEntity( entity);
    }

    public void addEntity( Entity entity){
        allEntities.add( entity);
        entity.setCommand( this);
        if(entity.isActive()){
            addActiveEntity( entity);
        }
    }
    /**
     * remove one entity from the group, used when death or rout
     */
    public void removeActiveEntity( Entity entity) {
        activeEntities.remove( entity);
        if (army != null) {
            army.removeEntity( entity);
        }
        if ( entity.isIndividual()) {
            individuals.remove( entity);
        } else {
            units.remove( entity);
        }
        if ( activeEntities.size() == 0) {
            if (army != null) {
                army.removeCommand( this);
            }
        } else {
            if ( leader != null) {
                if ( activeEntities.size() == 1 && leader.isActive()) {
                    leader.rout();
                }
            }
        }
    }

    
    public void moraleTest() {
        int morale = D100.roll();
        // addition of the leadership bonus if the leader is unharmed
        if ( leader != null && leader.getState() == 'n') {
            morale = morale + leader.getLeadership() * 15;
        }
        if ( army.getWarchief() == null || army.getWarchief().getState() == 'r') {
            morale = morale - 40;
        }
        // omen effects on morale
        if ( army.getOmens() == 'b') {
            morale = morale - 15;
        }
        // Handle situations when a group suffer Bad Light (like troll), with a
        // penalty of -15
        if ( suffersBadLight()) {
            morale = morale - 15;
        }
        // omen effects on morale
        if ( army.getOmens() == 'g') {
            morale = morale + 15;
        }
        morale = morale - army.routedAnnihilatedCommands() * 15;
        groupReaction( morale);
    }

    /**
     * This method applies the reaction to the morale result readed on the
     * corresponding table of the morale test.
     */
    public void groupReaction( int morale) {
        if ( FB.isNet()) {
            Client.getInstance().sendAndWait( 
                    "GROUPREACTION"+army.getGmId()+"#"+getArmIndex()+"#"+morale);
        } else {
            doGroupReaction( morale);
        }
    }
    
    public void doGroupReaction( int roll){
        if ( roll < 95) {
            if ( roll >= 65) {
                // disorganizing the unit
                setDisorganized();
            } else if ( roll >= 50) {
                // shaken by the reaction
                setShaken();
            } else {
                rout();
            }
        }
    }

    /**
     * put the group routing and warn the player
     */
    public void rout() {
        String msg = StringTools.replaceAll( Resources.getString( "grouprout"),
                                             "<group name>", this.name);
        FB.getInstance().message( msg, army.getColor());
        for ( int i = 0; i < activeEntities.size(); i++) {
             ((Entity) activeEntities.get(i)).rout();
        }
    }

    /**
     * put the group shaken
     */
    public void setShaken() {
        for ( int i = 0; i < units.size(); i++) {
            ((Unit) units.get(i)).doSetMorale(3);
        }
    }
    
    /**
     * put the group diorganized
     */
    public void setDisorganized() {
        for ( int i = 0; i < units.size(); i++) {
            ((Unit) units.get(i)).disorganize();
        }
    }
    
    /**
     * put the group in bloodlust
     */
    public void setBloodlust() {
        for ( int i = 0; i < units.size(); i++) {
            ((Unit) units.get(i)).doSetMorale(10);
        }
    }

    /**
     * method used to know if there are still bloodlust units in the group
     */
    public int nbBloodlustUnits() {
        int result = 0;
        for ( int i = 0; i < units.size(); i++) {
            if ( ((Unit) units.get(i)).getState() == 'b') {
                result = result +1;
            }
        }
        return result;
    }

    /**
     * method used to know if there are still shaken units in the group
     */
    public int nbShakenUnits() {
        int result = 0;
        for ( int i = 0; i < units.size(); i++) {
            if ( ((Unit) units.get(i)).getState() == 's') {
                result = result +1;
            }
        }
        return result;
    }

    /**
     * method used to know if there are still disorganized units in the group
     */
    public boolean hasDisorganizedUnits() {
        for ( int i = 0; i < units.size(); i++) {
            Unit unit = (Unit) units.get(i);
            if ( unit.isDisorganized() && unit.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * method used to know if there are still fanatic units in the group
     */
    public boolean isFanatic() {
        for ( int i = 0; i < units.size(); i++) {
            Unit unit = (Unit) units.get(i);
            if ( unit.getType() == 'f' && unit.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * method used to know if the group suffer from Bad Light
     */
    public boolean suffersBadLight() {
        for ( int i = 0; i < activeEntities.size(); i++) { 
            Entity ent = (Entity) activeEntities.get(i);
            if ( ent.suffersBadLight() && ent.isActive()) {
                return true;
            }
        }
        return false;
    }

    // methods for the JTree Model
    public Enumeration children() {
        return activeEntities.elements();
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public TreeNode getChildAt( int childIndex) {        
        return (TreeNode) activeEntities.get( childIndex);
    }

    public int getChildCount() {
        return activeEntities.size();
    }

    public int getIndex( TreeNode node) {
        return activeEntities.indexOf( node);
    }

    public TreeNode getParent() {
        return army;
    }

    public boolean isLeaf() {
        return false;
    }

    public void fire() {
        army.fireCommand( this);
    }
    
    public void insert( MutableTreeNode node, int index) {
        recruitEntity( (Entity) node);        
    }

    public void remove( int index) {
        fireEntity( (Entity) activeEntities.get( index));
    }

    public void remove( MutableTreeNode node) {
        fireEntity( (Entity) node);
    }

    public void removeFromParent() {
        army.remove( this);
    }

    public void setParent( MutableTreeNode newParent) {
        army = (Army) newParent;
    }

    public void setUserObject( Object object) {
    //  nothing to do here
    }

    public String getFullName(){
        return name;
    }
    
    public Icon getMinicon(){
        if (null == minicon) {
            ImageIcon sign = Resources.getSign( "group");
            minicon = new ImageIcon( sign.getImage().getScaledInstance( 20, 20, Image.SCALE_SMOOTH));
        }
        return minicon;
    }

    /**
     * @return Returns the individuals.
     */
    public Vector getIndividuals() {
        return individuals;
    }

    /**
     * @param individuals The individuals to set.
     */
    public void setIndividuals( Vector individuals) {
        this.individuals = individuals;
    }
    
    /**
     * @return true if the command rout annihilated
     */
    public boolean isRoutedAnnihilated() {
        return activeEntities.size()==0;
    }
    
    /**
     * @return true if the command is annihilated
     */
    public boolean isAnnihilated() {        
        for ( int j = 0; j < allEntities.size(); j++) {
            if ( ((Entity)allEntities.get(j)).getState() != 'a' ) {
                return false;
            }
        }
        return true;
    }
    
    public int numberOfModels() {
        int nb = 0;
        for ( Iterator iter = allEntities.iterator(); iter.hasNext();) {
            Entity ent = (Entity)iter.next();
            nb+=   ent.numberOfModels();
        }
        return nb;
    }
    
    public int numberOf( Class c){
        int nb = 0;
        for ( Iterator iter = allEntities.iterator(); iter.hasNext();) {
            Object ent = iter.next();
            if ( c.isInstance( ent) )
            {
                nb++;
            }
        }
        return nb;
    }
    
    public String check(){
        String result = "";
        int nbLeaders = numberOf( new Leader(null,0).getClass());
        if ( nbLeaders == 0) {
            result += Resources.getString( "groupNoLeader") ;
        } else if ( nbLeaders>1) {
            result += Resources.getString( "groupMoreThanOneLeader") ;
        }
        List races = races();
        if ( races.contains( "goblin") && ( races.contains( "woodelf") || races.contains( "high-elf") ) ){
            result += Resources.getString( "noGoblinAndElf") ;
        }
        if ( races.contains( "dwarf") && races.contains( "orc") ) {
            result += Resources.getString( "noDwarfAndOrc") ;
        }
        return StringTools.replaceAll( result, "<group name>", name);
    }
    
    public List races(){
        List result = new ArrayList();
        for ( Iterator iter = allEntities.iterator(); iter.hasNext();) {
            Entity ent = (Entity) iter.next();
            String race = ent.getRace();
            if ( !result.contains( race)){
                result.add( race);
            }
        }
        return result;
    }

    /**
     * @return Returns the allEntities.
     */
    public synchronized Vector getAllEntities() {
        return allEntities;
    }
    
    /**
     * @return Returns the activeEntities.
     */
    public Vector getActiveEntities() {
        return activeEntities;
    }

    /**
     * @return Returns the army.
     */
    public Army getArmy() {
        return army;
    }

    /**
     * @return Returns the leader.
     */
    public Leader getLeader() {
        return leader;
    }

    /**
     * @return Returns the order.
     */
    public char getOrder() {
        return order;
    }

    /**
     * @return Returns the units.
     */
    public Vector getUnits() {
        return units;
    }

    /**
     * @param army The army to set.
     */
    public void setArmy( Army army) {
        this.army = army;
    }

    /**
     * @param leader The leader to set.
     */
    public void setLeader( Leader leader) {
        this.leader = leader;
    }

    /**
     * @return true if the command gave order this turn
     */
    public boolean hasChangedOrders() {
        return changedOrders;
    }

    public void resetChangedOrders() {
        changedOrders = false;
    }    

    
    /**
     * @param aName : the name of the command
     */
    public void setName( String aName) {
        this.name = aName;
    }
    
    /**
     * point out the available races for the entities of the command
     * @return an array of the names of the available races
     */
    public String[] getAvailableRaces() {
        return new String[]{Resources.getString( "ae" + army.getRace())};        
    }
}
