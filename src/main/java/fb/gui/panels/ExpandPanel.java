/*
 * Lets the player pick how much a unit expends and apply it. setUnit caps the chooser's maximum at
 * the smallest of (level+1)*2, canExpend and maxExpend. OK applies the chosen amount, and both
 * buttons then send BattleFrame back to the movement panel for the same unit. setUnit must be
 * called before either button is pressed, because both use the stored unit.
 */
package fb.gui.panels;

import fb.army.entities.Unit;
import fb.gui.frames.BattleFrame;
import fb.gui.widgets.ButtonValueChooser;
import fb.gui.widgets.FBButton;
import fb.util.Resources;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Panel allowing a unit to expend if it has some pionneer.
 */
public class ExpandPanel extends JPanel {

    private Unit unit;
    private FBButton okButton, cancelButton;
    private ButtonValueChooser expandValueChooser;

    /**
     * set the unit which will be expended (if it has some pionneers)
     */
    public void setUnit(Unit unit){
        this.unit=unit;
        // Worked example: a level 2 unit starts with a cap of 6. canExpend of 4 lowers it to 4,
        // and maxExpend of 5 leaves it at 4. The chooser then gets 1, 4 and 4.
        int max=(unit.getLevel()+1)*2;
        int val=unit.canExpend();
        if (max>val) max=val;
        if (max>unit.maxExpend()) max=unit.maxExpend();
        expandValueChooser.setValues(1,max,max);
    }

    /**
     * Constructor
     */
    public ExpandPanel() {
        super();

        setLayout(new GridLayout(2, 1));

        okButton =  new FBButton(Resources.getString("Expend"),null,true);
        okButton.setToolTipText(Resources.getString("expand.tt"));
        cancelButton = new FBButton(Resources.getString("Cancel"),null,true);
        expandValueChooser=new ButtonValueChooser();

        add(expandValueChooser);

        JPanel buttonsPanel = new JPanel();
        add(buttonsPanel);

        buttonsPanel.setLayout(new GridLayout(2, 1));

        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chosen amount is applied before the movement panel is shown again, so that
                // panel sees the updated unit.
                unit.expend(expandValueChooser.getValue());
                BattleFrame.getInstance().setMovementPanel(unit);
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel returns to the movement panel without changing the unit.
                BattleFrame.getInstance().setMovementPanel(unit);
            }
        });

        // Fixed size of 60 by 120 pixels, and transparent so the parent's background shows
        // through.
        setSize(60, 120);
        setOpaque(false);


        validate();
    }


}
