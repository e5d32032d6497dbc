/*
 * Builds and runs the battle screen as one shared Swing panel: a status strip on top (except in
 * mini mode), the scrolling battlefield view, and a bottom strip holding the zoom buttons, the
 * minimap, the text buttons and a swappable action panel. Mouse input on the battlefield is turned
 * into scene coordinates and handed to the battle loop's current BinaryPhase, while the order and
 * magic buttons interrupt that loop with a new player phase. Phases then call back into setPhase
 * and the set*Panel methods to show their controls in the action panel. buildActionPanels must run
 * before those methods, since it creates the panels they use, and start builds the text buttons
 * from the current battle's campaign and network state.
 */
package fb.gui.frames;

import fb.army.entities.Druid;
import fb.army.entities.Entity;
import fb.army.entities.Individual;
import fb.army.entities.Priest;
import fb.army.entities.Unit;
import fb.army.entities.Wizard;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.battlefield.BattleFieldPanel;
import fb.battlefield.MiniBattleFieldMapPanel;
import fb.gui.panels.BattleStatePanel;
import fb.gui.panels.DruidSpellPanel;
import fb.gui.panels.EntityBattlePanel;
import fb.gui.panels.ExpandPanel;
import fb.gui.panels.IndividualManoeuvrePanel;
import fb.gui.panels.OrderPanel;
import fb.gui.panels.PhasePanel;
import fb.gui.panels.PriestSpellPanel;
import fb.gui.panels.ReducePanel;
import fb.gui.panels.SpellPanel;
import fb.gui.panels.UnitManoeuvrePanel;
import fb.gui.panels.WizardSpellPanel;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.main.Battle;
import fb.main.FB;
import fb.phases.BinaryPhase;
import fb.phases.DeploymentPhase;
import fb.phases.Phase;
import fb.phases.PlayerMagicPhase;
import fb.phases.PlayerOrderPhase;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.PercentageLayout.Constraint;
import fb.util.Resources;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 Baseframe for battle display*/
public class BattleFrame extends JPanel{
   /**
    * Highest integer scale the battlefield may reach, 8 in debug mode and 7 otherwise; zoom clamps
    * every scale between 1 and this value.
    */
   private static int MAX_SCALE = FB.getInstance().isDebug()?8:7;
   private FBButton nextPhaseButton,zoomin,zoomout,quit,magic,newOrders,rout,saveGame;
   /**
    * Single shared instance, created on first use by getInstance.
    */
   private static BattleFrame instance ;
   BattleFieldPanel battlefieldPanel ;
   MiniBattleFieldMapPanel minimap;
   private EntityBattlePanel entityStatPanel = new EntityBattlePanel();
   private JPanel actionpanel,textButtonsPanel;
   private JLabel northpanel,southpanel;
   private WizardSpellPanel wizardPanel ;
   private DruidSpellPanel drdPanel ;
   private PriestSpellPanel priestPanel;
   private OrderPanel orderpanel;
   private PhasePanel phasepanel;
   private UnitManoeuvrePanel unitMovementPanel;
   private ExpandPanel expandPanel;
   private ReducePanel reducePanel;
   private IndividualManoeuvrePanel indvdMovementPanel;
   private SpellPanel spellPanel;
   /**
    * Synchronized so two threads asking at the same time cannot each create a frame.
    */
   public static synchronized BattleFrame getInstance(){
      if (null==instance)
         instance = new BattleFrame();
      return instance ;
   }
   /**
    * Lays out every component, sizes the frame and wires the listeners; the phase buttons start
    * disabled and only enableButtons turns them back on.
    */
   private BattleFrame(){
      setOpaque(false);
      setBackground(FBColors.background);
      southpanel = new JLabel(Resources.getLookNFeelImage("frise"));
      textButtonsPanel = new JPanel();
      JPanel buttonsPanel = new JPanel() ;
      textButtonsPanel.setLayout(new GridLayout(5,1));
      buttonsPanel.setLayout(new GridLayout(2,1));
      southpanel.setLayout(new PercentageLayout());
      battlefieldPanel=new BattleFieldPanel();
      minimap=new MiniBattleFieldMapPanel();
      actionpanel=new JPanel();
      actionpanel.setLayout(null);
      actionpanel.setOpaque(false);
      nextPhaseButton = new FBButton(Resources.getString("nextphasebutton"));
      zoomin = new FBButton(null,"zoomin",true);
      zoomout = new FBButton(null,"zoomout",true);
      quit = new FBButton(Resources.getString("Exittomainmenu"));
      saveGame = new FBButton(Resources.getString("saveGame"));
      magic = new FBButton(Resources.getString("magicbutton"));
      newOrders = new FBButton(Resources.getString("orderbutton"));
      rout = new FBButton(Resources.getString("Escape"));
      rout.setToolTipText(Resources.getString("escape.tt"));
      nextPhaseButton.setToolTipText(Resources.getString("endphase.tt"));
      zoomin.setToolTipText(Resources.getString("zoomin.tt"));
      zoomout.setToolTipText(Resources.getString("zoomout.tt"));
      quit.setToolTipText(Resources.getString("backtomenu.tt"));
      saveGame.setToolTipText(Resources.getString("save.tt"));
      magic.setToolTipText(Resources.getString("magicbutton.tt"));
      newOrders.setToolTipText(Resources.getString("neworderbutton.tt"));
      nextPhaseButton.setEnabled(false);
      magic.setEnabled(false);
      newOrders.setEnabled(false);
      saveGame.setEnabled(false);
      rout.setEnabled(false);
      buttonsPanel.add(zoomin);
      buttonsPanel.add(zoomout);
      northpanel = new JLabel(Resources.getLookNFeelImage("frise"));
      northpanel.setLayout(new PercentageLayout());
      // The status panel and the entity panel take the left and right halves of the top strip.
      northpanel.add(BattleStatePanel.getInstance(),new Constraint(0,0,50,100));
      northpanel.add(entityStatPanel,new Constraint(50,0,50,100));
      GridBagConstraints c = new GridBagConstraints();
      JPanel minimapPanel = new JPanel();
      minimapPanel.setLayout(new GridBagLayout());
      GridBagConstraints constraints=new GridBagConstraints();
      minimapPanel.add(minimap,constraints);
      southpanel.add(buttonsPanel,new Constraint(0,0,6,100));
      // Inside a GridBagLayout with default constraints the minimap keeps its preferred size and
      // stays centred in its cell.
      southpanel.add(minimapPanel,new Constraint(7,1,18,98));
      southpanel.add(textButtonsPanel,new Constraint(26,0,12,100));
      southpanel.add(actionpanel,new Constraint(38,0,62,100));
      // Mini mode leaves out the top strip, so the battle state and entity panels are not shown;
      // the battlefield takes the upper 80 percent and the bottom strip the rest.
      if (FB.getInstance().isMini()){
         setLayout(new PercentageLayout());
         add(battlefieldPanel,new Constraint(0,0,100,80));
         add(southpanel,new Constraint(0,80,100,20));
      } else {
         // Three rows in one column, all stretched to full width; only the battlefield row has
         // vertical weight, so it takes all extra height while the two strips keep their preferred
         // heights.
         setLayout(new GridBagLayout());
         c = new GridBagConstraints();
         c.gridx=0;
         c.gridy=0;
         c.weightx=1.0d;
         c.fill=GridBagConstraints.BOTH;
         add(northpanel,c);
         c.weighty=1.0d;
         c.gridy++;
         add(battlefieldPanel,c);
         c.weighty=0.0d;
         c.gridy++;
         add(southpanel,c);
      }
      validate();
      // The bounds scale a fixed base rectangle by the resolution factors, so with both factors at
      // 1.0 the frame sits at (5,5) and measures 790 by 590.
      setBounds((int)(FB.getXres()*5.0),(int)(FB.getYres()*5.0),(int)(FB.getXres()*790.0),(int)(FB.getYres()*590.0));
      // Listeners are attached last because they refer to the buttons and panels built above.
      hookupEvents();
   }
   /**
    * Both views load the same map with the same size, so minimap clicks can be scaled onto the
    * battlefield.
    */
   public void init(String mapName,int x,int y, boolean isSeaMap,boolean standAlone){
      battlefieldPanel.init(mapName,x,y,isSeaMap,standAlone);
      minimap.init(mapName,x,y);
   }
   /**
    @param com the new JComponent (or JPanel) to display in the action panel*/
   public void setActionPanel(Component com){
      // The action panel has no layout manager, so the added component appears only at the bounds
      // it already has.
      actionpanel.removeAll();
      actionpanel.add(com);
      actionpanel.validate();
      actionpanel.repaint();
   }
   /**
    * Zoom and quit are left alone; only the buttons tied to the battle flow change.
    */
   public void enableButtons(boolean b){
      magic.setEnabled(b);
      newOrders.setEnabled(b);
      nextPhaseButton.setEnabled(b);
      saveGame.setEnabled(b);
      rout.setEnabled(b);
   }
   /**
    * Unlike setActionPanel, no validate is needed since nothing new is laid out.
    */
   public void clearActionPanel(){
      actionpanel.removeAll();
      actionpanel.repaint();
   }
   /**
    @param e : displays the given entity characteristics in the upper right panel*/
   public void displayEntityCharacteristics(Entity e){
      entityStatPanel.display(e);
   }
   private void hookupEvents(){
      FB.getInstance().requestFocus();
      battlefieldPanel.addMouseListener(new MouseAdapter(){
         public void mouseReleased(MouseEvent e){
            try{
               Point pointInView =e.getPoint();
               // View pixels become scene coordinates by removing the scroll offset and dividing
               // by the scale; at dx 50 and scale 3 a click at x 350 maps to scene x 100.
               final Point pointInScene=new Point( (int) ( (pointInView.getX()-battlefieldPanel.getDx())/battlefieldPanel.getScale()),(int)( (pointInView.getY()-battlefieldPanel.getDy())/battlefieldPanel.getScale()) );
               // Equality holds only for a plain left click; a left click with Shift or Ctrl
               // carries extra modifier bits and is not forwarded.
               if (e.getModifiers() ==MouseEvent.BUTTON1_MASK){
                  // The phase is copied into a final local so the new thread acts on the phase
                  // that was current at click time.
                  final Object phase=Battle.getLoop().currentSynchronizedPhase;
                  // The phase handles the click on its own thread rather than on the Swing event
                  // thread.
                  if (phase!=null && phase instanceof BinaryPhase)
                     new Thread("player click"){
                        public void run(){
                           ((BinaryPhase)phase).playerClicked(pointInScene);
                        }
                     }
                     .start();
               }
               // Every active entity whose area holds the point is displayed in turn, so where
               // several overlap, the last one in the list stays on screen.
               if (!(Battle.getLoop().currentSynchronizedPhase instanceof DeploymentPhase)){
                  // on affiche les caractéristiques de l'entité cliquée, quelle qu'elle soit
                  for (int i=0;i<Battle.getInstance().getActiveEntities().size();i++){
                     Entity f= (Entity)Battle.getInstance().getActiveEntities().get(i);
                     if (f.getArea().contains(pointInScene))
                        displayEntityCharacteristics(f);
                  }
               }
            }catch(NullPointerException ex){ex.printStackTrace();/*entité incorrecte*/
            }
         }
      }
      );
      minimap.addMouseListener(new MouseAdapter(){
         public void mouseReleased(MouseEvent e){
            try{int x=e.getX();
            int y=e.getY();
            // Minimap pixels are scaled by the map-to-minimap ratio, computed in double to avoid
            // integer division; with a 1000-wide map and a 200-wide minimap, a click at x 50
            // centres on x 250.
            int xgrid=(int)(x*((double)battlefieldPanel.getMapwidth()/minimap.getWidth()));
            int ygrid=(int)(y*((double)battlefieldPanel.getMaplength()/minimap.getMiniLength()));
            battlefieldPanel.centerOn(xgrid,ygrid);
         }catch (NullPointerException ex){ex.printStackTrace();
         }
         }
      });
      battlefieldPanel.addMouseWheelListener(new MouseWheelListener(){
         public void mouseWheelMoved(MouseWheelEvent mwe){
            // zoom subtracts steps from the scale, so rolling the wheel toward the user (positive
            // rotation) zooms out and away zooms in.
            int steps =mwe.getWheelRotation();
            zoom(steps);
         }
      });
      newOrders.addActionListener(new ButtonListener(){
         public void threadedActionPerformed(){
            // Magic, orders and save are disabled before the loop switches to the order phase, so
            // a second phase cannot be started from these buttons; next phase and escape stay
            // enabled.
            magic.setEnabled(false);
            newOrders.setEnabled(false);
            saveGame.setEnabled(false);
            Battle.getLoop().interruptWith(new PlayerOrderPhase());
         }
      });
      magic.addActionListener(new ButtonListener(){
         public void threadedActionPerformed(){
            magic.setEnabled(false);
            newOrders.setEnabled(false);
            saveGame.setEnabled(false);
            Battle.getLoop().interruptWith(new PlayerMagicPhase());
         }
      });
      nextPhaseButton.addActionListener(new ButtonListener(){
         public void threadedActionPerformed(){
            try{
               // Passes null instead of a scene point to the current binary phase, the same call
               // escape makes after routing.
               Object phase=Battle.getLoop().currentSynchronizedPhase;
               if (phase!=null && phase instanceof BinaryPhase)
                  ((BinaryPhase)phase).playerClicked(null);
            }catch (NullPointerException e){e.printStackTrace();
            }
         }
      });
      rout.addActionListener(new ButtonListener(){
         public void threadedActionPerformed(){
            // Escape is only placed in campaign battles; it routs the army whose turn it is and
            // then ends the phase like the next phase button.
            if (Battle.getLoop().currentSynchronizedPhase!=null && Battle.getLoop().currentSynchronizedPhase instanceof BinaryPhase){
               BinaryPhase binaryPhase = ((BinaryPhase)Battle.getLoop().currentSynchronizedPhase);
               Army a = binaryPhase.getCurrentArmy();
               if (a!=null){
                  a.rout();
                  binaryPhase.playerClicked(null);
               }
            }
         }
      });
      // The main menu is shown before the battle is stopped.
      quit.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            FB.getInstance().displayMainMenuFrame();
            Battle.getInstance().stop();
         }
      });
      saveGame.addActionListener(new ButtonListener(){
         public void threadedActionPerformed(){
            // The button is off while saving so a second save cannot start, and campaign battles
            // go through the campaign save instead of the single-game save.
            saveGame.setEnabled(false);
            if (Battle.getInstance().isCampaignGame())
               FB.getInstance().saveCampaign(true);
            else
               FB.getInstance().saveGame();
            saveGame.setEnabled(true);
         }
      });
      // Minus one raises the scale, since zoom subtracts steps from it.
      zoomin.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            zoom(-1);
         }
      });
      zoomout.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            zoom(1);
         }
      });
      // Bindings in this map fire whenever the window has focus, whatever component holds the
      // keyboard focus.
      InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
      ActionMap actionMap = getActionMap();
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0,false),"help");
      actionMap.put("help",new AbstractAction(){
         public void actionPerformed(ActionEvent ae){
            BattleStatePanel.getInstance().showHelp();
         }
      }
      )
      ;
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0,false),"switchTransparentVSet");
      actionMap.put("switchTransparentVSet",new AbstractAction(){
         public void actionPerformed(ActionEvent ae){
            battlefieldPanel.switchTransparentVSet();
         }
      }
      )
      ;
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,0,false),"switchDisplayPerformance");
      actionMap.put("switchDisplayPerformance",new AbstractAction(){
         public void actionPerformed(ActionEvent ae){
            battlefieldPanel.switchDisplayPerformance();
         }
      }
      )
      ;
      // Escape calls FB.safeExit directly, with no confirmation.
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false),"bossKey");
      actionMap.put("bossKey",new AbstractAction(){
         public void actionPerformed(ActionEvent ae){
            FB.safeExit();
         }
      }
      )
      ;
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,0,false),"switchPaintMap");
      actionMap.put("switchPaintMap",new AbstractAction(){
         public void actionPerformed(ActionEvent ae){
            battlefieldPanel.switchPaintMap();
         }
      }
      )
      ;
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0,false),"switchPaintLight");
      actionMap.put("switchPaintLight",new AbstractAction(){
         public void actionPerformed(ActionEvent ae){
            battlefieldPanel.switchPaintLight();
         }
      }
      );
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,0,false),"screenshot");
      actionMap.put("screenshot",new AbstractAction(){
         public void actionPerformed(ActionEvent ae){
            try{
               Robot robot=new Robot();
               // Only the battlefield's on-screen rectangle is captured, and the file is named
               // from the current time in milliseconds in the working directory; any failure goes
               // to FB.exception.
               Rectangle r=new Rectangle(battlefieldPanel.getLocationOnScreen(),battlefieldPanel.getSize());
               BufferedImage image = robot.createScreenCapture(r);
               File file = new File("screenshot"+Calendar.getInstance().getTimeInMillis()+".png");
               ImageIO.write(image,"png",file);
               FB.getInstance().message(file.getPath());
            }catch (Exception e){
               FB.exception(e);
            }
         }
      }
      );
   }
   /**
    * Changes the scale by minus steps while keeping the scene point under the view centre fixed:
    * with an 800-wide view, dx 0 and scale 2, centreX is 200; zoom(-1) gives scale 3, ds -1 and dx
    * -200, so scene x 200 lands at 600-200, still at pixel 400.
    */
   public void zoom(int steps){
      int centerX = (battlefieldPanel.getWidth()/2 - battlefieldPanel.getDx())/battlefieldPanel.getScale();
      int centerY = (battlefieldPanel.getHeight()/2 - battlefieldPanel.getDy())/battlefieldPanel.getScale();
      int newScale = battlefieldPanel.getScale()-steps;
      // Reaching either limit clamps the scale and disables the button that would go past it,
      // while the opposite button is re-enabled.
      if (newScale>=MAX_SCALE){
         newScale=MAX_SCALE ;
         zoomin.setEnabled(false);
      } else {
         zoomin.setEnabled(true);
      }
      if (newScale<=1){
         newScale=1 ;
         zoomout.setEnabled(false);
      } else {
         zoomout.setEnabled(true);
      }
      // ds is positive when zooming out and negative when zooming in, so the offset moves opposite
      // to the change in scale.
      int ds = battlefieldPanel.getScale()-newScale;
      battlefieldPanel.setScale(newScale);
      battlefieldPanel.setDx(battlefieldPanel.getDx()+centerX*ds);
      battlefieldPanel.setDy(battlefieldPanel.getDy()+centerY*ds);
   }
   /**
    * Rebuilt on every start because its content depends on the current battle: save is left out of
    * network games, and campaign battles get escape where other battles get quit.
    */
   private void buildTextButtonsPanel(){
      textButtonsPanel.removeAll();
      textButtonsPanel.add(nextPhaseButton);
      textButtonsPanel.add(magic);
      textButtonsPanel.add(newOrders);
      if (!FB.isNet())
         textButtonsPanel.add(saveGame);
      if (Battle.getInstance().isCampaignGame())
         textButtonsPanel.add(rout);
      else
         textButtonsPanel.add(quit);
   }
   /**
    Centers on the given battlefield object.
    @param o a general entity or army or command*/
   public void centerOn(Object o){
      // An Army is centred on its warchief and a Command on its leader; anything else must be an
      // Entity, and a null object or missing leader leaves the view unchanged.
      Entity entity=null;
      if (o instanceof Army){
         Army a=(Army)o;
         entity=a.getWarchief();
      } else if (o instanceof Command){
         Command com=(Command)o;
         entity=com.getLeader();
      } else {
         entity=(Entity)o;
      }
      if (entity!=null)
         battlefieldPanel.centerOn(entity.getX(),entity.getY());
   }
   /**
    * Zoom buttons are set from the scale the battlefield starts with, so a battle that opens at a
    * limit disables the matching button.
    */
   public void start(){
      buildTextButtonsPanel();
      battlefieldPanel.start();
      int scale = battlefieldPanel.getScale();
      zoomin.setEnabled( (scale!=MAX_SCALE));
      zoomout.setEnabled( (scale!=1));
   }
   public void stop(){
      battlefieldPanel.stop();
   }
   public BattleFieldPanel getBattlefieldPanel(){
      return battlefieldPanel;
   }
   public MiniBattleFieldMapPanel getMinimap(){
      return minimap;
   }
   public FBButton getNextPhaseButton(){
      return nextPhaseButton;
   }
   /**
    * Creates each action panel only once; later calls keep the existing panels. It must run before
    * setPhase or any set*Panel method, which use these fields without null checks.
    */
   public void buildActionPanels(){
      if (unitMovementPanel==null)
         unitMovementPanel = new UnitManoeuvrePanel();
      if (expandPanel==null)
         expandPanel = new ExpandPanel();
      if (reducePanel==null)
         reducePanel = new ReducePanel() ;
      if (indvdMovementPanel==null)
         indvdMovementPanel = new IndividualManoeuvrePanel() ;
      if (orderpanel==null)
         orderpanel = new OrderPanel();
      if (wizardPanel==null)
         wizardPanel = new WizardSpellPanel();
      if (drdPanel==null)
         drdPanel = new DruidSpellPanel();
      if (priestPanel==null)
         priestPanel = new PriestSpellPanel();
      if (phasepanel==null)
         phasepanel = new PhasePanel() ;
      if (spellPanel==null)
         spellPanel = new SpellPanel() ;
   }
   /**
    * The status panel always gets the phase; the help text and phase panel change only for phases
    * that ask for it, with the help key formed as the phase name followed by help.
    */
   public void setPhase(Phase phase){
      BattleStatePanel.getInstance().setPhase(phase);
      if (phase.isWithPhasePanel()){
         BattleStatePanel.getInstance().setHelp(Resources.getString(phase.getName()+"help"));
         phasepanel.setPhase(phase);
         setActionPanel(phasepanel);
      }
   }
   /** displays the right part of the Frame with the correct movement panel for the given entity
    @param e : the entity to manoeuvre*/
   public void setMovementPanel(Entity e){
      // A null entity clears the action panel, and every entity that is not a unit is treated as
      // an Individual.
      if (e!=null){
         if (e.isUnit()){
            unitMovementPanel.setUnit( (Unit) e);
            setActionPanel(unitMovementPanel);
         } else {
            indvdMovementPanel.setIndividual( (Individual) e);
            setActionPanel(indvdMovementPanel);
         }
      } else {
         clearActionPanel();
      }
   }
   /** displays the right part of the Frame with the correct expandPanel for the given unit
    @param u the unit to expand formation*/
   public void setExpandPanel(Unit u){
      expandPanel.setUnit(u);
      setActionPanel(expandPanel);
   }
   /** displays the right part of the Frame with the correct ReducePanel for the given unit
    @param u the unit to reduce formation*/
   public void setReducePanel(Unit u){
      reducePanel.setUnit(u);
      setActionPanel(reducePanel);
   }
   /** displays the right part of the Frame with the correct Order panel
    @param podrPhase the current player order phase */
   public void setOrderPanel(PlayerOrderPhase podrPhase){
      orderpanel.setPhase(podrPhase);
      setActionPanel(orderpanel);
   }
   /** displays the right part of the Frame with the correct spellpanel
    @param pmp the current player magic phase */
   public void setMagPanel(PlayerMagicPhase pmp){
      // The panel is chosen by the actor's class; an actor of any other class leaves the action
      // panel as it was.
      if (pmp.getActor() instanceof Wizard){
         wizardPanel.enableAllButtons();
         setActionPanel(wizardPanel);
      } else if (pmp.getActor() instanceof Druid){
         drdPanel.enableAllButtons();
         setActionPanel(drdPanel);
      } else if (pmp.getActor() instanceof Priest){
         priestPanel.enableAllButtons();
         setActionPanel(priestPanel);
      }
   }
   public IndividualManoeuvrePanel getIndvdMovementPanel(){
      return indvdMovementPanel;
   }
   public SpellPanel getSpellPanel(){
      return spellPanel;
   }
   public UnitManoeuvrePanel getUnitMovementPanel(){
      return unitMovementPanel;
   }
}
