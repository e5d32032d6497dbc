/*
 * Callback for the add and remove events fired by BattleFieldModel.
 */
package fb.battlefield;

import java.util.EventListener;

public interface BattleFieldModelListener extends EventListener{
  public void bfChanged(BattleFieldModelEvent bev);
}
