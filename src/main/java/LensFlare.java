/**
 * The sun's flare: rings along the line from the sun's place on the screen through its centre.
 */
public final class LensFlare
{
  private Vector3 sun = new Vector3();
  
  public final void update(Vector3 projected)
  {
    this.sun.set(projected);
  }
  
  public final void draw(Vector3 projected)
  {
    if (!Game.effectsEnabled) {
      return;
    }
    int centreX = Game.screenWidth >> 1;
    int centreY = Game.screenHeight >> 1;
    Game.graphics.setColor(0xFFF0A0);
    for (int i = 0; i < 4; i++)
    {
      int x = (int)(projected.x + (centreX - projected.x) * i * 2.0F / 3.0F);
      int y = (int)(projected.y + (centreY - projected.y) * i * 2.0F / 3.0F);
      int radius = 12 - (i << 1);
      Game.graphics.drawArc(x - radius, y - radius, radius << 1, radius << 1, 0, 360);
    }
  }
  
  public final void dispose()
  {
    this.sun = null;
  }
}
