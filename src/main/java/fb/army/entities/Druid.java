/*
 * Defines the druid spell caster, whose only specialization is its resource key.
 */
package fb.army.entities;

public class Druid extends SpellCaster {

    /**
     * Constructor for Druid.
     */
    public Druid(String line, int lineNumber) {
        super(line, lineNumber);
    }

    protected String getResourceKey() {
        return "druid";
    }


}
