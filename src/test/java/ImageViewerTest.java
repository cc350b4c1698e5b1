import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs ImageViewer in MicroEmulator with no window and reads what its canvas paints. test.jad
 * lists gradient.png (pixel x, y is 0xXXYY00), none.png (missing) and small.png (100x80, red).
 */
public class ImageViewerTest {
    private static final String TEST = "src/test/resources/test.jad";

    /** Starts the MIDlet from the descriptor and returns the canvas it shows. */
    private static ImageCanvas start(String descriptor) throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "ImageViewer",
                "--propertiesjad", descriptor});
        return (ImageCanvas) current(MIDletBridge.getCurrentMIDlet());
    }

    /** Returns what the display shows once its thread has run the events queued so far. */
    private static Displayable current(MIDlet midlet) throws InterruptedException {
        Display display = Display.getDisplay(midlet);
        CountDownLatch flushed = new CountDownLatch(1);
        display.callSerially(flushed::countDown);
        flushed.await(10, TimeUnit.SECONDS);
        return display.getCurrent();
    }

    /** Presses the keys of the game actions, one after the other. */
    private static void press(ImageCanvas canvas, int... gameActions) {
        for (int gameAction : gameActions)
            canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    /** Returns the pixels the canvas paints, or, given a message, those of the message alone. */
    private static int[] screen(ImageCanvas canvas, String message) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        if (message == null)
            canvas.paint(image.getGraphics());
        else
            image.getGraphics().drawString(message, 0, 0, Graphics.LEFT | Graphics.TOP);
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    /** Returns the colour the canvas paints at x, y. */
    private static int pixel(ImageCanvas canvas, int x, int y) {
        return screen(canvas, null)[y * canvas.getWidth() + x] & 0xFFFFFF;
    }

    @Test
    public void startShowsFirstImageOfTheSuite() throws Exception {
        assertEquals(0x0000FF, pixel(start("src/main/resources/META-INF/MANIFEST.MF"), 0, 0));
    }

    @Test
    public void browseWrapsAtBothEndsOfTheListBeforeTheGap() throws Exception {
        ImageCanvas canvas = start(TEST);
        press(canvas, Canvas.DOWN);
        assertEquals(0xFFFFFF, pixel(canvas, 0, 0));
        press(canvas, Canvas.RIGHT);
        assertEquals(0xFF0000, pixel(canvas, 0, 0));
        press(canvas, Canvas.DOWN);
        assertEquals(0x000000, pixel(canvas, 0, 0));
        press(canvas, Canvas.UP);
        assertEquals(0xFF0000, pixel(canvas, 0, 0));
        press(canvas, Canvas.LEFT);
        assertEquals(0xFFFFFF, pixel(canvas, 0, 0));
    }

    @Test
    public void missingImageOrListShowsMessageThatKeysLeave() throws Exception {
        ImageCanvas canvas = start(TEST);
        press(canvas, Canvas.DOWN, Canvas.FIRE, Canvas.RIGHT);
        assertArrayEquals(screen(canvas, "none.png not found"), screen(canvas, null));

        canvas = start("src/test/resources/empty.jad");
        press(canvas, Canvas.DOWN);
        assertArrayEquals(screen(canvas, "No image found"), screen(canvas, null));
    }

    @Test
    public void panMovesOnePixelAPressWithinTheCanvas() throws Exception {
        ImageCanvas canvas = start(TEST);
        press(canvas, Canvas.FIRE, Canvas.LEFT, Canvas.UP, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN,
                Canvas.DOWN, Canvas.LEFT, Canvas.UP);
        assertEquals(0x010100, pixel(canvas, 0, 0));
        for (int i = 0; i < 256; ++i) {
            press(canvas, Canvas.RIGHT, Canvas.DOWN);
        }
        assertEquals((256 - canvas.getWidth()) << 16 | (256 - canvas.getHeight()) << 8,
                pixel(canvas, 0, 0));

        // Back to browsing: UP wraps to small.png, shown whole at 0, where pan keys leave it.
        press(canvas, Canvas.FIRE, Canvas.UP);
        assertEquals(0xFF0000, pixel(canvas, 99, 79));
        press(canvas, Canvas.FIRE, Canvas.RIGHT, Canvas.DOWN);
        assertEquals(0xFF0000, pixel(canvas, 0, 0));
        assertEquals(0xFF0000, pixel(canvas, 99, 79));
    }

    @Test
    public void resumeKeepsTheCanvasAndItsImage() throws Exception {
        ImageCanvas canvas = start(TEST);
        press(canvas, Canvas.UP);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame(canvas, current(midlet));
        assertEquals(0xFF0000, pixel(canvas, 0, 0));
    }
}
