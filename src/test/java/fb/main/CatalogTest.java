/*
 * These tests check how catalog lines become entities and how the catalog groups entities by race.
 * EntityFactory.buildEntity turns one tab-separated line into an entity, or into null. Catalog
 * gives the full list and a list for each race. The message bundle is set once, before any test,
 * because race labels are looked up through Resources.
 */
package fb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fb.army.entities.Daemon;
import fb.army.entities.Entity;
import fb.army.entities.Leader;
import fb.army.entities.SpellCaster;
import fb.army.entities.Unit;
import fb.util.EntityFactory;
import fb.util.Resources;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class CatalogTest {

	/**
	 * The fields after the class name, separated by tabs. Tests put different first tokens in
	 * front of them to check how that token picks the entity type.
	 */
	private static final String CAPTAIN = "1\t1\thuman\tcaptain\t1\t1\t2\tc\t4\t4\t2\tm\tyes\t1\t0\t6\t3\tno\t0\t35\t0\t0\t0\tyes";

	@BeforeClass
	public static void messages() {
		// Sets the English (UK) bundle for Resources.getString. The label round trip in
		// indexesAndRaceLists depends on it.
		Resources.setResourceBundle(ResourceBundle.getBundle("Messages", new Locale("en", "UK")));
	}

	/** The entity factory: blank, '#' and unknown-class lines give no entity, a line gives its class at its index. */
	@Test
	public void entityFactoryLines() {
		assertNull(EntityFactory.buildEntity("", 0));
		assertNull(EntityFactory.buildEntity(" \t ", 0));
		// A leading '#' makes the factory skip the line, even though the rest would parse as a
		// Leader.
		assertNull(EntityFactory.buildEntity("#Leader\t" + CAPTAIN, 0));
		assertNull(EntityFactory.buildEntity("Nobody\t" + CAPTAIN, 0));
		Entity captain = EntityFactory.buildEntity("Leader\t" + CAPTAIN, 7);
		assertTrue(captain instanceof Leader);
		assertEquals("human", captain.getRace());
		// The expected cost is 65, which is more than the 35 written in the line. So the entity
		// works out its cost rather than copying one field.
		assertEquals(35 + 30, captain.getCost());
		// The index passed to buildEntity (7) shows up as the second field of the save string.
		assertTrue(captain.saveString().startsWith("e\t7\t"));
	}

	/** The catalog: only entity lines count (the Daemon is entity 138), each race the editor offers is found back from its label and its list can form an army. */
	@Test
	public void indexesAndRaceLists() {
		Vector all = Catalog.getFullCatalog();
		// The list needs at least 139 entries, so the Daemon's index (138) is in range.
		assertTrue(all.size() >= 139);
		assertTrue(all.get(Daemon.DAEMON_LINENUMBER) instanceof Daemon);
		String[] playable = { "barbarian", "goblin", "dwarf", "woodelf", "human", "orc", "high-elf" };
		for (String race : playable) {
			boolean leader = false, unit = false, caster = false;
			for (Object o : Catalog.getAvailableEntities(race)) {
				Entity e = (Entity) o;
				assertEquals(race, e.getRace());
				leader |= e instanceof Leader && e.isEnabled();
				unit |= e instanceof Unit && e.isEnabled();
				caster |= e instanceof SpellCaster && e.isEnabled();
			}
			assertTrue(race, leader && unit && caster);
		}
		// For these races the test only needs a non-empty list, not a leader, unit and caster.
		for (String race : new String[] { "troll", "ogre", "hugecreature" }) {
			assertFalse(race, Catalog.getAvailableEntities(race).isEmpty());
		}
		for (String race : new String[] { "barbarian", "goblin", "dwarf", "woodelf", "human", "orc", "high-elf", "troll", "ogre", "hugecreature" }) {
			// Round trip: the "ae"+race label, with its spaces removed, is a key that leads back
			// to the race. For example, a label "A B" is looked up as "AB".
			assertEquals(race, Resources.getString(Resources.getString("ae" + race).replaceAll(" ", "")));
		}
		// An unknown race gets back the same list object as barbarian.
		assertSame(Catalog.getAvailableEntities("barbarian"), Catalog.getAvailableEntities("nobody"));
	}
}
