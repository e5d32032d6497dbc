/*
 * Drives the map editor the way Gui drives the game, starting it without fb.properties and
 * answering its language dialog from Gui's background thread. Shapes are drawn by sending
 * synthetic mouse releases to the map panel, and sizes are typed by setting a field's text and
 * then sending a key release. Files are chosen through the FilePopup combo box and its OK button,
 * after which settle waits for the button action thread to finish. Both map files the test writes
 * into mapmodels/ are deleted in a finally block.
 */
package fb.battlemapeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fb.Gui;
import fb.battlefield.MapModel;
import fb.battlefield.MapModelTest;
import fb.gui.frames.popups.FilePopup;
import fb.util.Resources;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MapModelEditorTest {

	private MapModelEditor editor;

	/**
	 * On a first start asks the language; draws obstacles, sides and vertical sets through the menus and the map, resizes, undoes,
	 * saves into mapmodels/, opens the map again; after a Save as, Save writes the new file.
	 */
	@Test
	public void drawSaveAndOpen() throws Exception {
		// With no options file the editor asks for the language, and the properties check below
		// expects the first button to have saved en UK.
		new File("fb.properties").delete();
		// The answer thread keeps pressing dialog buttons until the wait below sets editor.
		Gui.answerDialogs(() -> editor != null);
		MapModelEditor.main(new String[0]);
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof MapModelEditor && w.isShowing()) {
						editor = (MapModelEditor) w;
					}
				}
				return editor != null;
			}
		});
		Properties options = new Properties();
		options.load(new FileInputStream("fb.properties"));
		assertEquals("en UK", options.getProperty("language") + " " + options.getProperty("country"));
		File saved = new File("mapmodels/tgmap"), savedAs = new File("mapmodels/tgmap2");
		try {
			Gui.click(editor.newmap);
			choose(editor.openimage, "valley.jpg");
			draw(editor.wood, 10, 10, 60, 10, 60, 60);
			draw(editor.river, 100, 100, 150, 120);
			draw(editor.marais, 200, 200, 220, 200, 210, 230);
			draw(editor.house, 300, 300, 340, 300, 340, 340);
			draw(editor.house, 400, 300, 420, 300, 420, 320);
			Gui.click(editor.undoLast);
			draw(editor.aSide, 10, 200, 80, 260);
			draw(editor.cSide, 560, 90, 500, 10);
			AbstractButton j = null;
			// This keeps the first vertical set button labelled J.
			for (AbstractButton set : editor.vsets) {
				j = j == null && set.getText().equals("J") ? set : j;
			}
			// undoLast removes only J's last point, so the expected text keeps two Points for J;
			// likewise, the earlier undo drops the second house.
			draw(j, 120, 200, 150, 220, 180, 240);
			Gui.click(editor.undoLast);
			type(editor.width, "700");
			type(editor.length, "500");
			assertEquals(new Dimension(700, 500), editor.map.getPreferredSize());
			String drawn = MapModelTest.shapes(MapModel.getInstance());
			// Sides come from two corners in any order: c, drawn from (560,90) to (500,10),
			// becomes x=500, y=10, width 60, height 80.
			assertEquals("{J=[java.awt.Point[x=120,y=200], java.awt.Point[x=150,y=220]], a=[java.awt.Rectangle[x=10,y=200,width=70,height=60]], "
					+ "c=[java.awt.Rectangle[x=500,y=10,width=60,height=80]], h=[[300, 340, 340][300, 300, 340]], m=[[200, 220, 210][200, 200, 230]], "
					+ "r=[[100, 150][100, 120]], w=[[10, 60, 60][10, 10, 60]]}", drawn);
			choose(editor.savemap, "tgmap");
			// A saved model starts with the image name, the width and the length, one per line.
			assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("valley.jpg\n700\n500\n"));
			Gui.click(editor.newmap);
			type(editor.width, "576");
			type(editor.length, "384");
			assertEquals("{}", MapModelTest.shapes(MapModel.getInstance()));
			// Opening tgmap restores the shapes, the two sides A and C, the size, and the size
			// fields.
			choose(editor.openmap, "tgmap");
			assertEquals(drawn, MapModelTest.shapes(MapModel.getInstance()));
			assertEquals("[A, C]", new ArrayList(MapModel.getInstance().getSides()).toString());
			assertEquals("valley.jpg 700x500 700x500", MapModel.getInstance().getImageName() + " " + MapModel.getInstance().getMapWidth() + "x"
					+ MapModel.getInstance().getMapLength() + " " + editor.width.getText() + "x" + editor.length.getText());
			String first = new String(Files.readAllBytes(saved.toPath()));
			// After Save as, Save writes to tgmap2, so tgmap must keep its first content while
			// tgmap2 matches the current model string.
			choose(editor.saveasmap, "tgmap2");
			draw(editor.river, 30, 300, 60, 320);
			Gui.click(editor.savemap);
			Gui.settle();
			assertEquals(first, new String(Files.readAllBytes(saved.toPath())));
			String second = new String(Files.readAllBytes(savedAs.toPath()));
			assertTrue(!second.equals(first) && second.equals(MapModel.getInstance().getModelString()));
		} finally {
			saved.delete();
			savedAs.delete();
		}
	}

	private void draw(AbstractButton type, int... points) throws Exception {
		Gui.click(type);
		for (int i = 0; i < points.length; i += 2) {
			release(InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1, points[i], points[i + 1]);
		}
		char t = MapModel.getInstance().getCurrenttype();
		// Types a to f are sides, which need only their two left releases; any other type also
		// gets a right-button release at its first point to end the shape.
		if (t < 'a' || t > 'f') {
			release(InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3, points[0], points[1]);
		}
	}

	private void release(int modifiers, int button, int x, int y) throws Exception {
		// The popup-trigger flag is set only for the right button, and the event is dispatched on
		// the event thread so the model is updated before the next step.
		final MouseEvent e = new MouseEvent(editor.map, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), modifiers, x, y, 1, button == MouseEvent.BUTTON3, button);
		SwingUtilities.invokeAndWait(() -> editor.map.dispatchEvent(e));
	}

	private void type(final JTextField field, final String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			// After setText, the test relies on this key release for the editor to apply the new
			// value.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
		});
	}

	private void choose(AbstractButton item, final String file) throws Exception {
		Gui.click(item);
		Gui.waitFor(() -> Gui.find(editor.getLayeredPane(), FilePopup.class, null) != null);
		final FilePopup popup = Gui.find(editor.getLayeredPane(), FilePopup.class, null);
		final JComboBox combo = Gui.find(popup, JComboBox.class, null);
		// The combo box is changed on the event thread, and the OK button is found by its
		// localized text.
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(file));
		Gui.click(Gui.find(popup, AbstractButton.class, Resources.getString("OK")));
		Gui.settle();
	}
}
