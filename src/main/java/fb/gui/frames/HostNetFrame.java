/*
 * Builds the host's network lobby screen: a chat box, the local and network player lists stacked
 * one above the other, a map chooser, an auto-deploy toggle, and Start and Exit buttons, all
 * placed with PercentageLayout. The panel is sized from an 800 by 600 base scaled by FB's factors.
 * One instance is created lazily by getInstance and reused until freeInstance drops it. Start
 * first runs testOnlyOneSide over both player tables. If all players share one side it shows a
 * popup; otherwise it tells the Server to stop its connections. Exit shuts networking down through
 * FB.killNet and then returns to the main menu.
 */
package fb.gui.frames;

import fb.gui.panels.ChatArea;
import fb.gui.panels.LocalPlayersPanel;
import fb.gui.panels.MapChooser;
import fb.gui.panels.NetworkPlayersPanel;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBCheckBox;
import fb.main.Battle;
import fb.main.FB;
import fb.network.Server;
import fb.player.PlayersTableModel;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class HostNetFrame extends JPanel{
	private static HostNetFrame instance;

	/**
	 * Synchronized so that two threads calling at once cannot build two panels.
	 */
	public static synchronized HostNetFrame getInstance(){
		if (null==instance){
			instance=new HostNetFrame();
		}
		return instance;
	}

	/**
	 * Clearing the field makes the next getInstance build a fresh panel, which reads its resource
	 * strings again.
	 */
	public static synchronized void freeInstance(){
		if (null!=instance){
			instance=null;
		}
	}

	private HostNetFrame(){

		FBButton start =new FBButton(Resources.getString("StartGame"));
		FBButton exit=new FBButton(Resources.getString("Exittomainmenu"));
		FBCheckBox autodeploy=new FBCheckBox(Resources.getString("autodeploy"),Battle.getInstance().isAutoDeploy());
		autodeploy.setToolTipText(Resources.getString("deployment.tt"));
		autodeploy.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				FBCheckBox source=(FBCheckBox)e.getSource();
				// Copies the box's value into the shared Battle on each toggle; the box itself
				// starts from Battle's current setting.
				Battle.getInstance().setAutoDeploy(source.getValue());
				
			}
		});
		exit.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				// The network is killed before the menu is shown, so leaving the lobby ends the
				// session.
				FB.killNet();
				FB.getInstance().displayMainMenuFrame();	
			}
		});
		start.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				if (HostNetFrame.this.testOnlyOneSide()){
					FB.getInstance().popUpMessage(Resources.getString("onlyonesidetitle"),Resources.getString("onlyonesidetext"));
				}else{
					// Guarded because there may be no Server; stopConnections is called only when
					// one exists.
					if (Server.hasInstance()){
						Server.getInstance().stopConnections();
					}
				}
			}
		});
		NetworkPlayersPanel networkPlayers=new NetworkPlayersPanel();
	
		JPanel playersPanel=new JPanel();
		playersPanel.setLayout(new GridLayout(2,1));
		playersPanel.add(LocalPlayersPanel.getInstance());
		playersPanel.add(networkPlayers);
		playersPanel.setOpaque(false);
		
		//PLACING WIDGETS
		this.setLayout(new PercentageLayout());
		JPanel chatFrame=new JPanel();
		chatFrame.setLayout(new GridLayout(1,1));
		chatFrame.setBorder(BorderFactory.createLineBorder(FBColors.darkBorder));
		chatFrame.add(ChatArea.getInstance());
		this.add(chatFrame, new PercentageLayout.Constraint(35,3,30,12));
		this.add(playersPanel, new PercentageLayout.Constraint(25,17,50,40));
		this.add(MapChooser.getInstance(true), new PercentageLayout.Constraint(35,59,30,25));
	
		 
		this.add(start,new PercentageLayout.Constraint(5,90,15,5));
		this.add(autodeploy,new PercentageLayout.Constraint(39,86,22,5));
		this.add(exit,new PercentageLayout.Constraint(80,90,15,5));
		this.setOpaque(false);
		this.validate();
		// The size is the 800 by 600 base times FB's scale factors; with factors of 1.25 and 1.28
		// the panel is 1000 by 768.
		this.setBounds(0,0, (int)(800*FB.getXres()), (int)(600*FB.getYres()));

	}
	/**
	 * Has the user chosen only one side ?
	 * @return  <code>true</code> if the user choose only one side
	 */
	public boolean testOnlyOneSide(){
		// The first local player's side is the reference, so the local table must hold at least
		// one player. For example, local sides 2 and 2 with a network player on side 1 return
		// false in the network loop.
		PlayersTableModel playersList=Battle.getInstance().getPlayersHandler().getLocalPlayersTableModel();
		int nb=playersList.getNbPlayer();
		int side=playersList.getPla(0).getSide();
		for (int i=1;i<nb;i++){
			if (playersList.getPla(i).getSide()!=side){
				return false;
			}
		}
		// Network players are checked from index 0, since none of them set the reference side.
		playersList=Battle.getInstance().getPlayersHandler().getNetPlayersTableModel();
		nb=playersList.getNbPlayer();
		for (int i=0;i<nb;i++){
			if (playersList.getPla(i).getSide()!=side){
				return false;
			}
		}
		return true;
	}
	

}
