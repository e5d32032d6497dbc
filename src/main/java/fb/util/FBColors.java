/*
 * Holds the game's fixed colors as interface constants: named colors for text, borders and states,
 * plus two indexed palettes.
 */
package fb.util;

import java.awt.Color;

/**
 * Defines colors used in the game.
 */
public interface FBColors {
    public static final Color toolTipColor     = new Color(172, 156, 100);

    public static final Color lightIvory       = new Color(255, 255, 240);
    public static final Color darkIvory        = new Color(225, 225, 210);
    public static final Color darkYellow       = new Color(230, 230, 100);
    public static final Color standardText     = new Color(239, 211, 148);

    public static final Color buttonText       = Color.yellow;
    /**
     * Declared after lightIvory because a field initializer cannot read a later field by its
     * simple name.
     */
    public static final Color highlightedText  = lightIvory;

    public static final Color lightBorder      = Color.yellow;
    public static final Color darkBorder       = Color.blue;

    /**
     * Six-entry palette, indexed from 0 in the order listed.
     */
    public static final Color color2[]         = new Color[] {
            new Color(175, 175, 255), // light blue
            new Color(0, 200, 255), // dark blue
            new Color(0, 255, 150), // green
            Color.yellow, // yellow
            new Color(150, 0, 200), // purple
            Color.red };
    public static final Color background       = Color.black;
    /**
     * Nine-entry palette whose last entry reuses toolTipColor.
     */
    public static final Color color[]          = new Color[]{
            Color.RED, Color.GREEN, Color.ORANGE, Color.CYAN, Color.MAGENTA, Color.PINK, Color.LIGHT_GRAY, Color.YELLOW, toolTipColor };
    public static final Color primary          = Color.BLUE;
    public static final Color secondary        = Color.GREEN;
    public static final Color warningColor     = Color.ORANGE;
    public static final Color errorColor       = Color.RED;
}
