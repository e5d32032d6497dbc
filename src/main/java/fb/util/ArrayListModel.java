/*
 * Presents a List as a Swing list model. Every List call goes to the delegate, and each call that
 * changes it also fires the matching added, removed or changed event so attached views refresh.
 * Removal events use indices taken before the change, and bulk removals are split into contiguous
 * runs that are fired from the last run back. ComboArrayListModel builds on this class and uses
 * the public fireContentsChanged.
 */
package fb.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractListModel;

public class ArrayListModel extends AbstractListModel implements List {

    /**
     * Backing list; the List constructor keeps the caller's list itself, so changes made to that
     * list directly fire no events.
     */
    protected List delegate;

    public ArrayListModel() {
        delegate = new ArrayList();
    }

    public ArrayListModel(Object elements[]) {
        this(Arrays.asList(elements));
    }

    public ArrayListModel(Collection data) {
        // Copies the collection into a new ArrayList.
        delegate = new ArrayList(data);
    }

    public Object getElementAt(int index) {
        return delegate.get(index);
    }

    public int getSize() {
        return delegate.size();
    }

    public ArrayListModel(List model) {
        delegate = model;
    }

    public void add(int index, Object element) {
        delegate.add(index, element);
        fireIntervalAdded(this, index, index);
    }

    public boolean add(Object element) {
        // The size before adding is the index where the new element lands.
        int index = delegate.size();
        boolean modified = delegate.add(element);
        fireIntervalAdded(this, index, index);
        return modified;
    }

    public boolean addAll(int index, Collection collection) {
        boolean modified = delegate.addAll(index, collection);
        // Inserting 2 elements at index 1 fires 1 to 2; nothing fires when addAll reports no
        // change.
        if (modified) fireIntervalAdded(this, index, index + collection.size() - 1);
        return modified;
    }

    public boolean addAll(Collection collection) {
        int index = delegate.size();
        boolean modified = delegate.addAll(collection);
        if (modified) fireIntervalAdded(this, index, index + collection.size() - 1);
        return modified;
    }

    public void clear() {
        // Taken before clearing, so an already empty list fires no event.
        int index = delegate.size() - 1;
        delegate.clear();
        if (index >= 0) fireIntervalRemoved(this, 0, index);
    }

    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    public boolean containsAll(Collection c) {
        return delegate.containsAll(c);
    }

    public Object get(int index) {
        return delegate.get(index);
    }

    public int indexOf(Object o) {
        return delegate.indexOf(o);
    }

    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    public Iterator iterator() {
        // Changes made through this iterator, the list iterators or subList reach the delegate
        // without firing events.
        return delegate.iterator();
    }

    public int lastIndexOf(Object o) {
        return delegate.lastIndexOf(o);
    }

    public ListIterator listIterator() {
        return delegate.listIterator();
    }

    public ListIterator listIterator(int index) {
        return delegate.listIterator(index);
    }

    public Object remove(int index) {
        Object oldValue = delegate.get(index);
        delegate.remove(index);
        fireIntervalRemoved(this, index, index);
        return oldValue;
    }

    public boolean remove(Object o) {
        // Looked up first because the position is lost once the element is gone; only the first
        // equal element is removed and reported.
        int index = indexOf(o);
        boolean modified = delegate.remove(o);
        if (index >= 0) fireIntervalRemoved(this, index, index);
        return modified;
    }

    public boolean removeAll(Collection collection) {
        // Records each contiguous run of matching elements before removing anything: for
        // [a,b,c,d,e] minus {b,c,e}, the runs are 1-2 and 4-4.
        List intervals = new ArrayList();
        int start = -1;
        int size = delegate.size();
        for (int i = 0; i < size; i++) {
            if (collection.contains(delegate.get(i))) {
                if (start == -1) start = i;
            }
            else {
                if (start != -1) {
                    intervals.add(new Interval(start, i - 1));
                    start = -1;
                }
            }
        }
        // Closes a run that reaches the end of the list.
        if (start != -1) {
            intervals.add(new Interval(start, size - 1));
            start = -1;
        }
        boolean modified = delegate.removeAll(collection);
        // Last interval first, so the indices of each one still hold for the listeners.
        for (ListIterator iterator = intervals.listIterator(intervals.size()); iterator.hasPrevious();) {
            Interval interval = (Interval) iterator.previous();
            fireIntervalRemoved(this, interval.getIndex1(), interval.getIndex2());
        }
        return modified;
    }

    public boolean retainAll(Collection collection) {
        // Uses the same run scan as removeAll with the test inverted, so the runs are the elements
        // missing from the collection.
        List intervals = new ArrayList();
        int start = -1;
        int size = delegate.size();
        for (int i = 0; i < size; i++) {
            if (!collection.contains(delegate.get(i))) {
                if (start == -1) start = i;
            }
            else {
                if (start != -1) {
                    intervals.add(new Interval(start, i - 1));
                    start = -1;
                }
            }
        }
        if (start != -1) {
            intervals.add(new Interval(start, size - 1));
            start = -1;
        }
        boolean modified = delegate.retainAll(collection);
        // Last interval first, so the indices of each one still hold for the listeners.
        for (ListIterator iterator = intervals.listIterator(intervals.size()); iterator.hasPrevious();) {
            Interval interval = (Interval) iterator.previous();
            fireIntervalRemoved(this, interval.getIndex1(), interval.getIndex2());
        }
        return modified;
    }

    public Object set(int index, Object element) {
        Object oldValue = delegate.get(index);
        delegate.set(index, element);
        fireContentsChanged(this, index, index);
        return oldValue;
    }

    public int size() {
        return delegate.size();
    }

    public List subList(int fromIndex, int toIndex) {
        return delegate.subList(fromIndex, toIndex);
    }

    public Object[] toArray() {
        return delegate.toArray();
    }

    public Object[] toArray(Object[] array) {
        return delegate.toArray(array);
    }

    /**
     * Public override so that ComboArrayListModel, which lies outside javax.swing, can fire this
     * protected event.
     */
    public void fireContentsChanged(Object source, int minIndex, int maxIndex) {
        super.fireContentsChanged(source, minIndex, maxIndex);
    }

    /**
     * Inclusive start and end index of one removed run.
     */
    private class Interval {
        private int index1;
        private int index2;

        public Interval(int index1, int index2) {
            this.index1 = index1;
            this.index2 = index2;
        }

        public int getIndex1() {
            return index1;
        }

        public int getIndex2() {
            return index2;
        }
    }
}
