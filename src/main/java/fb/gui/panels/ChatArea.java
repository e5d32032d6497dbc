package fb.gui.panels;

import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBTextArea;
import fb.network.Client;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panels that displays chat information and allows to chat with other players
 * One instance available
 */

public class ChatArea extends JPanel {

    /**
     * Stores client names associated with id.
     */
    private Hashtable clientNames = new Hashtable();

    /**
     * Chat area
     */
    private FBTextArea textArea = new FBTextArea();

    /**
     * Chat button
     */
    private FBButton chatButton = new FBButton(Resources.getString("Chat"));

    /**
     * Text field to send messages
     */
    private JTextField chatField = new JTextField("");

    /**
     * Singleton instance
     */
    private static ChatArea instance;

    /**
     * @return the class unique instance
     */
    public synchronized static ChatArea getInstance() {
        if (null == instance)
            instance = new ChatArea();
        return instance;
    }

    /**
     * Constructs a chat panel with a text area covering the upper part of the panel.
     * Below that area a text field and a chat button allows to chat easily.
     */
    private ChatArea() {
        chatButton.addActionListener(new ButtonListener() {
            public void threadedActionPerformed() {
                chat();
            }
        });
        chatField.addActionListener(new ButtonListener() {
            public void threadedActionPerformed() {
                chat();
            }

        });
        //Layout
        setLayout(new PercentageLayout());
        add(textArea, new PercentageLayout.Constraint(0, 0, 100, 75));
        add(chatField, new PercentageLayout.Constraint(0, 75, 80, 25));
        add(chatButton, new PercentageLayout.Constraint(80, 75, 20, 25));
    }

    private void chat() {
        Client.getInstance().send("CHAT" + Client.getInstance().getClientId() + "#1#" + chatField.getText());
        chatField.setText("");
    }

    /**
     * Adds a new client's name.
     * @param id the new client id
     * @param name the corresponding name.
     */
    public void addClientName(int id, String name) {
        Integer ide = new Integer(id);
        if ((clientNames.get(ide)) == null)
            clientNames.put(ide, name);
    }

    /**
     * Writes text in the chat area attached to another client name.
     * @param id the client identity
     * @param text the text to write
     * @param col the text color
     */
    public void writeText(int id, String text, Color col) {
        String name = (String) (clientNames.get(new Integer(id)));
        if (name != null)
            //the sender's name is prefixed when it is known
            textArea.appendText("[" + name + "] " + text, col);
        else
            writeText(text, col);
    }

    /**
     * Write a text in the chat area.
     * @param text the text to write
     * @param col the text color
     */
    public void writeText(String text, Color col) {
        textArea.appendText(text, col);
    }

}
