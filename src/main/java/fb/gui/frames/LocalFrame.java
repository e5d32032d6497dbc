/*
 * Runs the local quick-battle setup screen: a local player list, a map chooser, an auto-deploy
 * toggle, and Fight and Exit buttons. Fight first checks that the players are on more than one
 * side. It then builds one Army per row of the local players table, reading the army file named in
 * that row, and hands the array to FB.playGame. Exit returns to the main menu without touching
 * networking. The panel is a lazily created singleton that freeInstance clears.
 */
package fb.gui.frames;

import fb.army.hierarchy.Army;
import fb.gui.panels.LocalPlayersPanel;
import fb.gui.panels.MapChooser;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBCheckBox;
import fb.main.Battle;
import fb.main.FB;
import fb.player.Player;
import fb.player.PlayersTableModel;
import fb.util.FileTools;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;

public class LocalFrame extends JPanel{
	private static LocalFrame instance;
	public static synchronized LocalFrame getInstance(){
		if (null==instance){
			instance=new LocalFrame();
		}
		return instance;
	}

	public static synchronized void freeInstance(){
		if (null!=instance){
			instance=null;
		}
	}




	public LocalFrame(){
		FBButton fight =new FBButton(Resources.getString("fightbutton"));
		FBButton exit=new FBButton(Resources.getString("Exittomainmenu"));
		FBCheckBox autodeploy=new FBCheckBox(Resources.getString("autodeploy"),Battle.getInstance().isAutoDeploy());
		autodeploy.setToolTipText(Resources.getString("deployment.tt"));
		autodeploy.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				FBCheckBox source=(FBCheckBox)e.getSource();
				Battle.getInstance().setAutoDeploy(source.getValue());
				
			}
		});
		// Debug runs start with the box ticked.
		if (FB.getInstance().isDebug()){
			autodeploy.setSelected(true);
		}
		fight.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				if (LocalFrame.this.testOnlyOneSide()){
					FB.getInstance().popUpMessage(Resources.getString("onlyonesidetitle"),Resources.getString("onlyonesidetext"));
				}else{
					// The progress text is set before any army file is read.
					WaitFrame.setProgressionText(Resources.getString("readingarmylists") + "\n");
					PlayersTableModel playersList=Battle.getInstance().getPlayersHandler().getLocalPlayersTableModel();
					int nb=playersList.getNbPlayer();
					Army [] armys=new Army[nb];
					Player pla;
					for (int i=0;i<nb;i++){
						pla=playersList.getPla(i);
						// Each army is read from armies/<army name> under the working directory
						// and keeps the player's name, AI flag and side.
						armys[i]=new Army(pla.getName(),FileTools.readFile("armies" + File.separator + pla.getArmyName()), pla.isIa(),pla.getSide(),true);
						// Game ids follow table order, so three players get ids 0, 1 and 2.
						armys[i].setGmId(i);
					}
					FB.getInstance().playGame(armys,false,false);
				}
			}
		});
		exit.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().displayMainMenuFrame();	
			}
		});
		this.setLayout(new PercentageLayout());
		this.add(LocalPlayersPanel.getInstance(),new PercentageLayout.Constraint(25,10,50,30));
		this.add(MapChooser.getInstance(true), new PercentageLayout.Constraint(35,43,30,25));
		this.add(autodeploy,new PercentageLayout.Constraint(39,72,22,5));
		this.add(fight,new PercentageLayout.Constraint(15,80,15,5));
		this.add(exit,new PercentageLayout.Constraint(70,80,15,5));	
		this.setOpaque(false);
		this.validate();
		this.setBounds(0,0, (int)(800*FB.getXres()), (int)(600*FB.getYres()));

	}
	/**
	 * Has the user chosen only one side ?
	 * @return  <code>true</code> if the user choose only one side
	 */
	public boolean testOnlyOneSide(){
		PlayersTableModel playersList=Battle.getInstance().getPlayersHandler().getLocalPlayersTableModel();
		int nb=playersList.getNbPlayer();
		// Only local players are compared against the first row's side, so the table must not be
		// empty. Sides 1, 1, 1 return true; sides 1, 2 return false at i equal to 1.
		int side=playersList.getPla(0).getSide();
		for (int i=1;i<nb;i++){
			if (playersList.getPla(i).getSide()!=side){
				return false;
			}
		}
		return true;
	}
	

}
