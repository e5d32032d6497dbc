/*
 * Builds the main menu as one column of buttons, each handing off to an FB action: army editor,
 * quick play, load game, network play, campaign, manual, options, credits and exit. enableButtons
 * checks the games and armies directories and creates either one if it is absent. It disables
 * loading when there are no saved games, and both play buttons when there are no armies. The panel
 * is held in a static field, created on the first getInstance and dropped by freeInstance.
 */
package fb.gui.frames;

import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.main.FB;
import fb.util.Resources;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JPanel;

/**
 * Main menu single instance
 */
public class MainMenuFrame extends JPanel{
	private static MainMenuFrame instance;
	/**
	 * Synchronized lazy creation, so every caller gets the same menu until freeInstance runs.
	 */
	public static synchronized MainMenuFrame getInstance(){
		if (null==instance){
			instance=new MainMenuFrame();
		}
		return instance;
	}

	public static synchronized void freeInstance(){
		if (null!=instance){
			instance=null;
		}
	}

	private FBButton openArmyEditor=new FBButton(Resources.getString("armyEditor"));
	private FBButton play=new FBButton(Resources.getString("playquick"));
	private FBButton manual=new FBButton(Resources.getString("gameManual"));
	private FBButton loadGame=new FBButton(Resources.getString("loadGame"));
	private FBButton playcampagne=new FBButton(Resources.getString("playcamp"));
	private FBButton playlan=new FBButton(Resources.getString("playnet"));
	private FBButton options=new FBButton(Resources.getString("options"));
	private FBButton about=new FBButton(Resources.getString("credits"));
	private FBButton exit=new FBButton(Resources.getString("exit"));

	/**
	 * Campaign is re-enabled on every call, whatever the directories hold.
	 */
	public void enableButtons(){
		playcampagne.setEnabled(true);		
		boolean have=true;

		//SavedGames
		File dir=new File("games");
		// A missing directory is created and then listed as empty, which disables Load.
		if (!dir.exists()){
			dir.mkdir();
		}
		String[] list=dir.list();
		have=true;
		if (list.length==0){
			have=false;
		}
		loadGame.setEnabled(have);

		//Armies
		dir=new File("armies");
		if (!dir.exists()){
			dir.mkdir();
		}
		// Quick play and network play share one test: any entry in armies enables both.
		list=dir.list();
		have=true;
		if (list.length==0){
			have=false;
		}
		play.setEnabled(have);
		playlan.setEnabled(have);
	}

	public MainMenuFrame(){

		loadGame.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().loadGameAction();
			}
		});

		openArmyEditor.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().openEditor();	
			}
		});


		play.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().displayLocalFrame();	
			}
		});


		playcampagne.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().displayCampaignPreparationFrame();	
			}
		});

		playlan.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().displayLanFrame();	
			}
		});

		manual.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().displayManualFrame();	
			}
		});

		options.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().displayOptionFrame();	
			}
		});

		about.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				// Each newline in the credits text becomes a <BR> tag before it is shown in the
				// popup.
				String message=FB.getAboutMessage().replaceAll("\\n", "<BR>");
				FB.getInstance().popUpMessage(Resources.getString("credits"),message);
			}
		});

		exit.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.safeExit();
			}
		});

		// Ten rows hold nine buttons, so the last row stays empty; the order of the add calls sets
		// the order on screen.
		this.setLayout(new GridLayout(10,1));

		this.add(openArmyEditor);
		this.add(play);
		this.add(loadGame);
		this.add(playlan);
		this.add(playcampagne);
		this.add(manual);
		this.add(options);
		this.add(about);
		this.add(exit);
		this.validate();
		this.setOpaque(false);
		// At scale 1 the menu is 200 by 200 at x 300, y 200, so each of the ten rows is 20 pixels
		// high.
		this.setBounds((int)(300*FB.getXres()),(int) (200*FB.getYres()),(int) (200*FB.getXres()), (int)(200*FB.getYres()));
	}
}
