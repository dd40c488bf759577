import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * An implicit list: each entry is an image or a text, and FIRE or the select command picks the
 * focused one.
 */
public class ChoiceList extends FormScreen {

    private Command selectCommand;

    /**
     * The type argument is not used here; every entry is added the same way, whatever list type is
     * passed.
     */
    public ChoiceList(final String title, final int type, final Settings style) {
        super(title, style);
    }

    /**
     * An image entry is shown as the image alone, a text entry as the text.
     */
    public int append(final String text, final Image image, final Settings style) {
        if (image != null) {
            return append(new LabelItem(null, image, 0, null, 3, null), style);
        }

        return append(new MenuItem(null, text, 3, null), style);
    }

    public void setSelectCommand(final Command c) {
        this.selectCommand= c;
        // The select command also goes on the soft-key bar, so it can be chosen there as well as
        // with FIRE.
        addCommand(c);
    }

    public int getSelectedIndex() {
        // This is -1 when no entry has the focus.
        return this.items.getSelected();
    }

    public void keyPressed(final int keyCode) {
        // The soft keys -6 and -7 stay with the bar even on a device that maps them to FIRE.
        if (this.selectCommand != null && !this.menu.optionsOpen && keyCode != -6 && keyCode != -7
                && getGameAction(keyCode) == Canvas.FIRE) {
            handleCommand(this.selectCommand);
        }
        else {
            super.keyPressed(keyCode);
        }
    }
}
