/*
 * Defines what the battlefield needs from every drawn element: a model position, bounds, painting
 * at a zoom and offset, and property change events. Each instance owns a PropertyChangeSupport
 * whose source is the element itself. Subclasses fire BOUNDS when they move and IMAGE when their
 * frame changes. Listeners can register for one property or for all of them.
 */
package fb.battlefieldelements;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Represents the minimum behaviors expected for every component to be
 * managed by the battlefield: painting, bounds and property change notification.<br>
 * The battlefield may be sorted by the position, that's why each component has a getY() method.
 */

public abstract class Element
{
    
    /**
     * Property names passed to firePropertyChange. BOUNDS events carry the old and new Rectangle,
     * and IMAGE events carry the old and new frame index.
     */
    public static final String BOUNDS = "bounds";
    public static final String IMAGE = "image";

    /** Y position of the component on the battlefield */
    public abstract int getY();
    /** X position of the component on the battlefield */
    public abstract int getX();
    
    /**
     * Returns the rectangle (image's bounds without rotation) surrounding this component 
     *  on the battlefield
     */
    public abstract Rectangle getBounds();
    
    /**
     * Paints the component onto the graphics context
     */
    public abstract void paintImage(Graphics g, int x, int y, int scale);
    
    /**
     * Delegated property change support
     */
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);    

    /**
     * Adds a PropertyChangeListener for a specific property.
     */
    public void addPropertyChangeListener(String propertyName,PropertyChangeListener listener) 
    {
        // A listener added under a name receives only events fired with that same name, such as
        // BOUNDS.
        this.support.addPropertyChangeListener(propertyName,listener);
    }
        
    /**
     * PropertyChangeSupport fires nothing when the old and new values are equal, so callers may
     * pass unchanged values without sending an event.
     */
    public void firePropertyChange(String propertyName, boolean oldValue, 
                                   boolean newValue) 
    {
        this.support.firePropertyChange(propertyName,oldValue,newValue);
    }
        
    public void firePropertyChange(String propertyName, int oldValue, 
                                   int newValue)
    {
        this.support.firePropertyChange(propertyName,oldValue,newValue);
    }

    /**
     * For objects, equal non-null values also suppress the event, so an unchanged Rectangle from
     * getBounds sends nothing.
     */
    public void firePropertyChange(String propertyName, Object oldValue, 
                                   Object newValue) 
    {
        this.support.firePropertyChange(propertyName,oldValue,newValue);
    }
    
    /**
     * Removes a PropertyChangeListener for a specific property.
     */
    public void removePropertyChangeListener(String propertyName,
                                             PropertyChangeListener listener) 
    {
        // Removal needs the same name and listener pair that was added. A listener registered for
        // all properties is not removed by this call.
        this.support.removePropertyChangeListener(propertyName,listener);
    }

    /**
     * Adds a PropertyChangeListener for all properties.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) 
    {
        this.support.addPropertyChangeListener(listener);
    }

    /**
     * Removes a PropertyChangeListener for all properties.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) 
    {
        this.support.removePropertyChangeListener(listener);
    }
}
