/*
 * Keeps the battlefield contents in one shared instance and tells registered listeners about each
 * change. Warriors, figures and vertical sets all go into the elements list, which is the list
 * sorted for drawing. Signs, projectiles and magic effects live only in their own lists. Each
 * single add or remove fires one BattleFieldModelEvent, with type 1 or -1, after the list has
 * changed; clear() fires none. The getters return the live lists, so callers see the model
 * directly and can alter it.
 */
package fb.battlefield;

import fb.battlefieldelements.Element;
import fb.battlefieldelements.ElementComparator;
import fb.battlefieldelements.Figure;
import fb.battlefieldelements.MagicEffect;
import fb.battlefieldelements.Projectile;
import fb.battlefieldelements.Sign;
import fb.battlefieldelements.VerticalSet;
import fb.battlefieldelements.Warrior;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class BattleFieldModel {
  private static BattleFieldModel instance;
  private List figures;
  private List warriors;
  private List elements;
  private List signs;
  private List projectiles;
  private List magics;
  private ElementComparator comparator;
  protected EventListenerList listenerList;
  
  public BattleFieldModel() {
    this.figures = new ArrayList();
    this.warriors = new ArrayList();

    this.elements = new ArrayList();
    this.signs = new ArrayList();
    this.projectiles = new ArrayList();
    this.magics = new ArrayList();

    this.comparator = new ElementComparator();
    this.listenerList = new EventListenerList();
  }
  
  /**
   * Sorts elements in place with ElementComparator; the panel calls this before each pass that
   * paints elements, so paint order follows the comparator.
   */
  public void sort() {
    Collections.sort(this.elements, this.comparator);
  }

  /**
   * Creates the shared instance on the first call and returns that same one afterwards.
   */
  public static BattleFieldModel getInstance() {
    return instance = (instance == null) ? new BattleFieldModel() : instance;
  }

  public void addSign(Sign aSign) {
    this.signs.add(aSign);
    fireBFChanged(new BattleFieldModelEvent(aSign, 1));
  }

  /**
   * Fires the -1 event even when the sign was not in the list, because the result of List.remove
   * is not checked; the other remove methods behave the same way.
   */
  public void removeSign(Sign aSign) {
    this.signs.remove(aSign);
    fireBFChanged(new BattleFieldModelEvent(aSign, -1));
  }

  public void addMagic(MagicEffect element) {
    this.magics.add(element);
    fireBFChanged(new BattleFieldModelEvent(element, 1));
  }

  public void addMagics(Collection effets) {
    Iterator iter = effets.iterator();

    while (iter.hasNext()) {
      addMagic((MagicEffect) iter.next());
    }

  }

  public void removeMagic(MagicEffect element) {
    this.magics.remove(element);
    fireBFChanged(new BattleFieldModelEvent(element, -1));
  }

  public int getNbProjectiles() {
    return this.projectiles.size();
  }

  public void addProjectile(Projectile element) {
    this.projectiles.add(element);
    fireBFChanged(new BattleFieldModelEvent(element, 1));
  }

  public void removeProjectile(Projectile element) {
    this.projectiles.remove(element);
    fireBFChanged(new BattleFieldModelEvent(element, -1));
  }

  public void addVerticalSet(VerticalSet element) {
    addElement(element);
  }

  /**
   * A warrior goes into three lists: warriors, figures and elements. Only addElement fires, so
   * each warrior produces exactly one event.
   */
  public void addWarrior(Warrior guerrier) {
    this.warriors.add(guerrier);
    addFigure(guerrier);
  }

  public void removeWarrior(Warrior guerrier) {
    this.warriors.remove(guerrier);
    removeFigure(guerrier);
  }

  public void addFigure(Figure figure) {
    this.figures.add(figure);
    addElement(figure);
  }

  public void removeFigure(Figure figure) {
    this.figures.remove(figure);
    removeElement(figure);
  }

  private void addElement(Element element) {
    this.elements.add(element);
    fireBFChanged(new BattleFieldModelEvent(element, 1));
  }

  private void removeElement(Element element) {
    this.elements.remove(element);
    fireBFChanged(new BattleFieldModelEvent(element, -1));
  }

  /**
   * The id is the warrior's index in the warriors list, or -1 if it is absent. Removing an earlier
   * warrior shifts it down; with warriors [A, B, C], removing A turns C's id from 2 to 1.
   */
  public int getId(Warrior guerrier) {
    return this.warriors.indexOf(guerrier);
  }

  public int getNbWarriors() {
    return this.warriors.size();
  }

  public Warrior getWarrior(int id) {
    return (Warrior) this.warriors.get(id);
  }

  /**
   * Empties all six lists without firing any events, so listeners get no remove notice for the
   * items that disappear.
   */
  public void clear() {
    this.figures.clear();
    this.warriors.clear();
    this.elements.clear();
    this.signs.clear();
    this.projectiles.clear();
    this.magics.clear();
  }


  public void addBFModelListener(BattleFieldModelListener listener) {
    this.listenerList.add(BattleFieldModelListener.class, listener);
  }

  public void removeBFModelListener(BattleFieldModelListener listener) {
    this.listenerList.remove(BattleFieldModelListener.class, listener);
  }

  /**
   * EventListenerList stores class and listener in pairs, so the loop steps by two from the end
   * and the most recently added listener runs first. For [cls, A, cls, B], i is 2 (B) and then 0
   * (A).
   */
  public void fireBFChanged(BattleFieldModelEvent event) {
    Object[] listeners = this.listenerList.getListenerList();

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == BattleFieldModelListener.class) {
        ((BattleFieldModelListener) listeners[i + 1])
            .bfChanged(event);
      }
    }

  }


  public List getElements() {
    return this.elements;
  }

  public List getFigures() {
    return this.figures;
  }

  public List getMagics() {
    return this.magics;
  }

  public List getProjectiles() {
    return this.projectiles;
  }

  public List getSigns() {
    return this.signs;
  }

  public List getWarriors() {
    return this.warriors;
  }
}
