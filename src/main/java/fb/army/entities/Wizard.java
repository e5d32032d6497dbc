/*
 * SpellCaster built from a text line that reports "wizard" as its resource key.
 */
package fb.army.entities;

public class Wizard extends SpellCaster {
    public Wizard(String line, int lineNumber) {        
        super(line, lineNumber);
    }

    protected String getResourceKey() {
        return "wizard";
    }
}
