/*
 * A Heroic entity that uses the "paladin" resource key for its sign image and reads its tooltip
 * text from the "legend.tt" string resource.
 */
package fb.army.entities;

import fb.util.Resources;

public class Legend extends Heroic 
{
  /*---------------------------------------------------------------------------*/
  public Legend(String line,int lineNumber)
  { super(line,lineNumber);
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
