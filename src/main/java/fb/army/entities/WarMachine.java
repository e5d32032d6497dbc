/*
 * Models a group of identical war machines attached to a crew. The constructor picks fixed
 * statistics from a one-letter type, and the battle-time methods manage one Figure per machine.
 * Setup calls setInitialNumber, then initBattle to create the empty list, then createModel to
 * build each Figure and register it with the BattleFieldModel singleton. During play, organize
 * places the figures in rows relative to the crew, and orientate, animMovement and animShoot drive
 * them, while commitKill and commitRout take figures off the battlefield. The current count number
 * bounds every loop that reads models, so it must not exceed the list size.
 */
package fb.army.entities;

import fb.battlefield.BattleFieldModel;
import fb.battlefield.PaintedWithSprite;
import fb.battlefield.Sprite;
import fb.battlefieldelements.Figure;
import fb.battlefieldelements.Projectile;
import fb.battlefieldelements.Warrior;

import java.awt.Color;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

public class WarMachine implements Cloneable, PaintedWithSprite {
    private int strength;
    private int worth;
    private int movement;
    private int normalCrewNumber;
    private int max;
    private int min;
    private int price;
    private int shortrange;
    private int midRange;
    private int longrange;
    private int shootingRows;
    /**
     * Current number of machines, lowered by commitKill; initialNumber keeps the count given to
     * setInitialNumber.
     */
    private int number;
    private int initialNumber;
    
    /**
     * Returned as the sprite ID; types 'c' and 't' set the same value.
     */
    private int spriteNumber;
    
    private float width;
    private float length;
    /**
     * Raw list of Figure objects, one per machine, created by initBattle; getModel casts its
     * elements back to Figure.
     */
    private List models;
    /**
     * Union of the figures' base areas, rebuilt only when setArea is called.
     */
    private Area area;
    private Sprite sprite;
    private Crew crew;
    /**
     * Passed to every Projectile this group fires.
     */
    private char projectileType;

    /**
     * Only types 'c', 'g' and 't' set statistics; any other char leaves every numeric field at
     * zero.
     */
    public WarMachine(char type, Crew crew) {
        this.crew = crew;
        if (type == 'c') {
            shortrange = 6;
            longrange = 40;
            shootingRows = 1;
            strength = 5;
            worth = 5;
            movement = 3;
            max = 3;
            min = 1;
            price = 100;
            width = 2.0f;
            length = 2.0f;
            spriteNumber = 200;
            normalCrewNumber = 2;
            projectileType = 'b';
        } else if (type == 'g') {
            shortrange = 6;
            longrange = 40;
            shootingRows = 2;
            strength = 2;
            worth = 3;
            movement = 4;
            max = 5;
            min = 2;
            price = 30;
            width = 1.0f;
            length = 1.5f;
            spriteNumber = 201;
            normalCrewNumber = 2;
            projectileType = 's';
        } else if (type == 't') {
            shortrange = 0;
            longrange = 60;
            shootingRows = 2;
            strength = 6;
            worth = 7;
            movement = 2;
            max = 3;
            min = 1;
            price = 270;
            width = 3.0f;
            length = 4.0f;
            spriteNumber = 200;
            normalCrewNumber = 5;
            projectileType = 'b';
        }
        // Integer midpoint of the two ranges, e.g. (6 + 40) / 2 = 23 for 'c' and 'g', and (0 + 60)
        // / 2 = 30 for 't'.
        midRange = (shortrange + longrange) / 2;
    }

    /**
     * Passes the angle and point to each figure's orientate and also stores the angle on the
     * figure.
     */
    public void orientate(double angle, int x, int y) {
        for (int i = 0; i < number; i++) {
            Figure model = getModel(i);
            model.orientate(angle, x, y);
            model.setAngle(angle);
        }
    }

    /**
     * Starts from an empty Area and adds each figure's base area, so the result covers the whole
     * group.
     */
    public void setArea() {
        area = new Area();
        for (int i = 0; i < getNumber(); i++) {
            area.add(getModel(i).getBaseArea());
        }
    }

    /**
     * Keeps the first number figures; removing from the highest index down leaves the lower
     * indices valid, and each removed figure is also unregistered from the battlefield. With 5
     * machines, commitKill(2) removes indices 4, 3 and 2 and sets the count to 2.
     */
    public void commitKill(int number) {
        Figure figure;
        for (int i = this.number - 1; i >= number; i--) {
            figure = (Figure) models.remove(i);
            BattleFieldModel.getInstance().removeFigure(figure);
        }
        this.number = number;
    }

    /**
     * Price of the current count, e.g. 3 machines of type 'g' cost 3 * 30 = 90.
     */
    public int cost() {
        return number * price;
    }

    public void createsprite() {
        sprite = Sprite.getInstance(this);
    }

    public void freeSprite() {
        sprite = null;
    }

    public Sprite getSprite() {
        return sprite;
    }

    /**
     * Must run before createModel, which appends to the list created here.
     */
    public void initBattle() {
        area = new Area();
        models = new ArrayList();
    }

    /**
     * Appends number new figures, so the count must be set first, and registers each figure on the
     * battlefield.
     */
    public void createModel() {
        Figure figure;
        for (int i = 0; i < number; i++) {
            figure = new Figure(this);
            figure.init();
            models.add(figure);
            BattleFieldModel.getInstance().addFigure(figure);
        }
    }

    /**
     * Returns 4 for target type 'x', 3 for 'h' or 'm' and 2 for any other target, whichever
     * attacker type is given.
     */
    public int shootToKill(char attackerType, char targetType) {
        if (attackerType == 'g') {
            if (targetType == 'x') {
                return 4;
            } else if (targetType == 'h') {
                return 3;
            } else if (targetType == 'm') {
                return 3;
            } else {
                return 2;
            }
        } else {
            if (targetType == 'x') {
                return 4;
            } else if (targetType == 'h') {
                return 3;
            } else if (targetType == 'm') {
                return 3;
            } else {
                return 2;
            }
        }
    }

    //getter- and setter-methods

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMovement() {
        return movement;
    }

    public void setMovement(int movement) {
        this.movement = movement;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getWorth() {
        return worth;
    }

    public void setWorth(int worth) {
        this.worth = worth;
    }

    public int getMidRange() {
        return midRange;
    }

    public int getShootingRows() {
        return shootingRows;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * The index must be below the list size.
     */
    public Figure getModel(int index) {
        return (Figure) models.get(index);
    }

    /**
     * Gives each figure a projectile before starting its shot animation. A non-individual entity
     * is cast to Unit, and each figure takes one main target plus getWorth() - 1 extra targets
     * from nextTarget. For example, worth 3 for type 'g' gives one main target and two extra, and
     * consecutive figures draw different targets.
     */
    public void animShoot(Entity entity, double angle) {
        for (int i = 0; i < getNumber(); i++) {
            Figure model = getModel(i);
            if (entity.isIndividual()) {
                Warrior target = ((Individual) entity).getModel();
                model.prepareProjectile(new Projectile(model.getX(), model.getY(), target, projectileType));
            } else {
                Unit unit = (Unit) entity;
                Warrior warrior = unit.nextTarget();
                List list = new ArrayList();
                for (int j = 0; j < getWorth() - 1; j++) {
                    list.add(unit.nextTarget());
                }
                model.prepareProjectile(new Projectile(model.getX(), model.getY(), warrior, list, projectileType));
            }
            model.animshoot(angle);
        }
    }

    /**
     * True as soon as any figure's action is 's'; false for an empty group.
     */
    public boolean isShooting() {
        for (int i = 0; i < getNumber(); i++) {
            if (getModel(i).getAction() == 's') {
                return true;
            }
        }
        return false;
    }

    public int getLongRange() {
        return longrange;
    }

    public int getShortRange() {
        return shortrange;
    }

    public Area getArea() {
        return area;
    }

    /**
     * Registers a stand sequence and a shoot sequence for each of eight indices. Stand index n
     * repeats frame (n + 4) % 8 four times; shoot index n starts at 8 + (n + 4) % 8 and steps by
     * 8, e.g. shoot0 is 12, 20, 28, 36.
     */
    public void addSpriteSequences(Sprite sprite) {
        sprite.addSpritsequence("stand0", 4, 4, 4, 4);
        sprite.addSpritsequence("stand1", 5, 5, 5, 5);
        sprite.addSpritsequence("stand2", 6, 6, 6, 6);
        sprite.addSpritsequence("stand3", 7, 7, 7, 7);
        sprite.addSpritsequence("stand4", 0, 0, 0, 0);
        sprite.addSpritsequence("stand5", 1, 1, 1, 1);
        sprite.addSpritsequence("stand6", 2, 2, 2, 2);
        sprite.addSpritsequence("stand7", 3, 3, 3, 3);

        sprite.addSpritsequence("shoot0", 12, 20, 28, 36);
        sprite.addSpritsequence("shoot1", 13, 21, 29, 37);
        sprite.addSpritsequence("shoot2", 14, 22, 30, 38);
        sprite.addSpritsequence("shoot3", 15, 23, 31, 39);
        sprite.addSpritsequence("shoot4", 8, 16, 24, 32);
        sprite.addSpritsequence("shoot5", 9, 17, 25, 33);
        sprite.addSpritsequence("shoot6", 10, 18, 26, 34);
        sprite.addSpritsequence("shoot7", 11, 19, 27, 35);
    }

    /**
     * One more than the highest frame used by the sequences, which is 39.
     */
    public int getNumberOfFrames() {
        return 40;
    }

    public int getSpriteID() {
        return spriteNumber;
    }

    /**
     * Shallow copy with the crew replaced, so the models, area and sprite references are shared
     * with the original. Because the class implements Cloneable, the catch branch is not reached.
     */
    public Object clone(Crew crew) {
        try {
            WarMachine clone = (WarMachine) super.clone();
            clone.crew = crew;
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getNormalCrewNumber() {
        return normalCrewNumber;
    }

    public int getInitialNumber() {
        return initialNumber;
    }

    /**
     * Also resets the current count, so a later createModel builds initialNumber figures.
     */
    public void setInitialNumber(int initialNumber) {
        this.initialNumber = initialNumber;
        number = initialNumber;
    }

    /**
     * Unregisters every figure from the battlefield but leaves models and number unchanged.
     */
    public void commitRout() {
        for (int i = 0; i < number; i++) {
            Figure model = getModel(i);
            BattleFieldModel.getInstance().removeFigure(model);
        }            
    }

    /**
     * This getter and the next two delegate to the crew, so crew must not be null.
     */
    public Color getColor() {
        return crew.getColor();
    }

    public float getScale() {
        return crew.getScale();
    }

    public int getStep() {
        return crew.getStep();
    }

    public void teleport() {
        for (int i = 0; i < number; i++) {
            getModel(i).teleport();
        }
    }

    /**
     * Lays the figures out in rows relative to the crew's position, filling each row with up to
     * getFront() figures. The local number counts the figures still to place: with 5 machines and
     * a front of 3, row 0 takes 3 and row 1 takes the remaining 2.
     */
    public void organize() {
        int row = 0;
        int number = getNumber();
        int index = 0;
        for (; index < getNumber(); row++) {
            int front;
            if (number > getFront())
                front = getFront();
            else
                front = number;
            // Uses the wider of the crew's row width and the machines' own width, scaled by 8 and
            // divided over the row; e.g. rowWidth 3, front 2 and width 1.0 give 8 * 3 / 2 = 12.
            float spacing = 8 * Math.max(crew.rowWidth(row), front * getWidth()) / front;
            for (int col = 0; col < front; col++) {
                // Centers the row on the crew's x; with spacing 12 and front 2, the offsets are -6
                // and +6.
                int x = (int) ((col - (front - 1) / 2.0f) * spacing + crew.getX());
                // An even crew front shifts the row left by half a machine width times 8.
                if (crew.getFront()%2==0)
                    x -= getWidth() * 8 / 2;                
                // Rows start half a crew length past the crew's y and step by machine length plus
                // crew length, all times 8.
                int y = (int) (crew.getLength() * 8 / 2 + row * (getLength() + crew.getLength()) * 8 + crew.getY());
                getModel(index).moveTo(x, y);
                index++;
            }
            number -= getFront();
        }
    }
    
    /**
     * Divides the count by the crew's row count, rounding up, then keeps the result between 1 and
     * the count; 5 machines with nbRows 2 give 2 + 1 = 3. nbRows must not be zero.
     */
    public int getFront() {
        int rows = getNumber() / crew.nbRows;
        if (getNumber() % crew.nbRows > 0)
            rows++;
        return Math.max(1, Math.min(rows, number));            
    }

    public void animMovement() {
        for (int i = 0; i < number; i++) {
            getModel(i).animMovement();
        }
    }
}
