package fb.army.entities;

public abstract class Heroic extends Individual {

    /**
     * Constructor for Heroic.
     */
    public Heroic(String key, int number) {
        super(key, number);
    }


}
