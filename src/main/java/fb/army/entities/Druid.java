package fb.army.entities;

public class Druid extends SpellCaster {

    /**
     * Constructor for Druid.
     */
    public Druid(String key, int number) {
        super(key, number);
    }

    protected String getResourceKey() {
        return "druid";
    }


}
