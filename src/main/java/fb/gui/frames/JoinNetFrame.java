/*
 * Builds the joining player's lobby: chat, local and network player lists, a map chooser, an
 * auto-deploy toggle, and Ready and Exit buttons on a PercentageLayout panel. The panel is sized
 * from an 800 by 600 base times FB's scale factors. The layout mirrors the host lobby, but the map
 * chooser is requested with false rather than true. Ready sends a message through the Client
 * instead of checking sides. A single instance is built lazily and kept until freeInstance clears
 * it.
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
import fb.network.Client;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class JoinNetFrame extends JPanel{
	private static JoinNetFrame instance;
	/**
	 * Synchronized, so concurrent callers share one lazily built panel.
	 */
	public static synchronized JoinNetFrame getInstance(){
		if (null==instance){
			instance=new JoinNetFrame();
		}
		return instance;
	}

	public static synchronized void freeInstance(){
		if (null!=instance){
			instance=null;
		}
	}

	private JoinNetFrame(){
		FBButton ready=new FBButton(Resources.getString("Ready"));
		FBButton exit=new FBButton(Resources.getString("Exittomainmenu"));
		FBCheckBox autodeploy=new FBCheckBox(Resources.getString("autodeploy"),Battle.getInstance().isAutoDeploy());
		autodeploy.setToolTipText(Resources.getString("deployment.tt"));
		autodeploy.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				FBCheckBox source=(FBCheckBox)e.getSource();
				// Writes the toggle straight into Battle; the box starts from Battle's value.
				Battle.getInstance().setAutoDeploy(source.getValue());
				
			}
		});
		NetworkPlayersPanel networkPlayers=new NetworkPlayersPanel();
		
		exit.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				// Networking is killed before switching to the main menu.
				FB.killNet();
				FB.getInstance().displayMainMenuFrame();	
			}
		});
		ready.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				// Sends only while FB reports a network game; otherwise the click does nothing.
				// The message is READY followed directly by the client name with no separator, so
				// a client named Bob sends READYBob.
				if (FB.isNet()){
					//send ready
					Client.getInstance().send("READY" + Client.getInstance().getClientName());
				}
			}
		});
		JPanel playersPanel=new JPanel();
		playersPanel.setLayout(new GridLayout(2,1));
		playersPanel.add(LocalPlayersPanel.getInstance());
		playersPanel.add(networkPlayers);
		playersPanel.setOpaque(false);
		playersPanel.validate();
		// These bounds center a 500 by 500 box on the scaled screen; at scale 1 that puts it at x
		// 150, y 50.
		playersPanel.setBounds((int)((800*FB.getXres()-500)/2),(int)((600*FB.getYres()-500)/2),500,500);
		this.setLayout(new PercentageLayout());
		JPanel chatFrame=new JPanel();
		chatFrame.setLayout(new GridLayout(1,1));
		chatFrame.setBorder(BorderFactory.createLineBorder(FBColors.darkBorder));
		chatFrame.add(ChatArea.getInstance());
		this.add(chatFrame, new PercentageLayout.Constraint(35,3,30,12));
		this.add(playersPanel, new PercentageLayout.Constraint(25,17,50,40));
		this.add(MapChooser.getInstance(false), new PercentageLayout.Constraint(35,59,30,25));
		this.add(autodeploy,new PercentageLayout.Constraint(39,86,22,5));
		this.add(ready,new PercentageLayout.Constraint(5,90,15,5));
		this.add(exit,new PercentageLayout.Constraint(80,90,15,5));	
		this.setOpaque(false);
		this.setSize((int)(800*FB.getXres()), (int)(600*FB.getYres()));

	}
}
