/*
 * Lays out an entity's details with a photo on the left, a title row across the top and three
 * columns of stat labels below, placed by percentages. setEntity fills level, discipline, armor,
 * weapon, strength, constitution, attacks, title icon and photo. It also sets a day/night icon,
 * where a bad light of 'd' shows the night icon, 'n' shows the day icon and anything else shows
 * the combined one, and shows the frightening icon only for terrible entities. Movement and life
 * point labels are left for other code to fill. The panels and labels are public so
 * EntityBattlePanel and EntityRecruitPanel can insert labels and rewrite text.
 */
package fb.gui.panels;

import fb.army.entities.Entity;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that alllows to display an entity with all of its informations
 */
public class EntityPanel extends JPanel {

    /**
     * Public so other panels can insert their own labels, for example a price or morale label in
     * rightPanel.
     */
    public JPanel leftPanel = new JPanel(), middlePanel = new JPanel(),rightPanel = new JPanel(), photoPanel = new JPanel(),
            titlePanel = new JPanel(), icoPanel = new JPanel();
    public JLabel celllevel = new JLabel(), celltype = new JLabel(), cellarmor = new JLabel(),
            cellweapon = new JLabel(), cellbadlight= new JLabel(), cellisterrible = new JLabel(), title = new JLabel(),
            photo = new JLabel(),
            cellstrength = new JLabel(),
            cellresistance = new JLabel(),
            cellworth = new JLabel(),
            cellmovement = new JLabel(),
            cellpdv = new JLabel();

    /**
     * Static, so these icons are loaded once and shared by every instance.
     */
    protected static ImageIcon terribleIcon = Resources.getMinicon("spectre"), dayIcon = Resources.getSign("day"), nightIcon = Resources.getSign("night"), dayNightIcon = Resources.getSign("daynight");
    /**
     * The entity last passed to setEntity, and null before the first call.
     */
    protected Entity entity;

    public EntityPanel() {
        super();

        setLayout(new PercentageLayout());

        // Each stat column has four rows with 2-pixel gaps. Life points and the icon row fill two
        // of rightPanel's rows, leaving room for inserted labels.
        leftPanel.setLayout(new GridLayout(4, 1,2, 2));
        middlePanel.setLayout(new GridLayout(4, 1,2, 2));
        rightPanel.setLayout(new GridLayout(4, 1,2, 2));
        photoPanel.setLayout(new GridBagLayout());
        titlePanel.setLayout(new GridLayout(1, 1,2, 2));
        icoPanel.setLayout(new GridBagLayout());
        title.setHorizontalAlignment(JLabel.CENTER);
        leftPanel.add(celllevel);
        leftPanel.add(celltype);
        leftPanel.add(cellweapon);
        leftPanel.add(cellarmor);
        middlePanel.add(cellworth);
        middlePanel.add(cellstrength);
        middlePanel.add(cellresistance);
        middlePanel.add(cellmovement);
        rightPanel.add(cellpdv);
        // icoPanel holds the day/night icon and the frightening icon side by side.
        rightPanel.add(icoPanel);
        icoPanel.add(cellbadlight);
        icoPanel.add(cellisterrible);
        // The glue in grid column 2 has horizontal weight 1, so it takes the spare width and keeps
        // the two icons at the left.
        icoPanel.add(Box.createGlue(), new GridBagConstraints(2, 0, 1, 1, 1,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        photoPanel.add(photo);
        // Replaces the grid layout set earlier, so the title can be centered with horizontal
        // weight 1.
        titlePanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new  GridBagConstraints() ;
        c.weightx=1;
        c.anchor=GridBagConstraints.CENTER;
        titlePanel.add(title,c);
        // Photo at 2% across and 10% down, 20% wide and 80% high. The title spans from 24% to 100%
        // across the top 20%, and the three columns split the lower 80% at 24-52%, 52-78% and
        // 78-100%.
        add(photoPanel, new PercentageLayout.Constraint(2, 10, 20, 80));
        add(titlePanel, new PercentageLayout.Constraint(24, 0, 76, 20));
        add(leftPanel, new PercentageLayout.Constraint(24, 20, 28, 80));
        add(middlePanel, new PercentageLayout.Constraint(52, 20, 26, 80));
        add(rightPanel, new PercentageLayout.Constraint(78, 20, 22, 80));
        validate();
        celllevel.setToolTipText(Resources.getString("level.tt"));
        celltype.setToolTipText(Resources.getString("discipline.tt"));
        cellarmor.setToolTipText(Resources.getString("armor.tt"));
        cellweapon.setToolTipText(Resources.getString("weapon.tt"));
        cellbadlight.setToolTipText(Resources.getString("daynight.tt"));
        cellisterrible.setToolTipText(Resources.getString("frightening.tt"));
        cellstrength.setToolTipText(Resources.getString("force.tt"));
        cellresistance.setToolTipText(Resources.getString("constitution.tt"));
        cellworth.setToolTipText(Resources.getString("attack.tt"));
        cellmovement.setToolTipText(Resources.getString("move.tt"));
        cellpdv.setToolTipText(Resources.getString("pdv.tt"));
    }

    public void setEntity(Entity e)
    {

        entity=e;

        // e must not be null, since every label below reads from it.
        celllevel.setText(Resources.getString("Level") + " : " + e.levelString());
        celltype.setText(Resources.getString("Discipline")+ " : " + e.typeString());

        // A shield is shown after the armor value, separated by a slash.
        if (e.hasShield()) {
            cellarmor.setText(Resources.getString("Armor")+ " : " + e.armorString()+"/" + Resources.getString("shield")	);
        } else {
            cellarmor.setText(Resources.getString("Armor")+ " : " + e.armorString());
        }
        cellweapon.setText(Resources.getString("Weapon")+ " : " + e.weaponString());

        // Sets the dayNight ressource
        if (e.getBadLight()=='d')
            cellbadlight.setIcon(nightIcon);
        else if (e.getBadLight()=='n')
            cellbadlight.setIcon(dayIcon);
        else
            cellbadlight.setIcon(dayNightIcon);

        // sets frightening effect
        if (e.isTerrible())
            cellisterrible.setIcon(terribleIcon);
        else
            cellisterrible.setIcon(null);

        // Sets all the informations about stats
        cellstrength.setText(Resources.getString("Strength") + " : " + e.strengthString() );
        // Constitution and attacks are filled here too; EntityBattlePanel refreshes the same three
        // labels when the scale changes.
        cellresistance.setText(Resources.getString("Constitution") + " : " + e.resistanceString() );
        cellworth.setText(Resources.getString("Attacks") + " : " + e.worthString() );
        // The small icon goes on the title label and the large image on the photo label.
        title.setIcon(e.getMinicon());
        photo.setIcon(e.getPhoto());
    }
}
