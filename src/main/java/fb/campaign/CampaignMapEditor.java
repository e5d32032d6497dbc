/*
 * Swing panel for editing the shared HexagonalMapModel singleton: a menu bar opens, saves and
 * resets maps, picks a terrain tile from the listed .tile files, or picks a starting side A–F, and
 * each mouse drag or release writes the chosen tile into the hex under the cursor. The currentTile
 * field is the one piece of state linking the menu handlers to changeTile. The width and length
 * fields push typed numbers into the model. The constructor must build the components before
 * hooking events, since every listener is attached to a field that buildFrame creates.
 */
package fb.campaign;

import fb.gui.frames.popups.FilePopup;
import fb.gui.widgets.ButtonListener;
import fb.main.FB;
import fb.util.FBColors;
import fb.util.FileTools;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.EventObject;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CampaignMapEditor extends JPanel
{
  // members
  private char currentTile;
  private HexagonalMapPanel map;

  // this label reflects which tile or side menu item the user
  // has selected, by displaying a corresponding icon or side name
  private JLabel currentTypeLabel;

  // menus of the menu bar
  private JMenu mainmenu, tilesetMenu, sideMenu;

  // menu items
  private JMenuItem exit, newmap, openmap, savemap, saveasmap,
    aSide, bSide, cSide, dSide, eSide, fSide;
  /**
   * Map dimensions as text, applied whenever a key is released or the field loses focus.
   */
  private JTextField width, length;

  /**
   * One slot per listed .tile file, so index j matches list index j; slots for names starting with
   * 'T' stay null, and the array stays null when no files are listed.
   */
  private TileMenuItem[] tilesets;

  /**
   * Lazily created by getInstance and then reused for the lifetime of the class.
   */
  private static CampaignMapEditor instance;

  public void start()
  {
    map.start();
  }

  /**
   * buildFrame must run first: hookupEvents dereferences width, length, map, the menu items and
   * tilesets, which would still be null otherwise.
   */
  private CampaignMapEditor()
  {
    setBackground(FBColors.background);
    buildFrame();
    hookupEvents();
  }

  private void buildFrame()
  {
    // create hexagonal map
    map = new HexagonalMapPanel();
    // The panel draws the same model singleton that every editor action writes to, so model
    // changes show up after a refresh.
    map.setModel(HexagonalMapModel.getInstance());
    map.setRadius(30);

    // allocate components
    JMenuBar mb; JPanel buttons;

    currentTypeLabel = new JLabel();

    mb = new JMenuBar();
    mb.setForeground(FBColors.standardText);
    mb.setBackground(FBColors.background);
    // Seeded from the model's current size so the fields match the map when the editor first
    // appears.
    width = new JTextField(HexagonalMapModel.getInstance().getMapWidth()+"");
    length = new JTextField(HexagonalMapModel.getInstance().getMapLength()+"");
    mainmenu = new JMenu(Resources.getString("Map"));
    tilesetMenu = new JMenu(Resources.getString("Tilesets"));
    sideMenu = new JMenu(Resources.getString("Side"));
    mainmenu.setForeground(FBColors.standardText);
    mainmenu.setBackground(FBColors.background);
    tilesetMenu.setForeground(FBColors.standardText);
    tilesetMenu.setBackground(FBColors.background);
    sideMenu.setForeground(FBColors.standardText);
    sideMenu.setBackground(FBColors.background);
    newmap = new JMenuItem(Resources.getString("Newmap"));
    openmap = new JMenuItem(Resources.getString("Openmap"));
    savemap = new JMenuItem(Resources.getString("Save"));
    saveasmap = new JMenuItem(Resources.getString("Saveas"));
    exit = new JMenuItem(Resources.getString("Exit"));

    // hookup components
    mainmenu.add(newmap);
    mainmenu.add(openmap);
    mainmenu.add(savemap);
    mainmenu.add(saveasmap);
    mainmenu.add(exit);

    // create tileset menu. Adds all files of type .tile
    List tilesetlist = FileTools.list("tile");
    if(tilesetlist != null && !tilesetlist.isEmpty())
    {
      tilesets = new TileMenuItem[tilesetlist.size()];
      String name;
      char tile;
      // tiles whose name starts with T are path tiles and are skipped
      for(int j = 0;j < tilesets.length;j++)
      {
        name = (String)tilesetlist.get(j);
        tile = name.charAt(0);
        // A skipped name leaves a null slot, which the listener loop in hookupEvents steps over.
        if(tile != 'T')
        {
          TileMenuItem temp = new TileMenuItem(this, tile);
          tilesets[j] = temp;
          tilesetMenu.add(temp);
        }
      }
    }

    // Each label is the localized "Side" string, a space and the letter; the same text is later
    // copied into currentTypeLabel when that side is chosen.
    aSide = new JMenuItem(Resources.getString("Side")+" "+"A");
    bSide = new JMenuItem(Resources.getString("Side")+" "+"B");
    cSide = new JMenuItem(Resources.getString("Side")+" "+"C");
    dSide = new JMenuItem(Resources.getString("Side")+" "+"D");
    eSide = new JMenuItem(Resources.getString("Side")+" "+"E");
    fSide = new JMenuItem(Resources.getString("Side")+" "+"F");
    sideMenu.add(aSide);
    sideMenu.add(bSide);
    sideMenu.add(cSide);
    sideMenu.add(dSide);
    sideMenu.add(eSide);
    sideMenu.add(fSide);

    mb.add(mainmenu);
    mb.add(tilesetMenu);
    mb.add(sideMenu);

    buttons = new JPanel();
    buttons.setLayout(new FlowLayout());
    buttons.add(currentTypeLabel);
    buttons.add(new JLabel(Resources.getString("mapWidth")));
    buttons.add(width);
    buttons.add(new JLabel(Resources.getString("mapLength")));
    buttons.add(length);

    setLayout(new PercentageLayout());
    add(mb, new PercentageLayout.Constraint(
        0, 0, 100, 5));
    add(map, new PercentageLayout.Constraint(
        0, 20, 100, 80));
    add(buttons, new PercentageLayout.Constraint(
        0, 5, 100, 15));


    // Must come after currentTypeLabel is created, because setCurrentTile sets its icon.
    setCurrentTile(HexagonalMapModel.DEFAULT_TILE);

    validate();
    repaint();
  }

  /**
   * Synchronized so two concurrent first calls cannot each construct an editor.
   */
  public static synchronized CampaignMapEditor getInstance()
  {
    if(instance == null)
      instance = new CampaignMapEditor();
    return instance;
  }

  /**
   * Works for both KeyEvent and FocusEvent because only the source field is read. Each keystroke
   * applies at once: typing "12" sets width 1, then 12. Empty or non-numeric text such as "" or
   * "1x" throws NumberFormatException, so the model keeps its previous width until the text parses
   * again.
   */
  final void setMapWidth(EventObject e)
  {
    try
    {
      int tmp = Integer.parseInt(((JTextField) e.getSource()).getText());
      HexagonalMapModel.getInstance().setMapWidth(tmp);
      validate();
      repaint();
    }
    catch(NumberFormatException e2) {} // ignore and wait for correct format
  }

  /**
   * Same scheme as setMapWidth, applied to the map length.
   */
  final void setMapLength(EventObject e)
  {
    try
    {
      int tmp = Integer.parseInt(((JTextField) e.getSource()).getText());
      HexagonalMapModel.getInstance().setMapLength(tmp);
      validate();
      repaint();
    }
    catch(NumberFormatException e2) {} // ignore and wait for correct format
  }

  private void hookupEvents()
  {
    // add map width & length events on text field
    width.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e) { setMapWidth(e); }
    });
    width.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e) { setMapWidth(e); }
    });
    length.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e) { setMapLength(e); }
    });
    length.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e) { setMapLength(e); }
    });

    // add mouse listeners on the map
    // mouse motion: drag a brush over the map
    map.addMouseMotionListener(new MouseMotionAdapter()
    {
      // Paints on every drag step, so dragging across hexes acts as a brush. A
      // NullPointerException from changeTile is printed, and that one event is dropped.
      public void mouseDragged(MouseEvent e) 
      {
        try
        {
          changeTile(e.getPoint());
        }
        catch(NullPointerException ex)
        {
          ex.printStackTrace();
        }
      }
    });
    // single click: allows for a single mouse click on the map
    map.addMouseListener(new MouseAdapter()
    {
      // Release handles the single click; a drag also ends with a release, so its last hex is
      // written twice with the same tile.
      public void mouseReleased(MouseEvent e)
      {
        try
        {
          changeTile(e.getPoint());
        }
        catch(NullPointerException ex)
        {
          ex.printStackTrace();
        }
      }
    });

    // new map
    newmap.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Clears the model and redraws the whole panel rather than a single hex.
        HexagonalMapModel.getInstance().reset();
        map.refreshAll();
      }
    });
    openmap.addActionListener(new ButtonListener()
    {
      public void threadedActionPerformed()
      {
        FilePopup popup = new FilePopup("campaigns", "OpenMap", "MapName", false);
        // The popup goes in at index 0 of the frame's content pane; a null result leaves the
        // current map untouched.
        FB.getInstance().getContentPane().add(popup, 0);
        String file = popup.getFile();
        if(file != null)
        {
          // Reset runs before loading, then both text fields are refreshed from the loaded map's
          // size so they do not show the old dimensions.
          HexagonalMapModel.getInstance().reset();
          HexagonalMapModel.getInstance().loadFromFile(file);
          width.setText(HexagonalMapModel.getInstance().getMapWidth()+"");
          length.setText(HexagonalMapModel.getInstance().getMapLength()+"");
          validate();
          repaint();
        }
      }
    });
    savemap.addActionListener(new ButtonListener()
    {
      public void threadedActionPerformed()
      {
        // With no stored path yet, saving behaves like save-as and asks for a name; otherwise it
        // writes back to the stored path.
        if(HexagonalMapModel.getInstance().getPath() == null)
        {
          FilePopup popup = new FilePopup("campaigns", "SaveMap", "MapName", true);
          FB.getInstance().getContentPane().add(popup, 0);
          String file = popup.getFile();
          if(file != null)
            HexagonalMapModel.getInstance().save(file);
        }
        else
        {
          HexagonalMapModel.getInstance().save();
        }
      }
    });
    saveasmap.addActionListener(new ButtonListener()
    {
      public void threadedActionPerformed()
      {
        FilePopup popup = new FilePopup("campaigns", "SaveMap", "MapName", true);
        FB.getInstance().getContentPane().add(popup, 0);
        String file = popup.getFile();
        if(file != null)
          HexagonalMapModel.getInstance().save(file);
      }
    });
    exit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Stops the map panel and reloads the model before switching to the campaign preparation
        // frame.
        map.stop();
        HexagonalMapModel.getInstance().reload();
        FB.getInstance().displayCampaignPreparationFrame();
      }
    });

    // add listeners on tile set panel
    for(int i = 0;tilesets != null && i < tilesets.length;i++)
    {
      TileMenuItem temp = tilesets[i];
      if(temp == null) continue; // skipped path tiles have no item
      temp.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The tile is read from the event source, so the same listener body serves every tileset
          // item. The text is cleared because the tile's image icon now identifies the selection.
          TileMenuItem item = (TileMenuItem) e.getSource();
          setCurrentTile(item.getTile());
          // delete current type label
          currentTypeLabel.setText("");
        }
      });
    }

    // add listeners starting side
    aSide.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Side letters reuse currentTile; setCurrentTile clears the icon, so the label shows the
        // item text instead.
        setCurrentTile('A');
        currentTypeLabel.setText(((JMenuItem)e.getSource()).getText());
      }
    });
    bSide.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setCurrentTile('B');
        currentTypeLabel.setText(((JMenuItem)e.getSource()).getText());
      }
    });
    cSide.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setCurrentTile('C');
        currentTypeLabel.setText(((JMenuItem)e.getSource()).getText());
      }
    });
    dSide.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setCurrentTile('D');
        currentTypeLabel.setText(((JMenuItem)e.getSource()).getText());
      }
    });
    eSide.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setCurrentTile('E');
        currentTypeLabel.setText(((JMenuItem)e.getSource()).getText());
      }
    });
    fSide.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setCurrentTile('F');
        currentTypeLabel.setText(((JMenuItem)e.getSource()).getText());
      }
    });
  }

  /**
   * Converts a pixel point to hex coordinates and writes the current tile there. A side letter A–F
   * marks that side's single starting hex: the side index is the letter offset, e.g. 'C' - 'A' =
   * 2. The side's previous position from getCapital is reset to the default tile and repainted
   * before the new one is placed. When getCapital returns null, nothing is erased.
   */
  public void changeTile(Point p)
  {
    // find coordinates of the origin selected
    Point coord = map.getHexaCoord(p);
    // erase the previous position of this player side
    if(currentTile >= 'A' && currentTile <= 'F')
    {
      Point p2 = HexagonalMapModel.getInstance().getCapital(currentTile-'A');
      if(p2 != null)
      {
        HexagonalMapModel.getInstance().setTile(p2.x, p2.y, HexagonalMapModel.DEFAULT_TILE);
        map.refresh(map.getHexaRectangle(p2));
      }
    }
    // Only the rectangle of the changed hex is repainted, not the whole map.
    HexagonalMapModel.getInstance().setTile(coord.x, coord.y, currentTile);
    // repaint
    Rectangle rect = map.getHexaRectangle(coord);
    map.refresh(rect);
  }

  /**
   * Sides A–F have no tile image, so the label icon is set to null; any other character gets its
   * image from Resources.
   */
  public void setCurrentTile(char tile)
  {
    currentTile = tile; // this is the tile ID
    ImageIcon ii;
    if(tile >= 'A' && tile <= 'F')
      ii = null;
    else
      ii = Resources.getTileImage(tile);
    currentTypeLabel.setIcon(ii);
  }

  // inner class
  private static class TileMenuItem extends JMenuItem
  {
    private char tile;
    private final CampaignMapEditor editor;

    /**
     * The item shows only the tile's image, with no text.
     */
    public TileMenuItem(CampaignMapEditor e, char tile)
    {
      super(Resources.getTileImage(tile));

      editor = e;
      this.tile = tile;
    }

    public char getTile()
    {
      return tile;
    }
  }
}
