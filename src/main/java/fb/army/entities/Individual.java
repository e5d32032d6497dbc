/*
 * Represents a single-model army entity on the battlefield by wrapping one Warrior model and
 * forwarding position, angle, area, contacts and animation to it, while keeping its life points
 * between battles. A battle runs initBattle, then createModel, then move, rotate, fight, kill or
 * rout calls, then endBattle, which saves the model's life points and drops the model and the icon
 * sign. Position and angle getters return neutral values while no model exists, but most combat
 * and geometry methods need the model in place. Signs follow the model: each move or rotation
 * restacks them below it by list index. Combat splits the entity's worth among the enemy entities
 * in contact and settles hits and kills with percentile rolls.
 */
package fb.army.entities;

import fb.battlefield.BattleFieldModel;
import fb.battlefieldelements.Sign;
import fb.battlefieldelements.Warrior;
import fb.main.Battle;
import fb.main.FB;
import fb.util.D100;
import fb.util.DX;
import fb.util.FBColors;
import fb.util.GeometryTools;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

public abstract class Individual extends Entity 
{ protected Warrior model;
  /**
   * Set by setDead and cleared again only by resurection; animKill and commitKill act only while
   * it is true.
   */
  private boolean isdead=false;
  /**
   * Life points kept while no model exists. endBattle, commitRout, initLifePoints and loadString
   * fill it, and createModel and saveString read it. Null means the entity starts from initialPdv.
   */
  private Integer lifePointsHolder;
  /**
   * Icon sign, inserted at index 0 of signs by initBattle so it is stacked nearest the model.
   */
  private Sign iconSign;

/*---------------------------------------------------------------------------*/
  public Individual(String line, int lineNumber)
  { super(line, lineNumber);
  }

/*---------------------------------------------------------------------------*/
  public void endBattle(boolean won)
  {  super.endBattle(won);
    setState('n');
    // Life points are copied out before the model is dropped, so the next createModel or
    // saveString still sees them.
    lifePointsHolder=new Integer(model.getLifePoints());
    model=null;
    iconSign=null;
  }

/*---------------------------------------------------------------------------*/
  public void initBattle()
  { super.initBattle();
    iconSign=new Sign(this);
    iconSign.setImage(Resources.getSign(getResourceKey()));
    // Index 0 keeps the icon first even after subclasses add their own signs, because doMoveTo
    // places sign i at (i+1) lengths below the model.
    signs.add(0,iconSign);
  }

/*---------------------------------------------------------------------------*/
  /* creation du modèle et ajout sur le champ de bataille */
  public void createModel()
  { model=new Warrior(this,lifePointsHolder==null?initialPdv:lifePointsHolder.intValue());
    // The model was built with the held life points, or initialPdv when none are held. It is then
    // registered in the entity's model list, initialised, and added to the battlefield.
    getModels().add(model);
    model.init();
    BattleFieldModel.getInstance().addWarrior(model);
  }

/*---------------------------------------------------------------------------*/
  public int getNumberOfWarriors()
  { return(1);
  }

/*---------------------------------------------------------------------------*/
  public float surface()
  {  return getWidth()*getLength();
  }

/*---------------------------------------------------------------------------*/
  public void initLifePoints(int p)
  { lifePointsHolder=new Integer(p);
  }

/*---------------------------------------------------------------------------*/
  public int getTotalLifePoints()
  { return(model.getLifePoints());
  }

/*---------------------------------------------------------------------------*/
  public int getCost()
  { return(price);
  }

/*---------------------------------------------------------------------------*/
  public int getFrontWidth()
  { return((int)(getWidth()*8));
  }

/*---------------------------------------------------------------------------*/
  /* demi-diagonale de l'entite, arrondie au-dessus */
  public int getMaxDiag()
  {
    // Half of the footprint's diagonal, rounded up: a width of 3 and a length of 4 give 3.
    return((int)Math.ceil(Math.sqrt(getWidth()*getWidth()/4+getLength()*getLength()/4)));
  }

/*---------------------------------------------------------------------------*/
  public Shape getBorder()
  { if(model==null)
    { return(new Area());
    }
    else
    { return(model.getBaseArea());
    }
  }

/*---------------------------------------------------------------------------*/
  public int getX()
  { if(model!=null)
    { return(model.getXd());
    }
    else
    { return(0);
    }
  }

/*---------------------------------------------------------------------------*/
  public int getY()
  { if(model!=null)
    { return(model.getYd());
    }
    else
    { return(0);
    }
  }

/*---------------------------------------------------------------------------*/
  public double getAngle()
  { if(model!=null)
    { return(model.getAngle());
    }
    else
    { return(0);
    }
  }

/*---------------------------------------------------------------------------*/
  public void setAngle(double a)
  { if(model!=null)
    { model.setAngle(a);
    }
  }

/*---------------------------------------------------------------------------*/
  public Area getContactArea()
  { return(model.getContactArea());
  }

/*---------------------------------------------------------------------------*/
  public Point getLeftMostVertex()
  { return(model.getA());
  }

/*---------------------------------------------------------------------------*/
  public Point getRightMostVertex()
  { return(model.getB());
  }

/*---------------------------------------------------------------------------*/
  public boolean isWalking()
  { return(model.iswalking());
  }

/*---------------------------------------------------------------------------*/
  public boolean isDying()
  { return(model.getAction()=='d');
  }

/*---------------------------------------------------------------------------*/
  /*
   * Actions et animations du modèle
   */
  public void stand()
  { if((isActive())&&(model.getAction()!='d')&&(model.getAction()!='x'))
    {
      // The model goes back to the neutral action only when the entity is active and the model is
      // not in action 'd' (set by animKill) or 'x', so a death sequence is not replaced. attribseq
      // follows each setAction in this file.
      model.setAction('n');
      model.attribseq();
    }
  }

/*---------------------------------------------------------------------------*/
  public void animFight()
  { model.animfight();
  }

/*---------------------------------------------------------------------------*/
  public void animThreat()
  { model.setAction('t');model.attribseq();
  }

/*---------------------------------------------------------------------------*/
  public void animKill()
  { if(isdead)
    { model.setAction('d');
      // The death action starts with a negative animation counter taken from DX.roll(10). Only an
      // entity already marked dead by setDead reaches this point.
      model.setAnimationCounter(-DX.roll(10));
    }
  }

/*---------------------------------------------------------------------------*/
  /* retourne la distance entre 2 entités */
  public int distanceTo(Entity c)
  {  return(c.distanceFrom(model));
  }

/*---------------------------------------------------------------------------*/
public Warrior leftModel()
{
  // There is only one model, so the left and right models are the same Warrior.
  return model;
}

/*---------------------------------------------------------------------------*/
public Warrior rightModel()
{
  return model;
}

/*---------------------------------------------------------------------------*/
  public int translatedLineOfMovementTo(Entity c, int dx, int dy)
  {  return(c.translatedLineOfMovementFrom(model,dx,dy));
  }

/*---------------------------------------------------------------------------*/
  public int distanceFrom(Warrior m)
  { int dx=m.getX()-model.getX();
    int dy=m.getY()-model.getY();
    // Euclidean distance between the two model positions, truncated: offsets of 3 and 4 give 5.
    return((int)Math.sqrt(dx*dx+dy*dy));
  }

/*---------------------------------------------------------------------------*/
  /* Integer.MAX_VALUE: pas de ligne de vue */
  public int lineOfSightFrom(Warrior m)
  { if(clearLineOfSight(new Point(m.getX(),m.getY()),new Point(model.getX(),model.getY()),m.getEntity()))
    { return(distanceFrom(m));
    }
    else
    { return(Integer.MAX_VALUE);
    }
  }

/*---------------------------------------------------------------------------*/
  /* Integer.MAX_VALUE: pas de ligne de mouvement */
  public int translatedLineOfMovementFrom(Warrior m, int dx, int dy)
  { if(clearLineOfMovement(new Point(m.getX()+dx,m.getY()+dy),new Point(model.getX(),model.getY()),m.getEntity()))
    { return(distanceFrom(m));
    }
    else
    { return(Integer.MAX_VALUE);
    }
  }

/*---------------------------------------------------------------------------*/
  public void fight()
  { List partenaires=new ArrayList();
    // Parallel lists. partenaires holds each distinct enemy entity in contact, and partages holds
    // the fraction of all enemy contacts that entity accounts for.
    List partages=new ArrayList();
    // With no enemy contacts, both loops are skipped and no combat takes place.
    int nbc=model.getEnnemyContacts().size();
    for(int i=0;i<nbc;i++)
    { Entity c=((Warrior)model.getEnnemyContacts().get(i)).getEntity();
      int p=partenaires.indexOf(c);
      // A repeated entity adds another 1/nbc to its existing share instead of getting a new entry,
      // so the shares sum to 1.
      if(p!=-1)
      { //le MEME ennemi est en nombre significatif au contact
        double partage=((Double)partages.get(p)).doubleValue();
        partages.set(p,new Double(partage+1.0/nbc));
      }
      else
      { partenaires.add(c);
        partages.add(new Double(1.0/nbc));
      }
    }
    // The fraction of an attacker lost to truncation carries over to the next entity, and the 0.01
    // lets 1.9999 still count as 2. Worth 5 against contacts A, A, B gives A (int)(3.333+0.01)=3
    // with 0.333 carried, then B (int)(1.667+0.333+0.01)=2, so all 5 attack.
    double cumuldecimales=0;
    for(int i=0;i<partenaires.size();i++)
    { double nbc_p=((Double)partages.get(i)).doubleValue();
      int nb=(int)(nbc_p*getWorth()+cumuldecimales+0.01);
      cumuldecimales=nbc_p*getWorth()+cumuldecimales-nb;
      // Each combat call wounds that enemy entity directly; its return value is not used here.
      combat(nb,(Entity)partenaires.get(i));
    }
  }

/*---------------------------------------------------------------------------*/
  public int combat(int combattants, Entity adversaires)
  { int toucher=combattants;
    int touches=0;
    // To-hit threshold out of 100: base 50, plus 15 against a higher-level opponent, minus 15
    // against a lower one, and minus 15 more when the opponent has no shield.
    int seuil100=50;
    if(level<adversaires.level)
    { seuil100+=15;
    }
    else if(level>adversaires.level)
         { seuil100-=15;
         }
    if(!adversaires.hasShield)
    {
      seuil100-=15;
    }
    for(int a=0;a<toucher;a++)
    { int d100=D100.roll();
      if(d100>=90)
      { touches++;
      }
      else if(d100>=10)
           { if(d100>=seuil100)
             { touches++;
             }
           }
    }
  /* etape 3: determiner combien de chair a canon */
    int dommages=0;
    { int seuil100_degats=rollToKill(adversaires,weapon);
       // The kill threshold starts from rollToKill for this weapon against the opponent. It drops
       // by 15, by 15 per strength point and by 15 more in state 'b', and rises by 15 per point of
       // the opponent's resistance; lower means more kills. rollToKill 60 with strength 1 and
       // resistance 2 gives 60-15-15+30=60.
       seuil100_degats-=15;
       seuil100_degats-=getStrength()*15;
       seuil100_degats+=adversaires.getResistance()*15;
       if(getState()=='b')
      { seuil100_degats-=15;
      }
      for(int t=0;t<touches;t++)
      { int d100=D100.roll();
        // The same 90 and 10 limits as the hit roll apply, with one roll per hit.
        if(d100>=90)
        { dommages++;
        }
        else if(d100>=10)
             { if(d100>=seuil100_degats)
               { dommages++;
               }
             }
      }
    }
    // All kills reach the opponent as a single wound call, and the same count is returned.
    adversaires.wound(dommages);
    return(dommages);
  }

/*---------------------------------------------------------------------------*/
  public void calculateContacts()
  { clearContacts();
    // Contacts are emptied first so the model's calculation does not start from stale entries.
    model.calculateContacts();
  }

/*---------------------------------------------------------------------------*/
  public void clearContacts()
  { friendlycontacts.clear();
    // The entity-level contact lists and the model's own lists are cleared together.
    opposingContacts.clear();
    secondcontacts.clear();
    thirdcontacts.clear();
    model.clearcontacts();
  }

/*---------------------------------------------------------------------------*/
  public void calculateArea()
  { vertex=new Point[4];
    // Corners A to D and the base area are refreshed from the model after each move or turn. A and
    // B are also what getLeftMostVertex and getRightMostVertex return.
    vertex[0]=model.getA();
    vertex[1]=model.getB();
    vertex[2]=model.getC();
    vertex[3]=model.getD();
    area=model.getBaseArea();
    // Contacts are recomputed only once the entity is deployed.
    if(isDeployed())
    { calculateContacts();
    }
  }

/*---------------------------------------------------------------------------*/
  /*
   * Action de placer l'entitee en fonction des ordres du joueur
   */
  public void doMoveTo(int xa,int ya,boolean moving)
  { if(moving)
    { consumeMovement((int)(0.99+Math.sqrt((xa-model.getX())*(xa-model.getX())+
                                           (ya-model.getY())*(ya-model.getY()))/8));
    }
    // The movement cost above is taken from the old position before the model moves. It is the
    // distance divided by 8, rounded up by adding 0.99, so a distance of 20 costs 3 and 16 costs
    // 2.
    model.moveTo(xa,ya);
    model.animMovement();
    // Area and contacts must follow the new position before the signs are placed.
    calculateArea();
    for(int i=0;i<signs.size();i++)
    { Sign sign=(Sign)signs.get(i);
      // Sign i is placed (i+1) times length times 8, plus 1, below the target point, then turned
      // around that point by the model's angle. A length of 2 puts the first sign 17 below.
      sign.moveto(xa,(int)(ya+(i+1)*getLength()*8+1));
      sign.rotate(model.getAngle(),xa,ya);
    }
  }

/*---------------------------------------------------------------------------*/
  public void teleport()
  {
      // The model and each sign are teleported; area and contacts are not recomputed here.
      model.teleport();
      for(int i=0;i<signs.size();i++)
    { ((Sign)signs.get(i)).teleport();
    }
  }

/*---------------------------------------------------------------------------*/
  public void doRotate(double dangle)
  { model.rotate(dangle);
    // Same sign restacking as doMoveTo, but around the model's current position, since the entity
    // only turns.
    calculateArea();
    for(int i=0;i<signs.size();i++)
    { Sign sign=(Sign)signs.get(i);
      sign.moveto(model.getXd(),(int)(model.getYd()+(i+1)*getLength()*8+1));
      sign.rotate(model.getAngle(),model.getXd(),model.getYd());
    }
  }

/*---------------------------------------------------------------------------*/
  public void left45()
  { rotate(Math.PI/4);
  }

/*---------------------------------------------------------------------------*/
  public void right45()
  { rotate(-Math.PI/4);
  }

/*---------------------------------------------------------------------------*/
  public void rout()
  { if((getState()!='r')&&(getState()!='a'))
    { setState('r');
      // The state check makes rout act once; state 'a' is the one set by commitKill.
      model.rout();
      // The message key is genre plus "rout", with the entity's full name substituted.
      String msg=Resources.getString(genre+"rout");
      msg=StringTools.replaceAll(msg,"<entity full name>",fullName);
      FB.getInstance().message(msg,getColor());
      // A routing leader, magic user, hero, priest or paladin makes the whole army test morale.
      if(isLeader()||isMagic()||isHero()||isPriest()||isPaladin())
      { getArmy().setMustTestMorale(true);
      }
    }
  }

/*---------------------------------------------------------------------------*/
  /* retirer l'entitee du jeu */
  public void commitRout()
  { command.removeActiveEntity(this);
    // Removes the entity from its command, its contacts, the battlefield, the battle's active list
    // and the sign layer, and keeps its life points in lifePointsHolder; the model reference
    // itself is kept.
    clearContacts();
    BattleFieldModel.getInstance().removeWarrior(model);
    lifePointsHolder=new Integer(model.getLifePoints());
    Battle.getInstance().getActiveEntities().remove(this);
    for(int i=0;i<signs.size();i++)
    { BattleFieldModel.getInstance().removeSign((Sign)signs.get(i));
    }
  }

/*---------------------------------------------------------------------------*/
  public void setDead(Warrior m)
  { isdead=true;
    // Same morale trigger as rout, except for type 'u'.
    if((isLeader()||isMagic()||isHero()||isPriest()||isPaladin())&&(type!='u'))
    { getArmy().setMustTestMorale(true);
    }
  }

/*---------------------------------------------------------------------------*/
  public int wound(int degats)
  { int mort=0;
    model.wound(degats);
    // Returns 1 when the wound leaves zero or fewer life points, otherwise 0; this method does not
    // mark the entity dead itself.
    if(model.getLifePoints()<=0)
    { mort=1;
    }
    return mort;
  }

/*---------------------------------------------------------------------------*/
  /* retirer l'entitee du jeu */
  public void commitKill()
  { if(isdead&&(getState()!='a'))
    { setState('a');
      // State 'a' makes this removal run only once and also blocks a later rout.
      command.removeActiveEntity(this);
      String msg=Resources.getString(genre+"dead");
      msg=StringTools.replaceAll(msg,"<entity full name>",fullName);
      FB.getInstance().message(msg,getColor());
      clearContacts();
      BattleFieldModel.getInstance().removeWarrior(model);
      Battle.getInstance().getActiveEntities().remove(this);
      for(int i=0;i<signs.size();i++)
      { BattleFieldModel.getInstance().removeSign((Sign)signs.get(i));
      }
    }
  }

/*---------------------------------------------------------------------------*/
  public void resurection(Entity c)
  { if(getSprite()==null)
    { createSprite();
    }
    // The holder is set to 1 before initBattle and create rebuild the entity for battle.
    initLifePoints(1);
    initBattle();
    create();
    setState('n');
    // Cleared after the rebuild, so animKill and commitKill no longer treat the entity as dead.
    isdead=false;
    command.addActiveEntity(this);
    String msg=Resources.getString(genre+"resurected");
    msg=StringTools.replaceAll(msg,"<entity full name>",fullName);
    FB.getInstance().message(msg,getColor());


    // Candidate spots lie in a 200 by 200 square centred on entity c, less the movement obstacles.
    Area restrictions=new Area(new Rectangle(c.getX()-100,c.getY()-100,200,200));
    restrictions.subtract(getMovementObstacles());

    boolean solutionfound=false;
    for(int i=0;(!solutionfound)&&(i<20);i++)
    { int n=10*i/2*(1-2*(i%2));
      int xl=c.getX()+n;
      for(int j=0;(!solutionfound)&&(j<20);j++)
      { n=10*j/2*(1-2*(j%2));
        int yl=c.getY()+n;
        // The first spot that canDeployTo accepts is used; if none of the 400 fits, doDeployTo is
        // never called.
        if(canDeployTo(xl,yl,restrictions))
        { doDeployTo(xl,yl);
        solutionfound=true;
        }
      }
    }
    // The model returns to the neutral action and the entity goes back on the battle's active
    // list.
    model.setAction('n');
    model.attribseq();
    Battle.getInstance().getActiveEntities().add(this);
  }

/*---------------------------------------------------------------------------*/
  public void paintMovementRange(Graphics g,int centerx,int centery,int zoom)
  { destArea=getMovementRange();
    Area mo=getMovementObstacles();
    mo.subtract(area);
    destArea.subtract(mo);
    g.setColor(FBColors.secondary);
    // Scaling by zoom comes before the translation, so centerx and centery act as screen offsets
    // that zoom does not scale.
    Area a=new Area(AffineTransform.getScaleInstance(zoom,zoom).createTransformedShape(destArea));
    a=new Area(AffineTransform.getTranslateInstance(centerx,centery).createTransformedShape(a));
    ((Graphics2D)g).draw(a);
  }

/*---------------------------------------------------------------------------*/
  public void setX(int xc)
  { if(model!=null)
    { model.setXd(xc);
    }
  }

/*---------------------------------------------------------------------------*/
  public void setY(int yc)
  { if(model!=null)
    { model.setYd(yc);
    }
  }

/*---------------------------------------------------------------------------*/
  public String saveString()
  { String data=super.saveString();
    // Life points are written from the live model, else the held value, else initialPdv, so
    // loadString always finds this field.
    if(model!=null)
    { data+="\t"+model.getLifePoints();
    }
    else if(lifePointsHolder!=null)
    { data+="\t"+lifePointsHolder.intValue();
    }
    else
    { data+="\t"+initialPdv;
    }
    return data;
  }

/*---------------------------------------------------------------------------*/
  public void loadString(StringBuffer data)
  { super.loadString(data);
    // Reads the field that saveString appended last; subclasses must read their own fields after
    // this call, in the order they write them.
    lifePointsHolder=new Integer(StringTools.readBufferInt(data));
  }

/*---------------------------------------------------------------------------*/
  /* individual base unit worth: */
  public int totalWorth()
  { return(getWorth());
  }

/*---------------------------------------------------------------------------*/
  public void shrink()
  { super.shrink();
    // Model areas are reset before calculateArea rebuilds the corners, area and contacts from
    // them.
    model.resetAreas();
    calculateArea();
  }

/*---------------------------------------------------------------------------*/
  /* renvoie le total de pv d'un individu (avant combat) */
  public int getInitialTotalLifePoints()
  { return(initialPdv);
  }

/*---------------------------------------------------------------------------*/
  public void heal(int pv)
  { model.heal(pv);
  }

/*---------------------------------------------------------------------------*/
  public void rotateTo(Entity c)
  { int b8rotation=GeometryTools.to8Base(angleTo(c)-getAngle());
    // The angle difference is counted in 45° steps. Up to 4 steps are taken as left turns; above
    // 4, 8 minus that many right turns are taken, so 6 gives two right turns.
    if(b8rotation<=4)
    { for(int i=0;i<b8rotation;i++)
      {  left45();
      }
    }
    else
    { for(int i=8;i>b8rotation;i--)
      {  right45();
      }
    }
  }

/*---------------------------------------------------------------------------*/
  public int numberOfModels()
  { return(1);
  }

/*---------------------------------------------------------------------------*/
  public Warrior getModel()
  { return(model);
  }

/*---------------------------------------------------------------------------*/
  public boolean isDead()
  { return(isdead);
  }
}
