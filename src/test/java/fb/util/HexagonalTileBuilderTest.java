/*
 * Writes a 72x62 all-red PNG into a temporary directory, starts the tile builder's main and drives
 * its window. The Load button's file chooser opens the image, synthetic mouse releases on the
 * canvas paint on it and pick colors, and Wrap writes grass_wrapped.png next to it. The test then
 * checks the size of that file and the color of some of its pixels. The builder and chooser fields
 * are set inside waitFor callbacks once their windows are showing.
 */
package fb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import fb.Gui;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class HexagonalTileBuilderTest {

	/**
	 * Found among the open windows, because main returns nothing.
	 */
	private HexagonalTileBuilder builder;
	private JFileChooser chooser;

	/**
	 * Loads an image through the Load button's file chooser, paints on it with a brush of 5 at its corner and picks colors
	 * from it with the right button, and wraps it into a hexagonal tile saved next to it, in a window a user can work in.
	 */
	@Test
	public void loadAndWrap() throws Exception {
		File dir = Files.createTempDirectory("tile").toFile();
		final File image = new File(dir, "grass.png");
		BufferedImage red = new BufferedImage(72, 62, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 72; x++) {
			for (int y = 0; y < 62; y++) {
				red.setRGB(x, y, Color.RED.getRGB());
			}
		}
		ImageIO.write(red, "png", image);
		try {
			HexagonalTileBuilder.main(new String[0]);
			// The test polls all windows until a showing builder appears.
			Gui.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (Window w : Window.getWindows()) {
						if (w instanceof HexagonalTileBuilder && w.isShowing()) {
							builder = (HexagonalTileBuilder) w;
						}
					}
					return builder != null;
				}
			});
			// The window must hold its preferred size plus at least the image height of 62.
			assertTrue(builder.getWidth() >= builder.getPreferredSize().width && builder.getHeight() >= builder.getPreferredSize().height + 62);
			final AbstractButton load = Gui.find(builder.getContentPane(), AbstractButton.class, "Load");
			// The click is made with invokeLater so the test thread is not tied to it and can go
			// on to find the dialog it opens.
			SwingUtilities.invokeLater(() -> load.doClick());
			Gui.waitFor(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						chooser = Gui.find((JDialog) w, JFileChooser.class, null);
					}
				}
				return chooser != null;
			});
			SwingUtilities.invokeAndWait(() -> {
				chooser.setSelectedFile(image);
				chooser.approveSelection();
			});
			final HexagonalCanvas canvas = builder.canvas;
			// The brush size field is identified as the text field still showing 1.
			final JTextField brush = Gui.findMatching(builder.getContentPane(), JTextField.class, f -> f.getText().equals("1"));
			SwingUtilities.invokeAndWait(() -> {
				brush.setText("5");
				// setText fires no key event, so a key release is dispatched for the builder to
				// take up the new size.
				brush.dispatchEvent(new KeyEvent(brush, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_5, '5'));
				// A left release at (0, 0) paints at the corner with the current color; a right
				// release at (30, 30) picks the color there, which is still red.
				release(canvas, MouseEvent.BUTTON1, 0, 0);
				release(canvas, MouseEvent.BUTTON3, 30, 30);
			});
			assertEquals(Color.RED, builder.colorButton.getBackground());
			// (1, 1) is inside the size 5 brush painted at the corner, so the color picked there
			// must be black.
			SwingUtilities.invokeAndWait(() -> release(canvas, MouseEvent.BUTTON3, 1, 1));
			assertEquals(Color.BLACK, builder.colorButton.getBackground());
			Gui.click(Gui.find(builder.getContentPane(), AbstractButton.class, "Wrap"));
			BufferedImage tile = ImageIO.read(new File(dir, "grass_wrapped.png"));
			// The tile keeps the 72x62 source size; the three points inside must stay red, while
			// (2, 2) and (69, 59) near the corners must not.
			assertEquals(72 + "x" + 62, tile.getWidth() + "x" + tile.getHeight());
			assertEquals(Color.RED.getRGB(), tile.getRGB(36, 5));
			assertEquals(Color.RED.getRGB(), tile.getRGB(66, 31));
			assertEquals(Color.RED.getRGB(), tile.getRGB(20, 56));
			assertNotEquals(Color.RED.getRGB(), tile.getRGB(2, 2));
			assertNotEquals(Color.RED.getRGB(), tile.getRGB(69, 59));
		} finally {
			Gui.delete(dir);
			// wrapped.png is removed from the working directory as well.
			new File("wrapped.png").delete();
		}
	}

	private static void release(HexagonalCanvas canvas, int button, int x, int y) {
		// Only releases are sent, so the canvas must react to a release without a press before it.
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, button));
	}
}
