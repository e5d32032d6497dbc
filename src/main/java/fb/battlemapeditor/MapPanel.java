/*
 * Draws the shared map model onto a panel sized to the model's width and length. paint fills the
 * panel black, draws the background image scaled to the model size, then the river and wood
 * polygons, the vertical-set sprites, the fog, house and marais polygons, the side rectangles and
 * finally the points still being drawn. Later layers cover earlier ones, so fog and houses appear
 * above sprites. setMapImage swaps the background and repaints.
 */
package fb.battlemapeditor;

import fb.battlefield.MapModel;
import fb.battlefieldelements.VerticalSet;
import fb.util.FBColors;
import fb.util.FBImage;
import fb.util.Resources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;

public class MapPanel extends JPanel
{
    /**
     * The editor passes the singleton model, so edits made there show on the next repaint.
     */
    private MapModel mapModel;
    private Image backgroundImage;
    
    public MapPanel( MapModel newMapModel )
    {
        this.mapModel = newMapModel;
        Dimension dimension = new Dimension( mapModel.getMapWidth() , mapModel.getMapLength() );
        this.setSize(dimension);
        this.setPreferredSize(dimension);
        this.setMinimumSize(dimension);
        this.setBackground(FBColors.background);
        
        this.backgroundImage = Resources.getMap("" , false , false);
        // Non-opaque, so the superclass paint at the end of paint does not fill over the custom
        // drawing.
        this.setOpaque( false );
    }
    
    /**
     * Loads the image by name through Resources and repaints at once.
     */
    public void setMapImage( String imagePathname )
    {
        backgroundImage = Resources.getMap(imagePathname , false , false);
        repaint();
    }
    
    
    /**
     * Draws every shape of one type as an outline; a null list draws nothing, and each element
     * must be a Polygon.
     */
    private void paintPolygonSet( char currentObjectType , Graphics g )
    {
        List currentObjectList = mapModel.getSet(currentObjectType);
        if( currentObjectList != null)
        {
            for( int i =0 ; i < currentObjectList.size() ; i++ )
            {                
                Polygon elementShape = (Polygon)currentObjectList.get( i );
                g.drawPolygon(elementShape);
            }
        }
    }
    
    /**
     * Draws each rectangle of a side type and writes the type letter, uppercased, at its centre:
     * for 'b' a rectangle at (100, 50) sized 40 by 20 gets "B" at (120, 60).
     */
    private void paintRectangleSet( char currentObjectType , Graphics2D g )
    {
        List currentObjectList = mapModel.getSet(currentObjectType);
        
        if( currentObjectList != null)
        {
            for( int i=0 ; i < currentObjectList.size() ; i++ )
            {
                Rectangle elementShape = (Rectangle)currentObjectList.get( i );
                g.draw( elementShape );
                g.drawString( String.valueOf(currentObjectType).toUpperCase() , (int)elementShape.getCenterX() , (int)elementShape.getCenterY() );
            }
        }
    }
    
    
    //Paints the current panel
    public void paint( Graphics g )
    {
        //Paint image
        g.setColor( Color.black );
        g.fillRect( 0 , 0 , this.getWidth() , this.getHeight() );
        // The image is stretched to the model size, so where the panel is larger than the model
        // the black fill shows around it.
        g.drawImage( backgroundImage , 0 , 0 , mapModel.getMapWidth() , mapModel.getMapLength() , null );
        
        //Paint rivers
        g.setColor( FBColors.primary );        
        paintPolygonSet( 'r' , g );
        
        //Paint woods
        g.setColor( FBColors.secondary);
        paintPolygonSet( 'w' , g );

        //Paint vertical sets
        Enumeration vsetType = mapModel.getVerticalSets().keys();
        
        // Keys are vertical-set names; each maps to a list of positions where its sprite is drawn.
        while( vsetType.hasMoreElements() )
        {
            String currentType = (String)vsetType.nextElement();
            List currentPosList = (List)mapModel.getVerticalSets().get(currentType);
            FBImage currentSprite = VerticalSet.getFantasyImage(currentType);
            
            for( int i = 0 ; i < currentPosList.size() ; i++ )
            {
                Point currentPos = (Point)currentPosList.get(i);
                currentSprite.draw( g , (int)currentPos.getX() , (int)currentPos.getY() , 1f , 0 , 0 );
            }
        }
        
        //Paint fog
        g.setColor( Color.lightGray );
        paintPolygonSet( 'g' , g );
        
        //Paint houses
        g.setColor( Color.black );
        paintPolygonSet( 'h' , g );
        
        //Paint marais
        g.setColor( Color.cyan );
        paintPolygonSet( 'm' , g );

        //Paint sides
        g.setColor( Color.orange );
        Graphics2D g2 = (Graphics2D)g;
        paintRectangleSet( 'a' , g2 );        
        // Each colour is set just before the set it applies to: 'a' orange, 'b' color2[0] through
        // 'f' color2[4].
        g.setColor( FBColors.color2[0] );
        paintRectangleSet( 'b' , g2 );        
        g.setColor( FBColors.color2[1] );
        paintRectangleSet( 'c' , g2 );        
        g.setColor( FBColors.color2[2] );
        paintRectangleSet( 'd' , g2 );        
        g.setColor( FBColors.color2[3] );
        paintRectangleSet( 'e' , g2 );
        g.setColor( FBColors.color2[4] );
        paintRectangleSet( 'f' , g2 );        
        // The last colour, color2[5], is used for the pending points below.
        g.setColor( FBColors.color2[5] );
        
        //Draw tentative point
        Polygon tentativePoly = null;
        
        // Lowercase types show pending points as a chain: points p0, p1, p2 give segments p1 to p0
        // and p2 to p1, with p0 linked to itself. Other types mark each point with a small cross,
        // so (10, 10) gets lines from (8, 8) to (12, 12) and from (12, 8) to (8, 12).
        for( int i = 0 ; i < mapModel.getCurrentpoints().size() ; i ++ )
        {
            Point currentPoint = (Point)mapModel.getCurrentpoints().get(i);
            if( Character.isLowerCase( mapModel.getCurrenttype() ) ) // line
            {
                Point linkPoint;
                
                // The tentative line feels nicer if it points to the previous point
                if( i == 0 )
                {
                    linkPoint = (Point)mapModel.getCurrentpoints().get(i);
                }
                else
                {
                    linkPoint = (Point)mapModel.getCurrentpoints().get(i-1);
                }
                
                g.drawLine( (int)currentPoint.getX() , (int)currentPoint.getY() , (int)linkPoint.getX() , (int)linkPoint.getY() );
            }
            else
            {
                g.drawLine( (int)currentPoint.getX()-2 , (int)currentPoint.getY()-2 , (int)currentPoint.getX()+2 , (int)currentPoint.getY()+2 );
                g.drawLine( (int)currentPoint.getX()+2 , (int)currentPoint.getY()-2 , (int)currentPoint.getX()-2 , (int)currentPoint.getY()+2 );
            }
        }

        // Called after the custom drawing so borders and any child components paint on top of the
        // map.
        super.paint(g);
    }
}
