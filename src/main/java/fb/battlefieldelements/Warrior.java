package fb.battlefieldelements;

import fb.army.entities.Entity;
import fb.army.entities.FlyingEntity;
import fb.battlefield.BattleFieldModel;
import fb.main.FB;
import fb.network.Client;
import fb.util.DX;
import fb.util.GeometryTools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class Warrior extends Figure implements Cloneable, PropertyChangeListener {
    
    
    
    //donnees concernant les contacts
    private Area				contactArea; 			//zone de contact
    private Area				spearContactArea;  		//zone de contact d'une arme d'hast
    private Area				pikeContactArea;  		//zone de contact d'une pique
    private boolean 			mustDie = false;		// le guerrier doit etre detruit
    private int					lifePoints;				// points de vie du guerrier
    private int 			altitude;
    private Entity entity;

    private List friendlycontacts = new ArrayList();
    private List ennemyContacts = new ArrayList();
    private List ennemySpearContacts = new ArrayList();
    private List ennemyPikeContacts = new ArrayList();
    
    
    public Warrior(Entity _entity, int _lifepoints) {
	super(_entity);
	this.entity = _entity;
	this.entity.addPropertyChangeListener("scale", this);
	this.entity.addPropertyChangeListener("flying", this);
	this.altitude = this.entity.isFlying()? 20:0;
	this.lifePoints = _lifepoints;
    }
    
    public void animate(){
	super.animate();
	if ((x == xd) && (y == yd)) {
	    if (entity.getState() == 'r') visible = false;
	    }
	
	    if (action == 'd' && this.entity.isFlying()) {
		if (this.animationCounter == 2)
		    this.setAltitude(10);
		else if (this.animationCounter == 3)
		    this.setAltitude(0);
	    }
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
	
	if (evt.getPropertyName().equals("scale")) {
	    this.firePropertyChange(Element.BOUNDS, this.getBounds(((Float) evt.getOldValue()).floatValue()), this.getBounds());
	}
	else if (evt.getPropertyName().equals("flying")) {
	    this.setAltitude(
		    ((Boolean)evt.getNewValue()).booleanValue()? 20:0
	    );
	}
    }
    /** For flying sprites
     ***/
    public void setAltitude(int altitude) {
	if (altitude == this.altitude) return;
	Rectangle oldBounds = this.getBounds();
	this.altitude = altitude;
	this.firePropertyChange(Element.BOUNDS, oldBounds, this.getBounds());
    }
    
    
    
    
    /** Initialisation des zones de contact
     *
     * Determine les zones de contacts de corps, d'hast et de pique.
     */
    public void init(){
	super.init();
	//contact corps sur corps
	contactArea 		= new Area(new Rectangle((modelDx() - 2),   (modelDy() - 2),
	width() + 4, length() + 4));
	
	//contact d'hast
	spearContactArea 	= new Area(new Rectangle(3*modelDx() - 2, 3*modelDy() - 2,
	3*width() + 4, 3*length() + 4));
	
	//contact de pique
	pikeContactArea 	= new Area(new Rectangle(5*modelDx() - 2, 5*modelDy() - 2,
	5*width() + 4, 5*length() + 4));
	
	//suppression des zones d'overlap
	pikeContactArea.subtract(spearContactArea);
	spearContactArea.subtract(contactArea);
    }
    
    public void resetAreas(){
	super.resetAreas();
	//contact corps sur corps
	contactArea 		= new Area(new Rectangle((modelDx() - 2),   (modelDy() - 2),
	width() + 4, length() + 4));
	
	//contact d'hast
	spearContactArea 	= new Area(new Rectangle(3*modelDx() - 2, 3*modelDy() - 2,
	3*width() + 4, 3*length() + 4));
	
	//contact de pique
	pikeContactArea 	= new Area(new Rectangle(5*modelDx() - 2, 5*modelDy() - 2,
	5*width() + 4, 5*length() + 4));
	
	//suppression des zones d'overlap
	pikeContactArea.subtract(spearContactArea);
	spearContactArea.subtract(contactArea);
	
	//se place a la destination actuelle
	contactArea 		= new Area(AffineTransform.getTranslateInstance(xd, yd).createTransformedShape(contactArea));
	spearContactArea	= new Area(AffineTransform.getTranslateInstance(xd, yd).createTransformedShape(spearContactArea));
	pikeContactArea		= new Area(AffineTransform.getTranslateInstance(xd, yd).createTransformedShape(pikeContactArea));
	
	contactArea 		= new Area(AffineTransform.getRotateInstance(-angle, xd, yd).createTransformedShape(contactArea));
	spearContactArea	= new Area(AffineTransform.getRotateInstance(-angle, xd, yd).createTransformedShape(spearContactArea));
	pikeContactArea		= new Area(AffineTransform.getRotateInstance(-angle, xd, yd).createTransformedShape(pikeContactArea));
    }
    
    /** Recupere l'id du guerrier */
    public int getId(){
	return BattleFieldModel.
	getInstance().getId(this);
    }
    
    /** Blesse le guerrier
     * @param damage nombre de points de vie a enlever au guerrier. Si ceux-ci passent
     * sous zero, le guerrier doit mourir
     */
    public void wound(int damage){
	if (FB.isNet()){
	    Client.getInstance().sendAndWait("WOUNDMODEL" + this.getId() + "#" + damage);
	} else {
	    doWound(damage);
	}
    }
    
    /** le guerrier doit mourir */
    public void animKill(){
	this.mustDie = false;
	this.setAction('d');
	this.animationCounter = 1;
    }
    
    
    /** reellement blesse le guerrier */
    public void doWound(int damage){
	this.lifePoints -= damage;
	
	this.entity.firePropertyChange("pdv", this.lifePoints + damage, this.lifePoints);
	
	if (lifePoints <= 0) {
	    mustDie = true;
	    entity.setDead(this);
	}
    }
    
    /** retourne si le warrior est actuellement en mouvement */
    public boolean iswalking(){
	return this.action == 'w' && this.lifePoints > 0 && this.visible;
    }
    
    /** returns a clone
     */
    public Object clone() {
	return super.clone();
    }
    
    /** retourne les positions possibles autour du warrior
     *
     * @param width    largeur
     * @param length   longeur de la notion de "taille" du warriors.
     */
    public List calculateSurroundinPossibilities(float width, float length) {
	List possibilities = new ArrayList();
	
	//dimensions de "demi-taille" du warrior
	int dx = (int) (width / 2.0f);
	int dy = (int) (length / 2.0f);
	
	//les cotes
	for (int x = xd + modelDx() - dx; x < xd - modelDx() + dx; x += dx + 1) {
	    possibilities.add(new SurroundingPossibility(x, yd - modelDy() + dy, angle, this));
	    possibilities.add(new SurroundingPossibility(x, yd + modelDy() - dy, angle + Math.PI, this));
	    
	}
	//les sommets
	possibilities.add(new SurroundingPossibility(xd - modelDx() + dx, yd - modelDy() + dy, angle, this));
	possibilities.add(new SurroundingPossibility(xd - modelDx() + dx, yd + modelDy() - dy, angle + Math.PI, this));
	
	//les autres cotes
	for (int y = yd + modelDy() - dx; y < yd - modelDy() + dx; y += dx + 1) {
	    possibilities.add(new SurroundingPossibility(xd + modelDx() - dy, y, angle - (Math.PI / 2.0), this));
	    possibilities.add(new SurroundingPossibility(xd - modelDx() + dy, y, angle + Math.PI / 2.0, this));
	    
	}
	//les autres sommets
	possibilities.add(new SurroundingPossibility(xd + modelDx() - dy, yd - modelDy() + dx, angle - Math.PI / 2.0, this));
	possibilities.add(new SurroundingPossibility(xd - modelDx() + dy, yd - modelDy() + dx, angle + Math.PI / 2, this));
	
	return possibilities;
    }
    
    /** Represents a possible position around a warrior
     */
    public class SurroundingPossibility {
	
	public Point position;
	public double theta;
	
	SurroundingPossibility(int _x, int _y, double _theta, Warrior w) {
	    Point p = new Point(_x, _y);
	    //transforme le point
	    p.translate(-w.xd,-w.yd);
	    AffineTransform.getRotateInstance(-w.angle).deltaTransform(p, p);
	    p.translate(w.xd,w.yd);
	    
	    this.position = p;
	    this.theta = _theta;
	    
	}
    }
    
    
    
    /** animation de deroute */
    public void rout(){
	//direction du deroutage
	Point startPoint = entity.getArmy().getStartPoint();
	int dx = x - startPoint.x;
	int dy = y - startPoint.y;
	
	double dist = Math.sqrt(dx * dx + dy * dy);
	moveTo(x - (int)(50.0/dist * dx) + DX.roll(30) - 15,
	y  - (int) (50.0/dist*dy) + DX.roll(30) - 15);
	animMovement();
    }
    
    /** calcule les contacts avec les autres guerriers
     */
    public void calculateContacts(){
	Warrior w = null;
	int n = BattleFieldModel.getInstance().getNbWarriors();
	for (int i = 0 ; i < n ; i++){
	    w = BattleFieldModel.getInstance().getWarrior(i);
	    if ((w instanceof Warrior) ){
		if (w.entity != this.spriteDelegate){
		    int touch;
		    if ((touch = touches(w)) != -1){
			addContact(w, touch);
			w.addContact(this, touch);
		    }
		}
	    }
	}
    }
    
    /** ajoute un contact
     * @param f le guerrier contacte
     * @param ctkind le type de contact amis (0) ennemi (1) ennemi a portee d'hast (2) ennemi a portee de pique (3)
     */
    public void addContact(Warrior f, int ctkind){
	if (ctkind == 0){
	    this.friendlycontacts.add(f);
	} else if (ctkind == 1){
	    this.ennemyContacts.add(f);
	} else if (ctkind == 2){
	    this.ennemySpearContacts.add(f);
	} else {
	    this.ennemyPikeContacts.add(f);
	}
	this.entity.addContact(f.entity, ctkind);
    }
    
    /** retire un contact
     * @param f le guerrier contacte
     * @param ctkind le type de contact amis (0) ennemi (1) ennemi a portee d'hast (2) ennemi a portee de pique (3)
     */
    public void removecontact(Warrior f, int ctkind){
	if (ctkind == 0){
	    this.friendlycontacts.remove(f);
	} else if (ctkind == 1){
	    this.ennemyContacts.remove(f);
	} else if (ctkind == 2){
	    this.ennemySpearContacts.remove(f);
	} else {
	    this.ennemyPikeContacts.remove(f);
	}
	this.entity.removeContact(f.entity, ctkind);
    }
    
    /** supprime tous les contacts avec un guerrier */
    public void clearcontacts(){
	
	Warrior o = null;
	
	for (int i = 0 ; i < friendlycontacts.size() ; i++){
	    o = (Warrior) friendlycontacts.get(i);
	    o.removecontact(this, 0);
	}
	for (int i = 0 ; i < ennemyContacts.size() ; i++){
	    o = (Warrior) ennemyContacts.get(i);
	    o.removecontact(this, 1);
	}
	for (int i = 0 ; i < ennemySpearContacts.size() ; i++){
	    o = (Warrior) ennemySpearContacts.get(i);
	    o.removecontact(this, 2);
	}
	for (int i = 0 ; i < ennemyPikeContacts.size() ; i++){
	    o = (Warrior) ennemyPikeContacts.get(i);
	    o.removecontact(this, 3);
	}
	
	friendlycontacts.clear();
	ennemyContacts.clear();
	ennemySpearContacts.clear();
	ennemyPikeContacts.clear();
    }
    
    /** Determine si le guerrier touche un autre guerrier
     * @param av l'autre guerrier avec lequel on contact est en test
     * @return -1 si aucun contact ou le code de contact si contact avec : amis (0), ennemi (1),
     * hast d'un ennemy (2) ou pique d'un ennemy (3).
     */
    public int touches(Warrior av){
	
	if(!this.entity.sameAltitude(av.entity))
	    return -1;
	
	Area area = null;
	
	if (!this.entity.isEnnemy(av.entity)){
	    
	    area = (Area) contactArea.clone();
	    area.intersect(av.baseArea);
	    if (!area.isEmpty())
		return 0;
	    
	} else {
	    
	    //contact corps à corps  ?
	    area = (Area) contactArea.clone();
	    area.intersect(av.baseArea);
	    if (!area.isEmpty())
		return 1;
	    
	    // contact de hast ?
	    area = (Area) spearContactArea.clone();
	    area.intersect(av.baseArea);
	    if (!area.isEmpty())
		return 2;
	    
	    // contact de pique ?
	    area = (Area) pikeContactArea.clone();
	    area.intersect(av.baseArea);
	    if (!area.isEmpty())
		return 3;
	    
	}
	
	return -1;
    }
    
    /** positionne le warrior a une certaine position */
    public void moveTo(int _x, int _y){
	
	int deltaX = _x - xd;
	int deltaY = _y - yd;
	
	//deplace la zone de contact
	contactArea = new Area(AffineTransform.getTranslateInstance(deltaX, deltaY).createTransformedShape(contactArea));
	spearContactArea = new Area(AffineTransform.getTranslateInstance(deltaX, deltaY).createTransformedShape(spearContactArea));
	pikeContactArea = new Area(AffineTransform.getTranslateInstance(deltaX, deltaY).createTransformedShape(pikeContactArea));
	
	//effectue le decallage
	super.moveTo(_x, _y);
    }
    
    public void setAngle(double _angle){
	rotate(_angle - angle);
    }
    
    /** Rotation du warrior suivant l'angle de la base */
    public void rotate(double angleRotation){
	
	//rotationne la zone de contact
	contactArea = new Area(AffineTransform.getRotateInstance(-angleRotation, xd, yd).createTransformedShape(contactArea));
	spearContactArea = new Area(AffineTransform.getRotateInstance(-angleRotation, xd, yd).createTransformedShape(spearContactArea));
	pikeContactArea = new Area(AffineTransform.getRotateInstance(-angleRotation, xd, yd).createTransformedShape(pikeContactArea));
	
	//rotationne la base
	super.rotate(angleRotation);
    }
    
    
    
    /** paint the area of contact */
    public void paintContactArea(Graphics g, int x, int y, int zoom){
	
	//couleur
	Color c = g.getColor();
	g.setColor(Color.pink);
	
	Graphics2D g2d = (Graphics2D) g;
	
	Area a = new Area(AffineTransform.getScaleInstance(zoom, zoom).createTransformedShape(contactArea));
	
	g2d.draw(new Area(AffineTransform.getTranslateInstance(x,y).createTransformedShape(a)));
	
	//reaffecte la couleur par defaut
	g.setColor(c);
    }
    
    
    public Rectangle getBounds(float zoom) {
	//pas de bounds sans vue de bataille (mode batch)
	if ((FB.getInstance() == null) || (FB.getInstance().isBatch()))
	    return new Rectangle();
	
	int w=0,h=0;
	if (this.altitude > 0) {
	    w = ((FlyingEntity)this.spriteDelegate).
	    getFlyingSprite().getFrameWitdh();
	    h = ((FlyingEntity)this.spriteDelegate).
	    getFlyingSprite().getFrameHeight();
	}
	else {
	    w = this.spriteDelegate.
	    getSprite().getFrameWitdh();
	    h = spriteDelegate.
	    getSprite().getFrameHeight();
	}
	int x = (int)(this.x - (w*zoom/2));
	int y = (int)(this.y - this.altitude - (h*zoom/2));
	w *= zoom;
	h = (int)(h*zoom) + altitude;
	
	return new Rectangle(x, y, w, h);
    }
    
    public void paintImage(Graphics g, int dx, int dy, int z){
	if (visible) {
	    if (entity.isFlying()) {
		Composite oldComposite = ((Graphics2D)g).getComposite();
		((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		//l'ombre est dessinee au sol, semi-transparente
		((FlyingEntity)this.spriteDelegate).getShadowSprite().drawFrame(g, x, y, z, dx, dy, frameIndex,spriteDelegate.getScale());
		((Graphics2D)g).setComposite(oldComposite);
		((FlyingEntity)this.spriteDelegate).getFlyingSprite().drawFrame(g, x, y - altitude, z, dx, dy, frameIndex,spriteDelegate.getScale());
	    }
	    else
		super.paintImage(g,dx,dy,z);
	}
    }
    
    /** Combat animation */
    public void animfight() {
	this.action = 'f';
	double angle = 0.0;
	//determination del'angle
	double dmin = 9999.9; // distance minimale
	double temp; //distance qui peut etre minimale
	Warrior enemyWarrior;
	int i;
	
	for (i = 0 ; i < ennemyContacts.size() ; i++){
	    
	    enemyWarrior = (Warrior) ennemyContacts.get(i);
	    temp = distanceto(enemyWarrior);
	    
	    if (temp < dmin){
		dmin  = temp;
		angle = angleTo(enemyWarrior);
	    }
	}
	
	if (ennemyContacts.size() == 0){
	    for (i = 0 ; i < ennemySpearContacts.size() ; i++){
		
		enemyWarrior = (Warrior) ennemySpearContacts.get(i);
		temp = distanceto(enemyWarrior);
		
		if (temp < dmin){
		    dmin  = temp;
		    angle = angleTo(enemyWarrior);
		}
	    }
	    if (ennemySpearContacts.size() == 0){
		for (i = 0 ; i < ennemyPikeContacts.size() ; i++){
		    
		    enemyWarrior = (Warrior) ennemyPikeContacts.get(i);
		    temp = distanceto(enemyWarrior);
		    
		    if (temp < dmin){
			dmin  = temp;
			angle = angleTo(enemyWarrior);
		    }
		}
	    }
	}
	
	//convertit l'angle en division 0-7
	int division = GeometryTools.to8Base(angle);
	this.setCurrentSpritsequence(division);
    }
    

    /**
     * Is the warrior flying?
     * @return warrior flying?
     */
     public boolean isflying() {
		return entity.isFlying();
	}

    /** Animation de menace
     * @param angle angle de la menace */
    public void animthreat(double angle) {
	this.action = 't';
	animationCounter=-DX.roll(4);
	this.tmpAngle = angle;
    }
    
    
    public double distanceto(Warrior otherWarrior){
	int dx = otherWarrior.x - this.x;
	int dy = otherWarrior.y - this.y;
	return Math.sqrt(dx*dx + dy*dy);
    }
    
    public double angleTo(Warrior otherWarrior){
	int dx = otherWarrior.x - this.x;
	
	return (-Math.atan2(otherWarrior.y - this.y, dx) - Math.PI / 2.0) % (Math.PI * 2.0);
    }
    
    public Entity getEntity() { return this.entity; }

    public int getLifePoints(){
	return lifePoints;
    }
    

    /** sets the number of lifepoints */
    public void setLifePoints(int points){
	lifePoints = points;
    }
    
    public boolean mustDie() {
	return mustDie;
    }
    
    public Area getContactArea(){
	return contactArea;
    }
    public Area getPikeContactArea() {
	return pikeContactArea;
    }
    public Area getSpearContactArea() {
	return spearContactArea;
    }
    public boolean isMustDie() {
	return mustDie;
    }
    
    public void setMustDie(boolean mustDie) {
	this.mustDie = mustDie;
    }

    /**
     *increase the lifepoints of the warrior
     *
     **/
    public void heal(int quantity) {
	this.lifePoints += quantity;
    }
    
    public List getEnnemyContacts() {
	return ennemyContacts;
    }
    public List getEnnemySpearContacts() {
	return ennemySpearContacts;
    }
    public List getEnnemyPikeContacts() {
	return ennemyPikeContacts;
    }
}
