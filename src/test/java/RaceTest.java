import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mascotcapsule.micro3d.v3.Graphics3D;
import java.lang.reflect.Field;
import javax.microedition.media.Manager;
import org.microemu.midp.media.audio.PCTone;
import org.junit.After;
import org.junit.Test;

/**
 * The race as Game runs ReplayScene: start, driving, the end, the replay, and the rules under them.
 */
public class RaceTest
{
  private Race race;
  
  /**
   * JUnit runs this after every test, whether it passed or failed; the null check covers a test
   * that failed before it made a race.
   */
  @After
  public void stop()
  {
    if (this.race != null) {
      this.race.stop();
    }
  }
  
  @Test
  public void confirmStartsTheCountdownThenDriving() throws Exception
  {
    this.race = new Race("");
    this.race.frames(20);
    // Until confirm is pressed the first flag stays set. After confirm it gives way to the
    // countdown flag, which yields to the driving flag within 60 frames with no further key.
    assertTrue(this.race.has(4L));
    this.race.press(-5);
    this.race.frames(10);
    assertTrue(this.race.has(8L));
    assertFalse(this.race.has(4L));
    this.race.frames(60);
    assertTrue(this.race.has(16L));
    assertFalse(this.race.has(8L));
  }
  
  @Test
  public void drivingMovesTheCarAndCountsCheckpointsAndLaps() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    this.race.game.keyPressed(-5);
    this.race.frames(40);
    assertTrue(Car.getSpeed() > 60);
    assertTrue(Car.getPosition()[2] > 40.0F);
    // A slow frame of 400 ms still steps the physics, at most 7 steps, and carries the rest.
    float before = Car.getPosition()[2];
    this.race.game.frame(400L);
    assertTrue(Car.getPosition()[2] > before);
    assertEquals(50, Emulator.getInt(this.race.scene, "tickRemainder"));
    this.race.game.keyPressed(-4);
    this.race.frames(4);
    assertTrue(Car.getPosition()[0] > 0.5F);
    this.race.game.keyReleased(-4);
    this.race.game.keyReleased(-5);
    int[] checkpoints = Track.getCheckpoints();
    RaceTracker tracker = (RaceTracker)Emulator.get(this.race.scene, "raceTracker");
    // Starting at checkpoint 1 already scores 1 in Hud.getResult(5). Passing checkpoint 0 next
    // leaves the lap at 1, and the full round 2, 3, 0 raises it to 2 and the result to 4.
    this.race.placeAt(checkpoints[1], 0.0F);
    assertEquals(1, Hud.getResult(5));
    this.race.placeAt(checkpoints[0], 0.0F);
    assertEquals(1, tracker.getLap());
    this.race.placeAt(checkpoints[2], 0.0F);
    this.race.placeAt(checkpoints[3], 0.0F);
    this.race.placeAt(checkpoints[0], 0.0F);
    assertEquals(2, tracker.getLap());
    assertEquals(4, Hud.getResult(5));
  }
  
  @Test
  public void aWallHitPutsTheCarBackBlinking() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    // An x of -20 at z 100 counts as a wall. The car goes back to the origin and blinkTimer starts
    // at 2000.
    Car.setPosition(new float[] { -20.0F, 0.0F, 100.0F, 0.0F });
    this.race.frames(1);
    assertEquals(0.0F, Car.getPosition()[0], 0.01F);
    assertEquals(0.0F, Car.getPosition()[2], 0.01F);
    assertEquals(2000, Emulator.getInt(this.race.scene, "blinkTimer"));
    this.race.frames(5);
    // blinkPhase is negative after 5 frames and positive after 4 more, so the blink alternates; a
    // slow hit does not total the car.
    assertTrue(Emulator.getInt(this.race.scene, "blinkPhase") < 0);
    this.race.frames(4);
    assertTrue(Emulator.getInt(this.race.scene, "blinkPhase") > 0);
    assertFalse(Car.isTotalled());
  }
  
  /**
   * Builds speed for 80 frames, then shifts the car 40 units left, twice the step that already
   * counts as a wall hit, so the next frame strikes a wall at speed.
   */
  private void wreck()
  {
    this.race.placeAt(0, 0.0F);
    this.race.game.keyPressed(-5);
    this.race.frames(80);
    this.race.game.keyReleased(-5);
    float[] place = Car.getPosition();
    Car.setPosition(new float[] { place[0] - 40.0F, 0.0F, place[2], place[3] });
    this.race.frames(1);
  }
  
  @Test
  public void aFastHitWipesTheScreenAndThreeTotalTheCar() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    wreck();
    assertTrue(this.race.has(256L));
    assertEquals(0, Car.getSpeed());
    this.race.frames(30);
    assertTrue(this.race.has(512L));
    this.race.frames(30);
    // 768 is the two flags above together.
    assertFalse(this.race.has(768L));
    wreck();
    this.race.frames(60);
    // After this third fast hit, and 60 frames for its wipe, the car is totalled and the end menu
    // opens on page 0.
    wreck();
    this.race.frames(60);
    assertTrue(this.race.has(64L));
    assertEquals(0, ((Menu)Emulator.get(this.race.scene, "endMenu")).getPage());
  }
  
  @Test
  public void inMode1TheTimeLimitEndsTheRaceOnItsOwnPage() throws Exception
  {
    this.race = new Race("gameMode: 1\n");
    this.race.toDriving();
    // Setting elapsedTime straight to the track's limit lets the next two frames cross it without
    // a full race.
    Emulator.set(this.race.scene, "elapsedTime", new Integer(TrackInfo.getTimeLimit(0)));
    this.race.frames(2);
    assertTrue(this.race.has(128L));
    assertEquals(3, ((Menu)Emulator.get(this.race.scene, "endMenu")).getPage());
  }
  
  @Test
  public void keyZeroTogglesTheCockpitCamera() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    this.race.press(48);
    assertTrue(this.race.has(4096L));
    // Key 48 is '0'; the camera mode lives in the static Game.cameraMode, so it is checked there
    // rather than on the scene.
    assertEquals(1, Game.cameraMode);
    this.race.press(48);
    assertFalse(this.race.has(4096L));
    assertEquals(0, Game.cameraMode);
  }
  
  @Test
  public void theHornSoundsWhenFiveIsLetGo() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    final int[] tones = new int[1];
    // The host's tone generator is replaced by one that counts the tones asked of it.
    Class type = Class.forName("sun.misc.Unsafe");
    Field field = type.getDeclaredField("theUnsafe");
    field.setAccessible(true);
    Object unsafe = field.get(null);
    Field tone = Manager.class.getDeclaredField("pcTone");
    Object base = type.getMethod("staticFieldBase", new Class[] { Field.class }).invoke(unsafe, new Object[] { tone });
    Object offset = type.getMethod("staticFieldOffset", new Class[] { Field.class }).invoke(unsafe, new Object[] { tone });
    type.getMethod("putObject", new Class[] { Object.class, Long.TYPE, Object.class }).invoke(unsafe, new Object[] { base, offset, new PCTone()
    {
      public void play(double note, double duration, double volume)
      {
        tones[0]++;
      }
    } });
    // Key 53 is '5'; pressing it alone plays nothing, and only the release plays one tone.
    this.race.game.keyPressed(53);
    assertEquals(0, tones[0]);
    this.race.game.keyReleased(53);
    assertEquals(1, tones[0]);
  }
  
  @Test
  public void steeringRightTakesTheCarRightOfTheView() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    Transform view = Game.world.getActiveCamera().getMatrix();
    this.race.game.keyPressed(-5);
    this.race.game.keyPressed(-4);
    this.race.frames(30);
    float[] place = Car.getPosition();
    Vector3 point = new Vector3();
    point.x = place[0];
    point.z = place[2];
    // The car's x and z are carried into the camera's space and projected; an x past half the
    // screen width lies right of centre.
    point.transform(view);
    Game.world.project(point);
    assertTrue(point.x > (Game.screenWidth >> 1));
  }
  
  @Test
  public void crossingTheFinishStartsTheReplayAfterTwoAndAHalfSecondsOrOnConfirm() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    this.race.driveToFinish();
    assertTrue(this.race.has(32L));
    // The two and a half seconds in the name fall between 45 and 55 frames; 48 is the finish flag
    // with the driving flag, both gone once the replay runs.
    this.race.frames(45);
    assertFalse(this.race.has(1024L));
    this.race.frames(10);
    assertTrue(this.race.has(1024L));
    assertFalse(this.race.has(48L));
    
    this.race.stop();
    // A fresh race checks the other path, where confirm starts the replay at once.
    this.race = new Race("");
    this.race.toDriving();
    this.race.driveToFinish();
    this.race.press(-5);
    assertTrue(this.race.has(1024L));
  }
  
  @Test
  public void theReplayButtonsDriveThePlayback() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    this.race.driveToFinish();
    this.race.press(-5);
    ReplayData path = (ReplayData)Emulator.get(this.race.scene, "replayData");
    this.race.frames(10);
    assertEquals(550, Emulator.getInt(this.race.scene, "replayTime"));
    this.race.press(-5);
    assertTrue(((Boolean)Emulator.get(this.race.scene, "playbackPaused")).booleanValue());
    this.race.frames(5);
    assertEquals(550, Emulator.getInt(this.race.scene, "replayTime"));
    // With -4 moving the selection, holding confirm for two frames moves replayTime from 550 to
    // 950, a jump of 400 ms.
    this.race.press(-4);
    this.race.game.keyPressed(-5);
    this.race.frames(2);
    this.race.game.keyReleased(-5);
    assertEquals(950, Emulator.getInt(this.race.scene, "replayTime"));
    this.race.press(-3);
    this.race.press(-3);
    this.race.game.keyPressed(-5);
    this.race.frames(2);
    this.race.game.keyReleased(-5);
    assertEquals(550, Emulator.getInt(this.race.scene, "replayTime"));
    // Each count of -3 and -4 presses reaches a different replay button, told apart here by how
    // replayTime or replayCamera changes when -5 acts on it.
    this.race.press(-4);
    this.race.press(-4);
    this.race.press(-4);
    this.race.press(-5);
    assertEquals(path.getDuration(), Emulator.getInt(this.race.scene, "replayTime"));
    this.race.press(-4);
    this.race.press(-5);
    assertEquals(1, Emulator.getInt(this.race.scene, "replayCamera"));
    this.race.press(-4);
    this.race.press(-5);
    assertEquals(0, Emulator.getInt(this.race.scene, "replayTime"));
    this.race.press(-4);
    this.race.press(-4);
    this.race.press(-5);
    assertEquals(50, Emulator.getInt(this.race.scene, "replayTime"));
    this.race.game.keyPressed(35);
    this.race.frames(4);
    this.race.game.keyReleased(35);
    // Holding '#' (key 35) for four frames adds 12 ms per frame to 50, giving 98.
    assertEquals(50 + 4 * 12, Emulator.getInt(this.race.scene, "replayTime"));
    this.race.press(-7);
    // Key -7 leaves the replay: its flag clears and another is set.
    assertTrue(this.race.has(8192L));
    assertFalse(this.race.has(1024L));
  }
  
  /**
   * A finished race whose car drove off at the start, replayed, paused at 2125 ms (between two
   * recorded frames, while the car moves) with the camera button chosen.
   */
  private Camera toPausedReplayCameras() throws Exception
  {
    this.race.toDriving();
    this.race.game.keyPressed(-5);
    this.race.frames(40);
    this.race.game.keyReleased(-5);
    this.race.driveToFinish();
    // The first confirm starts the replay and the second pauses it, as in
    // theReplayButtonsDriveThePlayback.
    this.race.press(-5);
    this.race.press(-5);
    this.race.press(-4);
    this.race.press(-4);
    this.race.press(-4);
    // 2125 is set only after pausing, so no playback frame moves it before the cameras are read.
    Emulator.set(this.race.scene, "replayTime", new Integer(2125));
    return ((Car)Emulator.get(this.race.scene, "car")).getCamera();
  }
  
  @Test
  public void theFiveReplayCamerasGiveFiveViewsOfOneMoment() throws Exception
  {
    this.race = new Race("");
    Camera camera = toPausedReplayCameras();
    java.util.Vector views = new java.util.Vector();
    for (int i = 0; i < 5; i++)
    {
      this.race.press(-5);
      // Arrays.toString turns the matrix into a string so contains compares contents; two float
      // arrays with equal values are not equal objects.
      String view = java.util.Arrays.toString(camera.getTransform().m);
      assertFalse(views.contains(view));
      views.addElement(view);
    }
    // Five presses bring replayCamera back to 0, so the cycle has exactly five views, and none
    // repeats within it.
    assertEquals(0, Emulator.getInt(this.race.scene, "replayCamera"));
  }
  
  @Test
  public void theReplayedCarSitsWhereItsCockpitCameraIs() throws Exception
  {
    this.race = new Race("");
    Camera camera = toPausedReplayCameras();
    // One press after the camera button gives replayCamera 1. Its x and z must equal the car's
    // position truncated to int.
    this.race.press(-5);
    float[] place = Car.getPosition();
    assertEquals((int)place[0], camera.getX());
    assertEquals((int)place[2], camera.getZ());
  }
  
  @Test
  public void skidMarksReachTheRendererWithTheTrailTextureAndGoAfterFourSeconds() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    this.race.game.keyPressed(-5);
    this.race.frames(60);
    this.race.game.keyPressed(-4);
    this.race.frames(5);
    this.race.game.keyReleased(-4);
    this.race.game.keyPressed(-3);
    this.race.frames(5);
    this.race.game.keyReleased(-3);
    this.race.game.keyReleased(-5);
    Graphics3D graphics = Renderer3D.graphics3d;
    int laid = Emulator.getInt(graphics, "primitives");
    assertTrue(laid > 5);
    assertSame(((MascotTexture)Game.trailTexture).getTexture(), Emulator.get(graphics, "texture"));
    this.race.frames(76);
    int left = Emulator.getInt(graphics, "primitives");
    // After 76 more frames some marks are gone but not all, so they expire one by one rather than
    // together.
    assertTrue((left > 0) && (left < laid));
  }
  
  @Test
  public void hidingPausesAndQuittingFromThePauseMenuReturnsToTheStory() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    this.race.game.hideNotify();
    assertTrue(this.race.has(2L));
    // Setting the midlet's track to 2 lets the canvas's trackIndex show which track the story went
    // back to.
    Emulator.set(this.race.midlet, "track", new Integer(2));
    this.race.press(-1);
    this.race.press(-5);
    this.race.press(-1);
    this.race.press(-5);
    assertFalse(this.race.game.isRunning());
    assertEquals(6, Emulator.getInt(this.race.midlet.getCanvas(), "state"));
    assertEquals(2, Emulator.getInt(this.race.midlet.getCanvas(), "trackIndex"));
  }
  
  @Test
  public void physicsRunsInFixedStepsAndCarriesTheRest() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    // 30 ms carried plus a 180 ms frame make 210; the asserted 10 means 200 ms went into whole
    // steps. The next 20 ms leaves 30, which is still carried.
    Emulator.set(this.race.scene, "tickRemainder", new Integer(30));
    this.race.game.frame(180L);
    assertEquals(10, Emulator.getInt(this.race.scene, "tickRemainder"));
    this.race.game.frame(20L);
    assertEquals(30, Emulator.getInt(this.race.scene, "tickRemainder"));
  }
  
  @Test
  public void theRecordingStampsEveryQuarterSecondAndEndsTwoAndAHalfSecondsOn() throws Exception
  {
    // The stamp interval is 250 ms, as the quarter second in the test name says.
    ReplayData data = new ReplayData(250L, 300000L);
    float[] camera = new float[16];
    this.race = new Race("");
    data.start(camera);
    // At 100 ms no interval has passed since the start, so nothing is stamped and the duration
    // stays 0.
    data.record(camera, 100L, 10, 0, 0, Car.getWheelData(), 1, new java.util.Vector());
    assertEquals(0L, data.getDuration());
    data.record(camera, 260L, 20, 0, 0, Car.getWheelData(), 1, new java.util.Vector());
    assertEquals(260L, data.getDuration());
    // 2760 is the 260 ms stamp plus 2500 ms, the two and a half seconds the recording runs on.
    data.finish(camera, 2760L, 30, 0, 0, Car.getWheelData(), 0, new java.util.Vector());
    assertEquals(2760L, data.getDuration());
    // At 300 ms the nearest stamp is the 260 ms one with speed 20. At 5000 ms, past the end, it
    // reports the final speed of 30 and is at the end.
    data.getCameraFrame(camera, 300, true);
    assertEquals(20, data.getSpeed());
    assertFalse(data.isAtEnd());
    data.getCameraFrame(camera, 5000, true);
    assertTrue(data.isAtEnd());
    assertEquals(30, data.getSpeed());
  }
}
