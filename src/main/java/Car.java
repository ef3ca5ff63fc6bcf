/**
 * The player's car. Its place and motion are the race's (static): speed and heading change in
 * fixed 50 ms steps, friction slows it, leaving the course's width between walls is a collision, a
 * fast one a wreck, three wrecks total it, and far off an open stretch it falls. An instance is
 * the car as drawn and driven: its model, its camera and the keys of the current step.
 */
public final class Car
{
  static final float MAX_SPEED = 50.0F;
  private static final float ACCELERATION = 12.0F;
  private static final float FRICTION = 4.0F;
  private static final float TURN_RATE = 1.6F;
  private static final float WRECK_SPEED = 30.0F;
  private static float x;
  private static float y;
  private static float z;
  private static float heading;
  private static float speed;
  private static float topSpeed;
  private static int steering;
  private static int damage;
  private static int wrecks;
  private static boolean collided;
  private static boolean wrecked;
  private static boolean fallen;
  private static boolean finished;
  private static byte cameraMode;
  private static AudioPlayer audio;
  private static float[] place = new float[3];
  private static float[] state = new float[3];
  private FigureAnimation model;
  private Camera camera = new Camera();
  private float[] cameraMatrix = new float[16];
  private int steer;
  private boolean throttle;
  private int rpm;
  
  public static void init(boolean lightsOn, int level, boolean putDates)
  {
    damage = 0;
    wrecks = 0;
  }
  
  public static void setAudio(AudioPlayer player)
  {
    audio = player;
  }
  
  /**
   * A copy of x, y, z and heading.
   */
  public static float[] getPosition()
  {
    return new float[] { x, y, z, heading };
  }
  
  public static void setPosition(float[] position)
  {
    x = position[0];
    y = position[1];
    z = position[2];
    heading = position[3];
    collided = false;
    wrecked = false;
    fallen = false;
  }
  
  /**
   * Speed in km/h.
   */
  public static int getSpeed()
  {
    return (int)(speed * 3.6F);
  }
  
  /**
   * Heading in 4096ths of a turn.
   */
  public static int getHeading()
  {
    return (int)(heading * 2048.0F / Math.PI);
  }
  
  public static float getVelocityX()
  {
    return (float)Math.sin(heading) * speed;
  }
  
  public static float getVelocityZ()
  {
    return (float)Math.cos(heading) * speed;
  }
  
  public static int getTrackOffset()
  {
    return (int)Track.locate(x, z, place)[1];
  }
  
  /**
   * x, z, heading, and 1 while skidding.
   */
  public static float[] getWheelData()
  {
    return new float[] { x, z, heading, isSkidding() ? 1.0F : 0.0F };
  }
  
  public static boolean isSkidding()
  {
    return (steering != 0) && (speed > 0.7F * MAX_SPEED);
  }
  
  public static boolean hasCollided()
  {
    return collided;
  }
  
  public static boolean isWrecked()
  {
    return wrecked;
  }
  
  public static boolean hasFallen()
  {
    return fallen;
  }
  
  public static boolean isTotalled()
  {
    return damage >= 3;
  }
  
  /**
   * Speed in km/h, damage, top speed in km/h and wrecks.
   */
  public static int[] getStats()
  {
    return new int[] { getSpeed(), damage, (int)(topSpeed * 3.6F), wrecks };
  }
  
  public static Vector3 getViewPoint(Vector3 out)
  {
    out.x = x;
    out.y = y;
    out.z = z;
    return out;
  }
  
  /**
   * The camera's axes (right, up, back) column by column, then its place, for the camera mode.
   */
  public static float[] getCameraMatrix(float[] out)
  {
    state[0] = x;
    state[1] = z;
    state[2] = heading;
    return getCameraMatrix(out, state);
  }
  
  /**
   * The camera of the camera mode for the car at a state (x, z, heading): behind and above the car
   * (0), in the cockpit (1), high behind it (5), beside it (6) or ahead of it looking back (7).
   */
  static float[] getCameraMatrix(float[] out, float[] state)
  {
    float sin = (float)Math.sin(state[2]);
    float cos = (float)Math.cos(state[2]);
    float ahead = cameraMode == 1 ? 0.0F : cameraMode == 5 ? -25.0F : cameraMode == 6 ? 0.0F : cameraMode == 7 ? 15.0F : -12.0F;
    float side = cameraMode == 6 ? 10.0F : 0.0F;
    float height = cameraMode == 1 ? 1.2F : cameraMode == 5 ? 12.0F : cameraMode == 0 ? 4.0F : 3.0F;
    return lookAt(out, state[0] + sin * ahead + cos * side, y + height, state[1] + cos * ahead - sin * side, state[0] + sin, state[1] + cos);
  }
  
  /**
   * A level camera at a place, facing the point (x, z). Its right is the car's right: +x for a
   * car heading along +z, where steering right takes it.
   */
  static float[] lookAt(float[] out, float eyeX, float eyeY, float eyeZ, float x, float z)
  {
    float backX = eyeX - x;
    float backZ = eyeZ - z;
    float length = (float)Math.sqrt(backX * backX + backZ * backZ);
    backX /= length;
    backZ /= length;
    out[0] = -backZ;out[1] = 0.0F;out[2] = backX;
    out[3] = 0.0F;out[4] = 1.0F;out[5] = 0.0F;
    out[6] = backX;out[7] = 0.0F;out[8] = backZ;
    out[9] = eyeX;out[10] = eyeY;out[11] = eyeZ;
    return out;
  }
  
  static byte getCameraMode()
  {
    return cameraMode;
  }
  
  public static void setCameraMode(byte mode)
  {
    cameraMode = mode;
  }
  
  public static Backdrop getBackdrop()
  {
    return Track.getBackdrop(x, z);
  }
  
  /**
   * The race is over for the car: further hits do no damage.
   */
  public static void finish()
  {
    finished = true;
  }
  
  public static void idle()
  {
    speed = 0.0F;
  }
  
  /**
   * Moves the car one 50 ms step and checks where that put it on the course.
   */
  public static void stepPhysics()
  {
    x += getVelocityX() * 0.05F;
    z += getVelocityZ() * 0.05F;
    topSpeed = Math.max(topSpeed, speed);
    Track.locate(x, z, place);
    float off = Math.abs(place[1]);
    if (Track.isWalled((int)place[2]))
    {
      if ((off > Track.getHalfWidth()) && (!collided))
      {
        collided = true;
        wrecked = (speed > WRECK_SPEED);
        if ((wrecked) && (!finished))
        {
          damage++;
          wrecks++;
        }
      }
    }
    else if (off > 3.0F * Track.getHalfWidth()) {
      fallen = true;
    }
  }
  
  /**
   * The recording drives the car from now on, seen first by the TV camera (mode 0 in the replay).
   */
  public static void startReplay()
  {
    speed = 0.0F;
    steering = 0;
    cameraMode = 0;
  }
  
  public Car(FigureAnimation model)
  {
    this.model = model;
    Game.world.setActiveCamera(this.camera);
  }
  
  /**
   * Puts the car at rest at a place, undamaged, to race again.
   */
  public final void placeAt(float[] position)
  {
    setPosition(position);
    speed = 0.0F;
    topSpeed = 0.0F;
    damage = 0;
    wrecks = 0;
    finished = false;
    resetInput();
    this.camera.setAutoUpdate(true);
    this.camera.follow(getCameraMatrix(this.cameraMatrix));
  }
  
  public final void steerLeft()
  {
    this.steer = -1;
  }
  
  public final void steerRight()
  {
    this.steer = 1;
  }
  
  public final void accelerate(long frameTime)
  {
    this.throttle = true;
  }
  
  /**
   * One step of the keys held: throttle or friction, then steering by speed.
   */
  public final void step(long time)
  {
    float seconds = time / 1000.0F;
    if (this.throttle) {
      speed = Math.min(MAX_SPEED, speed + ACCELERATION * seconds);
    } else {
      speed = Math.max(0.0F, speed - FRICTION * seconds);
    }
    steering = this.steer;
    heading += this.steer * TURN_RATE * seconds * Math.min(1.0F, speed / 10.0F);
    this.rpm = 800 + (int)(speed * 120.0F);
    resetInput();
  }
  
  /**
   * Brings the camera and the model to the car.
   */
  public final void update(int frameTime, int elapsed)
  {
    this.camera.follow(getCameraMatrix(this.cameraMatrix));
    this.model.setRotation(0, getHeading(), 0);
    this.model.setPosition((int)x, (int)y, (int)z);
  }
  
  public final void stop()
  {
    speed = 0.0F;
  }
  
  public final void resetInput()
  {
    this.steer = 0;
    this.throttle = false;
  }
  
  public final void honk()
  {
    audio.horn();
  }
  
  public final int getRpm()
  {
    return this.rpm;
  }
  
  public final int getSteering()
  {
    return steering;
  }
  
  public final Camera getCamera()
  {
    return this.camera;
  }
  
  public final void render()
  {
    Game.world.renderNode(this.model);
  }
  
  /**
   * A replayed step: the recorded speed (km/h) and steering; the engine is heard only at normal
   * speed.
   */
  public final void replayStep(int kmh, int steer, int frameTime, int replayTime, boolean normal)
  {
    speed = kmh / 3.6F;
    steering = steer;
    this.rpm = 800 + (int)(speed * 120.0F);
    if (normal) {
      audio.update(frameTime);
    }
  }
  
  /**
   * Puts the car where a recorded state (x, z, heading) had it.
   */
  public final void setState(float[] state)
  {
    x = state[0];
    z = state[1];
    heading = state[2];
    this.model.setRotation(0, getHeading(), 0);
    this.model.setPosition((int)x, (int)y, (int)z);
  }
  
  public final void dispose()
  {
    this.model.dispose();
  }
}
