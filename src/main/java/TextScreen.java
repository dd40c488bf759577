/*
 * Full-screen page that shows text laid out with a bitmap font and scrolled line by line with UP
 * and DOWN, optionally with a percentage drawn from digit images. applyStyle reads the font, the
 * line gap, the alignment and the scroll bar images from the style. layout runs lazily on the
 * first paint after each showNotify: it wraps the text to the view and wraps it again narrower if
 * a scroll bar is needed. paint draws the percentage, then, inside the margins, the scroll bar and
 * the text shifted by scrollOffset.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextScreen
  extends GameScreen
{
  private Image tileImage;
  private int scrollGap;
  /**
   * 1, 4 and 8 are Graphics HCENTER, LEFT and RIGHT. They are derived from the same flag bits as
   * Container alignment.
   */
  private int alignment = 1;
  /**
   * Wrapped text; it is null when the style names no font, and then no text is drawn and UP and
   * DOWN do nothing.
   */
  private ScrollableBitmap scrollable;
  /**
   * Pixels of text scrolled past the top, kept between zero and the limit set in keyPressed.
   */
  private int scrollOffset;
  private Settings style;
  private String text;
  /**
   * -1 means no percentage is drawn.
   */
  private int number = -1;
  private Image topCap;
  private Image bottomCap;
  private Image track;
  private Image thumbTop;
  private Image thumbBody;
  private Image thumbBottom;
  /**
   * Width of the widest loaded scroll bar image; zero means no bar is shown.
   */
  private int barWidth;
  private String imageSetName = "";
  private int digitHeight = 0;
  private int digitWidth = 0;
  private Image[] digitImages = new Image[11];
  private int viewHeight;
  private int viewWidth;
  private int contentWidth;
  private int contentHeight;
  private boolean showBar;
  /**
   * Cleared by showNotify so that the next paint reruns layout.
   */
  private boolean layoutDone;
  
  public TextScreen(String text, Settings s)
  {
    super(null, s, true);
    this.text = text;
    style = s;
  }
  
  public TextScreen(String text, int number, Settings s)
  {
    super(null, s, true);
    this.text = text;
    style = s;
    this.number = number;
    loadDigitImages();
  }
  
  public void applyStyle(Settings s)
  {
    super.applyStyle(s);
    // Setting 88 is the extra gap between lines, which is also added to each scroll step.
    scrollGap = style.getInt(88);
    // Uses the same flag bits as Container: both low bits centre, bit 0x2 alone right-aligns, and
    // anything else is left-aligned.
    if ((style.flags & 0x3) == 3) {
      alignment = 1;
    } else if ((style.flags & 0x2) == 2) {
      alignment = 8;
    } else {
      alignment = 4;
    }
    // Setting 90 names a font loaded from /name.bmf, which lays out the text into the scrollable
    // block.
    String str = style.getString(90);
    if (str != null) {
      scrollable = FontLoader.getInstance("/" + str + ".bmf").createLayout(text);
    }
    // Each named bar image that loads widens barWidth to the widest of them; a failed load only
    // prints its stack trace and adds nothing.
    barWidth = 0;
    str = style.getString(95);
    if (str != null)
    {
      try
      {
        topCap = LovelineMidlet.loadImage(str);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (topCap != null) {
        barWidth = Math.max(barWidth, topCap.getWidth());
      }
    }
    str = style.getString(87);
    if (str != null)
    {
      try
      {
        bottomCap = LovelineMidlet.loadImage(str);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (bottomCap != null) {
        barWidth = Math.max(barWidth, bottomCap.getWidth());
      }
    }
    str = style.getString(92);
    if (str != null)
    {
      try
      {
        track = LovelineMidlet.loadImage(str);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (track != null) {
        barWidth = Math.max(barWidth, track.getWidth());
      }
    }
    str = style.getString(94);
    if (str != null)
    {
      try
      {
        thumbTop = LovelineMidlet.loadImage(str);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (thumbTop != null) {
        barWidth = Math.max(barWidth, thumbTop.getWidth());
      }
    }
    str = style.getString(91);
    if (str != null)
    {
      try
      {
        thumbBody = LovelineMidlet.loadImage(str);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (thumbBody != null) {
        barWidth = Math.max(barWidth, thumbBody.getWidth());
      }
    }
    str = style.getString(89);
    if (str != null)
    {
      try
      {
        thumbBottom = LovelineMidlet.loadImage(str);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (thumbBottom != null) {
        barWidth = Math.max(barWidth, thumbBottom.getWidth());
      }
    }
  }
  
  private void layout()
  {
    // The view is the screen minus the margins. The text area then loses borderTop on each side
    // horizontally and borderLeft on each side vertically, matching the translate in paint. For
    // example, width 176 with margins 4 and 4 and borderTop 6 gives viewWidth 168 and contentWidth
    // 156.
    viewWidth = (screenWidth - style.marginLeft - style.marginRight);
    viewHeight = (screenHeight - style.marginTop - style.marginBottom);
    contentWidth = (viewWidth - 2 * style.borderTop);
    contentHeight = (viewHeight - 2 * style.borderLeft);
    if (scrollable != null)
    {
      scrollable.reflow(contentWidth, contentWidth, scrollGap, alignment);
      // Text taller than the view: make room for the scroll bar and wrap again
      if ((scrollable.getTotalHeight() > contentHeight) && (barWidth > 0))
      {
        showBar = true;
        // The second reflow uses the narrower width; 156 less an 8 pixel bar gives 148.
        contentWidth -= barWidth;
        scrollable.reflow(contentWidth, contentWidth, scrollGap, alignment);
      }
    }
    layoutDone = true;
  }
  
  public void paint(Graphics g)
  {
    super.paint(g);
    if (!layoutDone) {
      layout();
    }
    if (number != -1)
    {
      // The percentage sits at one eighth of the width and eleven sixty-fourths of the height, so
      // a 176 by 208 screen gives 22 and 35. Glyphs advance by the widest loaded glyph.
      int textHeight = getHeight() * 11 / 64;
      int textWidth = getWidth() / 8;
      if (number == 100)
      {
        g.drawImage(digitImages[1], textWidth, textHeight, 20);
        g.drawImage(digitImages[0], textWidth + digitWidth, textHeight, 20);
        g.drawImage(digitImages[0], textWidth + 2 * digitWidth, textHeight, 20);
        g.drawImage(digitImages[10], textWidth + 3 * digitWidth, textHeight, 20);
      }
      else
      {
        g.drawImage(digitImages[(number / 10)], textWidth, textHeight, 20);
        g.drawImage(digitImages[(number % 10)], textWidth + digitWidth, textHeight, 20);
        g.drawImage(digitImages[10], textWidth + 2 * digitWidth, textHeight, 20);
      }
    }
    // Everything after this is drawn relative to the view's top left corner and clipped to the
    // view.
    g.translate(style.marginLeft, style.marginTop);
    g.clipRect(0, 0, viewWidth, viewHeight);
    if (tileImage != null) {
      for (int y = 0; y < viewHeight; y += tileImage.getHeight()) {
        for (int x = 0; x < viewWidth; x += tileImage.getWidth()) {
          g.drawImage(tileImage, x, y, 20);
        }
      }
    }
    if (showBar) {
      paintScrollBar(g);
    }
    if (scrollable != null)
    {
      // Text is clipped to the inner area and moved up by scrollOffset. The origin then moves to
      // the middle for centred text, or to the right edge for right-aligned text, to match the
      // alignment passed to reflow.
      g.clipRect(style.borderTop, style.borderLeft, contentWidth, contentHeight);
      g.translate(style.borderTop, -scrollOffset + style.borderLeft);
      if (alignment == 1) {
        g.translate(contentWidth / 2, 0);
      } else if (alignment == 8) {
        g.translate(contentWidth, 0);
      }
      scrollable.draw(0, 0, g);
    }
  }
  
  private void paintScrollBar(Graphics g)
  {
    // Clip and translation are saved so they can be restored at the end, which keeps the bar's
    // narrower clip from cutting the text that paint draws afterwards.
    int safeClipX = g.getClipX();
    int safeClipY = g.getClipY();
    int safeClipWidth = g.getClipWidth();
    int safeClipHeight = g.getClipHeight();
    int safeTranslateX = g.getTranslateX();
    int safeTranslateY = g.getTranslateY();
    // This runs only when showBar is set, and layout sets that only when the total text height
    // exceeds contentHeight.
    int barHeight = viewHeight;
    int topCapHeight = 0;
    int bottomCapHeight = 0;
    // The bar takes the rightmost barWidth pixels of the view, and its images are centred in it;
    // anchor 17 is TOP | HCENTER and 33 is BOTTOM | HCENTER.
    g.translate(viewWidth - barWidth, 0);
    g.clipRect(0, 0, barWidth, viewHeight);
    if (track != null) {
      for (int y = 0; y < viewHeight; y += track.getHeight()) {
        g.drawImage(track, barWidth / 2, y, 17);
      }
    }
    if (topCap != null)
    {
      g.drawImage(topCap, barWidth / 2, 0, 17);
      topCapHeight = topCap.getHeight();
    }
    if (bottomCap != null)
    {
      g.drawImage(bottomCap, barWidth / 2, viewHeight, 33);
      bottomCapHeight = bottomCap.getHeight();
    }
    // Thumb size and position are proportional to the visible part of the text
    barHeight = (viewHeight - topCapHeight - bottomCapHeight) * contentHeight / scrollable.getTotalHeight();
    // For example, viewHeight 200, caps of 10 each, contentHeight 188, total 376 and scrollOffset
    // 94 give a 90 pixel thumb starting at 10 + 45 = 55.
    int thumbOffset = topCapHeight + (viewHeight - topCapHeight - bottomCapHeight) * scrollOffset / scrollable.getTotalHeight();
    int thumbTopHeight = 0;
    int thumbBottomHeight = 0;
    if (thumbTop != null)
    {
      g.drawImage(thumbTop, barWidth / 2, thumbOffset, 17);
      thumbTopHeight = thumbTop.getHeight();
    }
    if (thumbBottom != null)
    {
      g.drawImage(thumbBottom, barWidth / 2, thumbOffset + barHeight, 33);
      thumbBottomHeight = thumbBottom.getHeight();
    }
    if (thumbBody != null)
    {
      // Body tiles fill the space between the thumb caps and are clipped so the last tile cannot
      // spill into the bottom cap.
      g.clipRect(0, thumbOffset + thumbTopHeight, barWidth, barHeight - thumbTopHeight - thumbBottomHeight);
      for (int y = thumbOffset + thumbTopHeight; y <= thumbOffset + thumbTopHeight + barHeight - thumbTopHeight - thumbBottomHeight; y += thumbBody.getHeight()) {
        g.drawImage(thumbBody, barWidth / 2, y, 17);
      }
    }
    // translate is relative, so translating by the difference brings the origin back to the saved
    // one.
    g.translate(safeTranslateX - g.getTranslateX(), safeTranslateY - g.getTranslateY());
    g.setClip(safeClipX, safeClipY, safeClipWidth, safeClipHeight);
  }
  
  public void keyPressed(int type)
  {
    super.keyPressed(type);
    int action = getGameAction(type);
    if (scrollable != null)
    {
      if (action == Canvas.UP)
      {
        // One step is a line height plus the gap; UP stops at zero.
        scrollOffset = Math.max(scrollOffset - (scrollable.getLineHeight() + scrollGap), 0);
        repaint();
      }
      else if (action == Canvas.DOWN)
      {
        // DOWN stops where the end of the text meets the bottom of the view, plus twice
        // borderLeft. For example, total 400, view 200 and borderLeft 6 give a limit of 212; text
        // shorter than the view gives a limit of 12.
        scrollOffset = Math.min(scrollOffset + (scrollable.getLineHeight() + scrollGap), Math.max(scrollable.getTotalHeight(), screenHeight - style.marginTop - style.marginBottom) - (screenHeight - style.marginTop - style.marginBottom) + 2 * style.borderLeft);
        repaint();
      }
    }
  }
  
  public void showNotify()
  {
    super.showNotify();
    // Forces layout on the next paint so that a changed screen size is picked up.
    layoutDone = false;
  }
  
  private void loadDigitImages()
  {
    // Only the glyphs this number uses are loaded, and paint reads the same indexes; 57 loads
    // digits 5 and 7, and 100 loads 1 and 0. Paths are /S plus imageSetName plus the digit plus
    // .png, and digitWidth and digitHeight track the largest loaded glyph.
    if (number == 100)
    {
      try
      {
        digitImages[1] = LovelineMidlet.loadImage("/S" + imageSetName + 1 + ".png");
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (digitHeight < digitImages[1].getHeight()) {
        digitHeight = digitImages[1].getHeight();
      }
      if (digitWidth < digitImages[1].getWidth()) {
        digitWidth = digitImages[1].getWidth();
      }
      try
      {
        digitImages[0] = LovelineMidlet.loadImage("/S" + imageSetName + 0 + ".png");
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (digitHeight < digitImages[0].getHeight()) {
        digitHeight = digitImages[0].getHeight();
      }
      if (digitWidth < digitImages[0].getWidth()) {
        digitWidth = digitImages[0].getWidth();
      }
    }
    else
    {
      try
      {
        digitImages[(number / 10)] = LovelineMidlet.loadImage("/S" + imageSetName + number / 10 + ".png");
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (digitHeight < digitImages[(number / 10)].getHeight()) {
        digitHeight = digitImages[(number / 10)].getHeight();
      }
      if (digitWidth < digitImages[(number / 10)].getWidth()) {
        digitWidth = digitImages[(number / 10)].getWidth();
      }
      try
      {
        digitImages[(number % 10)] = LovelineMidlet.loadImage("/S" + imageSetName + number % 10 + ".png");
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (digitHeight < digitImages[(number % 10)].getHeight()) {
        digitHeight = digitImages[(number % 10)].getHeight();
      }
      if (digitWidth < digitImages[(number % 10)].getWidth()) {
        digitWidth = digitImages[(number % 10)].getWidth();
      }
    }
    try
    {
      digitImages[10] = LovelineMidlet.loadImage("/S" + imageSetName + "%.png");
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    if (digitHeight < digitImages[10].getHeight()) {
      digitHeight = digitImages[10].getHeight();
    }
    if (digitWidth < digitImages[10].getWidth()) {
      digitWidth = digitImages[10].getWidth();
    }
  }
}
