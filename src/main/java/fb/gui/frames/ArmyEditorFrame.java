/*
 * Builds the army editor screen: a row of five buttons above the shared ArmyEditorPanel singleton,
 * which holds the army being edited. Each button's listener calls one action. New asks for a race
 * and gives the panel a fresh Army. Open picks a file and has the panel load it. Save and Save As
 * first run the army's check against the panel's budget and write to disk only when it returns an
 * empty string; any other result is shown as a message. Exit returns to the main menu.
 */
package fb.gui.frames;

import fb.army.hierarchy.Army;
import fb.gui.frames.popups.ComboPopup;
import fb.gui.frames.popups.FilePopup;
import fb.gui.panels.ArmyEditorPanel;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBToolBarButton;
import fb.main.FB;
import fb.util.FBColors;
import fb.util.FileArrayListModel;
import fb.util.FileTools;
import fb.util.PercentageLayout;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The army editor frame
 */
public class ArmyEditorFrame extends JPanel {
    /**
     * Typed as JButton so the rest of the class treats the mini and toolbar button variants alike.
     */
    private JButton newArmy, openArmy, saveArmy, saveAsArmy, exit;

    public ArmyEditorFrame() {
        buildFrame();
        // The panel is a singleton, so this budget stays on it and is read back by both save
        // listeners' checks.
        ArmyEditorPanel.getInstance().setInitialBudget(1500);
    }

    private void buildFrame() {
        // Mini mode uses FBButton; otherwise FBToolBarButton. Both take the same key strings.
        if( FB.getInstance().isMini() ) {
            newArmy = new FBButton( "new" );
            openArmy = new FBButton( "open" );
            saveArmy = new FBButton( "save" );
            saveAsArmy = new FBButton( "saveas" );
            exit = new FBButton( "exit" );
        } else {
            newArmy = new FBToolBarButton( "new" );
            openArmy = new FBToolBarButton( "open" );
            saveArmy = new FBToolBarButton( "save" );
            saveAsArmy = new FBToolBarButton( "saveas" );
            exit = new FBToolBarButton( "exit" );
        }

        newArmy.setToolTipText(Resources.getString("Newarmy"));
        openArmy.setToolTipText(Resources.getString("Openarmy"));
        saveArmy.setToolTipText(Resources.getString("Save"));
        saveAsArmy.setToolTipText(Resources.getString("Saveas"));
        exit.setToolTipText(Resources.getString("Exittomainmenu"));

        setLayout(new PercentageLayout());
        setOpaque(false);

        JPanel tb = new JPanel(new GridBagLayout());
        tb.setBorder(BorderFactory.createLineBorder(FBColors.darkBorder));
        GridBagConstraints c = new GridBagConstraints();
        // Equal weightx spreads any spare width evenly among the five buttons.
        c.weightx = 1;
        tb.add(newArmy, c);
        tb.add(openArmy, c);
        tb.add(saveArmy, c);
        tb.add(saveAsArmy, c);
        tb.add(exit, c);

        add(tb, new PercentageLayout.Constraint(10, 2, 15, 4));
        add(ArmyEditorPanel.getInstance(), new PercentageLayout.Constraint(5, 5, 90, 90));

        // The 800x600 base size is scaled per axis; if getXres returned 1.5, the width would be
        // 1200.
        setSize((int)(800*FB.getXres()), (int)(600*FB.getYres()));

        // Listeners are attached last, once every button field has been assigned in one of the
        // branches above.
        hookupEvents();
    }

    public void createAction() {
        String[] t = {
            Resources.getString("aebarbarian"),
            Resources.getString("aegoblin"),
            Resources.getString("aedwarf"),
            Resources.getString("aewoodelf"),
            Resources.getString("aehuman"),
            Resources.getString("aeorc"),
            Resources.getString("aehigh-elf"),};

        ComboPopup c = new ComboPopup(t, "createarmy", "Choosearmyrace", false);
        // Adding at index 0 puts the popup first in the Swing child order, which paints it above
        // the editor panel.
        add(c, new PercentageLayout.Constraint(20, 20, 30, 12), 0);

        String army = c.getString();
        // A null choice leaves the panel's current army untouched.
        if (null != army) {
            // Spaces are removed to form both the resource key and the file name. For example, a
            // choice "Wood Elf" gives key "WoodElf" and path "armies" + separator + "WoodElf".
            String aname = Resources.getString(StringTools.replaceAll(army, " ", ""));
            Army ret = new Army(aname, "armies" + File.separator +
                    StringTools.replaceAll(army, " ", ""));
            ArmyEditorPanel.getInstance().setArmy(ret);
        }
    }

    public void editAction() {
        FilePopup c = new FilePopup("armies", "editarmy", "Choosearmy", false);
        add(c, new PercentageLayout.Constraint(20, 20, 30, 12), 0);

        String army = c.getFile();
        // A null file means nothing is opened and the current army stays.
        if (null != army) {
            ArmyEditorPanel.getInstance().openArmy(army);
        }
    }

    public void saveAsAction() {
        FilePopup c = new FilePopup("armies", "Saveas", "Saveas", true);
        // Mini mode gives this popup a taller area (30 instead of 12) than the other popups.
        if( FB.getInstance().isMini() )
            add(c, new PercentageLayout.Constraint(20, 20, 30, 30), 0);
        else
            add(c, new PercentageLayout.Constraint(20, 20, 30, 12), 0);

        String file = c.getFile();
        if (null != file) {
            FileTools.writeFile(file,ArmyEditorPanel.getInstance().getArmy().saveArmyString());
            // Refreshing the "armies" list model lets file lists pick up a newly written file.
            FileArrayListModel.refresh("armies");
        }
    }

    // add the listeners
    private void hookupEvents() {
        newArmy.addActionListener(new ButtonListener() {
            @Override
            public void threadedActionPerformed() {
                createAction();
            }
        });

        openArmy.addActionListener(new ButtonListener() {
            @Override
            public void threadedActionPerformed() {
                editAction();
            }
        });

        saveArmy.addActionListener(new ButtonListener() {
            @Override
            public void threadedActionPerformed() {
                Army a = ArmyEditorPanel.getInstance().getArmy();
                String err = a.check(ArmyEditorPanel.getInstance().getInitialBudget());
                // An empty string from check means the army is valid. Anything else is the error
                // text shown to the user instead of saving.
                if (err.equals("")) {
                    // Saves over the army's own file, the path set at creation or opening, without
                    // asking for a name.
                    FileTools.writeFile(a.getFile(), a.saveArmyString());
                    FileArrayListModel.refresh("armies");
                } else {
                    FB.getInstance().popUpMessage(
                            Resources.getString("cannotSaveArmy"), err);
                }
            }
        });

        saveAsArmy.addActionListener(new ButtonListener() {
            @Override
            public void threadedActionPerformed() {
                Army a = ArmyEditorPanel.getInstance().getArmy();
                // Validation runs before the file popup opens, so an invalid army never reaches
                // the name prompt.
                String err = a.check(ArmyEditorPanel.getInstance().getInitialBudget());
                if (err.equals("")) {
                    saveAsAction();
                } else {
                    FB.getInstance().popUpMessage(
                            Resources.getString("cannotSaveArmy"), err);
                }
            }
        });

        exit.addActionListener(new ButtonListener() {
            @Override
            public void threadedActionPerformed() {
                FB.getInstance().displayMainMenuFrame();
            }
        });
    }
}
