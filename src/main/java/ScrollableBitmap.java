/*
 * Lays out and draws text made of glyphs cut from one strip image. Each character is an index into
 * the glyph x positions and widths; -2 marks a line break and -1 a character the font lacks. The
 * constructor splits lines only at -2. reflow wraps lines at the break character by marking it -3,
 * and draw starts a new line at any negative width. Each reflow first turns earlier -3 marks back
 * into real widths, so it can be run again with new limits.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollableBitmap {

    private final Image image;
    private final short[] glyphX;
    /**
     * Holds each character's width from the table, -2 for an explicit break, or -3 for a break
     * character used as a wrap point. A character missing from the font has width 0, and draw
     * skips it.
     */
    private final byte[] charWidths;
    private final int lineHeight;
    private int lineSpacing;
    private final int breakCode; // bosluk karakteri for word wrap
    private int totalHeight;
    private int maxWidth;
    private int lineCount;
    private short[] lineWidths;
    private final int[] charIndex;
    private final byte[] charWidthTable;
    private int alignMode;

    public ScrollableBitmap(final Image image, final int[] chars, final short[] glyphs, final byte[] glyphWidths, final int height, final int separator, final int spacing) {
        this.image= image;
        this.charIndex= chars;
        this.charWidthTable= glyphWidths;
        this.breakCode= separator;
        // Starts with room for 20 lines and grows by 10 once the line count reaches the end.
        this.lineWidths= new short[20];
        this.lineSpacing= spacing;
        this.glyphX= new short[chars.length];
        this.charWidths= new byte[chars.length];

        short w= 0, mw= 0;
        short lc= 0;

        for (int n=0; n<chars.length; ++n) {
            final int index= chars[n];

            // Index -1 keeps width 0 and glyph x 0, so it takes no room and is never drawn.
            if (index != -1) {
                if(index == -2) {
                    if (w > mw) {
                        mw= w;
                    }

                    this.lineWidths[lc]= w;
                    w= 0;

                    this.charWidths[n]= -2;

                    ++lc;

                    if (lc >= this.lineWidths.length) {
                        this.lineWidths= grow(this.lineWidths, (byte) 10);
                    }
                }
                else {
                    this.glyphX[n]= glyphs[index];

                    final byte cw= glyphWidths[index];

                    this.charWidths[n]= cw;
                    w += cw;
                }
            }
        }

        this.lineWidths[lc]= w;

        if(w > mw) {
            mw= w;
        }

        this.lineCount= lc+1;
        // Height counts spacing between lines but not after the last: 2 lines of height 16 with
        // spacing 1 give 33.
        this.totalHeight= this.lineCount*(height+this.lineSpacing)-this.lineSpacing;
        this.maxWidth= mw;

        this.lineHeight= height;
    }

    public void draw(int x, int y, final Graphics g) {
        final int ox= g.getClipX();
        final int oy= g.getClipY();
        final int clipWidth= g.getClipWidth();
        final int clipHeight= g.getClipHeight();
        final int cx2= ox+clipWidth;
        final int sx= x;
        final boolean rightAligned= this.alignMode == Graphics.RIGHT;
        final boolean centered= this.alignMode == Graphics.HCENTER;
        int line= 0;

        // x is the anchor: a centred line starts half its width left of it, and a right-aligned
        // line a full width left.
        if (centered) {
            x -= this.lineWidths[0]/2;
        }
        else if(rightAligned) {
            x -= this.lineWidths[0];
        }

        for (int n=0; n<this.glyphX.length; ++n) {
            final byte width= this.charWidths[n];

            if (width != 0) {
                if(width < 0) {
                    ++line;

                    if(centered) {
                        x= sx-this.lineWidths[line]/2;
                    }
                    else if(rightAligned) {
                        x= sx-this.lineWidths[line];
                    }
                    else {
                        x = sx;
                    }

                    y += this.lineHeight+this.lineSpacing;
                }
                else {
                    // A glyph starting at or beyond the clip's right edge is skipped without
                    // advancing x, so the rest of that line is skipped too.
                    if(x < cx2) {
                        // Narrowing the clip to the glyph's cell and drawing the whole strip
                        // shifted left by the glyph's x shows only that glyph; the clip is then
                        // restored.
                        g.clipRect(x, y, width, this.lineHeight);

                        final int sox= x-this.glyphX[n];

                        g.drawImage(this.image, sox, y, Graphics.TOP|Graphics.LEFT);
                        x += width;

                        g.setClip(ox, oy, clipWidth, clipHeight);
                    }
                }
            }
        }
    }

    /**
     * Tum cizim formati icin gereken maksimum width degeri hesapla. Haritanin
     * gercek width degerini verir.
     *
     * @return cizim icin gerekli maksimum width degeri
     */
    public int getMaxWidth() {
        return this.maxWidth;
    }

    /**
     * Tum cizim formati icin gereken maksimum height degeri hesapla. Haritanin
     * gercek height degerini verir.
     *
     * @return cizim icin gerekli maksimum height degeri
     */
    public int getTotalHeight() {
        return this.totalHeight;
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    /**
     * Yeni layout ayarlariyla formati yeniden olustur.
     * 
     * @param maxWidth ilk satir icin maksimum width degeri
     * @param maxHeight sonraki satirlar icin maksimum width degeri
     * @param lineSpacing yeni cizgi arasi mesafe
     * @param alignMode cizim formatinin hizalama ayari
     */
    public void reflow(int maxWidth, final int maxHeight, final int lineSpacing, final int alignMode) {
        this.alignMode= alignMode;
        this.lineSpacing= lineSpacing;

        int lim= 0, line= 0;
        short mw= 0;
        short x= 0;
        int sb= 0;
        short sw= 0;

        for (int n=0; n<this.charWidths.length; ++n) {
            byte width= this.charWidths[n];

            // A wrap mark from an earlier reflow is replaced by the real width, and the character
            // is then measured like any other.
            if (width == -3) {
                width= this.charWidthTable[this.charIndex[n]];
                this.charWidths[n]= width;
            }
            else if(width == -2) {
                this.lineWidths[line]= x;

                if (x > mw) {
                    mw= x;
                }

                x= 0;
                lim= n+1;

                ++line;

                if (line >= this.lineWidths.length) {
                    this.lineWidths= grow(this.lineWidths, (byte) 10);
                }

                continue;
            }

            // Remembers the last break character and the line width before it, the candidate point
            // for wrapping.
            if(this.charIndex[n] == this.breakCode) {
                sb= n;
                sw= x;
            }

            x += width;

            if (x > maxWidth) {
                // Wraps only at a break character after the current line's start; a line without
                // one stays wider than the limit. For "ab cd" with limit 50 and widths a=10, b=10,
                // space=5, c=20, d=20, x reaches 65 at d. The space is then marked, the first line
                // gets width 20, and x becomes 65-(20+5) = 40.
                if (sb > lim) {
                    this.charWidths[sb]= -3;

                    lim= sb+1;
                    x -= sw+this.charWidthTable[this.breakCode];
                    this.lineWidths[line]= (short) sw;

                    if(sw > mw) {
                        mw= (short) sw;
                    }

                    ++line;
                    if (line >= this.lineWidths.length) {
                        this.lineWidths= grow(this.lineWidths, (byte) 10);
                    }
                }
            }

            // From the second line on, the limit is maxHeight.
            if (line > 0) {
                maxWidth= maxHeight;
            }
        }

        this.lineWidths[line]= x;

        if (x > mw) {
            mw= x;
        }

        this.lineCount= line+1;
        this.maxWidth= mw;
        this.totalHeight= this.lineCount*(this.lineHeight+lineSpacing)-lineSpacing;
    }

    /**
     * Verilen bir short dizisini parametre olarak verilen kadar uzatirken orjinal
     * degerleri de korur.
     * 
     * @param source uzatilacak short dizisi
     * @param size kac adet short ekleneceginin degerini veren byte nesnesi
     * @return uzatilmis short dizisi
     */
    private short[] grow(final short[] source, byte size) {
        // Existing line widths keep their indices; the added entries start at 0.
        final short[] destination= new short[source.length+size];

        System.arraycopy(source, 0, destination, 0, source.length);

        return destination;
    }
}
