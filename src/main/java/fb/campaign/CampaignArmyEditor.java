/*
 * Lets a campaign force raise a new army by embedding the shared ArmyEditorPanel singleton below a
 * save button and an exit button. The constructor gives the editor the force's remaining budget.
 * Saving checks the edited army against that budget. Only when the check returns an empty string
 * does saving attach the army to the force, deduct its cost, refresh the force tab and return to
 * the campaign game frame with the new army selected. Exit returns to that frame and leaves the
 * force unchanged.
 */
package fb.campaign;

import fb.army.hierarchy.Army;
import fb.army.hierarchy.Force;
import fb.gui.panels.ArmyEditorPanel;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBToolBarButton;
import fb.main.FB;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class CampaignArmyEditor extends JPanel {

	private JButton ok, cancel;
	private Force force;
	
	
	/**
	 * buildFrame runs before force is assigned; this works only because the listeners read force
	 * when a button is clicked, not when they are attached.
	 */
	public CampaignArmyEditor(Force force) {
		buildFrame();
		this.force = force;
		// The editor panel is a singleton, so this replaces any budget set by an earlier editor.
		ArmyEditorPanel.getInstance().setInitialBudget(force.getBudget());
	}
	
	private void buildFrame() {
		if (FB.getInstance().isMini()) {
			ok = new FBButton("ok");
			cancel = new FBButton("exit");
		} else {
			ok = new FBToolBarButton("save");
			cancel = new FBToolBarButton("exit");
		}

		ok.setToolTipText(Resources.getString("Ok"));
	    cancel.setToolTipText(Resources.getString("Cancel"));
	   
		
	    setLayout(new PercentageLayout());
	    this.setOpaque(false);
	    
	    JPanel topPanel = new JPanel(new GridBagLayout());
	    topPanel.setBorder(BorderFactory.createLineBorder(FBColors.darkBorder));
	    GridBagConstraints cons = new GridBagConstraints();
	    cons.weightx=1.0;
	    topPanel.add(ok, cons);
	    topPanel.add(cancel, cons);
	    add (topPanel, new PercentageLayout.Constraint(10, 2, 6, 4));
	    
	    // A Swing component has one parent, so adding the shared editor panel here removes it from
	    // any container that held it before.
	    add (ArmyEditorPanel.getInstance(), new PercentageLayout.Constraint(5, 5, 90, 90));
	
	    setSize((int)(800*FB.getXres()), (int)(600*FB.getYres()));
	    
	    
	    hookupEvents();
	}
	
	
	private void hookupEvents() {
		
		ok.addActionListener(new ButtonListener() {
		    
			public void threadedActionPerformed() {
		    	String compare;
		       	
		    	Army army = ArmyEditorPanel.getInstance().getArmy();
		    	army.resetRemainingMove();
				// An empty result means the army is valid; anything else is the message shown to
				// the player.
				compare = army.check(force.getBudget());
					
				if (compare.equals("")) {
					FB.getInstance().clearFrame();
					// On enleve de l'argent, l'armée et on l'affecte au Force
					force.addArm(army);
					// For example, a budget of 1000 and an army costing 350 leave 650 for later
					// armies.
					force.setBudget(force.getBudget() - army.getCost());
					
					CampaignStatePanel.getInstance().updateForceTab(force);
					
					FB.getInstance().dispalyCampaignGameFrame();
					Campaign.getInstance().setSelectedArmy(army);
				}
				else {
					FB.getInstance().popUpMessage(Resources.getString("cannotSaveArmy"), compare);
				}
			
			}
		});
	    
		cancel.addActionListener(new ButtonListener() {
			   
			public void threadedActionPerformed() {
				FB.getInstance().clearFrame();
				FB.getInstance().dispalyCampaignGameFrame();
			}
		});
		
	}
	

}
