/*
 * Paints a screen background: an optional solid fill, then an optional image placed inside the
 * given area by a Graphics anchor. The image is loaded on the first paint call, and that load is
 * never attempted again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen Background objects
 */
public class Background extends Component {

    private boolean loaded;
    private final int color;
    private String imagePath;
    private Image image;
    private final int align;
    private final boolean centered;

    public Background(final int color, final String image, final int align) {
        this.color= color;
        this.imagePath= image;
        this.align= align;
        // Lets paint take a short path when the anchor is exactly VCENTER|HCENTER; any other
        // combination goes through the per-axis checks.
        this.centered= align == (Graphics.VCENTER|Graphics.HCENTER);
    }

    public void paint(int x, int y, final int width, int height, final Graphics g) {      
        if(!this.loaded) {
            try {
                this.image= Resources.loadImage(this.imagePath, this, false);
            }
            catch(final IOException e) {
            }

            // The path is cleared and loaded is set even when loading failed, so a missing image
            // stays null and later paints do not retry it.
            this.imagePath= null;
            this.loaded= true;
        }

        // A color of -1 means no fill; the fill is one pixel wider and taller than the area.
        if (this.color != -1) {
            g.setColor(color);
            g.fillRect(x, y, width+1, height+1);
        }

        if (image != null) {
            if (this.centered) {
                x += width/2;
                y += height/2;

                g.drawImage(image, x, y, align);
            }
            else {
                // The anchor point moves to match the flags: for x=0, width=240 and RIGHT|BOTTOM,
                // x becomes 240 and y becomes y+height.
                if ((align&Graphics.HCENTER) == Graphics.HCENTER) {
                    x += width/2;
                }
                else if ((align&Graphics.RIGHT) == Graphics.RIGHT) {
                    x += width;
                }

                if ((align&Graphics.VCENTER) == Graphics.VCENTER) {
                    y += height/2;
                }
                else if((align&Graphics.BOTTOM) == Graphics.BOTTOM) {
                    y += height;
                }

                g.drawImage(image, x, y, align);
            }
        }
    }
}
