import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps one command on each soft key and the rest in an options list; index i of commandList
 * always matches item i of menuView.
 */
public class CommandMenu extends Container
{
    private final CommandList commandList;
    private final ItemContainer menuView;
    public boolean optionsOpen;
    private Command priorityCommand;
    private final SoftButton leftButton;
    private Command rightCommand;
    private final SoftButton rightButton;
    private int menuTop;
    private int clipTop;
    private int menuHeight;
    public boolean keyHandled;
    public boolean canScrollDown;
    public boolean canScrollUp;
    public boolean canScroll;
    private Image optionsIcon;
    private boolean hasLabels;
    private Image selectIcon;
    private Image cancelIcon;
    private int leftY;
    private int rightY;
    
    public CommandMenu(final GameScreen gameScreen, final Settings settings) {
        super(settings);
        this.screen = gameScreen;
        this.commandList = new CommandList();
        (this.menuView = new ItemContainer(true, Resources.emptyStyle)).screen = gameScreen;
        this.menuView.parent = this;
        this.rightButton = new SoftButton(null, null, Resources.smallFontStyle);
        this.rightButton.setAnchor(4);
        this.leftButton = new SoftButton(null, null, Resources.smallStyle);
        this.leftButton.setAnchor(4);
    }
    
    /**
     * Commands of type 2 or 3 take the right soft key, preferring the lowest priority number; the
     * first other command takes the left key until a second one arrives.
     */
    public void addCommand(Command priorityCommand) {
        final int commandType = priorityCommand.getCommandType();
        int n = priorityCommand.getPriority();
        if (commandType == 2 || commandType == 3) {
            if (this.rightCommand == null) {
                this.rightCommand = priorityCommand;
                this.rightButton.setIcon((Image)null);
                this.rightButton.setLabel(priorityCommand.getLabel());
                // A repaint is requested only while the layout is valid, and it is marked stale
                // first so that a single change causes a single request.
                if (this.layoutValid) {
                    this.layoutValid = false;
                    this.requestRepaint();
                }
                return;
            }
            // A lower priority value wins: a new command with priority 1 replaces one with
            // priority 5 on the right key, and the old one is added to the menu instead.
            if (this.rightCommand.getPriority() > n) {
                // the new command takes the right soft key; the previous one goes to the menu
                final Command previous = this.rightCommand;
                this.rightCommand = priorityCommand;
                this.rightButton.setLabel(priorityCommand.getLabel());
                priorityCommand = previous;
                n = previous.getPriority();
            }
        }
        // When a second menu command arrives, the one shown on the left key moves into the list
        // first, so the left key then opens the options menu.
        if (this.priorityCommand != null) {
            final MenuItem menuItem = new MenuItem(null, this.priorityCommand.getLabel(), 3, Resources.emptyStyle);
            this.commandList.append(this.priorityCommand);
            this.menuView.add(menuItem);
            this.priorityCommand = null;
        }
        else if (this.commandList.size() == 0) {
            this.priorityCommand = priorityCommand;
            this.leftButton.setLabel(priorityCommand.getLabel());
            if (this.layoutValid) {
                this.layoutValid = false;
                this.requestRepaint();
            }
            return;
        }
        final MenuItem menuItem2 = new MenuItem(null, priorityCommand.getLabel(), 3, Resources.emptyStyle);
        if (this.commandList.size() != 0) {
            final Command[] array = (Command[])this.commandList.toArray(new Command[this.commandList.size()]);
            int i = 0;
            int n2 = 0;
            while (i < array.length) {
                // Inserts before the first entry with a larger priority number, so the list stays
                // sorted ascending and equal priorities keep their order of arrival.
                if (array[i].getPriority() > n) {
                    this.commandList.insert(i, priorityCommand);
                    this.menuView.insert(i, menuItem2);
                    n2 = 1;
                    break;
                }
                ++i;
            }
            if (n2 == 0) {
                this.commandList.append(priorityCommand);
                this.menuView.add(menuItem2);
            }
        }
        else {
            this.commandList.append(priorityCommand);
            this.menuView.add(menuItem2);
        }
        if (this.layoutValid) {
            this.layoutValid = false;
            this.requestRepaint();
        }
    }
    
    /**
     * Removing the right-key command promotes a replacement: the left-key command if it is of type
     * 2 or 3, otherwise the menu entry of type 2 or 3 with the lowest priority.
     */
    public void removeCommand(final Command priorityCommand) {
        if (priorityCommand == this.priorityCommand) {
            this.priorityCommand = null;
            if (this.layoutValid) {
                this.layoutValid = false;
                this.requestRepaint();
            }
            return;
        }
        if (priorityCommand == this.rightCommand) {
            this.rightCommand = null;
            if (this.priorityCommand != null) {
                if (this.priorityCommand.getCommandType() == 2 || this.priorityCommand.getCommandType() == 3) {
                    this.rightCommand = this.priorityCommand;
                    this.rightButton.setLabel(this.priorityCommand.getLabel());
                    this.priorityCommand = null;
                }
                if (this.layoutValid) {
                    this.layoutValid = false;
                    this.requestRepaint();
                }
                return;
            }
            final Command[] array = (Command[])this.commandList.toArray(new Command[this.commandList.size()]);
            // The start value 1000 means a priority of 1000 or more is never picked here.
            int n = 1000;
            int n2 = -1;
            for (int i = 0; i < array.length; ++i) {
                final Command priorityCommand2 = array[i];
                final int commandType = priorityCommand2.getCommandType();
                if ((commandType == 2 || commandType == 3) && priorityCommand2.getPriority() < n) {
                    n = priorityCommand2.getPriority();
                    n2 = i;
                }
            }
            if (n2 != -1) {
                this.rightCommand = (Command)this.commandList.removeAt(n2);
                this.rightButton.setLabel(this.rightCommand.getLabel());
                this.menuView.remove(n2);
            }
        }
        // Removing by index from both lists keeps commandList and menuView aligned; a command that
        // is on neither list is ignored.
        final int index = this.commandList.indexOf(priorityCommand);
        if (index != -1) {
            this.commandList.removeAt(index);
            this.menuView.remove(index);
        }
        // a single remaining menu command moves to the left soft key
        if (this.commandList.size() == 1) {
            final Command priorityCommand3 = (Command)this.commandList.removeAt(0);
            this.menuView.remove(0);
            this.priorityCommand = priorityCommand3;
            this.leftButton.setLabel(priorityCommand3.getLabel());
        }
        if (this.layoutValid) {
            this.layoutValid = false;
            this.requestRepaint();
        }
    }
    
    /**
     * With the menu open the soft keys read Select and Cancel, otherwise Options and the label of
     * the right command; an icon replaces the text unless hasLabels is set.
     */
    public void layoutContent(final int layoutWidth, final int layoutHeight) {
        if (this.optionsOpen) {
            final int n = this.screen.top;
            final int bottom = this.screen.bottom;
            this.clipTop = n;
            this.menuView.setSize(n, bottom);
            // The width is used for the menu height limit: a 240 pixel wide screen gives 160.
            this.menuHeight = this.screen.width * 2 / 3;
            final int measure = this.menuView.getMeasuredHeight(this.menuHeight, this.menuHeight);
            this.menuTop = bottom - measure;
            // The menu grows upward from the bottom but is clamped to the top edge, so a tall list
            // scrolls rather than spilling above the screen.
            if (this.menuTop < n) {
                this.menuTop = n;
            }
            this.canScrollUp = (this.menuView.scrollY != 0);
            // Down scrolling is offered only while the content overflows the visible area and the
            // last entry is not yet selected.
            this.canScrollDown = (this.menuView.scrollY + measure > bottom - n && this.menuView.selectedIndex != this.commandList.size() - 1);
            this.canScroll = (this.canScrollUp || this.canScrollDown);
            if (this.selectIcon != null) {
                this.leftButton.setIcon(this.selectIcon);
                if (this.hasLabels) {
                    this.leftButton.setLabel("Select");
                }
                else {
                    this.leftButton.setLabel((String)null);
                }
            }
            else {
                this.leftButton.setIcon((Image)null);
                this.leftButton.setLabel("Select");
            }
            if (this.cancelIcon != null) {
                this.rightButton.setIcon(this.cancelIcon);
                if (this.hasLabels) {
                    this.rightButton.setLabel("Cancel");
                }
                else {
                    this.rightButton.setLabel((String)null);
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
                this.rightButton.setIcon((Image)null);
            }
            if (this.commandList.size() > 0) {
                if (this.optionsIcon != null) {
                    this.leftButton.setIcon(this.optionsIcon);
                    if (this.hasLabels) {
                        this.leftButton.setLabel("Options");
                    }
                    else {
                        this.leftButton.setLabel((String)null);
                    }
                }
                else {
                    this.leftButton.setIcon((Image)null);
                    this.leftButton.setLabel("Options");
                }
            }
        }
        // Each button gets half the height, or the whole height when only the left key is in use.
        int height = layoutHeight / 2;
        if (!this.optionsOpen && this.rightCommand == null) {
            height = layoutHeight;
        }
        int n2 = this.leftButton.getMeasuredHeight(height, height);
        if (this.rightButton.getMeasuredHeight(height, height) > n2) {
            n2 = this.rightButton.contentHeight;
        }
        // maxHeight only ever grows, so the bar does not shrink when labels become shorter; the Y
        // offsets align both buttons to its bottom.
        if (n2 > this.maxHeight) {
            this.maxHeight = n2;
        }
        this.leftY = this.maxHeight - this.leftButton.contentHeight;
        this.rightY = this.maxHeight - this.rightButton.contentHeight;
        this.extraWidth = layoutWidth;
        this.scrollOffset = this.maxHeight;
    }
    
    public void paintContent(final int n, final int n2, final int width, final int width2, final Graphics graphics) {
        if (this.optionsOpen) {
            graphics.setClip(0, this.clipTop, this.screen.width, this.screen.bottom - this.clipTop);
            this.menuView.paint(0, this.menuTop, 0, this.menuHeight, graphics);
            // The clip is narrowed to start at menuTop before the buttons are drawn.
            graphics.setClip(0, this.menuTop, this.screen.width, this.screen.bottom);
            this.leftButton.paint(n, n2 + this.leftY, width, width2, graphics);
            this.rightButton.paint(width2 - this.rightButton.contentWidth, n2 + this.rightY, width, width2, graphics);
        }
        else {
            if (this.menuView.size() > 0 || this.priorityCommand != null) {
                this.leftButton.paint(n, n2 + this.leftY, width, width2, graphics);
            }
            if (this.rightCommand != null) {
                this.rightButton.paint(width2 - this.rightButton.contentWidth, n2 + this.rightY, width, width2, graphics);
            }
        }
    }
    
    public boolean keyPressed(final int n, int gameAction) {
        this.keyHandled = false;
        // Key code -6 is the left soft key and -7 the right one; either one marks the key as
        // handled even when no command is bound to it.
        if (n == -6) {
            this.keyHandled = true;
            if (this.optionsOpen) {
                // menuView.selectedIndex is used as the commandList index, which relies on both
                // lists staying the same length.
                final Command command = (Command)this.commandList.get(this.menuView.selectedIndex);
                this.screen.handleCommand(command);
                this.optionsOpen = false;
                this.layoutValid = false;
                return true;
            }
            if (this.priorityCommand != null) {
                this.screen.handleCommand(this.priorityCommand);
                return true;
            }
            if (this.commandList.size() > 0) {
                this.optionsOpen = true;
                this.layoutValid = false;
                return true;
            }
        }
        else if (n == -7) {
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
            // The game action is recomputed from the key code when one is given; action 8
            // activates the highlighted entry just as the left key does.
            if (n != 0) {
                gameAction = this.screen.getGameAction(n);
            }
            if (gameAction == 8) {
                final Command command2 = (Command)this.commandList.get(this.menuView.selectedIndex);
                this.screen.handleCommand(command2);
                this.optionsOpen = false;
                this.layoutValid = false;
                return true;
            }
            final boolean key = this.menuView.handleKey(n, gameAction);
            if (key) {
                this.layoutValid = false;
            }
            return key;
        }
        return false;
    }
    
    public void setStyle(final Settings style) {
        super.setStyle(style);
    }
    
    /**
     * The menu view is asked for a repaint only while it is open; a selectable item also forces
     * one.
     */
    public boolean isContentReady() {
        boolean b = false;
        if (this.content != null) {
            b |= this.content.isSelectable();
        }
        if (this.optionsOpen) {
            b |= this.menuView.isContentReady();
        }
        if (this.leftButton != null) {
            b |= this.leftButton.isContentReady();
        }
        if (this.rightButton != null) {
            b |= this.rightButton.isContentReady();
        }
        return b;
    }
}
