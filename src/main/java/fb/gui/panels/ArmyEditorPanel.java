/*
 * Builds and drives a Swing editor where an army is assembled from catalog entities within a
 * budget. The upper area lists the entities a command may recruit, beside a detail panel for the
 * chosen entity. The lower area shows the army as a tree table of commands and entities. Selecting
 * a tree row sets the target command, which picks the list's race and contents; the recruit and
 * remove buttons then edit the tree model and recompute the remaining budget. One shared instance
 * comes from getInstance, and army stays null until setArmy (or openArmy, which ends in setArmy)
 * is called, so tree and budget actions need that first.
 */
package fb.gui.panels;

import fb.army.entities.Entity;
import fb.army.hierarchy.AllyCommand;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.army.hierarchy.MercenaryCommand;
import fb.army.hierarchy.WarchiefCommand;
import fb.gui.frames.popups.MutlipleFieldPopup;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.CatalogCell;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBComboBox;
import fb.gui.widgets.FBPopUpButton;
import fb.gui.widgets.RecruitListener;
import fb.gui.widgets.armytreetable.ArmyTreeModel;
import fb.gui.widgets.armytreetable.TreeTable;
import fb.gui.widgets.armytreetable.TreeTableModelAdapter;
import fb.main.Catalog;
import fb.main.FB;
import fb.util.FBColors;
import fb.util.FileTools;
import fb.util.PercentageLayout;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ArmyEditorPanel extends JPanel
{
    /**
     * Shared panel, built lazily by getInstance and dropped by freeInstance.
     */
    private static ArmyEditorPanel instance;
    private TreeTable armyTreeTable;

    private JPanel availableEntitiesPanel;
    private JPanel recruitPanel;
    private JPanel armyPanel;
    private JPanel listBorderPanel;
    private JPanel armyBorderPanel;
    private TreeTablePanel armyTreePanel;
    /**
     * Whichever of raceSelector or raceLabel is shown above the list; setSelectedCommand hides it
     * before showing the one suited to the new command.
     */
    private JComponent currentListHeader = null;

    /**
     * The allied and mercenary items are turned off while the army already holds a command of that
     * kind, and turned back on when it is removed.
     */
    private FBPopUpButton newCommandMenu = new FBPopUpButton(Resources.getString("Newcommand"));
    private JMenuItem newCommand = new JMenuItem(Resources.getString("Newcommand"));
    private JMenuItem newAllied = new JMenuItem(Resources.getString("Alliedcommand"));
    private JMenuItem newMercenary = new JMenuItem(Resources.getString("Mercenarycommand"));
    /**
     * Replaced with new vectors on each non-empty tree selection; remove() reads these two to know
     * what to delete.
     */
    private Vector treeSelectedGroups;
    private Vector treeSelectedEntities;
    private JList availableEntitiesList;

    private Army army;
    private EntityRecruitPanel entityRecrutPanel;
    /**
     * Command of the lead selected tree row; it is the recruitment target, and with no command
     * canRecruit always answers false.
     */
    private Command treeSelectedCommand;
    /**
     * Set only when the lead selected tree row is an entity; updateTree refreshes that entity's
     * row after edits.
     */
    private Entity treeSelectedEntity;

    private FBComboBox raceSelector = new FBComboBox();
    private JLabel raceLabel = new JLabel("", JLabel.CENTER);
    private JLabel budgetLabel = new JLabel(Resources.getString("budget"));
    private JLabel budgetLab = new JLabel();
    private FBButton addEntity = new FBButton(Resources.getString("Addentity"));
    private FBButton remove = new FBButton(Resources.getString("Removeentity"));
    /**
     * Spending ceiling; the remaining budget shown is always this minus army.getCost().
     */
    private int initialBudget;

    /**
     * Constructeur
     */
    private ArmyEditorPanel()
    {
        super();

        entityRecrutPanel = new EntityRecruitPanel();

        //Panneau recrutement
        availableEntitiesList = new JList();
        availableEntitiesList.setCellRenderer(new CatalogCell());
        ToolTipManager.sharedInstance().registerComponent(availableEntitiesList);

        JScrollPane listScrollBar = new JScrollPane(availableEntitiesList);
        listScrollBar.setOpaque(false);
        listScrollBar.getViewport().setOpaque(false);
        listScrollBar.setBorder(null);

        raceLabel.setOpaque(true);
        raceLabel.setVisible(false);
        raceSelector.setVisible(false);

        listBorderPanel = new JPanel();

        listBorderPanel.setBorder(BorderFactory.createLineBorder(FBColors.darkBorder));
        listBorderPanel.setLayout(new GridLayout(1, 1));

        availableEntitiesPanel = new JPanel();
        listBorderPanel.add(availableEntitiesPanel);
        availableEntitiesPanel.setOpaque(false);
        availableEntitiesPanel.setLayout(new PercentageLayout());

        // The race selector and race label share the same top strip of the list area, and only one
        // of them is made visible at a time.
        availableEntitiesPanel.add(raceSelector, new PercentageLayout.Constraint(1, 0, 98, 16));
        availableEntitiesPanel.add(raceLabel, new PercentageLayout.Constraint(0, 0, 100, 16));
        availableEntitiesPanel.add(listScrollBar, new PercentageLayout.Constraint(1, 16, 99, 84));

        recruitPanel = new JPanel();
        armyPanel = new JPanel();

        armyBorderPanel = new JPanel();
        armyBorderPanel.setBorder(BorderFactory.createLineBorder(FBColors.darkBorder));
        armyBorderPanel.setLayout(new GridLayout(1, 1));

        armyBorderPanel.add(armyPanel);
        armyPanel.setOpaque(false);
        recruitPanel.setOpaque(false);
        recruitPanel.setLayout(new PercentageLayout());
        setLayout(new PercentageLayout());

        recruitPanel.add(entityRecrutPanel, new PercentageLayout.Constraint(48, 8, 44, 92));
        recruitPanel.add(listBorderPanel, new PercentageLayout.Constraint(8, 8, 30, 92));

        setOpaque(false);
        add(addEntity, new PercentageLayout.Constraint(35, 42, 12, 4));
        add(remove, new PercentageLayout.Constraint(50, 42, 12, 4));

        add(recruitPanel, new PercentageLayout.Constraint(0, 0, 100, 38));
        add(armyBorderPanel, new PercentageLayout.Constraint(0, 50, 100, 50));
        // Both buttons start disabled; the selection handlers enable them once a command, entity
        // or removable row is chosen.
        addEntity.setEnabled(false);
        remove.setEnabled(false);
        validate();
        newCommandMenu.add(newCommand);
        newCommandMenu.add(newAllied);
        newCommandMenu.add(newMercenary);
        availableEntitiesList.setToolTipText(Resources.getString("zone1.tt"));
        armyBorderPanel.setToolTipText(Resources.getString("zone3.tt"));
        addEntity.setToolTipText(Resources.getString("recruitbutton.tt"));
        remove.setToolTipText(Resources.getString("firebutton.tt"));

        newCommandMenu.setToolTipText(Resources.getString("group.tt"));
        newCommand.setToolTipText(Resources.getString("standardcommand.tt"));
        newAllied.setToolTipText(Resources.getString("alliedcommand.tt"));
        newMercenary.setToolTipText(Resources.getString("mercenarycommand.tt"));
        armyPanel.setLayout(new PercentageLayout());
        // army is still null at this point; setArmy later gives the tree its real root through
        // setRoot.
        armyTreePanel = new TreeTablePanel(army,false);
        
        armyTreePanel.getTreeTable().setColumnWidths(new int[]{300, 80, 100, 80});
        armyTreeTable = armyTreePanel.getTreeTable();
        armyPanel.setBackground(FBColors.background);

        armyPanel.add(newCommandMenu, new PercentageLayout.Constraint(0, 0, 18, 8));
        armyPanel.add(budgetLabel, new PercentageLayout.Constraint(80, 0, 15, 8));
        armyPanel.add(budgetLab, new PercentageLayout.Constraint(95, 0, 5, 8));

        armyPanel.add(armyTreePanel, new PercentageLayout.Constraint(0, 8, 100, 92));
        validate();
        repaint();
        hookupEvents();
    }

    /**
     * Methode singleton
     * @return
     */
    public static synchronized ArmyEditorPanel getInstance()
    {
        // Lazy creation; synchronized so that concurrent first callers share one panel.
        if(null == instance)
        {
            instance = new ArmyEditorPanel();
        }
        return instance;
    }

    /**
     * Methode singleton
     */
    public static void freeInstance()
    {
        if(null != instance)
        {
            // Dropping the reference makes the next getInstance build a fresh panel with fresh
            // state.
            instance = null;
        }
    }

    /**
     * Modification de selection dans la liste des entites disponible
     * @param event
     */
    public void availableEntitiesSelectionChanged(ListSelectionEvent event)
    {
        // The value is null when the list selection is cleared, as armyTreeSelectionChanged does
        // after an entity row is picked, and then nothing here runs.
        Entity entity = (Entity) availableEntitiesList.getSelectedValue();
        if(null != entity)
        {
            setCurrentEntity(entity);
            // Border colours mark which zone, list or tree, holds the active choice.
            listBorderPanel.setBorder(BorderFactory.createLineBorder(FBColors.lightBorder));
            armyBorderPanel.setBorder(BorderFactory.createLineBorder(FBColors.darkBorder));
            manageRecruitButton();
            //Modifier la selection dans l'arbre pour ne pas influencer
            //le comportement via l'arbre
            armyTreeTable.getSelectionModel().clearSelection();
            // Re-selecting the command row, not an entity row, keeps the recruitment target while
            // the tree handler sees no entity, so it does not clear this list's selection again.
            if(treeSelectedCommand != null)
            {
                selectNode(treeSelectedCommand);
            }
        }
    }

    /**
     * Active ou non le bouton recruter
     */
    public void manageRecruitButton()
    {
        Entity currentEntity = (Entity) availableEntitiesList.getSelectedValue();
        addEntity.setEnabled(canRecruit(currentEntity));
    }

    /**
     * Indique si on peut recruter
     */
    public boolean canRecruit(Entity currentEntity)
    {
        // Without a chosen entity or a target command there is nothing to recruit.
        if(null == currentEntity || null == treeSelectedCommand)
        {
            return false;
        }

        // Recruiting needs the entity enabled and the budget to stay at or above zero; with
        // initialBudget 1000, army cost 900 and entity cost 100 the result is 0 and is allowed,
        // while entity cost 150 gives -50 and is refused.
        return (currentEntity.isEnabled() && (initialBudget - (army.getCost() + currentEntity.getCost())) >= 0);
    }

    /**
     * Modification de la selection dans l'arbre
     * @param event
     */
    public void armyTreeSelectionChanged(ListSelectionEvent event)
    {
        int firstIndex,
        lastIndex;
        ListSelectionModel model = (ListSelectionModel) event.getSource();

        firstIndex = model.getMinSelectionIndex();
        lastIndex = model.getMaxSelectionIndex();
        // An index of -1 means nothing is selected; the cached selections are emptied and the
        // target command is kept.
        if(firstIndex == -1 || lastIndex == -1)
        {
            //Annulation de selection
            treeSelectedEntities.clear();
            treeSelectedGroups.clear();
            treeSelectedEntity = null;
            return;
        }

        Object selObj;
        TreeTableModelAdapter treeModel = (TreeTableModelAdapter) armyTreeTable.getModel();
        Object[] list;
        List selection = new ArrayList();

        // Every row from min to max is tested, because the selection may be made of several
        // separate intervals.
        for(int i = firstIndex; i <= lastIndex; i++)
        {
            if(model.isSelectedIndex(i))
            {
                selObj = treeModel.nodeForRow(i);
                selection.add(selObj);
            }
        }
        // The lead row alone decides the target command: an entity row gives its owning command, a
        // command row gives itself, and any other node leaves comm null.
        selObj = treeModel.nodeForRow(model.getLeadSelectionIndex());

        if(null == selObj)
        {
            return;
        }

        Command comm = null;
        treeSelectedEntity = null;
        treeSelectedEntities = new Vector();
        treeSelectedGroups = new Vector();
        TreeNode unit;
        boolean removable = false;

        list = selection.toArray();

        // The cached entity is only set from the lead row, so with several rows selected,
        // treeSelectedEntity is the last one clicked.
        if(selObj instanceof Entity)
        {
            comm = ((Entity) selObj).getCommand();
            treeSelectedEntity = (Entity) selObj;
        }
        else if(selObj instanceof Command)
        {
            comm = (Command) selObj;
        }

        for(int i = 0; i < list.length; i++)
        {
            unit = (TreeNode) list[i];
            if(unit instanceof Entity)
            {
                treeSelectedEntities.add(unit);
                removable = true;
            }
            else if(unit instanceof Command)
            {
                treeSelectedGroups.add(unit);
                // A warchief command is never removable itself, but selecting it along with
                // entities still enables removal for those entities.
                if(!(unit instanceof WarchiefCommand))
                {
                    removable = true;
                }
            }
        }
        setSelectedCommand(comm);
        remove.setEnabled(removable);
        manageRecruitButton();
        // Choosing an entity in the tree shows it in the recruit panel for editing and clears the
        // catalog list selection, so the two sources of the detail panel don't both stay selected.
        if(null != treeSelectedEntity)
        {
            availableEntitiesList.getSelectionModel().clearSelection();
            setCurrentEntity(treeSelectedEntity);

            armyBorderPanel.setBorder(BorderFactory.createLineBorder(FBColors.lightBorder));
            listBorderPanel.setBorder(BorderFactory.createLineBorder(FBColors.darkBorder));
        }
    }

    /**
     *  Recuperation de l'arbreModel
     * @return TreeTableModel
     */
    public ArmyTreeModel getArmyTreeModel()
    {
        // The adapter wraps the tree model; node insertions and removals must go through this
        // model so the table rows follow.
        return ((TreeTableModelAdapter) armyTreeTable.getModel()).getTreeTableModel();
    }

    /**
     * Modif de la ligne de la seleciton actuelle
     */
    private void updateTree()
    {
        if(treeSelectedEntity != null)
        {
            // Both the entity row and its command row are refreshed, since edits to the entity can
            // change what the command row shows; table row 0 is also reported as updated.
            getArmyTreeModel().nodeChanged(treeSelectedEntity);
            getArmyTreeModel().nodeChanged(treeSelectedEntity.getCommand());
            ((TreeTableModelAdapter) armyTreeTable.getModel()).fireTableRowsUpdated(0, 0);
        }
    }

    /**
     * Positionnement de l'element actuel du panneau de recrutement
     * @param entity
     */
    public void setCurrentEntity(Entity entity)
    {
        // A null entity hides the recruit panel instead of showing stale content.
        if(null != entity)
        {
            entityRecrutPanel.setEntity(entity);

            entityRecrutPanel.validate();
            entityRecrutPanel.repaint();
            entityRecrutPanel.setVisible(true);
        }
        else
        {
            entityRecrutPanel.setVisible(false);
        }
    }

    /**
     * Positionnement de la commande selectionnee
     * @param comm Command
     */
    public void setSelectedCommand(Command comm)
    {
        // Picking the same command again changes nothing, so the list isn't reloaded when
        // selectNode re-selects the current group.
        if(comm != treeSelectedCommand)
        {
            treeSelectedCommand = comm;
            if(null != comm)
            {
                String race = army.getRace();

                if(null != currentListHeader)
                {
                    currentListHeader.setVisible(false);
                }

                // Mercenary and allied commands offer their own races; selecting index 0 relies on
                // the selector's action listener from hookupEvents to fill the list for that race.
                if(comm instanceof MercenaryCommand ||
                        comm instanceof AllyCommand)
                {
                    String[] races = comm.getAvailableRaces();
                    raceSelector.setModel(new DefaultComboBoxModel(races));
                    currentListHeader = raceSelector;
                    raceSelector.setSelectedIndex(0);
                }
                else
                {
                    // Other commands use the army's race; the header text comes from the resource
                    // key "ae" plus the race, e.g. race "X" gives key "aeX".
                    raceLabel.setText(Resources.getString("ae" + race));
                    currentListHeader = raceLabel;
                    displayAvailableEntities(race);
                }

                currentListHeader.setVisible(true);
                availableEntitiesPanel.validate();
                availableEntitiesPanel.repaint();
            }
        }
    }

    /**
     * Affichage des entites disponnibles
     * @param race String
     */
    public void displayAvailableEntities(String race)
    {
        // The catalog entries for the given race replace the whole list content, and the list
        // selection goes with them.
        Vector entityList = Catalog.getAvailableEntities(race);

        availableEntitiesList.setListData(entityList);
        availableEntitiesPanel.validate();
        availableEntitiesPanel.repaint();
    }

    /**
     * Chargement d'une troupe depuis un fichier
     * @param filename String
     */
    public void openArmy(String filename)
    {
        // The file's first line holds the army header; each following line starts with one code
        // character: w, a, g or y for a warchief, allied, standard or mercenary command, e for an
        // entity. An entity line holds a catalog index followed by the entity's own fields, and it
        // joins the most recently read command, so entity lines must come after a command line.
        Army newTroupe = null;
        Command currentCommand = null;
        Entity currentEntity;
        Reader reader = null;
        try
        {
            reader = FileTools.getReader(filename);
            BufferedReader fic = new BufferedReader(reader);
            StringBuffer stringBuffer;
            // A file with no first line makes readLine return null, the StringBuffer constructor
            // throws, and the catch below reports it.
            StringBuffer bufferString = new StringBuffer(fic.readLine());
            char currentCode;
            char carCommande = 'g';
            char carEntite = 'e';
            char carAlliedCommand = 'a';
            char carMercenaryCommand = 'y';
            char carWchiefCommand = 'w';

            // The army starts with an empty name and records the file name it came from.
            newTroupe = new Army("", filename);
            newTroupe.loadString(bufferString);
            String line = fic.readLine();

            // Chargerment des commandes et entites
            if(line != null)
            {
                stringBuffer = new StringBuffer(line);
            }
            else
            {
                stringBuffer = null;
            }
            while(stringBuffer != null)
            {
                currentCode = StringTools.readBufferChar(stringBuffer);
                if(currentCode == carWchiefCommand)
                {
                    currentCommand = new WarchiefCommand();
                    currentCommand.loadString(stringBuffer);
                    newTroupe.addCommand(currentCommand);
                }
                else if(currentCode == carAlliedCommand)
                {
                    currentCommand = new AllyCommand();
                    currentCommand.loadString(stringBuffer);
                    newTroupe.addCommand(currentCommand);
                }
                else if(currentCode == carCommande)
                {
                    currentCommand = new Command();
                    currentCommand.loadString(stringBuffer);
                    newTroupe.addCommand(currentCommand);
                }
                else if(currentCode == carMercenaryCommand)
                {
                    currentCommand = new MercenaryCommand();
                    currentCommand.loadString(stringBuffer);
                    newTroupe.addCommand(currentCommand);
                }
                else if(currentCode == carEntite)
                {
                    int index = StringTools.readBufferInt(stringBuffer);
                    // The catalog entry is cloned so that loading saved values never alters the
                    // shared catalog template; the index is kept as the entity's line number.
                    currentEntity = (Entity) Catalog.getFullCatalog().get(index);
                    currentEntity =  (Entity) currentEntity.clone();
                    currentEntity.loadString(stringBuffer);
                    currentEntity.setLineNumber(index);
                    currentCommand.addEntity(currentEntity);
                }
                line = fic.readLine();
                if(line != null)
                {
                    stringBuffer = new StringBuffer(line);
                }
                else
                {
                    stringBuffer = null;
                }
            }
            fic.close();
            reader.close();
            // The panel switches to the new army only after the whole file has parsed; on any
            // exception the army shown before stays in place.
            setArmy(newTroupe);
        }
        catch(Exception e)
        {
            // Errors go through FB.exception; the reader is then closed on its own, with any
            // failure of that close also reported.
            FB.exception(e);
            try
            {
                if(reader != null)
                {
                    reader.close();
                }
            }
            catch(Exception ce)
            {
                FB.exception(ce);
            }
        }
    }

    /**
     * Insertion d'un groupe dans l'arbre
     * @param comm Command
     */
    private void addCommand(Command comm)
    {
        // The new command is appended as the army's last child, then expanded and selected, which
        // runs armyTreeSelectionChanged and makes it the recruitment target.
        getArmyTreeModel().insertNodeInto(comm, army, army.getChildCount());
        TreePath path = new TreePath(new Object[]{army, comm});
        armyTreeTable.getTree().expandPath(path);
        armyTreeTable.getTree().setSelectionPath(path);
    }
    
    /**
     * Suppression d'un element de l'arbre
     */
    private void remove()
    {
        Vector vector;
        MutableTreeNode unit;
        TreeNode newSelectedNode = null;
        // These locals shadow the fields of the same names, so removal leaves the cached selection
        // fields as they are.
        Command treeSelectedCommand = null;
        Entity treeSelectedEntity = null;
        // With nothing selected in the tree there is nothing to remove.
        if(treeSelectedEntities.isEmpty() && treeSelectedGroups.isEmpty())
        {
            return;
        }

        vector = new Vector();
        // Warchief commands are skipped; removing a mercenary or allied command turns its menu
        // item back on, since at most one of each kind is offered.
        for(int i = 0; i < treeSelectedGroups.size(); i++)
        {
            treeSelectedCommand = (Command) treeSelectedGroups.get(i);
            if(!(treeSelectedCommand instanceof WarchiefCommand))
            {
                vector.add(treeSelectedCommand);
                if(treeSelectedCommand instanceof MercenaryCommand)
                {
                    newMercenary.setEnabled(true);
                }
                else if(treeSelectedCommand instanceof AllyCommand)
                {
                    newAllied.setEnabled(true);
                }
            }
        }
        for(int i = 0; i < treeSelectedEntities.size(); i++)
        {
            treeSelectedEntity = (Entity) treeSelectedEntities.get(i);
            // An entity whose command is already queued for removal is skipped, because it goes
            // along with its parent.
            if(!vector.contains(treeSelectedEntity.getParent()))
            {
                vector.add(treeSelectedEntity);
            }
        }

        for(int i = 0; i < vector.size(); i++)
        {
            unit = (MutableTreeNode) vector.get(i);
            // The next selection is worked out from the last queued node while that node is still
            // attached, since getNextNode needs its parent.
            if(i == vector.size() - 1)
            {
                newSelectedNode = getNextNode(unit);
            }
            TreeNode parent = unit.getParent();
            getArmyTreeModel().removeNodeFromParent(unit);
            if(unit instanceof Entity)
            {
                // The former parent is refreshed after an entity leaves, so its row shows the
                // change.
                getArmyTreeModel().nodeChanged(parent);
            }
        }
        //affichage de la selection d'un nouvel arbre
        selectNode(newSelectedNode);
        // Removal lowers army cost, so the remaining budget is recomputed.
        updateBudget();
    }

    /**
     * Selection de l'element suivant de l'arbre
     * @param lastNode TreeNode
     */
    private void selectNode(TreeNode lastNode)
    {
        if(lastNode != null)
        {
            if(lastNode instanceof Entity)
            {
                // The path assumes an entity sits under a command that sits directly under the
                // army root.
                armyTreeTable.getTreeSelectionModel().setSelectionPath(new TreePath(new Object[]{army, lastNode.getParent(), lastNode}));
            }
            else
            {
                armyTreeTable.getTreeSelectionModel().setSelectionPath(new TreePath(new Object[]{army, lastNode}));
            }
        }
    }

    /**
     * recuperation du noeud suivant de l'arbre
     * @param node TreeNode
     * @return TreeNode
     */
    private TreeNode getNextNode(TreeNode node)
    {
        TreeNode newSelectedNode = null;
        // With children [A, B, C]: A gives the parent, C gives B, and B gives C; a lone child has
        // index 0 and so gives the parent.
        int index = node.getParent().getIndex(node);

        if(index == 0)
        {
            newSelectedNode = node.getParent();
        }
        else if(index == node.getParent().getChildCount() - 1)
        {
            newSelectedNode = node.getParent().getChildAt(index - 1);
        }
        else
        {
            newSelectedNode = node.getParent().getChildAt(index + 1);
        }
        return newSelectedNode;
    }

    /**
     * Recrutement d'une elem dans la liste des entites disponnibles
     */
    private void addEntity()
    {
        // A catalog entry must be chosen; the tree must also hold a selection, since its path
        // decides the target command.
        if(availableEntitiesList.getSelectedValue() == null)
        {
            return;
        }
        TreePath path = armyTreeTable.getTreeSelectionModel().getSelectionPath();
        MutableTreeNode newUnit,
                lastNode = (MutableTreeNode) path.getLastPathComponent();

        Command comm = null;
        Entity entite = (Entity) availableEntitiesList.getSelectedValue();

        // Each recruit is a clone, so the catalog entry and earlier recruits stay separate nodes.
        newUnit = (Entity) entite.clone();
        // Selecting an entity row recruits into that entity's command, and selecting a command row
        // recruits into that command.
        if(lastNode instanceof Entity)
        {
            comm = ((Entity) lastNode).getCommand();
        }
        else if(lastNode instanceof Command)
        {
            comm = (Command) lastNode;
        }
        //On ajoute le noeud entite en fin de liste
        getArmyTreeModel().insertNodeInto(newUnit,
                                      comm,
                                      comm.getChildCount());
        // The command row is refreshed after the entity is appended at the end of its children,
        // then the budget is recomputed.
        getArmyTreeModel().nodeChanged(comm);
        updateBudget();
    }

    private void updateBudget()
    {
        // With initialBudget 1000 and army cost 750, the label shows 250; a negative value can
        // appear, since only the recruit button checks the limit.
        int b = initialBudget - army.getCost();
        budgetLab.setText("" + b);
    }

    /**
     * hookup des evenements
     */
    private void hookupEvents()
    {
        // Edits made in the recruit panel change an entity's cost or contents, so the tree rows,
        // the recruit button and the budget are all refreshed.
        entityRecrutPanel.addRecrutListener(new RecruitListener()
        {
            public void entityChanged()
            {
                updateTree();
                manageRecruitButton();
                updateBudget();
            }
        });

        raceSelector.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                String race = (String) ((JComboBox) ev.getSource()).getSelectedItem();
                // Spaces are stripped from the shown race name and the result is used as a
                // resource key whose value is the race passed on, e.g. "A B" gives key "AB".
                displayAvailableEntities(Resources.getString(StringTools.replaceAll(race, " ", "")));
            }
        });


        armyTreeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent ev)
            {
                armyTreeSelectionChanged(ev);
            }
        });
        availableEntitiesList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent ev)
            {
                availableEntitiesSelectionChanged(ev);
            }
        });
        addEntity.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                addEntity();
            }
        });
        remove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                remove();
            }
        });

        // The popup is put on the content pane at index 0 and its strings are read straight after;
        // a null result or an empty first string creates no command.
        newCommand.addActionListener(new ButtonListener()
        {
            public void threadedActionPerformed()
            {
                MutlipleFieldPopup popup;
                String[] header = new String[1],
                        query = new String[1];

                header[0] = "nodename";
                query[0] = Resources.getString("Othercommand");

                popup = new MutlipleFieldPopup(Resources.getString("Newcommand"), header, query);

                FB.getInstance().getContentPane().add(popup, 0);
                String[] strings = popup.getStrings();

                if(null != strings && strings[0].length() > 0)
                {
                    final Command command = new Command();

                    command.setName(strings[0]);
                    addCommand(command);
                }
            }
        });

        newAllied.addActionListener(new ButtonListener()
        {
            public void threadedActionPerformed()
            {
                MutlipleFieldPopup popup;
                String[] header = new String[1],
                        query = new String[1];
                header[0] = "nodename";
                query[0] = Resources.getString("Alliedcommand");

                popup = new MutlipleFieldPopup(Resources.getString("Alliedcommand"), header, query);
                FB.getInstance().getContentPane().add(popup, 0);
                String[] strings = popup.getStrings();

                if(null != strings && strings[0].length() > 0)
                {
                    final Command command = new AllyCommand();

                    command.setName(strings[0]);
                    addCommand(command);
                    // Only one allied command is offered at a time; remove() or setArmy turns this
                    // item back on.
                    newAllied.setEnabled(false);
                }
            }
        });

        newMercenary.addActionListener(new ButtonListener()
        {
            public void threadedActionPerformed()
            {
                MutlipleFieldPopup popup;
                String[] header = new String[1],
                        query = new String[1];
                header[0] = "nodename";
                query[0] = Resources.getString("Mercenarycommand");

                popup = new MutlipleFieldPopup(Resources.getString("Mercenarycommand"), header, query);

                FB.getInstance().getContentPane().add(popup, 0);
                String[] strings = popup.getStrings();

                if(null != strings && strings[0].length() > 0)
                {
                    final Command command = new MercenaryCommand();

                    command.setName(strings[0]);
                    addCommand(command);
                    // Only one mercenary command is offered at a time; remove() or setArmy turns
                    // this item back on.
                    newMercenary.setEnabled(false);
                }
            }
        });
    }

    /**
     * Positionne une troupe
     * @param army Army
     */
    public void setArmy(Army army)
    {
        boolean mercenaryAllowed = true,
               allyAllowed = true;
        final String N_COMMAND = "Warchiefcommand";
        Command command,
                newCommand;

        this.army = army;
        // An army with no commands gets a warchief command named from the resources, so there is
        // always a group to recruit into.
        if(army.getCommands().isEmpty())
        {
            newCommand = new WarchiefCommand();
            newCommand.setName(Resources.getString(N_COMMAND));
            army.recruitCommand(newCommand);
        }
        else
        {
            // Scanning every group turns off the menu items for allied or mercenary commands the
            // army already holds.
            Vector commands = army.getAllGroups();

            for(int i = 0; i < commands.size(); i++)
            {
                command = (Command) commands.get(i);
                if(command instanceof MercenaryCommand)
                {
                    mercenaryAllowed = false;
                }
                else if(command instanceof AllyCommand)
                {
                    allyAllowed = false;
                }
            }
        }

        newMercenary.setEnabled(mercenaryAllowed);
        newAllied.setEnabled(allyAllowed);
        // The tree's root is replaced with the new army before any selection is set, so the
        // selection paths below name nodes of this army.
        armyTreePanel.setRoot(army);

        if(!army.getCommands().isEmpty())
        {
            command = (Command) army.getCommands().get(0);
            // The first command's first active entity is selected when there is one; otherwise the
            // command itself is selected, which sets the target command.
            if(!command.getActiveEntities().isEmpty())
            {
                Entity entity = (Entity) command.getActiveEntities().get(0);
                armyTreeTable.getTreeSelectionModel().setSelectionPath(new TreePath(new Object[]
                {
                    army, command, entity
                }));
            }
            else
            {
                armyTreeTable.getTreeSelectionModel().setSelectionPath(new TreePath(new Object[]
                {
                    army, command
                }));
                // Selecting the command has already reloaded the list through setSelectedCommand,
                // so picking its first entry shows that entry and decides the recruit button.
                if(availableEntitiesList.getModel().getSize() > 0)
                {
                    availableEntitiesList.setSelectedIndex(0);
                }
            }
        }
        else
        {
            armyTreeTable.getTreeSelectionModel().setSelectionPath(new TreePath(new Object[]
            {
                army
            }));
        }
        // The remaining budget now reflects the loaded army's cost.
        updateBudget();
    }

    /**
     * Positionne le budget initial
     * @param budget int
     */
    public void setInitialBudget(int budget)
    {
        initialBudget = budget;
        // The label shows the full budget until the next updateBudget subtracts the army cost.
        budgetLab.setText("" + budget);
    }

    /**
     * Retourne la troupe
     * @return Army
     */
    public Army getArmy()
    {
        return army;
    }

    /**
     * Retourne le budget initial
     * @return int
     */
    public int getInitialBudget()
    {
        return initialBudget;
    }
}
