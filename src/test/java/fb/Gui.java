package fb;

import fb.gui.frames.LocalFrame;
import fb.main.FB;
import fb.util.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Drives the game as a user does: starts it, finds what is on screen, clicks, answers popups.
 * The tests run with game/ as working directory and classpath root, as the game does.
 */
public class Gui {

	/** Writes fb.properties as the game saves it once the language is chosen. */
	public static void options(boolean sound, boolean music) throws IOException {
		FileOutputStream out = new FileOutputStream("fb.properties");
		out.write(("language=en\ncountry=UK\ntooltips=true\nsound=" + sound + "\nmusic=" + music + "\n").getBytes());
		out.close();
	}

	/** Deletes a file or a folder with its content. */
	public static void delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		f.delete();
	}

	/**
	 * Starts the game as "java fb.main.FB args" does, pressing the first button of every dialog it
	 * asks (the language, the conversion of the sounds), and waits for its main menu.
	 */
	public static FB start(final String... args) throws Exception {
		answerDialogs(() -> FB.getInstance() != null);
		FB.main(args);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button("exit") != null;
			}
		});
		return FB.getInstance();
	}

	/** Presses the first button of every dialog shown (the language, the conversion of the sounds) until the program is up. */
	public static void answerDialogs(final BooleanSupplier up) {
		Thread answer = new Thread("dialog answer") {
			public void run() {
				while (!up.getAsBoolean()) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							final AbstractButton b = find((JDialog) w, AbstractButton.class, null);
							if (b != null) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										b.doClick();
									}
								});
							}
						}
					}
					pause(200);
				}
			}
		};
		answer.setDaemon(true);
		answer.start();
	}

	/** Opens the quick battle screen from the main menu and returns its players table, once it lists its two players. */
	public static JTable quickBattlePlayers() throws Exception {
		click("playquick");
		waitFor(() -> find(LocalFrame.class) != null && find(JTable.class) != null && find(JTable.class).getRowCount() == 2);
		return find(JTable.class);
	}

	/** The first showing component of this type (and with this text, for a button or label) in the container. */
	public static <T extends Component> T find(Container root, Class<T> type, final String text) {
		return findMatching(root, type, c -> text == null || text.equals(text(c)));
	}

	/** The first showing component of this type that passes the test, in the container. */
	public static <T extends Component> T findMatching(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (!c.isShowing()) {
				continue;
			}
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = findMatching((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first showing component of this type on the game's screen. */
	public static <T extends Component> T find(Class<T> type) {
		return find(FB.getInstance().getLayeredPane(), type, null);
	}

	/** The showing button whose text is the message of this key, or null. */
	public static AbstractButton button(String key) {
		return FB.getInstance() == null ? null : find(FB.getInstance().getLayeredPane(), AbstractButton.class, Resources.getString(key));
	}

	/** Clicks the button of this key, once it shows. */
	public static void click(final String key) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button(key) != null && button(key).isEnabled();
			}
		});
		click(button(key));
	}

	public static void click(final AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** The showing button whose tooltip is the message of this key (tool bar buttons show only an icon), or null. */
	public static AbstractButton tool(String key) {
		return FB.getInstance() == null ? null : tool(FB.getInstance().getLayeredPane(), Resources.getString(key));
	}

	private static AbstractButton tool(Container root, String tip) {
		return findMatching(root, AbstractButton.class, b -> tip.equals(b.getToolTipText()));
	}

	/** Clicks the tool bar button of this key, once it shows. */
	public static void clickTool(final String key) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tool(key) != null && tool(key).isEnabled();
			}
		});
		click(tool(key));
	}

	/** Waits until every button action has ended (ButtonListener runs each on a thread of its own). */
	public static void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t.isAlive() && "button action".equals(t.getName())) {
						return false;
					}
				}
				return true;
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Waits for a popup of this type on the game's screen. */
	public static <T extends JInternalFrame> T popup(final Class<T> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(type) != null;
			}
		});
		return find(type);
	}

	/** Waits until the condition holds, for two minutes at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 120000);
	}

	public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + condition);
			}
			pause(100);
		}
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static String text(Component c) {
		if (c instanceof AbstractButton) {
			return ((AbstractButton) c).getText();
		}
		if (c instanceof javax.swing.JLabel) {
			return ((javax.swing.JLabel) c).getText();
		}
		return null;
	}
}
