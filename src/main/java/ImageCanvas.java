/*
 * Shows one image at a time from a list of resource names, painting a white background and then
 * the image or, if none is loaded, a text message. Key presses either step through the names,
 * loading each one as a resource from the root path, or, once FIRE has turned on pan mode, move
 * the image one pixel at a time. loadImage sets image, message and offsets and then repaints, and
 * paint draws from those same fields.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageCanvas extends Canvas {
    /**
     * The size is read once, when the canvas is created, so panning limits and the background fill
     * use this size even if the screen size changes later.
     */
    private final int canvasWidth = getWidth();
    private final int canvasHeight = getHeight();
    /**
     * Array of image names.
     */
    private String[] imageNames;
    /**
     * The index of the current entry in imageNames.
     */
    private int imageIndex = 0;
    /**
     * The currently loaded image, or null if none could be loaded.
     */
    private Image image;
    /**
     * The message to show.
     */
    private String message;
    /**
     * whether pan mode is enabled.
     */
    private boolean panMode = false;
    private int offsetX, offsetY;

    ImageCanvas(String[] imageNames) {
        this.imageNames = imageNames;
        loadImage();
    }

    /**
     * Load an image from <code>imageNames</code> using
     * the <code>imageIndex</code>.
     */
    private final void loadImage() {
        // The index is always kept in range by keyPressed, so this branch is only taken when the
        // name list is empty.
        if (this.imageNames.length > this.imageIndex) {
            String name = this.imageNames[this.imageIndex];
            try {
                this.image = Image.createImage("/" + name);
                // Pan offsets are reset only after a successful load.
                this.offsetX = this.offsetY = 0;
            } catch (Exception ex) {
                this.image = null;
                this.message = name + " not found";
            }
        } else {
            this.image = null;
            this.message = "No image found";
        }
        repaint();
    }

    protected final void keyPressed(int keyCode) {
        int delta = 1;
        int gameAction = getGameAction(keyCode);
        if (gameAction == Canvas.FIRE) {
            this.panMode = !this.panMode;
        } else if (this.panMode) {
            // nothing to pan when no image is loaded
            if (this.image == null)
                return;
            // LEFT adds 1, which moves the image right to show more of its left side, and the
            // result is clamped to minX..0. For a 300 pixel image on a 240 pixel canvas, minX is
            // -60. For a 200 pixel image, minX is 40, and the clamps give 0, so a narrower image
            // never moves.
            int offX = this.offsetX +
                    delta * (gameAction == Canvas.LEFT ? 1 :
                            (gameAction == Canvas.RIGHT ? -1 : 0));
            int minX = -(this.image.getWidth() - this.canvasWidth);
            if (offX < minX)
                offX = minX;
            if (offX > 0)
                offX = 0;
            int offY = this.offsetY +
                    delta * (gameAction == Canvas.UP ? 1 :
                            (gameAction == Canvas.DOWN ? -1 : 0));
            int minY = -(this.image.getHeight() - this.canvasHeight);
            if (offY < minY)
                offY = minY;
            if (offY > 0)
                offY = 0;

            // The canvas repaints only when a clamped offset actually changed.
            if (offX != this.offsetX || offY != this.offsetY) {
                this.offsetX = offX;
                this.offsetY = offY;
                repaint();
            }
        } else {
            // nothing to cycle through without image names
            if (this.imageNames.length == 0)
                return;
            if (gameAction == Canvas.DOWN ||
                    gameAction == Canvas.RIGHT) {
                ++this.imageIndex;
            } else if (gameAction == Canvas.UP ||
                    gameAction == Canvas.LEFT) {
                --this.imageIndex;
            }

            // Wraps in both directions: with 3 names, -1 becomes 2 and 3 becomes 0.
            this.imageIndex = (this.imageIndex + this.imageNames.length) % this.imageNames.length;

            // Any key other than FIRE reloads, even one that left the index unchanged, and that
            // resets the pan offsets.
            loadImage();
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        if (this.image != null) {
            g.drawImage(this.image, this.offsetX, this.offsetY, Graphics.LEFT | Graphics.TOP);
        } else {
            g.setColor(0x000000);
            g.drawString(this.message, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }
}
