/*
 * Shows a small preview map of a campaign above either a combo box of campaign files or a plain
 * label. There are two lazily created singletons, one editable and one not. The no-argument
 * getInstance picks the editable one when this process hosts the server or plays offline. In
 * editable mode, each combo selection loads that campaign into the preview and refits the sides in
 * the players panel. When networked, it also sends the name to the others as a SETCAMPAIGN
 * message. getSelectedMap returns the last non-null campaign name that was applied.
 */
package fb.campaign;

import fb.gui.widgets.FBComboBox;
import fb.gui.widgets.SelectableListener;
import fb.main.FB;
import fb.network.Client;
import fb.network.Server;
import fb.util.ComboArrayListModel;
import fb.util.FBColors;
import fb.util.FileArrayListModel;
import fb.util.Resources;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CampaignChooser extends JPanel {
	
	private static File campaignsDirectory = new File ("campaigns");

	private FBComboBox campaignCombo;
	/**
	 * Only created for the non-editable instance; campaignCombo stays null in that one, and
	 * changeCampaign is only reached from the editable one.
	 */
	private JLabel campaignNameLabel;
	
	private static CampaignChooser editableInstance =  null;
	private static CampaignChooser nonEditableInstance =  null;

	private MiniHexagonalMapPanel campaignMap;
	
	private String campaignName;
	
	public static CampaignChooser getInstance() {
		// A networked client that is not the server gets the read-only chooser, so only the host
		// picks the campaign.
		boolean editable = Server.hasInstance() || !FB.isNet();
		
		return getInstance(editable);
	}
	
	public static CampaignChooser getInstance(boolean editable) {
		if (editable) {
			if (null == editableInstance) {
				editableInstance = new CampaignChooser (editable);
			}
			return editableInstance;
		} else {
			if (null == nonEditableInstance ) {
				nonEditableInstance  = new CampaignChooser (editable);
			}
			return nonEditableInstance ;
		}	
	}
   
    private CampaignChooser(boolean editable) {
    	
        setLayout(new GridBagLayout());
        setBackground(FBColors.background);

        campaignMap = new MiniHexagonalMapPanel();

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(5, 5, 5, 5);
        c.weightx = 1;
        c.weighty = 1;

        add (campaignMap,c);
        
        c.gridy++;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        if (editable) {

	        ComboBoxModel comboModel = new ComboArrayListModel(FileArrayListModel.getInstance("campaigns") ) ;
	        campaignCombo = new FBComboBox(comboModel);
	        
	        // With an empty campaigns folder nothing is selected, so the changeCampaign call below
	        // passes null to setCampaign.
	        if (comboModel.getSize() > 0) {
	        	campaignCombo.setSelectedIndex(0);
	        }
	        
	        // Called once here so the preview and player sides match the initial selection before
	        // any item event fires.
	        changeCampaign();
	        
	        campaignCombo.addItemListener(new SelectableListener() {
	        	public void threadedItemStateChanged() {
	        		changeCampaign();
	        	}
	        });
	
	        add (campaignCombo, c);
        	
        } else {
        	
        	campaignNameLabel = new JLabel();
        	campaignNameLabel.setOpaque(false);
        	campaignNameLabel.setForeground(FBColors.primary);
        	campaignNameLabel.setHorizontalAlignment(JLabel.CENTER);
        	add(campaignNameLabel, c);	
        }
        
        setBorder(BorderFactory.createLineBorder(FBColors.darkBorder));
        
        this.validate();
        this.repaint();
        this.setToolTipText(Resources.getString("field.tt"));

    }
    
    private void changeCampaign() {
    	// The cast holds because the combo model is filled with campaign names; getSelectedItem is
    	// null when the list is empty.
    	setCampaign((String) campaignCombo.getSelectedItem());
    	CampaignPlayersPanel.getInstance().fitSides();

    	if (FB.isNet()) {
    		// The name is appended directly after the command word with no separator; it is the
    		// stored field, which a null selection leaves unchanged.
    		Client.getInstance().send("SETCAMPAIGN"+campaignName);
    	}
    	
    }
    
    public String getSelectedMap() {
    	return campaignName;
    }
    
   

    /**
     * Reloading happens only when the name differs from the current one, so reselecting the same
     * campaign keeps the map as it is; a null name never overwrites the stored name.
     */
    public void setCampaign(String campaignName) {
    	
    	// an empty campaigns folder gives no selection: the map shows the model as it is
    	if (campaignName == null) {
    		campaignMap.init(HexagonalMapModel.getInstance(), false);
    	} else if (!campaignName.equals(this.campaignName)) {
    		this.campaignName = campaignName;
    		campaignMap.init(this.campaignName, false);
    	}
    	
    }
    
}
