/*
 * Lets the user edit the music, sound, tooltip, language and display mode settings. The
 * constructor reads the current values from Options into the widgets and builds the list of
 * acceptable screen modes from the graphics device. OK writes the widget values back to Options,
 * applies the display mode, picks a country from the language and reloads the message bundle. It
 * then starts or stops the music, saves, and returns to the main menu. Cancel returns without
 * writing anything. The singleton field is filled by getInstance and cleared by freeInstance.
 */
package fb.gui.frames;

import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.DisplayModeCell;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBCheckBox;
import fb.gui.widgets.FBComboBox;
import fb.main.FB;
import fb.main.Options;
import fb.sound.MusicHandler;
import fb.util.GameInstaller;
import fb.util.Resources;

import java.awt.DisplayMode;
import java.awt.GridLayout;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class OptionFrame extends JPanel{
	private static OptionFrame instance;
	/**
	 * These widgets are fields so that the OK listener can read them after construction.
	 */
	private FBCheckBox music= new FBCheckBox(Resources.getString("Music"),Options.isMusicOn());
	private FBCheckBox sound;
	private FBCheckBox tooltips=new FBCheckBox(Resources.getString("enabletootips"),Options.isTooltipsEnabled());
	private FBComboBox langchooser;
	private FBComboBox displayModeChooser;
	
	public static synchronized OptionFrame getInstance(){
		if (null==instance){
			instance=new OptionFrame();
		}
		return instance;
	}

	public static synchronized void freeInstance(){
		if (null!=instance){
			instance=null;
		}
	}

	public OptionFrame(){

		sound=new FBCheckBox(Resources.getString("Sound"),Options.isSoundOn());
		FBButton cancel=new FBButton(Resources.getString("Cancel"));
		FBButton ok=new FBButton(Resources.getString("Ok"));
		langchooser=new FBComboBox(GameInstaller.getAvailableLanguages());
		// Turns the stored language and country into a display name, to preselect the matching
		// entry.
		langchooser.setSelectedItem(GameInstaller.getLocaleName(new Locale(Options.getLanguage(),Options.getCountry())));
		DisplayMode[] dms=FB.getGraphicsDevice().getDisplayModes();
		Vector<DisplayMode> dmsAllowed=new Vector<DisplayMode>();
		DisplayMode currentDisplayMode=null;
		for (int i=0;i<dms.length;i++){
			DisplayMode dm=dms[i];
			// Records which mode equals the one in use, for the preselection below.
			if (dm.equals(FB.getGraphicsDevice().getDisplayMode())){
				currentDisplayMode=dm;
			}
			// Keeps modes with at least 16 bits, at least 1024 pixels wide and a 4:3 ratio, using
			// integer arithmetic. 1024x768 passes (768*4/3 is 1024), while 1280x1024 (1365) and
			// 1280x800 (1066) fail.
			if (dm.getBitDepth()>=16 && dm.getWidth()>=1024 && dm.getHeight()*4/3==dm.getWidth()){
				dmsAllowed.add(dm);
			}
		}
		displayModeChooser=new FBComboBox(dmsAllowed);
		displayModeChooser.setRenderer(new DisplayModeCell());
		// A current mode that is not listed selects nothing, so that OK keeps the screen as it is.
		displayModeChooser.setSelectedItem(dmsAllowed.contains(currentDisplayMode)?currentDisplayMode:null);
		// The chooser is disabled, so OK always submits the selection made here.
		displayModeChooser.setEnabled(false);
		ok.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				Options.setMusicOn(music.value);
				Options.setSoundOn(sound.value);
				Options.setTooltipsEnabled(tooltips.value);
				// The language code is the first two letters of the selected name, lower-cased, so
				// an entry starting with Fr gives fr. The name must have at least two characters.
				Options.setLanguage(((String)langchooser.getSelectedItem()).toLowerCase().substring(0,2));
				DisplayMode dm=(DisplayMode)displayModeChooser.getSelectedItem();
				// The chosen mode is stored even when it is null; only a non-null mode is applied
				// to the screen.
				Options.setDisplayMode(dm);
				if (dm!=null){
					FB.setDisplayMode(dm);
				}
				// The country must be set before the bundle is loaded below; any language other
				// than fr or it maps to UK.
				if (Options.getLanguage().equals("fr")){
					Options.setCountry("FR");
				}else if (Options.getLanguage().equals("it")){
					Options.setCountry("IT");
				}else{
					Options.setCountry("UK");
				}
				// Swaps the message bundle used by later Resources lookups.
				Resources.setResourceBundle(ResourceBundle.getBundle("Messages",new Locale(Options.getLanguage(),Options.getCountry())));
				if (Options.isMusicOn()){
					MusicHandler.playRandomTrack();
				}else{
					MusicHandler.stop();
				}
				// Saved only after every setting is updated, so the file holds the new values.
				Options.getInstance().save();
				ToolTipManager.sharedInstance().setEnabled(Options.isTooltipsEnabled());
				FB.getInstance().displayMainMenuFrame();
			}
		});
		cancel.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().displayMainMenuFrame();	
			}
		});
		this.setLayout(new GridLayout(7,1));
		this.add(music);
		this.add(sound);
		this.add(tooltips);
		this.add(langchooser);
		this.add(displayModeChooser);
		this.add(ok);
		this.add(cancel);
		this.setOpaque(false);
		this.validate();
		// At scale 1 the 200 by 200 panel sits at x 300, y 200, centered on the 800 by 600 base.
		this.setBounds((int)((800*FB.getXres()-200)/2),(int)((600*FB.getYres()-200)/2),200,200);
	}

}
