/*
 * Main in-campaign screen: a hex map with a minimap, a north strip with the campaign state panel
 * and an army tree table, and a south strip with zoom and command buttons. It is a lazily created
 * singleton that freeInstance drops. start makes the frame listen to the Campaign's "waiting",
 * "force" and "selected army" changes and starts the map; stop undoes both, so the two must be
 * paired, and quit calls stop. Button states come from campaign state in enableActions. Map,
 * minimap and table events move or zoom the map.
 */
package fb.campaign;

import fb.army.entities.Entity;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.gui.panels.MessageArea;
import fb.gui.panels.TreeTablePanel;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.armytreetable.TreeTableModelAdapter;
import fb.main.FB;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CampaignGameFrame  extends JPanel  implements PropertyChangeListener  {

	/**
	 * Bounds for the map panel radius; the wheel and the zoom buttons change it in steps of 3 and
	 * clamp to these values.
	 */
	private static final int MAX_RADIUS = 40;
	private static final int MIN_RADIUS = 5;

	private static CampaignGameFrame instance = null;

	private FBButton nextPhase, zoomin, zoomout, quit, saveGame, rise;

	MiniHexagonalMapPanel minimap;

	private JLabel northpanel, southpanel;

	CampaignMapPanel mapPanel;

	TreeTablePanel currentArmyPanel;
	
	public static CampaignGameFrame getInstance() {
		if (null == instance) {
			instance = new CampaignGameFrame ();
		}
		return instance;
	}

	/**
	 * Only clears the reference so the next getInstance builds a new frame; it does not call stop,
	 * so listeners added by start stay registered unless stop ran first.
	 */
	public static void freeInstance() {
		if (null != instance) {
			instance = null;
		}
	}

	/**
	 * Called on start and on every "waiting" or "force" change. Raising an army needs all four
	 * conditions: not waiting, the current force controls its capital, the force is handled and it
	 * is not AI-driven.
	 */
	public void enableActions() {
		
		boolean waiting = Campaign.getInstance().isWaiting();

		nextPhase.setEnabled(!waiting);
		
		rise.setEnabled(!waiting && Campaign.getInstance().currentForceControlsCapital()
							&& Campaign.getInstance().currentForce().isHandled()
							&& !Campaign.getInstance().currentForce().isAi());
		
		saveGame.setEnabled(!waiting);
	}


	public CampaignGameFrame() {

		this.setOpaque(false);

		this.setBackground(FBColors.background);

		minimap = new MiniHexagonalMapPanel();
		minimap.init(HexagonalMapModel.getInstance(), true);

		mapPanel = new CampaignMapPanel();
		// Mini mode keeps the map panel's own default radius.
		if (!FB.getInstance().isMini()) {
			mapPanel.setRadius(30);
		}
		mapPanel.setModel(HexagonalMapModel.getInstance());

		northpanel = new JLabel(Resources.getLookNFeelImage("frise"));
		northpanel.setLayout(new PercentageLayout());
		
		northpanel.add(CampaignStatePanel.getInstance(), new PercentageLayout.Constraint(0, 0, 50, 100));
		
		currentArmyPanel = new TreeTablePanel(null, true);
		currentArmyPanel.getTreeTable().setColumnWidths(new int[]{200, 80, 150});
		// The lead selected row is mapped back to its tree node through the table's model adapter,
		// and the main map is centred on the army that node belongs to.
		currentArmyPanel.getTreeTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				ListSelectionModel model = (ListSelectionModel) e.getSource();
				TreeTableModelAdapter tt = (TreeTableModelAdapter) currentArmyPanel.getTreeTable().getModel();

				Object node = tt.nodeForRow(model.getLeadSelectionIndex());
				
				centerOn (node);
				
			}
		});
		
		northpanel.add(currentArmyPanel, new PercentageLayout.Constraint(50, 0, 50, 100));

		southpanel = new JLabel(Resources.getLookNFeelImage("frise"));


		JPanel controlpanel = new JPanel();
		JPanel zoompanel = new JPanel();

		// Four rows, one for each of the four command buttons added below.
		controlpanel.setLayout(new GridLayout(4, 1));
		zoompanel.setLayout(new GridLayout(2, 1));


		nextPhase = new FBButton(Resources.getString("nextphasebutton"));
		zoomin = new FBButton (null, "zoomin", true);
		zoomout = new FBButton(null, "zoomout", true);
		quit = new FBButton(Resources.getString("Exittomainmenu"));
		saveGame = new FBButton(Resources.getString("saveCampaign"));
		rise = new FBButton(Resources.getString("riseNewArmy"));

		nextPhase.setToolTipText(Resources.getString("endphase.tt"));
		zoomin.setToolTipText(Resources.getString("zoomin.tt"));
		zoomout.setToolTipText(Resources.getString("zoomout.tt"));
		quit.setToolTipText(Resources.getString("backtomenu.tt"));
		saveGame.setToolTipText(Resources.getString("saveCampaign.tt"));
		rise.setToolTipText(Resources.getString("rise.tt"));


		zoompanel.add(zoomin);
		zoompanel.add(zoomout);
		
		
		controlpanel.add(rise);
		controlpanel.add(nextPhase);
		controlpanel.add(saveGame);
		controlpanel.add(quit);

		JPanel minimappanel = new JPanel();
		minimappanel.setLayout (new GridBagLayout());
		minimappanel.add(minimap, new GridBagConstraints());

		southpanel.setLayout(new PercentageLayout());
		southpanel.add(zoompanel, new PercentageLayout.Constraint(0, 0, 6, 100));
		southpanel.add(minimappanel, new PercentageLayout.Constraint(7, 1, 18, 98));
		southpanel.add(controlpanel, new PercentageLayout.Constraint(26, 0, 12, 100));


		// Mini mode shows only the map (top 80%) and the south strip (bottom 20%); the north panel
		// with the state panel and the army table is not added.
		if (FB.getInstance().isMini()) {
			
			setLayout(new PercentageLayout());
			
			
			add(mapPanel, new PercentageLayout.Constraint(0, 0, 100, 80));
			add(southpanel, new PercentageLayout.Constraint (0, 80, 100, 20));
			
		} else {

			this.setLayout(new GridBagLayout());
			GridBagConstraints cons = new GridBagConstraints();
			cons.gridx = 0;
			cons.gridy = 0;
			cons.weightx=1;
			cons.fill=GridBagConstraints.BOTH;


			this.add(northpanel, cons);

			// Only the map row gets vertical weight, so it takes all extra height while the north
			// and south strips keep their preferred height.
			cons.weighty=1;
			cons.gridy++;
			this.add(mapPanel, cons);

			cons.weighty=0;
			cons.gridy++;

			this.add(southpanel, cons);

		}

		validate();

		hookupEvents();

	}

	private void hookupEvents() {
		
		minimap.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// The minimap pixel position is converted to a hex coordinate, and the main map is
				// centred on that hex.
				Point pt = minimap.getHexaCoord(e.getPoint());
				mapPanel.centerOn(pt);
			}
		});
		
		
		mapPanel.addMouseListener(new MouseAdapter() {

			public void mouseReleased(final MouseEvent e) {
				
				// A left click is passed to the map panel's click handling on a separate thread.
				// Any other button shows the army at the clicked hex in the tree table; that army
				// may be null.
				if (e.getButton() == MouseEvent.BUTTON1)  {
					// The click is handled off the event dispatch thread
					new Thread("player click") { 
						public void run() {
							mapPanel.click(e.getPoint());
						}
					}.start();
					
				} else  {
					
					Point pt = mapPanel.getHexaCoord(e.getPoint());
					
					Army army = Campaign.getInstance().getArmy(pt);
					currentArmyPanel.setRoot(army);
				}

			}

		}
				);

		mapPanel.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				
				int radius;
				int notches = e.getWheelRotation();
				// Each notch changes the radius by 3, and rotation away from the user zooms in.
				// For example, radius 36 with rotation -2 gives 42, which is clamped to 40 and
				// disables zoom in.
				radius = mapPanel.getRadius() - notches*3;

				if (radius >= MAX_RADIUS) {
					radius = MAX_RADIUS;
					zoomin.setEnabled(false);
				}
				else 
					zoomin.setEnabled(true);


				// Reaching either bound disables only that direction's button; any other radius
				// re-enables it.
				if (radius <= MIN_RADIUS) {
					radius = MIN_RADIUS;
					zoomout.setEnabled(false);
				}
				else 
					zoomout.setEnabled(true);

				mapPanel.setRadius(radius);
			}
		});

		nextPhase.addActionListener(
				new ButtonListener() {
					public void threadedActionPerformed() {
						Campaign.getInstance().changeForce();
					}
				}
		);
		
		
		rise.addActionListener(
				new ButtonListener() {
					public void threadedActionPerformed() {
						FB.getInstance().displayCampaignArmyEditorFrame(Campaign.getInstance().currentForce());
					}
				}
		);


		quit.addActionListener(
				new ActionListener() {
					public void actionPerformed (ActionEvent e) {
						// Runs on the event thread: it clears messages, shows the main menu,
						// autosaves, and only then detaches this frame's listeners and stops the
						// campaign.
						MessageArea.getInstance().clear();
						FB.getInstance().displayMainMenuFrame();
						FB.getInstance().autoSaveCampaign();
						stop();
						Campaign.getInstance().stop();
					}
				}
		);

		saveGame.addActionListener(
				new ButtonListener() {
					public void threadedActionPerformed() {
						// The button is disabled while the save runs so it cannot be pressed
						// again, and it is re-enabled once saveCampaign returns.
						saveGame.setEnabled(false);
						FB.getInstance().saveCampaign(false);
						saveGame.setEnabled(true);
					}
				}
		);

		zoomin.addActionListener(
				new ActionListener() {
					public void actionPerformed (ActionEvent e) {
						// A zoom in can never reach the lower bound, so zoom out is always
						// re-enabled afterwards; zoomout below mirrors this.
						int radius = mapPanel.getRadius()+3; 
						if (radius >= MAX_RADIUS) {
							radius = MAX_RADIUS;
							zoomin.setEnabled(false);
						}

						mapPanel.setRadius(radius);

						zoomout.setEnabled(true);

					}
				});

		zoomout.addActionListener(
				new ActionListener() {
					public void actionPerformed (ActionEvent e) {
						int radius = mapPanel.getRadius()-3;
						if (radius <= MIN_RADIUS) {
							radius = MIN_RADIUS;
							zoomout.setEnabled(false);
						}

						mapPanel.setRadius(radius);

						zoomin.setEnabled(true);
					}
				});
	}

	public void start() {

		mapPanel.start();
		Campaign.getInstance().addPropertyChangeListener("waiting", this);
		Campaign.getInstance().addPropertyChangeListener("force", this);
		Campaign.getInstance().addPropertyChangeListener("selected army", this);
		enableActions();
		
	}

	public void stop() {
		Campaign.getInstance().removePropertyChangeListener("waiting", this);
		Campaign.getInstance().removePropertyChangeListener("force", this);
		Campaign.getInstance().removePropertyChangeListener("selected army", this);
		mapPanel.stop();
	}

	/**
	 * An Army, Command or Entity node is resolved to its army. Any other node, or a null one,
	 * leaves the map where it is.
	 */
	public void centerOn(Object node) {

		Army army=null;
		
		if (node instanceof Army) {
			army = (Army) node;
		} else if (node instanceof Command) {
			army = ((Command)node).getArmy();
		}else if (node instanceof Entity) {
			army = ((Entity)node).getArmy();
		}

		if (army != null) {
			mapPanel.centerOn(army.getPosition());
		}

	}
	
	/**
	 * "waiting" and "force" both only refresh button states. A null "selected army" value keeps
	 * the army already shown in the table.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals("waiting")) {
			enableActions();
		} else if (e.getPropertyName().equals("force")) {
			enableActions();
		} else if (e.getPropertyName().equals("selected army")) {
			Army army = (Army) e.getNewValue();
			if (army != null) {
				currentArmyPanel.setRoot(army);
			}
		}
	}

}
