/*
 * Shows a percentage as image glyphs that count up from zero on a background thread. The
 * constructor loads eleven glyph images, ten digits and a percent sign, keeps the largest glyph
 * size for measuring, and starts the thread at once. The thread bumps the counter every delayMs
 * milliseconds and repaints until the counter reaches target. It then sends completeCommand to the
 * listener, waits two seconds and sends exitCommand. FIRE removes the widget from its screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PercentCounter extends FocusableItem
{
  /**
   * Indexes 0 to 9 hold the digit glyphs and index 10 holds the percent sign.
   */
  private Image[] digitImages = new Image[11];
  /**
   * Largest glyph height and width, used as a fixed cell size.
   */
  private int maxHeight = 0;
  private int maxWidth = 0;
  private String imagePrefix;
  private int delayMs;
  private int counter = 0;
  private int target = 0;
  private CommandListener listener;
  private Command completeCommand;
  private Command exitCommand;
  
  public PercentCounter(String title, String imagePrefix, int delayMs, int target, Command completeCommand, Command exitCommand, CommandListener listener, Settings style)
  {
    super(title, style);
    this.imagePrefix = imagePrefix;
    this.delayMs = delayMs;
    this.target = target;
    this.completeCommand = completeCommand;
    this.exitCommand = exitCommand;
    this.listener = listener;
    counter = 0;
    loadImages();
    startCountdown();
  }
  
  private void loadImages()
  {
    for (int i = 0; i < 10; i++) {
      try
      {
        // Files are named by prefix and digit; prefix p, for example, gives /p0.png to /p9.png,
        // then /p%.png.
        digitImages[i] = LovelineMidlet.loadImage("/" + imagePrefix + i + ".png");
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      if (maxHeight < digitImages[i].getHeight()) {
        maxHeight = digitImages[i].getHeight();
      }
      if (maxWidth < digitImages[i].getWidth()) {
        maxWidth = digitImages[i].getWidth();
      }
    }
    try
    {
      digitImages[10] = LovelineMidlet.loadImage("/" + imagePrefix + "%.png");
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    if (maxHeight < digitImages[10].getHeight()) {
      maxHeight = digitImages[10].getHeight();
    }
    if (maxWidth < digitImages[10].getWidth()) {
      maxWidth = digitImages[10].getWidth();
    }
  }
  
  public void paintContent(Graphics g, int availWidth, int availHeight)
  {
    // 100 needs three digits, drawn in four cells starting at the left edge; anchor 20 is TOP |
    // LEFT.
    if (counter == 100)
    {
      g.drawImage(digitImages[1], 0, 0, 20);
      g.drawImage(digitImages[0], maxWidth, 0, 20);
      g.drawImage(digitImages[0], 2 * maxWidth, 0, 20);
      g.drawImage(digitImages[10], 3 * maxWidth, 0, 20);
    }
    else
    {
      // Below 100, the tens digit, the units digit and the percent sign are shifted right by two
      // thirds of a cell. With maxWidth 12 they land at 8, 20 and 32, and 5 shows as 05.
      g.drawImage(digitImages[(counter / 10)], 2 * maxWidth / 3, 0, 20);
      g.drawImage(digitImages[(counter % 10)], 5 * maxWidth / 3, 0, 20);
      g.drawImage(digitImages[10], 8 * maxWidth / 3, 0, 20);
    }
  }
  
  public void onKey(int type)
  {
    super.onKey(type);
    int game = gameAction(type);
    // removeFromScreen throws unless the widget's screen is a FormScreen.
    if (game == Canvas.FIRE) {
      removeFromScreen();
    }
  }
  
  private void startCountdown()
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        // counter is written on this thread while painting reads it.
        while (counter < target)
        {
          try
          {
            Thread.sleep(delayMs);
          }
          catch (InterruptedException ex)
          {
            ex.printStackTrace();
          }
          counter += 1;
          requestRepaint();
        }
        // completeCommand is sent only when the count ends exactly on target, so a negative target
        // skips it; exitCommand is sent in every case.
        if (counter == target) {
          listener.commandAction(completeCommand, null);
        }
        try
        {
          Thread.sleep(2000L);
        }
        catch (InterruptedException ex)
        {
          ex.printStackTrace();
        }
        listener.commandAction(exitCommand, null);
      }
    }).start();
  }
  
  /**
   * Four cells wide, enough for 100%.
   */
  public int measureWidth(int availHeight)
  {
    return 4 * maxWidth;
  }
  
  public int measureHeight(int maxWidth)
  {
    return maxHeight;
  }
}
