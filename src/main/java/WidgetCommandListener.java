import javax.microedition.lcdui.Command;

public abstract interface WidgetCommandListener
{
  /**
   * Receives the command that fired and the widget that fired it.
   */
  public abstract void onCommand(Command command, Container widget);
}
