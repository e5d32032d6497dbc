/*
 * A commanding individual with a leadership rating, shown on its own sign and added to its cost.
 * It passes orders to its command in two ways: accceptNewOrders applies the order held by
 * MessageReceiver outright, while magicNewOrder rolls against leadership and the command's
 * condition and may change, disorganise or shake the command. Order range grows with a nearby
 * banner and heralds, and orderDistanceOkForAll checks each unit of the command against that
 * range. Leadership is saved after the inherited fields and read back in the same order.
 */
package fb.army.entities;

import fb.army.hierarchy.Command;
import fb.army.hierarchy.MercenaryCommand;
import fb.battlefieldelements.SignWithValue;
import fb.main.FB;
import fb.util.D100;
import fb.util.Resources;
import fb.util.StringTools;

public class Leader extends MessageReceiver
{ private int leadership=3;
  /**
   * Messenger kept for callers and cleared at endBattle.
   */
  private MessageReceiver messenger;
  private SignWithValue leadershipSign;

  /*---------------------------------------------------------------------------*/
  public Leader(String line,int lineNumber)
  { super(line,lineNumber);
  }

  /*---------------------------------------------------------------------------*/
  public void initBattle()
  { super.initBattle();
    leadershipSign=new SignWithValue(this,leadership);
    leadershipSign.setImage(Resources.getSign("leadershipcounter"));
    // Index 1 puts this sign just after the icon sign, which Individual placed at index 0, so it
    // stacks second below the model; the order sign appended by MessageReceiver moves down one
    // place.
    signs.add(1,leadershipSign);
  }

  /*---------------------------------------------------------------------------*/
  public void endBattle(boolean reset)
  { super.endBattle(reset);
    leadershipSign=null;
    messenger=null;
  }

  /*---------------------------------------------------------------------------*/
  public void resetRemainingMove()
  { super.resetRemainingMove();
    // Each new movement phase also clears the command's record of changed orders.
    command.resetChangedOrders();
  }

  /*---------------------------------------------------------------------------*/
  public int getCost()
  { int bonus;
    // The bonus is 10 per leadership point for 1 to 4, and 50 for any other value; leadership 3 on
    // a price of 100 costs 130.
    if(leadership==1)
    {  bonus=10;
    }
    else if(leadership==2)
         {  bonus=20;
         }
         else if(leadership==3)
              {  bonus=30;
              }
              else if(leadership==4)
                   {  bonus=40;
                   }
                   else
                   {  bonus=50;
                   }
    return(price+bonus);
  }

  /*---------------------------------------------------------------------------*/
  public String saveString()
  { return(super.saveString()+'\t'+leadership);
  }

  /*---------------------------------------------------------------------------*/
  public void loadString(StringBuffer data)
  { super.loadString(data);
    leadership=StringTools.readBufferInt(data);
  }

  /*---------------------------------------------------------------------------*/
  /* retourne la portee des ordres, dependant de la banniere et des herauts proches */
  public int orderRange()
  { int bonusrange=10;
    if(nearBanner())
    {  bonusrange+=16;
    }
    for(int i=0;i<getArmy().getActiveEntities().size();i++)
    { Entity c=(Entity)getArmy().getActiveEntities().get(i);
      if((c instanceof Herald)&&near(c))
      {  bonusrange+=8;
      }
    }
    return(bonusrange);
  }

  /*---------------------------------------------------------------------------*/
  /* renvoie true si toutes les unites du meme commandement lui sont assez
  /* proches pour recevoir un ordre */
  public boolean orderDistanceOkForAll()
  { int orderRange=orderRange();
    // Returns false at the first unit more steps away than the range, unless that unit is in state
    // 'r' or 'a'; a command with no units passes.
    for(int i=0;i<command.getUnits().size();i++)
    { Unit u=(Unit)command.getUnits().get(i);
      if((stepsTo(u)>orderRange)&&
         (u.getState()!='r')&&(u.getState()!='a'))
      {
          return false;
      }
    }
    return true;
  }

  /*---------------------------------------------------------------------------*/
  public boolean magicNewOrder(char order)
  { String msg=Resources.getString("leaderneworder");
    msg=StringTools.replaceAll(msg,"<entity full name>",fullName);
    FB.getInstance().message(msg,getColor());
    // The score is a roll plus 15 per leadership point. It loses 15 each when the race differs
    // from the warchief's, for bad light, for disorganised units and for a mercenary command, and
    // 15 per shaken or bloodlust unit. An attack order gains 15 when the command is fanatic.
    int modifier=D100.roll()+(leadership*15);
    if(race!=getArmy().getWarchief().getRace())
    { modifier-=15;
    }
    if(suffersBadLight())
    { modifier-=15;
    }
    if(command.hasDisorganizedUnits())
    { modifier-=15;
    }
    if(command instanceof MercenaryCommand)
    { modifier-=15;
    }
    modifier-=command.nbShakenUnits()*15;
    modifier-=command.nbBloodlustUnits()*15;
    if(order=='a')
    { if(command.isFanatic())
      { modifier+=15;
      }
    }
    // 80 or more applies the order; 66 to 79 applies it and disorganises the command; 50 to 65
    // only disorganises; 0 to 49 imposes hold, or attack when hold was asked; below 0 shakes the
    // command. Only the first two return true. Leadership 3, a roll of 40 and one shaken unit
    // score 70.
    if(modifier>=80)
    { command.changeOrder(order);
      return true;
    }
    else if(modifier>65)
    { command.changeOrder(order);
      command.setDisorganized();
      return true;
    }
    else if(modifier>=50)
    { command.setDisorganized();
    }
    else if(modifier>=0)
    { if(order=='h')
      { command.changeOrder('a');
      }
      else
      { command.changeOrder('h');
      }
    }
    else
    { // ordre ignoré
      command.setShaken();
    }
    return false;
  }

  /*---------------------------------------------------------------------------*/
  /* applique l'ordre propose au commandement; retourne toujours true */
  public boolean accceptNewOrders()
  { String msg=Resources.getString("leaderneworder");
    msg=StringTools.replaceAll(msg,"<entity full name>",fullName);
    FB.getInstance().message(msg,getColor());
    // Applies newOrder with no roll.
    command.changeOrder(newOrder);
    return(true);
  }

  /*---------------------------------------------------------------------------*/
  public boolean nearBanner()
  { for(int i=0;i<getArmy().getActiveEntities().size();i++)
    { Entity c=(Entity)getArmy().getActiveEntities().get(i);
      if((c instanceof Banner)&&near(c))
      {  return(true);
      }
    }
    return(false);
  }

  /*---------------------------------------------------------------------------*/
  protected String getResourceKey()
  { if(getArmy()!=null&&getArmy().getWarchief()==this)
    { return "warchief";
    }
    else
    { return "leader";
    }
  }

  /*---------------------------------------------------------------------------*/
  public MessageReceiver getMessenger()
  { return(messenger);
  }

  /*---------------------------------------------------------------------------*/
  public void setMessenger(MessageReceiver m)
  { messenger=m;
  }

  /*---------------------------------------------------------------------------*/
  public int getLeadership()
  { return(leadership);
  }

  /*---------------------------------------------------------------------------*/
  public void setLeadership(int p)
  { leadership=p;
  }

  /*---------------------------------------------------------------------------*/
  public void setCommand(Command c)
  { super.setCommand(c);
    // Links both ways, so the command also knows this entity as its leader.
    if(c!=null)
    { c.setLeader(this);
    }
  }
}
