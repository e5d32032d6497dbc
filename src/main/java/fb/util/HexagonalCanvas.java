/*
 * An editing panel for one tile image that is shown clipped to a flat-topped hexagon. A
 * left-button drag or click paints squares of the current color into the tile, and a release with
 * another button picks the color under the pointer. A drag begun with another button exports the
 * tile by drag and drop and also through the system clipboard. wrapImage rebuilds the tile from
 * three shifted copies of itself, writes it as PNG to the file loadImage chose, and preview mode
 * paints the tile as a staggered honeycomb. Mouse coordinates are divided by the zoom scale before
 * they index the image.
 */
package fb.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class HexagonalCanvas extends JPanel implements DragSourceListener, DragGestureListener, DropTargetListener, ClipboardOwner
{
	/**
	 * Hexagon size in tile pixels. wrapImage, getClip and the preview layout derive their corners
	 * from these, and the click bounds checks use them rather than the image size.
	 */
	private int tileWidth=72;
	private int tileHeight=62;
	private int brushSize=1;
	/**
	 * Zoom factor applied to the Graphics in paintComponent and divided out of mouse points.
	 * Starting from 1.0, zoomIn and zoomOut keep it a power of two at or below 1 and a whole
	 * number above 1.
	 */
	private double scale=1.0;
	/**
	 * While true the canvas shows the honeycomb, and painting and picking do nothing.
	 */
	private boolean preview=false;
	private Color paintingColor=Color.BLACK;
	/**
	 * The tile being edited. Painting and picking act only while it is a BufferedImage, which
	 * loadImage always provides but a dropped image may not.
	 */
	private Image tileImage;
	/**
	 * Target of wrapImage's PNG output. It is relative to the working directory until loadImage
	 * moves it next to the loaded file, and drag export offers this path as its file list.
	 */
	private File file = new File("wrapped.png");

	/**
	 * Button of the latest press. Only a left-button press lets motion paint, and only a press
	 * with another button lets a drag gesture export.
	 */
	int lastPressedButton=-1;	
	private DragSource dragSource = new DragSource();
	private DropTarget _dropTarget;

	public HexagonalCanvas()
	{
		super();
		
		//每个DragSource对象都对建立它们的Component拥有默认的GragGestureRecognizer.
		//通过调用createDefaultDragGestureRecognizer来建立，第二个参数用来设置拖动动作
		//第三个参数是注册用于监听用户的拖动动画.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
		//第一个参数类型Component,绑定该DropTarget的对象.
		//第二个参数是注册的DropTargetListener对象，该对象管理拖放操作.注册完成后，组件即可作为拖放目标.
		_dropTarget = new DropTarget(this, this);
		
		// Painting follows the pointer only while the remembered press was the left button; the
		// drag event's own button is not consulted.
		addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent e)
			{
				if (lastPressedButton==MouseEvent.BUTTON1) changeColor(e.getPoint());
			}
		});
		
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				lastPressedButton = e.getButton();
			}

			public void mouseReleased(MouseEvent e)
			{
				// A left release paints once more at the release point, so a click without motion
				// still paints one square; any other button picks the color there.
				if (e.getButton()==MouseEvent.BUTTON1)
					changeColor(e.getPoint());
				else
				{
					getColor(e.getPoint());					
				}
			}
		});
	}

	/**
	 * Paints a square of brushSize pixels at the given (unscaled) point.
	 */	
	public void changeColor(Point point)
	{
		// The event point is in zoomed screen pixels, so dividing by scale gives the tile pixel,
		// e.g. x 50 at scale 2 becomes 25. The caller's Point object is overwritten.
		point.x = (int)((double)point.x/scale);
		point.y = (int)((double)point.y/scale);
		
		// Bounds are checked against tileWidth and tileHeight, not the image, which is why the
		// square is clipped to the image size again below.
		if (!preview && tileImage!=null && point.x>=0 && point.x<tileWidth && point.y>=0 && point.y<tileHeight && tileImage instanceof BufferedImage)
		{
			int[] data = new int[brushSize*brushSize];
			for (int i=0;i<brushSize*brushSize;i++) data[i]=paintingColor.getRGB();
			
			// the square is cut to the image near its edges
			BufferedImage image = (BufferedImage)tileImage;
			// Centres the square on the point. For brushSize 3 at point (0,5), x is max(0,-1)=0
			// and width is min(imageWidth,2)-0=2, so the column left of the image is dropped.
			int x = Math.max(0,point.x-brushSize/2);
			int y = Math.max(0,point.y-brushSize/2);
			int width = Math.min(image.getWidth(),point.x-brushSize/2+brushSize)-x;
			int height = Math.min(image.getHeight(),point.y-brushSize/2+brushSize)-y;
			// A brushSize of 0 or less gives a width of 0 or less, so nothing is written.
			if (width>0 && height>0) image.setRGB(x,y,width,height,data,0,1);
		}
		
		// Repaints even when the point was outside the tile or preview was on.
		repaint();
	}

	/**
	 * Picks the painting color from the tile at the given (unscaled) point.
	 */	
	public void getColor(Point point)
	{
		// Same screen-to-tile mapping as changeColor, also overwriting the caller's Point.
		point.x = (int)((double)point.x/scale);
		point.y = (int)((double)point.y/scale);
		if (!preview && tileImage!=null && point.x>=0 && point.x<tileWidth && point.y>=0 && point.y<tileHeight && tileImage instanceof BufferedImage)
		{
			// Goes through setPaintingColor so an overriding subclass sees picked colors too.
			// Color(int) drops the pixel's alpha, so the picked color is opaque.
			setPaintingColor(new Color(((BufferedImage)tileImage).getRGB(point.x,point.y)));
		}
	}

	/**
	 * Rebuilds the tile from three shifted copies of the current image so that
	 * its edges wrap, and saves the result to the target file.
	 */		
	public void wrapImage()
	{
		// The previous tile is the source of all three pieces. When it is null, as on the first
		// paint, the pieces are filled white, blue and black instead.
		Image image = tileImage;
		tileImage = createImage(tileWidth,tileHeight);
		Graphics2D g = (Graphics2D)tileImage.getGraphics();		
		Shape clip = g.getClip();

		int[] xPoints = new int[4];
		int[] yPoints = new int[4];

		// Vertex 0 stays at the tile centre for all three quadrilaterals, and only vertices 1 to 3
		// are rewritten below. The pieces fan out from the centre and together cover the hexagon
		// that getClip outlines.
		xPoints[0] = tileWidth/2;
		xPoints[1] = 0;
		xPoints[2] = tileWidth/4;
		xPoints[3] = tileWidth*3/4;
		
		yPoints[0] = tileHeight/2;
		yPoints[1] = tileHeight/2;
		yPoints[2] = 0;
		yPoints[3] = 0;
		
		// First piece, the upper-left part. At 72x62 its corners are (36,31), (0,31), (18,0) and
		// (54,0).
		Polygon poly = new Polygon(xPoints,yPoints,4);
		g.setClip(poly);
		
		if (image==null)
		{
			g.setColor(Color.WHITE);
			g.fillPolygon(poly);
		}
		else
		{			
			// The old tile is scaled to tile size and shifted, so piece pixel (px,py) shows old
			// pixel (px+w/4, py+h/2).
			g.drawImage(image,-tileWidth/4,-tileHeight/2,tileWidth,tileHeight,this);						
		}

		// Second piece, the right part from the top-right corner over the right corner to the
		// bottom-right corner. Pixel (px,py) shows old pixel (px-w/2, py).
		xPoints[1] = tileWidth*3/4;
		xPoints[2] = tileWidth;
		xPoints[3] = tileWidth*3/4;
		
		yPoints[1] = 0;
		yPoints[2] = tileHeight/2;
		yPoints[3] = tileHeight;
		
		poly = new Polygon(xPoints,yPoints,4);
		g.setClip(poly);

		if (image==null)
		{
			g.setColor(Color.blue);
			g.fillPolygon(poly);
		}
		else
		{			
			g.drawImage(image,tileWidth/2,0,tileWidth,tileHeight,this);						
		}

		// Third piece, the lower-left part. Pixel (px,py) shows old pixel (px+w/4, py-h/2).
		xPoints[1] = tileWidth*3/4;
		xPoints[2] = tileWidth/4;
		xPoints[3] = 0;
		
		yPoints[1] = tileHeight;
		yPoints[2] = tileHeight;
		yPoints[3] = tileHeight/2;
		
		poly = new Polygon(xPoints,yPoints,4);
		g.setClip(poly);

		if (image==null)
		{
			g.setColor(Color.black);
			g.fillPolygon(poly);
		}
		else
		{			
			g.drawImage(image,-tileWidth/4,tileHeight/2,tileWidth,tileHeight,this);						
		}
				
		g.setClip(clip);

		// Overwrites the target file. On failure the stack trace is printed and a dialog shown,
		// but the rebuilt tile stays in place.
		try (FileOutputStream fos = new FileOutputStream(file))
		{
			// TYPE_INT_BGR has no alpha channel, so the saved PNG is opaque.
			BufferedImage newImage = new BufferedImage(tileWidth,tileHeight,BufferedImage.TYPE_INT_BGR);
			newImage.createGraphics().drawImage(tileImage,0,0,this);
			ImageIO.write(newImage,"png",fos);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,e.toString(),"Wrap",JOptionPane.ERROR_MESSAGE);
		}
		repaint();		
	}

	/**
	 * Toggles rather than sets, so a caller must call it exactly once per change of its own check
	 * state.
	 */
	public void switchPreview()
	{
		preview = !preview;
		repaint();
	}

	/**
	 * There is no range check, and the current image is not resized. The new size takes effect in
	 * bounds checks, hexagon clips and the next wrap.
	 */
	public void setTileHeight(int height)
	{
		tileHeight = height;
		repaint();
	}

	public void setTileWidth(int width)
	{
		tileWidth = width;
		repaint();
	}
		
	/**
	 * Hexagon outline of a tile placed at the given position.
	 */
	private Polygon getClip(int x,int y)
	{
		// Corners run from the right corner over the top edge to the bottom edge, e.g. (72,31),
		// (54,0), (18,0), (0,31), (18,62), (54,62) for 72x62 at (0,0).
		int[] xPoints = new int[6];
		int[] yPoints = new int[6];

		xPoints[0] = x+tileWidth;
		xPoints[1] = x+tileWidth*3/4;
		xPoints[2] = x+tileWidth/4;
		xPoints[3] = x+0;
		xPoints[4] = x+tileWidth/4;
		xPoints[5] = x+tileWidth*3/4;
		
		yPoints[0] = y+tileHeight/2;
		yPoints[1] = y+0;
		yPoints[2] = y+0;
		yPoints[3] = y+tileHeight/2;
		yPoints[4] = y+tileHeight;
		yPoints[5] = y+tileHeight;
		
		return new Polygon(xPoints,yPoints,6);
	}
			
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		((Graphics2D)g).scale(scale,scale);
		if (tileImage!=null)
			{
				Dimension size = getSize();

				if (preview)
				{
					// Counts use the panel size in screen pixels and the tile size in tile pixels.
					int xIterations = size.width/tileWidth;
					int yIterations = size.height/tileHeight;

					Shape clip = g.getClip(); 
					
					for (int x=0;x<xIterations;x++)
						for (int y=0;y<yIterations;y++)
						{
							// Columns step by three quarters of the width so neighbours share
							// edges, and odd columns drop by half a height. At 72x62, column 0
							// starts at (36,0) and column 1 at (90,31).
							int xShift = (tileWidth*3)/4;
							int yShift = tileHeight/2;
							
							int _x=(tileWidth/2)+(x*xShift);
							int _y=(y*2*yShift);

							if (x%2==1) _y+=yShift;

							// Each copy is clipped to its own hexagon, so the image's corners
							// outside the hexagon never show.
							g.setClip(getClip(_x,_y)); 
							g.drawImage(tileImage,_x,_y,this);
						}

					g.setClip(clip); 
		 		}
				else g.drawImage(tileImage,0,0,this);
			}
		else
		{
			// With no tile, the first paint builds the placeholder through wrapImage, which also
			// writes it to the target file and requests another paint.
			wrapImage();
		}
	}

	public void loadImage(File imageFile)
	{
		String name = imageFile.getName();
		int dot = name.lastIndexOf('.');
		// Keeps the loaded file's folder and base name: photo.jpg becomes photo_wrapped.png, and a
		// name without a dot is kept whole.
		file = new File(imageFile.getParentFile(),(dot==-1 ? name : name.substring(0,dot))+"_wrapped.png");
		// a BufferedImage, which painting and color picking work on
		ImageIcon icon = new ImageIcon(imageFile.getPath());
		// A non-positive reported size still gives a 1x1 image. The copy keeps the loaded
		// picture's own size and is not fitted to the tile size.
		tileImage = new BufferedImage(Math.max(1,icon.getIconWidth()),Math.max(1,icon.getIconHeight()),BufferedImage.TYPE_INT_ARGB);
		tileImage.getGraphics().drawImage(icon.getImage(),0,0,this);
		repaint();
	}

	public void setPaintingColor(Color newColor)
	{
		paintingColor = newColor;
	}

	public void zoomIn()
	{
		// Above 1 the zoom steps by 1; at or below 1 it doubles, so 0.5 becomes 1, then 2, then 3.
		if (scale>1.0) scale+=1.0;
		else scale*=2.0;
		repaint();
	}

	public void zoomOut()
	{
		// Mirror of zoomIn: 3 becomes 2, then 1, then 0.5, and below 1 it keeps halving.
		if (scale>1.0) scale-=1.0;
		else scale/=2.0;
		repaint();
	}

	public void setBrushSize(int newBrushSize)
	{
		brushSize = newBrushSize;
	}


	/**
	 * @see DragGestureListener#dragGestureRecognized(DragGestureEvent)
	 */
	public void dragGestureRecognized(DragGestureEvent e)
	{
		
		// Left-button gestures belong to painting, so only drags started with another button
		// export, and only once a tile exists.
		if (tileImage==null || lastPressedButton == MouseEvent.BUTTON1) return;

		Transferable content = new Transferable()
			{
				public DataFlavor[] getTransferDataFlavors()
					{
						// Offers the tile as an image and the wrap target as a one-element file
						// list. That file exists only once wrapImage has written to the current
						// target.
						DataFlavor[] dataFlavors = new DataFlavor[2];
						dataFlavors[0] = DataFlavor.imageFlavor;
						dataFlavors[1] = DataFlavor.javaFileListFlavor;
						return dataFlavors;
					}
				public boolean isDataFlavorSupported(DataFlavor flavor)
					{
						return (flavor.equals(DataFlavor.imageFlavor) || flavor.equals(DataFlavor.javaFileListFlavor));
					}
				public Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException, IOException
					{
						// Reads tileImage when asked, so it hands out the tile as it is at that
						// moment. Any flavor other than the image gets the file list.
						if (flavor.equals(DataFlavor.imageFlavor))
							return tileImage;
						else
						{
							List list = new ArrayList();
							list.add(file);
							return list;
						}
					}
			};
		// Each export drag also replaces the system clipboard, and lostOwnership does nothing when
		// that content is later replaced.
		getToolkit().getSystemClipboard().setContents(content,this);
		dragSource.startDrag(e, DragSource.DefaultCopyDrop, content, this);
	}


	//DragSourceListener interface
	/**
	 * @see DragSourceListener#dragEnter(DragSourceDragEvent)
	 */
	public void dragEnter(DragSourceDragEvent e)
	{
	}

	/**
	 * @see DragSourceListener#dragOver(DragSourceDragEvent)
	 */
	public void dragOver(DragSourceDragEvent dsde)
	{
	}

	/**
	 * @see DragSourceListener#dragExit(DragSourceEvent)
	 */
	public void dragExit(DragSourceEvent dse)
	{
	}

	/**
	 * @see DragSourceListener#dragDropEnd(DragSourceDropEvent)
	 */
	public void dragDropEnd(DragSourceDropEvent dsde)
	{
	}

	/**
	 * @see DragSourceListener#dropActionChanged(DragSourceDragEvent)
	 */
	public void dropActionChanged(DragSourceDragEvent dsde)
	{
	}


	//ClipboardOwner interface
	public void lostOwnership(Clipboard aClipboard, Transferable aContents)
	{}

	
	//DropTargetListener interface 
	public void dragEnter (DropTargetDragEvent event)
	{
		// Accepts every drag as a move; the flavor is checked only on drop.
		event.acceptDrag(DnDConstants.ACTION_MOVE);
	}

	public void dragExit (DropTargetEvent event)
	{
	}

	public void dragOver (DropTargetDragEvent event)
	{
	}

	public void dropActionChanged(DropTargetDragEvent event)
	{
	}

	public void drop (DropTargetDropEvent event)
	{
		try
		{
			//取得被拖曳物件的资料
			Transferable tr = event.getTransferable();

			//检查是否支援该Flavor
			if(tr.isDataFlavorSupported(DataFlavor.imageFlavor))
			{
				//若支援Flavor则接受拖曳.
				event.acceptDrop(DnDConstants.ACTION_MOVE);

				Image droppedImage = (Image)tr.getTransferData(DataFlavor.imageFlavor);
				// The dropped image replaces the tile as given, and the target file stays as it
				// was.
				tileImage = droppedImage;
				
				//告诉Source是否输入完毕
				event.getDropTargetContext().dropComplete(true);
				repaint();
			}
			else if(tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			{
				event.acceptDrop(DnDConstants.ACTION_MOVE);
 				List list = (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
				// Only the first dropped file is loaded, which also moves the wrap target next to
				// it. An empty list is still reported complete.
				if (!list.isEmpty()) loadImage((File)list.get(0));
				event.getDropTargetContext().dropComplete(true);
			}
			else //不支援Flavor时，拒绝拖曳进来
				event.rejectDrop();
		}
		catch(IOException exception)
		{
			// The transfer failed before the tile was assigned, so the tile is unchanged.
			event.rejectDrop();
		}
		catch(UnsupportedFlavorException ufException)
		{
			event.rejectDrop();
		}

	}

}
