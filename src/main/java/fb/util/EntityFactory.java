package fb.util;

import fb.army.entities.Entity;
import fb.main.FB;

/**
 * Builds the entities of the catalog
 * A catalog line is the simple class name of the entity, a tab, then its characteristics
 */
public class EntityFactory {

	/**
	 * Builds the entity of a catalog line
	 * @param line catalog line
	 * @param index index of the entity in the catalog
	 * @return the entity, null for a blank or comment line
	 */
	public static Entity buildEntity(String line, int index) {
		if (line.trim().length()==0 || line.startsWith("#")) {
			return null;
		}
		StringBuffer buffer = new StringBuffer(line);
		String className = StringTools.readBuffer(buffer);
		try {
			Class classe = Class.forName("fb.army.entities."+className);
			return (Entity) classe.getConstructor(new Class[] {String.class, int.class}).newInstance(new Object[] {buffer.toString(), new Integer(index)});
		} catch (Exception e) {
			FB.exception(e);
		}
		return null;
	}
}
