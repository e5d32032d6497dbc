/*
 * Starts one game for the whole class and drives the main menu. Each test opens a screen or popup,
 * checks it, and returns to the menu, so the next test starts from the menu too. All tests share
 * fb.properties and the Options state. Screens are found by class, and buttons by name or by their
 * localized label.
 */
package fb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fb.Gui;
import fb.campaign.CampaignChooser;
import fb.campaign.CampaignPreparationFrame;
import fb.gui.frames.MainMenuFrame;
import fb.gui.frames.ManualFrame;
import fb.gui.frames.OptionFrame;
import fb.gui.frames.popups.MessagePopup;
import fb.util.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.ToolTipManager;
import javax.swing.text.Document;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.options(false, false);
		Gui.start();
	}

	/** The game manual button shows the text of game_manual.htm; its exit button returns to the menu. */
	@Test
	public void manual() throws Exception {
		Gui.click("gameManual");
		Gui.waitFor(() -> Gui.find(ManualFrame.class) != null);
		// The manual's text is read from its JEditorPane, using the text helper below.
		assertTrue(text(Gui.find(Gui.find(ManualFrame.class), JEditorPane.class, null)).contains("Fantasy Battlefields is a game of battles between fantasy armies"));
		Gui.click("Exittomainmenu");
		Gui.waitFor(() -> Gui.find(MainMenuFrame.class) != null && Gui.find(ManualFrame.class) == null);
	}

	/** The options screen saves music, sound, tooltips and language in fb.properties and applies them; cancel keeps them. */
	@Test
	public void options() throws Exception {
		Gui.click("options");
		Gui.waitFor(() -> Gui.find(OptionFrame.class) != null);
		OptionFrame frame = Gui.find(OptionFrame.class);
		// Toggles are found by their English label from the bundle, so renaming a message key
		// breaks these lookups.
		Gui.click(Gui.find(frame, AbstractButton.class, Resources.getString("Music")));
		Gui.click(Gui.find(frame, AbstractButton.class, Resources.getString("Sound")));
		Gui.click(Gui.find(frame, AbstractButton.class, Resources.getString("enabletootips")));
		assertEquals("English", Gui.find(frame, JComboBox.class, null).getSelectedItem());
		Gui.click("Ok");
		Gui.waitFor(() -> Gui.find(MainMenuFrame.class) != null && Gui.find(OptionFrame.class) == null);
		Properties saved = new Properties();
		saved.load(new FileInputStream("fb.properties"));
		assertEquals("true", saved.getProperty("music"));
		assertEquals("true", saved.getProperty("sound"));
		assertEquals("false", saved.getProperty("tooltips"));
		assertEquals("en", saved.getProperty("language"));
		assertEquals("UK", saved.getProperty("country"));
		// Tooltips are switched off at once, not only saved to the file.
		assertFalse(ToolTipManager.sharedInstance().isEnabled());
		Gui.click("options");
		Gui.waitFor(() -> Gui.find(OptionFrame.class) != null);
		// Music is toggled and then cancelled. Options.isMusicOn stays true, which shows that
		// cancel throws the toggle away.
		Gui.click(Gui.find(Gui.find(OptionFrame.class), AbstractButton.class, Resources.getString("Music")));
		Gui.click("Cancel");
		Gui.waitFor(() -> Gui.find(MainMenuFrame.class) != null && Gui.find(OptionFrame.class) == null);
		assertTrue(Options.isMusicOn());
	}

	/** With no map in campaigns/, the campaign button shows the preparation screen all the same. */
	@Test
	public void campaignWithoutMaps() throws Exception {
		File kingdoms = new File("campaigns/kingdoms"), aside = new File("kingdoms.aside");
		// Moves the kingdoms folder aside so campaigns/ holds no map. finally moves it back before
		// the other tests run.
		kingdoms.renameTo(aside);
		try {
			Gui.click("playcamp");
			// Gets a longer, 20000 timeout than the other waits.
			Gui.waitFor(() -> Gui.find(CampaignPreparationFrame.class) != null && Gui.find(CampaignChooser.class) != null, 20000);
		} finally {
			aside.renameTo(kingdoms);
		}
		Gui.click("Exittomainmenu");
		Gui.waitFor(() -> Gui.find(MainMenuFrame.class) != null);
	}

	/** The credits button shows the about message in a popup that OK closes. */
	@Test
	public void credits() throws Exception {
		Gui.click("credits");
		MessagePopup popup = Gui.popup(MessagePopup.class);
		assertEquals(Resources.getString("credits"), popup.getTitle());
		String text = text(Gui.find(popup, JEditorPane.class, null));
		assertTrue(text.startsWith("Fantasy Battlefields"));
		// Every line of the about message must appear somewhere in the popup's text.
		for (String line : FB.getAboutMessage().split("\n")) {
			assertTrue(text.contains(line));
		}
		Gui.click(Gui.find(popup, AbstractButton.class, Resources.getString("OK")));
		Gui.waitFor(() -> Gui.find(MessagePopup.class) == null);
	}

	/**
	 * Returns the whole document text, trimmed so that whitespace at either end of the pane's text
	 * does not affect the comparisons.
	 */
	private static String text(JEditorPane pane) throws Exception {
		Document doc = pane.getDocument();
		return doc.getText(0, doc.getLength()).trim();
	}
}
