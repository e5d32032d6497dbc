/*
 * Draws the sign's image through Sign, then writes an integer over it, centred on the sign's
 * position, in an italic font whose size grows with the zoom.
 */
package fb.battlefieldelements;

import fb.army.entities.Entity;
import fb.util.FBColors;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class SignWithValue extends Sign{

    private int value = 0;

    public SignWithValue(Entity e, int v){
	super(e);
	value = v;
    }

    public void paintImage(Graphics g, int x_, int y_, int zoom){
        super.paintImage(g, x_, y_, zoom);
	g.setColor(FBColors.background);
	Font oldFont = g.getFont();
	g.setFont(new Font("Times New Roman", Font.ITALIC, 3*zoom));
	FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
	
	Rectangle2D r2d = g.getFont().getStringBounds(Integer.toString(value), frc);
	
	// Half the text width is shifted left and half its height added to the baseline, so a 12-wide
	// string at x*zoom = 50 starts at 44.
	int rX = (int) (-r2d.getWidth()/2);
	int rY = (int) (r2d.getHeight()/2);
	g.drawString(Integer.toString(value), x*zoom + x_ + rX, y*zoom + y_ + rY);
	// Restoring the font keeps later painting unaffected.
	g.setFont(oldFont);
    }


    public void setvalue(int v){
	value = v;
    }
}
