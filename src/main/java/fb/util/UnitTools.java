/*
 * Builds the pixel outline of a unit formation as Points, and the Area it sweeps when turning or
 * wheeling. calculateVertex lays out ranks at 8 pixels per unit of figure width and rank length,
 * then rotates the points about the unit's position. The turn and wheel methods build a new
 * outline and hand old and new points to calculatePathArea.
 */
package fb.util;

import fb.army.entities.Unit;
import fb.battlefieldelements.Warrior;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Area;

public class UnitTools {
	
	public static Point[] calculateVertex(Unit u) {
		return calculateVertex(u.getFront(),u.getNumber(),u.getOrientation(),u.getX(),u.getY(), u.getWidth(),u.rowLength()); 
	}
	
	/**
	 * number/front full ranks plus number%front figures in a partial last rank, so front must be
	 * nonzero. Example: front 4, number 10, widths 1, at (100,100): full block x 80..112, y
	 * 96..112; partial rank x 88..104, y 112..120.
	 */
	public static Point[] calculateVertex(int front, int number, double orientation, int x, int y, float figWidth, float rankLength) {
		Point[] vertex;
		int rest =  number % front;
		int effx = x - (int)(8*figWidth*(front/2.0f));
		if (front%2==0) {
			effx -= (int)(8f*figWidth/2f);
		}
		int effy = y - (int)(8f*rankLength/2f);
		
		
		int fronty = (int)(8f*rankLength*(number/front)); 
		int frontx = (int)(8f*figWidth*front);
		if ( rest > 0 ) {
			// incomplete last rank
			int restx = x - (int)(8f*figWidth*(rest/2f));
			if (front%2==0) {
				restx -= (int)(8f*figWidth/2f);
			}
			int resty = effy + fronty;
			int restw = (int)(8*figWidth*rest);
			int resth = (int)(8*rankLength);

			// Points run clockwise round the full block and around the partial rank, tracing the
			// stepped outline without crossing.
			vertex = new Point[8];
			vertex[0] = new Point(effx,effy);
			vertex[1] = new Point(effx+frontx,effy);
			vertex[2] = new Point(effx+frontx,effy+fronty);
			vertex[3] = new Point(restx+restw,resty);
			vertex[4] = new Point(restx+restw,resty+resth);
			vertex[5] = new Point(restx,resty+resth);
			vertex[6] = new Point(restx,resty);
			vertex[7] = new Point(effx,effy+fronty);
		} else {
			vertex = new Point[4];
			vertex[0] = new Point(effx,effy);
			vertex[1] = new Point(effx+frontx,effy);
			vertex[2] = new Point(effx+frontx,effy+fronty);
			vertex[3] = new Point(effx,effy+fronty);
		}
		
		rotateVertex(vertex,orientation,x,y);
		return vertex;
	}

	public static void rotateVertex(Point[] vertex, double orientation, int x, int y) {
		for ( int i=0 ; i<vertex.length ; i++ ) {
			GeometryTools.rotatePoint(orientation,vertex[i],x,y);
		}
	}

	public static void translateVertex(Point[] vertex, int dx, int dy) {
		for ( int i=0 ; i<vertex.length ; i++ ) {
			vertex[i].translate(dx,dy);
		}
	}
	
	public static Area left90PathArea(int front, int number, double orientation, int ox, int oy, float figWidth, float rankLength, int rank, Point[] vertex) {
		float widthpix = 8f*figWidth;
		float lengthpix = 8f*rankLength;

		// Pivot for the quarter turn before rotation; front 5, rank 3, widths 1 gives (ox-16,
		// oy+8). The new outline is built there with rank as frontage and orientation plus π/2.
		int decalx = (int)(-(float)(front-1)/2.0f*widthpix + ox);
		if (front%2==0) {
			decalx -= (int)(widthpix/2.0f);
		}

		int decaly = (int)((rank-1)*lengthpix/2.0f + oy);
		if (rank%2==0) {
			decaly -= (int)(lengthpix/2);
		}
		
		Point p = new Point(decalx,decaly);
		GeometryTools.rotatePoint(orientation, p, ox, oy);
		Point[] np = calculateVertex(rank,number,orientation + Math.PI/2.0,(int)p.getX(),(int)p.getY(), figWidth,rankLength);
		return calculatePathArea(vertex,np,ox,oy,(int)p.getX(),(int)p.getY());
	}

	public static Area right90PathArea(int front, int number, double orientation, int ox, int oy, float figWidth, float rankLength, int rank, Point[] vertex) {
		float widthpix = 8f*figWidth;
		float lengthpix = 8f*rankLength;

		// Mirror of left90PathArea: decalx on the opposite side, an even rank shifts decaly the
		// other way, orientation minus π/2.
		int decalx = (int)((front-1)/2.0f*widthpix + ox);
		if (front%2==0) {
			decalx -= (int)(widthpix/2.0f);
		}

		int decaly = (int)((rank-1)*lengthpix/2.0f + oy);
		if (rank%2==0) {
			decaly += (int)(lengthpix/2);
		}
		
		Point p = new Point(decalx,decaly);
		GeometryTools.rotatePoint(orientation, p, ox, oy);
		Point[] np = calculateVertex(rank,number,orientation - Math.PI/2.0,(int)p.getX(),(int)p.getY(), figWidth,rankLength); 
		return calculatePathArea(vertex,np,ox,oy,(int)p.getX(),(int)p.getY());
	}

	public static Area wheelPathArea( Point[] vertex, int fx, int fy, double orientation, Warrior m ) {
		// Clones each Point so vertex keeps the starting outline, needed as one end of each swept
		// quad.
		Point[] npoint = new Point[vertex.length];
		for ( int i=0 ; i<vertex.length ; i++ ) {
			Point p = vertex[i]; 
			Point np = (Point)p.clone();
			npoint[i] = np;
		}
		UnitTools.rotateVertex(npoint,orientation,m.getX(),m.getY());
		return UnitTools.calculatePathArea(vertex,npoint, fx, fy, m.getX(), m.getY()); 
	}
	
	/**
	 * The starting outline itself is not added; if the arrays differ in length only the new
	 * outline is returned.
	 */
	public static Area calculatePathArea(Point[] vertex, Point[] npoint, int fromx, int fromy, int ox, int oy) {
		Area echo = new Area();
		int[] xp = new int[4];
		int[] yp = new int[4];
		echo.add(vertexToArea(npoint));
		if (vertex.length==npoint.length) {
			// each quad joins both reference points with a vertex's old and new position
			xp[0] = fromx;
			xp[1] = ox;
			
			yp[0] = fromy;
			yp[1] = oy;

			for ( int i=0 ; i<vertex.length ; i++ ) {
				xp[2] = (int)vertex[i].getX();
				xp[3] = (int)npoint[i].getX();
				yp[2] = (int)vertex[i].getY();
				yp[3] = (int)npoint[i].getY();
				echo.add(new Area(new Polygon(xp,yp,4)));
			}
			
		}
		return echo;
	}

	/**
	 * Points join in array order, so calculateVertex's ordering is what shapes the polygon.
	 */
	public static Area vertexToArea(Point[] vertex) {
		Polygon p =  new Polygon();
		for ( int i=0 ; i<vertex.length ; i++ ) {
			p.addPoint((int)vertex[i].getX(),(int)vertex[i].getY());
		}
		return new Area(p);
	}

}
