/**
 * Callback that is given a Container widget reported as changed.
 */
public interface WidgetListener
{
  public void onItemChanged(Container widget);
}
