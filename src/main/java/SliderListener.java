/**
 * Keeps what was entered in a ReplaySlider as the player's name and shows the next page.
 */
public final class SliderListener
  implements UiScreen
{
  private ReplaySlider slider;
  private Menu menu;
  private int page;
  
  public SliderListener(ReplaySlider slider, Menu menu, int page)
  {
    this.slider = slider;
    this.menu = menu;
    this.page = page;
  }
  
  public final void run()
  {
    Game.playerName = this.slider.getText();
    this.menu.showPage(this.page);
  }
}
