/*
 * An Individual whose sign image comes from the "scout" resource key; everything else is
 * inherited.
 */
package fb.army.entities;

public class Scout extends Individual 
{
  /*---------------------------------------------------------------------------*/
  public Scout(String line,int lineNumber)
  { super(line,lineNumber);
  }  
 
  /*---------------------------------------------------------------------------*/
  protected String getResourceKey()
  { return "scout";
  }
}
