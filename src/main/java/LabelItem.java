import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Etiket olarak icerik tasiyan item bilesenler
 *
 */
public class LabelItem extends Container {

    private Image icon;
    private String text;
    private int textColor;
    private Font textFont;

    /**
     * Cizilecek etiket icerigi ayarlarini standart olarak olusturan constructor.
     *
     * @param id etiket icin id
     * @param icon objenin image i
     * @param align etiket hizalama formati
     * @param text icerik etiket text i
     */
    public LabelItem(final String id, final Image icon, final int align, final String text) {
        this(id, icon, align, text, 0, null);
    }

    /**
     * Standart olmayan constructor.
     *
     * @param id etiket icin id
     * @param icon bilesenin ictigi image
     * @param text icerik etiket text i
     * @param align etiket hizalama formati
     * @param layout icin layout parametreleri, null olabilir.
     */
    public LabelItem(final String id, final Image icon, final int align, final String text, final int focusable, final Settings layout) {
        super(id, align, focusable, layout);

        this.icon= icon;
        this.text= text;
    }

    /**
     * An icon hides the text, so text is drawn only when there is no icon. Alignment applies only
     * when fillWidth is set; otherwise the icon is left-aligned at x1.
     */
    public void paintContent(final int x1, final int y1, final int left, final int right, final Graphics g) {
        if (this.icon != null) {
            if (this.fillWidth) {
                if (centered) {
                    // The icon is centred between x1 and right. For example, x1 10 and right 110
                    // give 60.
                    g.drawImage(this.icon, x1+(right-x1)/2, y1, Graphics.HCENTER|Graphics.TOP);
                }
                else if(rightAligned) {
                    g.drawImage(this.icon, right, y1, Graphics.RIGHT|Graphics.TOP);
                }
                else {
                    g.drawImage(this.icon, x1, y1, Graphics.LEFT|Graphics.TOP);
                }
            }
            else {
                g.drawImage(this.icon, x1, y1, Graphics.LEFT|Graphics.TOP);
            }
        }
        else if(text != null) {
            g.setColor(textColor);
            g.setFont(this.textFont);
            g.drawString(text, x1, y1, Graphics.LEFT|Graphics.TOP);
        }
    }

    /**
     * The size comes from the icon, otherwise from the text in the current or default font,
     * otherwise 0 by 0.
     */
    public void layoutContent(final int maxWidth, final int maxHeight) {
        if (this.icon != null) {
            this.scrollOffset= this.icon.getHeight();
            this.extraWidth= this.icon.getWidth();
        }
        else if(this.text != null) {
            if (this.textFont == null) {
                this.textFont= Font.getDefaultFont();
            }

            scrollOffset= textFont.getHeight();
            extraWidth= textFont.stringWidth(text);
        }
        else {
            this.scrollOffset= 0;
            this.extraWidth= 0;
        }
    }

    /**
     * Loaded olan layout in degerlerini uygular.
     *
     * @param layout icin yeni layout parametreleri Settings nesnesi formatinda.
     */
    public void applyStyle(final Settings layout) {
        // A null font from the style is replaced by the default font at the next layout.
        super.applyStyle(layout);
        textColor= layout.color;
        textFont= layout.font;
    }
}
