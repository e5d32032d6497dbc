/*
 * A command whose save text starts with a "w" header line followed by one line per entity, and
 * whose leader also becomes the army's warchief.
 */
package fb.army.hierarchy;

import fb.army.entities.Entity;
import fb.army.entities.Leader;

public class WarchiefCommand extends Command {

    public String saveString() {
        // Header fields are tab-separated: name, order, then 'y' or 'n' for changedOrders.
        String s = "w" + "\t" + name + "\t" + order + "\t" + (changedOrders ? 'y' : 'n') + "\n";
        for (int i = 0; i < allEntities.size(); i++) {
            s += ((Entity) allEntities.get(i)).saveString() + "\n";
        }
        return s;
    }

    public void setLeader(Leader leader) {
        super.setLeader(leader);
        army.setWarchief(leader);
    }
}
