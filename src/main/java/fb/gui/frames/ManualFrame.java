/*
 * Shows the game manual text from Resources in a text area, above a single button that returns to
 * the main menu. The panel is a lazily built singleton. Because the text is set once in the
 * constructor, only freeInstance lets a later getInstance load it again.
 */
package fb.gui.frames;

import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBTextArea;
import fb.main.FB;
import fb.util.PercentageLayout;
import fb.util.Resources;

import javax.swing.JPanel;

public class ManualFrame extends JPanel{
	private static ManualFrame instance;
	public static synchronized ManualFrame getInstance(){
		if (null==instance){
			instance=new ManualFrame();
		}
		return instance;
	}

	public static synchronized void freeInstance(){
		if (null!=instance){
			instance=null;
		}
	}


	private ManualFrame(){
		FBButton ok=new FBButton(Resources.getString("Exittomainmenu"));
		ok.addActionListener(new ButtonListener(){
			public void threadedActionPerformed() {
				FB.getInstance().displayMainMenuFrame();	
			}
		});
		FBTextArea text =new FBTextArea(false);
		text.setText(Resources.getManual());
		text.setOpaque(false);
		text.validate();
		// These bounds center a 500 by 500 area, at x 150 and y 50 at scale 1, before the layout
		// is set.
		text.setBounds((int)((800*FB.getXres()-500)/2),(int)((600*FB.getYres()-500)/2),500,500);
		this.setLayout(new PercentageLayout());
		this.add(text, new PercentageLayout.Constraint(5,5,90,80));
		this.add(ok,new PercentageLayout.Constraint(40,90,20,4));
		this.setOpaque(false);
		this.setSize((int)(800*FB.getXres()), (int)(600*FB.getYres()));
		
	}
}
