/*
 * Runs a full-screen Swing editor for drawing obstacle shapes, vertical-set placements and side
 * areas onto a single shared map model over a background image. The constructor loads the message
 * bundle, then builds menus, a field bar and a desktop pane holding the map panel, and hooks every
 * listener to the singleton model. Menu items only select a one-character current type, and mouse
 * releases on the map panel add points of that type or close the shape. Width and length fields
 * resize the model and panel as they are edited, and the file items load and save the model and
 * choose its image through file popups.
 */
package fb.battlemapeditor;

import fb.battlefield.MapModel;
import fb.battlefieldelements.VerticalSet;
import fb.gui.frames.popups.FilePopup;
import fb.gui.widgets.ButtonListener;
import fb.main.Options;
import fb.util.FBColors;
import fb.util.FileArrayListModel;
import fb.util.FileTools;
import fb.util.GameInstaller;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MapModelEditor extends JFrame
{
    /**
     * Cached content pane; buildFrame empties it and puts the glass panel into it.
     */
    public Container contentPane;
    
    /**
     * Drawing surface for the singleton model; it is rebuilt and sized from the model's current
     * dimensions each time buildFrame runs.
     */
    public MapPanel map;
    
    /**
     * Assigned in main only after the frame is constructed, so it stays null while the constructor
     * runs.
     */
    static public GraphicsDevice gd;
    
    //Contains the map panel
    public JDesktopPane mapPanel;
    
    //Displays current type
    public JLabel currentTypeLabel;
    
    /**
     * Menus are fields so hookupEvents can reach their items after buildFrame has created them.
     */
    public JMenu mainmenu;
    public JMenu typemenu;
    public JMenu vsetMenu;
	public JMenu sideMenu;
    
    /**
     * Main-menu actions: new, open, open image, save, save as and exit.
     */
    public JMenuItem exit;
    public JMenuItem newmap;
    public JMenuItem openimage;
    public JMenuItem openmap;    
    public JMenuItem savemap;
    public JMenuItem saveasmap;
    
    /**
     * Each item selects one lowercase obstacle type character when clicked.
     */
    public JMenuItem river, wood, marais, fog, house;
	
	/**
	 * Side items select the types 'a' to 'f', which the map panel draws as labelled rectangles.
	 */
	public JMenuItem aSide, bSide, cSide, dSide, eSide, fSide;
    
    /**
     * One item per listed vertical set; stays null when the list is empty, so hookupEvents checks
     * it before adding listeners.
     */
    public JMenuItem vsets[];
    
    /**
     * A button on the field bar rather than a menu item, so it can be clicked repeatedly without
     * opening a menu.
     */
    public JButton undoLast;
    
    /**
     * Text fields whose contents are parsed into the model's width and length on every key release
     * and focus loss.
     */
    public JTextField width, length;
    
    //Main routine
    static public void main( String args[] ) 
    {
        // The frame is built completely, listeners included, before it is made the full-screen
        // window.
        MapModelEditor w = new MapModelEditor();
        gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        gd.setFullScreenWindow(w);
    }
    
    
    //Constructor
    public MapModelEditor()
    {
        // Must run before buildFrame, because every label and menu text is read from Resources and
        // depends on this bundle.
        if (Options.getLanguage() == null) {
            new GameInstaller();
        }
        Resources.setResourceBundle(ResourceBundle.getBundle("Messages", new Locale(Options.getLanguage(), Options.getCountry())));
        
        this.setBackground(FBColors.background);
        contentPane = getContentPane();
        contentPane.setBackground(FBColors.background);
        buildFrame();
    }    
    
    
    private void buildFrame()
    {
        // The panel takes its initial size from the model, not from the width and length fields.
        map = new MapPanel(MapModel.getInstance());
        
        //Remove all
        contentPane.removeAll();
        contentPane.repaint();
        
        //Glass panel
        JLabel glassPanel = new JLabel();
        
        //Label showing current type
        currentTypeLabel = new JLabel();
        
        // These defaults are only displayed; the model is not changed until a key or focus event
        // on the field calls setMapWidth or setMapLength.
        width = new JTextField("576");
        length = new JTextField("384");
        
        //BUILD MENUS
        
        //Menu container
        JMenuBar menubar = new JMenuBar();
        
        //Main menu
        mainmenu = new JMenu(Resources.getString("Map"));
        newmap   = new JMenuItem(Resources.getString("Newmap"));
        openmap  = new JMenuItem(Resources.getString("Openmap"));
        openimage= new JMenuItem(Resources.getString("Openimage"));
        // Created with the menu items but placed on the field bar, not in the main menu.
        undoLast = new JButton(Resources.getString("RemoveLast"));
        savemap  = new JMenuItem(Resources.getString("Save"));
        saveasmap= new JMenuItem(Resources.getString("Saveas"));
        exit     = new JMenuItem(Resources.getString("Exit"));
        mainmenu.add(newmap);
        mainmenu.add(openmap);
        mainmenu.add(openimage);
        
        mainmenu.add(savemap);
        mainmenu.add(saveasmap);
        mainmenu.add(exit);
        
        //Type selector menu
        
        //First we add rivers, woods, marais, fog, houses
        typemenu = new JMenu( Resources.getString("Obstacletype") );
        river    = new JMenuItem( Resources.getString("Riverobstacle") );
        wood     = new JMenuItem( Resources.getString("Woodobstacle") );
        marais   = new JMenuItem( Resources.getString("Maraisobstacle") );
        fog      = new JMenuItem( Resources.getString("Fogobstacle") );
        house    = new JMenuItem( Resources.getString("Houseobstacle") );
        typemenu.add(river);
        typemenu.add(wood);
        typemenu.add(marais);
        typemenu.add(fog);
        typemenu.add(house);
        
        //Then we loop on different vertical sets
                
        vsetMenu = new JMenu( Resources.getString("Verticalsets"));
        
        // Always assigned at index 0 before first use, because 0 % 5 == 0 creates the first
        // submenu.
        JMenu vsetSubMenu = null;
        
        //Get list of vsets
        
        List vsetList = FileTools.list( "vset" );
        
        // With no vertical sets, vsetMenu is still added to the menu bar but stays empty and vsets
        // stays null.
        if( !vsetList.isEmpty() )
        {        
            vsets = new JMenuItem[vsetList.size()];
            
            for( int i = 0 ; i < vsets.length ; i++ )
            {
                //Create a submenu
                if( i % 5 == 0 )
                {
                    // A new submenu starts every five items: indexes 0 to 4 go into the first, 5
                    // to 9 into the second, and so on.
                    vsetSubMenu = new JMenu( "" + (i+1) + " - " + Math.min(i+5, vsets.length));
                    vsetMenu.add( vsetSubMenu );
                }
                
                // Only the first character of each listed name is kept; it becomes the item text
                // and, through the listener, the current type.
                char initial = ((String)vsetList.get(i)).charAt(0);
                
                // Icon is the set's sprite scaled to 32 by 32; the same getFantasyImage lookup by
                // the initial is used when MapPanel paints placed sets.
                ImageIcon vsetIcon = new ImageIcon( VerticalSet.getFantasyImage(""+initial).getImage().getScaledInstance(32, 32, Image.SCALE_FAST));
                
                vsets[i] = new JMenuItem( initial+"", vsetIcon);
                vsetSubMenu.add( vsets[i] );
            }
        }
		
		sideMenu = new JMenu( Resources.getString("Side"));
		aSide = new JMenuItem( Resources.getString("Side")+" A" );
		bSide = new JMenuItem( Resources.getString("Side")+" B" );
		cSide = new JMenuItem( Resources.getString("Side")+" C" );
		dSide = new JMenuItem( Resources.getString("Side")+" D" );
		eSide = new JMenuItem( Resources.getString("Side")+" E" );
		fSide = new JMenuItem( Resources.getString("Side")+" F" );
		sideMenu.add( aSide );
		sideMenu.add( bSide );
		sideMenu.add( cSide );
		sideMenu.add( dSide );
		sideMenu.add( eSide );
		sideMenu.add( fSide );
        
        menubar.add(mainmenu);
        menubar.add(typemenu);
        menubar.add(vsetMenu);
		menubar.add(sideMenu);
        
        //Field panel
        JPanel fieldPanel = new JPanel();
        // The field bar shows the current type, the undo button and the two size fields in one
        // row.
        fieldPanel.setLayout( new FlowLayout() );
        fieldPanel.add( currentTypeLabel );
        fieldPanel.add( undoLast );
        fieldPanel.add( new JLabel(Resources.getString("mapWidth")) );
        fieldPanel.add( width );
        fieldPanel.add( new JLabel(Resources.getString("mapLength")) );
        fieldPanel.add( length );
        
        mapPanel  = new JDesktopPane();
        mapPanel.setLayout(new GridBagLayout());
        // GridBagLayout with default constraints centres the map panel at its preferred size
        // inside the gray desktop pane.
        mapPanel.add(map,new GridBagConstraints());
        mapPanel.setBackground(Color.GRAY);
        
        //Add all tree panels to glass panel
        
        glassPanel.setOpaque(false);
        glassPanel.setLayout(new PercentageLayout());
        glassPanel.add(menubar,new PercentageLayout.Constraint(0,0,100,5));
        glassPanel.add(mapPanel,new PercentageLayout.Constraint(0,10,100,90));
        glassPanel.add(fieldPanel,new PercentageLayout.Constraint(0,5,100,5));

        contentPane.add(glassPanel);
        
        glassPanel.setSize(1024,768);
        contentPane.add( glassPanel );
        validate();
        this.setSize(1024,768);
        repaint();
        // Must follow component creation, because the listeners reference every field built above.
        hookupEvents();

        // Runs after hookupEvents so the river listener fires, setting the model's type to 'r' and
        // filling the current-type label.
        river.doClick();
    }
    
    
    
    /**
     * Parses the width field that raised the event, stores it in the model, then resizes the panel
     * from the model's stored width and length. Typing "600" calls this three times with 6, 60 and
     * 600; empty or non-numeric text throws NumberFormatException, which is printed and leaves the
     * model and panel unchanged.
     */
    final void setMapWidth( EventObject e )
    {
        try
        {
            int mapWidth = Integer.parseInt(((JTextField)e.getSource()).getText());
            MapModel.getInstance().setMapWidth(mapWidth);
            
            // Reads both values back from the model rather than using the parsed number, so the
            // panel matches whatever the model stores.
            Dimension dimension = new Dimension( MapModel.getInstance().getMapWidth() , MapModel.getInstance().getMapLength() );
            // Size, preferred and minimum sizes are all set so the GridBagLayout of the desktop
            // pane keeps the panel at the map dimensions after validate.
            map.setSize(dimension);
            map.setPreferredSize(dimension);
            map.setMinimumSize(dimension);
            
            validate();
            repaint();
        }
        catch( NumberFormatException exc )
        {
            exc.printStackTrace();
        }
    }
    
    
    /**
     * Mirror of setMapWidth for the length field: parse, store in the model, read both dimensions
     * back and resize the panel; non-numeric text is printed and ignored.
     */
    final void setMapLength( EventObject e )
    {
        try
        {
            int mapLength = Integer.parseInt(((JTextField)e.getSource()).getText());
            MapModel.getInstance().setMapLength(mapLength);
            
            Dimension dimension = new Dimension( MapModel.getInstance().getMapWidth() , MapModel.getInstance().getMapLength() );
            map.setSize(dimension);
            map.setPreferredSize(dimension);
            map.setMinimumSize(dimension);
            
            validate();
            repaint();
        }
        catch( NumberFormatException exc )
        {
            exc.printStackTrace();
        }
    }
    
    
    /**
     * Wires every control to the singleton model; it reads all fields built in buildFrame, so it
     * can only run after them.
     */
    private void hookupEvents()
    {
        // Key release and focus loss both apply the field, so a value counts as soon as it is
        // typed and again when the field is left.
        width.addKeyListener(new KeyAdapter()
        {public void keyReleased( KeyEvent e ) { 
                setMapWidth(e);
            }
        });
        
        width.addFocusListener(new FocusAdapter()
        {public void focusLost( FocusEvent e ) {
            setMapWidth(e);
        }
        });
        
        length.addKeyListener(new KeyAdapter()
        {public void keyReleased( KeyEvent e ) { 
                setMapLength(e);
            }
        });
        
        length.addFocusListener(new FocusAdapter()
        {public void focusLost( FocusEvent e ) {
            setMapLength(e);
        }
        });
        
        //When mouse is released on field, add point
        map.addMouseListener( new MouseAdapter()
        {
            public void mouseReleased( MouseEvent e )
            {
                try
                {
                    Point rawPoint = e.getPoint(); 
                    // The arithmetic subtracts zero and divides by one, so a release at (120, 45)
                    // is stored as (120, 45), truncated to int.
                    Point storedPoint = new Point( (int)( (rawPoint.getX()-0)/1.0) , (int)( (rawPoint.getY()-0)/1.0));
                    
                    // Only this exact modifier value adds a point; any other button or modifier
                    // combination closes the shape being drawn.
                    if( e.getModifiers() == InputEvent.BUTTON1_MASK) // Normal mouse button 
                    { 
                        MapModel.getInstance().addPoint(storedPoint);
                    }
                    else
                    {
                        MapModel.getInstance().close();
                    }
                    
                    // Repaints after either branch so the new point or finished shape appears
                    // immediately.
                    map.repaint();
                }
                catch( NullPointerException exc )
                {
                    exc.printStackTrace();
                }
            }
        });
        
        //If creating new map, rebuild map
        newmap.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Clears the model's content only; the size fields and background image are left
                // as they are.
                MapModel.getInstance().reset();
                map.repaint();
            }
        });
        
        //Open image
        openimage.addActionListener( new ButtonListener()
        {
            public void threadedActionPerformed( )
            {
                // The popup lists the "maps" location for choosing an image.
                FilePopup filepop = new FilePopup( "maps","OpenMap" , "MapName" , false );
                // Index 0 puts the popup first among the desktop pane's children, which Swing
                // paints last, above the map panel.
                mapPanel.add( filepop, 0 );
                validate();
                
                // A null result leaves the image and model unchanged.
                String pathname = filepop.getFile();
                
                if( pathname != null )
                {
                    File file = new File( pathname );
                    // Only the file name is kept, so "maps/field.png" is stored as "field.png" for
                    // both the panel and the model.
                    String filename = file.getName();
                    map.setMapImage(filename);
                    MapModel.getInstance().setImageName(filename);
                }
            }
        });
        
        //Open map
        openmap.addActionListener( new ButtonListener()
        {
            public void threadedActionPerformed( )
            {
                FileArrayListModel.refresh( "mapmodels" );
                FilePopup filepop = new FilePopup( "mapmodels","OpenMap" , "MapName" , false );
                mapPanel.add( filepop, 0 );
                
                String pathname = filepop.getFile();
                
                if( pathname != null )
                {
                    // After loading, the panel image, current type, size fields and panel size are
                    // all refreshed from the loaded model.
                    MapModel.getInstance().load(pathname);
                    
                    // Set image name
                    map.setMapImage(MapModel.getInstance().getImageName());
                    //Force refresh of JTextFields
                    river.doClick();
                    // setText fires neither key nor focus listeners, so the panel is resized
                    // explicitly below.
                    width.setText( MapModel.getInstance().getMapWidth()+"" );
                    length.setText( MapModel.getInstance().getMapLength()+"" );
                    
                    Dimension dimension = new Dimension( MapModel.getInstance().getMapWidth() , MapModel.getInstance().getMapLength() );
                    map.setSize(dimension);
                    map.setPreferredSize(dimension);
                    map.setMinimumSize(dimension);
                    
                    validate();
                    repaint();
                }
            }
        });
        
        //Undo last
        undoLast.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().undo();
                map.repaint();
            }
        });
        
        //Save map
        savemap.addActionListener( new ButtonListener()
        {
            public void threadedActionPerformed()
            {
                // A model with no stored path prompts for a name like Save As; otherwise it saves
                // to the stored path without asking.
                if( MapModel.getInstance().getPath() == null ) //It's a new map, not loaded
                {
                    FilePopup filepop = new FilePopup( "mapmodels","SaveMap" , "MapName" , true );
                    mapPanel.add( filepop, 0 );
                    
                    String pathname = filepop.getFile();
                    
                    if( pathname != null )
                    {
                        MapModel.getInstance().save(pathname);
                    }
                }
                else
                {                    
                    MapModel.getInstance().save();
                }
            }
        });
        
        //Save map under a new name
        saveasmap.addActionListener( new ButtonListener()
        {
            public void threadedActionPerformed()
            {
                // Always prompts, so the model can be written under a new name even after it was
                // loaded or saved once.
                FilePopup filepop = new FilePopup( "mapmodels","SaveMap" , "MapName" , true );
                mapPanel.add( filepop, 0 );
                
                String pathname = filepop.getFile();
                
                if( pathname != null )
                {
                    MapModel.getInstance().save(pathname);
                }
            }
        });
        
        //Exit program
        exit.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Ends the whole JVM with status 0 without saving the model.
                System.exit(0);
            }
        });
        
        river.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().setCurrenttype( 'r' );
                // Label text is the localised prefix followed by the clicked item's own text.
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });
        
        wood.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().setCurrenttype('w');
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });
        
        marais.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().setCurrenttype('m');
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });
        
        house.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().setCurrenttype('h');
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });
        
        fog.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().setCurrenttype('g');
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });      
        
        //No vertical set items exist when the vset list is empty
        if( vsets != null )
        {
            for( int i=0 ; i < vsets.length; i++ )
            {
                vsets[i].addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JMenuItem item = (JMenuItem)e.getSource();
                        // The item text is the vertical set's initial, so its first character is
                        // the type passed to the model.
                        MapModel.getInstance().setCurrenttype( item.getText().charAt(0) );
                        currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
                    }
                });
            }
        }
		
		
		
		aSide.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Side types 'a' to 'f' are lowercase, so while drawing them MapPanel shows the
                // pending points as connected lines.
                MapModel.getInstance().setCurrenttype('a');
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });
		
		bSide.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().setCurrenttype('b');
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });
		cSide.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().setCurrenttype('c');
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });
		
		dSide.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().setCurrenttype('d');
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });
		
		eSide.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().setCurrenttype('e');
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });
		
		fSide.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                MapModel.getInstance().setCurrenttype('f');
                currentTypeLabel.setText( Resources.getString("currenttype")+((JMenuItem)e.getSource()).getText() );
            }
        });
    }
}
