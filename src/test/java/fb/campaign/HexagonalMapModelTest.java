package fb.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

import org.junit.Test;

public class HexagonalMapModelTest {

	/** A campaign map read from its text gives the same text back, with its sides, capitals and villages; the next map read forgets them. */
	@Test
	public void roundTrip() {
		HexagonalMapModel model = HexagonalMapModel.getInstance();
		String map = "4\n3\naCVb\nhhBa\needa\n";
		model.load(map);
		assertEquals(map, model.getModelString());
		assertEquals(Arrays.asList(new Object[] { "C", "B" }), Arrays.asList(model.getSides().toArray()));
		assertEquals(new Point(1, 0), model.getCapital(2));
		assertEquals(new Point(2, 1), model.getCapital(1));
		assertTrue(model.isVillage(new Point(2, 0)) && model.isVillageOrCapital(new Point(1, 0)));
		assertEquals('d', model.getTile(2, 2));
		model.load("2\n1\nAB\n");
		assertNull(model.getCapital(2));
	}

	/** Saving a map of fewer than 2 sides (the last one with both capitals painted over) gives it side A at the first corner and side B at the last one. */
	@Test
	public void saveGivesTwoSides() throws Exception {
		HexagonalMapModel model = HexagonalMapModel.getInstance();
		File file = File.createTempFile("map", null);
		String[] maps = { "3\n2\nhaa\naab\n", "3\n2\nhaa\naAb\n", "3\n2\nAaa\nahB\n" };
		for (int i = 0; i < maps.length; i++) {
			model.load(maps[i]);
			if (i == 2) {
				model.setTile(0, 0, 'h');
				model.setTile(2, 1, 'h');
			}
			model.save(file.getPath());
			model.load(new FileReader(file));
			assertEquals(maps[i], Arrays.asList(new Object[] { "A", "B" }), Arrays.asList(model.getSides().toArray()));
			assertEquals('A', model.getTile(0, 0));
			assertEquals('B', model.getTile(2, 1));
		}
		file.delete();
	}
}
