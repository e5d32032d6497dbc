package fb.army.hierarchy;

import fb.army.entities.Entity;
import fb.main.FB;
import fb.network.Client;
import fb.util.D100;
import fb.util.DX;
import fb.util.Resources;
import fb.util.StringTools;

/**
 * This class represents the mercenaries of a force. The mercenaries may turn
 * on their master after an heavily unsuccessful morale test. This class
 * extends StrangerCommand class.
 */
public class MercenaryCommand extends StrangerCommand{
    /**
     * true if the mercenaries has betrayed the force; they cannot betray
     * again.
     */
    private boolean hasBetrayed = false;

    private static final String mercenaries[] = new String[]{ 
            Resources.getString( "aebarbarian"),            
            Resources.getString( "aehugecreature"),
            Resources.getString( "aetroll"),
            Resources.getString( "aeogre"),
            Resources.getString( "aegoblin"),
            Resources.getString( "aedwarf"),
            Resources.getString( "aewoodelf"),
            Resources.getString( "aehuman"),
            Resources.getString( "aeorc"),
            Resources.getString( "aehigh-elf"),};

    /**
     * The saving method for a Mercenary command
     * @return a descriptive String of the mercenary command.
     */
    public String saveString() {
        String ch = "y\t";

        ch += name + '\t' + order + '\t' + (changedOrders?'y':'n') + '\t'+ 'p' + '\t' + (hasBetrayed?'y':'n') + '\n';
        for ( int i = 0; i < allEntities.size(); i++) {
            ch += ((Entity) allEntities.get(i)).saveString() + '\n';
        }
        return ch;
    }

    /**
     * Give the String in the param and makes the corresponding conclusions
     */
    public void loadString( StringBuffer st) {
        super.loadString( st);
        // skips the type marker
        StringTools.readBufferChar( st);
        char betray = StringTools.readBufferChar( st);
        hasBetrayed = ( betray=='y')?true:false;
    }

    public void moraleTest() {
        int morale = D100.roll();
        // addition of the leadership bonus if the leader is unharmed
        if ( leader != null && leader.getState() == 'n') {
            morale = morale + leader.getLeadership() * 15;
        }
        if ( army.getWarchief() == null || army.getWarchief().getState() == 'r') {
            morale = morale - 45;
        }
        // omens
        if ( army.getOmens() == 'b') {
            morale = morale - 15;
        }
        if ( suffersBadLight()) {
            morale = morale - 15;
        }
        // omen effects on morale
        if ( army.getOmens() == 'g') {
            morale = morale + 15;
        }
        morale = morale - army.routedAnnihilatedCommands() * 15;
        morale = morale - 15;
        if ( morale < 65) {
            betrayalTest();
        } else {
            groupReaction( morale);
        }
    }

    public void doGroupReaction( int roll){
        if ( roll >= 95) {
            // frenetic joy
            setBloodlust();
        } else
            if ( roll < 65) {
                if ( roll >= 50) {
                    // it shaken by the reaction
                    setShaken();
                } else {
                    rout();
                }
        }
    }

    /**
     * Controlled morale test for the mercenaries when they turn malicious etc.
     */
    public void betrayalTest() {
        //malus for this test : -30
        int morale = D100.roll();
        if ( morale < 50 && !hasBetrayed) {//allied to the enemy
            //the enemy randomly chosen between the enemies of the master
            betray( ( (Army) army.getEnnemies().get( DX.roll(army.getEnnemies().size() ) - 1)));            
        } else {
            morale = morale - 30;
            groupReaction( morale);
        }
    }

    /**
     * the mercenaries are alligned with the original enemy of their employers.
     * @param ennemy
     */
    public void betray( Army ennemy) {
        if ( FB.isNet()) {
            Client.getInstance().sendAndWait("BETRAY"+army.getGmId()+"#"+getArmIndex()+"#"+ennemy.getGmId());
        } else {
            doBetray( ennemy);
        }
    }

    public void doBetray( Army ennemy) {
        hasBetrayed = true;
        String msg = StringTools.replaceAll( Resources.getString( "betrayal"),
                                             "<group name>", name);
        // this move may surprise
        FB.getInstance().message( msg, army.getColor());
        FB.getInstance().popUpMessage( Resources.getString( "betrayalTittle"), msg);
        for ( int i = 0; i < activeEntities.size(); i++) {
            ((Entity) activeEntities.get(i)).betray( ennemy);
        }
        army.fireCommand( this);
        ennemy.addCommand( this);
    }

    /**
     * @return true if the mercenaries have betrayed.
     */
    public boolean hasBetrayed() {
        return hasBetrayed;
    }

    public String[] getAvailableRaces() {
        return mercenaries;
    }
}
