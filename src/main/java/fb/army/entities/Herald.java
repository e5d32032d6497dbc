/*
 * Defines the herald individual, which adds only the resource key "herald".
 */
package fb.army.entities;

/**
 * entity class
 */
public class Herald extends Individual {

    /**
     * Constructor for Herald.
     */
    public Herald(String line, int lineNumber) {
        super(line, lineNumber);
    }

    protected String getResourceKey() {
        return "herald";
    }


}
