/*
 * Shows a splash screen: a loading image centred at first, then the ready image drawn over it once
 * 3000 ms have passed since construction. update marks the delay as expired and returns true until
 * a paint has drawn the expired state, then false. Without a loading image, the screen is expired
 * from the start. Any key press sends the stored command to the listener.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends GameScreen {

    private Image readyImage;
    private Image loadingImage;
    private Command command;
    private CommandListener commandListener;
    private int backgroundColor = -1;
    private boolean expired;
    private boolean painted;
    private static int delayMillis= 3000;
    private long startTime= System.currentTimeMillis();

    public SplashCanvas(final Image readyImage, final Image loadingImage,final int backgroundColor) {
        super(null, null, true);
        this.readyImage= readyImage;
        this.loadingImage= loadingImage;
        if(loadingImage != null) {
            this.expired= false;
        }
        else {
            this.expired= true;
        }
        this.backgroundColor = backgroundColor;
    }
    
    public void addCommand(final Command c) {
        // Only one command is kept; a later call replaces it, and keyPressed sends that one.
        this.command= c;
    }

    public void setCommandListener(final CommandListener commandListener) {
        this.commandListener= commandListener;
    }

    public boolean update() {
        if (this.painted) {
            return false;
        }
            
        // Expiry is checked only here, so the ready image appears on the first paint after an
        // update that finds the delay has passed.
        if (this.startTime+delayMillis < System.currentTimeMillis()) {
            this.expired= true;
        }

        return true;
    }

    public void paint(final Graphics g) {
        super.paint(g);
        System.out.println("pnt");
        if (this.loadingImage != null) {
            g.drawImage(loadingImage, this.getWidth()/2, this.getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
        }

        if (this.expired) {
            if (this.readyImage != null) {
                g.drawImage(this.readyImage, this.getWidth()/2, this.getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
            }

            this.painted= true;
        }
    }

    public void keyPressed(int keyCode) {
        if (this.commandListener != null) {
            this.commandListener.commandAction(this.command, this);
        }
    }
}
