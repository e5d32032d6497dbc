package fb.battlefieldelements;

import fb.army.entities.Entity;
import fb.battlefield.BattleFieldModel;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

public class Sign extends Animated{

private	char action = 's';

private	ImageIcon	image		= null;
protected int x = 0,  y = 0;

private int signDx,signDy;		//decalage de l'image par rapport au centre
private int width,length;		//largeur et longeur

private int xd,yd;				//destination

private int step;				//pas d'animation

    public Sign(Entity entity){

	step       = entity.getMovement()/2;

	// s'ajoute a la liste des signes
	BattleFieldModel.getInstance().addSign(this);
	width   = 8;
	length  = 8;

	//image centree
	signDx   = 0 - width/2;
	signDy   = 0 - length/2;
    }
    

    /** se teleporter */
	public void teleport(){
	    doMove(xd - x, yd-y);
	}


    /** Changer l'image du signe */
    public void setImage(ImageIcon image_){
	teleport();				// replace le signe a sa destination
	if (image != image_){
	    Object oldValue = image;
	    image = image_;
	    firePropertyChange(Element.IMAGE, oldValue, image);
	}
    }

    /** enleve l'image du signe */
    public void clear(){
	image = null;
    }

    public void moveto(int x, int y){
	action	= 'w';
	xd		= x;
	yd		= y;
    }


    /** Fait pivoter le signe d'un certain angle autour du point (xc,yc) */
	public void rotate(double angle, int xc, int yc){
		int xr = xd;
		int yr = yd;

		Point pt = new Point(xr - xc, yr - yc);
		Point2D ptd = AffineTransform.getRotateInstance(-angle).deltaTransform(pt, null);
		
		xr = (int)(ptd.getX());
		yr = (int)(ptd.getY());
		
		xr+=xc;
		yr+=yc;
		
		xd=xr;
		yd=yr;
		action = 'w';
	}



	public Rectangle getBounds(){
		return new Rectangle(x+signDx, y+signDy, width, length);
	}



	/** graphics part for animation to be called by model with timer */
	public void animate(){

		if ((image == null) || (action != 'w'))
			return;

		int dx = Math.abs(xd - x);
		int dy = Math.abs(yd - y);

		//pas de deplacement, reparti entre les deux axes
		int istepx, istepy;
		if (dx > dy){
			istepx = (int)(step / (1 + (double)dy / (double)dx));
			istepy = step - istepx;
		}else{
			istepy = (int)(step / (1 + (double)dx / (double)dy));
			istepx = step - istepy;
		}
		if (istepx > dx)
			istepx = dx;
		if (istepy > dy)
			istepy = dy;
		if (x > xd)
			istepx = -istepx;
		if (y > yd)
			istepy = -istepy;

		//mouvement
		doMove(istepx, istepy);

		//est on arrive ?
		if ((x == xd) && (y == yd)){
			action = 's';
		}
	}

	/** effectue le deplacement sans animation */
	public void doMove(int dx, int dy){

		if ((dx == 0) && (dy == 0))
			return;

		Rectangle old = getBounds();
		x+=dx;
		y+=dy;

		//notifie que le signe a bouge
		firePropertyChange(Element.BOUNDS, old, getBounds());
	}



	public int getX(){
		return x;
	}
	public int getY(){
		return y;
	}


    /** Signs are always shown aligned with the battlefield.
     */
    public void paintImage(Graphics g, int x_, int y_, int zoom){
	if (image != null)
	    g.drawImage(image.getImage(),
		(x + signDx)  * zoom + x_,
		(y + signDy)  * zoom + y_,
		width  * zoom, length * zoom, null);
    }
}
