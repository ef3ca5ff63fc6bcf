/**
 * A race as the Game runs it, loaded at once and driven frame by frame with simulated time.
 */
final class Race
{
  final JukeBoxMIDlet midlet;
  final Game game;
  final ReplayScene scene;
  
  Race(String properties) throws Exception
  {
    this.midlet = Emulator.start(properties);
    this.game = this.midlet.getGame();
    Emulator.set(this.game, "running", Boolean.TRUE);
    // The jukebox has loaded its strings and font before any race starts.
    StringTable.load();
    TextRenderer.loadFont("/content_240x320/font.png", (byte)2, 10, 16);
    TextRenderer.setGraphics(Game.graphics);
    this.scene = new ReplayScene();
    this.game.scene = this.scene;
    while (this.scene.advanceState() > 0) {}
  }
  
  void frames(int count)
  {
    for (int i = 0; i < count; i++) {
      this.game.frame(50L);
    }
  }
  
  void press(int keyCode)
  {
    this.game.keyPressed(keyCode);
    this.game.keyReleased(keyCode);
    frames(1);
  }
  
  boolean has(long flag)
  {
    return (this.scene.getFlags() & flag) != 0L;
  }
  
  /**
   * From the intro through the countdown to driving.
   */
  void toDriving()
  {
    frames(5);
    press(-5);
    frames(80);
  }
  
  /**
   * Puts the car on the course at a waypoint, heading on along it, and lets a frame pass.
   */
  void placeAt(int waypoint, float speedUp)
  {
    float[] points = Track.getWaypoints();
    int next = (waypoint + 1) % (points.length >> 1);
    float x = points[waypoint << 1];
    float z = points[(waypoint << 1) + 1];
    float dx = points[next << 1] - x;
    float dz = points[(next << 1) + 1] - z;
    float length = (float)Math.sqrt(dx * dx + dz * dz);
    Car.setPosition(new float[] { x + dx * 2.0F / length, 0.0F, z + dz * 2.0F / length, (float)Math.atan2(dx, dz) });
    frames(1);
  }
  
  /**
   * Takes the car round every checkpoint of every lap.
   */
  void driveToFinish()
  {
    int[] checkpoints = Track.getCheckpoints();
    for (int lap = 0; lap < Track.getLaps(); lap++) {
      for (int i = 1; i <= checkpoints.length; i++) {
        placeAt(checkpoints[i % checkpoints.length], 0.0F);
      }
    }
    frames(2);
  }
  
  void stop()
  {
    this.midlet.destroyApp(true);
  }
}
