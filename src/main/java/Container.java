/*
 * Base layout and painting for a styled widget that can carry a label, a background and decoration
 * taken from Settings, and a list of commands. A style given at construction is stored and only
 * applied the first time measure runs. measure then calls the subclass's layoutContent to size the
 * body and caches the result in layoutValid until something invalidates it. paint reuses that
 * cached geometry, places the label beside or above the body, and hands the inner rectangle to
 * paintContent. swapStyle and setStyle replace the style, and attach the widget to its screen or
 * detach it when it has commands.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class Container
{
  public int lastX = -9999;
  public Settings style;
  /**
   * Label style; applyStyle resets it to Resources.defaultStyle every time it runs.
   */
  public Settings defaultStyle = Resources.defaultStyle;
  /**
   * Alignment bits read by applyStyle: both low bits set means centred, bit 0x2 alone means
   * right-aligned, and 0x800 stretches the widget to the full width limit.
   */
  public int flags;
  public int focusable;
  public int contentWidth;
  public int contentHeight;
  public int minWidth;
  public int minHeight;
  public int maxWidth;
  public int maxHeight;
  public GameScreen screen;
  public Container parent;
  public boolean attached;
  public MenuItem label;
  private boolean labelBeside;
  /**
   * Set only at the end of measure, and cleared by applyStyle, setLabel and invalidation; while it
   * is set, getMeasuredWidth and paint reuse the cached sizes.
   */
  public boolean layoutValid;
  public Component content;
  public CommandList commands;
  public Command defaultCommand;
  public WidgetCommandListener commandListener;
  public boolean styleApplied;
  public boolean centered;
  public boolean fillWidth;
  public boolean rightAligned;
  public Component decoration;
  /**
   * Frame thickness, taken from the decoration's anchor, else the content's anchor, else zero.
   */
  public int borderWidth;
  public int insetLeft;
  public int insetRight;
  public int insetTop;
  public int insetBottom;
  public int borderLeft;
  public int borderTop;
  public int marginLeft;
  public int marginRight;
  public int marginTop;
  public int marginBottom;
  public int innerWidth;
  public int innerHeight;
  /**
   * After layoutContent returns, measure reads extraWidth as the body width and scrollOffset as
   * the body height, so a subclass must set both there.
   */
  public int extraWidth;
  public int scrollOffset;
  /**
   * Area last given to paint; swapStyle compares its top and bottom to tell whether the widget has
   * been painted.
   */
  public int boundsLeft;
  public int boundsTop;
  public int boundsRight;
  public int boundsBottom;
  public int lastWidth;
  public int lastHeight;
  public int lastY;
  /**
   * Style taken from child 1 of the last applied style; when it is set, swapStyle applies it
   * instead of its argument.
   */
  public Settings overrideStyle;
  public int contentX;
  public int contentY;
  
  public Container()
  {
    this(null, 0, 0, null);
  }
  
  public Container(Settings s)
  {
    this(null, 0, 0, s);
  }
  
  public Container(String label, int flags, int focusable, Settings style)
  {
    this.style = style;
    this.flags = flags;
    this.focusable = focusable;
    // Null or empty text leaves the widget without a label.
    if (label != null && label.length() != 0)
    {
      setLabel(label);
    }
    // With no style, flags stays as passed and styleApplied stays false, so measure applies
    // nothing. With a style, applying it waits until the first measure.
    if (style == null)
    {
      this.flags = flags;
    }
    else
    {
      this.style = style;
      this.styleApplied = false;
    }
  }
  
  public void setLabel(String text)
  {
    if (label == null)
    {
      label = new MenuItem(null, text, defaultStyle);
      label.parent = parent;
    }
    else
    {
      label.setText(text);
    }
    // A widget that was never laid out needs no repaint, because the first measure picks up the
    // new label.
    if (layoutValid)
    {
      layoutValid = false;
      requestRepaint();
    }
  }
  
  public void setFocusable(int focusable)
  {
    this.focusable = focusable;
  }
  
  public void applyStyle(Settings s)
  {
    layoutValid = false;
    styleApplied = true;
    style = s;
    // The empty style keeps the flags given at construction.
    if (style != Resources.emptyStyle) {
      flags = style.flags;
    }
    if ((flags & 0x3) == 3)
    {
      centered = true;
      rightAligned = false;
    }
    else
    {
      centered = false;
      if ((flags & 0x2) == 2) {
        rightAligned = true;
      } else {
        rightAligned = false;
      }
    }
    if ((flags & 0x800) == 0x800) {
      fillWidth = true;
    } else {
      fillWidth = false;
    }
    content = s.content;
    decoration = s.decoration;
    if (decoration != null) {
      borderWidth = decoration.anchor;
    } else if (content != null) {
      borderWidth = content.anchor;
    } else {
      borderWidth = 0;
    }
    insetLeft = s.insetLeft;
    insetRight = s.insetRight;
    insetTop = s.insetTop;
    insetBottom = s.insetBottom;
    borderLeft = s.borderLeft;
    borderTop = s.borderTop;
    marginLeft = s.marginLeft;
    marginRight = s.marginRight;
    marginTop = s.marginTop;
    marginBottom = s.marginBottom;
    defaultStyle = Resources.defaultStyle;
    if (label != null) {
      label.applyStyle(defaultStyle);
    }
    // An absent child leaves any earlier override in place.
    Settings override = (Settings)s.getChild(1);
    if (override != null) {
      overrideStyle = override;
    }
  }
  
  /**
   * Measures only when the cache is stale, so a valid layout is returned unchanged even for
   * different limits.
   */
  public int getMeasuredWidth(int maxWidth, int maxHeight)
  {
    if (!layoutValid) {
      measure(maxWidth, maxHeight);
    }
    return contentWidth;
  }
  
  public int getMeasuredHeight(int maxWidth, int maxHeight)
  {
    if (!layoutValid) {
      measure(maxWidth, maxHeight);
    }
    return contentHeight;
  }
  
  public void addCommand(Command cmd)
  {
    if (commands == null) {
      commands = new CommandList();
    }
    // Duplicates are ignored, so adding the same command twice changes nothing.
    if (!commands.contains(cmd))
    {
      commands.add(cmd);
      // An item that is not focusable becomes focusable once a command is present.
      if (focusable == 0) {
        focusable = 1;
      }
      if (layoutValid) {
        requestRepaint();
      }
    }
  }
  
  public void requestRepaint()
  {
    // Marks the owning container for re-layout, then repaints only if this widget belongs to the
    // screen currently held in Resources.gameScreen.
    if ((parent instanceof ItemContainer)) {
      ((ItemContainer)parent).layoutValid = false;
    }
    GameScreen sc = getScreen();
    if ((sc != null) && (sc == Resources.gameScreen)) {
      sc.repaint();
    }
  }
  
  public void invalidateParents()
  {
    // Every ancestor is invalidated unconditionally; this widget repaints only if it was laid out
    // before.
    for (Container p = parent; p != null; p = p.parent) {
      p.layoutValid = false;
    }
    if (layoutValid)
    {
      layoutValid = false;
      requestRepaint();
    }
  }
  
  public GameScreen getScreen()
  {
    // The widget's own screen wins; otherwise the root ancestor's screen is used, and screens set
    // on intermediate parents are ignored.
    if (screen != null) {
      return screen;
    }
    if (parent != null)
    {
      Container p;
      for (p = parent; p.parent != null; p = p.parent) {}
      return p.screen;
    }
    return null;
  }
  
  public void removeFromScreen()
  {
    GameScreen sc = getScreen();
    // Only a FormScreen can remove widgets; any other screen, or none, raises
    // IllegalStateException.
    if (((sc instanceof FormScreen)) && (sc != null)) {
      ((FormScreen)sc).remove(this);
    } else {
      throw new IllegalStateException();
    }
  }
  
  public void paint(int x, int y, int left, int right, Graphics g)
  {
    int availWidth = right - left;
    if (!layoutValid) {
      measure(right - x, availWidth);
    }
    // Records the area given, with the bottom at y plus the measured height, which includes the
    // label.
    boundsLeft = left;
    boundsTop = y;
    boundsRight = right;
    boundsBottom = (y + contentHeight);
    if (label != null) {
      // A label beside the body paints in the width left after the body and pushes the body right
      // by its width. A label above pushes the body down by its height.
      if (labelBeside)
      {
        label.paint(x, y, left, right - contentWidth, g);
        x += label.contentWidth;
        left += label.contentWidth;
      }
      else
      {
        label.paint(x, y, left, right, g);
        y += label.contentHeight;
      }
    }
    // minX and maxX are the horizontal limits inside margin, border and inset, and are passed on
    // to paintContent.
    int minX = left + (marginLeft + borderWidth + insetLeft);
    int maxX = right - (marginRight + borderWidth + insetRight);
    // Centring adds half the spare width and right alignment adds all of it. For example,
    // availWidth 100 and contentWidth 60 shift x by 20 or 40; with no spare width x is left alone.
    if ((centered) && (availWidth > contentWidth)) {
      x += (availWidth - contentWidth) / 2;
    } else if ((rightAligned) && (availWidth > contentWidth)) {
      x += availWidth - contentWidth;
    }
    int boxX = x + marginLeft;
    int boxY = y + marginTop;
    // The background is drawn first, then the body, then the decoration, so the decoration lands
    // over the body.
    if (content != null) {
      content.paint(boxX, boxY, innerWidth, innerHeight, g);
    }
    int innerX = boxX + borderWidth + insetLeft;
    int innerY = boxY + borderWidth + insetTop;
    contentX = innerX;
    contentY = innerY;
    paintContent(innerX, innerY, minX, maxX, g);
    if (decoration != null) {
      decoration.paint(boxX, boxY, innerWidth, innerHeight, g);
    }
  }
  
  public void measure(int maxWidth, int maxHeight)
  {
    // A style set in the constructor is applied here, once.
    if ((style != null) && (!styleApplied)) {
      applyStyle(style);
    }
    int labelWidth = 0;
    int labelHeight = 0;
    if (label != null)
    {
      if (!label.layoutValid) {
        label.measure(maxWidth, maxHeight);
      }
      labelWidth = label.contentWidth;
      labelHeight = label.contentHeight;
    }
    // Horizontal space taken by margins, two border widths and insets; the same amount is
    // subtracted from both limits given to layoutContent.
    int spaceX = marginLeft + borderWidth + insetLeft + insetRight + borderWidth + marginRight;
    layoutContent(maxWidth - spaceX, maxHeight - spaceX);
    // The measured width is the body width plus that chrome.
    contentWidth = (spaceX + extraWidth);
    int bodyHeight = scrollOffset;
    int spaceY = marginTop + borderWidth + insetTop + insetBottom + borderWidth + marginBottom;
    // The label sits beside the content when both fit, unless its flags force it above
    if (contentWidth + labelWidth <= maxHeight)
    {
      contentWidth += labelWidth;
      labelBeside = true;
      if ((label != null) && ((label.flags & 0x200) != 0))
      {
        labelBeside = false;
        bodyHeight += labelHeight;
      }
      // When the label sits beside a shorter box, the body grows so the whole box matches the
      // label height. For example, label 30, spaceY 10 and body 12 give a body of 20.
      if (bodyHeight + spaceY < labelHeight) {
        bodyHeight = labelHeight - spaceY;
      }
    }
    else
    {
      labelBeside = false;
      bodyHeight += labelHeight;
    }
    // With fillWidth the widget takes the full limit; otherwise the width is only capped at it.
    if (fillWidth) {
      contentWidth = maxHeight;
    } else if (contentWidth > maxHeight) {
      contentWidth = maxHeight;
    }
    contentHeight = (bodyHeight + spaceY);
    // The inner box, used for background and decoration, excludes the margins and the label: the
    // label's width when it sits beside, its height when it sits above.
    if (labelBeside)
    {
      innerWidth = (contentWidth - marginLeft - marginRight - labelWidth);
      innerHeight = (bodyHeight + spaceY - marginTop - marginBottom);
    }
    else
    {
      innerWidth = (contentWidth - marginLeft - marginRight);
      innerHeight = (bodyHeight + spaceY - marginTop - marginBottom - labelHeight);
    }
    layoutValid = true;
  }
  
  public abstract void layoutContent(int availWidth, int availHeight);
  
  public abstract void paintContent(int x, int y, int minX, int maxX, Graphics g);
  
  public boolean handleKey(int keyCode, int game)
  {
    // FIRE fires the default command, but only when both the command and the listener are
    // set.
    if ((game == Canvas.FIRE) && (defaultCommand != null) && (commandListener != null))
    {
      commandListener.onCommand(defaultCommand, this);
      return true;
    }
    return false;
  }
  
  /**
   * True only when there is background content and that content reports itself selectable.
   */
  public boolean isContentReady()
  {
    if (content != null)
    {
      return content.isSelectable();
    }
    return false;
  }
  
  /**
   * Hooks with no behaviour in this class.
   */
  public void onShow() {}
  
  public void onHide() {}
  
  /**
   * Applies the override style in place of s when one exists, marks the widget attached, and
   * returns the previous style so a caller can restore it through setStyle.
   */
  public Settings swapStyle(Settings s)
  {
    Settings orig = style;
    if (overrideStyle != null) {
      s = overrideStyle;
    }
    applyStyle(s);
    attached = true;
    // Only widgets with commands are attached to the screen.
    if (commands != null)
    {
      GameScreen sc = getScreen();
      if (sc != null) {
        sc.attach(this);
      }
    }
    // Equal top and bottom means nothing has been painted yet. Otherwise five pixels are added to
    // the recorded bottom and height; the next paint and measure overwrite both, since applyStyle
    // has just cleared layoutValid.
    if (boundsTop != boundsBottom)
    {
      boundsBottom += 5;
      contentHeight += 5;
    }
    return orig;
  }
  
  public void setStyle(Settings s)
  {
    // A null style removes background, decoration and style, so later measures apply nothing.
    if (s != null)
    {
      applyStyle(s);
    }
    else
    {
      content = null;
      decoration = null;
      style = null;
    }
    attached = false;
    // Mirrors swapStyle: only widgets with commands are detached from the screen.
    if (commands != null)
    {
      GameScreen sc = getScreen();
      if (sc != null) {
        sc.detach(this);
      }
    }
  }
}
