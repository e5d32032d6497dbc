package fb.army.entities;

public class Banner extends Individual {

    /**
     * Constructor for Banner.
     */
    public Banner(String key, int number) {
        super(key, number);
    }

    protected String getResourceKey() {
        return "banner";
    }
}
