package fb.army.entities;

/**
 * entity class
 */
public class Herald extends Individual {

    /**
     * Constructor for Herald.
     */
    public Herald(String key, int number) {
        super(key, number);
    }

    protected String getResourceKey() {
        return "herald";
    }


}
