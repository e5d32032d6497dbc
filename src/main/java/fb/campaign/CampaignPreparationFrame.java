/*
 * The screen shown before a campaign starts, combining the players panel, the campaign chooser and
 * a budget slider with buttons to fight, open the map editor or return to the main menu. The fight
 * button turns each row of the local players table into a Force that carries the current budget,
 * stores the forces in Campaign, builds the state tabs, then shows and starts the game frame. That
 * order matters because buildTabs reads the stored forces. freeInstance drops the cached frame so
 * the next getInstance builds a new one.
 */
package fb.campaign;

import fb.army.hierarchy.Force;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.SlideValueChooser;
import fb.main.FB;
import fb.player.Player;
import fb.player.PlayersTableModel;
import fb.util.PercentageLayout;
import fb.util.Resources;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * UI frame for preparing campaign game parameters.
 */
public class CampaignPreparationFrame extends JPanel {
	private static CampaignPreparationFrame instance;

	/**
	 * Singleton accessor.
	 * 
	 * @return the unique instance
	 */
	public static CampaignPreparationFrame getInstance() {
		if (null == instance)
			instance = new CampaignPreparationFrame();
		return instance;
	}

	/**
	* Unload the instance for a new creation with a fresh state.
	*/
	public static void freeInstance() {
		// The rebuilt frame still embeds the same CampaignPlayersPanel singleton, so the player
		// rows survive.
		if (null != instance)
			instance = null;
	}

	/**
	 * Construct the frame.
	 */
	public CampaignPreparationFrame() {

		FBButton fight = new FBButton(Resources.getString("fightbutton"));
		FBButton editor = new FBButton(Resources.getString("mapEditor"));
		FBButton mainmenu = new FBButton(Resources.getString("Exittomainmenu"));

		final SlideValueChooser budget = new SlideValueChooser(Resources.getString("budget"), true);

		fight.addActionListener(new ButtonListener() {
			@Override
			public void threadedActionPerformed() {
				// Starting is refused while every player holds the same side.
				if (testOnlyOneSide()) {
					FB.getInstance().popUpMessage(Resources.getString("onlyonesidetitle"),
							Resources.getString("onlyonesidetext"));
				} else {
					FB.getInstance().clearFrame();
					PlayersTableModel plamodel = Campaign.getInstance().getPlayersHandler()
							.getLocalPlayersTableModel();
					// Creates one force per table row, and each id equals its array position.
					// CampaignStatePanel uses the id as an index into its tabs, so the two must
					// match.
					Force[] forces = new Force[plamodel.getNbPlayer()];
					for (int i = 0; i < forces.length; i++) {
						Player pla = plamodel.getPla(i);
						forces[i] = new Force(pla.getName(), pla.getArmyName(), pla.isIa(), pla
								.getSide(), true, Campaign.getInstance().getBudget());
						forces[i].setId(i);
					}
					// Must come before buildTabs, which reads Campaign's forces to create one tab
					// per force.
					Campaign.getInstance().setForces(forces);
					CampaignStatePanel.getInstance().buildTabs();
					FB.getInstance().dispalyCampaignGameFrame();
					CampaignGameFrame.getInstance().start();
				}
			}
		});

		editor.addActionListener(new ButtonListener() {
			@Override
			public void threadedActionPerformed() {
				FB.getInstance().displayCampaignMapEditor();
			}
		});

		mainmenu.addActionListener(new ButtonListener() {
			@Override
			public void threadedActionPerformed() {
				FB.getInstance().displayMainMenuFrame();
			}
		});
		// Each slider move stores its value as the campaign budget, which the fight button reads
		// when it builds the forces.
		budget.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
				int data = source.getValue();
				Campaign.getInstance().setBudget(data);
			}
		});
		budget.setValues(500, 2000, 1000);

		this.setLayout(new PercentageLayout());
		// Constraints are percentages of the frame: x, y, width and height.
		this.add(CampaignPlayersPanel.getInstance(),
				new PercentageLayout.Constraint(25, 10, 50, 30));
		this.add(CampaignChooser.getInstance(true), new PercentageLayout.Constraint(35, 43, 30, 25));
		this.add(budget, new PercentageLayout.Constraint(39, 72, 22, 8));
		this.add(editor, new PercentageLayout.Constraint(42, 85, 15, 5));
		this.add(fight, new PercentageLayout.Constraint(15, 85, 15, 5));
		this.add(mainmenu, new PercentageLayout.Constraint(70, 85, 15, 5));

		this.setOpaque(false);
		this.validate();
		// Size is scaled from an 800 x 600 reference by the resolution factors: a factor of 1.5 on
		// both axes gives 1200 x 900.
		this.setBounds(0, 0, (int) (800.0 * FB.getXres()), (int) (600.0 * FB.getYres()));
	}

	/**
	 * Returns true when every player's side equals the first player's side, so a single player
	 * counts as one side. It reads row 0 without a check, so at least one player must exist.
	 */
	public boolean testOnlyOneSide() {
		PlayersTableModel model = Campaign.getInstance().getPlayersHandler()
				.getLocalPlayersTableModel();
		int nbPlayers = model.getNbPlayer();
		int side = model.getPla(0).getSide();
		for (int i = 1; i < nbPlayers; i++) {
			if (model.getPla(i).getSide() != side) {
				return false;
			}

		}
		return true;
	}
}
