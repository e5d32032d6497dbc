/*
 * Extends StrangerCommand with a text save format and a table of the ally names available for each
 * main army race. The tables are built once, when the class loads, from Resources strings whose
 * keys are "ae" followed by a race, so they reflect whatever resources are loaded at that moment.
 * saveString writes a header followed by each entity, and getAvailableRaces selects one table by
 * the parent army's race.
 */
package fb.army.hierarchy;

import fb.army.entities.Entity;
import fb.util.Resources;

public class AllyCommand extends StrangerCommand {
    /**
     * getAvailableRaces returns these arrays directly, so a caller that changes an element changes
     * it for every later call.
     */
    private static String barbarianallies[]
        = { Resources.getString("aetroll"), Resources.getString("aedwarf"),
            Resources.getString("aewoodelf"), Resources.getString("aehuman"),
            Resources.getString("aehigh-elf"), Resources.getString("aeorc") };

    private static String goblinallies[] = 
        { Resources.getString("aetroll"), Resources.getString("aeogre"), 
                Resources.getString("aehuman"), Resources.getString("aebarbarian"),
                Resources.getString("aeorc")};

    private static String dwarfallies[] = 
        { Resources.getString("aewoodelf"), Resources.getString("aehigh-elf"),
                Resources.getString("aehuman"), Resources.getString("aebarbarian")};

    private static String woodelfallies[] =
        { Resources.getString("aedwarf"), Resources.getString("aehigh-elf"),
                Resources.getString("aehuman"), Resources.getString("aebarbarian")};

    private static String highelfallies[] =
        { Resources.getString("aedwarf"), Resources.getString("aewoodelf"), 
            Resources.getString("aehuman") };

    private static String humanallies[] =
        { Resources.getString("aedwarf"), Resources.getString("aewoodelf"),
            Resources.getString("aebarbarian"), Resources.getString("aehigh-elf")};

    private static String orcallies[] = 
        { Resources.getString("aetroll"), Resources.getString("aeogre"),
                Resources.getString("aegoblin"), Resources.getString("aebarbarian") };

    /**
     * Header line: 'a', name, order, then 'y' or 'n' for changedOrders, separated by tabs. One
     * line follows per entity's saveString; e.g. name X, order 2 and unchanged orders give a, X,
     * 2, n joined by tabs.
     */
    public String saveString() {
        String s = "a\t" + name + '\t' + order + '\t'
                + (changedOrders ? 'y' : 'n') + '\n';
        for (int i = 0; i < allEntities.size(); i++) {
            s = s + ((Entity) allEntities.get(i)).saveString() + '\n';
        }
        return s;
    }
    
    /**
     * Any race not matched above, including orc and unknown names, falls through to the orc list.
     * army.getRace() must not return null, since equals is called on it.
     */
    public String[] getAvailableRaces() {
        String[] races = null;
        String race = army.getRace();
        if (race.equals("barbarian")) {
            races = barbarianallies;
        } else if (race.equals("goblin")) {
            races = goblinallies;
        } else if (race.equals("dwarf")) {
            races = dwarfallies;
        } else if (race.equals("woodelf")) {
            races = woodelfallies;
        } else if (race.equals("high-elf")) {
            races = highelfallies;
        } else if (race.equals("human")) {
            races = humanallies;
        } else {
            races = orcallies;
        }
        return races;
    }
}
