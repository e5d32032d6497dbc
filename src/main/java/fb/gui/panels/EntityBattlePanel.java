/*
 * Shows an entity during battle and keeps the view current. display moves the property change
 * subscriptions from the old entity to the new one, lets setEntity fill the inherited labels, and
 * then adds morale, movement, life points, a photo border in the entity's colour and the title.
 * propertyChange then refreshes only the labels tied to the property that changed. The title joins
 * the full name with unit counts, leadership and magic points where they apply.
 */
package fb.gui.panels;

import fb.army.entities.Entity;
import fb.army.entities.Leader;
import fb.army.entities.SpellCaster;
import fb.army.entities.Unit;
import fb.gui.widgets.EntityStateRenderer;
import fb.util.FBColors;
import fb.util.Resources;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Entity panel used during the battle, kept up to date through property change events
 */
public class EntityBattlePanel extends EntityPanel  implements PropertyChangeListener {

    /**
     * Morale label, left blank for entities that are not units.
     */
    private JLabel cellmorale;
    private EntityStateRenderer entityStateRenderer = new EntityStateRenderer(true);

    public EntityBattlePanel() {
        super();
        // The state renderer is placed after the title label in the title row.
        titlePanel.add(entityStateRenderer);
        setForeground(FBColors.background);

        cellmorale = new JLabel();

        // Inserted at index 1, so the column reads life points, morale, then the icons.
        rightPanel.add(cellmorale,1);

        // Fixed size of 420 by 100 pixels.
        setSize(420, 100);
        validate();
    }

    public void display(Entity e) {
        // Listeners are removed from the previous entity first, so it stops updating this panel
        // once another entity is shown.
        if(entity != null){
            if(entity instanceof SpellCaster){
                entity.removePropertyChangeListener("magicpoints",this);
            }
            if(entity instanceof Unit){
                entity.getCommand().removePropertyChangeListener("order",this);
                entity.removePropertyChangeListener("number", this);
                entity.removePropertyChangeListener("morale", this);
                entity.removePropertyChangeListener("disorganized", this);
            }
            entity.removePropertyChangeListener("remainingMove", this);
            entity.removePropertyChangeListener("state", this);
            entity.removePropertyChangeListener("lifepoints", this);
            entity.removePropertyChangeListener("scale", this);
        }
        // e must not be null, since its methods are called below, and after this call entity
        // refers to e, so the listeners below go to the new entity.
        super.setEntity(e);

        if(entity instanceof SpellCaster){
            entity.addPropertyChangeListener("magicpoints",this);
        }
        if(e instanceof Unit){
            // Unit order changes are watched on the unit's command rather than on the unit itself.
            entity.getCommand().addPropertyChangeListener("order",this);
            entity.addPropertyChangeListener("number", this);
            entity.addPropertyChangeListener("morale", this);
            entity.addPropertyChangeListener("disorganized", this);
        }
        entity.addPropertyChangeListener("lifepoints", this);
        entity.addPropertyChangeListener("state", this);
        entity.addPropertyChangeListener("scale", this);
        entity.addPropertyChangeListener("remainingMove", this);

        if ( e.isUnit()){
            cellmorale.setText(Resources.getString("Morale") + " : " + ((Unit)e).getMorale());
        } else {
            cellmorale.setText("");
        }

        // Shown as remaining over total movement, for example "Movement : 3/6".
        cellmovement.setText(Resources.getString("Movement") + " : " + e.getRemainingMove() +"/"+e.getMovement());
        cellpdv.setText(Resources.getString("Pdv") + " : "+ e.lifePointsString());


        // The photo gets a line border in the entity's own colour.
        Border border = BorderFactory.createLineBorder(e.getColor());
        photoPanel.setBorder(border);
        setTitle(e);

        entityStateRenderer.setEntity(e);


    }


    /**
     * Builds the title from its parts. For example, a leader that casts spells gets "name
     * Leadership : 5 Magic : 3/8", and a unit gets "name (count/initial)". The same text is used
     * as the tool tip.
     */
    private void setTitle(Entity e){
        String titletext =e.getFullName();

        if (e.isUnit()) {
            titletext = titletext +" ("+ ((Unit)e).getNumberString() +"/"+ ((Unit)e).getInitialNumberString()+")";
        }
        if (e.isLeader()) {
            Leader ld = (Leader)e;
            titletext = titletext+ " "+Resources.getString("Leadership") + " : " + ld.getLeadership();
        }
        if (e.isMagic()) {
            SpellCaster mg =(SpellCaster)e;
            titletext = titletext + " " + Resources.getString("Magic")+ " : " + mg.getMagicPoints() +"/"+mg.getInitialMagicPoints();
        }

        title.setText(titletext);
        setToolTipText(titletext);
    }


    /**
     * Locks the panel and then the source entity while its values are read.
     */
    public synchronized void propertyChange(PropertyChangeEvent e){
        if (e.getSource() instanceof  Entity){
            // Uses the event's source rather than the displayed entity field, which this local
            // hides.
            Entity entity = (Entity)e.getSource();
            synchronized(entity){
                if (e.getPropertyName().equals("remainingMove")){
                    cellmovement.setText(Resources.getString("Movement") + " : " + entity.getRemainingMove() +"/"+entity.getMovement());
                } else if (e.getPropertyName().equals("state") || e.getPropertyName().equals("disorganized")){
                    entityStateRenderer.setEntity(entity);
                } else if (e.getPropertyName().equals("magicpoints")){
                    // A change in magic points rebuilds the whole title, because the points are
                    // part of it.
                    setTitle(entity);
                }else if (e.getPropertyName().equals("morale")){
                    // Morale listeners are added only for units, so the cast holds for events from
                    // that subscription.
                    cellmorale.setText(Resources.getString("Morale") + " : " + ((Unit)entity).getMorale() );
                }else if (e.getPropertyName().equals("number")){
                    // The title becomes the name plus the current and initial count, and the tool
                    // tip is left as it was.
                    String titletext =entity.getFullName();
                    titletext = titletext +" ("+ ((Unit)entity).getNumberString() +"/"+ ((Unit)entity).getInitialNumberString()+")";
                    title.setText(titletext);
                } else if (e.getPropertyName().equals("scale")){
                    // A change in scale changes strength, constitution and attacks together, so
                    // all three are redrawn.
                    cellstrength.setText(Resources.getString("Strength") + " : " + entity.strengthString() );
                    cellresistance.setText(Resources.getString("Constitution") + " : " + entity.resistanceString() );
                    cellworth.setText(Resources.getString("Attacks") + " : " + entity.worthString() );
                } else if (e.getPropertyName().equals("lifepoints")){
                    cellpdv.setText(Resources.getString("Pdv") + " : "+ entity.lifePointsString());
                }
            }
        }
    }

}
