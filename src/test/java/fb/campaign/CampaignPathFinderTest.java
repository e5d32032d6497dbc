/*
 * Checks campaign movement zones and path costs on a one-column map loaded from text into the
 * shared HexagonalMapModel. Armies are built from tab-separated strings in which only the race and
 * the movement vary.
 */
package fb.campaign;

import static org.junit.Assert.assertEquals;

import fb.army.hierarchy.Army;
import fb.main.FBConstants;

import java.awt.Point;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CampaignPathFinderTest {

	/** Entering a hex costs its terrain for the army's race: the movement zone and the path cost follow it. */
	@Test
	public void terrainCosts() throws Exception {
		// Width 1 and length 4, so the rows (0,0) to (0,3) hold a, d, a and h.
		HexagonalMapModel.getInstance().load("1\n4\na\nd\na\nh\n");
		// With 4 movement the barbarian zone is only the start hex, while a dwarf also reaches the
		// 'd' hex at (0,1).
		assertEquals(Arrays.asList(new Object[] { new Point(0, 0) }), zone("barbarian", 4));
		assertEquals(Arrays.asList(new Object[] { new Point(0, 0), new Point(0, 1) }), zone("dwarf", 4));
		CampaignPathFinder finder = new CampaignPathFinder(new Point(0, 3), new Point(0, 0), army("barbarian", 0),
				HexagonalMapModel.getInstance().getBounds());
		finder.run();
		assertEquals(3, finder.getFoundPath().size());
		// The three hexes entered from (0,3) are two 'a' hexes and one 'd' hex, matching one
		// TERRAIN_COST cell counted twice and another counted once.
		assertEquals(FBConstants.TERRAIN_COST[2][6] * 2 + FBConstants.TERRAIN_COST[4][6], finder.getPathCost());
	}

	private static List zone(String race, int move) throws Exception {
		CampaignMovementZoneFinder finder = new CampaignMovementZoneFinder(new Point(0, 0), army(race, move),
				HexagonalMapModel.getInstance().getBounds());
		finder.run();
		return finder.getMovementZone();
	}

	private static Army army(String race, int move) throws Exception {
		return new Army("0\t0\t" + race + "\tp\t0\t0,0\t0\tn\ty\tn\t" + move + "\n");
	}
}
