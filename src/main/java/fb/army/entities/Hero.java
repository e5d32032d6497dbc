/*
 * Defines the hero, a heroic individual keyed by the resource "hero".
 */
package fb.army.entities;

/**
 * entity class
 */
public class Hero extends Heroic {

    /**
     * Constructor for Hero.
     */
    public Hero(String line, int lineNumber) {
        super(line, lineNumber);
    }

    protected String getResourceKey() {
        return "hero";
    }


}
