/*
 * Models a ranged unit. The constructor picks ranges and shooting rows from the distance weapon
 * code. initBattle adds an ammunition counter sign, which spendVolleys keeps in step with
 * projectilesNumber, and endBattle refills the stock to 8. shoot resolves a volley by rolling dice
 * against the hit threshold from shootToHit, then against the wound threshold from shootToKill.
 * animShoot separately plays the shooting animation and launches projectile sprites. Ranges are
 * multiplied by 8 wherever they meet map coordinates: in distance checks, in the drawn circles and
 * in the bounding square.
 */
package fb.army.entities;

import fb.battlefield.Sprite;
import fb.battlefieldelements.Projectile;
import fb.battlefieldelements.SignWithValue;
import fb.battlefieldelements.Warrior;
import fb.util.D100;
import fb.util.FBColors;
import fb.util.GraphicTools;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.Graphics;
import java.awt.Rectangle;

public class Shootingunit extends Unit
{
	/**
	 * Ammunition left; volleys are subtracted from it in spendVolleys, it is saved and loaded with
	 * the unit, and endBattle resets it to 8.
	 */
	protected int			projectilesNumber	= 8;
	protected int			shortRange, midRange, longRange;
	protected int			shootingRows;

	/**
	 * Volleys fired per shot; multiplies the dice rolled in shootingWorth and the ammunition
	 * spent, and any value above 1 makes hitting 15 harder in shootToHit.
	 */
	protected int			volleys				= 1;

	protected Entity		target;

	protected SignWithValue	arrowSign;

	public Shootingunit(String line, int lineNumber)
	{
		super(line, lineNumber);

		// Weapon codes b, l and x set the ranges; any other code leaves ranges and shootingRows at
		// 0. midRange is the integer mean: 12 for b, 19 for l and x.
		if(distanceWeapon == 'b')
		{
			shortRange = 6;
			longRange = 18;
			shootingRows = 4;
		}
		else if(distanceWeapon == 'l')
		{
			shortRange = 8;
			longRange = 30;
			shootingRows = 4;
		}
		else if(distanceWeapon == 'x')
		{
			shortRange = 8;
			longRange = 30;
			shootingRows = 2;
		}
		midRange = (shortRange + longRange) / 2;
	}

	@Override
	public String weaponString()
	{
		return distanceWeaponString() + "/" + super.weaponString();
	}

	public String distanceWeaponString()
	{
		if(distanceWeapon == 'b') return Resources.getString("bow");
		else if(distanceWeapon == 'l') return Resources.getString("longBow");
		else if(distanceWeapon == 'x') return Resources.getString("crossbow");
		return "-";
	}

	// INITIALISATION ----------------------------------------------------------------------------------------------

	@Override
	public void initBattle()
	{
		super.initBattle();

		// ajoute le compteur de munitions;
		arrowSign = new SignWithValue(this, projectilesNumber);
		arrowSign.setImage(Resources.getSign("arrowcounter"));
		// Inserted at index 0 so the ammunition counter comes first among the signs.
		signs.add(0, arrowSign);
	}

	@Override
	public void endBattle(boolean victory)
	{
		super.endBattle(victory);
		arrowSign = null;
		// Refills to the same 8 the field starts with, so each battle opens with a full stock.
		projectilesNumber = 8;
	}

	public Rectangle getShootingRangeBounds()
	{
		// Square centred on the unit whose half-side is the long range times 8, the outer radius
		// drawn by paintShootingRange; for a bow, 18 * 8 = 144 gives a square 288 wide.
		int x = getX() - getLongRange() * 8;
		int y = getY() - getLongRange() * 8;
		int diameter = getLongRange() * 16;
		return new Rectangle(x, y, diameter, diameter);
	}

	// ECHELLE ET ANIMATION --------------------------------------------------------------------------------

	public void paintShootingRange(Graphics g, int mapX, int mapY, int gridSize)
	{
		int shortR = getShortRange() * 8;

		int x = getX();
		int y = getY();

		g.setColor(FBColors.secondary);
		GraphicTools.drawScaledCircle(g, mapX, mapY, gridSize, shortR, x, y);

		g.setColor(FBColors.primary);
		// Middle radius is (short + long) * 4, half their summed radii without midRange's integer
		// rounding; a bow gives circles of 48, 96 and 144.
		GraphicTools.drawScaledCircle(g, mapX, mapY, gridSize, (getShortRange() + getLongRange()) * 4, x, y);

		int longR = getLongRange() * 8;
		g.setColor(FBColors.errorColor);
		GraphicTools.drawScaledCircle(g, mapX, mapY, gridSize, longR, x, y);
	}

	@Override
	public int getNumberOfFrames()
	{
		// Adds 32 frames: eight shooting sequences of four frames each, numbered 120 to 151 in
		// addSpriteShootingSequences.
		return super.getNumberOfFrames() + 4 * 8;
	}

	@Override
	public void addSpriteSequences(Sprite sprite)
	{
		super.addSpriteSequences(sprite);
		addSpriteShootingSequences(sprite);
	}

	public void addSpriteShootingSequences(Sprite sprite)
	{
		sprite.addSpritsequence("shoot0", 124, 132, 140, 148);
		sprite.addSpritsequence("shoot1", 125, 133, 141, 149);
		sprite.addSpritsequence("shoot2", 126, 134, 142, 150);
		sprite.addSpritsequence("shoot3", 127, 135, 143, 151);
		sprite.addSpritsequence("shoot4", 120, 128, 136, 144);
		sprite.addSpritsequence("shoot5", 121, 129, 137, 145);
		sprite.addSpritsequence("shoot6", 122, 130, 138, 146);
		sprite.addSpritsequence("shoot7", 123, 131, 139, 147);
	}

	public boolean isShooting()
	{
		// Only the first getFront() * getShootingRows() models are checked, stopping early if the
		// unit has fewer models; returns true as soon as one shows action s.
		for(int i = 0; i < getFront() * getShootingRows(); i++)
		{
			if(i >= getNumber()) break;
			if(getModel(i).getAction() == 's') return true;
		}
		return false;
	}

	// TIR SUR UNE CREATURE -----------------------------------------------------------------------

	public void shoot(Entity target)
	{
		// compte les touchés
		int nbToHit = 0;
		// One die per point of shootingWorth. A roll of 90 or more always hits, one under 10 never
		// does, and anything between hits when it reaches toHit.
		int toHit = shootToHit(target);
		int worth = shootingWorth();
		for(int i = 0; i < worth; i++)
		{
			int d100 = D100.roll();
			if(d100 >= 90) nbToHit++;
			else if(d100 >= 10)
			{
				if(d100 >= toHit) nbToHit++;
			}
		}

		// compte le nombre de victimes
		int nbWounds = 0;
		// Each hit gets a second roll against toKill, with the same automatic bounds at 90 and 10.
		int toKill = shootToKill(target);
		for(int i = 0; i < nbToHit; i++)
		{
			int d100 = D100.roll();
			if(d100 >= 90) nbWounds++;
			else if(d100 >= 10)
			{
				if(d100 >= toKill) nbWounds++;
			}
		}

		// Targets with surface under 3 take a truncated share of the wounds: 5 wounds on surface 1
		// give 5 * 1 / 3 = 1.
		if(target.surface() < 3) nbWounds = (int) (nbWounds * target.surface() / 3);
		target.wound(nbWounds);
	}

	public void spendVolleys()
	{
		// Needs initBattle to have created arrowSign, otherwise setvalue is called on null.
		projectilesNumber -= volleys;
		arrowSign.setvalue(projectilesNumber);
	}

	public int shootingWorth()
	{
		// Example: worth 2, 10 models and 1 volley give 20 dice in shoot.
		return getWorth() * getNumber() * volleys;
	}

	public int shootingStrength()
	{
		return getStrength();
	}

	public int shootToHit(Entity target)
	{
		// Lower is easier, since shoot compares a d100 roll against it. Example: level 2 gives 35;
		// at a distance under shortRange * 8 with neither side flying it drops to 20; with two
		// volleys it is back at 35.
		int toHit = 50;

		// Any level other than 2 or 3 adds 15.
		if(level == 2) toHit -= 15;
		else if(level == 3) toHit -= 30;
		else toHit += 15;

		int distance = lineOfSightTo(target);
		if(distance < shortRange * 8 && !isFlying() && !target.isFlying()) toHit -= 15;
		// Distances between the short and mid thresholds, with nobody flying, get neither
		// modifier.
		if(distance > midRange * 8 || isFlying() || target.isFlying()) toHit += 15;

		if(volleys > 1) toHit += 15;

		if(suffersBadLight()) toHit += 15;
		if(isDisorganized()) toHit += 15;
		if(getState() == 's') toHit += 15;
		else if(getState() == 'b') toHit += 15;

		return toHit;
	}

	/**
	 * Die-style threshold from 2 to 6, built from the shooting weapon code and the target armor
	 * code. Armor codes x, h, m and l step down in that order, then any other code. Weapon codes
	 * other than b, l and h use the last branch.
	 */
	public int shootToKill(char weapon, char armor)
	{
		if(weapon == 'b')
		{
			if(armor == 'x') return 6;
			else if(armor == 'h') return 6;
			else if(armor == 'm') return 5;
			else if(armor == 'l') return 4;
			else return 3;
		}
		else if(weapon == 'l')
		{
			if(armor == 'x') return 6;
			else if(armor == 'h') return 5;
			else if(armor == 'm') return 4;
			else if(armor == 'l') return 3;
			else return 2;
		}
		else if(weapon == 'h')
		{
			if(armor == 'x') return 4;
			else if(armor == 'h') return 3;
			else if(armor == 'm') return 3;
			else return 2;
		}
		else
		{
			if(armor == 'x') return 5;
			else if(armor == 'h') return 4;
			else if(armor == 'm') return 3;
			else return 2;
		}
	}

	public int shootToKill(Entity target)
	{
		// The table's 2 to 6, as on a die, become 20 to 80 on the d100, the scale of rollToKill.
		int toKill = shootToKill(distanceWeapon, target.armor) * 15 - 10 - shootingStrength() * 15 + target.getResistance() * 15;
		// Example: b against armor m gives 5, so 65. Strength 3 removes 45, resistance 3 adds 45
		// back, and a shield makes it 80.
		if(target.hasShield) toKill += 15;
		return toKill;
	}

	// projectiles
	// ------------------------------------------------------------------------------------------------

	protected int getNbProjectiles()
	{
		// Number of projectiles each model launches per shot in animShoot.
		return 1;
	}

	public char getProjectileType()
	{
		return 'a';
	}

	public void animShoot(Entity target)
	{
		// Computed once, so every model turns to the same angle.
		double angle = angleTo(target);

		int nbprojectiles = getNbProjectiles();

		for(int i = 0; i < getNumber(); i++)
		{
			Warrior _model = getModel(i);

			// on lance le sprite de lancer et on applique l'angle;
			_model.animshoot(angle);
			// For a unit target, nextTarget is asked again for every projectile, so shots may
			// spread over several models; an individual target always receives its single model.
			for(int j = 0; j < nbprojectiles; j++)
			{
				Warrior to = null;
				if(target.isIndividual()) to = ((Individual) target).getModel();
				else to = ((Unit) target).nextTarget();
				_model.prepareProjectile(new Projectile(_model.getX(), _model.getY(), to, getProjectileType()));
			}
		}
	}

	// SAUVEGARDE ET CHARGEMENT -----------------------------------------------------------------------------

	@Override
	public String saveString()
	{
		// Ammunition is appended after the inherited fields; loadString must read it back at the
		// same position.
		return super.saveString() + '\t' + projectilesNumber;
	}

	@Override
	public void loadString(StringBuffer buffer)
	{
		super.loadString(buffer);

		projectilesNumber = StringTools.readBufferInt(buffer);
	}

	@Override
	protected String getResourceKey()
	{
		return "shootingunit";
	}

	public int getShootingRows()
	{
		return shootingRows;
	}

	public int getLongRange()
	{
		return longRange;
	}

	public void setLongRange(int r)
	{
		longRange = r;
	}

	public int getMidRange()
	{
		return midRange;
	}

	public void setMidRange(int r)
	{
		midRange = r;
	}

	public int getShortRange()
	{
		return shortRange;
	}

	public void setShortRange(int r)
	{
		shortRange = r;
	}

	public Entity getTarget()
	{
		return target;
	}

	public void setTarget(Entity unit)
	{
		target = unit;
	}

	public int getVolleys()
	{
		return volleys;
	}

	public void setVolleys(int v)
	{
		volleys = v;
	}

	public int getProjectilesNumber()
	{
		return projectilesNumber;
	}
}
