package fb.army.hierarchy;

import fb.army.entities.Banner;
import fb.army.entities.Exterminator;
import fb.army.entities.Herald;
import fb.army.entities.Hero;
import fb.army.entities.Legend;
import fb.util.Resources;
import fb.util.StringTools;

/**
 * This class represents specific characteristics of most of the types of
 * strangers, i.e. no unique creature, such as Heroes, Paladins, Exterminators,
 * Heralds or Banners, can be in one of these commands.
 */
public class StrangerCommand extends Command{
    
    public StrangerCommand(){}
    
    public String check(){
        String result = super.check();
        if ( numberOf( new Hero(null,0).getClass())>0){
            result += Resources.getString( "cannotContainHero");
        }
        if ( numberOf( new Legend(null,0).getClass())>0){
            result += Resources.getString( "cannotContainPaladin");
        }
        if ( numberOf( new Exterminator(null,0).getClass())>0){
            result += Resources.getString( "cannotContainDestroyer");
        }
        if ( numberOf( new Herald(null,0).getClass())>0){
            result += Resources.getString( "cannotContainHerald");
        }
        if ( numberOf( new Banner(null,0).getClass())>0){
            result += Resources.getString( "cannotContainBanner");
        }
        return StringTools.replaceAll( result, "<group name>", name);
    }
}
