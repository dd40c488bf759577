public abstract interface WidgetListener
{
  /**
   * Receives the widget whose state changed.
   */
  public abstract void onItemChanged(Container widget);
}
