/*
 * Provides the base for scrolling, timer-driven game views that repaint only the regions queued as
 * dirty. Subclasses implement draw and call refresh or refreshAll to mark areas. start hooks a
 * mouse handler to the window root and starts a Timer that calls timeTic. Each tick first scrolls
 * the view by changing dx and dy when the mouse rests near a window edge, then merges the queued
 * rectangles into repaint requests. stop undoes both.
 */
package fb.gui.panels;

import fb.main.FB;
import fb.main.Timer;
import fb.main.TimerListener;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public abstract class GamePanel extends JPanel implements TimerListener {

	/**
	 * Static, so the queue of pending rectangles is shared by every GamePanel instance; writers
	 * lock on their own panel before adding.
	 */
	protected static List dirtyRegions = new ArrayList();

	private boolean mouseOnEdges = false;

	private Point mouseCoord = new Point();

	private Timer timer;

	protected int dx = 0, dy = 0;
	
	/**
	 * Chooses between one union repaint per tick (true) and one repaint call per queued rectangle
	 * (false).
	 */
	private static boolean computeRectangles = true;

	private GamePanelMouseHandler mouseHanler = new GamePanelMouseHandler();

	public GamePanel() {
		super();
	    RepaintManager.currentManager(this).setDoubleBufferingEnabled(true);
	}

	/**
	 * The panel must already sit inside a window, because the listeners attach to the root
	 * component and a null root would throw. The timer is created only once, so a later start
	 * reuses a running timer instead of creating a second one.
	 */
	public void start() {
		Component root = SwingUtilities.getRoot(this);
		root.addMouseMotionListener(mouseHanler);
		root.addMouseListener(mouseHanler);
		if (timer == null) {
			timer = new Timer(40, this);
			timer.setName("gm panel timer thread");
			timer.start();
		}
	}
	
	

	/**
	 * For example, with the mouse at (3, 300) in an 800x600 root, dx grows by 30 and dy is
	 * unchanged; on every later tick while the mouse stays there, dx grows by another 30. Any
	 * change queues a full-panel refresh so the shifted view is redrawn.
	 */
	protected void testEdgeMove() {
		if (isMouseOnEdges()) {
			
			boolean d = false;
			int x = mouseCoord.x;
			int y = mouseCoord.y;
			Component root = SwingUtilities.getRoot(this);
			if (root == null)
				return;
			
			if (x <= 5) {
				setDx(getDx() + 30);
				d = true;
			} else if (x >= root.getWidth() - 5) {
				setDx(getDx() - 30);
				d = true;
			}
			
			if (y <= 5) {
				setDy(getDy() + 30);
				d = true;
			} else if (y >= root.getHeight() - 5) {
				setDy(getDy() - 30);
				d = true;
			}
			
			if (d) {
				refreshAll();
			}
			
		}
	}

	public synchronized void refreshAll() {
		dirtyRegions.add(new Rectangle(0, 0, getWidth(), getHeight()));
	}

	public synchronized void refresh(Rectangle rect) {
		dirtyRegions.add(rect);
	}

	public void timeTic() {
		testEdgeMove();
		testRepaint();
	}

	/**
	 * The union starts from an empty rectangle at the origin, so the origin is included: dirty
	 * areas (10,10,5,5) and (40,40,10,10) give one repaint of (0,0,50,50). The list is cleared
	 * under the same lock as paintComponent, refresh and refreshAll.
	 */
	protected void testRepaint() {
		if (!dirtyRegions.isEmpty()) {
			
			synchronized (this) {
				if (computeRectangles) {
					Rectangle r = new Rectangle();
					
					for (int i = 0; i < dirtyRegions.size(); i++) {
						Rectangle aRect = (Rectangle) dirtyRegions.get(i);
						if (aRect != null) {
							SwingUtilities.computeUnion(aRect.x, aRect.y, aRect.width, aRect.height, r);
						}
					}
					repaint(r);
				} else {
					for (int i = 0; i < dirtyRegions.size(); i++) {
						Rectangle aRect = (Rectangle) dirtyRegions.get(i);
						repaint(aRect);
					}
				}
				dirtyRegions.clear();
			}
		}
	}
	

	/**
	 * Clearing the field lets a later start create a fresh timer.
	 */
	public void stop() {
		if (timer != null)
			timer.safeStop();
		timer = null;
		Component root = SwingUtilities.getRoot(this);
		if (root != null) {
			root.removeMouseMotionListener(mouseHanler);
			root.removeMouseListener(mouseHanler);
		}
	}

	/**
	 * Synchronized on the panel, so drawing never overlaps with queue changes made through this
	 * panel.
	 */
	public synchronized void paintComponent(Graphics g) {
		super.paintComponent(g);
		draw(g);
	}

	protected abstract void draw(Graphics g);

	public int getDx() {
		return dx;
	}

	public void setDx(int dx) {
		this.dx = dx;
	}

	public int getDy() {
		return dy;
	}

	public void setDy(int dy) {
		this.dy = dy;
	}

	/**
	 * Edge scrolling is switched off whenever the main FB instance reports the mini mode.
	 */
	public boolean isMouseOnEdges() {
		if (FB.getInstance() != null && FB.getInstance().isMini()) {
			return false;
		}
		return mouseOnEdges;
	}

	public Point getMouseCoord() {
		return mouseCoord;
	}

	public void setMouseCoord(Point mouseCoord) {
		this.mouseCoord = mouseCoord;
	}

	public void setMouseOnEdges(boolean mouseOnEdges) {
		this.mouseOnEdges = mouseOnEdges;
	}

	/**
	 * Mouse-move coordinates come from the root component, so the edge tests compare them with the
	 * root's size. Entering and leaving the root toggles edge scrolling.
	 */
	private class GamePanelMouseHandler implements MouseMotionListener, MouseListener {

		public void mouseClicked(MouseEvent e) {
			// do nothing
		}

		public void mouseEntered(MouseEvent e) {
			setMouseOnEdges(true);
		}

		public void mouseExited(MouseEvent e) {
			setMouseOnEdges(false);
		}

		public void mousePressed(MouseEvent e) {
			// do nothing
		}

		public void mouseReleased(MouseEvent e) {
			// do nothing
		}

		public void mouseDragged(MouseEvent e) {
			// do nothing
		}

		public void mouseMoved(MouseEvent e) {
			setMouseCoord(e.getPoint());
		}
	}
}
