/*
 * Drives the race's menus through Race, which starts a MIDlet, builds a ReplayScene and steps Game
 * frames of 50 ms. Each key is pressed and released, and then one frame runs so the scene handles
 * it. The menus are read from the scene's private fields: pauseMenu, endMenu and replayMenu. The
 * outcome is checked through scene flag bits. In these tests, 2 is set while the pause menu is
 * open, 64 and 128 are set here to end a race as wrecked or out of time, 1024 follows a replay,
 * and 8192 is set on the results. Leaving a race is checked by the jukebox canvas being back in
 * state 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Test;

/**
 * The race's menus, driven by the keys as ReplayScene routes them.
 */
public class MenusTest
{
  private static final int FIRE = -5;
  private static final int UP = -1;
  private static final int DOWN = -2;
  private static final int RIGHT_SOFT = -7;
  private Race race;
  
  /**
   * Race is null when a test has stopped its races itself.
   */
  @After
  public void stop()
  {
    if (this.race != null) {
      this.race.stop();
    }
  }
  
  private Menu menu(String name) throws Exception
  {
    return (Menu)Emulator.get(this.race.scene, name);
  }
  
  /**
   * The right soft key opens the pause menu, and five frames let it come up before keys reach it.
   */
  private void pause()
  {
    this.race.press(RIGHT_SOFT);
    this.race.frames(5);
  }
  
  @Test
  public void pauseContinuesRestartsAndQuitsAfterConfirmation() throws Exception
  {
    // Without a gameMode property, the race runs as mode 0.
    this.race = new Race("");
    this.race.toDriving();
    // Holding fire for 20 frames moves the car before the restart, which puts z back at 20.
    this.race.game.keyPressed(FIRE);
    this.race.frames(20);
    this.race.game.keyReleased(FIRE);
    pause();
    assertTrue(this.race.has(2L));
    assertEquals(0, menu("pauseMenu").getPage());
    // Fire on the first item continues, and the right soft key also closes the menu.
    this.race.press(FIRE);
    assertFalse(this.race.has(2L));
    pause();
    this.race.press(RIGHT_SOFT);
    assertFalse(this.race.has(2L));
    
    pause();
    // The second item asks for confirmation on page 1, and its second item sets 32768. Ten frames
    // later the race has restarted: 4 is set and 32768 is cleared.
    this.race.press(DOWN);
    this.race.press(FIRE);
    assertEquals(1, menu("pauseMenu").getPage());
    this.race.press(DOWN);
    this.race.press(FIRE);
    assertTrue(this.race.has(32768L));
    this.race.frames(10);
    assertTrue(this.race.has(4L));
    assertFalse(this.race.has(32768L));
    assertEquals(20.0F, Car.getPosition()[2], 0.01F);
    
    this.race.toDriving();
    pause();
    // Up twice from the first item wraps to the quit item, whose page 3 asks for confirmation.
    // Fire on its first item declines and goes back to page 0. The selection stays on quit, so
    // fire asks again, and down then fire quits to the jukebox.
    this.race.press(UP);
    this.race.press(UP);
    this.race.press(FIRE);
    assertEquals(3, menu("pauseMenu").getPage());
    this.race.press(FIRE);
    assertEquals(0, menu("pauseMenu").getPage());
    this.race.press(FIRE);
    this.race.press(DOWN);
    this.race.press(FIRE);
    assertFalse(this.race.game.isRunning());
    assertEquals(6, Emulator.getInt(this.race.midlet.getCanvas(), "state"));
  }
  
  @Test
  public void optionsSwitchTheSettingsAndSetTheVolume() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    pause();
    // Down twice and fire open the options on page 2. Down selects a toggle whose state mirrors
    // the controller UI.
    this.race.press(DOWN);
    this.race.press(DOWN);
    this.race.press(FIRE);
    assertEquals(2, menu("pauseMenu").getPage());
    boolean control = this.race.midlet.controllerUi.isEnabled();
    this.race.press(DOWN);
    MenuPanel options = menu("pauseMenu").getMenuPage(2).getPanel();
    assertEquals(control, ((ToggleItem)options.getSelectedItem()).state);
    // The confirm key's label depends on the selected item, and fire flips the controller setting.
    assertEquals(27, options.confirmKey.getTextId(options));
    this.race.press(FIRE);
    assertEquals(!control, this.race.midlet.controllerUi.isEnabled());
    this.race.press(UP);
    assertEquals(44, options.confirmKey.getTextId(options));
    // The item above opens page 4, where each fire flips the static music toggle.
    this.race.press(FIRE);
    assertEquals(4, menu("pauseMenu").getPage());
    this.race.press(FIRE);
    assertFalse(Game.musicToggle);
    this.race.press(FIRE);
    assertTrue(Game.musicToggle);
    this.race.press(UP);
    this.race.press(FIRE);
    // Page 6 sets the volume: the third item gives 70, and the right soft key goes back to page 4.
    assertEquals(6, menu("pauseMenu").getPage());
    this.race.press(DOWN);
    this.race.press(DOWN);
    this.race.press(FIRE);
    assertEquals(70, Music.getVolume());
    this.race.press(RIGHT_SOFT);
    assertEquals(4, menu("pauseMenu").getPage());
  }
  
  private void assertBackInTheJukebox() throws Exception
  {
    assertFalse(this.race.game.isRunning());
    assertEquals(6, Emulator.getInt(this.race.midlet.getCanvas(), "state"));
  }
  
  @Test
  public void theTotalledMenuQuitsToTheJukeboxAfterAConfirmationThatCanBeDeclined() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    // Marking the car as wrecked brings up the end menu within 40 frames. Its quit question on
    // page 1 can be declined back to page 0 before the route to page 2 ends the race.
    this.race.scene.updateFlags(64L, 0L);
    this.race.frames(40);
    this.race.press(DOWN);
    this.race.press(FIRE);
    assertEquals(1, menu("endMenu").getPage());
    this.race.press(FIRE);
    assertEquals(0, menu("endMenu").getPage());
    this.race.press(FIRE);
    this.race.press(DOWN);
    this.race.press(FIRE);
    assertEquals(2, menu("endMenu").getPage());
    this.race.press(FIRE);
    assertBackInTheJukebox();
  }
  
  @Test
  public void theTimeOverMenuReplaysAndItsQuitQuestionCanBeDeclined() throws Exception
  {
    // In mode 1, running out of time opens end page 3 at once, without a frame passing. The quit
    // question reached from there goes back to page 3 on the right soft key, and its first item
    // replays: 1024 is set and 128 is cleared.
    this.race = new Race("gameMode: 1\n");
    this.race.toDriving();
    this.race.scene.updateFlags(128L, 0L);
    assertEquals(3, menu("endMenu").getPage());
    this.race.press(DOWN);
    this.race.press(FIRE);
    this.race.press(RIGHT_SOFT);
    assertEquals(3, menu("endMenu").getPage());
    this.race.press(UP);
    this.race.press(FIRE);
    assertTrue(this.race.has(1024L));
    assertFalse(this.race.has(128L));
  }
  
  /**
   * Drives every checkpoint of every lap, then fire, and then the right soft key after 20 frames,
   * which brings the results up on page 0.
   */
  private void toResults()
  {
    this.race.toDriving();
    this.race.driveToFinish();
    this.race.press(FIRE);
    this.race.frames(20);
    this.race.press(RIGHT_SOFT);
    this.race.frames(5);
  }
  
  @Test
  public void theBackKeyOnTheFirstResultsPageReturnsToTheJukebox() throws Exception
  {
    // Modes 0 and 2 each get their own race, stopped inside the loop, and the field is cleared so
    // stop does not destroy the last one twice.
    String[] modes = { "0", "2" };
    for (int i = 0; i < modes.length; i++)
    {
      this.race = new Race("gameMode: " + modes[i] + "\n");
      toResults();
      assertTrue(this.race.has(8192L));
      assertEquals(0, menu("replayMenu").getPage());
      this.race.press(RIGHT_SOFT);
      assertBackInTheJukebox();
      this.race.stop();
    }
    this.race = null;
  }
  
  @Test
  public void afterAWreckTheResultsOfMode0NameTheGoalAndClaimNoFinish() throws Exception
  {
    this.race = new Race("");
    this.race.toDriving();
    this.race.scene.updateFlags(64L, 0L);
    this.race.frames(40);
    // Fire, then the right soft key, then fire again move from the wrecked end menu to results
    // page 1, which names the goal of mode 0.
    this.race.press(FIRE);
    this.race.press(RIGHT_SOFT);
    this.race.press(FIRE);
    assertEquals(1, menu("replayMenu").getPage());
    MenuPanel goal = menu("replayMenu").getMenuPage(1).getPanel();
    assertEquals("Goal of the race", goal.titleLines[0]);
    assertEquals("Finish in first place.", ((MenuItem)goal.items.elementAt(0)).getText());
  }
  
  @Test
  public void resultsOfModes0And1LeadThroughTheEntryToTheLastPage() throws Exception
  {
    this.race = new Race("gameMode: 1\n");
    toResults();
    assertTrue(this.race.has(8192L));
    Menu results = menu("replayMenu");
    assertEquals(0, results.getPage());
    // Mode 1 leads through page 1 to name entry on page 2. Up held for nine frames, then right and
    // down, spell the name that fire stores before page 3.
    this.race.press(FIRE);
    assertEquals(1, results.getPage());
    this.race.press(FIRE);
    assertEquals(2, results.getPage());
    this.race.game.keyPressed(UP);
    this.race.frames(9);
    this.race.game.keyReleased(UP);
    this.race.press(-4);
    this.race.press(DOWN);
    ReplaySlider slider = (ReplaySlider)Emulator.get(this.race.scene, "replayControl");
    assertEquals("DZA", slider.getText());
    this.race.press(FIRE);
    assertEquals("DZA", Game.playerName);
    assertEquals(3, results.getPage());
    // From page 3, down and fire go back to page 0. Three fires pass through again to page 3, and
    // its first item replays from the results.
    this.race.press(DOWN);
    this.race.press(FIRE);
    assertEquals(0, results.getPage());
    this.race.press(FIRE);
    this.race.press(FIRE);
    this.race.press(FIRE);
    assertEquals(3, results.getPage());
    this.race.press(UP);
    this.race.press(FIRE);
    assertTrue(this.race.has(1024L));
    assertFalse(this.race.has(8192L));
  }
  
  @Test
  public void resultsOfMode2SubmitTheRecordAndEndOnTheRightPage() throws Exception
  {
    // A record of 8 plays is present, so submitting on page 4 can be checked: the count rises to 9
    // and the first value takes result 1.
    Game.records[0] = new ScoreRecord(null);
    Game.records[0].playCount = 8;
    this.race = new Race("gameMode: 2\n");
    toResults();
    Menu results = menu("replayMenu");
    for (int page = 1; page <= 4; page++)
    {
      this.race.press(FIRE);
      assertEquals(page, results.getPage());
    }
    this.race.press(FIRE);
    assertEquals(9, Game.records[0].playCount);
    assertEquals(Hud.getResult(1), Game.records[0].values[0]);
    assertEquals(5, results.getPage());
    this.race.press(FIRE);
    assertEquals(6, results.getPage());
    this.race.press(FIRE);
    assertEquals(7, results.getPage());
    // After page 7, the results wrap to page 1, not to 0.
    this.race.press(FIRE);
    assertEquals(1, results.getPage());
  }
  
  @Test
  public void advancingTheResultsSkipsThePagesOfWhatWasNotAchieved() throws Exception
  {
    this.race = new Race("gameMode: 2\n");
    Menu results = menu("replayMenu");
    // Starting from page 4 with only first place set, page 7 follows and then page 0. With the
    // time limit also met, page 6 follows page 4.
    results.selectPage(4);
    ReplayScene.setFirstPlace(this.race.scene, true);
    ReplayScene.advanceReplayMenu(this.race.scene);
    assertEquals(7, results.getPage());
    ReplayScene.advanceReplayMenu(this.race.scene);
    assertEquals(0, results.getPage());
    results.selectPage(4);
    ReplayScene.setInsideTimeLimit(this.race.scene, true);
    ReplayScene.advanceReplayMenu(this.race.scene);
    assertEquals(6, results.getPage());
  }
  
  @Test
  public void theScrollingTextRevealsLinesScrollsInThreePixelStepsAndPaintsItsBar() throws Exception
  {
    this.race = new Race("");
    Image image = Image.createImage(Game.screenWidth, 60);
    Game.graphics = image.getGraphics();
    // Two lines of 19 pixels give a content height of 38. The third showNextLine is the first call
    // to return true.
    ScrollableTextList text = new ScrollableTextList(new GoToPageAction(menu("pauseMenu"), 0), 64, 30);
    assertEquals(2 * 19, Emulator.getInt(text, "contentHeight"));
    assertFalse(text.showNextLine());
    assertFalse(text.showNextLine());
    assertTrue(text.showNextLine());
    // Each scroll moves 3 pixels. Twenty more steps stop at 18 (38 less 20), and one step up gives
    // 15.
    text.scrollDown();
    assertEquals(3, Emulator.getInt(text, "scrollOffset"));
    for (int i = 0; i < 20; i++) {
      text.scrollDown();
    }
    assertEquals(2 * 19 - 20, Emulator.getInt(text, "scrollOffset"));
    text.scrollUp();
    assertEquals(2 * 19 - 23, Emulator.getInt(text, "scrollOffset"));
    // The bar is painted in its colour at x 220 to 221 and y 5 to 24, and the pixel at x 215 stays
    // white.
    text.paint(0);
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, 220, 5, 1, 1);
    assertEquals(3886149, pixel[0] & 0xFFFFFF);
    image.getRGB(pixel, 0, 1, 221, 24, 1, 1);
    assertEquals(3886149, pixel[0] & 0xFFFFFF);
    image.getRGB(pixel, 0, 1, 215, 5, 1, 1);
    assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
  }
}
