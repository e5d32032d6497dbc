/*
 * Spell whose integer value callers read and set, with minimum, maximum and display name.
 */
package fb.spells;

public interface ValuedSpell {
    int currentValue();

    void setValue(int value);

    int maxValue();

    int minValue();

    String valueName();
}
