/**
 * Follows the car round the course: its progress, the checkpoints it passes in order, its laps,
 * its rank against the opponents' lap times, and where it comes back after leaving the course.
 */
public final class RaceTracker
{
  private int[] checkpoints;
  private float[] waypoints;
  private Car car;
  private int[] opponents;
  private float[] place = new float[3];
  private int lap;
  private int nextCheckpoint;
  private int lastCheckpoint;
  private float distance;
  private int elapsed;
  private boolean passed;
  private boolean completed;
  
  public RaceTracker(int[] checkpoints, float[] waypoints, int[] sectors, Car car)
  {
    this.checkpoints = checkpoints;
    this.waypoints = waypoints;
    this.car = car;
    this.opponents = Track.getValues("opponents");
    reset();
  }
  
  public final void reset()
  {
    this.lap = 1;
    this.nextCheckpoint = 1;
    this.lastCheckpoint = 0;
    this.elapsed = 0;
    this.passed = false;
    this.completed = false;
    this.distance = 0.0F;
  }
  
  /**
   * Takes the car's place; a checkpoint counts when the car is past it and within a quarter of the
   * course of it, so that crossing it backwards or cutting across does not.
   */
  public final void update(float x, float z, int elapsed, int heading, float velocityX, float velocityZ, int offset, int frameTime)
  {
    this.passed = false;
    this.completed = false;
    this.elapsed = elapsed;
    Track.locate(x, z, this.place);
    this.distance = this.place[0];
    float length = Track.getLength();
    float target = this.nextCheckpoint == 0 ? length : Track.getDistance(this.checkpoints[this.nextCheckpoint]);
    float ahead = this.place[0] - target;
    if (this.nextCheckpoint == 0) {
      ahead = this.place[0] < length / 4.0F ? this.place[0] : -1.0F;
    }
    if ((ahead >= 0.0F) && (ahead < length / 4.0F))
    {
      this.passed = true;
      this.lastCheckpoint = this.nextCheckpoint;
      if (this.nextCheckpoint == 0)
      {
        this.lap++;
        this.completed = true;
      }
      this.nextCheckpoint = (this.nextCheckpoint + 1) % this.checkpoints.length;
    }
  }
  
  /**
   * Laps done and the share of the current one, in 4096ths of a lap.
   */
  public final int getProgress()
  {
    float lapShare = this.distance / Track.getLength();
    if ((this.nextCheckpoint == 1) && (lapShare > 0.5F)) {
      lapShare = 0.0F;
    }
    return (int)((this.lap - 1 + lapShare) * 4096.0F);
  }
  
  public final boolean passedCheckpoint()
  {
    return this.passed;
  }
  
  public final boolean completedLap()
  {
    return this.completed;
  }
  
  public final int getLap()
  {
    return this.lap;
  }
  
  public final boolean isFinished()
  {
    return this.lap > Track.getLaps();
  }
  
  /**
   * 1 plus the opponents ahead: each covers a lap in its own time.
   */
  public final int getRank()
  {
    int rank = 1;
    for (int i = 0; i < this.opponents.length; i++) {
      if (this.elapsed * 4096L / this.opponents[i] > getProgress()) {
        rank++;
      }
    }
    return rank;
  }
  
  /**
   * Puts the car back on the course at the last checkpoint passed, heading along it, at rest.
   */
  public final void respawn()
  {
    int waypoint = this.checkpoints[this.lastCheckpoint];
    int next = (waypoint + 1) % (this.waypoints.length >> 1);
    float x = this.waypoints[waypoint << 1];
    float z = this.waypoints[(waypoint << 1) + 1];
    float heading = (float)MathUtil.atan2(this.waypoints[next << 1] - x, this.waypoints[(next << 1) + 1] - z);
    Car.setPosition(new float[] { x, 0.0F, z, heading });
    this.car.stop();
    this.car.resetInput();
  }
}
