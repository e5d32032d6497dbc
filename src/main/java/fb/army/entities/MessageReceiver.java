/*
 * An Individual that holds a proposed order as one character and shows it on an extra sign
 * appended to the sign list at initBattle. setNewOrder stores the order and picks the sign image
 * for 'a', 'o' or 'h', clearing it for any other value, so it needs initBattle to have run first.
 * endBattle resets the order to 'n' and drops the sign.
 */
package fb.army.entities;

import fb.battlefieldelements.Sign;
import fb.util.Resources;

public abstract class MessageReceiver extends Individual 
{ protected char newOrder='n';
  private Sign ordersign;
  
  /*---------------------------------------------------------------------------*/
  public MessageReceiver(String line,int lineNumber)
  { super(line,lineNumber);
  }

  /*---------------------------------------------------------------------------*/
  public void initBattle()
  { super.initBattle();
    ordersign=new Sign(this);
    signs.add(ordersign);
  }

  /*---------------------------------------------------------------------------*/
  public void endBattle(boolean reset)
  { super.endBattle(reset);
    newOrder='n';
    ordersign=null;
  }

  /*---------------------------------------------------------------------------*/
  /* defini l'ordre et l'image du signe correspondant */
  public void setNewOrder(char ordre)
  { newOrder=ordre;
    if(newOrder=='a')
    {  ordersign.setImage(Resources.getSign("attack"));
    }
    else if(newOrder=='o')
         {  ordersign.setImage(Resources.getSign("oppose"));
         }
         else if(newOrder=='h')
              {  ordersign.setImage(Resources.getSign("hold"));
              }
              else
              {  ordersign.setImage(null);
              }
  }

  /*---------------------------------------------------------------------------*/
  /* retourne l'ordre propose, s'il existe (n: aucun) */
  public char getNewOrder()
  { return(newOrder);
  }
}
