/*
 * An Individual whose sign image comes from the "marksman" resource key; everything else is
 * inherited.
 */
package fb.army.entities;

public class Marksman extends Individual 
{
  /*---------------------------------------------------------------------------*/
  public Marksman(String line,int lineNumber)
  { super(line,lineNumber);
  }  
  
  /*---------------------------------------------------------------------------*/
  protected String getResourceKey()
  { return "marksman";
  }
}
