/*
 * Defines the banner individual, which adds only the resource key "banner".
 */
package fb.army.entities;

public class Banner extends Individual {

    /**
     * Constructor for Banner.
     */
    public Banner(String line, int lineNumber) {
        super(line, lineNumber);
    }

    protected String getResourceKey() {
        return "banner";
    }
}
