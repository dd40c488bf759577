/*
 * A screen that holds an ordered list of form items and lets callers add items, look them up by
 * index, and remove them by identity. Item changes are queued by deferItem and passed to the
 * listener later, when update runs. The listener gets them in the order they were queued, before
 * the base screen's own update.
 */
import javax.microedition.lcdui.Image;

/**
 * List edilebilir component lerin listelendigi genel bir container gibi dusun.
 */
public class FormScreen extends GameScreen {

    /**
     * Status degisimini detektedecek listener
     */
    public WidgetListener listener;
    private CommandList pending;

    public FormScreen(final String title, final Settings layout) {
        this(title, null, layout);
    }

    public FormScreen(final String title, final Container[] elements, final Settings layout) {
        super(title, layout, true);
        
        if (elements != null) {
            for (int n=0; n<elements.length; ++n) {
                this.items.add(elements[n]);
            }
        }
    }

    public int append(final Container c) {
        return this.append(c, null);
    }

    public int append(Container c, final Settings layout) {

        this.items.add(c);

        if (layout != null) {
            c.applyStyle(layout);
        }

        if (this.isShown()) {
            repaint();
        }
        
        // Items are added at the end, so the returned index is size minus one.
        return items.size()-1;
    }

    public int append(final Image img) {
        // Wraps the image in a LabelItem with no id, align 0 and no text, so it lays out to the
        // image's size.
        return this.append(new LabelItem(null, img, 0, null), null);
    }

    public Container get(final int index) {
        return items.get(index);
    }

    public void setItemStateListener(final WidgetListener listener) {
        this.listener= listener;
    }

    public int size() {
        return this.items.size();
    }

    /**
     * The focused item, or null when no item has the focus.
     */
    public Container getCurrentItem() {
        final int index= this.items.getSelected();

        return index == -1 ? null : this.items.get(index);
    }

    public void remove(final Container c) {
        final Container[] all= this.items.toArray();

        // Matches by identity, not equals. Only the first match is removed and repainted; a
        // container not in the list is ignored without a repaint.
        for (int n=0; n<all.length; ++n) {
            if (all[n] == c) {
                this.items.remove(n);
                repaint();

                return;
            }
        }
    }

    public void deferItem(final Container c) {
        // Without a listener nothing is queued, so changes deferred before setItemStateListener is
        // called are dropped.
        if (listener != null) {
            if (this.pending == null) {
                this.pending= new CommandList();
            }

            this.pending.add(c);
        }
    }

    public void flushPending() {
        if (this.pending != null && this.listener != null) {
            while (this.pending.size() > 0) {
                this.listener.onItemChanged((Container) this.pending.removeAt(0));
            }
        }
    }

    public boolean update() {
        if (this.listener != null && this.pending != null) {
            if (this.pending.size() > 0) {
                this.flushPending();
            }
        }

        return super.update();
    }
}
