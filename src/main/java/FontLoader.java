import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Dosyadan font resource larini yukler.
 *
 * Resource dosya formati:
 * <pre>
 * boolean keepCase      -> false ise metin toLowerCase yapilarak kullanilir.
 *
 * String charList UTF   -> font de yer alan karakter listesi.
 * byte[] charLengths    -> font deki karakterlerin width degerlerini tutar. charList karakterleriyle sirali olmalidir.
 * byte[] pixels         -> PNG formatinda imaj verisi.
 * </pre>
 */
public final class FontLoader {

    /**
     * One loader per resource path. The glyph sheet is read on the first createLayout.
     */
    private static Hashtable cache;

    static {
        cache= new Hashtable();
    }

    private short[] offsets;
    private byte[] widths;
    private String charset;
    private int spaceIndex;
    private int lineHeight;
    private Image sheet;
    private boolean keepCase;
    private String resourcePath;

    private FontLoader(final String uri) {
        this.resourcePath= uri;
    }

    /**
     * Imaj dosyaindan okudugu array i kullanarak yeni bir {@link ScrollableBitmap} yaratir.
     * 
     * @param text Etiket metni
     * @return Uygun layout icin {@link ScrollableBitmap} referansini don
     * @see ScrollableBitmap
     */
    public ScrollableBitmap createLayout(String text) {
        // The resource is parsed once. While sheet stays null, each call tries to load it again.
        if (this.sheet == null) {
            InputStream is= null;

            try {
                is= this.getClass().getResourceAsStream(this.resourcePath);
                if(is== null) {
                    return null;
                }
                
                final DataInputStream dis= new DataInputStream(is);

                this.keepCase= dis.readBoolean();
                final String cs= dis.readUTF();

                this.charset= cs;

                this.spaceIndex= this.charset.indexOf(' ');
                
                final int count= cs.length();

                this.widths= new byte[count];
                this.offsets= new short[count];

                // Offsets are the running sum of widths, giving each glyph's x in the sheet strip.
                // Widths 5, 3, 4 give offsets 0, 5, 8.
                short offset= 0;

                for (int n=0; n<count; ++n) {
                    final byte width= dis.readByte();
                    
                    this.widths[n]= width;
                    this.offsets[n]= offset;

                    offset += width;
                }

                // The rest of the stream after the width bytes is read as the PNG sheet.
                this.sheet= Image.createImage(is);
                // The sheet is a single row, so its height is the line height.
                this.lineHeight= this.sheet.getHeight();
                this.resourcePath= null;
            }
            catch(final IOException e) {
                return null;
            }
            finally {
                if (is != null) {
                    try { is.close(); }catch(final IOException e) {}
                }
            }
        }

        // Per the format header, a false flag means the text is lowercased.
        if (!this.keepCase) {
            text= text.toLowerCase();
        }

        final int l= text.length();
        final int[] data= new int[l];
        int n= l-1;

        // Each character maps to its charset index and a newline maps to -2. A character missing
        // from the charset gets -1, which ScrollableBitmap skips.
        while (n >= 0) {
            final char c= text.charAt(n);

            if(c == '\n') {
                data[n]= -2;
            }
            else {
                data[n]= this.charset.indexOf(c);
            }

            --n;
        }

        return new ScrollableBitmap(this.sheet, data, this.offsets, this.widths, this.lineHeight, this.spaceIndex, 1);
    }

    /**
     * Parametre olarak verilen pathden singleton bir {@link FontLoader} nesnesi don.
     *
     * @param path font dosyasinin path i
     */
    public static FontLoader getInstance(final String path) {
        // A path must not be null, since Hashtable rejects null keys.
        FontLoader loader= (FontLoader) cache.get(path);

        if(loader == null) {
            loader= new FontLoader(path);

            cache.put(path, loader);
        }

        return loader;
    }
}
