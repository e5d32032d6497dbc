package fb.army.entities;

import fb.util.Resources;

public class Exterminator extends Heroic {

    /**
     * Constructor for Exterminator.
     */
    public Exterminator(String key, int number) {
        super(key, number);
    }

    protected String getResourceKey() {
        return "destroyer";
    }

    public String getTooltip() {
        return Resources.getString("exterminator.tt");
    }

}
