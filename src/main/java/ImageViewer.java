/*
 * On the first start, collects the application properties Image-1, Image-2 and onward until the
 * first missing one. It then gives those names to the canvas and makes the canvas current. Later
 * calls to startApp, such as after a pause, keep the existing canvas.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class ImageViewer extends MIDlet {
    private ImageCanvas canvas;

    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    protected final void pauseApp() {
    }

    protected final void startApp() throws MIDletStateChangeException {
        if (canvas == null) {
            Vector v = new Vector();

            // Collection stops at the first gap, so defining only Image-1 and Image-3 yields a
            // single name.
            for (int i = 1;; ++i) {
                String name = getAppProperty("Image-" + i);
                if (name == null)
                    break;
                v.addElement(name);
            }

            String[] names = new String[v.size()];
            v.copyInto(names);
            canvas = new ImageCanvas(names);

            Display.getDisplay(this).setCurrent(canvas);
        }
    }
}
