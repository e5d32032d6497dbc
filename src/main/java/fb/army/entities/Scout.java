package fb.army.entities;

public class Scout extends Individual 
{
  /*---------------------------------------------------------------------------*/
  public Scout(String name,int cost)
  { super(name,cost);
  }  
 
  /*---------------------------------------------------------------------------*/
  protected String getResourceKey()
  { return "scout";
  }
}
