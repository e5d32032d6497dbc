package fb.army.entities;

public class Wizard extends SpellCaster {
    public Wizard(String name, int level) {        
        super(name, level);
    }

    protected String getResourceKey() {
        return "wizard";
    }
}
