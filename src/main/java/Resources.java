/*
 * Holds shared static resources: a medium system font, the Settings styles for the interface, a
 * string-keyed style table, standard OK and Cancel commands, display and screen references, and an
 * image cache. The static block builds the styles in order, and several take earlier styles as
 * arguments. A style must therefore be created before any style that uses it, because a static
 * final field read before its assignment is still null. loadImage checks the cache before loading
 * through the midlet class's loader.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Screen;

public final class Resources
{
    public static final Font plainFont;
    /**
     * Null constants, passed to emptyStyle in the positions where other styles pass a Background
     * and null.
     */
    public static final Component nullItem;
    public static final Component nullScreen;
    /**
     * Not final; stays null until loadImage first stores an image.
     */
    public static Hashtable imageCache;
    public static final Settings emptyStyle;
    public static final Settings lovelineStyle;
    public static final Settings blankStyle;
    public static final Settings choiceStyle;
    public static final Settings smallFontStyle;
    public static final Settings helpStyle;
    public static final Settings dotStyle;
    public static final Settings noLoveStyle;
    public static final Settings smallStyle;
    public static final Settings menuStyle;
    public static final Settings buttonStyle;
    public static final Settings helpSelStyle;
    public static final Settings transStyle;
    public static final Settings backEnterStyle;
    public static final Settings butSelStyle;
    public static final Settings menuItemStyle;
    public static final Settings listStyle;
    public static final Settings listSelStyle;
    public static final Settings subMenuStyle;
    public static final Settings defaultStyle;
    /**
     * Filled in the static block with three entries, mapping "0", "1" and "2" to backEnterStyle,
     * butSelStyle and transStyle.
     */
    public static final Hashtable styleMap;
    public static final Settings initialStyle;
    /**
     * gameScreen, screenManager and display are public and never assigned in this class.
     */
    public static GameScreen gameScreen;
    public static Screen screenManager;
    public static final Command okCommand;
    public static final Command cancelCommand;
    public static Display display;
    
    static {
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        nullItem = null;
        nullScreen = null;
        emptyStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Resources.plainFont, Resources.nullItem, Resources.nullScreen, null, null);
        // lovelineStyle and noLoveStyle differ only in their background image; in every style, the
        // short array has as many entries as the Object array after it.
        lovelineStyle = new Settings(26, 12, 128, 0, 1, 1, 1, 1, 1, 1, 51, 0, Resources.plainFont, new Background(16777215, "/bgLove.png", 20), null, new short[] { 37, 87, 85, 92, 95, 91, 88, 90 }, new Object[] { Settings.defaultProperty, "/s_down.png", new Integer(0), "/s_bg.png", "/s_up.png", "/s_mbar.png", new Integer(1), "edit-font" });
        blankStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Resources.plainFont, null, null, null, null);
        choiceStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Resources.plainFont, null, null, new short[] { 96, 6 }, new Object[] { "1", "none" });
        // smallFontStyle and smallStyle are built from identical arguments but are separate
        // objects, so identity comparisons tell them apart.
        smallFontStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 4, 0, 0, Font.getDefaultFont(), null, null, new short[] { 38 }, new Object[] { "/normal-font.bmf" });
        // helpStyle and helpSelStyle differ only in their third argument, 16 and 64.
        helpStyle = new Settings(26, 19, 16, 9, 1, 1, 1, 1, 1, 1, 51, 0, Resources.plainFont, new Background(16777215, "/bgHelp.png", 20), null, new short[] { 88, 90, 87, 92, 95, 91 }, new Object[] { new Integer(1), "edit-font", "/s_down.png", "/s_bg.png", "/s_up.png", "/s_mbar.png" });
        dotStyle = new Settings(2, 2, 0, 2, 1, 1, 1, 1, 1, 1, 0, 0, Resources.plainFont, null, null, null, null);
        noLoveStyle = new Settings(26, 12, 128, 0, 1, 1, 1, 1, 1, 1, 51, 0, Resources.plainFont, new Background(16777215, "/bgNoLove.png", 20), null, new short[] { 37, 87, 85, 92, 95, 91, 88, 90 }, new Object[] { Settings.defaultProperty, "/s_down.png", new Integer(0), "/s_bg.png", "/s_up.png", "/s_mbar.png", new Integer(1), "edit-font" });
        smallStyle = new Settings(0, 0, 0, 0, 1, 1, 1, 1, 1, 4, 0, 0, Font.getDefaultFont(), null, null, new short[] { 38 }, new Object[] { "/normal-font.bmf" });
        // menuStyle and menuItemStyle each get their own MenuAction instance, as listStyle and
        // listSelStyle each get their own CarouselLayout.
        menuStyle = new Settings(12, 12, 0, 3, 1, 1, 1, 1, 12, 16, 3, 0, Resources.plainFont, new Background(16777215, "/bgMenu.png", 20), null, new short[] { 37, 85, 36, 39, 96, 97 }, new Object[] { Settings.defaultProperty, new Integer(0), new Integer(16755245), new MenuAction(), "1", "10" });
        buttonStyle = new Settings(0, 0, 0, 0, 1, 1, 6, 6, 1, 1, 2051, 0, Font.getDefaultFont(), new Background(-1, "/but.png", 3), null, new short[] { 38 }, new Object[] { "/edit-font.bmf" });
        helpSelStyle = new Settings(26, 19, 64, 9, 1, 1, 1, 1, 1, 1, 51, 0, Resources.plainFont, new Background(16777215, "/bgHelp.png", 20), null, new short[] { 88, 90, 87, 92, 95, 91 }, new Object[] { new Integer(1), "edit-font", "/s_down.png", "/s_bg.png", "/s_up.png", "/s_mbar.png" });
        transStyle = new Settings(0, 0, 0, 0, 12, 1, 1, 1, 7, 9, 3, 0, Resources.plainFont, new Background(-1, "/bgTrans.png", 20), null, null, null);
        backEnterStyle = new Settings(0, 0, 0, 0, 9, 9, 9, 3, 1, 1, 0, 0, Font.getDefaultFont(), new Background(-1, "/back_enter.png", 20), null, new short[] { 38 }, new Object[] { "/edit-font.bmf" });
        butSelStyle = new Settings(0, 0, 0, 0, 1, 1, 6, 6, 1, 1, 2051, 0, Font.getDefaultFont(), new Background(-1, "/but_sel.png", 3), null, new short[] { 38 }, new Object[] { "/normal-font.bmf" });
        // Takes backEnterStyle, which is built earlier in this block, so that order must be kept.
        menuItemStyle = new Settings(12, 12, 0, 0, 1, 1, 1, 1, 7, 48, 3, 0, Resources.plainFont, new Background(16777215, "/bgMenu.png", 20), null, new short[] { 37, 85, 39, 46, 97, 96, 1 }, new Object[] { Settings.defaultProperty, new Integer(0), new MenuAction(), new Integer(15), "7", "0", Resources.backEnterStyle });
        // listStyle and listSelStyle take butSelStyle, and subMenuStyle takes transStyle, each
        // built above them.
        listStyle = new Settings(12, 12, 121, 0, 1, 1, 1, 1, 12, 1, 3, 0, Resources.plainFont, new Background(16777215, "/bgMenu.png", 20), null, new short[] { 37, 85, 1, 39, 46 }, new Object[] { Settings.defaultProperty, new Integer(0), Resources.butSelStyle, new CarouselLayout(), new Integer(15) });
        listSelStyle = new Settings(12, 12, 25, 0, 1, 1, 1, 1, 4, 1, 3, 0, Resources.plainFont, new Background(16777215, "/bgMenu.png", 20), null, new short[] { 37, 85, 1, 39, 46 }, new Object[] { Settings.defaultProperty, new Integer(0), Resources.butSelStyle, new CarouselLayout(), new Integer(15) });
        subMenuStyle = new Settings(7, 7, 32, 0, 1, 1, 1, 1, 7, 1, 48, 0, Resources.plainFont, new Background(16777215, "/bgMenu.png", 20), null, new short[] { 37, 85, 1 }, new Object[] { Settings.defaultProperty, new Integer(0), Resources.transStyle });
        // defaultStyle and initialStyle are the same object as emptyStyle, not copies.
        defaultStyle = Resources.emptyStyle;
        styleMap = new Hashtable(19);
        styleMap.put("0", Resources.backEnterStyle);
        styleMap.put("1", Resources.butSelStyle);
        styleMap.put("2", Resources.transStyle);
        initialStyle = Resources.emptyStyle;
        // okCommand is of type OK, so a CommandMenu puts it on the left key or in the menu;
        // cancelCommand, of type CANCEL with priority 3, can take the right key.
        okCommand = new Command("OK", Command.OK, 2);
        cancelCommand = new Command("Cancel", Command.CANCEL, 3);
    }
    
    /**
     * Returns the image for path from the cache when present, else loads it; an IOException from
     * loading propagates before anything is stored, leaving the cache unchanged.
     */
    public static Image loadImage(final String path, final Object owner, final boolean cache) throws IOException {
        // A cached image is returned whatever cache is, so a path once cached with cache true is
        // served from memory even by callers passing false.
        if (Resources.imageCache != null) {
            final Image image = (Image)Resources.imageCache.get(path);
            if (image != null) {
                return image;
            }
        }
        // A cache miss always loads afresh; with cache false the image is returned but never
        // stored, so later calls load it again.
        final Image image = LovelineMidlet.loadImage(path);
        if (cache) {
            // The cache is created lazily, so it stays null until the first image is loaded with
            // cache set to true.
            if (Resources.imageCache == null) {
                Resources.imageCache = new Hashtable();
            }
            Resources.imageCache.put(path, image);
        }
        return image;
    }
}
