package fb.army.entities;

public class Priest extends SpellCaster 
{
  /*---------------------------------------------------------------------------*/
  public Priest(String name,int cost)
  { super(name,cost);
  }  
  
  /*---------------------------------------------------------------------------*/
  protected String getResourceKey()
  { return "priest";
  }
  
}
