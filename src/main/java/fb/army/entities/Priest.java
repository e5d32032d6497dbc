/*
 * A SpellCaster whose sign image comes from the "priest" resource key; everything else is
 * inherited.
 */
package fb.army.entities;

public class Priest extends SpellCaster 
{
  /*---------------------------------------------------------------------------*/
  public Priest(String line,int lineNumber)
  { super(line,lineNumber);
  }  
  
  /*---------------------------------------------------------------------------*/
  protected String getResourceKey()
  { return "priest";
  }
  
}
