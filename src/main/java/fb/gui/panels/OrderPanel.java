/*
 * Shows three order buttons (attack, oppose, hold) in a row. Each button plays its sound and then
 * passes a one-letter order code to the current PlayerOrderPhase. setPhase must be called before
 * any button is used, since every handler calls the stored phase.
 */
package fb.gui.panels;

import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.phases.PlayerOrderPhase;
import fb.sound.SoundPlayer;
import fb.util.Resources;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class OrderPanel extends JPanel {
    private PlayerOrderPhase orderPhase;

    public void setPhase(PlayerOrderPhase phase) {
        this.orderPhase = phase;
    }

    public OrderPanel() {
        super();
        setLayout(new GridLayout(1, 3, 5, 5));

        FBButton charge = new FBButton(Resources.getString("attack"), "attack", true);
        FBButton manoeuvre = new FBButton(Resources.getString("oppose"), "oppose", true);
        FBButton defense = new FBButton(Resources.getString("hold"), "hold", true);
        charge.setToolTipText(Resources.getString("charge.tt"));
        manoeuvre.setToolTipText(Resources.getString("manoeuvre.tt"));
        defense.setToolTipText(Resources.getString("defend.tt"));

        add(charge);
        add(manoeuvre);
        add(defense);

        setBounds(10, 10, 300, 100);
        setOpaque(false);

        validate();

        // The order codes are 'a' for attack, 'o' for oppose and 'h' for hold. Each sound name
        // matches its button's key.
        charge.addActionListener(new ButtonListener() {
            public void threadedActionPerformed() {
                SoundPlayer.getInstance().play("attack");
                orderPhase.setOrder('a');
            }
        });

        manoeuvre.addActionListener(new ButtonListener() {
            public void threadedActionPerformed() {
                SoundPlayer.getInstance().play("oppose");
                orderPhase.setOrder('o');
            }
        });

        defense.addActionListener(new ButtonListener() {
            public void threadedActionPerformed() {
                SoundPlayer.getInstance().play("hold");
                orderPhase.setOrder('h');
            }
        });
    }
}
