/**
 * Loads a Game's scene on a thread of its own, step by step, while a LoadingThread keeps the
 * loading screen on the display; then hands the result to the Game.
 */
final class ResourceLoader
{
  private Game game;
  
  ResourceLoader(Game game)
  {
    this.game = game;
    new Thread(new LoaderTask(this)).start();
  }
  
  static void runLoading(ResourceLoader loader)
  {
    LoadingThread screen = new LoadingThread();
    screen.setCanvas(loader.game);
    screen.start();
    int step;
    do
    {
      step = loader.game.scene.advanceState();
      loader.game.drawLoading(step);
    } while (step > 0);
    screen.stop();
    loader.game.loaded(step);
  }
}
