package fb.army.entities;

import fb.util.Resources;

public class Legend extends Heroic 
{
  /*---------------------------------------------------------------------------*/
  public Legend(String name,int cost)
  { super(name,cost);
  }  
  
  /*---------------------------------------------------------------------------*/
  protected String getResourceKey()
  { return "paladin";
  }

  /*---------------------------------------------------------------------------*/
  public String getTooltip()
  { return Resources.getString("legend.tt");
  }
}
