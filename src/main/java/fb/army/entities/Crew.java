/*
 * Models a shooting crew that operates a group of war machines held in one WarMachine object.
 * While the crew is attached, the machines supply its movement, shooting figures, ranges, limits
 * and drawing, and its warrior count is converted to machines by integer division by the normal
 * crew per machine. The crew becomes detached when that division gives zero machines, or when
 * projectiles run out after loading or a volley. Once detached, it acts as a plain shooting unit
 * with no projectiles.
 */
package fb.army.entities;

import fb.battlefield.Sprite;
import fb.battlefieldelements.Warrior;
import fb.util.Resources;

public class Crew extends Shootingunit {

    /**
     * if true, the crew is detached
     */
    private boolean detached;

    /**
     * the crew's war machines
     */
    private WarMachine machines = new WarMachine(distanceWeapon, this);

    /**
     * Constructor for crew.
     */
    public Crew(String line, int lineNumber) {
        // The super constructor runs before the machines field initializer, so WarMachine receives
        // the weapon character that the super constructor has already set.
        super(line, lineNumber);
        // Six projectiles per battle; endBattle restores the same count.
        projectilesNumber = 6;
    }

    public String distanceWeaponString() {
        // Maps the weapon letter to a localized name; any other letter shows "-".
        if (distanceWeapon == 'c') return Resources.getString("catapult");
        else if (distanceWeapon == 'g') return Resources.getString("giantcrossbow");
        else if (distanceWeapon == 't') return Resources.getString("trebuchet");
        else return "-";

    }

    public int getCost() {
        return super.getCost() + machines.cost();

    }

    /**
     * returns the movement factor
     */
    public int getMovement() {
        // An attached crew is limited to the speed of its machines.
        return detached ? super.getMovement() : machines.getMovement();
    }

    public int getProjectilesNumber() {
        return detached ? 0 : super.getProjectilesNumber();
    }

    /**
     * adds a war machine figure base on battlefield
     */
    public void createModel() {
        super.createModel();
        if (!detached) machines.createModel();
    }

    /**
     * creates sprite
     */

    public void createSprite() {
        super.createSprite();
        if (!detached) machines.createsprite();

    }

    /**
     * freeSprite sprite
     */

    public void freeSprite() {
        super.freeSprite();
        machines.freeSprite();
    }

    /**
     * initialise the number of figures
     */
    public void initBattle() {
        super.initBattle();
        if (!detached) machines.initBattle();
    }

    /**
     * sets the initial number of figures per row
     */
    public void initFront() {
        // Setting the front to the whole number puts every crew figure in a single row.
        setFront(getNumber());
    }

    /**
     * returns true if a machine is shooting
     */
    public boolean isShooting() {

        return detached ? false : machines.isShooting();
    }

    /**
     * returns the number of frames
     */
    public int getNumberOfFrames() {
        return 120;
    }

    /**
     * shoot sprite sequence
     */
    public void addSpriteShootingSequences(Sprite sprite) {
        // the shooting sequence is done by machines
    }

    /**
     * shooting worth
     */
    public int shootingWorth() {
        // For example, machine worth 3 with 2 machines and 1 volley gives 6.
        return machines.getWorth() * machines.getNumber() * volleys;
    }

    /**
     * shooting Strength
     */
    public int shootingStrength() {
        return machines.getStrength();
    }

    /**
     * to hit roll for shooting units
     */
    public int shootToKill(char weapon, char armor) {
        return machines.shootToKill(weapon, armor);
    }

    /**
     * shooting animation
     */
    public void animShoot(Entity target) {

        double angle = angleTo(target);
        machines.animShoot(target, angle);
    }

    public void endBattle(boolean won) {
        super.endBattle(won);
        projectilesNumber = 6;
        detached = false;
    }

    public int getMidRange() {
        return machines.getMidRange();
    }

    public int getLongRange() {
        return machines.getLongRange();
    }

    public int getShortRange() {
        return machines.getShortRange();
    }

    public int getShootingrows() {
        return machines.getShootingRows();
    }

    public Object clone() {
        Crew crew = (Crew) super.clone();
        crew.machines = (WarMachine) machines.clone(crew);
        return crew;
    }

    protected void initNumber() {
        setNumber(2);
    }

    public int getMax() {
        // Limits count crew figures, so the machine limit is scaled; for example, a maximum of 2
        // machines at 3 crew each gives 6.
        return machines.getMax() * machines.getNormalCrewNumber();
    }

    public int getMin() {
        return machines.getMin() * machines.getNormalCrewNumber();
    }

    public void setInitialNumber(int n) {
        // Integer division: with 3 crew per machine, n = 5 gives 1 machine and n = 2 gives 0,
        // which detaches the crew below.
        machines.setInitialNumber(n / machines.getNormalCrewNumber());
        super.setInitialNumber(n);

        if (machines.getNumber() <= 0) setDetached(true);
    }

    public void loadString(StringBuffer buf) {
        super.loadString(buf);
        // The machine counts are rebuilt from the loaded crew counts, because only those counts
        // pass through the crew's own loading.
        machines.setInitialNumber(getInitialNumber() / machines.getNormalCrewNumber());
        machines.setNumber(getNumber() / machines.getNormalCrewNumber());

        if (machines.getNumber() <= 0 || projectilesNumber <= 0) setDetached(true);
    }

    public void spendVolleys() {
        super.spendVolleys();

        if (projectilesNumber <= 0) {
            // Removes every machine before detaching, because the crew can no longer shoot.
            machines.commitKill(0);
            setDetached(true);
        }
    }

    public int getPrice() {
        return super.getPrice() + machines.getPrice() / machines.getNormalCrewNumber();

    }

    /**
     * returns something like "4&8"
     */
    public String strengthString() {
        // Renders as crew strength plus one, then "&", then machine strength plus one.
        return Integer.toString(getStrength() + 1) + "&" + Integer.toString(machines.getStrength() + 1);
    }

    /**
     * returns something like "4&8"
     */
    public String worthString() {
        // Crew worth is shown as is, but machine worth is shown plus one.
        return Integer.toString(getWorth()) + "&" + Integer.toString(machines.getWorth() + 1);
    }

    /**
     * commit : remove the number of war machines
     */

    public void commitKill() {
        super.commitKill();
        if (!detached) {
            // Surviving machines are the surviving crew divided by crew per machine; for example,
            // 4 crew at 3 per machine leaves 1 machine.
            int nb = getNumber() / machines.getNormalCrewNumber();
            machines.commitKill(nb);
            if (nb <= 0) setDetached(true);
            else {
                // Surviving machines are regrouped and turned to the crew's heading and position,
                // then animated there.
                machines.organize();
                machines.orientate(getOrientation(), getX(), getY());
                machines.animMovement();
            }
        }


    }

    /**
     * commit rout
     */
    public void commitRout() {
        super.commitRout();
        machines.commitRout();
    }

    /**
     * returns the length of a row in terms of figure
     */
    public float rowLength() {
        // A row of an attached crew spans one crew figure plus one machine.
        return detached ? super.rowLength() : machines.getLength() + getLength();
    }

    /**
     * organize warriors and signs
     */
    public void organize() {
        if (detached) super.organize();
        else {


            nbRows = 0;
            int nb = getNumber();
            // i advances once per figure placed, and nb drops by one front per row, so the last
            // row takes whatever remains.
            for (int i = 0; i < getNumber(); nb -= getFront()) {

                int n = (nb > getFront()) ? getFront() : nb;
                for (int j = 0; j < n; j++) {
                    // Centres the n figures of the row on getX; for example, n = 3 with width 1
                    // gives offsets of -8, 0 and +8.
                    int dx = (int) ((j - (n - 1) / 2.0f) * getWidth() * 8.0f + getX());
                    // With an even front the whole row shifts half a figure left.
                    if (getFront() % 2 == 0) dx -= getWidth() * 8.0f / 2.0f;


                    // Each row steps back by crew length plus machine length, starting half a
                    // machine length off getY, which leaves room for the machines.
                    int dy = (int) (nbRows * (getLength() + machines.getLength()) * 8.0f + getY() - machines.getLength() * 8.0f / 2);

                    ((Warrior) models.get(i)).moveTo(dx, dy);


                    i++;

                }
                nbRows++;
            }

            organizeSigns();
            machines.organize();
        }
    }

    /**
     * animates the warriors and signs
     */
    public void animMovement() {
        super.animMovement();

        if (!detached) machines.animMovement();
    }

    /**
     * orientates warriors and machines
     */
    public void orientate() {
        super.orientate();
        if (!detached) machines.orientate(getOrientation(), getX(), getY());
    }

    /**
     * sets if the crew is detached; a detached crew has no projectiles left
     * @param detached The detached to set
     */
    public void setDetached(boolean detached) {
        this.detached = detached;
        if (detached) {
            projectilesNumber = 0;
            // The sign and warrior positions are refreshed only once the sign exists, so calls
            // made before the battle starts only change the fields.
            if (arrowSign != null) {
                arrowSign.setvalue(projectilesNumber);
                calculateWarriorsPositions();
            }
        }
    }

    /**
     * tp warriors and signs
     */
    public void teleport() {
        super.teleport();
        if (!detached) machines.teleport();
    }

    public String getInitialNumberString() {
        // Renders as machines, then "&", then crew; for example, 6 crew at 3 per machine gives
        // "2&6".
        return Integer.toString(getInitialNumber() / machines.getNormalCrewNumber()) + "&" + Integer.toString(getInitialNumber());
    }

    public String getNumberString() {
        return Integer.toString(getNumber() / machines.getNormalCrewNumber()) + "&" + Integer.toString(getNumber());
    }

    public String numberString() {
        return getNumberString();
    }
}
