/*
 * Lays out child items in a vertical column and slides them in sideways when first shown. layout
 * measures each item, selects the first focusable one if a selection is pending, and records the
 * total height and widest width. On the first layout only, it gives each item a horizontal offset
 * and starts the animation. Each animate call moves those offsets toward zero, and paint draws
 * each item shifted by its current offset, so layout must run before paint or animate.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class CarouselLayout extends ItemLayout {

    /**
     * Pixels each offset moves toward zero per animate call; applyConfig can replace it.
     */
    private int spacing = 10; // animation speed
    private boolean laidOut;
    private boolean animating;
    private int[] offsets;

    public void layout(ItemContainer container, int w, int h) {
        Container[] items = container.toArray();
        int widest = 0;
        int total = 0;
        boolean hasFocusable = false;
        for (int i = 0; i < items.length; i++) {
            Container item = items[i];
            int iw = item.getMeasuredWidth(w, h);
            int ih = item.getMeasuredHeight(w, h);
            if (item.focusable != 0) {
                hasFocusable = true;
            }
            // Only the first focusable item is selected; it is measured again after select so the
            // totals use its size after selection.
            if (pendingSelect && item.focusable != 0) {
                select(i, item);
                ih = item.getMeasuredHeight(w, h);
                iw = item.getMeasuredWidth(w, h);
                pendingSelect = false;
            }
            if (iw > widest) {
                widest = iw;
            }
            total += ih + gap;
        }
        if (!hasFocusable) {
            topOffset = 0;
        } else {
            topOffset = 3;
        }
        totalHeight = total;
        maxWidth = widest;
        // Offsets are built once; later layouts keep the running animation's offsets.
        if (!laidOut) {
            offsets = new int[items.length];
            initOffsets(items, offsets);
        }
    }

    public void paint(int x, int y, int w, int h, Graphics gr) {
        Container[] items = this.items.toArray();
        for (int i = 0; i < items.length; i++) {
            Container item = items[i];
            int off = offsets[i];
            // w and h are the left and right bounds of the row, so they move with x by the item's
            // current offset: the item shifts sideways at its own size.
            item.paint(x - off, y, w - off, h - off, gr);
            y += (item.contentHeight + gap);
        }
    }

    /**
     * Only DOWN and UP move focus, one step at a time, wrapping around the list end once; any
     * other action returns null.
     */
    public Container itemAt(int key, int gameAction) {
        if (gameAction == Canvas.DOWN) {
            return findNextFocusable(items.toArray(), true, 1, true);

        } else {
            if (gameAction == Canvas.UP) {
                return findNextFocusable(items.toArray(), false, 1, true);
            }
        }
        return null;
    }

    public void applyConfig(Settings conf) {
        super.applyConfig(conf);
        Integer speed = conf.getInt(46);
        if (speed != null) {
            spacing = speed.intValue();
        }
    }

    // items start shifted by the widest width, alternately to the left and right
    private void initOffsets(Container[] items, int[] offsets) {
        // Relies on maxWidth already set by layout; with maxWidth 40 the offsets are 40, -40, 40,
        // -40.
        int offset = maxWidth;
        int dir = 1;
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = offset * dir;
            dir *= -1;
        }
        animating = true;
        laidOut = true;
    }

    public boolean animate() {
        if (animating) {
            int finished = 0;
            for (int i = 0; i < offsets.length; i++) {
                int offset = offsets[i];
                // With spacing 10, an offset of -25 becomes -15, then -5, then 5, which is clamped
                // to 0.
                if (offset < 0) {
                    offset += spacing;
                    if (offset > 0) {
                        offset = 0;
                    }
                } else if (offset > 0) {
                    offset -= spacing;
                    if (offset < 0) {
                        offset = 0;
                    }
                } else {
                    // Counts only items already at zero when this pass starts, so animating turns
                    // false one call after the last item arrives.
                    finished++;
                }
                offsets[i] = offset;
            }
            animating = finished < offsets.length;
            // Returns true even on that final step.
            return true;
        }
        return false;
    }
}
