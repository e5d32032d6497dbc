/*
 * Combo box model that keeps its items in an ArrayListModel and holds only the selection itself.
 * Listeners register on that delegate, so both list changes and the selection-change events fired
 * through it reach the same views.
 */
package fb.util;

import javax.swing.ListModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataListener;

public class ComboArrayListModel implements ListModel, MutableComboBoxModel {

    protected ArrayListModel delegate;
    protected Object selectedObject;

    public ComboArrayListModel() {
        this(new ArrayListModel());
    }

    public ComboArrayListModel(ArrayListModel model) {
        delegate = model;
    }

    public void addElement(Object element) {
        delegate.add(element);
        // Selects the first non-null element added to an empty model that has no selection.
        if (delegate.size() == 1 && selectedObject == null && element != null) setSelectedItem(element);
    }

    public void insertElementAt(Object element, int index) {
        delegate.add(index, element);
    }

    public void removeElement(Object element) {
        int index = delegate.indexOf(element);
        if (index != -1) removeElementAt(index);
    }

    public void removeElementAt(int index) {
        // The selection moves before the removal so that neighbour indices are still valid.
        // Removing a selected item at index 0 selects index 1, or null if it was the only item;
        // removing one elsewhere selects the previous item. The match is by identity.
        if (getElementAt(index) == selectedObject) {
            if (index == 0) setSelectedItem(getSize() == 1? null : getElementAt(index + 1));
            else setSelectedItem(getElementAt(index - 1));
        }
        delegate.remove(index);
    }

    public Object getSelectedItem() {
        return selectedObject;
    }

    public void setSelectedItem(Object object) {
        if ((selectedObject != null && !selectedObject.equals(object))
            || (selectedObject == null && object != null)) {
            selectedObject = object;
            // The -1, -1 range is the Swing signal that the selection changed rather than the
            // list; nothing fires when the new item equals the old one.
            delegate.fireContentsChanged(this, -1, -1);
        }
    }

    public void addListDataListener(ListDataListener listener) {
        delegate.addListDataListener(listener);
    }

    public Object getElementAt(int index) {
        return delegate.getElementAt(index);
    }

    public int getSize() {
        return delegate.getSize();
    }

    public void removeListDataListener(ListDataListener listener) {
        delegate.removeListDataListener(listener);
    }

    public ArrayListModel getAvailableElements() {
        return delegate;
    }
}
