/*
 * Keeps the user options as one lazily created singleton that is also the Properties map persisted
 * to fb.properties. The constructor loads the file, copying known keys into typed fields. The
 * static getters and setters touch only those fields, and save copies the fields back into
 * properties before writing. Changes made through setters therefore reach the file only when save
 * is called.
 */
package fb.main;

import java.awt.DisplayMode;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Stores the user options in fb.properties
 *
 */
public class Options extends Properties{
	private static Options instance = null;
	// defaults of a first start, before fb.properties exists
	private boolean soundOn = true;
	private boolean musicOn = true;
	private boolean tooltipsEnabled = true;
	private String language;
	private String country;
	/**
	 * Null unless a display entry was loaded or setDisplayMode was called.
	 */
	private DisplayMode displayMode;
	
	public static synchronized Options getInstance(){
		if (null == instance) { // Instance doesn't yet exist:
			instance = new Options(); // Create It
		}
		return instance; // Return instance
	}
	
	private Options(){
		super();		
		load();
	}
	
	/**
	 * The defaults "en" and "UK" apply only after the file has been read. If fb.properties is
	 * missing, the exception is printed and every field keeps its current value, so language and
	 * country stay null on a first start.
	 */
	public void load() {
		try {
			FileInputStream propfile = new FileInputStream("fb.properties");
			load(propfile);
			propfile.close();
			soundOn = Boolean.valueOf(getProperty("sound","true")).booleanValue();
			musicOn = Boolean.valueOf(getProperty("music","true")).booleanValue();
			language = getProperty("language","en");
			country = getProperty("country","UK");
			String display = getProperty("display");
			// Stored as width,height,bitDepth,refreshRate, for example "1024,768,32,60". A value
			// with fewer than four numbers throws, and the catch then skips reading the tooltips
			// entry.
			if(display != null) {
				StringTokenizer st = new StringTokenizer(display, ",");
				int width = Integer.parseInt(st.nextToken());
				int height = Integer.parseInt(st.nextToken());
				int bitDepth = Integer.parseInt(st.nextToken());
				int refreshRate = Integer.parseInt(st.nextToken());
				displayMode = new DisplayMode(width, height, bitDepth, refreshRate);
			}
			tooltipsEnabled = Boolean.valueOf(getProperty("tooltips","true")).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void save(){
		try {
			FileOutputStream propfile = new FileOutputStream("fb.properties");
	
			setProperty("sound",String.valueOf(soundOn));
			setProperty("music",String.valueOf(musicOn));
			setProperty("language", language);
			setProperty("country", country);
			// With no display mode set, a display entry read earlier by load stays in the
			// properties and is written again.
			if(displayMode != null) {
				StringBuffer s = new StringBuffer();
				s.append(displayMode.getWidth());
				s.append(',');
				s.append(displayMode.getHeight());
				s.append(',');
				s.append(displayMode.getBitDepth());
				s.append(',');
				s.append(displayMode.getRefreshRate());
				setProperty("display", s.toString());
			}
			setProperty("tooltips", String.valueOf(tooltipsEnabled));
			
			this.store(propfile,"GAME OPTIONS");
			propfile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static String getCountry() {
		return getInstance().country;
	}
	public static String getLanguage() {
		return getInstance().language;
	}
	public static boolean isMusicOn() {
		return getInstance().musicOn;
	}
	public static boolean isTooltipsEnabled() {
		return getInstance().tooltipsEnabled;
	}
	public static boolean isSoundOn() {
		return getInstance().soundOn;
	}
	public static void setCountry(String country) {
		getInstance().country = country;
	}
	public static void setLanguage(String language) {
		getInstance().language = language;
	}
	public static void setMusicOn(boolean musicOn) {
		getInstance().musicOn = musicOn;
	}
	public static void setSoundOn(boolean soundOn) {
		getInstance().soundOn = soundOn;
	}
	public static DisplayMode getDisplayMode() {
		return getInstance().displayMode;
	}

	public static void setDisplayMode(DisplayMode displayMode) {
		getInstance().displayMode = displayMode;
	}
	public static synchronized void setTooltipsEnabled(boolean b) {
		getInstance().tooltipsEnabled = b;
	}
}
