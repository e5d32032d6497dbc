/*
 * Abstract base shared by the hero and exterminator individuals.
 */
package fb.army.entities;

public abstract class Heroic extends Individual {

    /**
     * Constructor for Heroic.
     */
    public Heroic(String line, int lineNumber) {
        super(line, lineNumber);
    }


}
