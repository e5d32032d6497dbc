/*
 * Shows an entity during recruitment. The top half holds an EntityPanel with an added price label.
 * The lower part shows one option panel chosen by the entity's kind (unit, leader or spell
 * caster), or none. Each option panel reports changes through a RecruitListener that calls update,
 * which refreshes the level label and fires this panel's own entity-changed event. setEntity must
 * run before update, because update reads the stored entity.
 */
package fb.gui.panels;

import fb.army.entities.Entity;
import fb.army.entities.Leader;
import fb.army.entities.SpellCaster;
import fb.army.entities.Unit;
import fb.gui.widgets.RecruitListener;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel allowing the choice of  an entity building
 */
public class EntityRecruitPanel extends RecruitPanel {

    private JLabel cellprice;
    private UnitRecruitPanel unitrecrut;
    private SpellCasterRecruitPanel magicrecrut;
    private LeaderRecruitPanel leaderrecrut;
    /**
     * The option panel now shown, or null when the entity is none of the three kinds; it is hidden
     * before a new one is picked.
     */
    private JPanel currentrecrut = null;
    private JPanel allEntitiesPanel = new JPanel();


    /**
     * The entity last set, which update reads without a null check.
     */
    private Entity e;

    private EntityPanel entityPanel = new EntityPanel();

    /**
     * Basic constructor
     */
    public EntityRecruitPanel()
    {
        super();
        allEntitiesPanel.setBorder(BorderFactory.createLineBorder(FBColors.lightBorder));
        allEntitiesPanel.setLayout(new GridLayout(1, 1));
        allEntitiesPanel.add(entityPanel);
        setBackground(Color.white);
        setForeground(FBColors.background);

        setLayout(new PercentageLayout());
        cellprice = new JLabel();
        unitrecrut = new UnitRecruitPanel();//si ce n'est pas une unité, il est non visible
        magicrecrut = new SpellCasterRecruitPanel();//de même
        leaderrecrut = new LeaderRecruitPanel();//de même

        // Each option panel's change is routed to update so the level label and this panel's
        // listeners stay in step.
        unitrecrut.addRecrutListener(new RecruitListener(){
            public void entityChanged(){update();}
        });
        magicrecrut.addRecrutListener(new RecruitListener(){
            public void entityChanged(){update();}
        });
        leaderrecrut.addRecrutListener(new RecruitListener(){
            public void entityChanged(){update();}
        });

        // Price is inserted at index 1 of the entity panel's right column, between life points and
        // the icons.
        entityPanel.rightPanel.add(cellprice,1);

        // The unit panel spans 12% to 88% of the width, while the leader and spell caster panels
        // share the same centered area. Only one of the three is visible at a time, so the overlap
        // never shows.
        add(unitrecrut, new PercentageLayout.Constraint(12, 60, 76, 30));
        add(leaderrecrut, new PercentageLayout.Constraint(34, 60, 32, 30));
        add(magicrecrut, new PercentageLayout.Constraint(34, 60, 32, 30));

        unitrecrut.setVisible(false);
        leaderrecrut.setVisible(false);
        magicrecrut.setVisible(false);

        // The entity panel takes the full width of the top half.
        add(allEntitiesPanel, new PercentageLayout.Constraint(0, 0, 100, 50));

        setSize(420, 185);
        setOpaque(false);

        validate();

        cellprice.setToolTipText(Resources.getString("price.tt"));
    }


    /**
     * Sets the modified entity
     * @param e is the entity
     */
    public void setEntity(Entity e)
    {
        entityPanel.setEntity(e);
        setToolTipText(e.getTooltip());
        this.e=e;

        if (currentrecrut != null)
            currentrecrut.setVisible(false);
        // Unit is checked first, then leader, then spell caster, so an entity that is both leader
        // and spell caster gets the leader panel.
        if (e.isUnit())
        {
            unitrecrut.setUnit((Unit)e);
            currentrecrut = unitrecrut;
        }
        else if (e.isLeader())
        {
            leaderrecrut.setLeader((Leader)e);
            currentrecrut = leaderrecrut;
        }
        else if (e.isMagic())
        {
            magicrecrut.setSpellCaster((SpellCaster)e);
            currentrecrut = magicrecrut;
        }
        else
            currentrecrut = null;

        if (currentrecrut != null)
            currentrecrut.setVisible(true);

        // The option panel shown gets the same line border as the entity panel.
        if (currentrecrut != null) currentrecrut.setBorder(allEntitiesPanel.getBorder());

        // Movement and life points are set here because EntityPanel.setEntity leaves them empty;
        // life points show the initial value.
        entityPanel.cellmovement.setText(Resources.getString("Movement") + " : " + e.movementString());
        entityPanel.cellpdv.setText(Resources.getString("Pdv") + " : "+e.getInitialPdv());

        entityPanel.title.setText(e.getFullName());
        cellprice.setText(Resources.getString("Price") + " : " + e.priceString());
    }

    /**
     * Refreshes the level of the entity and notifies listeners when modifications occur
     */
    public void update()
    {
        // Only the level label is refreshed before listeners are notified.
        entityPanel.celllevel.setText(Resources.getString("Level") + " : " + e.levelString());
        fireEntityChanged();
    }
}
