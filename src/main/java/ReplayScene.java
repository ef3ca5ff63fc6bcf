/*
 * Runs one race scene from loading, through the intro, countdown and driving, to a replay of the
 * recorded run with on-screen playback buttons. advanceState builds the track, car, menus and
 * images over several calls. When it reaches 0 it sets the restart flag, and keyPressed,
 * updateFrame, render and paint then handle input and each frame. A bit set of scene flags, read
 * with getFlags and changed with updateFlags, selects the phase: intro overlay, countdown, racing,
 * wreck, finished, replay and the menus. applyFlags reacts to each bit as it is set or cleared.
 * While racing, updateFrame steps physics in 50 ms ticks and records camera and car data into
 * replayData, and after the finish updateCamera plays that recording back.
 */
import com.mascotcapsule.micro3d.v3.Texture;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReplayScene extends Scene
{
  /**
   * Loading step for advanceState: 100, then 98 while the track loads, then 5 and 2, and 0 once
   * everything is built. release puts it back to 100.
   */
  private int state = 100;
  /**
   * Milliseconds of frame time not yet used by 50 ms physics steps. They carry over into the next
   * frame's step count.
   */
  private int tickRemainder;
  /**
   * Race time in milliseconds. It advances only while racing with none of finished, totalled or
   * time-over set, and it is the base of each replay stamp.
   */
  private int elapsedTime;
  private int backgroundColor;
  private Car car;
  private AudioPlayer audioPlayer;
  private RaceTracker raceTracker;
  private Vector3 viewPoint;
  private float[] carPosition;
  private AnimationBase worldNode;
  private Image totalledImage;
  /**
   * Milliseconds left before endMenu is drawn after a totalled or time-over result. It is set to
   * 1500 and counted down in render.
   */
  private int overlayTimer;
  private Menu endMenu;
  private Image timeoverImage;
  private Effects effectsController;
  private SkidMarks skidMarks;
  private LensFlare lensFlare;
  private Vector3 sunPosition;
  private boolean sunVisible;
  /**
   * Milliseconds left in the wreck wipe (flag 256) or the respawn wipe (flag 512). Each wipe
   * starts at 1500.
   */
  private int messageTimer;
  /**
   * One tenth of the screen width. The wipe draws ten bars, starting at multiples of this width.
   */
  private float barWidth;
  /**
   * Pixels of bar per millisecond of messageTimer, so 1000 ms maps to one full bar width. On a
   * 240-pixel-wide screen this is 0.024.
   */
  private float barScale;
  /**
   * Milliseconds the car keeps blinking after a collision that does not wreck it. paint hides the
   * car in alternate 200 ms halves while this is positive.
   */
  private int blinkTimer;
  private int blinkPhase;
  private ReplayData replayData;
  private float[] cameraMatrix;
  private Backdrop backdrop;
  /**
   * Playback position in the recording, in milliseconds, which updateCamera passes to
   * replayData.getCameraFrame.
   */
  private int replayTime;
  /**
   * Replay camera index, 0 to 4. Camera 0 is the one render labels TV.
   */
  private int replayCamera;
  private boolean playbackPaused;
  private boolean fastForwarding;
  private boolean rewinding;
  private Image play1Image;
  private Image play2Image;
  private Image cam1Image;
  private Image cam2Image;
  private Image forw1Image;
  private Image forw2Image;
  private Image pause1Image;
  private Image pause2Image;
  private Image rew1Image;
  private Image rew2Image;
  private Image skipStart1Image;
  private Image skipStart2Image;
  private Image skipFin1Image;
  private Image skipFin2Image;
  private Image replay1Image;
  private Image replayBoxImage;
  /**
   * Blink clock for the replay badge. render shows replay1Image while it is positive, and
   * updateFrame wraps it from below -500 back to 500, giving roughly 500 ms on and 500 ms off.
   */
  private int hideTimer;
  private int buttonWidth;
  private int buttonHeight;
  private int buttonsOffsetY;
  /**
   * Milliseconds the selected replay button's label stays visible. It is set to 800 when a button
   * is selected or activated.
   */
  private int labelTimer;
  /**
   * Replay button with focus: 0 skip to start, 1 rewind, 2 play or pause, 3 fast forward, 4 skip
   * to finish, 5 camera.
   */
  private int selectedButton;
  private Menu pauseMenu;
  private Image patternImage;
  private Image arrowImage;
  private Image trialUnlockImage;
  private PatternBackground backgroundPattern;
  private boolean patternVisible;
  /**
   * Milliseconds between finishing and automatic playback. A restart resets it to 2500, and after
   * the finish it drains to 0.
   */
  private int replayDelay;
  /**
   * Set through the static setters below. advanceReplayMenu reads these flags to choose the next
   * result page.
   */
  private boolean newBestTime;
  private boolean firstPlace;
  private boolean insideTimeLimit;
  private Menu replayMenu;
  private Menu trialMenu;
  private ReplaySlider replayControl;
  /**
   * ScoreRecord built from the selected slot's record, with playCount raised by one. It exists
   * only in game mode 2 and is null otherwise. The score rows and advanceReplayMenu read it.
   */
  protected ScoreRecord replayRecord;
  /**
   * Time of the last slider scroll. keyPressed sets it 120 ms ahead, so the held-key repeat in
   * updateFrame waits longer after the first press.
   */
  private long lastActionTime;
  /**
   * Static, so all instances share it. paint fills it with the sun position seen through the
   * active camera, and render draws the flare there.
   */
  private static Vector3 flarePosition = new Vector3();
  /**
   * Set by the confirm key during the intro overlay (flag 4). render then plays the overlay out
   * before the countdown starts.
   */
  private boolean exitRequested;
  /**
   * Checked at the end of render and in its menu branches. When it is set, the MIDlet quits.
   */
  private boolean quitRequested;

  // Loads the scene step by step; returns 0 when ready and -1 on failure.
  public int advanceState()
  {
    try
    {
      // Each call runs one step. A nonzero return means more steps remain, and the returned value
      // falls from 100 toward 0 as loading advances.
      switch (state) {
      case 100:
        quitRequested = false;
        patternVisible = false;
        effectsController = null;
        if (Game.gameMode == 2)
        {
          // Game mode 2 builds its own ScoreRecord from the selected slot's record and counts one
          // more play on it. advanceReplayMenu later checks that count.
          replayRecord = new ScoreRecord(Game.records[Game.selectedSlot]);
          replayRecord.playCount += 1;
        }
        else
        {
          replayRecord = null;
        }
        // Hud.loadStep is called until it returns 0, so the whole HUD load happens within this one
        // step.
        while (Hud.loadStep(Game.gameMode, Game.getTrackData(0), TrackInfo.getTimeLimit(0)) != 0)
          ;
        // Only slots 0 and 1 pass true as Car.init's third argument.
        boolean putDates = Game.selectedSlot == 0 || Game.selectedSlot == 1;
        Car.init(Game.isOptionEnabled(0), Game.getLevel(), putDates);
        Music.play(Game.musicTrack);
        state = 98;
        break;
      case 98:
        int progress = Track.load(1, Game.isOptionEnabled(0), Game.getLevel(), Game.getVariant());
        if (progress == 0) {
          state = 5;
        }
        // Track.load's value falls to 0 when loading is done, and this maps 100 to 98 and 0 to 5.
        // With a value of 50 the step returns 98 - 4650/100 = 52. At 0 the state has already moved
        // to 5, and 5 is returned.
        return 98 - 93 * (100 - progress) / 100;
      case 5:
        arrowImage = Resources.loadImage("/RMP/data/interface/interface240/arrow.png");
        patternImage = Resources.loadImage("/RMP/data/interface/interface240/pattern.png");
        timeoverImage = Resources.loadImage("/RMP/data/interface/interface240/timeover.png");
        totalledImage = Resources.loadImage("/RMP/data/interface/interface240/totalled.png");
        trialUnlockImage = Resources.loadImage("/RMP/data/interface/interface240/trial_unlock.png");
        backgroundPattern = new PatternBackground(patternImage);

        // endMenu pages: 0 and 3 offer replay or quit for the totalled and time-over endings, 1
        // confirms quitting, and 2 is an info panel whose confirm quits.
        endMenu = new Menu();
        MenuPage page = new MenuPage();
        MenuPanel panel = new ListPanel(arrowImage, 143);
        panel.addItem(new TextItem(null, 144));
        panel.addItem(new MenuItem(new ReplayAction(this), 190));
        panel.addItem(new MenuItem(new GoToPageAction(endMenu, 1), 61));
        panel.setConfirmKey(new SoftKey(44, null, true));
        page.add(panel);
        endMenu.addPage(page);

        page = new MenuPage();
        panel = new DialogPanel(arrowImage, 61);
        panel.modal = true;
        panel.addItem(new TextItem(null, 62));
        panel.addItem(new MenuItem(new DeclineAction(this), 47));
        panel.addItem(new MenuItem(new GoToPageAction(endMenu, 2), 46));
        panel.setConfirmKey(new SoftKey(44, null, true));
        panel.setBackKey(new SoftKey(45, new DeclineAction(this), false));
        page.add(panel);
        endMenu.addPage(page);

        page = new MenuPage();

        int infoKind = 0;

        switch (Game.gameMode) {
        // Modes 0 and 1 get info panel kind 6 and other modes get 4; pauseMenu repeats the same
        // choice.
        case 1:
        case 0:
          infoKind = 6;
          break;
        default:
          infoKind = 4;
        }

        InfoPanel infoPanel = new InfoPanel("", infoKind, false);
        infoPanel.setConfirmKey(new SoftKey(44, new QuitAction(this), true));
        page.add(infoPanel);
        endMenu.addPage(page);

        page = new MenuPage();
        panel = new ListPanel(arrowImage, 141);
        panel.addItem(new TextItem(null, 142));
        panel.addItem(new MenuItem(new ReplayAction(this), 190));
        panel.addItem(new MenuItem(new GoToPageAction(endMenu, 1), 61));
        panel.setConfirmKey(new SoftKey(44, null, true));
        page.add(panel);
        endMenu.addPage(page);

        // trialMenu is built only when isUnlockAvailable returns true. Its page 0 is a prompt, and
        // pages 1 to 4 are scrolling texts over the pattern background that confirm back to page
        // 0.
        if (isUnlockAvailable()) {
          // Scrolling text lists get half the screen height minus the soft-key title height.
          int listHeight = (Game.screenHeight >> 1) - SoftKeys.getTitleHeight();
          trialMenu = new Menu();
          page = new MenuPage();
          page.add(new PromptPanel(arrowImage, "--empty--", new UnlockAction(this)));
          trialMenu.addPage(page);
          page = new MenuPage();
          panel = new ListPanel(arrowImage, 2);
          panel.setContent(new ScrollableTextList(new GoToPageAction(trialMenu, 0), 150, listHeight));
          panel.setConfirmKey(new SoftKey(44, new GoToPageAction(trialMenu, 0), true));
          page.add(backgroundPattern);
          page.add(panel);
          trialMenu.addPage(page);
          page = new MenuPage();
          panel = new ListPanel(arrowImage, 2);
          panel.setContent(new ScrollableTextList(new GoToPageAction(trialMenu, 0), 149, listHeight));
          panel.setConfirmKey(new SoftKey(44, new GoToPageAction(trialMenu, 0), true));
          page.add(backgroundPattern);
          page.add(panel);
          trialMenu.addPage(page);
          page = new MenuPage();
          panel = new ListPanel(arrowImage, 2);
          panel.setContent(new ScrollableTextList(new GoToPageAction(trialMenu, 0), 151, listHeight));
          panel.setConfirmKey(new SoftKey(44, new GoToPageAction(trialMenu, 0), true));
          page.add(backgroundPattern);
          page.add(panel);
          trialMenu.addPage(page);
          page = new MenuPage();
          panel = new ListPanel(arrowImage, 2);
          panel.setContent(new ScrollableTextList(new GoToPageAction(trialMenu, 0), 152, listHeight));
          panel.setConfirmKey(new SoftKey(44, new GoToPageAction(trialMenu, 0), true));
          page.add(backgroundPattern);
          page.add(panel);
          trialMenu.addPage(page);
          page = new MenuPage();
          panel = new ListPanel(arrowImage, 2);
          panel.setContent(new ScrollableTextList(new GoToPageAction(trialMenu, 0), 153, listHeight));
          panel.setConfirmKey(new SoftKey(44, new GoToPageAction(trialMenu, 0), true));
          page.add(backgroundPattern);
          page.add(panel);
          trialMenu.addPage(page);
          trialMenu.selectPage(0);
        }
        backgroundColor = TrackInfo.getBackgroundColor(Game.isOptionEnabled(0));
        car = new Car(Game.getCarModel());
        // The tracker takes the track's checkpoints, waypoints and sectors, so it has to be built
        // after Track.load completes in step 98.
        raceTracker = new RaceTracker(Track.getCheckpoints(), Track.getWaypoints(), Track.getSectors(), car);
        audioPlayer = new AudioPlayer();
        audioPlayer.attach(Track.scenery);
        Car.setAudio(audioPlayer);
        audioPlayer.start();
        carPosition = new float[4];
        // getStartPosition fills carPosition and the car is placed there. Only after that does
        // initCamera start recording from the car's camera matrix, so the first recorded frame is
        // the start spot.
        car.placeAt(Game.getStartPosition(carPosition));
        viewPoint = new Vector3();
        initCamera();

        play1Image = Resources.loadImage("/RMP/data/interface/interface240/replay/play1.png");
        play2Image = Resources.loadImage("/RMP/data/interface/interface240/replay/play2.png");
        cam1Image = Resources.loadImage("/RMP/data/interface/interface240/replay/cam1.png");
        cam2Image = Resources.loadImage("/RMP/data/interface/interface240/replay/cam2.png");
        forw1Image = Resources.loadImage("/RMP/data/interface/interface240/replay/forw1.png");
        forw2Image = Resources.loadImage("/RMP/data/interface/interface240/replay/forw2.png");
        pause1Image = Resources.loadImage("/RMP/data/interface/interface240/replay/pause1.png");
        pause2Image = Resources.loadImage("/RMP/data/interface/interface240/replay/pause2.png");
        rew1Image = Resources.loadImage("/RMP/data/interface/interface240/replay/rew1.png");
        rew2Image = Resources.loadImage("/RMP/data/interface/interface240/replay/rew2.png");
        skipStart1Image = Resources.loadImage("/RMP/data/interface/interface240/replay/skipstart1.png");
        skipStart2Image = Resources.loadImage("/RMP/data/interface/interface240/replay/skipstart2.png");
        skipFin1Image = Resources.loadImage("/RMP/data/interface/interface240/replay/skipfin1.png");
        skipFin2Image = Resources.loadImage("/RMP/data/interface/interface240/replay/skipfin2.png");
        replay1Image = Resources.loadImage("/RMP/data/interface/interface240/replay/replay1.png");
        replayBoxImage = Resources.loadImage("/RMP/data/interface/interface240/replay/replaybox.png");
        // The replay badge starts visible. play1Image's size sets the width and height used to lay
        // out every button.
        hideTimer = 500;
        buttonHeight = play1Image.getHeight();
        buttonWidth = play1Image.getWidth();
        // Buttons sit one and a half soft-key heights above the bottom edge.
        buttonsOffsetY = SoftKeys.getHeight() + (SoftKeys.getHeight() >> 1);
        // Focus starts on the play or pause button.
        selectedButton = 2;
        // The trail texture is stored on Game and passed to SkidMarks.
        Game.trailTexture = new MascotTexture(new Texture(Resources.load("/models/trail.bmp"), false));
        skidMarks = new SkidMarks(Game.trailTexture, 0, car);
        barWidth = Game.screenWidth / 10.0F;
        barScale = (barWidth / 1000.0F);
        state = 2;
        break;
      case 2:
        // The lens flare and sun exist only with effects enabled. render and paint skip the flare
        // by testing lensFlare for null.
        worldNode = ModelCache.getWorldNode();
        lensFlare = null;
        if (Game.effectsEnabled) {
          sunPosition = new Vector3(4096, 2700, 8192);
          lensFlare = new LensFlare();
        }
        // pauseMenu pages: 0 main list, 1 restart confirm, 2 options, 3 quit confirm, 4 sound
        // options, 5 info, 6 volume. Back keys return to page 0, except that volume goes back to
        // page 4 and sound options go back to page 2.
        pauseMenu = new Menu();
        page = new MenuPage();
        panel = new ListPanel(arrowImage, 29);
        page.add(backgroundPattern);
        panel.addItem(new MenuItem(new ContinueAction(this), 30));
        panel.addItem(new MenuItem(new GoToPageAction(pauseMenu, 1), 60));
        panel.addItem(new MenuItem(new GoToPageAction(pauseMenu, 2), 1));
        panel.addItem(new MenuItem(new GoToPageAction(pauseMenu, 3), 61));
        panel.modal = true;
        panel.setConfirmKey(new SoftKey(44, null, true));
        panel.setBackKey(new SoftKey(30, new ContinueAction(this), false));
        page.add(panel);
        pauseMenu.addPage(page);
        page = new MenuPage();
        panel = new DialogPanel(arrowImage, 60);
        page.add(backgroundPattern);
        panel.modal = true;
        panel.addItem(new TextItem(null, 63));
        panel.addItem(new MenuItem(new GoToPageAction(pauseMenu, 0), 47));
        panel.addItem(new MenuItem(new RestartAction(this), 46));
        panel.setConfirmKey(new SoftKey(44, null, true));
        panel.setBackKey(new SoftKey(45, new GoToPageAction(pauseMenu, 0), false));
        page.add(panel);
        pauseMenu.addPage(page);
        page = new MenuPage();
        panel = new ListPanel(arrowImage, 1);
        page.add(backgroundPattern);
        panel.addItem(new MenuItem(new GoToPageAction(pauseMenu, 4), 6));
        panel.addItem(new ToggleItem(new ControlToggle(), 17, 25, 26, Game.controlToggle));
        panel.setConfirmKey(new OptionsSoftKey(44, 27, new int[] { 1 }, panel, null, true));
        panel.setBackKey(new SoftKey(45, new GoToPageAction(pauseMenu, 0), false));
        page.add(panel);
        pauseMenu.addPage(page);
        page = new MenuPage();
        panel = new DialogPanel(arrowImage, 61);
        page.add(backgroundPattern);
        panel.modal = true;
        panel.addItem(new TextItem(null, 62));
        panel.addItem(new MenuItem(new GoToPageAction(pauseMenu, 0), 47));
        panel.addItem(new MenuItem(new QuitAction(this), 46));
        panel.setConfirmKey(new SoftKey(44, null, true));
        panel.setBackKey(new SoftKey(45, new GoToPageAction(pauseMenu, 0), false));
        page.add(panel);
        pauseMenu.addPage(page);
        page = new MenuPage();
        panel = new ListPanel(arrowImage, 6);
        panel.addItem(new ToggleItem(new MusicToggle(), 13, 15, 16, Game.musicToggle));
        panel.addItem(new ToggleItem(new SoundToggle(), 14, 15, 16, Game.soundToggle));
        panel.addItem(new ToggleItem(new VibraToggle(), 11, 15, 16, Game.vibraToggle));
        panel.addItem(new ToggleItem(new LightsToggle(), 12, 15, 16, Game.lightsToggle));
        panel.setConfirmKey(new OptionsSoftKey(44, 27, new int[] { 0, 1, 2, 3 }, panel, null, true));
        panel.addItem(new LinkItem(new GoToPageAction(pauseMenu, 6)));
        panel.setBackKey(new SoftKey(45, new GoToPageAction(pauseMenu, 2), false));
        page.add(backgroundPattern);
        page.add(panel);
        pauseMenu.addPage(page);
        page = new MenuPage();

        infoKind = 0;

        switch (Game.gameMode) {
        case 1:
        case 0:
          infoKind = 6;
          break;
        default:
          infoKind = 4;
        }

        infoPanel = new InfoPanel("", infoKind, false);
        infoPanel.setConfirmKey(new SoftKey(44, null, true));
        page.add(backgroundPattern);
        page.add(infoPanel);
        pauseMenu.addPage(page);
        page = new MenuPage();
        panel = new ListPanel(arrowImage, 7);
        panel.addItem(new MenuItem(new VolumeAction(0), 26));
        panel.addItem(new MenuItem(new VolumeAction(40), 8));
        panel.addItem(new MenuItem(new VolumeAction(70), 9));
        panel.addItem(new MenuItem(new VolumeAction(100), 10));
        panel.setBackKey(new SoftKey(45, new GoToPageAction(pauseMenu, 4), false));
        panel.setConfirmKey(new SoftKey(27, null, true));
        page.add(backgroundPattern);
        page.add(panel);
        pauseMenu.addPage(page);
        pauseMenu.selectPage(0);
        // replayControl stays null in mode 2. Every use of it in keyPressed and updateFrame is
        // guarded by gameMode != 2.
        replayControl = null;
        replayMenu = new Menu();
        // Mode 2 pages: 0 and 1 are end info panels, 2 shows this run's scores, 3 compares them
        // with the stored record, 4 offers submit or replay, and 5, 6 and 7 are reached only
        // through advanceReplayMenu.
        if (Game.gameMode == 2) {
          page = new MenuPage();
          infoPanel = new InfoPanel("", 4, false);
          infoPanel.setConfirmKey(new SoftKey(44, null, true));
          infoPanel.setBackKey(new SoftKey(45, new QuitAction(this), false));
          page.add(backgroundPattern);
          page.add(infoPanel);
          replayMenu.addPage(page);
          page = new MenuPage();
          infoPanel = new InfoPanel("", 7, false);
          infoPanel.setConfirmKey(new SoftKey(44, null, true));
          page.add(backgroundPattern);
          page.add(infoPanel);
          replayMenu.addPage(page);
          page = new MenuPage();
          panel = new ScorePanel(arrowImage, new StringBuffer().append(Texts.get(78)).append(": ").append(Texts.get(70)).toString());
          // Six score rows per page, numbered from 1.
          for (int row = 1; row <= 6; row++)
            panel.addItem(new ScoreRow(row, 0, replayRecord));
          panel.setConfirmKey(new SoftKey(44, new GoToPageAction(replayMenu, 3), true));
          page.add(backgroundPattern);
          page.add(panel);
          replayMenu.addPage(page);
          page = new MenuPage();
          panel = new ScorePanel(arrowImage, new StringBuffer().append(Texts.get(78)).append(": ").append(Texts.get(154)).toString());
          for (int row = 1; row <= 6; row++)
            panel.addItem(new ScoreRow(row, replayRecord, Game.records[Game.selectedSlot]));
          panel.setBackKey(new SoftKey(45, new GoToPageAction(replayMenu, 2), false));
          panel.setConfirmKey(new SoftKey(44, new GoToPageAction(replayMenu, 4), true));
          page.add(backgroundPattern);
          page.add(panel);
          replayMenu.addPage(page);
          page = new MenuPage();
          panel = new ListPanel(arrowImage, 65);
          panel.modal = true;
          panel.addItem(new TextItem(null, 64));
          panel.addItem(new MenuItem(new SubmitAction(this), 65));
          panel.addItem(new MenuItem(new ReplayAction(this), 190));
          panel.setBackKey(new SoftKey(45, new GoToPageAction(replayMenu, 3), false));
          panel.setConfirmKey(new SoftKey(44, null, true));
          page.add(backgroundPattern);
          page.add(panel);
          replayMenu.addPage(page);
          page = new MenuPage();
          panel = new ImagePanel(arrowImage, 94);
          panel.addItem(new ImageItem(trialUnlockImage));
          panel.addItem(new TextItem(null, 95));
          panel.addItem(new MenuItem(new NextPageAction(this), 44));
          panel.setConfirmKey(new SoftKey(44, null, true));
          page.add(backgroundPattern);
          page.add(panel);
          replayMenu.addPage(page);
          page = new MenuPage();
          panel = new ListPanel(arrowImage, 72);
          panel.addItem(new TextItem(null, 155));
          panel.addItem(new MenuItem(new NextPageAction(this), 44));
          panel.setConfirmKey(new SoftKey(44, null, true));
          page.add(backgroundPattern);
          page.add(panel);
          replayMenu.addPage(page);
          page = new MenuPage();
          panel = new ListPanel(arrowImage, 72);
          panel.addItem(new TextItem(null, 156));
          panel.addItem(new MenuItem(new NextPageAction(this), 44));
          panel.setConfirmKey(new SoftKey(44, null, true));
          page.add(backgroundPattern);
          page.add(panel);
          replayMenu.addPage(page);
        } else {
          // Other modes get an info panel on page 0 and one text page for mode 1 or mode 0, then
          // the slider and the replay list. In modes 0 and 1 the slider lands on page 2, the page
          // index that keyPressed and updateFrame check.
          page = new MenuPage();
          infoPanel = new InfoPanel("", 6, false);
          infoPanel.setConfirmKey(new SoftKey(44, null, true));
          infoPanel.setBackKey(new SoftKey(45, new QuitAction(this), false));
          page.add(backgroundPattern);
          page.add(infoPanel);
          replayMenu.addPage(page);
          if (Game.gameMode == 1) {
            page = new MenuPage();
            panel = new ListPanel(arrowImage, 72);
            panel.addItem(new TextItem(null, 155));
            panel.addItem(new MenuItem(new GoToPageAction(replayMenu, 2), 44));
            panel.setConfirmKey(new SoftKey(44, null, true));
            page.add(backgroundPattern);
            page.add(panel);
            replayMenu.addPage(page);
          }
          if (Game.gameMode == 0) {
            page = new MenuPage();
            panel = new ListPanel(arrowImage, 72);
            panel.addItem(new TextItem(null, 156));
            panel.addItem(new MenuItem(new GoToPageAction(replayMenu, 2), 44));
            panel.setConfirmKey(new SoftKey(44, null, true));
            page.add(backgroundPattern);
            page.add(panel);
            replayMenu.addPage(page);
          }
          page = new MenuPage();
          panel = new SliderPanel(arrowImage, 49, true);
          replayControl = new ReplaySlider();
          // The listener is given replayMenu and page 3, which in modes 0 and 1 is the replay list
          // after the slider.
          SliderListener listener = new SliderListener(replayControl, replayMenu, 3);
          replayControl.setListener(listener);
          panel.addItem(replayControl);
          panel.setBackKey(new SoftKey(45, new GoToPageAction(replayMenu, 1), false));
          panel.setConfirmKey(new SoftKey(44, null, true));
          page.add(backgroundPattern);
          page.add(panel);
          replayMenu.addPage(page);
          page = new MenuPage();
          panel = new ListPanel(arrowImage, 60);
          panel.addItem(new TextItem(null, 76));
          panel.addItem(new MenuItem(new ReplayAction(this), 190));
          panel.addItem(new MenuItem(new GoToPageAction(replayMenu, 0), 162));
          panel.setConfirmKey(new SoftKey(44, null, true));
          page.add(backgroundPattern);
          page.add(panel);
          replayMenu.addPage(page);
        }

        InfoPanel.ready = true;
        state = 0;
        break;
      default:
        break;
      }
      System.gc();
      if (state == 0) {
        // Reaching 0 sets the restart flag, which applyFlags handles by placing the car and
        // starting the recording.
        updateFlags(16384L, 0L);
        return 0;
      }

      return state;
    } catch (Exception e) {
      // Any exception clears flag 1, so isActive reports false, and the method returns -1.
      updateFlags(0L, 1L);
    }return -1;
  }

  public void release() {
    // release expects loading to have reached step 5, where car and replayData are created,
    // because both are used here without null checks.
    car.dispose();
    car = null;
    Track.unload();
    audioPlayer = null;
    raceTracker = null;
    worldNode = null;
    replayData.dispose();
    replayData = null;
    cameraMatrix = null;
    backdrop = null;
    viewPoint = null;
    carPosition = null;
    if (effectsController != null)
      effectsController.dispose();
    effectsController = null;

    if (skidMarks != null) {
      skidMarks.dispose();
      skidMarks = null;
    }

    pauseMenu = null;
    replayMenu = null;
    trialMenu = null;
    endMenu = null;
    replayControl = null;
    backgroundPattern = null;
    replayRecord = null;
    play1Image = null;
    play2Image = null;
    cam1Image = null;
    cam2Image = null;
    forw1Image = null;
    forw2Image = null;
    pause1Image = null;
    pause2Image = null;
    rew1Image = null;
    rew2Image = null;
    skipStart1Image = null;
    skipStart2Image = null;
    skipFin1Image = null;
    skipFin2Image = null;
    replay1Image = null;
    replayBoxImage = null;
    totalledImage = null;
    timeoverImage = null;
    patternImage = null;
    arrowImage = null;
    trialUnlockImage = null;

    if (lensFlare != null)
      lensFlare.dispose();
    lensFlare = null;
    sunPosition = null;
    // State goes back to 100 so the next advanceState reloads everything, and flag 1 is cleared so
    // isActive turns false.
    state = 100;
    updateFlags(0L, 1L);

    Cache.clear();
    System.gc();
  }

  /**
   * pausedBefore is sampled before the menus run, because a menu action can change flag 2 during
   * this same key press. Menus take keys while paused (2), totalled (64) or timed out (128).
   */
  public void keyPressed(int i) { long pausedBefore = getFlags() & 2L; if (0L != (getFlags() & 0xC2))
    {
      // The end menu takes priority over the trial menu, which takes priority over the pause menu.
      Menu menu = pauseMenu;

      if (0L != (getFlags() & 2048L))
        menu = trialMenu;
      if (0L != (getFlags() & 192L)) {
        menu = endMenu;
      }
      // Up and down move between items. Back and confirm are tested separately, after movement.
      if (0 != (i & 0x8004))
      {
        // confirmPressed is true only for the confirm key, set just before select.
        MenuItem.confirmPressed = false;
        menu.previous();
      }
      else if (0 != (i & 0x10100))
      {
        MenuItem.confirmPressed = false;
        menu.next();
      }
      if (0 != (i & 0x240000))
      {
        menu.back();
      }
      if (0 != (i & 0x21000))
      {
        MenuItem.confirmPressed = true;
        menu.select();
      }
    }
    // Replay menu (flag 8192). In modes 0 and 1, page 2 is the slider, so up and down also scroll
    // it and left and right change its value.
    if (0L != (getFlags() & 8192L))
    {
      if (0 != (i & 0x8004))
      {
        MenuItem.confirmPressed = false;
        replayMenu.previous();

        if ((Game.gameMode != 2) && (replayMenu.getPage() == 2))
        {
          replayControl.scrollUp();
          // Moving lastActionTime 120 ms ahead means updateFrame's held-key repeat starts only
          // more than 240 ms after this press, and then repeats about every 120 ms.
          lastActionTime = currentTime + 120L;
        }
      }
      else if (0 != (i & 0x10100))
      {
        MenuItem.confirmPressed = false;
        replayMenu.next();

        if ((Game.gameMode != 2) && (replayMenu.getPage() == 2))
        {
          replayControl.scrollDown();
          lastActionTime = currentTime + 120L;
        }
      }
      if ((0 != (i & 0x2010)) && (Game.gameMode != 2) && (replayMenu.getPage() == 2))
      {
        MenuItem.confirmPressed = false;
        replayControl.decrease();
      }
      else if ((0 != (i & 0x4040)) && (Game.gameMode != 2) && (replayMenu.getPage() == 2))
      {
        MenuItem.confirmPressed = false;
        replayControl.increase();
      }
      if (0 != (i & 0x240000))
      {
        replayMenu.back();
      }
      if (0 != (i & 0x21000))
      {
        MenuItem.confirmPressed = true;
        // In mode 2, pages 0 to 3 use confirm, and page 4 and later use select.
        if (Game.gameMode == 2)
        {
          if (replayMenu.getPage() < 4)
          {
            replayMenu.confirm();
          }
          else
            replayMenu.select();
        }
        else {
          replayMenu.select();
        }
      }
    }
    // While counting down or driving, the back key pauses (flag 2) only if none of finished,
    // totalled or timed out (0xE0 = 32|64|128) is set and the game was not paused before this key
    // (the pause menu's back key continues). Key 1 toggles the cockpit flag 4096.
    if ((0L != (getFlags() & 16L)) || (0L != (getFlags() & 8L))) {
      if ((0L == (getFlags() & 0xE0)) && (i == 262144) && 
        (0L == pausedBefore)) {
        updateFlags(2L, 0L);
      }

      if (i == 1)
        if (0L == (getFlags() & 4096L))
          updateFlags(4096L, 0L);
        else
          updateFlags(0L, 4096L);
    }
    // Replay playback controls. Back opens the replay menu by swapping flag 1024 for 8192. Left
    // and right move focus across six buttons, wrapping from 5 to 0 and from 0 to 5.
    if (0L != (getFlags() & 1024L))
    {
      if (i == 262144) {
        updateFlags(8192L, 1024L);
      }
      if (0 != (i & 0x4040))
      {
        selectedButton += 1;
        if (selectedButton == 6)
          selectedButton = 0;
        labelTimer = 800;
      }
      if (0 != (i & 0x2010))
      {
        selectedButton -= 1;
        if (selectedButton == -1)
          selectedButton = 5;
        labelTimer = 800;
      }

      // Only a code exactly equal to 4096 activates a button. Rewind (1) and fast forward (3) do
      // nothing here, because updateFrame runs them while the key is held.
      if (i == 4096)
        switch (selectedButton) {
        case 0:
          // Skipping to the start resets the position, the recording's read point and the skid
          // marks together.
          replayTime = 0;
          replayData.rewind();
          skidMarks.clear();
          break;
        case 4:
          // Skip to finish jumps to the recording's full duration.
          replayTime = (int)replayData.getDuration();
          break;
        case 2:
          labelTimer = 800;
          playbackPaused = (!playbackPaused);
          // Scenery pauses and resumes together with playback.
          Track.scenery.setPaused(playbackPaused);
          break;
        case 1:
        case 3:
          break;
        case 5:
          labelTimer = 800;
          replayCamera += 1;
          if (replayCamera == 5)
            replayCamera = 0;
          // replayCamera cycles 0 to 4 and picks the camera: 1, 2, 3 and 4 set modes 1, 5, 6 and
          // 7, and 0, the TV camera, sets mode 0.
          switch (replayCamera) {
          case 0:
            Car.setCameraMode((byte) 0);
            break;
          case 1:
            Car.setCameraMode((byte) 1);
            break;
          case 2:
            Car.setCameraMode((byte) 5);
            break;
          case 3:
            Car.setCameraMode((byte) 6);
            break;
          case 4:
            Car.setCameraMode((byte) 7);
          }

          break;
        }
    }
    // Confirm on the finished screen (flag 32) starts the replay at once instead of waiting for
    // replayDelay. 48 clears finished (32) and racing (16).
    if ((0L != (getFlags() & 0x20)) && 
      (0 != (i & 0x21000))) updateFlags(1024L, 48L);

    // Confirm during the intro overlay asks render to play the overlay out.
    if ((0L != (getFlags() & 0x4)) && 
      (0 != (i & 0x21000))) exitRequested = true;
  }

  public void keyReleased(int i)
  {
    // The horn sounds when either horn key is released.
    if ((i == Game.hornKey) || (i == Game.altHornKey))
      car.honk();
  }

  public void applyFlags(long set, long clear) {
    // Set bits are handled first, then cleared bits. Several branches call updateFlags again and
    // chain phases: clearing 8 sets 16, clearing 32768 sets 16384, and setting 16384 sets 1 and 4.
    if (0L != (set & 4L)) {
      exitRequested = false;
      InfoPanel.closing = true;
    }
    if (0L != (set & 2L))
      SoftKeys.pressedKey = 0;
    if (0L != (set & 8L)) {
      Hud.startCountdown();
    }
    // On a wreck every position component shifts by 6.25 and the car stops. The 1500 ms of
    // messageTimer drive the wipe in render, then flag 512 runs its own 1500 ms. carPosition
    // now refers to the array Car.getPosition returned, and the reset later passes that array to
    // Game.getStartPosition.
    if (0L != (set & 256L)) {
      messageTimer = 1500;
      carPosition = Car.getPosition();
      for (int idx = 0; idx < carPosition.length; ++idx)
      {
        carPosition[idx] += 6.25F;
      }
      Car.setPosition(carPosition);
      Game.vibrate(1250);
      Hud.showMessage(11);
      car.stop();
      car.resetInput();
      car.update((int)frameTime, 0);
    }
    if (0L != (set & 512L)) {
      raceTracker.respawn();
      messageTimer = 1500;
    }
    if (0L != (set & 4096L)) {
      // Turning cockpit on also stores camera mode 1 on Game. The restart reapplies
      // Game.cameraMode, so cockpit view survives a restart.
      Game.cameraMode = 1;
      Car.setCameraMode((byte) 1);
      if (effectsController != null)
        Effects.setCockpitView(true);
    }
    if (0L != (set & 64L)) {
      // Totalled: the car is finished, endMenu page 0 appears once overlayTimer's 1500 ms run out,
      // and modes other than 2 record a result.
      Car.finish();

      overlayTimer = 1500;
      endMenu.showPage(0);
      SoftKeys.pressedKey = 0;
      Game.setRaceState(0);
      if (Game.gameMode != 2)
      {
        Game.recordResult(Game.gameMode, 0);
      }
    }
    // Time over follows the same steps as totalled but opens endMenu page 3.
    if (0L != (set & 128L)) {
      Car.finish();
      overlayTimer = 1500;
      endMenu.showPage(3);
      SoftKeys.pressedKey = 0;
      Game.setRaceState(0);
      if (Game.gameMode != 2)
      {
        Game.recordResult(Game.gameMode, 0);
      }
    }
    if (0L != (set & 32L)) {
      Car.finish();
      // Finishing fixes viewPoint and the backdrop at the finish spot. paint uses this stored
      // backdrop while flag 32, 1024 or 8192 is set.
      viewPoint = Car.getViewPoint(viewPoint);
      backdrop = Track.getBackdrop(viewPoint.x, viewPoint.z);
      Game.world.setBackdrop(backdrop);
    }
    if (0L != (set & 1024L)) {
      // elapsedTime + 2500 equals the last stamp record can produce, reached once replayDelay is
      // 0.
      replayData.finish(Car.getCameraMatrix(cameraMatrix), elapsedTime + 2500, Car.getSpeed(), car.getRpm(), raceTracker.getProgress(), Car.getWheelData(), car.getSteering(), skidMarks.marks);

      // Playback starts from the beginning with pause, fast forward and rewind off, the TV camera
      // selected, and skid marks cleared so the recording rebuilds them.
      replayData.rewind();
      rewinding = false;
      fastForwarding = false;
      playbackPaused = false;
      labelTimer = 800;
      replayCamera = 0;
      Music.play((byte) 1);
      Car.startReplay();
      skidMarks.clear();
    }
    if (0L != (set & 8192L))
    {
      quitRequested = false;
    }
    // This is the full restart. The car is placed before replayData.start, so the first recorded
    // frame is the start position. The handler ends by setting flags 1 and 4.
    if (0L != (set & 16384L)) {
      // Time, remainder and replay delay return to race-start values. blinkTimer 0 means the car
      // is drawn at once.
      elapsedTime = (tickRemainder = 0);
      replayDelay = 2500;
      blinkPhase = 200;
      blinkTimer = 0;
      Car.setCameraMode(Game.cameraMode);
      if (effectsController != null)
        Effects.setCockpitView(Game.cameraMode == 1);
      Music.play(Game.musicTrack);
      Track.scenery.setPaused(false);
      skidMarks.clear();
      Hud.reset();
      car.placeAt(Game.getStartPosition(carPosition));
      raceTracker.reset();

      // The pause menu returns to page 0, so the next pause opens on the main list.
      pauseMenu.showPage(0);
      SoftKeys.pressedKey = 0;
      // An existing overlay is restarted and InfoPanel.resetPending is set. Flag 4, set at the
      // end, shows that overlay before the countdown.
      if (Overlay.current != null) {
        Overlay.current.restart();
        InfoPanel.resetPending = true;
      }
      replayData.start(Car.getCameraMatrix(cameraMatrix));
      replayTime = 0;
      resetTime();
      updateFlags(5L, 0L);
    }
    if (0L != (set & 32768L)) {
      // The overlay brought in under flag 32768 is treated as an InfoPanel and marked inactive.
      exitRequested = false;
      ((InfoPanel)Overlay.current).active = false;
    }
    // Leaving pause sets race state 1, but only while racing (flag 16).
    if (0L != (clear & 2L)) {
      if (0L != (getFlags() & 16L))
      {
        Game.setRaceState(1);
      }
    }
    if (0L != (clear & 4096L)) {
      Game.cameraMode = 0;
      Car.setCameraMode((byte) 0);
      if (effectsController != null) {
        Effects.setCockpitView(false);
      }
    }
    // The end of the countdown starts racing.
    if (0L != (clear & 8L)) {
      updateFlags(16L, 0L);
    }
    if (0L != (clear & 512L))
    {
      messageTimer = 0;
    }
    // When the overlay has finished coming in, the restart runs.
    if (0L != (clear & 32768L)) {
      updateFlags(16384L, 0L);
    }
    // Leaving playback pauses the scenery and sets race state 0 while the replay menu is up.
    if (0L != (clear & 1024L)) {
      Track.scenery.setPaused(true);

      Game.setRaceState(0);
    }
  }

  public void updateFrame() {
    // Each frame takes one branch, in flag priority: inactive, paused countdown, menus, intro or
    // countdown, wreck wipe, respawn wipe, racing. Only racing, replay or no phase flag reach the
    // HUD update and replay code at the end.
    if (0L == (getFlags() & 1L))
    {
      return;
    }if ((0L != (getFlags() & 2L)) && (0L != (getFlags() & 8L)))
    {
      return;
    }if (0L != (getFlags() & 8194L))
    {
      // Menus: only held up and down repeat here, when the menu allows it. Single presses arrive
      // through keyPressed.
      Menu menu = pauseMenu;

      if (0L != (getFlags() & 8192L))
        menu = replayMenu;
      else if (0L != (getFlags() & 2048L)) {
        menu = trialMenu;
      }
      if (0 != (keyState & 0x8004))
      {
        if (menu.canRepeat())
          menu.previous();
        if ((menu == replayMenu) && (Game.gameMode != 2) && (menu.getPage() == 2) && (currentTime - lastActionTime > 120L))
        {
          replayControl.scrollUp();
          lastActionTime = currentTime;
        }
      }
      if (0 != (keyState & 0x10100)) {
        if (menu.canRepeat())
          menu.next();
        if ((menu == replayMenu) && (Game.gameMode != 2) && (menu.getPage() == 2) && (currentTime - lastActionTime > 120L))
        {
          replayControl.scrollDown();
          lastActionTime = currentTime;
        }
      }
      return;
    }if (0L != (getFlags() & 12L)) {
      // During the intro and the countdown the car idles and effects run at zero speed. The
      // countdown ends when Hud reports it finished.
      Car.idle();
      if (effectsController != null) {
        effectsController.setSpeed(0);
        effectsController.update(frameTime);
      }
      if (0L != (getFlags() & 8L)) {
        if (Hud.countdownFinished)
          updateFlags(0L, 8L);
        Hud.update(frameTime, elapsedTime, raceTracker.getProgress());
      }

      return;
    }if (0L != (getFlags() & 256L)) {
      messageTimer -= (int)frameTime;
      if (messageTimer <= 0)
        updateFlags(512L, 256L);
      return;
    }if (0L != (getFlags() & 512L)) {
      messageTimer -= (int)frameTime;
      if (messageTimer <= 0)
        updateFlags(0L, 512L);
      Car.idle();
      return;
    }if (0L != (getFlags() & 16L))
    {
      // Physics runs in fixed 50 ms steps, at most 7 per frame.
      int fixedSteps = Math.min(Math.max((int)(frameTime + tickRemainder) / 50, 0), 7);
      // Example: frameTime 130 with 20 left over gives 150 / 50 = 3 steps and leaves 0. A 500 ms
      // frame gives 10, clamped to 7, and keeps 150 ms for later frames.
      tickRemainder = (int)(tickRemainder + (frameTime - fixedSteps * 50));
      for (int t = 0; t < fixedSteps; ++t) {
        // Input is ignored once the race has ended (224 = 32|64|128), but physics keeps stepping.
        if (0L == (getFlags() & 224L)) {
          if (0 != (keyState & 0x2010))
          {
            car.steerLeft();
          }
          if (0 != (keyState & 0x4040))
          {
            car.steerRight();
          }
          if (0 != (keyState & 0x11380)) {
            car.accelerate(frameTime);
            // Skid marks are laid only while accelerating and skidding at a speed above 20 in
            // either direction.
            if ((Car.isSkidding()) && 
              (MathUtil.abs(Car.getSpeed()) > 20)) {
              skidMarks.addMark();
            }
          }
        }
        car.step(50L);
        audioPlayer.update(50L);
        Car.stepPhysics();
      }

      // After the fixed steps, car.update gets the whole frame time.
      car.update((int)frameTime, elapsedTime);
      if (Car.hasCollided()) {
        // A wreck starts the wipe sequence. A lesser hit respawns at once and starts 2000 ms of
        // blinking.
        if (Car.isWrecked())
        {
          updateFlags(256L, 0L);
        }
        else {
          raceTracker.respawn();
          blinkTimer = 2000;
          blinkPhase = 200;
        }
      } else if (blinkTimer > 0) {
        blinkTimer -= (int)frameTime;
        blinkPhase -= (int)frameTime;

        // blinkPhase cycles from 200 down to -200, so paint shows the car for 200 ms and hides
        // it for 200 ms while blinkTimer runs.
        if (blinkPhase < -200) {
          blinkPhase = 200;
        }
      }
      viewPoint = Car.getViewPoint(viewPoint);
      if ((effectsController != null) && (car != null)) {
        // Effects intensity is speed times 36, so speed 50 gives 1800.
        int effectLevel = Car.getSpeed() * 36;
        effectsController.setSpeed(effectLevel);
        effectsController.update(frameTime);
      }
      // Skid marks are not updated in cockpit view (flag 4096).
      if (0L == (getFlags() & 4096L)) {
        skidMarks.update(frameTime, Car.getWheelData(), false);
      }
      // Until the finish, a fall starts the wreck wipe, being totalled raises flag 64, and in mode
      // 1 passing the track's time limit raises flag 128.
      if (0L == (getFlags() & 32L)) {
        if (Car.hasFallen())
          updateFlags(256L, 0L);
        if ((Car.isTotalled()) && (0L == (getFlags() & 64L)))
          updateFlags(64L, 0L);
        if ((Game.gameMode == 1) && (0L == (getFlags() & 128L)) && (elapsedTime > TrackInfo.getTimeLimit(0)))
        {
          updateFlags(128L, 0L);
        }
        // Once totalled or timed out, the tracker keeps following the car, but elapsedTime no
        // longer advances.
        if (0L != (getFlags() & 192L)) {
          raceTracker.update(viewPoint.x, viewPoint.z, elapsedTime, Car.getHeading(), Car.getVelocityX(), Car.getVelocityZ(), Car.getTrackOffset(), (int)frameTime);
        }
        else
        {
          elapsedTime = ((int)(elapsedTime + frameTime));
          // isFinished is checked before this frame's tracker update, so flag 32 rises one frame
          // after the tracker reports the finish.
          if (raceTracker.isFinished())
            updateFlags(32L, 0L);
          raceTracker.update(viewPoint.x, viewPoint.z, elapsedTime, Car.getHeading(), Car.getVelocityX(), Car.getVelocityZ(), Car.getTrackOffset(), (int)frameTime);

          if (raceTracker.passedCheckpoint())
            Hud.onCheckpoint();
          if (raceTracker.completedLap()) {
            Hud.showLap(raceTracker.getLap() - 1);
          }
          Hud.setRank(raceTracker.getRank());
        }
      }
      else {
        // After the finish, the frozen race waits replayDelay milliseconds, clamped at 0. Then it
        // starts playback and clears finished and racing.
        replayDelay = ((int)(replayDelay - frameTime));
        if (replayDelay <= 0)
          replayDelay = 0;
        if (replayDelay == 0) {
          updateFlags(1024L, 48L);
        }
      }
      if (0L == (getFlags() & 1024L)) {
        // The stamp matches the finish call in applyFlags. During the race replayDelay stays at
        // 2500, so the stamp equals elapsedTime. After the finish, elapsedTime is frozen while
        // replayDelay drains to 0, so the stamp climbs to elapsedTime + 2500.
        replayData.record(Car.getCameraMatrix(cameraMatrix), elapsedTime + 2500 - replayDelay, Car.getSpeed(), car.getRpm(), raceTracker.getProgress(), Car.getWheelData(), car.getSteering(), skidMarks.marks);
      }

    }

    // The HUD clock stops while replay playback is paused. Otherwise it gets the frame time.
    Hud.update(0L != (getFlags() & 1024L) ? (playbackPaused) ? 0L : frameTime : frameTime, elapsedTime, raceTracker.getProgress());

    if (0L != (getFlags() & 1024L)) {
      // Holding the 0x800 key quarters frameTime, and updateCamera and the timers below use that
      // value. A 40 ms frame then advances playback by 10 ms.
      if (0 != (keyState & 0x800))
        frameTime = (int)(frameTime * 0.25F);
      // Rewind and fast forward last only while the 0x1000 key is held on button 1 or 3. Both are
      // cleared first on every frame.
      rewinding = false;
      fastForwarding = false;
      if (0 != (keyState & 0x1000)) {
        switch (selectedButton) {
        case 0:
          break;
        case 1:
          // rewinding was just reset, so skid marks are cleared on each frame the rewind is held.
          if (!rewinding) {
            skidMarks.clear();
          }
          rewinding = true;
          break;
        case 2:
          break;
        case 3:
          fastForwarding = true;
          break;
        case 4:
          break;
        case 5:
        }

      }

      // Playback position, camera and car follow the recording once this frame's mode is known.
      updateCamera();
      hideTimer -= (int)frameTime;
      labelTimer -= (int)frameTime;

      if (hideTimer < -500)
        hideTimer = 500;
    }
  }

  public void render()
  {
    // Effects are drawn only with option 0 enabled and never during rewind.
    if (effectsController != null)
    {
      if ((Game.isOptionEnabled(0)) && (!rewinding))
      {
        effectsController.draw(Game.graphics);
      }

    }

    if ((lensFlare != null) && (sunVisible))
    {
      lensFlare.draw(flarePosition);
    }

    // Wreck wipe: the pattern is tiled, then ten white bars grow as messageTimer falls from 1000
    // to 0. Above 1000 the length is negative and fillRect draws nothing. At messageTimer 500 on a
    // 240-pixel-wide screen each bar is 12 pixels.
    if (0L != (getFlags() & 256L))
    {
      if (patternImage != null) {
        for (int i = 0; i < Game.screenWidth; i += patternImage.getWidth())
          for (int j = 0; j < Game.screenHeight; j += patternImage.getHeight())
            Game.graphics.drawImage(patternImage, i, j, Graphics.TOP | Graphics.LEFT);
      }
      Game.graphics.setColor(16777215);

      short barLength = (short)(int)((1000 - messageTimer) * barScale);
      for (int i = 0; i < 10; ++i) {
        Game.graphics.fillRect((int)(i * barWidth), 0, barLength, Game.screenHeight);
      }

      // The rest of render is skipped unless a pause menu or end screen (194 = 128|64|2) needs
      // drawing.
      if (0L == (getFlags() & 194L))
        return;

    }

    if (0L != (getFlags() & 512L))
    {
      if (messageTimer > 0) {
        Game.graphics.setColor(16777215);

        // The respawn wipe shrinks the bars. At 1500 each bar is 1.5 bar widths, so the bars
        // overlap and cover the screen until messageTimer falls below 1000.
        short barLength = (short)(int)(messageTimer * barScale);
        for (int i = 0; i < 10; ++i) {
          Game.graphics.fillRect((int)(i * barWidth), 0, barLength, Game.screenHeight);
        }
      }
      if (0L == (getFlags() & 194L))
        return;
    }

    // Overlay coming in (flag 32768): once updateIn reports done, clearing the flag triggers the
    // restart. Clearing is skipped while exitRequested is set. With no overlay the flag clears at
    // once.
    if (0L != (getFlags() & 32768L))
    {
      if (patternVisible) {
        backgroundPattern.draw();
      }

      if (Overlay.current != null) {
        if ((!exitRequested) && (Overlay.current.updateIn(frameTime)))
        {
          updateFlags(0L, 32768L);
        }

        Overlay.current.draw((int)frameTime);
      }
      else {
        updateFlags(0L, 32768L);
      }

      return;
    }

    if (0L != (getFlags() & 2L))
    {
      if (0L != (getFlags() & 2048L)) {
        trialMenu.draw(frameTime);
      } else {
        pauseMenu.draw(frameTime);
      }
      if (quitRequested) {
        ((JukeBoxMIDlet)Game.midlet).quit();
      }
      return;
    }

    if (0L != (getFlags() & 8192L))
    {
      replayMenu.draw(frameTime);

      // On mode 2 page 4, the results are drawn over the menu.
      if ((Game.gameMode == 2) && 
        (replayMenu.getPage() == 4)) {
        Hud.drawResults(true, 0, Car.getStats());
      }

      if (quitRequested) {
        ((JukeBoxMIDlet)Game.midlet).quit();
      }
      return;
    }

    if (0L != (getFlags() & 1024L))
    {
      // Top-right badge: the replay box plus the blinking replay1Image while playing, or
      // pause1Image while paused.
      if (!playbackPaused)
      {
        Game.graphics.drawImage(replayBoxImage, Game.screenWidth - Resources.scaleX(5), Resources.scaleY(5), Graphics.TOP | Graphics.RIGHT);

        if (hideTimer > 0)
        {
          Game.graphics.drawImage(replay1Image, Game.screenWidth - Resources.scaleX(5), Resources.scaleY(5), Graphics.TOP | Graphics.RIGHT);
        }

      }
      else
      {
        Game.graphics.drawImage(pause1Image, Game.screenWidth - Resources.scaleX(5), Resources.scaleY(5), Graphics.TOP | Graphics.RIGHT);
      }

      // Buttons are spaced by offsetX, with half a spacing as margin. With buttonWidth 30 and
      // scaleX(2) = 2, offsetX is 32 and buttons 0 to 4 start at x 16, 48, 80, 112 and 144. The
      // camera button is right-aligned half a spacing from the right edge.
      int offsetX = buttonWidth + Resources.scaleX(2);
      Game.graphics.drawImage(selectedButton == 0 ? skipStart2Image : skipStart1Image, offsetX >> 1, Game.screenHeight - buttonsOffsetY, Graphics.BOTTOM | Graphics.LEFT);

      Game.graphics.drawImage(selectedButton == 1 ? rew2Image : rew1Image, (offsetX >> 1) + offsetX, Game.screenHeight - buttonsOffsetY, Graphics.BOTTOM | Graphics.LEFT);

      // The middle button shows play while paused and pause while playing, in the focused image
      // when selected.
      Game.graphics.drawImage(playbackPaused ? selectedButton == 2 ? play2Image : play1Image : selectedButton == 2 ? pause2Image : pause1Image, (offsetX >> 1) + (offsetX << 1), Game.screenHeight - buttonsOffsetY, Graphics.BOTTOM | Graphics.LEFT);

      Game.graphics.drawImage(selectedButton == 3 ? forw2Image : forw1Image, (offsetX >> 1) + offsetX * 3, Game.screenHeight - buttonsOffsetY, Graphics.BOTTOM | Graphics.LEFT);

      Game.graphics.drawImage(selectedButton == 4 ? skipFin2Image : skipFin1Image, (offsetX >> 1) + (offsetX << 2), Game.screenHeight - buttonsOffsetY, Graphics.BOTTOM | Graphics.LEFT);

      Game.graphics.drawImage(selectedButton == 5 ? cam2Image : cam1Image, Game.screenWidth - (offsetX >> 1), Game.screenHeight - buttonsOffsetY, Graphics.BOTTOM | Graphics.RIGHT);

      if (labelTimer > 0) {
        // The label is centred over the selected button, two pixels above it. The camera label
        // computes its own x from the right edge.
        int labelX = (offsetX >> 1) + offsetX * selectedButton + (buttonWidth >> 1);

        int labelY = Game.screenHeight - buttonsOffsetY - 2 - buttonHeight;
        switch (selectedButton) {
        case 0:
          Hud.drawLabel(labelX, labelY, 134);
          break;
        case 2:
          Hud.drawLabel(labelX, labelY, playbackPaused ? 136 : 29);
          break;
        case 1:
          Hud.drawLabel(labelX, labelY, 137);
          break;
        case 3:
          Hud.drawLabel(labelX, labelY, 139);
          break;
        case 4:
          Hud.drawLabel(labelX, labelY, 135);
          break;
        case 5:
          // Camera label: text 140 followed by TV for camera 0, or by the number, such as 3.
          Hud.drawLabelText(Game.screenWidth - (offsetX >> 1) - (buttonWidth >> 1), labelY, new StringBuffer().append(Texts.get(140)).append(replayCamera == 0 ? " TV" : new StringBuffer().append(" ").append(replayCamera).toString()).toString());
        }

      }

      // A bar one text line plus 4 pixels tall spans the bottom and carries text 138, placed 2
      // pixels in from the bottom right corner.
      Game.graphics.setColor(3886149);
      Game.graphics.fillRect(0, Game.screenHeight - (TextRenderer.lineHeight() + 4), Game.screenWidth, TextRenderer.lineHeight() + 4);

      TextRenderer.drawString(Texts.get(138), Game.screenWidth - 2, Game.screenHeight - 2, 34);
      return;
    }

    // Race HUD. The second argument stays true until the race is finished.
    Hud.draw(Car.getStats(), 0L == (getFlags() & 32L));

    if (0L != (getFlags() & 64L))
    {
      // Subtraction binds before >>, so x is (screenWidth - image width) / 2, which centres the
      // image. endMenu appears after overlayTimer's 1500 ms.
      Game.graphics.drawImage(totalledImage, Game.screenWidth - totalledImage.getWidth() >> 1, Resources.scaleY(50), Graphics.TOP | Graphics.LEFT);

      overlayTimer = Math.max(0, overlayTimer - (int)frameTime);
      if (overlayTimer == 0) {
        endMenu.draw(frameTime);
      }
    }
    if (0L != (getFlags() & 128L))
    {
      Game.graphics.drawImage(timeoverImage, Game.screenWidth - timeoverImage.getWidth() >> 1, Resources.scaleY(50), Graphics.TOP | Graphics.LEFT);

      overlayTimer = Math.max(0, overlayTimer - (int)frameTime);
      if (overlayTimer == 0) {
        endMenu.draw(frameTime);
      }
    }
    // Intro overlay (flag 4) is drawn every frame. After the confirm key sets exitRequested and
    // updateOut reports done, flag 4 is swapped for 8 and the countdown starts. With no overlay
    // the countdown starts at once.
    if (0L != (getFlags() & 4L))
    {
      if (Overlay.current != null) {
        Overlay.current.draw((int)frameTime);

        if (exitRequested)
        {
          if ((Overlay.current.updateOut(frameTime)))
            updateFlags(8L, 4L);
        }
      }
      else {
        updateFlags(8L, 4L);
      }
    }

    if (quitRequested)
      ((JukeBoxMIDlet)Game.midlet).quit();
  }

  public void paint()
  {
    // The screen is cleared to the track background, then the 3D scene is drawn between bind and
    // release of Game.graphics.
    Game.graphics.setColor(backgroundColor);
    Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

    Camera camera = car.getCamera();
    // worldNode follows the camera, taking its orientation and its x and z, with y from the
    // scenery height at that point.
    worldNode.getTransform().set(camera.getOrientation());
    worldNode.setRotation(0, 0, 0);
    worldNode.setPosition(camera.getX(), Track.scenery.getHeightAt(camera.getX(), camera.getZ()), camera.getZ());

    Renderer3D.graphics3d.bind(Game.graphics);

    // The track is drawn only when the HUD allows the scene. Otherwise the frame is filled white.
    if ((Track.model != null) && (Hud.isSceneVisible())) {
      Game.world.renderModel(Track.model);
      if (lensFlare != null) {
        flarePosition.set(sunPosition);
        flarePosition.transform(Game.world.getActiveCamera().getMatrix());
        // sunVisible changes only while the track is drawn. render draws the flare only when
        // the projection returned true.
        sunVisible = Game.world.project(flarePosition);
      }
    } else {
      Game.graphics.setColor(16777215);
      Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    }

    // The flare's screen position is updated after a flush.
    if (lensFlare != null) {
      Game.world.flush(currentTime);
      lensFlare.update(flarePosition);
    }

    // After finishing, in replay or in the replay menu (9248 = 8192|1024|32), the backdrop stored
    // in backdrop is used. During the race the car's own backdrop is used.
    if (0L == (getFlags() & 9248L))
      Track.scenery.render(Car.getBackdrop(), Game.world);
    else {
      Track.scenery.render(backdrop, Game.world);
    }
    // Skid marks are hidden in cockpit view and during rewind.
    if ((0L == (getFlags() & 4096L)) && (!rewinding)) {
      skidMarks.render();
    }
    // The car shows when not blinking, or in the positive half of a blink. With blinkTimer 1500
    // and blinkPhase -50 it is hidden.
    if ((blinkTimer < 1) || ((blinkTimer > 0) && (blinkPhase > 0))) {
      Game.world.renderNode(worldNode);
      car.render();
    }

    Game.world.flush(currentTime);
    Renderer3D.graphics3d.release(Game.graphics);
  }

  public void pauseIfPlaying() {
    // Pauses a running race (flag 16 with no end flag) or a countdown. In replay it pauses
    // playback, and it moves focus to play or pause only if playback was running.
    if (((0L != (getFlags() & 16L)) && (0L == (getFlags() & 224L))) || 
      (0L != (getFlags() & 8L))) {
      updateFlags(2L, 0L);
    }
    if (0L != (getFlags() & 1024L)) {
      if (!playbackPaused) {
        selectedButton = 2;
      }
      playbackPaused = true;
    }
  }

  public boolean isActive() {
    // Flag 1 marks the scene live. The restart sets it, and release or a load failure clears it.
    if (0L != (getFlags() & 1L)) return true;
    return false;
  }

  private void initCamera()
  {
    // Sets up the 16-float camera matrix and a new recording that starts from the car's current
    // camera. It is called after the car is placed.
    cameraMatrix = new float[16];
    replayData = new ReplayData(250L, 300000L);
    replayData.start(Car.getCameraMatrix(cameraMatrix));
    replayTime = 0;
  }

  /**
   * Moves camera and car to replayTime in the recording, then advances replayTime for the current
   * mode.
   */
  private void updateCamera() {
    // Reads the frame for replayTime into cameraMatrix. The last argument is false while
    // rewinding.
    cameraMatrix = replayData.getCameraFrame(cameraMatrix, replayTime, !rewinding);
    // Entries 0 to 8 are multiplied by 4096, the integer fixed-point unit, so 0.5 becomes 2048.
    // Entries 9 to 11 are truncated without scaling. The first row is taken as is, and the other
    // two rows are negated.
    car.getCamera().getTransform()
      .set((int)(cameraMatrix[0] * 4096.0F), 
      (int)(cameraMatrix[3] * 4096.0F), 
      (int)(cameraMatrix[6] * 4096.0F), 
      (int)cameraMatrix[9], 
      -(int)(cameraMatrix[1] * 4096.0F), 
      -(int)(cameraMatrix[4] * 4096.0F), 
      -(int)(cameraMatrix[7] * 4096.0F), 
      -(int)cameraMatrix[10], 
      -(int)(cameraMatrix[2] * 4096.0F), 
      -(int)(cameraMatrix[5] * 4096.0F), 
      -(int)(cameraMatrix[8] * 4096.0F), 
      -(int)cameraMatrix[11]);
    car.getCamera().setRotation(0, 0, 0);
    car.getCamera().setAutoUpdate(false);
    viewPoint = car.getCamera().getPosition(viewPoint);
    // replayCamera 0 is the camera labelled " TV" in render. It takes the backdrop from the
    // camera position, while other values use the car's.
    backdrop = replayCamera == 0 ? Track.getBackdrop(viewPoint.x, viewPoint.z) : Car.getBackdrop();
    Game.world.setBackdrop(backdrop);
    // The car is driven from the recording: speed 0 while paused or at the end. The last argument
    // is true only in plain playback.
    car.replayStep((playbackPaused) || (replayData.isAtEnd()) ? 0 : replayData.getSpeed(), replayData.getSteering(), (int)frameTime, replayTime, !playbackPaused && !fastForwarding && !rewinding);

    car.setState(replayData.getCarState());
    if (effectsController != null) {
      // The TV camera runs effects at zero speed, and camera 1 switches effects to cockpit view.
      // Effects advance in plain playback, and at four times frame time when fast forwarding.
      effectsController.setSpeed(replayCamera == 0 ? 0 : replayData.getSpeed() * 36);

      if (replayCamera == 1)
        Effects.setCockpitView(true);
      if ((!rewinding && !playbackPaused) || fastForwarding) {
        effectsController.update(fastForwarding ? frameTime << 2 : frameTime);
      }
    }

    // While playback runs, skid marks come from the recording and advance four times faster when
    // fast forwarding.
    if (!playbackPaused) {
      skidMarks.setMarks(replayData.getMarks());
      skidMarks.update(fastForwarding ? frameTime << 2 : frameTime, replayData.getWheelData(), fastForwarding);
    }

    if (fastForwarding) {
      if (!replayData.isAtEnd())
      {
        // Fast forward and rewind move four frame times per frame, so a 40 ms frame moves
        // replayTime by 160. Forward stops once replayData reports its end, and rewind clamps at
        // 0.
        replayTime = (int)(replayTime + (frameTime << 2));
      }
    }
    else if (rewinding) {
      replayTime = (int)(replayTime - (frameTime << 2));

      if (replayTime < 0)
        replayTime = 0;
    } else {
      // Plain playback advances by frame time until the end, and paused playback holds its
      // position.
      if ((!replayData.isAtEnd()) && (!playbackPaused))
        replayTime = (int)(replayTime + frameTime);
    }
  }

  private static boolean isUnlockAvailable() {
    // Returns false, so advanceState skips building trialMenu.
    return false;
  }

  static boolean setInsideTimeLimit(ReplayScene scene, boolean flag)
  {
    // Static setters and getters give the action classes access to private state. Each setter
    // returns the value it stored.
    scene.insideTimeLimit = flag; return flag;
  }
  static boolean setFirstPlace(ReplayScene scene, boolean flag) {
    scene.firstPlace = flag; return flag;
  }
  static boolean setNewBestTime(ReplayScene scene, boolean flag) {
    scene.newBestTime = flag; return flag;
  }

  static int getElapsedTime(ReplayScene scene)
  {
    return scene.elapsedTime;
  }

  // Moves to the next result page, skipping pages whose flags are not set.
  static void advanceReplayMenu(ReplayScene scene) {
    // Pages 5, 6 and 7 are shown only if newBestTime, insideTimeLimit or firstPlace is set, respectively, and
    // the fall-through skips each unset one. From page 4 with only firstPlace set, the target goes
    // 5, 6, 7 and stops at 7.
    int idx = 0;
    int page = scene.replayMenu.getPage();
    int action = page + 1;
    switch (page) {
    case 4:
      if (scene.newBestTime)
      {
        break;
      }

      action++;
    case 5:
      if (scene.insideTimeLimit) {
        break;
      }

      action++;
    case 6:
      if (!scene.firstPlace)
        action++;
      break;
    default:
      break;
    }

    // Beyond page 7 there is no next page. With none of the three flags set, the result pages end
    // whatever the current page is. Example: page 5 with insideTimeLimit false and firstPlace true
    // gives 7, while page 6 without firstPlace gives 8 and so -1.
    if (action > 7) {
      action = -1;
    }
    if ((!scene.insideTimeLimit) && (!scene.firstPlace) && (!scene.newBestTime)) {
      action = -1;
    }

    // In mode 2 the end shows page 0, or page 1 when the record's playCount is 9. Other modes
    // leave the menu on its current page.
    if (action == -1) {
      if (Game.gameMode == 2) {
        int replay = scene.replayRecord.playCount;

        if (replay == 9) {
          idx = 1;
        }

        scene.replayMenu.showPage(idx);
      }
    }
    else
      scene.replayMenu.showPage(action);
  }

  static Menu getEndMenu(ReplayScene scene)
  {
    return scene.endMenu;
  }
  static boolean setPatternVisible(ReplayScene scene, boolean flag) {
    // render draws the pattern under the incoming overlay only while this is set.
    scene.patternVisible = flag; return flag;
  }

  static boolean requestQuit(ReplayScene scene, boolean flag) {
    // Sets quitRequested whatever flag is passed and returns true. render quits the MIDlet on its
    // next call.
    scene.quitRequested = true; return true;
  }
}
