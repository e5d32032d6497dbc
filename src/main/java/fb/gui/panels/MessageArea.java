/*
 * Exposes a single shared text area to which game messages are appended, in standard text colour
 * unless a colour is given.
 */
package fb.gui.panels;

import fb.gui.widgets.FBTextArea;
import fb.util.FBColors;

import java.awt.Color;

public class MessageArea extends FBTextArea {
    private static MessageArea instance;

    public static synchronized MessageArea getInstance() {
        if (null == instance) {
            instance = new MessageArea();
        }
        return instance;
    }

    public void message(String message, Color color) {
        appendText(message, color);
    }

    public void message(String message) {
        message(message, FBColors.standardText);
    }
}
