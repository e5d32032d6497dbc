/*
 * Reads the catalog file once, on first demand, building one entity per usable line through the
 * entity factory. Each entity is internationalized and added to a full list. It is also sorted by
 * its race into one of several shared static vectors. getAvailableEntities always forces that load
 * first, then maps a race key to one of those vectors. The per-race vectors are filled only as a
 * side effect of building the full catalog.
 */
package fb.main;

import fb.army.entities.Entity;
import fb.util.EntityFactory;
import fb.util.FileTools;

import java.io.BufferedReader;
import java.io.File;
import java.util.Vector;

/**
 * Handles all lists of entities
 * Lists are loaded from catalog.txt file
 *
 */
public class Catalog {
	private static Vector undeadlist = new Vector();
	private static Vector amazonlist = new Vector();
	private static Vector barbarianlist = new Vector();
	private static Vector mercenarylist = new Vector();
	private static Vector hugelist = new Vector();
	private static Vector trolllist = new Vector();
	private static Vector ogrelist = new Vector();
	private static Vector goblinlist = new Vector();
	private static Vector dwarflist = new Vector();
	private static Vector woodelflist = new Vector();
	private static Vector humanlist = new Vector();
	private static Vector orclist = new Vector();
	private static Vector highelflist = new Vector();
	private static Vector daemonlist = new Vector();
	
	/**
	 * Null until the first getFullCatalog call; once set it is not rebuilt, even if reading
	 * stopped part way.
	 */
	private static Vector allList = null;

	public static synchronized Vector getFullCatalog(){
		if(allList==null){
			allList = createcatalog("lists"+File.separator+"catalog.txt");
		}
		return allList;
	}

	/**
	 * The keys here are not the entity races: "mercenary" returns the half-orc and horse-raider
	 * entities, and "hugecreature" returns the giant and dragon ones. An unknown key logs a debug
	 * line and falls back to the barbarian list. The vector returned is the shared static one.
	 */
	public static Vector getAvailableEntities(String race) {
		getFullCatalog();
		Vector list = null;
		if(race.equals("undead"))
			list = undeadlist;
		else if(race.equals("amazon"))
			list = amazonlist;
		else if(race.equals("barbarian"))
			list = barbarianlist;
		else if(race.equals("mercenary"))
			list = mercenarylist;
		else if(race.equals("hugecreature"))
			list = hugelist;
		else if(race.equals("ogre"))
			list = ogrelist;
		else if(race.equals("troll"))
			list = trolllist;
		else if(race.equals("goblin"))
			list = goblinlist;
		else if(race.equals("dwarf"))
			list = dwarflist;
		else if(race.equals("woodelf"))
			list = woodelflist;
		else if(race.equals("human"))
			list = humanlist;
		else if(race.equals("orc"))
			list = orclist;
		else if(race.equals("high-elf"))
			list = highelflist;
		else if(race.equals("daemon"))
			list = daemonlist;
		else {
			FB.debug("no list for "+race);
			list = barbarianlist;
		}
		return list;
	}

	private static Vector createcatalog(String fileName) {
		Vector fullList = new Vector();
		Entity entity = null;
		String line = "";
        try {
            BufferedReader catalogFile = new BufferedReader(FileTools.getReader(fileName));
            // Counts only lines that produced an entity, so indexes stay consecutive; if the
            // second line builds null, the third line gets index 1.
            int index = 0;
    		while (line != null) {
    			line = catalogFile.readLine();
    			if (line != null) {
    				entity = EntityFactory.buildEntity(line,index);
    				if (entity!=null){
    					entity.internationalize();
    					fullList.add(entity);
    					index++;
    					// An entity whose race matches none of the names below stays only in the
    					// full list.
    					String race = entity.getRace();
    					if(race.equals("undead"))
    						undeadlist.add(entity);
    					else if(race.equals("amazon"))
    						amazonlist.add(entity);
    					else if(race.equals("barbarian"))
    						barbarianlist.add(entity);
    					else if(race.equals("half-orc"))
    						mercenarylist.add(entity);
    					else if(race.equals("horse-raider"))
    						mercenarylist.add(entity);
    					else if(race.equals("giant"))
    						hugelist.add(entity);
    					else if(race.equals("dragon"))
    						hugelist.add(entity);
    					else if(race.equals("troll"))
    						trolllist.add(entity);
    					else if(race.equals("ogre"))
    						ogrelist.add(entity);
    					else if(race.equals("goblin"))
    						goblinlist.add(entity);
    					else if(race.equals("dwarf"))
    						dwarflist.add(entity);
    					else if(race.equals("woodelf"))
    						woodelflist.add(entity);
    					else if(race.equals("human"))
    						humanlist.add(entity);
    					else if(race.equals("orc"))
    						orclist.add(entity);
    					else if(race.equals("high-elf"))
    						highelflist.add(entity);
    					else if(race.equals("daemon"))
    						daemonlist.add(entity);
    				}
    			}
    		}
    		catalogFile.close();        					
        } catch (Exception e){
        	// Any failure ends reading; entities built before it remain in the returned list and
        	// in the race vectors.
        	e.printStackTrace();
        }
		return fullList;
	}
}
