/*
 * Shows the LAN menu: Host, Join and Exit buttons stacked in one column, with Host and Join handed
 * to FB's actions. enableButtons turns Host and Join on only when the armies directory holds at
 * least one entry. One instance is kept in the static field until freeInstance clears it.
 */
package fb.gui.frames;

import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.main.FB;
import fb.util.Resources;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JPanel;

public class LanFrame extends JPanel{
	private static LanFrame instance;
	public static synchronized LanFrame getInstance(){
		if (null==instance){
			instance=new LanFrame();
		}
		return instance;
	}

	public static synchronized void freeInstance(){
		if (null!=instance){
			instance=null;
		}
	}


	private FBButton hostlan = new FBButton(Resources.getString("hostlan"));
	private FBButton joinlan =new FBButton(Resources.getString("joinlan"));
	private FBButton exit=new FBButton(Resources.getString("Exittomainmenu"));

	/**
	 * Creates the armies directory if it is missing. A fresh install therefore ends with an empty
	 * directory and both buttons disabled.
	 */
	public void enableButtons(){
		File dir=new File("armies");
		if (!dir.exists()){
			dir.mkdir();
		}
		String[] list=dir.list();
		boolean have=true;
		if (list.length==0){
			have=false;
		}
		hostlan.setEnabled(have);
		joinlan.setEnabled(have);
	}

	public LanFrame(){
		hostlan.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().hostLanAction();	
			}
		});


		joinlan.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().joinLanAction();	
			}
		});


		exit.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().displayMainMenuFrame();	
			}
		});

		this.setLayout(new GridLayout(3,1));
		this.add(hostlan);
		this.add(joinlan);
		this.add(exit);
		this.validate();
		this.setOpaque(false);
		// At scale 1 this is a 200 by 80 box at x 300, y 260, centered on the 800 by 600 base.
		this.setBounds((int)(300*FB.getXres()),(int) (260*FB.getYres()),(int) (200*FB.getXres()), (int)(80*FB.getYres()));
	}
}
