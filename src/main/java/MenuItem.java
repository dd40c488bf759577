/*
 * Holds a text label and lays it out either with a bitmap font or with a system font split into
 * wrapped lines. applyStyle picks the route: a font path under settings key 38 selects a shared
 * FontLoader, whose ScrollableBitmap is built and reflowed in layoutContent. Otherwise
 * layoutContent stores wrapped lines for paintContent. layoutContent has to run before
 * paintContent, because the system-font branch reads the lines it stores.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * {@link Container} sinifinin etiket metni tutan implementasyonu. Gerekirse
 * coklu satira yayilabilir.
 */
public class MenuItem extends Container {

    public String text;
    public String[] lines;
    public int color;
    public Font font;
    public FontLoader glyphs;
    public ScrollableBitmap layout;

    /**
     * Default degerlerle textli bir item yaratir.
     *
     * @param name ID
     * @param text etiket text'i
     * @param layout bilesen icin layout parametreleri
     */
    public MenuItem(final String name, final String text, final Settings layout) {
        this(name, text, 0, layout);
    }

    /**
     * Default degerlerle textli bir item yaratir.
     *
     * @param name ID
     * @param text etiket text'i
     * @param focusable 0 ise item focus almaz
     * @param layout bilesen icin layout parametreleri
     */
    public MenuItem(final String name, final String text, final int focusable, final Settings layout) {
        super(name, 0, focusable, layout);
        this.text= text;
    }

    /**
     * Atanmis text i don.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Etiket text'ini setle.
     */
    public void setText(final String text) {
        this.text= text;

        // A null text also drops the stored lines. A non-null text keeps the old lines until
        // layoutContent runs again.
        if (text == null) {
            this.lines= null;
        }

        this.invalidateParents();
    }

    public void paintContent(final int x1, final int y1, final int left, final int right, final Graphics g) {
        int y= y1;
        int x= x1;
        
        if (this.text != null) {
            if (this.layout != null) {
                // The bitmap layout is drawn from an anchor x: the middle of left..right when
                // centred, or the right edge when right-aligned. ScrollableBitmap.draw then shifts
                // each line by its own width from there.
                if (centered) {
                    x= left+(right-left)/2;
                }
                else if (rightAligned) {
                    x= right;
                }

                this.layout.draw(x, y, g);
                return;
            }

            g.setFont(this.font);
            g.setColor(this.color);
                        
            // borderLeft serves as the gap between lines, so each line moves down by the font
            // height plus that gap.
            final int h= this.font.getHeight()+this.borderLeft;
            int hx= 0;

            if (centered) {
                hx= left+(right-left)/2;
            }
            
            int i= 0;

            while (i<this.lines.length) {
                final String line= this.lines[i++];

                if (rightAligned) {
                    g.drawString(line, right, y, Graphics.RIGHT|Graphics.TOP);
                }
                else if (centered) {
                    g.drawString(line, hx, y, Graphics.HCENTER|Graphics.TOP);
                }
                else {
                    g.drawString(line, x, y, Graphics.LEFT|Graphics.TOP);
                }

                // Only the first line starts at x1; later left-aligned lines start at left.
                x= left;
                y += h;
            }
        }
    }

    public void layoutContent(final int maxWidth, final int maxHeight) {
        if (this.text != null && this.font == null) {
            this.font= Font.getDefaultFont();
        }

        if (this.text == null) {
            this.scrollOffset= 0;
            this.extraWidth= 0;

            return;
        }

        if (this.glyphs != null) {
            // The alignment flags become a single Graphics constant, which reflow stores and draw
            // later uses to place each line.
            int as= Graphics.LEFT;
            
            if (centered) {
                as= Graphics.HCENTER;
            }
            else if (rightAligned) {
                as= Graphics.RIGHT;
            }
            
            this.layout= glyphs.createLayout(this.text);
            this.layout.reflow(maxWidth, maxHeight, borderLeft, as);

            this.scrollOffset= this.layout.getTotalHeight();
            this.extraWidth= this.layout.getMaxWidth();

            return;
        }

        final String[] text= StringSplitter.split(this.text, this.font, maxWidth, maxHeight);
        final int h= this.font.getHeight();

        // Height counts a gap between lines but not after the last: 3 lines with font height 12
        // and borderLeft 2 give 3*14-2 = 40.
        this.scrollOffset= text.length*(h+this.borderLeft)-this.borderLeft;

        int maxW= 0;

        for (int i=0; i<text.length; ++i) {
            final String l= text[i];
            final int w= this.font.stringWidth(l);

            if (w > maxW) {
                maxW= w;
            }
        }

        this.extraWidth= maxW;
        this.lines= text;
    }

    /**
     * Loaded olan layout in degerlerini uygular.
     *
     * @param layout icin yeni layout parametreleri {@link Settings} nesnesi formatinda.
     */
    public void applyStyle(final Settings layout) {
        super.applyStyle(layout);

        this.color= layout.color;
        this.font= layout.font;
        
        final String path= layout.getString(38);

        // getInstance returns one loader per path, so items styled with the same path share its
        // glyph data. Without a path, both fields are cleared and the system font is used.
        if (path != null) {
            this.glyphs= FontLoader.getInstance(path);
        }
        else {
            this.glyphs= null;
            this.layout= null;
        }
    }
}
