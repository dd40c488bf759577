/*
 * Callback that receives a command together with the Container that fired it.
 */
import javax.microedition.lcdui.Command;

public interface WidgetCommandListener
{
  public void onCommand(Command command, Container widget);
}
