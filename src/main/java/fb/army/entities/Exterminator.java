/*
 * Defines a heroic individual that uses the "destroyer" resource key but takes its tooltip from
 * the "exterminator.tt" entry.
 */
package fb.army.entities;

import fb.util.Resources;

public class Exterminator extends Heroic {

    /**
     * Constructor for Exterminator.
     */
    public Exterminator(String line, int lineNumber) {
        super(line, lineNumber);
    }

    protected String getResourceKey() {
        return "destroyer";
    }

    public String getTooltip() {
        return Resources.getString("exterminator.tt");
    }

}
