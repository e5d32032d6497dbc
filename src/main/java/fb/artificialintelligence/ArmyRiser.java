package fb.artificialintelligence;

import fb.army.entities.Banner;
import fb.army.entities.Courier;
import fb.army.entities.Entity;
import fb.army.entities.Herald;
import fb.army.entities.Hero;
import fb.army.entities.Heroic;
import fb.army.entities.Leader;
import fb.army.entities.Scout;
import fb.army.entities.Shootingunit;
import fb.army.entities.SpellCaster;
import fb.army.entities.Unit;
import fb.army.entities.Wizard;
import fb.army.hierarchy.AllyCommand;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.army.hierarchy.Force;
import fb.army.hierarchy.MercenaryCommand;
import fb.army.hierarchy.StrangerCommand;
import fb.army.hierarchy.WarchiefCommand;
import fb.main.Catalog;
import fb.util.D6;
import fb.util.DX;
import fb.util.Resources;
import fb.util.StringTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Allows the creation of armies.
 */

public class ArmyRiser {

    /**
     * Create the AI army for a given force.
     * @param force the AI controlled force
     * @param budget the force budget
     * @return the randomly generated army
     */
    public static Army riseAI(Force force, int budget) {
        String race = Resources.getString(StringTools.replaceAll(force.getRace(),
                " ", ""));

        Army army = new Army(race, null);
        Command command;
        int nbCommands = budget / 800;
        int commandBudget = budget / (nbCommands + 1);

        //Wharchief command
        command = new WarchiefCommand();
        command.setName(Resources.getString("Warchiefcommand"));
        army.recruitCommand(command);
        populateCommand(army, command, commandBudget);
        budget -= command.getCost();

        //Other commands
        Command temporaryCommand = null; //object to declare only once
        for (int i = 0; i < nbCommands; i++) {
            int nb = DX.roll(3);
            if (nb == 1 && !army.hasMercenary()) {
                temporaryCommand = new MercenaryCommand();
                temporaryCommand.setName(Resources.getString("Mercenarycommand"));
            } else if (nb == 2 && !army.hasAllied()) {
                temporaryCommand = new AllyCommand();
                temporaryCommand.setName(Resources.getString("Alliedcommand"));
            } else {
                temporaryCommand = new Command();
                temporaryCommand.setName(Resources.getString("Othercommand"));
            }
            army.recruitCommand(temporaryCommand);
            populateCommand(army, temporaryCommand, commandBudget);
            budget -= temporaryCommand.getCost();
        }

        //Remaining budget for the warchief command
        populateCommand(army, command, budget);
        force.addArm(army);
        force.setBudget(force.getBudget() - army.getCost());
        return army;
    }

    /**
     * Create the command for a given army.
     * @param army the army to create the command for
     * @param command the command to populate
     * @param budget the budget allocated to this command
     */
    private static void populateCommand(Army army, Command command, int budget) {
        // Choosing the leader
        List listLeaders = ArmyRiser.getAvailableEntities(new Leader(null, 0).getClass(),
                army.getRace());
        Leader leader = (Leader) listLeaders.get(DX.roll(listLeaders.size()) - 1);
        if (command instanceof MercenaryCommand || command instanceof WarchiefCommand) {
            leader.setLeadership(5);
        } else {
            leader.setLeadership(4);
        }

        // Adding entities with a budget limit
        final int mmLimit = 50; // Minimum budget for an entity to be bought
        if (command.getLeader() == null) {
            budget = riseEntity(leader, command, budget);
        }

        //adding entities until there budget is not sufficient anymore
        final String[] races = command.getAvailableRaces();
        int index;
        String entityRace;
        Vector list;
        Entity entity;
        Unit unit;
        SpellCaster spellCaster;
        while (budget > mmLimit
                && (!(command instanceof StrangerCommand)
                || army.nbStrangers() + 1 <= army.nbNonStrangers())) {
            //Entity choice
            index = DX.roll(races.length) - 1;
            entityRace = races[index];
            if (command instanceof MercenaryCommand && entityRace.equals(army.getRace())) {
                // Mercenaries cannot be of the army race
                entityRace = races[(index + 1) % races.length];
            }
            list = Catalog.getAvailableEntities(Resources.getString(entityRace.replaceAll(" ", "")));
            if (list == null) {
                System.out.println(Resources.getString(entityRace.replaceAll(" ", "")));
                continue;
            }
            entity = ArmyRiser.getEntityToRise(list, army);
            if (entity != null && entity.isEnabled()) {
                //Special options
                if (entity.isUnit()) {
                    //Unit specific
                    unit = (Unit) entity;
                    if (budget > 100) {
                        unit.setHasStandardBearer(true);
                        if (unit.isShootingUnit()) {
                            if (unit.isUpgradable()) {
                                //Upgrade shooting units
                                unit.upgradeLevel();
                            }
                        } else {
                            unit.setHasChampion(true);
                        }
                        if (unit.isTerrible() || unit.getType() != 'c') {
                            unit.setMusicians(1);
                        }
                    }
                    //Unit numbers start at two thirds between min and max, reduced to fit the budget
                    int number = (2 * unit.getMax() + unit.getMin()) / 3;
                    unit.setInitialNumber(number);
                    while (number > unit.getMin() && unit.getCost() > budget) {
                        number--;
                        unit.setInitialNumber(number);
                    }
                } else if (entity instanceof SpellCaster) {
                    //Spellcasters
                    spellCaster = (SpellCaster) entity;
                    int nbPower;
                    if (budget > 100) {
                        nbPower = 25 + DX.roll(10);
                    } else {
                        nbPower = (budget - spellCaster.getPrice()) / 5;
                    }
                    spellCaster.setInitialMagicPoints(nbPower);
                    spellCaster.setMagicPoints(nbPower);
                }
                if (!ArmyRiser.canRiseEntity(entity, command, budget)) {
                    // the budget is not sufficient anymore
                    break;
                }
                budget = riseEntity(entity, command, budget);
            }
        }
    }

    /**
     * Get the entity to rise in the given list.
     * @param list list of entities to rise
     * @param army army realizing the command
     * @return the entity to rise (can be unit, wizard, warcaster,
     * hero, banner, scout, chariot...)
     */
    private static Entity getEntityToRise(List list, Army army) {
        int moyPerRound = 12;
        int weight;
        int maxWeight = moyPerRound;
        Entity choice = null;
        final Iterator it = list.iterator();
        while (it.hasNext()) {
            Entity entity = (Entity) it.next();
            weight = ArmyRiser.getWeight(entity, army);
            if (weight > maxWeight) {
                maxWeight = weight;
                choice = entity;
            }
        }
        return choice;
    }

    /**
     * Get a random weight assigned to a given entity for a given army.
     *  @param entity entity to rise
     *  @param army army trying to rise the entity
     *  @return the randomly computed weight
     */
    private static int getWeight(Entity entity, Army army) {
        int weight = 0;

        //Basic randomization according to the three dices
        for (int i = 0; i < 3; i++) {
            weight += D6.roll();
        }

        if (entity.isUnit()) {
            int nbShootingUnits = army.numberOf(new Shootingunit(null, 0).getClass());
            int nbUnits = army.numberOf(new Unit(null, 0).getClass());
            if (entity.isShootingUnit()) {
                if (nbShootingUnits <= 1) {
                    weight += 2;
                }
                if (nbShootingUnits == 0) {
                    weight += 6;
                }
            } else {
                weight += 4;
                if (nbShootingUnits > 0 && nbShootingUnits == nbUnits) {
                    weight += 4;
                }
            }
        } else if (entity.isLeader() || entity instanceof Banner || entity instanceof Herald
                || entity instanceof Courier || entity instanceof Scout) {
            //Only one           
            weight = weight - Integer.MAX_VALUE;
        } else if (entity instanceof Heroic) {
            //unique hero
            if (army.numberOf(new Hero(null, 0).getClass().getSuperclass()) == 0) {
                weight += 4;
            } else {
                weight = weight - Integer.MAX_VALUE;
            }
        } else if (entity instanceof SpellCaster) {
            if (army.numberOf(new Wizard(null, 0).getClass().getSuperclass()) == 0) {
                weight += 4;
            }
        }
        return weight;
    }

    /**
     * Rise the given entity in the given command.
     * @param entity the entity to rise
     * @param command the command to rise the entity in
     * @param budget the available budget
     * @return the remaining budget after the recruitment,
     * or the same budget if the entity has not been rised
     */
    private static int riseEntity(Entity entity, Command command, int budget) {
        if (ArmyRiser.canRiseEntity(entity, command, budget)) {
            command.addEntity((Entity) entity.clone());
            budget = budget - entity.getCost();
        }
        return budget;
    }

    /**
     * Can we rise the given entity in the given command ?
     * @param entity the entity to rise
     * @param command the command to rise the entity in
     * @param budget the available budget
     * @return true if budget and command type authorize the recruitment,
     * or false otherwise
     */
    private static boolean canRiseEntity(Entity entity, Command command, int budget) {
        if (command instanceof StrangerCommand && command.getArmy().nbStrangers()
                + entity.getNumberOfWarriors() > command.getArmy().nbNonStrangers()) {
            return false;
        }
        return entity.getCost() <= budget;
    }

    /**
     * Get all available entities for a given race in a given class.
     * @param entityClass the entity class to seek in
     * @param race the entity race
     * @return a list containing all entities of the given class and the given race
     */
    private static List getAvailableEntities(Class entityClass, String race) {

        List list = new ArrayList();

        Object object;
        for (Iterator iterator = Catalog.getAvailableEntities(race).iterator();
                iterator.hasNext();) {
            object = iterator.next();
            if (entityClass.isInstance(object)) {
                if (((Entity) object).isEnabled()) {
                    list.add(object);
                }
            }
        }

        return list;
    }
}
