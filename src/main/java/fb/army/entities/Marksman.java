package fb.army.entities;

public class Marksman extends Individual 
{
  /*---------------------------------------------------------------------------*/
  public Marksman(String name,int cost)
  { super(name,cost);
  }  
  
  /*---------------------------------------------------------------------------*/
  protected String getResourceKey()
  { return "marksman";
  }
}
