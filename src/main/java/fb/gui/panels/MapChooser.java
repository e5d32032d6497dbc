/*
 * Shows a miniature of the selected map, with either a combo box to choose the map or a plain
 * label. Two singletons exist, one editable and one read-only; the no-argument getInstance picks
 * the editable one when running as server or offline. Changing the selection frees the previous
 * map's cached resources, loads the new mini-map image, and in network games sends the new name to
 * the server.
 */
package fb.gui.panels;

import fb.battlefield.MapModel;
import fb.battlefield.MiniMapPainter;
import fb.gui.widgets.FBComboBox;
import fb.gui.widgets.SelectableListener;
import fb.main.FB;
import fb.network.Client;
import fb.network.Server;
import fb.util.FBColors;
import fb.util.FileTools;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MapChooser extends JPanel {

	private static MapChooser editableInstance;
	
	private static MapChooser nonEditableInstance;
	/** Name of the selected map. */
	private String mapName;
	
	private List maplist = FileTools.list("mapmodels");
	private FBComboBox mapCombo;

	private JLabel mapNameLabel;
    private JLabel mapLabel;

    /**
     * A player that is only a network client gets the read-only chooser.
     */
    public static synchronized MapChooser getInstance() {
        return MapChooser.getInstance(Server.hasInstance() || !FB.isNet());
    }  
       
    public static synchronized MapChooser getInstance(boolean displayChoice) {
    	if (displayChoice) {
	        if (null == editableInstance) {
	        	editableInstance = new MapChooser(displayChoice);
	        }
	        return editableInstance;
    	} else {
    		if (null == nonEditableInstance) {
    			nonEditableInstance = new MapChooser(displayChoice);
	        }
	        return nonEditableInstance;
    	}
    }

    private MapChooser(boolean displayChoice) {
        super();
        setLayout(new PercentageLayout());
        setBackground(FBColors.background);
        
        // le label de la carte
        mapLabel = new JLabel();
        if (displayChoice) {
            mapCombo = new FBComboBox(maplist.toArray());
            // Called once immediately, so the first combo entry becomes the selected map and is
            // announced in network games.
            mapChanged();
            mapCombo.addItemListener(new SelectableListener() {
                public void threadedItemStateChanged() {
                    mapChanged();
                }
            });
    		add(mapCombo, new PercentageLayout.Constraint(20, 80, 60, 20));
        } else {
        	mapNameLabel = new JLabel();
	        mapNameLabel.setOpaque(false);
	        mapNameLabel.setForeground(FBColors.primary);
	        mapNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
    		add(mapNameLabel, new PercentageLayout.Constraint(20, 80, 60, 20));
        }
	 	mapLabel.setHorizontalAlignment(SwingConstants.CENTER);
	 	add(mapLabel, new PercentageLayout.Constraint(1, 1, 98, 78));
        
    	setBorder(BorderFactory.createLineBorder(FBColors.darkBorder));
		validate();
		repaint();
		setToolTipText(Resources.getString("field.tt"));
	}

    private void mapChanged() {
        setMap((String)mapCombo.getSelectedItem());
        if (FB.isNet()) {
        	// The map name is appended directly after the command word, without a separator.
        	Client.getInstance().send("SETMAP" + mapName);
        }
    }

    public String getSelectedMap() {
        return mapName;
    }

    /**
     * Resources for the old map are released using the current flip settings, which must match the
     * key under which they were cached. Selecting the same name again does nothing; a null
     * argument would throw. In batch mode the name is updated but no image is loaded.
     */
    public void setMap(String mapName) {
        if (!mapName.equals(this.mapName)) {
            Resources.free(Resources.getMapKey(this.mapName, MapModel.getInstance().isFlipLR(), MapModel.getInstance()
                    .isFlipUD()));
            this.mapName = mapName;
			if (!FB.getInstance().isBatch())
				mapLabel.setIcon(MiniMapPainter.getPaintedMap(this.mapName, false));
        }
    }    
}
