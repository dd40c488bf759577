import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A full-screen Canvas that draws its style's background, its items between top and bottom, and
 * its own soft-key bar below them. While shown, a frame loop calls update and repaints when it
 * answers true.
 */
public class GameScreen extends Canvas implements Runnable {

    /**
     * A 50 ms pause gives at most about 20 frames per second, fewer when update takes time.
     */
    private static final int FRAME_DELAY= 50;

    public ItemContainer items;
    public int top;
    public int bottom;
    public int width;
    public int screenWidth;
    public int screenHeight;
    /**
     * The soft-key bar. Commands of this screen are kept here, not in the Displayable, so the
     * soft keys reach keyPressed.
     */
    protected final CommandMenu menu;
    private final Settings style;
    private boolean styleApplied;
    private Component background;
    private CommandListener listener;
    private boolean shown;

    /**
     * The style is applied on the first paint, so a subclass can set its own fields first.
     */
    public GameScreen(final String title, final Settings style, final boolean createItems) {
        setTitle(title);
        // Full-screen mode lets this Canvas draw its own soft-key bar.
        setFullScreenMode(true);
        this.style= style;
        this.menu= new CommandMenu(this, Resources.emptyStyle);

        if (createItems) {
            this.items= new ItemContainer(true, null);
            // Items find this screen by walking up to the container, so the container must hold
            // it.
            this.items.screen= this;
        }
    }

    /**
     * The background is painted by the screen alone, so the item container takes the style
     * without it.
     */
    public void applyStyle(final Settings s) {
        // A style without content leaves no background, and paint then fills the screen with
        // white.
        this.background= s.content;

        if (this.items != null) {
            this.items.applyStyle(s);
            // The style just gave the container its content, which is removed again so the
            // background is not painted twice.
            this.items.content= null;
        }
    }

    public void addCommand(final Command c) {
        this.menu.addCommand(c);
    }

    public void removeCommand(final Command c) {
        this.menu.removeCommand(c);
    }

    public void setCommandListener(final CommandListener listener) {
        this.listener= listener;
    }

    public void handleCommand(final Command c) {
        if (this.listener != null) {
            this.listener.commandAction(c, this);
        }
    }

    /**
     * Puts the commands of a focused item on the bar.
     */
    public void attach(final Container c) {
        // The caller must pass an item that has commands. Container only calls this after checking
        // that.
        for (int n=0; n<c.commands.size(); ++n) {
            this.menu.addCommand((Command) c.commands.get(n));
        }
    }

    /**
     * Takes the commands of an item that lost the focus off the bar.
     */
    public void detach(final Container c) {
        for (int n=0; n<c.commands.size(); ++n) {
            this.menu.removeCommand((Command) c.commands.get(n));
        }
    }

    public void paint(final Graphics g) {
        if (!this.styleApplied) {
            this.styleApplied= true;

            if (this.style != null) {
                applyStyle(this.style);
            }
        }

        this.screenWidth= getWidth();
        this.screenHeight= getHeight();
        this.width= this.screenWidth;
        // The clip is reset to the whole screen before painting starts, whatever clip the last
        // frame left.
        g.setClip(0, 0, this.screenWidth, this.screenHeight);

        if (this.background != null) {
            this.background.paint(0, 0, this.screenWidth, this.screenHeight, g);
        }
        else {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        }

        // The bar is measured with the screen width as both limits. For example, a 320 high screen
        // and a 40 high bar give bottom = 280.
        this.bottom= this.screenHeight-this.menu.getMeasuredHeight(this.screenWidth, this.screenWidth);

        if (this.items != null) {
            // The container learns its visible band, which it uses to scroll the focused item into
            // view.
            this.items.setSize(this.top, this.bottom);
            // The clip keeps scrolled items out of the bar and out of the area above top.
            g.setClip(0, this.top, this.screenWidth, this.bottom-this.top);
            this.items.paint(0, this.top, 0, this.screenWidth, g);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
        }

        this.menu.paint(0, this.bottom, 0, this.screenWidth, g);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * The soft keys, and every key while the options list is open, go to the bar; the other keys
     * go to the items.
     */
    public void keyPressed(final int keyCode) {
        if (keyCode == -6 || keyCode == -7 || this.menu.optionsOpen) {
            this.menu.keyPressed(keyCode, 0);
        }
        else if (this.items != null) {
            this.items.handleKey(keyCode, getGameAction(keyCode));
        }

        // The screen repaints after every key, whether or not anything handled it.
        repaint();
    }

    /**
     * Answers whether another frame is needed: true while the items animate.
     */
    public boolean update() {
        return this.items != null && this.items.isContentReady();
    }

    public void showNotify() {
        // Container.requestRepaint repaints only the screen held here.
        Resources.gameScreen= this;
        this.shown= true;
        new Thread(this).start();
    }

    public void hideNotify() {
        this.shown= false;
    }

    /**
     * The frame loop; it ends when the screen is hidden.
     */
    public void run() {
        while (this.shown) {
            if (update()) {
                repaint();
            }

            try {
                Thread.sleep(FRAME_DELAY);
            }
            catch (final InterruptedException e) {
                // An interrupt ends the frame loop early.
                return;
            }
        }
    }
}
