/*
 * Advances battle time by a chosen number of steps and pays three dice of magic points per step.
 * As a ValuedSpell, its step count timePlus is set through setValue, reported by currentValue and
 * appended to the spell string. Its AI weight rises with the number of own units that suffer bad
 * light.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.Unit;
import fb.main.Battle;
import fb.util.D6;
import fb.util.Resources;

import java.util.List;

public class Sunrise extends BasicSpell implements ValuedSpell {
    private int timePlus = 1;

    protected String spellString() {
        return super.spellString() + "#" + currentValue();
    }

    public Sunrise() {
        name = "sunrise";
    }

    public boolean isTarget(Entity caster, Entity target) {
        return false;
    }

    public boolean isTarget(Entity target) {
        return false;
    }

    public int getWeightModifiers() {
        // Starts 10 below the base weight, adds 3 for each active unit that suffers bad light and
        // subtracts 3 for each one whose bad light is set in another way: two suffering units and
        // one other give -10 + 6 - 3 = -7 on top of the base.
        int sum = super.getWeightModifiers() - 10;
        for (Entity entity : (List<Entity>) caster.getArmy().getActiveEntities()) {
            if (entity instanceof Unit) {
                if (entity.suffersBadLight()) {
                    sum += 3;
                } else if (entity.getBadLight() != '0') {
                    sum -= 3;
                }
            }
        }
        return sum;
    }

    public boolean castSpell() {
        if (caster.spendMagicPoints(cost()))
            return true;
        return false;
    }

    public int cost() {
        int cost = 0;
        // Rolls 3D6 once per step using the absolute value, so timePlus 3 costs 9 to 54 and
        // averages 31.
        for (int i = 0; i < Math.abs(timePlus); i++)
            cost += D6.roll() + D6.roll() + D6.roll();
        return cost;
    }

    public int maxCost() {
        return Math.abs(timePlus) * 18;
    }

    public int minCost() {
        return Math.abs(timePlus) * 3;
    }

    public int averageCost() {
        return (int) (Math.abs(timePlus) * 10.5);
    }

    public void endSpell() throws InterruptedException {
        Battle.getInstance().timePlus(timePlus);
        magicSynchronize();
    }

    public int currentValue() {
        return timePlus;
    }

    public int maxValue() {
        // setValue does not clamp, so this 1 to 9 range holds only if callers respect it.
        return 9;
    }

    public int minValue() {
        return 1;
    }

    public String valueName() {
        return Resources.getString("sunriseValue");
    }

    public void setValue(int value) {
        timePlus = value;
    }
}
