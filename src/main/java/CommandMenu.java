/*
 * Routes a screen's commands to two soft buttons and an options menu. BACK or CANCEL commands
 * compete for the right button by priority, one other command can sit on the left button, and the
 * rest are listed in commandList beside matching entries in menuView. addCommand and removeCommand
 * move commands between these places and mark the layout stale. layoutContent sizes the buttons
 * and, while optionsOpen is set, places the menu above the screen bottom with Select and Cancel
 * labels, and paintContent draws that state. keyPressed opens and closes the menu and passes
 * chosen commands to the screen's handleCommand.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CommandMenu extends Container
{
    /**
     * Menu commands. Entry i here is the command for item i in menuView, so every insert or
     * removal is made on both at the same index.
     */
    private final CommandList commandList;
    private final ItemContainer menuView;
    /**
     * True while the options menu is shown. layoutContent, paintContent and keyPressed read it,
     * and keyPressed clears it when a menu entry runs or the right key is pressed.
     */
    public boolean optionsOpen;
    private Command leftCommand;
    private final SoftButton leftButton;
    private Command rightCommand;
    private final SoftButton rightButton;
    /**
     * menuTop, clipTop and menuHeight are computed by layoutContent while the menu is open and
     * used by paintContent to place and clip it.
     */
    private int menuTop;
    private int clipTop;
    private int menuHeight;
    /**
     * Reset on each keyPressed call and set for either soft-key code even when the call returns
     * false, as for the right key with no right command.
     */
    public boolean keyHandled;
    public boolean canScrollDown;
    public boolean canScrollUp;
    public boolean canScroll;
    private Image optionsIcon;
    /**
     * When false, a button given an icon in layoutContent gets a null label.
     */
    private boolean hasLabels;
    private Image selectIcon;
    private Image cancelIcon;
    private int leftY;
    private int rightY;
    
    public CommandMenu(final GameScreen gameScreen, final Settings settings) {
        super(settings);
        this.screen = gameScreen;
        this.commandList = new CommandList();
        this.menuView = new ItemContainer(true, Resources.emptyStyle);
        this.menuView.screen = gameScreen;
        this.menuView.parent = this;
        // Both buttons anchor left; paintContent right-aligns the right one by drawing it at maxX
        // minus its width.
        this.rightButton = new SoftButton(null, null, Resources.smallFontStyle);
        this.rightButton.setAnchor(Graphics.LEFT);
        this.leftButton = new SoftButton(null, null, Resources.smallStyle);
        this.leftButton.setAnchor(Graphics.LEFT);
    }
    
    /**
     * Commands of type BACK or CANCEL take the right soft key, preferring the lowest priority
     * number; the first other command takes the left key until a second one arrives.
     */
    public void addCommand(Command command) {
        final int commandType = command.getCommandType();
        int priority = command.getPriority();
        if (commandType == Command.BACK || commandType == Command.CANCEL) {
            if (this.rightCommand == null) {
                this.rightCommand = command;
                this.rightButton.setIcon(null);
                this.rightButton.setLabel(command.getLabel());
                // A repaint is requested only while the layout is valid, and it is marked stale
                // first so that a single change causes a single request.
                if (this.layoutValid) {
                    this.layoutValid = false;
                    this.requestRepaint();
                }
                return;
            }
            // A lower priority number wins. An existing right command of priority 2 is displaced
            // by a new one of priority 1 but not by another of priority 2, which falls through to
            // the menu path.
            if (this.rightCommand.getPriority() > priority) {
                // the new command takes the right soft key; the previous one goes to the menu
                final Command previous = this.rightCommand;
                this.rightCommand = command;
                this.rightButton.setLabel(command.getLabel());
                command = previous;
                priority = previous.getPriority();
            }
        }
        // A second non-right command empties the left key: the old left command is appended at the
        // end of the menu, then the new command is placed by priority below.
        if (this.leftCommand != null) {
            final MenuItem menuItem = new MenuItem(null, this.leftCommand.getLabel(), 3, Resources.emptyStyle);
            this.commandList.append(this.leftCommand);
            this.menuView.add(menuItem);
            this.leftCommand = null;
        }
        else if (this.commandList.size() == 0) {
            this.leftCommand = command;
            this.leftButton.setLabel(command.getLabel());
            if (this.layoutValid) {
                this.layoutValid = false;
                this.requestRepaint();
            }
            return;
        }
        final MenuItem menuItem = new MenuItem(null, command.getLabel(), 3, Resources.emptyStyle);
        if (this.commandList.size() != 0) {
            final Command[] array = (Command[])this.commandList.toArray(new Command[this.commandList.size()]);
            int i = 0;
            boolean inserted = false;
            // Inserts before the first entry with a strictly greater priority number, so equal
            // priorities keep arrival order: with priorities 1, 3, 5 a new 3 goes to index 2,
            // before the 5.
            while (i < array.length) {
                if (array[i].getPriority() > priority) {
                    this.commandList.insert(i, command);
                    this.menuView.insert(i, menuItem);
                    inserted = true;
                    break;
                }
                ++i;
            }
            if (!inserted) {
                this.commandList.append(command);
                this.menuView.add(menuItem);
            }
        }
        else {
            this.commandList.append(command);
            this.menuView.add(menuItem);
        }
        if (this.layoutValid) {
            this.layoutValid = false;
            this.requestRepaint();
        }
    }
    
    /**
     * Removing the right-key command promotes a replacement: the left-key command if it is of type
     * BACK or CANCEL, otherwise the menu entry of such a type with the lowest priority.
     */
    public void removeCommand(final Command command) {
        // Removing the left command leaves the menu untouched, even when it holds a single entry.
        if (command == this.leftCommand) {
            this.leftCommand = null;
            if (this.layoutValid) {
                this.layoutValid = false;
                this.requestRepaint();
            }
            return;
        }
        if (command == this.rightCommand) {
            this.rightCommand = null;
            // When a left command exists, the menu is not searched; a left command of another type
            // stays on the left and the right key stays empty.
            if (this.leftCommand != null) {
                if (this.leftCommand.getCommandType() == Command.BACK || this.leftCommand.getCommandType() == Command.CANCEL) {
                    this.rightCommand = this.leftCommand;
                    this.rightButton.setLabel(this.leftCommand.getLabel());
                    this.leftCommand = null;
                }
                if (this.layoutValid) {
                    this.layoutValid = false;
                    this.requestRepaint();
                }
                return;
            }
            final Command[] array = (Command[])this.commandList.toArray(new Command[this.commandList.size()]);
            // Only BACK or CANCEL entries with priority below 1000 qualify, and the strict
            // comparison keeps the earliest entry on ties.
            int lowestPriority = 1000;
            int lowestIndex = -1;
            for (int i = 0; i < array.length; ++i) {
                final Command candidate = array[i];
                final int commandType = candidate.getCommandType();
                if ((commandType == Command.BACK || commandType == Command.CANCEL) && candidate.getPriority() < lowestPriority) {
                    lowestPriority = candidate.getPriority();
                    lowestIndex = i;
                }
            }
            if (lowestIndex != -1) {
                this.rightCommand = (Command)this.commandList.removeAt(lowestIndex);
                this.rightButton.setLabel(this.rightCommand.getLabel());
                this.menuView.remove(lowestIndex);
            }
        }
        // Any command found in the menu is removed from both lists at the same index; when indexOf
        // gives -1, nothing changes.
        final int index = this.commandList.indexOf(command);
        if (index != -1) {
            this.commandList.removeAt(index);
            this.menuView.remove(index);
        }
        // a single remaining menu command moves to the left soft key
        if (this.commandList.size() == 1) {
            // For example, with a menu of A and Back and the right command removed, Back is
            // promoted, A remains alone and becomes the left command.
            final Command remaining = (Command)this.commandList.removeAt(0);
            this.menuView.remove(0);
            this.leftCommand = remaining;
            this.leftButton.setLabel(remaining.getLabel());
        }
        if (this.layoutValid) {
            this.layoutValid = false;
            this.requestRepaint();
        }
    }
    
    /**
     * Computes menu placement and button geometry for the current state; paintContent relies on
     * the fields set here.
     */
    public void layoutContent(final int layoutWidth, final int layoutHeight) {
        if (this.optionsOpen) {
            final int top = this.screen.top;
            final int bottom = this.screen.bottom;
            this.clipTop = top;
            this.menuView.setSize(top, bottom);
            // The menu gets two thirds of the screen width as both measuring bounds, for example
            // 160 for a width of 240.
            this.menuHeight = this.screen.width * 2 / 3;
            final int listHeight = this.menuView.getMeasuredHeight(this.menuHeight, this.menuHeight);
            // The list is bottom-aligned and clamped to the screen top: with top 20, bottom 300
            // and list height 160, menuTop is 140, while a list of 320 is clamped to 20.
            this.menuTop = bottom - listHeight;
            if (this.menuTop < top) {
                this.menuTop = top;
            }
            this.canScrollUp = (this.menuView.scrollY != 0);
            // Scrolling down is possible only while the list runs past the visible span and the
            // last entry is not selected.
            this.canScrollDown = (this.menuView.scrollY + listHeight > bottom - top && this.menuView.selectedIndex != this.commandList.size() - 1);
            this.canScroll = (this.canScrollUp || this.canScrollDown);
            // Without an icon a button always carries a text label; with one, the text shows only
            // when hasLabels is set.
            if (this.selectIcon != null) {
                this.leftButton.setIcon(this.selectIcon);
                if (this.hasLabels) {
                    this.leftButton.setLabel("Select");
                }
                else {
                    this.leftButton.setLabel(null);
                }
            }
            else {
                this.leftButton.setIcon(null);
                this.leftButton.setLabel("Select");
            }
            if (this.cancelIcon != null) {
                this.rightButton.setIcon(this.cancelIcon);
                if (this.hasLabels) {
                    this.rightButton.setLabel("Cancel");
                }
                else {
                    this.rightButton.setLabel(null);
                }
            }
            else {
                this.rightButton.setLabel("Cancel");
            }
        }
        else {
            this.canScroll = false;
            if (this.rightCommand != null) {
                this.rightButton.setLabel(this.rightCommand.getLabel());
                this.rightButton.setIcon(null);
            }
            // With menu entries the left button becomes the Options key; otherwise it keeps the
            // left command's label.
            if (this.commandList.size() > 0) {
                if (this.optionsIcon != null) {
                    this.leftButton.setIcon(this.optionsIcon);
                    if (this.hasLabels) {
                        this.leftButton.setLabel("Options");
                    }
                    else {
                        this.leftButton.setLabel(null);
                    }
                }
                else {
                    this.leftButton.setIcon(null);
                    this.leftButton.setLabel("Options");
                }
            }
        }
        // Each button may use half the height, or the whole height when only the left button can
        // show.
        int height = layoutHeight / 2;
        if (!this.optionsOpen && this.rightCommand == null) {
            height = layoutHeight;
        }
        int buttonHeight = this.leftButton.getMeasuredHeight(height, height);
        if (this.rightButton.getMeasuredHeight(height, height) > buttonHeight) {
            buttonHeight = this.rightButton.contentHeight;
        }
        // maxHeight only grows, so the bar keeps the height of its tallest state after the menu
        // closes.
        if (buttonHeight > this.maxHeight) {
            this.maxHeight = buttonHeight;
        }
        // Each button is bottom-aligned: with maxHeight 20 and a left content height of 14, leftY
        // is 6.
        this.leftY = this.maxHeight - this.leftButton.contentHeight;
        this.rightY = this.maxHeight - this.rightButton.contentHeight;
        this.extraWidth = layoutWidth;
        this.scrollOffset = this.maxHeight;
    }
    
    public void paintContent(final int x, final int y, final int minX, final int maxX, final Graphics graphics) {
        if (this.optionsOpen) {
            // The menu is clipped to the band from clipTop to the screen bottom, then the clip
            // restarts at menuTop before the buttons draw.
            graphics.setClip(0, this.clipTop, this.screen.width, this.screen.bottom - this.clipTop);
            this.menuView.paint(0, this.menuTop, 0, this.menuHeight, graphics);
            graphics.setClip(0, this.menuTop, this.screen.width, this.screen.bottom);
            this.leftButton.paint(x, y + this.leftY, minX, maxX, graphics);
            this.rightButton.paint(maxX - this.rightButton.contentWidth, y + this.rightY, minX, maxX, graphics);
        }
        else {
            // When the menu is closed, the left button shows only if it has work: a left command
            // or a menu to open.
            if (this.menuView.size() > 0 || this.leftCommand != null) {
                this.leftButton.paint(x, y + this.leftY, minX, maxX, graphics);
            }
            if (this.rightCommand != null) {
                this.rightButton.paint(maxX - this.rightButton.contentWidth, y + this.rightY, minX, maxX, graphics);
            }
        }
    }
    
    public boolean keyPressed(final int keyCode, int gameAction) {
        this.keyHandled = false;
        // Key code -6 drives the left button: it runs the highlighted entry when the menu is open,
        // else the left command, else opens the menu if it has entries.
        if (keyCode == -6) {
            this.keyHandled = true;
            if (this.optionsOpen) {
                final Command command = (Command)this.commandList.get(this.menuView.selectedIndex);
                this.screen.handleCommand(command);
                this.optionsOpen = false;
                this.layoutValid = false;
                return true;
            }
            if (this.leftCommand != null) {
                this.screen.handleCommand(this.leftCommand);
                return true;
            }
            if (this.commandList.size() > 0) {
                this.optionsOpen = true;
                this.layoutValid = false;
                return true;
            }
        }
        else if (keyCode == -7) {
            this.keyHandled = true;
            if (this.optionsOpen) {
                this.optionsOpen = false;
                this.layoutValid = false;
                return true;
            }
            if (this.rightCommand != null) {
                this.screen.handleCommand(this.rightCommand);
                return true;
            }
        }
        else if (this.optionsOpen) {
            // The game action is recomputed from the key code when one is given; FIRE
            // activates the highlighted entry just as the left key does.
            if (keyCode != 0) {
                gameAction = this.screen.getGameAction(keyCode);
            }
            if (gameAction == Canvas.FIRE) {
                final Command command = (Command)this.commandList.get(this.menuView.selectedIndex);
                this.screen.handleCommand(command);
                this.optionsOpen = false;
                this.layoutValid = false;
                return true;
            }
            // Navigation goes to menuView, and a handled key clears layoutValid so the scroll
            // flags are recomputed.
            final boolean handled = this.menuView.handleKey(keyCode, gameAction);
            if (handled) {
                this.layoutValid = false;
            }
            return handled;
        }
        return false;
    }
    
    /**
     * True if any part reports ready: the selectable content, the menu while open, or either
     * button.
     */
    public boolean isContentReady() {
        boolean ready = false;
        if (this.content != null) {
            ready |= this.content.isSelectable();
        }
        if (this.optionsOpen) {
            ready |= this.menuView.isContentReady();
        }
        if (this.leftButton != null) {
            ready |= this.leftButton.isContentReady();
        }
        if (this.rightButton != null) {
            ready |= this.rightButton.isContentReady();
        }
        return ready;
    }
}
