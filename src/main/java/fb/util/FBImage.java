package fb.util;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Utility class used to handle images.
 *
 */
public class FBImage {

    /**
     * Number of point of view handle by an image.
     */
    private static final int NB_POINT_OF_VIEW = 8;

    /**
     * Image displayed when drawn.
     */
    private Image image;

    /**
     * Width of a frame withing the image in pixel.
     */
    private int framePixelWidth;

    /**
     * Height of a frame withing the image in pixel.
     */
    private int framePixelHeight;

    /**
     * Width of the image in displayed pixel when drawn.
     */
    private int gameWidth;

    /**
     * Height of the image in displayed pixel when drawn.
     */
    private int gameHeight;

    /**
     * Creates a new instance of {@code FBImage} wraps around the specified
     * {@code icon}.
     * <p>
     * The whole image is taken as a frame.
     * @param icon The backed icon.
     */
    public FBImage(ImageIcon icon) {
        this.image = icon.getImage();
        this.gameWidth = icon.getIconWidth() / NB_POINT_OF_VIEW;
        this.gameHeight = icon.getIconHeight() / NB_POINT_OF_VIEW;
    }

    /**
     * Creates a new instance of {@code FBImage} wraps around the specified
     * {@code icon}.
     * @param icon The image icon.
     * @param totalPointOfView Total point of view represented into the image.
     */
    public FBImage(ImageIcon icon, int totalPointOfView) {
        this.image = icon.getImage();
        this.framePixelWidth = icon.getIconWidth() / (totalPointOfView / NB_POINT_OF_VIEW);
        this.framePixelHeight = icon.getIconHeight() / NB_POINT_OF_VIEW;
        this.gameWidth = framePixelWidth / NB_POINT_OF_VIEW;
        this.gameHeight = framePixelHeight / NB_POINT_OF_VIEW;
    }

    /**
     * Draw the image in the specified graphics.
     * @param g The graphic where the image is drawn.
     * @param x The X coordinate of the image.
     * @param y The Y coordinate of the image.
     * @param cellSize The cell size in pixels.
     * @param halfCellWidth Half of the cell width.
     * @param halfCellHeight Half of the cell height.
     */
    public void draw(Graphics g, int x, int y, float cellSize, int halfCellWidth, int halfCellHeight) {
        int dx1 = (int) ((x - gameWidth / 2) * cellSize + halfCellWidth);
        int dy1 = (int) ((y - gameHeight / 2) * cellSize + halfCellHeight);
        int dx2 = (int) (gameWidth * cellSize);
        int dy2 = (int) (gameHeight * cellSize);
        g.drawImage(image, dx1, dy1, dx2, dy2, null);
    }

    /**
     * Draw the image in the specified graphics.
     * @param g The graphic where the image is drawn.
     * @param x The X coordinate of the image.
     * @param y The Y coordinate of the image.
     * @param cellSize The cell size in pixels.
     * @param halfCellWidth Half of the cell width.
     * @param halfCellHeight Half of the cell height.
     * @param frame The frame to draw within the image.
     * @param scale The scale applied to the drawn frame.
     */
    public void drawFrame(Graphics g, int x, int y, float cellSize, int halfCellWidth, int halfCellHeight, int frame, float scale) {
        int dx1 = (int) ((x - (gameWidth * scale) / 2) * cellSize + halfCellWidth);
        int dy1 = (int) ((y - (gameHeight * scale) / 2) * cellSize + halfCellHeight);

        //Frames are laid out in columns of NB_POINT_OF_VIEW frames: the column is
        //frame / NB_POINT_OF_VIEW and the row is frame % NB_POINT_OF_VIEW.

        int sx1;
        sx1 = (frame / NB_POINT_OF_VIEW) * framePixelWidth;
        int sy1;
        sy1 = (frame % NB_POINT_OF_VIEW) * framePixelHeight;
        
        
        int dx2 = (int) (dx1 + (gameWidth * scale) * cellSize);
        int dy2 = (int) (dy1 + (gameHeight * scale) * cellSize);

        int sx2 = sx1 + framePixelWidth;
        int sy2 = sy1 + framePixelHeight;



        g.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
    }

    /**
     * Gets the maximum height of the backed image.
     * @return The height.
     */
    public int getGameHeight() {
        return gameHeight;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Gets the maximum width of the backed image.
     * @return The width.
     */
    public int getGameWidth() {
        return gameWidth;
    }
}
