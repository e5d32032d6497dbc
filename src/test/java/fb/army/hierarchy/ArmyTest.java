package fb.army.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fb.Gui;
import fb.army.entities.Entity;
import fb.army.entities.FlyingUnit;
import fb.army.entities.Leader;
import fb.army.entities.SpellCaster;
import fb.main.Catalog;
import fb.main.LoadingException;
import fb.util.FileTools;
import fb.util.Resources;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class ArmyTest {

	private static final int CHIEFTAIN = 0, BERSERKERS = 3, WARBOSS = 14, THANE = 28, SLAYER = 38, HOLDLORD = 39, GLADEGUARDS = 45,
			BLADEMASTER = 52, CAPTAIN = 56, GENERAL = 57, HALBERDIERS = 58, STANDARD = 65, HERALD = 66, PALADIN = 67,
			ORKWARRIORS = 72, ELVENCAPTAIN = 85, EAGLERIDERS = 90, WHITEKNIGHT = 95, ARCHMAGE = 96, ROCKSMASHER = 102;

	@BeforeClass
	public static void start() throws Exception {
		Gui.options(false, false);
		Gui.start();
	}

	/** An army file (commands, a flying unit, a spell caster's magic points) builds back the same, as do the armies of armies/. */
	@Test
	public void saveAndBuild() throws Exception {
		Army army = new Army("high-elf", null);
		Command chief = add(army, new WarchiefCommand(), ELVENCAPTAIN, EAGLERIDERS, ARCHMAGE);
		((Leader) chief.getChildAt(0)).setLeadership(4);
		((FlyingUnit) chief.getChildAt(1)).setInitialNumber(3);
		((FlyingUnit) chief.getChildAt(1)).setHasChampion(true);
		((SpellCaster) chief.getChildAt(2)).setInitialMagicPoints(70);
		((SpellCaster) chief.getChildAt(2)).setMagicPoints(70);
		add(army, new AllyCommand(), THANE);
		add(army, new MercenaryCommand(), CHIEFTAIN);
		String text = army.saveArmyString();
		Army built = build(text);
		assertEquals(text, built.saveArmyString());
		assertEquals(army.getCost(), built.getCost());
		Command builtChief = (Command) built.getCommands().get(0);
		assertTrue(builtChief instanceof WarchiefCommand);
		assertEquals(3, ((FlyingUnit) builtChief.getChildAt(1)).getNumber());
		assertEquals(70, ((SpellCaster) builtChief.getChildAt(2)).getInitialMagicPoints());
		assertTrue(built.getCommands().get(1) instanceof AllyCommand);
		assertTrue(built.getCommands().get(2) instanceof MercenaryCommand);
		for (String name : new File("armies").list()) {
			String file = FileTools.readFile("armies/" + name);
			assertEquals(name, file, build(file).saveArmyString());
		}
	}

	/** A bad army file (an entity before any command, an index out of the catalog, a cut line, no line) fails with a LoadingException. */
	@Test
	public void badFile() {
		String[] bad = { "human\t\ne\t56\t0\t0\t0.0\tn\t0\t0\t1.0\t0\t0\t0\t3\t3\n",
				"human\t\nw\tchief\to\tn\ne\t999\t0\t0\t0.0\tn\t0\t0\t1.0\t0\t0\t0\t3\t3\n",
				"human\t\nw\tchief\to\tn\ne\t56\t0\t0\t0.0\tn\n", "" };
		for (String text : bad) {
			try {
				build(text);
				fail(text);
			} catch (LoadingException e) {
			}
		}
	}

	/** Army.check: the budget, one leader per command, the races that cannot serve together, one hero, paladin and destroyer per army, no unique entity among strangers, fewer strangers than own troops. */
	@Test
	public void check() {
		Army army = base();
		assertEquals("", army.check(1500));
		assertEquals(Resources.getString("moreThanBudget"), army.check(army.getCost() - 1));
		assertEquals(message("groupNoLeader"), check(new Command(), HALBERDIERS));
		assertEquals(message("groupMoreThanOneLeader"), check(new Command(), CAPTAIN, GENERAL));
		assertEquals(message("noGoblinAndElf"), check(new Command(), WARBOSS, GLADEGUARDS));
		assertEquals(message("noDwarfAndOrc"), check(new Command(), THANE, ORKWARRIORS));
		assertEquals(message("moreThanOneHero") + message("moreThanOnePaladin") + message("moreThanOneDestroyer"),
				check(new Command(), GENERAL, BLADEMASTER, HOLDLORD, PALADIN, WHITEKNIGHT, SLAYER, ROCKSMASHER));
		assertEquals(message("cannotContainHero") + message("cannotContainPaladin") + message("cannotContainDestroyer")
				+ message("cannotContainHerald") + message("cannotContainBanner"),
				check(new AllyCommand(), THANE, HOLDLORD, PALADIN, SLAYER, HERALD, STANDARD));
		assertEquals(message("moreStrangers"), check(new MercenaryCommand(), CAPTAIN, HALBERDIERS));
	}

	/** A unit recruited into a command takes part in its reactions (a fanatic unit makes it fanatic) until the tree fires it. */
	@Test
	public void recruitAndFire() {
		Command chief = add(new Army("barbarian", null), new WarchiefCommand(), CHIEFTAIN, BERSERKERS);
		assertTrue(chief.isFanatic());
		chief.remove(1);
		assertFalse(chief.isFanatic());
	}

	private static Army base() {
		Army army = new Army("human", null);
		add(army, new WarchiefCommand(), CAPTAIN, HALBERDIERS);
		return army;
	}

	private static String check(Command command, int... entities) {
		Army army = base();
		add(army, command, entities);
		return army.check(100000);
	}

	private static String message(String key) {
		return Resources.getString(key).replaceAll("<group name>", "c1");
	}

	/** Adds a command holding clones of these catalog entities, as the editor recruits them. */
	private static Command add(Army army, Command command, int... entities) {
		command.setName("c" + army.getChildCount());
		army.addCommand(command);
		for (int i : entities) {
			Entity e = (Entity) ((Entity) Catalog.getFullCatalog().get(i)).clone();
			command.recruitEntity(e);
		}
		return command;
	}

	private static Army build(String text) throws LoadingException {
		Army army = new Army("player", text, false, 0, false);
		army.build();
		return army;
	}
}
