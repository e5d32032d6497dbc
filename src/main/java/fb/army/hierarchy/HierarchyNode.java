/*
 * Abstract base for every node of the army hierarchy tree: each subclass supplies its display
 * name, cost, warrior count and small icon, and this class keeps one PropertyChangeSupport that
 * subclasses use to announce changes, such as a command's order or a force's budget, to registered
 * listeners.
 */
package fb.army.hierarchy;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

/**
 * Abstract class for anything that can be in the army hierarchy tree.
 * <code>JTree</code> can use implementations of this class to build the
 * view of the army hierarchy.
 */
public abstract class HierarchyNode implements MutableTreeNode{
    
    public abstract String getFullName();

    public abstract int getCost();

    public abstract int getNumberOfWarriors();

    /**
     * Gives the subclass's warrior count as decimal text, so 120 warriors yields "120".
     */
    public String numberString() {
        return Integer.toString( getNumberOfWarriors());
    }

    public abstract Icon getMinicon();

    /**
     * Created in the constructor with this node as the event source; every add, remove and fire
     * method below delegates to it.
     */
    protected PropertyChangeSupport support;
    
    public HierarchyNode() {
        super();
        support = new PropertyChangeSupport( this);
    }

    /**
     * A listener added here gets only events fired under that exact property name, such as
     * "budget".
     */
    public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener( propertyName, listener);
    }

    /**
     * PropertyChangeSupport sends nothing when the old and new values are equal, so re-setting an
     * unchanged value notifies no listener.
     */
    public void firePropertyChange( String propertyName, boolean oldValue, boolean newValue) {
        support.firePropertyChange( propertyName, oldValue, newValue);
    }

    public void firePropertyChange( String propertyName, int oldValue, int newValue) {
        support.firePropertyChange( propertyName, oldValue, newValue);
    }

    public void firePropertyChange( String propertyName, Object oldValue, Object newValue) {
        support.firePropertyChange( propertyName, oldValue, newValue);
    }

    public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener( propertyName, listener);
    }

    public void addPropertyChangeListener( PropertyChangeListener listener) {
        support.addPropertyChangeListener( listener);
    }
}
