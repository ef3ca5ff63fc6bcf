/*
 * Drives the started MIDlet's canvas through its screens with timed key presses, the way a user
 * would, and each test starts with a fresh MIDlet and destroys it afterwards. The tests move
 * through the screens in order: splash (state 0), language (7), the sound question (9), the
 * controller question (8), track selection (1), options (2), exit confirmation (10), the track
 * menu (5), race loading (11) and the story parts (6). Each step presses a key, polls the private
 * state field until it reaches the expected value, and then waits in Emulator.ready until the
 * canvas takes keys again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * The jukebox as a user meets it: the started MIDlet's canvas, driven by its own render loop.
 */
public class JukeBoxCanvasTest
{
  /**
   * Key codes as the canvas gets them. The tests also pass -1 up, -2 down, -3 left and -4 right
   * directly.
   */
  private static final int FIRE = -5;
  private static final int LEFT_SOFT = -6;
  private static final int RIGHT_SOFT = -7;
  private JukeBoxMIDlet midlet;
  private JukeBoxCanvas canvas;
  
  @Before
  public void start() throws Exception
  {
    // The JAD offers one controller name and a link for track 1, which the track menu test expects
    // to be opened.
    this.midlet = Emulator.start("controllers: Pad One\nwap1: http://localhost/track1\n");
    this.canvas = this.midlet.getCanvas();
  }
  
  @After
  public void stop()
  {
    this.midlet.destroyApp(true);
  }
  
  /**
   * Walks from the splash to track selection. The controller flag picks yes (fire alone) or no
   * (down, then fire) for both the sound and the controller questions. After each screen change
   * the walk waits in ready, because keys pressed during a slide or the key pause are dropped.
   */
  private void toTrackSelection(boolean controller) throws Exception
  {
    Emulator.press(this.canvas, RIGHT_SOFT);
    assertEquals(7, Emulator.await(this.canvas, "state", 7));
    Emulator.ready(this.canvas);
    Emulator.press(this.canvas, FIRE);
    assertEquals(9, Emulator.await(this.canvas, "state", 9));
    Emulator.ready(this.canvas);
    if (!controller) {
      Emulator.press(this.canvas, -2);
    }
    Emulator.press(this.canvas, FIRE);
    assertEquals(8, Emulator.await(this.canvas, "state", 8));
    Emulator.ready(this.canvas);
    if (!controller) {
      Emulator.press(this.canvas, -2);
    }
    Emulator.press(this.canvas, FIRE);
    assertEquals(1, Emulator.await(this.canvas, "state", 1));
    Emulator.ready(this.canvas);
  }
  
  @Test
  public void splashesEndOnTheirOwnAfterSevenSeconds() throws Exception
  {
    // The splash is still up after one more second. Setting stateTimer to 6000 leaves about one
    // second of the seven.
    assertEquals(0, Emulator.await(this.canvas, "state", 0));
    Thread.sleep(1000L);
    assertEquals(0, Emulator.getInt(this.canvas, "state"));
    // The skip (toTrackSelection) is tried by every other test; here the last second runs out.
    Emulator.set(this.canvas, "stateTimer", new Long(6000L));
    assertEquals(7, Emulator.await(this.canvas, "state", 7));
    // Two languages are loaded by the time the language menu shows.
    assertEquals(2, StringTable.languageCount);
  }
  
  @Test
  public void theLanguageMenuSwitchesAtOnceAndFireConfirms() throws Exception
  {
    Emulator.press(this.canvas, RIGHT_SOFT);
    Emulator.await(this.canvas, "state", 7);
    Emulator.ready(this.canvas);
    // String 7 is read in the first language. Down switches the table at once, with no
    // confirmation, and up switches back.
    String english = StringTable.get(7);
    Emulator.press(this.canvas, -2);
    assertFalse(english.equals(StringTable.get(7)));
    Emulator.press(this.canvas, -1);
    assertEquals(english, StringTable.get(7));
    Emulator.press(this.canvas, FIRE);
    assertEquals(9, Emulator.await(this.canvas, "state", 9));
  }
  
  @Test
  public void yesToSoundStartsTheMenuMusicAndNoLeavesItOff() throws Exception
  {
    Emulator.press(this.canvas, RIGHT_SOFT);
    Emulator.await(this.canvas, "state", 7);
    Emulator.ready(this.canvas);
    Emulator.press(this.canvas, FIRE);
    Emulator.await(this.canvas, "state", 9);
    Emulator.ready(this.canvas);
    Emulator.press(this.canvas, FIRE);
    assertEquals(8, Emulator.await(this.canvas, "state", 8));
    // Answering yes sets the static sound flag and starts the menu music when the controller
    // question appears.
    assertTrue(GlobalFlags.soundEnabled);
    assertTrue(((MusicPlayer)Emulator.get(this.canvas, "music")).isPlaying());
    
    // Starts a second MIDlet and answers no to sound, so the flag stays off and the music is not
    // playing.
    this.midlet = Emulator.start("");
    this.canvas = this.midlet.getCanvas();
    toTrackSelection(false);
    assertFalse(GlobalFlags.soundEnabled);
    assertFalse(((MusicPlayer)Emulator.get(this.canvas, "music")).isPlaying());
  }
  
  @Test
  public void yesToTheControllerShowsTheControllerUiAndTrackSelectionFollows() throws Exception
  {
    toTrackSelection(true);
    // With the controller answer yes, track selection shows an lcdui List titled with string 0
    // instead of the canvas.
    assertTrue(Display.getDisplay(this.midlet).getCurrent() instanceof List);
    assertEquals(Strings.getInstance().get(0), Display.getDisplay(this.midlet).getCurrent().getTitle());
  }
  
  @Test
  public void rightAndLeftCycleTheFourEnabledTracks() throws Exception
  {
    toTrackSelection(false);
    assertFalse(Display.getDisplay(this.midlet).getCurrent() instanceof List);
    // Right from track 0 moves to 1, 2, 3 and wraps to 0. trackIndex changes at the key, while
    // lastTrack follows only once the slide is over. Left from 0 then wraps to 3.
    int[] expected = { 1, 2, 3, 0 };
    for (int i = 0; i < expected.length; i++)
    {
      Emulator.press(this.canvas, -4);
      assertEquals(expected[i], Emulator.getInt(this.canvas, "trackIndex"));
      Emulator.ready(this.canvas);
      assertEquals(expected[i], Emulator.getInt(this.canvas, "lastTrack"));
    }
    Emulator.press(this.canvas, -3);
    assertEquals(3, Emulator.getInt(this.canvas, "trackIndex"));
  }
  
  @Test
  public void optionsBackReturnsAndExitConfirmedQuits() throws Exception
  {
    toTrackSelection(false);
    Emulator.press(this.canvas, RIGHT_SOFT);
    assertEquals(2, Emulator.await(this.canvas, "state", 2));
    Emulator.ready(this.canvas);
    // Fire on the first options item goes back to track selection. Down, then fire, opens the exit
    // confirmation.
    Emulator.press(this.canvas, FIRE);
    assertEquals(1, Emulator.await(this.canvas, "state", 1));
    Emulator.press(this.canvas, RIGHT_SOFT);
    Emulator.await(this.canvas, "state", 2);
    Emulator.ready(this.canvas);
    Emulator.press(this.canvas, -2);
    Emulator.press(this.canvas, FIRE);
    assertEquals(10, Emulator.await(this.canvas, "state", 10));
    Emulator.ready(this.canvas);
    // Confirming the exit clears the MIDlet's canvas, which is polled for up to 2 s.
    Emulator.press(this.canvas, FIRE);
    for (int i = 0; (i < 100) && (this.midlet.getCanvas() != null); i++) {
      Thread.sleep(20L);
    }
    assertNull(this.midlet.getCanvas());
  }
  
  @Test
  public void theTrackMenuOpensTheLinkAndTheRightSoftKeyReturns() throws Exception
  {
    final MicroEmulator host = MIDletBridge.getMicroEmulator();
    final String[] asked = new String[1];
    // Wraps the emulator host so platformRequest is recorded and answered false. All other calls
    // go to the real host, which is put back once the link has been asked for.
    MIDletBridge.setMicroEmulator((MicroEmulator)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { MicroEmulator.class }, new InvocationHandler()
    {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        if (method.getName().equals("platformRequest"))
        {
          asked[0] = (String)args[0];
          return Boolean.FALSE;
        }
        return method.invoke(host, args);
      }
    }));
    toTrackSelection(false);
    // Left soft opens the track menu. Fire on its first item asks for the track's link and returns
    // to track selection; right soft returns without asking.
    Emulator.press(this.canvas, LEFT_SOFT);
    assertEquals(5, Emulator.await(this.canvas, "state", 5));
    Emulator.ready(this.canvas);
    Emulator.press(this.canvas, FIRE);
    assertEquals(1, Emulator.await(this.canvas, "state", 1));
    MIDletBridge.setMicroEmulator(host);
    assertEquals("http://localhost/track1", asked[0]);
    Emulator.ready(this.canvas);
    Emulator.press(this.canvas, LEFT_SOFT);
    Emulator.await(this.canvas, "state", 5);
    Emulator.ready(this.canvas);
    Emulator.press(this.canvas, RIGHT_SOFT);
    assertEquals(1, Emulator.await(this.canvas, "state", 1));
  }
  
  @Test
  public void fireOnATrackLoadsTheRaceAndShowsTheIntro() throws Exception
  {
    toTrackSelection(false);
    // Right selects track index 1, and fire starts loading the race. The canvas is dropped and the
    // running Game becomes the shown Displayable.
    Emulator.press(this.canvas, -4);
    Emulator.ready(this.canvas);
    Emulator.press(this.canvas, FIRE);
    assertEquals(11, Emulator.await(this.canvas, "state", 11));
    for (int i = 0; (i < 100) && (this.midlet.getCanvas() != null); i++) {
      Thread.sleep(20L);
    }
    assertNull(this.midlet.getCanvas());
    Game game = this.midlet.getGame();
    assertTrue(game.isRunning());
    // Both bits of 5 must be set in the scene flags within 5 s before the intro overlay is
    // checked.
    for (int i = 0; (i < 250) && ((game.scene.getFlags() & 5L) != 5L); i++) {
      Thread.sleep(20L);
    }
    assertEquals(5L, game.scene.getFlags() & 5L);
    assertTrue(Overlay.current instanceof InfoPanel);
    assertSame(game, Display.getDisplay(this.midlet).getCurrent());
    assertNull(Emulator.get(this.canvas, "menu"));
    // Track index 1 reaches the game as track 1.
    assertEquals(1, Emulator.getInt(game, "track"));
  }
  
  @Test
  public void theStoryPartsFadeInFromBlackBeforeTheCardSlidesIn() throws Exception
  {
    // A separate canvas that is never shown. One render after enterTrack puts it into the story
    // state with a negative timer and no slide time, so the parts fade in from black before the
    // card slides in.
    JukeBoxCanvas parts = new JukeBoxCanvas(this.midlet);
    parts.enterTrack(1, 0);
    parts.render();
    assertEquals(6, Emulator.getInt(parts, "state"));
    assertTrue(((Number)Emulator.get(parts, "stateTimer")).longValue() < 0L);
    assertEquals(0, Emulator.getInt(parts, "transitionTime"));
  }
  
  @Test
  public void hidingPausesTheMusicAndShowingResumesIt() throws Exception
  {
    // The static sound flag is set so play takes effect, and it is cleared at the end so later
    // tests start silent.
    GlobalFlags.soundEnabled = true;
    MusicPlayer music = (MusicPlayer)Emulator.get(this.canvas, "music");
    music.play();
    this.canvas.hideNotify();
    assertFalse(music.isPlaying());
    this.canvas.showNotify();
    assertTrue(music.isPlaying());
    GlobalFlags.soundEnabled = false;
  }
}
