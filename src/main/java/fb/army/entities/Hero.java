package fb.army.entities;

/**
 * entity class
 */
public class Hero extends Heroic {

    /**
     * Constructor for Hero.
     */
    public Hero(String key, int number) {
        super(key, number);
    }

    protected String getResourceKey() {
        return "hero";
    }


}
