package fb.main;

import fb.army.entities.Entity;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Force;
import fb.battlefield.MapModel;
import fb.battlefieldelements.Projectile;
import fb.campaign.Campaign;
import fb.campaign.CampaignArmyEditor;
import fb.campaign.CampaignChooser;
import fb.campaign.CampaignGameFrame;
import fb.campaign.CampaignMapEditor;
import fb.campaign.CampaignPlayersPanel;
import fb.campaign.CampaignPreparationFrame;
import fb.campaign.CampaignStatePanel;
import fb.campaign.HexagonalMapModel;
import fb.gui.frames.ArmyEditorFrame;
import fb.gui.frames.BattleFrame;
import fb.gui.frames.HostNetFrame;
import fb.gui.frames.JoinNetFrame;
import fb.gui.frames.LanFrame;
import fb.gui.frames.LocalFrame;
import fb.gui.frames.MainMenuFrame;
import fb.gui.frames.ManualFrame;
import fb.gui.frames.OptionFrame;
import fb.gui.frames.WaitFrame;
import fb.gui.frames.popups.FilePopup;
import fb.gui.frames.popups.MessagePopup;
import fb.gui.frames.popups.MutlipleFieldPopup;
import fb.gui.panels.ArmyEditorPanel;
import fb.gui.panels.BattleStatePanel;
import fb.gui.panels.ChatArea;
import fb.gui.panels.LocalPlayersPanel;
import fb.gui.panels.MapChooser;
import fb.gui.panels.MessageArea;
import fb.network.Client;
import fb.network.Server;
import fb.player.PlayersTableModel;
import fb.sound.MusicHandler;
import fb.sound.OggToWavGenerator;
import fb.sound.SoundPlayer;
import fb.util.FBColors;
import fb.util.FileArrayListModel;
import fb.util.FileTools;
import fb.util.GameInstaller;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * The game window: a full screen frame showing one screen at a time over a background,
 * and the entry point of the game.
 */
public class FB extends JFrame {
	private static FB instance;

	/** Network port of the game server */
	private static final int PORT = 10409;

	/** Cursor files in cursors/, indexed by cursor id */
	private static final String[] CURSORS = { "default", "busy", "target", "up", "right", "down", "left",
			"upright", "downright", "downleft", "upleft", "wait1", "wait2", "wait3", "wait4", "forbidden" };

	private static boolean debug = false;
	private static boolean mini = false;
	private static boolean batch = false;
	private static boolean graphicMode = true;

	/** Screen size over the 800x600 the screens are laid out for */
	private static double xres = 1.0, yres = 1.0;

	private static boolean waitCursor = false;

	private JPanel screen;
	private JLabel background;
	private Cursor[] cursors = new Cursor[CURSORS.length];
	private int frameCursor = -1;
	private int battlefieldCursor = 0;

	/** Rest of the save being loaded, read by playGame after the armies are built */
	private StringBuffer loadedBattle;

	public static synchronized FB getInstance() {
		return instance;
	}

	/**
	 * Starts the game.
	 * @param args -debug, -mini (800x600 window), -batch, -nographics
	 */
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-debug")) {
				debug = true;
			} else if (args[i].equals("-mini")) {
				mini = true;
			} else if (args[i].equals("-batch")) {
				batch = true;
			} else if (args[i].equals("-nographics")) {
				graphicMode = false;
			}
		}
		if (Options.getLanguage() == null) {
			new GameInstaller();
		}
		Resources.setResourceBundle(ResourceBundle.getBundle("Messages", new Locale(Options.getLanguage(), Options.getCountry())));
		if (!new File("wav").exists()) {
			new OggToWavGenerator();
		}
		instance = new FB();
		Resources.loadPhasesIcons();
		Resources.loadTimeIcons();
		Projectile.loadProjectilesIcons();
		ToolTipManager.sharedInstance().setEnabled(Options.isTooltipsEnabled());
		if (Options.isSoundOn()) {
			SoundPlayer.getInstance().loadall();
		}
		MusicHandler.setTracks(new File("music").list());
		if (Options.isMusicOn()) {
			MusicHandler.playRandomTrack();
		}
		instance.displayMainMenuFrame();
	}

	private FB() {
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// screens and popups overlap: a repaint of one paints them all
		screen = new JPanel(null) {
			public boolean isOptimizedDrawingEnabled() {
				return false;
			}
		};
		setContentPane(screen);
		if (mini) {
			screen.setPreferredSize(new Dimension(800, 600));
			pack();
			setLocationRelativeTo(null);
			setVisible(true);
		} else {
			setUndecorated(true);
			getGraphicsDevice().setFullScreenWindow(this);
			xres = getWidth() / 800.0;
			yres = getHeight() / 600.0;
			if (Options.getDisplayMode() != null) {
				setDisplayMode(Options.getDisplayMode());
			}
		}
		background = new JLabel(Resources.getBackgroundImage("background"));
		background.setBounds(0, 0, (int) (800 * xres), (int) (600 * yres));
		screen.add(background);
		for (int i = 0; i < CURSORS.length; i++) {
			Image image = Resources.getCursor(CURSORS[i]).getImage();
			Point hotSpot = new Point(0, 0);
			if (i != 0) {
				hotSpot = new Point(image.getWidth(null) / 2, image.getHeight(null) / 2);
			}
			cursors[i] = Toolkit.getDefaultToolkit().createCustomCursor(image, hotSpot, CURSORS[i]);
		}
		setDefaultCursor();
	}

	// MODES

	public boolean isDebug() {
		return debug;
	}

	public boolean isMini() {
		return mini;
	}

	public boolean isBatch() {
		return batch;
	}

	public boolean isGraphicMode() {
		return graphicMode;
	}

	public static double getXres() {
		return xres;
	}

	public static double getYres() {
		return yres;
	}

	public static GraphicsDevice getGraphicsDevice() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	}

	public static void setDisplayMode(DisplayMode dm) {
		if (getGraphicsDevice().isDisplayChangeSupported()) {
			getGraphicsDevice().setDisplayMode(dm);
			xres = dm.getWidth() / 800.0;
			yres = dm.getHeight() / 600.0;
		}
	}

	// ERRORS AND EXIT

	public static void exception(Exception e) {
		e.printStackTrace();
	}

	public static void debug(String text) {
		if (debug) {
			System.out.println(text);
		}
	}

	public static void safeExit() {
		killNet();
		if (Options.isMusicOn()) {
			MusicHandler.stop();
		}
		System.exit(0);
	}

	public static String getAboutMessage() {
		return Resources.getString("about");
	}

	// SCREENS

	/**
	 * Removes the current screen and the popups, keeping the background.
	 */
	public void clearFrame() {
		screen.removeAll();
		screen.add(background);
		screen.repaint();
	}

	/**
	 * Shows the given screen alone over the background.
	 */
	private void showFrame(JComponent frame) {
		clearFrame();
		screen.add(frame, 0);
		// laid out later by the event thread: validating here can deadlock with it
		screen.revalidate();
		screen.repaint();
	}

	public void displayMainMenuFrame() {
		killNet();
		setDefaultCursor();
		MainMenuFrame.freeInstance();
		MainMenuFrame.getInstance().enableButtons();
		showFrame(MainMenuFrame.getInstance());
	}

	// Screens sharing a singleton panel (players, map chooser, chat) are rebuilt to get it back.
	public void displayLocalFrame() {
		LocalFrame.freeInstance();
		showFrame(LocalFrame.getInstance());
		LocalPlayersPanel.getInstance().setNbPlayer(2);
	}

	public void displayLanFrame() {
		LanFrame.freeInstance();
		LanFrame.getInstance().enableButtons();
		showFrame(LanFrame.getInstance());
	}

	public void displayManualFrame() {
		ManualFrame.freeInstance();
		showFrame(ManualFrame.getInstance());
	}

	public void displayOptionFrame() {
		OptionFrame.freeInstance();
		showFrame(OptionFrame.getInstance());
	}

	public void openEditor() {
		ArmyEditorPanel.freeInstance();
		showFrame(new ArmyEditorFrame());
	}

	public void displayCampaignPreparationFrame() {
		CampaignPreparationFrame.freeInstance();
		// a new campaign gets a game frame built on its map
		CampaignGameFrame.freeInstance();
		// the map editor or a loaded campaign may have left another map than the chosen one in the model
		HexagonalMapModel.getInstance().loadFromFile("campaigns" + File.separator + CampaignChooser.getInstance(true).getSelectedMap());
		showFrame(CampaignPreparationFrame.getInstance());
		CampaignPlayersPanel.getInstance().setNbPlayer(2);
	}

	public void displayCampaignMapEditor() {
		CampaignMapEditor editor = CampaignMapEditor.getInstance();
		editor.setBounds(0, 0, (int) (800 * xres), (int) (600 * yres));
		showFrame(editor);
		editor.start();
	}

	public void dispalyCampaignGameFrame() {
		CampaignGameFrame frame = CampaignGameFrame.getInstance();
		frame.setBounds((int) (5 * xres), (int) (5 * yres), (int) (790 * xres), (int) (590 * yres));
		showFrame(frame);
	}

	/**
	 * Shows the army editor with a new army of the force's race, on the capital of its side.
	 */
	public void displayCampaignArmyEditorFrame(Force force) {
		CampaignArmyEditor editor = new CampaignArmyEditor(force);
		Army army = new Army(Resources.getString(StringTools.replaceAll(force.getRace(), " ", "")), null);
		army.initPosition(HexagonalMapModel.getInstance().getCapital(force.getSide()));
		ArmyEditorPanel.getInstance().setArmy(army);
		showFrame(editor);
	}

	/**
	 * Shows a message on top of the current screen, without waiting for it to be closed.
	 */
	public void popUpMessage(String title, String text) {
		MessagePopup popup = new MessagePopup(title, text);
		popup.setBounds((int) (250 * xres), (int) (200 * yres), (int) (300 * xres), (int) (200 * yres));
		screen.add(popup, 0);
		popup.show();
	}

	/** Writes in the battle report */
	public void message(String text) {
		MessageArea.getInstance().message(text);
	}

	public void message(String text, Color color) {
		MessageArea.getInstance().message(text, color);
	}

	public void centerOn(Object node) {
		BattleFrame.getInstance().centerOn(node);
	}

	// CURSORS

	public void setFrameCursor(int id) {
		if (id != frameCursor) {
			frameCursor = id;
			setCursor(cursors[id]);
		}
	}

	/** Sets the cursor shown over the battlefield, and ends the wait */
	public void setBattlefieldCursor(int id) {
		battlefieldCursor = id;
		waitCursor = false;
	}

	public int getBattlefieldCursor() {
		return battlefieldCursor;
	}

	public int getCurrentCursor() {
		return battlefieldCursor;
	}

	public static void setWaitCursor() {
		waitCursor = true;
	}

	public boolean isWaitCursorSet() {
		return waitCursor;
	}

	public void setDefaultCursor() {
		waitCursor = false;
		setFrameCursor(0);
	}

	// GAMES

	/**
	 * Sets up the battle and its screen, then starts the battle loop.
	 * @param armies the armies, built here unless they come from a campaign
	 * @param campaignGame a campaign battle, on the map already set in Battle
	 * @param loadedGame a saved game, read by loadGameAction
	 */
	public void playGame(Army[] armies, boolean campaignGame, boolean loadedGame) {
		Battle battle = Battle.getInstance();
		battle.setCampaignGame(campaignGame);
		battle.setLoadedGame(loadedGame);
		battle.setArmies(armies);
		if (!campaignGame && !loadedGame) {
			battle.setCurrentMap(MapChooser.getInstance().getSelectedMap());
		}
		if (!loadedGame) {
			battle.setTime(1);
		}
		showFrame(WaitFrame.getInstance());
		try {
			MapModel.getInstance().load("mapmodels" + File.separator + battle.getCurrentMap());
			battle.loadArmies();
			Vector entities = battle.getAllEntities();
			for (int i = 0; i < entities.size(); i++) {
				((Entity) entities.get(i)).createSprite();
				WaitFrame.setProgressionValue(100 * (i + 1) / entities.size());
			}
			battle.initializeObstacles();
			battle.initializeModels();
			BattleFrame frame = BattleFrame.getInstance();
			frame.init(battle.getCurrentMap(), MapModel.getInstance().getMapWidth(), MapModel.getInstance().getMapLength(),
					MapModel.getInstance().isFlipLR(), MapModel.getInstance().isFlipUD());
			frame.buildActionPanels();
			BattleStatePanel.getInstance().buildTabs();
			battle.setTime();
			showFrame(frame);
			frame.start();
			if (loadedGame) {
				battle.loadPart2(loadedBattle);
			} else {
				Battle.getLoop().reset();
			}
			Battle.getLoop().start();
		} catch (LoadingException e) {
			exception(e);
			battle.stop();
			displayMainMenuFrame();
		}
	}

	public void saveGame() {
		FilePopup popup = new FilePopup("games", "saveGame", "Saveas", true);
		screen.add(popup, 0);
		String file = popup.getFile();
		if (file != null) {
			FileTools.writeFile(file, Battle.getInstance().saveBattleString());
			FileArrayListModel.refresh("games");
		}
	}

	public void saveCampaign(boolean inBattle) {
		FilePopup popup = new FilePopup("games", "saveCampaign", "Saveas", true);
		screen.add(popup, 0);
		String file = popup.getFile();
		if (file != null) {
			writeCampaign(file, inBattle);
		}
	}

	public void autoSaveCampaign() {
		writeCampaign("games" + File.separator + "autosave", false);
		// the menu is shown before this save
		MainMenuFrame.getInstance().enableButtons();
	}

	private void writeCampaign(String file, boolean inBattle) {
		String save = Campaign.getInstance().saveString();
		if (inBattle) {
			save += "#battle#" + Battle.getInstance().saveCampaignBattleString();
		}
		FileTools.writeFile(file, save);
		FileArrayListModel.refresh("games");
	}

	/**
	 * Resumes a saved battle, campaign or campaign battle chosen in games/.
	 */
	public void loadGameAction() {
		FilePopup popup = new FilePopup("games", "loadGame", "loadGame", false);
		screen.add(popup, 0);
		String file = popup.getFile();
		if (file == null) {
			return;
		}
		String save = FileTools.readFile(file);
		try {
			if (save.startsWith(Campaign.CAMPAIGN_TAG)) {
				int battlePart = save.indexOf("#battle#");
				CampaignGameFrame.freeInstance();
				if (battlePart == -1) {
					Campaign.getInstance().load(save);
					CampaignStatePanel.getInstance().buildTabs();
					dispalyCampaignGameFrame();
					CampaignGameFrame.getInstance().start();
				} else {
					Campaign.getInstance().load(save.substring(0, battlePart));
					CampaignStatePanel.getInstance().buildTabs();
					loadedBattle = new StringBuffer(save.substring(battlePart + "#battle#".length()));
					Battle.getInstance().loadCampaignBatlePart1(loadedBattle);
					playGame(Battle.getInstance().getArmies(), true, true);
				}
			} else {
				loadedBattle = new StringBuffer(save);
				Battle.getInstance().loadBattlePart1(loadedBattle);
				playGame(Battle.getInstance().getArmies(), false, true);
			}
		} catch (LoadingException e) {
			exception(e);
		}
	}

	// NETWORK

	public static boolean isNet() {
		return Client.hasInstance();
	}

	/**
	 * Ends the network session, forgetting its players.
	 */
	public static void killNet() {
		Client.freeInstance();
		Server.freeInstance();
		PlayersTableModel players = Battle.getInstance().getPlayersHandler().getNetPlayersTableModel();
		while (players.getNbPlayer() > 0) {
			players.removePlayer(0);
		}
	}

	public void hostLanAction() {
		Server.getInstance().start();
		if (connect(System.getProperty("user.name"), "localhost", 5)) {
			HostNetFrame.freeInstance();
			showFrame(HostNetFrame.getInstance());
		}
	}

	public void joinLanAction() {
		// a joiner's players reach the host only as rows added once its id is known (YOURIDIS)
		LocalPlayersPanel.getInstance().setNbPlayer(0);
		MutlipleFieldPopup popup = new MutlipleFieldPopup("joinlan", new String[] { "player", "hostAddress" },
				new String[] { System.getProperty("user.name"), "localhost" });
		screen.add(popup, 0);
		String[] fields = popup.getStrings();
		if (fields != null && connect(fields[0], fields[1], 1)) {
			JoinNetFrame.freeInstance();
			showFrame(JoinNetFrame.getInstance());
		}
	}

	/**
	 * Connects the client, trying again while a local server opens its socket.
	 * @return <code>true</code> if connected, otherwise the network is stopped
	 */
	private boolean connect(String name, String host, int tries) {
		Client.getInstance().setClientName(name);
		for (int i = 0; i < tries; i++) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				exception(e);
			}
			if (Client.getInstance().connect(host, PORT)) {
				Client.getInstance().start();
				return true;
			}
		}
		killNet();
		return false;
	}

	public static void chat(int clientId, boolean camp, String text) {
		ChatArea.getInstance().writeText(clientId, text, camp ? FBColors.standardText : FBColors.secondary);
	}
}
