/*
 * Tests the shared MapModel singleton by loading the shipped valley model and comparing a text
 * description of it. It then saves that model to a temporary file, reloads it and expects the same
 * description again. A second test checks that a JList built on the model's sides keeps its
 * selected side when sides are removed in bulk. The shapes helper turns the model's sets and
 * vertical sets into sorted, comparable text, and the editor test reuses it.
 */
package fb.battlefield;

import static org.junit.Assert.assertEquals;

import java.awt.Polygon;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JList;

import org.junit.Test;

public class MapModelTest {

	/** The shipped valley loads with its image, size, six deployment rectangles, obstacles and vertical sets, and saving it and loading it again gives the same model. */
	@Test
	public void valleyRoundTrip() {
		// MapModel is a singleton, so each load replaces the state that every other test in this
		// JVM sees.
		MapModel model = MapModel.getInstance();
		// Upper-case keys hold Points and come from the vertical sets; a to f hold the six
		// deployment Rectangles; the remaining lower-case keys hold polygons printed as their x
		// array, then their y array.
		String valley = "valley.jpg 768x512 [A, B, C, D, E, F] {J=[java.awt.Point[x=160,y=230], java.awt.Point[x=200,y=210], java.awt.Point[x=240,y=250], "
				+ "java.awt.Point[x=190,y=280], java.awt.Point[x=230,y=295]], K=[java.awt.Point[x=330,y=330], java.awt.Point[x=360,y=180], "
				+ "java.awt.Point[x=380,y=200]], L=[java.awt.Point[x=420,y=220]], M=[java.awt.Point[x=560,y=340]], "
				+ "a=[java.awt.Rectangle[x=96,y=16,width=576,height=128]], b=[java.awt.Rectangle[x=96,y=368,width=576,height=128]], "
				+ "c=[java.awt.Rectangle[x=16,y=176,width=64,height=160]], d=[java.awt.Rectangle[x=688,y=176,width=64,height=160]], "
				+ "e=[java.awt.Rectangle[x=16,y=16,width=64,height=128]], f=[java.awt.Rectangle[x=688,y=368,width=64,height=128]], "
				+ "h=[[600, 640, 640, 600][300, 300, 336, 336]], m=[[400, 420, 480, 500, 440][330, 300, 318, 360, 352]], "
				+ "r=[[768, 640, 560, 500, 470, 490, 530, 585, 650, 768][152, 160, 200, 250, 300, 305, 255, 215, 178, 170]], "
				+ "w=[[130, 250, 300, 260, 150, 120][200, 185, 240, 320, 310, 260]]}";
		model.load("mapmodels/valley");
		assertEquals(valley, describe(model));
		// The copy sits in mapmodels/ beside the shipped model, and the finally block deletes it
		// even when an assertion fails.
		File copy = new File("mapmodels/tgvalley");
		try {
			model.save(copy.getPath());
			model.load(copy.getPath());
			assertEquals(valley, describe(model));
		} finally {
			copy.delete();
		}
	}

	private String describe(MapModel model) {
		// The sides are wrapped in a TreeSet so that the comparison does not depend on their
		// stored order.
		return model.getImageName() + " " + model.getMapWidth() + "x" + model.getMapLength() + " " + new TreeSet(model.getSides()) + " " + shapes(model);
	}

	/** The model's shapes and vertical sets, by letter, as text. */
	public static String shapes(MapModel model) {
		// The TreeMap sorts keys in String order, so upper-case vertical set letters come before
		// lower-case set letters; putAll lets a vertical set replace a set with the same key.
		Map<String, List> all = new TreeMap<String, List>(model.getAllSets());
		all.putAll(model.getVerticalSets());
		Map<String, String> shapes = new TreeMap<String, String>();
		for (Map.Entry<String, List> e : all.entrySet()) {
			String s = "";
			for (Object o : e.getValue()) {
				if (o instanceof Polygon) {
					Polygon p = (Polygon) o;
					// Only the first npoints entries of a Polygon's arrays are coordinates, so the
					// arrays are cut there; the valley's h prints as [600, 640, 640, 600][300,
					// 300, 336, 336].
					o = Arrays.toString(Arrays.copyOf(p.xpoints, p.npoints)) + Arrays.toString(Arrays.copyOf(p.ypoints, p.npoints));
				}
				s += (s.isEmpty() ? "" : ", ") + o;
			}
			shapes.put(e.getKey(), "[" + s + "]");
		}
		return shapes.toString();
	}

	/** A list showing the map's sides keeps its selected side when sides in two places are removed or not retained. */
	@Test
	public void sidesRemovedInBlocks() {
		MapModel model = MapModel.getInstance();
		model.load("mapmodels/valley");
		JList list = new JList(model.getSides());
		list.setSelectedValue("E", false);
		// B and D are not next to each other, so the removal covers two separate places, both
		// before the selected E.
		model.getSides().removeAll(Arrays.asList("B", "D"));
		assertEquals("E", list.getSelectedValue());
		// Reloading restores all six sides; retainAll then drops B and D again by the other bulk
		// path.
		model.load("mapmodels/valley");
		list.setSelectedValue("E", false);
		model.getSides().retainAll(Arrays.asList("A", "C", "E", "F"));
		assertEquals("E", list.getSelectedValue());
	}
}
