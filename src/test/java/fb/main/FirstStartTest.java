package fb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fb.Gui;
import fb.util.FileTools;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

public class FirstStartTest {

	/** A first start asks the language, saves it with sound, music and tooltips on, converts the sounds and shows the main menu. */
	@Test
	public void firstStart() throws Exception {
		new File("fb.properties").delete();
		Gui.delete(new File("wav"));
		Gui.start();
		Properties saved = new Properties();
		saved.load(new FileInputStream("fb.properties"));
		assertEquals("en", saved.getProperty("language"));
		assertEquals("UK", saved.getProperty("country"));
		assertEquals("true true true", saved.getProperty("sound") + " " + saved.getProperty("music") + " " + saved.getProperty("tooltips"));
		assertTrue(new File("wav/death").list().length == 3);
		assertNotNull(Gui.button("playquick"));
	}

	/** The sound conversion walks the ogg folder through the class loader: a folder not there is no directory and lists nothing. */
	@Test
	public void missingFolder() {
		assertTrue(FileTools.isDirectory("ogg"));
		assertFalse(FileTools.isDirectory("ogg/none"));
		assertNull(FileTools.list("ogg/none"));
	}
}
