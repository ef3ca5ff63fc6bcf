/*
 * Runs the jukebox front end on a full-screen game canvas: an outside loop calls render once per
 * frame, which measures the elapsed milliseconds, tiles a pattern strip along the top and then
 * dispatches on the integer state to one update method that both reads input and draws that
 * screen. Key callbacks only set or clear bits in keyFlags, and screens poll those bits together
 * with the shared keyCooldown, which is reset to 200 ms after each accepted press. The usual path
 * runs from image loading through timed splashes, the language, sound and controller questions,
 * and the track carousel. From the carousel the user reaches options, exit, per-track menus and
 * story parts, or a loading screen that hands the chosen track to the midlet. Slides use Tween
 * objects built over tweenKeys, and three screen slots follow one tween, offset by 0, 100 and 200
 * ms.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class JukeBoxCanvas extends GameCanvas {

	/**
	 * Owner used to restart the loop thread, read application properties, make platform requests,
	 * quit and start the game.
	 */
	private JukeBoxMIDlet     midlet;
	/**
	 * Off-screen buffer from getGraphics; every screen draws into it, and render shows it with
	 * flushGraphics. It is also handed to TextRenderer and to each menu setup.
	 */
	public Graphics           graphics;
	private int               screenWidth, screenHeight;
	private Image             logoImage, zeemoteImage, airgamerImage, splashPartImage;
	private Image             studioSplashImage, secondSplashImage, splashJpgImage;
	private Image             splashImage, borderImage;
	private Image             patternImage, arrowLeftImage, arrowRightImage;
	/**
	 * logoTop is a quarter of the space left above and below the border image, used as the logo's
	 * vertical centre; with a 320 px screen and a 200 px border it is 120 >> 2 = 30. patternCount
	 * uses integer division, so a partial tile at the right edge is not drawn. partIndex runs from
	 * 0 to 3 through the story, and 4 means the story is over.
	 */
	private int               logoTop, patternCount, partIndex;
	/**
	 * transitioning marks the slide-out phase and fadingIn the slide-in phase; the carousel and
	 * story screens take input only while both are false.
	 */
	private boolean           transitioning, fadingIn;
	private MenuPanel         menu;
	/**
	 * state selects the update method in render. textY is the top of the help-box text.
	 * nextTransition is the tweenKeys row used for the slide-in once the slide-out ends.
	 */
	private int               state, textY, nextTransition;
	/**
	 * Horizontal positions of three animated slots: index 0 moves the border and splash, 1 the
	 * logo and badge, and 2 the description lines.
	 */
	private int               logoX[], logoYs[];
	/**
	 * transitionTime counts milliseconds within the current slide phase, and each phase ends once
	 * it passes 700. boxX to boxHeight give the help box rectangle, computed when the carousel is
	 * entered.
	 */
	private int               trackIndex, boxX, boxY, boxWidth, boxHeight, transitionTime;
	/**
	 * stateTimer counts milliseconds within timed screens and starts below zero for the story fade
	 * from black. blinkTimer cycles down from 1000 to 0 to drive the arrows and the help box.
	 * keyCooldown falls by frameDelta each frame, and a press is accepted only while it is below
	 * zero.
	 */
	private long              stateTimer, blinkTimer, keyCooldown;

	/**
	 * frameDelta is the number of milliseconds between two render calls; every timer above
	 * advances by it.
	 */
	private long              lastTime, now, frameDelta;
	/**
	 * fadeColor is an ARGB overlay colour with its alpha in the top byte. keyFlags holds one bit
	 * per held key. rowBuffer is one screen row of ARGB pixels that is drawn once for each y to
	 * cover the whole screen.
	 */
	private int               fadeColor, keyFlags, rowBuffer[];
	/**
	 * Track whose badge is drawn; it changes only when a slide-out finishes, so the badge swaps
	 * together with the new images.
	 */
	private int               lastTrack;
	/**
	 * lines holds the wrapped description or story text for the current track; helpLines holds the
	 * wrapped help-box text.
	 */
	private String            lines[], helpLines[];
	/**
	 * transitionTween drives the slot slides; arrowTween is driven by blinkTimer to move the
	 * carousel arrows.
	 */
	private Tween             transitionTween, arrowTween;
	private MusicPlayer       music;
	/**
	 * Indexed by lastTrack; a value of 1 draws the badge image on that track's carousel card.
	 */
	private static final int  airgamerTracks[] = { 1,
	                                                0,
	                                                1,
	                                                1,
	                                                1
	                                               };
	/**
	 * A nonzero entry lets the carousel stop on that track. At least one entry must be nonzero, or
	 * the do-while searches in updateTrackSelect never end. Being static, it is shared by every
	 * instance.
	 */
	private static int        trackEnabled[]   = { 0, 0, 0, 0, 0 };
	/**
	 * Remembers a select or confirm press until the slide-out or the menu close has finished; it
	 * is read and cleared at that point.
	 */
	private boolean           pendingSelect    = false;

	// keyframes of the slide animations as (time, x, y) triples
	private final static int tweenKeys[][] = {
	                                           { 0, 59, 50, 200, 69, 50, 500, -180, 50 }, { 0, 320, 50, 300, 49, 50, 500, 59, 50 },
	                                           { 0, 59, 50, 200, 49, 50, 500, 320, 50 }, { 0, -180, 50, 300, 69, 50, 500, 59, 50 },
	                                           { 0, 59, 50, 125, 64, 50, 375, 54, 50, 500, 59, 50 }, { 0, -180, 20, 300, 130, 20, 500, 120, 20 },
	                                           { 0, 120, 20, 200, 110, 20, 500, 470, 20 }
	                                         };

	JukeBoxCanvas( JukeBoxMIDlet midlet ) {
		// false keeps key events flowing to keyPressed and keyReleased, which are the only source
		// of keyFlags.
		super( false );
		this.midlet = midlet;

		// Set before getWidth and getHeight are read, so the stored sizes are those of the full
		// screen.
		this.setFullScreenMode( true );

		this.graphics     = this.getGraphics();
		this.screenWidth  = getWidth();
		this.screenHeight = getHeight();

		// Tracks 0 to 3 are enabled and index 4 stays 0, so the carousel skips it and the search
		// below stops at 0.
		trackEnabled[0]  = 1;
		trackEnabled[1]  = 1;
		trackEnabled[2]  = 1;
		trackEnabled[3]  = 1;

		/* choose the first enabled track */
		for ( this.trackIndex = 0; this.trackIndex < trackEnabled.length; this.trackIndex++ ) {
			if ( trackEnabled[this.trackIndex] != 0 ) {
				break;
			}
		}

    // Starts equal to trackIndex so the first badge matches the first card.
    this.lastTrack = this.trackIndex;

		// A key already held at startup is ignored for the first 200 ms.
		this.keyCooldown = 200;

		this.transitioning = false;
		this.fadingIn      = false;

		// All three slots start at x = -180, the first keyframe of row 3, which slides in from the
		// left.
		this.logoX  = new int[3];
		this.logoYs = new int[3];

		for ( int i = 0; i < this.logoX.length; i++ ) {
			this.logoX[i]  = -180;
			this.logoYs[i] = 50;
		}

		// A single row is enough because each overlay uses one colour: drawRGB with a height of 1
		// and a scan length of screenWidth is repeated for every y.
		this.rowBuffer = new int[this.screenWidth];

		// Any failure prints the stack trace and skips the loads after it, leaving those images
		// null.
		try {
			this.borderImage = Image.createImage( "/content_240x320/border.png" );
			this.logoTop     = ( screenHeight - this.borderImage.getHeight() ) >> 2;

			this.splashImage     = Image.createImage( "/content_240x320/game_splash_" + this.trackIndex + "_0.png" );     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			this.logoImage       = Image.createImage( "/content_240x320/game_logo_" + this.trackIndex + ".png" );     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			this.patternImage    = Image.createImage( "/content_240x320/pattern.png" );     //$NON-NLS-1$
			// For example, a 240 px screen with 32 px tiles gives 7 tiles.
			this.patternCount    = this.screenWidth / this.patternImage.getWidth();
			this.arrowLeftImage  = Image.createImage( "/content_240x320/arrow_left.png" );     //$NON-NLS-1$
			this.arrowRightImage = Image.createImage( "/content_240x320/arrow_right.png" );     //$NON-NLS-1$
			this.airgamerImage   = Image.createImage( "/content_240x320/jukebox_airgamer.png" );     //$NON-NLS-1$
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		// Row 4 moves x from 59 to 64, then 54, then back to 59, so the arrows rock 5 px each way
		// around their resting place.
		this.arrowTween = new Tween( tweenKeys, 4, 500, true );

		this.menu = new MenuPanel();
		// TextRenderer draws through this canvas's buffer from now on.
		TextRenderer.setGraphics( this.graphics );

		this.music = new MusicPlayer();

		// The first render call runs loadImages, which loads the splash images and then switches
		// to the splashes.
		this.state = 12;
	}

	final synchronized void render() {
		// While this flag stays true, play is called again on every frame.
		if ( GlobalFlags.playRequested == true ) {
			this.music.play();
		}
		// now starts at 0, so the first frameDelta equals the whole clock value; loadImages and
		// showNotify reset now so that a jump this large does not reach the timed screens.
		this.lastTime = this.now;
		this.now      = System.currentTimeMillis();
		this.frameDelta = ( this.now - this.lastTime );
		// The cooldown keeps falling while no key is taken, so after any idle stretch of 200 ms or
		// more it is negative and the next press is accepted.
		this.keyCooldown -= this.frameDelta;
		// draw pattern
		for ( int i = 0; i < this.patternCount; i++ ) {
			this.graphics.drawImage( this.patternImage, i * this.patternImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT );
		}
		switch ( this.state ) {
		case 0:
			this.updateSplashes();
			break;

		case 1:
			this.updateTrackSelect();
			break;

		case 2:
			this.updateOptions();
			break;

		case 5:
			this.updateTrackMenu();
			break;

		case 6:
			this.updateStoryParts();
			break;

		case 7:
			this.updateLanguageMenu();
			break;

		case 8:
			this.updateControllerQuestion();
			break;

		case 9:
			this.updateSoundQuestion();
			break;

		case 10:
			this.updateExit();
			break;

		case 11:
			this.updateLoading();
			break;

		case 12:
			this.loadImages();
			break;

		case 13:
			this.updateFullVersionInfo();
			break;
		}
		// Flushing is skipped while the canvas is not on screen.
		if ( this.isShown() ) {
			this.flushGraphics();
		}
	}

	/**
	 * The engine will notify the <code>Canvas</code> when it goes from the foreground to the background
	 * 
	 */
	protected final void hideNotify() {
		// Pausing depends on soundEnabled, matching the resume in showNotify, so music that was
		// never started is not paused.
		if ( this.music != null && GlobalFlags.soundEnabled == true ) {
			this.music.pause();
		}
	}

	/**
	 * The engine will notify the <code>Canvas</code> when it goes from the background to the foreground
	 * 
	 */
	protected final void showNotify() {
		// Asks the midlet to start its loop thread again whenever the canvas returns to the
		// foreground.
		this.midlet.createThread();
		if ( this.music != null && GlobalFlags.soundEnabled == true ) {
			this.music.resume();
		}
		// Resetting the clock stops time spent in the background from turning up as one large
		// frameDelta that would jump timers and slides ahead.
		this.blinkTimer = 0;
		this.frameDelta = 0;
		this.lastTime   = this.now = System.currentTimeMillis();
	}

	/**
	 * Drops the references so their memory can be reclaimed. render and the update methods
	 * dereference these fields, so this call belongs only after the last frame.
	 */
	final void releaseResources() {
		if ( this.menu != null ) {
			this.menu.reset();
		}
		this.menu          = null;
		this.music         = null;
		this.rowBuffer     = null;
		this.splashImage   = null;
		this.logoImage     = null;
		this.patternImage  = null;
		this.arrowLeftImage   = null;
		this.arrowRightImage  = null;
		this.studioSplashImage = null;
		this.secondSplashImage = null;
		this.splashJpgImage = null;
		this.airgamerImage = null;
		this.splashPartImage = null;
		this.zeemoteImage = null;
		this.airgamerImage = null;
		this.borderImage  = null;
		this.logoX        = null;
		this.logoYs        = null;
		if ( this.transitionTween != null ) {
			this.transitionTween.release();
		}
		this.transitionTween = null;
		if ( this.arrowTween != null ) {
			this.arrowTween.release();
		}
		this.arrowTween = null;
		// Clearing each element as well as the array reference frees the strings even if another
		// holder keeps the array.
		if ( this.lines != null ) {
			for ( int i = 0; i < lines.length; ++i ) {
				this.lines[i] = null;
			}
		}
		this.lines = null;
	}

	/**
	 * A repeat counts as a press; the bit is already set, so the repeat rate is bounded by
	 * keyCooldown.
	 */
	public final void keyRepeated( int keyCode ) {
		this.keyPressed( keyCode );
	}

	/**
	 * Each key sets one bit, and a numeric key shares its bit with a negative device code. Screens
	 * read 2 and 0x40 as move back and forward in menus, 4 and 0x20 as previous and next track,
	 * 0x100 as select, 0x4000 as confirm or open the track menu, and 0x2000 as skip, options or
	 * quit.
	 */
	public final void keyPressed( int keyCode ) {
		switch ( keyCode ) {
		case Canvas.KEY_NUM2:
		case -1:
			this.keyFlags |= 2;
			break;

		case Canvas.KEY_NUM8:
		case -2:
			this.keyFlags |= 0x40;
			break;

		case Canvas.KEY_NUM4:
		case -3:
			this.keyFlags |= 4;
			break;

		case Canvas.KEY_NUM6:
		case -4:
			this.keyFlags |= 0x20;
			break;

		case Canvas.KEY_NUM5:
		case -5:
			this.keyFlags |= 0x100;
			break;

		case -6:
			this.keyFlags |= 0x4000;
			break;

		case -7:
			this.keyFlags |= 0x2000;
			break;
		}
	}

	/**
	 * Clears the same bit that keyPressed set for the key; codes not listed leave keyFlags
	 * unchanged.
	 */
	public final void keyReleased( int keyCode ) {
		switch ( keyCode ) {
		case Canvas.KEY_NUM2:
		case -1:
			this.keyFlags &= ~2;
			break;

		case Canvas.KEY_NUM8:
		case -2:
			this.keyFlags &= ~0x40;
			break;

		case Canvas.KEY_NUM4:
		case -3:
			this.keyFlags &= ~4;
			break;

		case Canvas.KEY_NUM6:
		case -4:
			this.keyFlags &= ~0x20;
			break;

		case Canvas.KEY_NUM5:
		case -5:
			this.keyFlags &= ~0x100;
			break;

		case -6:
			this.keyFlags &= ~0x4000;
			break;

		case -7:
			this.keyFlags &= ~0x2000;
			break;
		}
	}

	final synchronized void flush() {
	}

	/**
	 * Mode 1 opens the track's menu (state 5) titled with string 39 + track. Any other mode starts
	 * the story (state 6) at part 0 and loads its text, its part image and the track's card
	 * images.
	 */
	public final void enterTrack( int track, int mode ) {
		try {
			this.blinkTimer = 500;
			this.trackIndex = track;
			this.lastTrack  = track;

			if ( mode == 1 ) {
				this.state = 5;
				this.menu.reset();
				// Menu x is width/16 and menu width is width − width/8; on a 240 px screen that is
				// 15 and 210, which leaves equal 15 px margins.
				this.menu.setup( StringTable.get( 39 + this.trackIndex ), this.graphics, ( this.screenWidth >> 4 ), this.screenWidth - ( this.screenWidth >> 3 ), this.screenHeight, 2 );
				this.menu.open();
			} else {
				this.state = 6;
				this.partIndex = 0;

				// Story text id is 15 + 4·track + part, so track 2, part 0 uses string 23 and the
				// image game_splash_2_1.png.
				this.lines = TextRenderer.wrapText( StringTable.get( 0x0F + ( this.trackIndex << 2 ) + this.partIndex ), this.screenWidth - ( this.screenWidth >> 3 ) );
				this.splashPartImage  = Image.createImage( "/content_240x320/game_splash_" + this.trackIndex + "_" + ( this.partIndex + 1 ) + ".png" );     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				this.splashImage  = Image.createImage( "/content_240x320/game_splash_" + this.trackIndex + "_0.png" );     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				this.logoImage  = Image.createImage( "/content_240x320/game_logo_" + this.trackIndex + ".png" );     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				// A negative timer makes updateStoryParts draw a fade from black for 500 ms before
				// the story moves.
				this.stateTimer  = -500;
				this.transitioning = false;
				this.fadingIn      = true;
				if ( this.transitionTween != null ) {
					this.transitionTween.release();
				}

				// Row 3 slides the slots in from the left after the fade.
				this.transitionTween = new Tween( tweenKeys, 3, 500, true );
				this.transitionTime  = 0;

			}

		} catch ( Exception e ) {
			e.printStackTrace();
		}
		// This runs whether or not loading threw, so the new state starts with fresh timers; the
		// story parts keep the -500 set above, for their fade-in from black.
		if ( this.state != 6 ) {
			this.stateTimer  = 0;
		}
		this.blinkTimer  = 0;
		this.frameDelta = 0;
		this.lastTime   = this.now = System.currentTimeMillis();
	}

	/**
	 * The link comes from the application property wap1, wap2 and so on for tracks 0, 1 and
	 * onward, with a built-in per-track default when the property is missing. Any exception is
	 * printed and returns before quitting.
	 */
	private void openWapLink( int track, boolean quitAfter ) {
		try {
			String key = "wap" + ( track + 1 );     //$NON-NLS-1$
			String url;
			if ( ( url = this.midlet.getAppProperty( key ) ) == null ) {
				switch ( track ) {
				case 0:
					url = "http://www.publisher.example/tr/jukebox/gof_tm_uk_w705";     //$NON-NLS-1$
					break;
				case 1:
					url = "http://www.publisher.example/tr/jukebox/hs_tm_uk_w705";     //$NON-NLS-1$
					break;
				case 2:
					url = "http://www.publisher.example/tr/jukebox/pbc_tm_uk_w705";     //$NON-NLS-1$
					break;
				case 3:
					url = "http://www.publisher.example/tr/jukebox/rmp_tm_uk_w705";     //$NON-NLS-1$
					break;
				default:
					url = "http://wap.publisher.example/";     //$NON-NLS-1$
					break;
				}
			}
			this.midlet.platformRequest( url );
		} catch ( Exception e ) {
			e.printStackTrace();
			return;
		}
		// Quitting only happens after platformRequest has returned without throwing.
		if ( quitAfter ) {
			this.midlet.quit();
		}
	}

	/**
	 * Splashes share one timeline: the first image runs from 0 to 2000 ms, the second from 2000 to
	 * 4000 and the third from 4000 to 7000. Each fades in from white during its first 500 ms and
	 * out to white during its last 500, through a white overlay whose alpha changes.
	 */
	private void updateSplashes() {
		this.graphics.setColor( 0x00FFFFFF );
		this.graphics.fillRect( 0, 0, this.screenWidth, this.screenHeight );
		this.stateTimer += this.frameDelta;
		// skip the splash screens
		if ( ( this.keyFlags & 0x2000 ) != 0 && this.keyCooldown < 0 ) {
			this.keyCooldown = 200;
			this.stateTimer = 7000;
		}
		if ( this.stateTimer < 7000 ) {
			if ( this.stateTimer < 2000 ) {
				if ( this.stateTimer < 500 ) {
					// The alpha falls from 255 to 0; at 250 ms it is (int)(255 − 0.5·255) = 127, a
					// half-covering white.
					this.fadeColor = ( int )( 255 - ( this.stateTimer / 500f ) * 255 );
					this.fadeColor = this.fadeColor << 24;
					// fade color
					this.fadeColor |= 0x00FFFFFF;
					for ( int x = 0; x < this.screenWidth; x++ ) {
						this.rowBuffer[x] = this.fadeColor;
					}
				}
				if ( this.stateTimer > 1500 ) {
					// The alpha rises from 0 at 1500 ms to 255 at 2000 ms; at 1750 ms it is 127.
					this.fadeColor = ( int )( ( ( this.stateTimer - 1500 ) / 500f ) * 255 );
					this.fadeColor = this.fadeColor << 24;
					// fade color
					this.fadeColor |= 0x00FFFFFF;
					for ( int x = 0; x < this.screenWidth; x++ ) {
						this.rowBuffer[x] = this.fadeColor;
					}
				}

				this.graphics.drawImage( studioSplashImage, 0, 0, Graphics.TOP | Graphics.LEFT );

				for ( int y = 0; y < this.screenHeight; y++ ) {
					this.graphics.drawRGB( this.rowBuffer,
					                       0,
					                       this.screenWidth,
					                       0,
					                       y,
					                       this.screenWidth,
					                       1,
					                       true );
				}
			} else if ( this.stateTimer < 4000 ) {
				if ( this.stateTimer < 2500 ) {
					this.fadeColor = ( int )( 255 - ( ( this.stateTimer - 2000 ) / 500f ) * 255 );
					this.fadeColor = this.fadeColor << 24;

					// fade color
					this.fadeColor |= 0x00FFFFFF;

					for ( int x = 0; x < this.screenWidth; x++ ) {
						this.rowBuffer[x] = this.fadeColor;
					}
				}
				if ( this.stateTimer > 3500 ) {
					this.fadeColor = ( int )( ( ( this.stateTimer - 3500 ) / 500f ) * 255 );
					this.fadeColor = this.fadeColor << 24;

					// fade color
					this.fadeColor |= 0x00FFFFFF;

					for ( int x = 0; x < this.screenWidth; x++ ) {
						this.rowBuffer[x] = this.fadeColor;
					}
				}

				this.graphics.drawImage( secondSplashImage, 0, 0, Graphics.TOP | Graphics.LEFT );

				for ( int y = 0; y < this.screenHeight; y++ ) {
					this.graphics.drawRGB( this.rowBuffer,
					                       0,
					                       this.screenWidth,
					                       0,
					                       y,
					                       this.screenWidth,
					                       1,
					                       true );
				}
			} else if ( this.stateTimer < 7000 ) {
				if ( this.stateTimer < 4500 ) {
					this.fadeColor = ( int )( 255 - ( ( this.stateTimer - 4000 ) / 500f ) * 255 );
					this.fadeColor = this.fadeColor << 24;

					// fade color
					this.fadeColor |= 0x00FFFFFF;

					for ( int x = 0; x < this.screenWidth; x++ ) {
						this.rowBuffer[x] = this.fadeColor;
					}
				}

				if ( this.stateTimer > 6500 ) {
					this.fadeColor = ( int )( ( ( this.stateTimer - 6500 ) / 500f ) * 255 );
					this.fadeColor = this.fadeColor << 24;

					// fade color
					this.fadeColor |= 0x00FFFFFF;

					for ( int x = 0; x < this.screenWidth; x++ ) {
						this.rowBuffer[x] = this.fadeColor;
					}
				}

				this.graphics.drawImage( splashJpgImage, 0, 0, Graphics.TOP | Graphics.LEFT );

				for ( int y = 0; y < this.screenHeight; y++ ) {
					this.graphics.drawRGB( this.rowBuffer,
					                       0,
					                       this.screenWidth,
					                       0,
					                       y,
					                       this.screenWidth,
					                       1,
					                       true );
				}
			}
		} else {

			// Runs after the last splash: loads the strings and bitmap font that every later
			// screen draws with.
			StringTable.load();
			TextRenderer.loadFont( "/content_240x320/font.png", (byte)2, 10, 16 );
			TextRenderer.setSpacing( 1, 1 );

			int languageCount = StringTable.languageCount;
			// With one language the language menu is skipped and the sound question (state 9)
			// opens at once, with the item strings 55 and 56.
			if ( languageCount == 1 ) 	{
				StringTable.setLanguage( 0 );
				this.menu.reset();
				this.menu.setup( StringTable.get( 7 ),
				             this.graphics,
				             50,
				             140,
				             this.screenHeight,
				             4 );
				this.menu.addItem( StringTable.get( 55 ) );
				this.menu.addItem( StringTable.get( 56 ) );
				this.menu.open();
				this.state = 9;
			} else {
				this.menu.reset();
				this.menu.setup( null,
				             this.graphics,
				             50,
				             140,
				             this.screenHeight,
				             4 );
				for ( int i = 0; i < StringTable.languageNames.length; ++i ) {
					this.menu.addItem( StringTable.languageNames[i] );
				}
				this.menu.open();
				// The highlighted language is applied at once so the menu's labels appear in it
				// before any key is pressed.
				StringTable.setLanguage( this.menu.selected );
				this.state = 7;
			}
		}
	}

	/**
	 * State 12 calls this once: it loads the splash images, then resets the clock and timers so
	 * the splash timeline starts at 0 without the large first frameDelta.
	 */
	public final void loadImages() {
		try {
			this.studioSplashImage = Image.createImage( "/content_240x320/splash_fishlabs.png" );     //$NON-NLS-1$
			this.secondSplashImage = Image.createImage( "/content_240x320/splash_abyss.png" );     //$NON-NLS-1$
			this.splashJpgImage = Image.createImage( "/content_240x320/splash.jpg" );     //$NON-NLS-1$
			this.airgamerImage = Image.createImage( "/content_240x320/jukebox_airgamer.png" );     //$NON-NLS-1$
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		this.stateTimer  = 0;
		this.blinkTimer  = 0;
		this.frameDelta = 0;
		this.lastTime   = this.now = System.currentTimeMillis();
		this.state = 0;
	}

	private void updateTrackSelect() {
		// blinkTimer wraps within 0 to 1000: at 30 with a 50 ms frame it becomes −20 and then 980.
		this.blinkTimer -= this.frameDelta;
		if ( this.blinkTimer < 0 ) {
			this.blinkTimer += 1000;
		}

		if ( !this.fadingIn && !this.transitioning ) {
			// Because each accepted press sets keyCooldown to 200, at most one of the checks below
			// fires per frame, in the order written.
			if ( ( ( this.keyFlags & 0x20 ) != 0 || ( this.keyFlags & 0x100 ) != 0 ) && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				// Select does not change track; it only slides the card out, and the end of the
				// slide-out then goes to the loading screen instead of sliding back in.
				if ( ( this.keyFlags & 0x100 ) != 0 ) {
					this.pendingSelect = true;
				} else {
					// next enabled track
					do {
						// Steps forward with wraparound, skipping disabled tracks; with entries
						// {1,1,1,1,0} and trackIndex 3, index 4 is skipped and the search lands on
						// 0.
						this.trackIndex++;
						if ( this.trackIndex > trackEnabled.length - 1 ) {
							this.trackIndex = 0;
						}
					} while ( trackEnabled[this.trackIndex] == 0 );
				}
				// Row 0 slides the card out to the left, and row 1 (nextTransition) brings the new
				// one in from the right.
				this.transitionTween = new Tween( tweenKeys, 0, 500, true );
				this.nextTransition = 1;
				this.transitionTime = 0;
				this.transitioning = true;
			}
			if ( ( this.keyFlags & 4 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				// previous enabled track
				do {
					this.trackIndex--;
					if ( this.trackIndex < 0 ) {
						this.trackIndex = trackEnabled.length - 1;
					}
				} while ( trackEnabled[this.trackIndex] == 0 );
				// The mirror case: row 2 slides out to the right and row 3 slides in from the
				// left.
				this.transitionTween = new Tween( tweenKeys, 2, 500, true );
				this.nextTransition = 3;
				this.transitionTime = 0;
				this.transitioning = true;
			}
			// Opens the options menu (state 2) with the strings 54 and 53.
			if ( ( this.keyFlags & 0x2000 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.state = 2;
				this.menu.reset();
				this.menu.setup( null, this.graphics, 50, 140, this.screenHeight, 4 );
				this.menu.addItem( StringTable.get( 54 ) );
				this.menu.addItem( StringTable.get( 53 ) );
				this.menu.open();
			}
			// Opens this track's menu; the return skips drawing the carousel for this frame
			// because state and menu have just changed.
			if ( ( this.keyFlags & 0x4000 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.enterTrack( this.trackIndex, 1 );
				return;
			}
			if ( ( this.keyFlags & 0x10000 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				System.gc();
			}
		}

		// Dark bar, 25 px high, behind the soft-key labels at the bottom of the screen.
		this.graphics.setColor( 0x00224D73 );
		this.graphics.fillRect( 0, this.screenHeight - 25, this.screenWidth, 25 );

		if ( this.transitioning ) {
			this.transitionTime += this.frameDelta;
			// The slide-out ends after 700 ms because slot 2 starts 200 ms late and its tween runs
			// for 500.
			if ( this.transitionTime > 700 ) {
				if ( this.pendingSelect ) {
					this.pendingSelect = false;
					this.stateTimer = 0;
					this.state = 11;
					return;
				}
				try {
					// A failed load keeps the previous card's images and text, and the slide-in
					// still runs.
					this.splashImage = Image.createImage( "/content_240x320/game_splash_" + this.trackIndex + "_0.png" );     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					this.logoImage   = Image.createImage( "/content_240x320/game_logo_" + this.trackIndex + ".png" );     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					this.lines = TextRenderer.wrapText( StringTable.get( 9 + this.trackIndex ), this.screenWidth - ( this.screenWidth >> 3 ) );
				} catch ( Exception e ) {
					e.printStackTrace();
				}

				this.transitioning = false;
				this.fadingIn      = true;
				if ( this.transitionTween != null ) {
					this.transitionTween.release();
				}

				// The fadingIn block below runs in this same frame, so the slide-in starts one
				// frameDelta in.
				this.transitionTween = new Tween( tweenKeys, this.nextTransition, 500, true );
				this.transitionTime  = 0;
				this.lastTrack = this.trackIndex;
				// Setting now makes the next frameDelta exclude the time spent loading images
				// above.
				this.now = System.currentTimeMillis();
			} else {
				// One tween is sampled three times and its values are copied after each update. At
				// transitionTime 350, slot 0 reads it at 350, slot 1 at 250 and slot 2 at 150, so
				// the slots trail each other by 100 ms.
				if ( this.transitionTime <= 500 ) {
					this.transitionTween.update( this.transitionTime );
					this.logoX[0]  = this.transitionTween.values[0];
					this.logoYs[0] = this.transitionTween.values[1];
				}
				if ( this.transitionTime > 100 && this.transitionTime <= 600 ) {
					this.transitionTween.update( this.transitionTime - 100 );
					this.logoX[1]  = this.transitionTween.values[0];
					this.logoYs[1] = this.transitionTween.values[1];
				}
				// No upper bound is needed because values above 700 take the branch above, which
				// keeps slot 2's time at 500 or less.
				if ( this.transitionTime > 200 ) {
					this.transitionTween.update( this.transitionTime - 200 );
					this.logoX[2]  = this.transitionTween.values[0];
					this.logoYs[2] = this.transitionTween.values[1];
				}
			}
		}
		if ( this.fadingIn ) {
			this.transitionTime += this.frameDelta;
			if ( this.transitionTime > 700 ) {
				this.fadingIn = false;
				if ( this.transitionTween != null ) {
					this.transitionTween.release();
				}

				for ( int i = 0; i < this.logoX.length; i++ ) {
					// 59 is the last keyframe x of rows 1 and 3, so snapping here removes any
					// error left by the frame timing.
					this.logoX[i]  = 59;
					this.logoYs[i] = 50;
				}
			} else {
				if ( this.transitionTime <= 500 ) {
					this.transitionTween.update( this.transitionTime );
					this.logoX[0]  = this.transitionTween.values[0];
					this.logoYs[0] = this.transitionTween.values[1];
				}
				if ( this.transitionTime > 100 && this.transitionTime <= 600 ) {
					this.transitionTween.update( this.transitionTime - 100 );
					this.logoX[1]  = this.transitionTween.values[0];
					this.logoYs[1] = this.transitionTween.values[1];
				}
				if ( this.transitionTime > 200 ) {
					this.transitionTween.update( this.transitionTime - 200 );
					this.logoX[2]  = this.transitionTween.values[0];
					this.logoYs[2] = this.transitionTween.values[1];
				}
			}
		}

		// The border sits 5 px left of the splash, and both are centred vertically on the screen.
		this.graphics.drawImage( this.borderImage,
		                         this.logoX[0] - 5,
		                         ( this.screenHeight >> 1 ) - ( this.borderImage.getHeight() >> 1 ), Graphics.LEFT | Graphics.TOP );

		this.graphics.drawImage( this.splashImage,
		                         this.logoX[0],
		                         ( this.screenHeight >> 1 ) - ( this.splashImage.getHeight() >> 1 ),
		                         Graphics.LEFT | Graphics.TOP );

		// The logo is centred over the splash horizontally and on logoTop vertically.
		this.graphics.drawImage( this.logoImage,
		                         this.logoX[1] + ( this.splashImage.getWidth() >> 1 ) - ( this.logoImage.getWidth() >> 1 ),
		                         this.logoTop - ( this.logoImage.getHeight() >> 1 ),
		                         Graphics.LEFT | Graphics.TOP );

		// Lines go 5 px below the border at a spacing of lineHeight − 3, each centred over the
		// splash on slot 2.
		for ( int i = 0; i < lines.length; i++ ) {
			TextRenderer.drawString( this.lines[i],
			                this.logoX[2] + ( this.splashImage.getWidth() >> 1 ) - ( TextRenderer.stringWidth( this.lines[i] ) >> 1 ),
			                ( this.screenHeight >> 1 ) + ( this.borderImage.getHeight() >> 1 ) + 5 + ( i * ( TextRenderer.lineHeight() - 3 ) ), 1 );
		}

		// The badge sits in the splash's bottom-right corner and moves with slot 1.
		if ( airgamerTracks[this.lastTrack] == 1 ) {
			this.graphics.drawImage( this.airgamerImage,
			                         this.logoX[1] + this.splashImage.getWidth() - this.airgamerImage.getWidth(),
			                         ( this.screenHeight >> 1 ) + ( this.splashImage.getHeight() >> 1 ) - this.airgamerImage.getHeight(),
			                         Graphics.LEFT | Graphics.TOP );
		}

		if ( !this.fadingIn && !this.transitioning ) {
			// The left arrow reads the tween at blinkTimer and the right at 1000 − blinkTimer, so
			// the two move in opposite phase.
			this.arrowTween.update( this.blinkTimer );
			this.graphics.drawImage( this.arrowLeftImage,
			                         this.arrowTween.values[0] - ( this.arrowLeftImage.getWidth() << 1 ),
			                         ( this.screenHeight >> 1 ) - ( this.arrowLeftImage.getHeight() >> 1 ),
			                         Graphics.LEFT | Graphics.TOP );
			this.arrowTween.update( 1000L - this.blinkTimer );
			this.graphics.drawImage( this.arrowRightImage,
			                         this.arrowTween.values[0] + this.splashImage.getWidth() + this.arrowRightImage.getWidth(),
			                         ( this.screenHeight >> 1 ) - ( this.arrowRightImage.getHeight() >> 1 ),
			                         Graphics.LEFT | Graphics.TOP );

			// blinking help box
			if ( this.blinkTimer < 500 ) {
				// Shown only while blinkTimer is below 500, which is half of each 1000 ms cycle.
				// It is filled in the current colour, then outlined in black inside and white
				// outside.
				this.graphics.fillRect( boxX, boxY, boxWidth, boxHeight );
				this.graphics.setColor( 0 );
				this.graphics.drawRect( boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 1 );
				this.graphics.setColor( 0x00FFFFFF );
				this.graphics.drawRect( boxX, boxY, boxWidth, boxHeight );
				for ( int i = 0; i < this.helpLines.length; i++ ) {
					TextRenderer.drawString( this.helpLines[i], boxX + ( boxWidth >> 1 ), textY + i * TextRenderer.lineHeight(), 8 );
				}
			}

			// Soft-key labels, string 4 at x = 5 and string 53 at width − 5, drawn only while
			// nothing is sliding.
			TextRenderer.drawString( StringTable.get( 4 ), 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 1 );
			TextRenderer.drawString( StringTable.get( 53 ), this.screenWidth - 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 2 );
		}
	}

	private void updateStoryParts() {
		// During the fade from black the overlay alpha is 255 − ((t + 500)/500)·255, so at t =
		// −250 it is 127. Once it goes negative the buffer keeps its last value. Nothing else is
		// drawn until the timer reaches 0.
		if ( this.stateTimer < 0 ) {
			this.stateTimer += this.frameDelta;
			this.fadeColor = ( int )( 255 - ( ( this.stateTimer + 500f ) / 500f ) * 255 );
			if ( this.fadeColor >= 0 ) {
				this.fadeColor = this.fadeColor << 24;

				for ( int x = 0; x < this.screenWidth; x++ ) {
					this.rowBuffer[x] = this.fadeColor;
				}
			}

			for ( int y = 0; y < this.screenHeight; y++ ) {
				this.graphics.drawRGB( this.rowBuffer,
				                       0,
				                       this.screenWidth,
				                       0,
				                       y,
				                       this.screenWidth,
				                       1,
				                       true );
			}
			return;
		}

		if ( !this.fadingIn && !this.transitioning ) {
			this.stateTimer += this.frameDelta;

			// Each part advances by itself after 3000 ms; the slide uses row 0 out and row 1 in.
			if ( stateTimer > 3000 ) {
				this.stateTimer = 0;
				this.partIndex++;

				this.transitionTween = new Tween( tweenKeys, 0, 500, true );
				this.nextTransition = 1;
				this.transitionTime = 0;
				this.transitioning = true;
			} else if ( ( ( keyFlags & 0x2000 ) != 0 || ( keyFlags & 0x100 ) != 0 || ( keyFlags & 0x4000 ) != 0 ) && keyCooldown < 0 ) {
				keyCooldown = 200;


				// Key 0x2000 advances one part. Select or 0x4000 sets partIndex to 4, which ends
				// the story when the slide-out finishes.
				if ( ( keyFlags & 0x2000 ) != 0 ) {
					this.partIndex++;
				} else {
					this.partIndex = 4;
				}
				this.transitionTween = new Tween( tweenKeys, 0, 500, true );
				this.nextTransition = 1;
				this.transitionTime = 0;
				this.transitioning = true;
			}
		}

		this.graphics.setColor( 0x00224D73 );
		this.graphics.fillRect( 0, this.screenHeight - 25, this.screenWidth, 25 );

		if ( this.transitioning ) {
			this.transitionTime += this.frameDelta;
			if ( this.transitionTime > 700 ) {
				try {
					// Part 4 ends the story with the track's closing menu (state 5), titled with
					// string 45 + track; on the return the slide-in setup is skipped.
					if ( this.partIndex == 4 ) {
						this.state = 5;
						this.menu.reset();
						this.menu.setup( StringTable.get( 45 + this.trackIndex ), this.graphics, ( this.screenWidth >> 4 ), this.screenWidth - ( this.screenWidth >> 3 ), this.screenHeight, 2 );
						this.menu.open();
						return;
					} else {
						// For track 1, part 2, this loads string 15 + 4 + 2 = 21 and the image
						// game_splash_1_3.png.
						this.lines = TextRenderer.wrapText( StringTable.get( 0x0F + ( this.trackIndex << 2 ) + this.partIndex ), this.screenWidth - ( this.screenWidth >> 3 ) );
						this.splashPartImage  = Image.createImage( "/content_240x320/game_splash_" + this.trackIndex + "_" + ( this.partIndex + 1 ) + ".png" );         //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					}
				} catch ( Exception e ) {
					e.printStackTrace();
				}

				this.transitioning = false;
				this.fadingIn      = true;
				if ( this.transitionTween != null ) {
					this.transitionTween.release();
				}

				this.transitionTween = new Tween( tweenKeys, this.nextTransition, 500, true );
				this.transitionTime  = 0;


			} else {
				if ( this.transitionTime <= 500 ) {
					this.transitionTween.update( this.transitionTime );
					this.logoX[0]  = this.transitionTween.values[0];
					this.logoYs[0] = this.transitionTween.values[1];
				}
				if ( this.transitionTime > 100 && this.transitionTime <= 600 ) {
					this.transitionTween.update( this.transitionTime - 100 );
					this.logoX[1]  = this.transitionTween.values[0];
					this.logoYs[1] = this.transitionTween.values[1];
				}
				if ( this.transitionTime > 200 ) {
					this.transitionTween.update( this.transitionTime - 200 );
					this.logoX[2]  = this.transitionTween.values[0];
					this.logoYs[2] = this.transitionTween.values[1];
				}
			}
		}
		if ( this.fadingIn ) {
			this.transitionTime += this.frameDelta;
			if ( this.transitionTime > 700 ) {
				this.fadingIn = false;
				if ( this.transitionTween != null ) {
					this.transitionTween.release();
				}

				for ( int i = 0; i < this.logoX.length; i++ ) {
					this.logoX[i]  = 59;
					this.logoYs[i] = 50;
				}
			} else {
				if ( this.transitionTime <= 500 ) {
					this.transitionTween.update( this.transitionTime );
					this.logoX[0]  = this.transitionTween.values[0];
					this.logoYs[0] = this.transitionTween.values[1];
				}
				if ( this.transitionTime > 100 && this.transitionTime <= 600 ) {
					this.transitionTween.update( this.transitionTime - 100 );
					this.logoX[1]  = this.transitionTween.values[0];
					this.logoYs[1] = this.transitionTween.values[1];
				}
				if ( this.transitionTime > 200 ) {
					this.transitionTween.update( this.transitionTime - 200 );
					this.logoX[2]  = this.transitionTween.values[0];
					this.logoYs[2] = this.transitionTween.values[1];
				}
			}
		}

		this.graphics.drawImage( this.borderImage,
		                         this.logoX[0] - 5,
		                         ( this.screenHeight >> 1 ) - ( this.borderImage.getHeight() >> 1 ), Graphics.LEFT | Graphics.TOP );

		// Centred with splashImage's height, so part images are placed as if they had the same
		// height as the card image.
		this.graphics.drawImage( splashPartImage,
		                         this.logoX[0],
		                         ( this.screenHeight >> 1 ) - ( this.splashImage.getHeight() >> 1 ),
		                         Graphics.LEFT | Graphics.TOP );

		// The logo slides with slot 1 only while part 0 slides in; for later parts it stays
		// centred on the screen.
		if ( this.partIndex == 0 && fadingIn == true ) {
			this.graphics.drawImage( this.logoImage,
			                         this.logoX[1] + ( this.splashImage.getWidth() >> 1 ) - ( this.logoImage.getWidth() >> 1 ),
			                         this.logoTop + -( this.logoImage.getHeight() >> 1 ),
			                         Graphics.LEFT | Graphics.TOP );
		} else {
			this.graphics.drawImage( this.logoImage,
			                         ( this.screenWidth >> 1 ) - ( this.logoImage.getWidth() >> 1 ),
			                         this.logoTop - ( this.logoImage.getHeight() >> 1 ),
			                         Graphics.LEFT | Graphics.TOP );
		}

		// Spacing here is a full lineHeight, unlike the carousel's lineHeight − 3.
		for ( int i = 0; i < lines.length; i++ ) {
			TextRenderer.drawString( this.lines[i],
			                this.logoX[2] + ( this.splashImage.getWidth() >> 1 ) - ( TextRenderer.stringWidth( this.lines[i] ) >> 1 ),
			                ( this.screenHeight >> 1 ) + ( this.borderImage.getHeight() >> 1 ) + 5 + ( i * ( TextRenderer.lineHeight() ) ), 1 );
		}

		if ( !this.fadingIn && !this.transitioning ) {
			// Soft-key labels are strings 4 and 5, shown only between slides.
			TextRenderer.drawString( StringTable.get( 4 ), 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 1 );
			TextRenderer.drawString( StringTable.get( 5 ), this.screenWidth - 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 2 );
		}
	}

	/**
	 * State 7: moving the highlight applies the language at once, so the labels redraw in it.
	 * Select or 0x4000 confirms the choice, and 0x2000 quits.
	 */
	private void updateLanguageMenu() {
		if ( this.menu.isReady() ) {
			if ( ( this.keyFlags & 0x40 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.menu.selectNext();
				StringTable.setLanguage( this.menu.selected );
			}
			if ( ( this.keyFlags & 2 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.menu.selectPrevious();
				StringTable.setLanguage( this.menu.selected );
			}

			if ( ( ( this.keyFlags & 0x100 ) != 0 ) || ( ( this.keyFlags & 0x4000 ) != 0 ) ) {
				if ( this.keyCooldown < 0 ) {
					this.keyCooldown = 200;
					this.menu.confirm();
				}
			}
			if ( ( this.keyFlags & 0x2000 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.midlet.quit();
				return;
			}

		}

		// After confirmation the sound question opens with the item strings 55 and 56;
		// updateSoundQuestion reads item 0 as sound on.
		if ( this.menu.isFinished() ) {
			this.menu.reset();
			this.menu.setup( StringTable.get( 7 ),
			             this.graphics,
			             50,
			             140,
			             this.screenHeight,
			             4 );
			this.menu.addItem( StringTable.get( 55 ) );
			this.menu.addItem( StringTable.get( 56 ) );
			this.menu.open();
			this.state = 9;
		} else {
			if ( this.menu.isReady() ) {
				this.graphics.setColor( 0x00224D73 );
				this.graphics.fillRect( 0, screenHeight - 25, screenWidth, 25 );
				TextRenderer.drawString( StringTable.get( 52 ), 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 1 );
				TextRenderer.drawString( StringTable.get( 53 ), this.screenWidth - 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 2 );
			}
			this.menu.update( this.frameDelta );
		}
	}

	/**
	 * State 10: no up or down keys are handled, so confirming the dialog always ends in quit.
	 */
	private void updateExit() {
		if ( this.menu.isReady() ) {
			if ( ( ( ( this.keyFlags & 0x100 ) != 0 ) || ( ( this.keyFlags & 0x4000 ) != 0 ) ) && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.menu.confirm();
			}
		}
		if ( this.menu.isFinished() ) {
			this.menu.reset();
			this.midlet.quit();
			return;
		}
		this.graphics.setColor( 0x00224D73 );
		this.graphics.fillRect( 0, this.screenHeight - 25, this.screenWidth, 25 );
		if ( this.menu.isReady() ) {
			TextRenderer.drawString( StringTable.get( 52 ), 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 1 );
		}
		this.menu.update( this.frameDelta );
	}

	/**
	 * State 8: item 0 shows the midlet's controllerUi. Either answer then enters the carousel
	 * (state 1), with the cards sliding in from the left and the help box laid out.
	 */
	private void updateControllerQuestion() {
		if ( this.menu.isReady() ) {
			if ( ( this.keyFlags & 0x40 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.menu.selectNext();
			}
			if ( ( this.keyFlags & 2 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.menu.selectPrevious();
			}

			if ( ( ( this.keyFlags & 0x100 ) != 0 ) || ( ( this.keyFlags & 0x4000 ) != 0 ) ) {
				if ( this.keyCooldown < 0 ) {
					this.keyCooldown = 200;
					this.menu.confirm();
				}
			}
			if ( ( ( this.keyFlags & 0x2000 ) != 0 ) ) {
				if ( this.keyCooldown < 0 ) {
					this.keyCooldown = 200;
					this.midlet.quit();
					return;
				}
			}
		}
		if ( this.menu.isFinished() ) {
			this.menu.reset();
			this.transitioning = false;
			this.fadingIn      = true;
			if ( this.transitionTween != null ) {
				this.transitionTween.release();
			}

			this.transitionTween = new Tween( tweenKeys, 3, 500, true );
			this.transitionTime  = 0;
			// The icon is only needed for this question.
			this.zeemoteImage = null;
			if ( this.menu.selected == 0 ) {
				this.midlet.controllerUi.show( this );
			}

			// Text wraps at 110 px to fit inside the 117 px box that spans x 63 to 180.
			this.helpLines = TextRenderer.wrapText( StringTable.get( 1 ) + "\n" + StringTable.get( 3 ), 110 );     //$NON-NLS-1$

			boxX       = 63;
			boxWidth   = 117;
			// One spare line of height gives half a line of padding above and below; with 3 lines
			// of height 16, boxHeight is 64. On a 320 px screen boxY is 160 − 32 = 128 and textY
			// is 136.
			boxHeight  = ( this.helpLines.length + 1 ) * TextRenderer.lineHeight();
			boxY       = ( this.screenHeight >> 1 ) - ( boxHeight >> 1 );
			textY      = boxY + ( TextRenderer.lineHeight() >> 1 );

			this.state = 1;
		} else {
			this.graphics.setColor( 0x00224D73 );
			this.graphics.fillRect( 0, this.screenHeight - 25, this.screenWidth, 25 );
			if ( this.menu.isReady() ) {
				TextRenderer.drawString( StringTable.get( 52 ),
				                5,
				                this.screenHeight - 5 - TextRenderer.lineHeight(),
				                1 );
				TextRenderer.drawString( StringTable.get( 53 ),
				                this.screenWidth - 5,
				                this.screenHeight - 5 - TextRenderer.lineHeight(),
				                2 );
			}
			this.menu.update( this.frameDelta );
		}
	}

	private void updateSoundQuestion() {
		if ( this.menu.isReady() ) {
			if ( ( this.keyFlags & 0x40 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.menu.selectNext();
			}
			if ( ( this.keyFlags & 2 ) != 0 && this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.menu.selectPrevious();
			}


			if ( ( ( this.keyFlags & 0x100 ) != 0 ) || ( ( this.keyFlags & 0x4000 ) != 0 ) ) {
				if ( this.keyCooldown < 0 ) {
					this.keyCooldown = 200;
					this.menu.confirm();
				}
			}
			if ( ( this.keyFlags & 0x2000 ) != 0 ) {
				if ( this.keyCooldown < 0 ) {
					this.keyCooldown = 200;
					this.midlet.quit();
					return;
				}
			}
		}

		if ( this.menu.isFinished() ) {
			// Item 0 turns sound on and starts the music right away.
			GlobalFlags.soundEnabled = ( this.menu.selected == 0 );

			if ( GlobalFlags.soundEnabled == true ) {
				this.music.play();
			}

			this.midlet.getAppProperty( "zeemote_enabled" );     //$NON-NLS-1$
			// the property value is not used, the zeemote menu is always shown
			String isEnabled = "true";     //$NON-NLS-1$

			if ( isEnabled.compareTo( "true" ) == 0 ) { //$NON-NLS-1$
				try {
					// A failed load is ignored, and the menu then gets a null icon.
					this.zeemoteImage = Image.createImage( "/content_240x320/zeemote.png" );     //$NON-NLS-1$
				} catch ( Exception e ) {
				}
				this.menu.reset();
				this.menu.setup( StringTable.get( 8 ), this.graphics, 50, 140, this.screenHeight, 2 );
				this.menu.addItem( StringTable.get( 55 ) );
				this.menu.addItem( StringTable.get( 56 ) );
				this.menu.setIcon( this.graphics, this.zeemoteImage, 15 );
				this.menu.open();
				this.state = 8;
			} else {
				this.menu.reset();
				this.transitioning = false;
				this.fadingIn      = true;
				if ( this.transitionTween != null ) {
					this.transitionTween.release();
				}

				this.transitionTween = new Tween( tweenKeys, 3, 500, true );
				this.transitionTime  = 0;
				this.zeemoteImage = null;

				this.helpLines = TextRenderer.wrapText( StringTable.get( 1 ) + "\n" + StringTable.get( 3 ), 110 );     //$NON-NLS-1$

				boxX       = 63;
				boxWidth   = 117;
				boxHeight  = ( this.helpLines.length + 1 ) * TextRenderer.lineHeight();
				boxY       = ( this.screenHeight >> 1 ) - ( boxHeight >> 1 );
				textY      = boxY + ( TextRenderer.lineHeight() >> 1 );

				this.state = 1;
			}
			// Wraps the current track's description here so the carousel has text to draw as soon
			// as it is entered.
			this.lines = TextRenderer.wrapText( StringTable.get( 9 + this.trackIndex ), this.screenWidth - ( this.screenWidth >> 3 ) );
			// Moving the clock forward keeps the time spent on setup out of the next frameDelta.
			this.lastTime = this.now;
			this.now = System.currentTimeMillis();
		} else {
			this.graphics.setColor( 0x00224D73 );
			this.graphics.fillRect( 0, this.screenHeight - 25, this.screenWidth, 25 );
			if ( this.menu.isReady() ) {
				TextRenderer.drawString( StringTable.get( 52 ), 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 1 );
				TextRenderer.drawString( StringTable.get( 53 ), this.screenWidth - 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 2 );
			}
			this.menu.update( this.frameDelta );
		}
	}

	/**
	 * State 2 draws the resting carousel card without arrows or help box. Item 0 returns to the
	 * carousel, and item 1 opens the exit confirmation (state 10) titled with string 51.
	 */
	private void updateOptions() {
		if ( ( this.keyFlags & 2 ) != 0 && this.keyCooldown < 0 ) {
			this.keyCooldown = 200;
			this.menu.selectPrevious();
		}
		if ( ( this.keyFlags & 0x40 ) != 0 && this.keyCooldown < 0 ) {
			this.keyCooldown = 200;
			this.menu.selectNext();
		}
		if ( ( ( this.keyFlags & 0x100 ) != 0 ) || ( ( this.keyFlags & 0x4000 ) != 0 ) ) {
			if ( this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.menu.confirm();
			}
		}
		if ( this.menu.isFinished() ) {
			switch ( this.menu.selected ) {
			case 0:
				this.state = 1;
				break;
			case 1:
				this.menu.reset();
				this.menu.setup( StringTable.get( 51 ), this.graphics, 25, 190, this.screenHeight, 4 );
				this.menu.open();
				this.state = 10;
				return;
			}
		}

		this.graphics.drawImage( this.borderImage,
		                         this.logoX[0] - 5,
		                         ( this.screenHeight >> 1 ) - ( this.borderImage.getHeight() >> 1 ), Graphics.LEFT | Graphics.TOP );

		this.graphics.drawImage( this.splashImage,
		                         this.logoX[0],
		                         ( this.screenHeight >> 1 ) - ( this.splashImage.getHeight() >> 1 ),
		                         Graphics.LEFT | Graphics.TOP );

		this.graphics.drawImage( this.logoImage,
		                         this.logoX[1] + ( this.splashImage.getWidth() >> 1 ) - ( this.logoImage.getWidth() >> 1 ),
		                         this.logoTop + -( this.logoImage.getHeight() >> 1 ),
		                         Graphics.LEFT | Graphics.TOP );

		for ( int i = 0; i < lines.length; i++ ) {
			TextRenderer.drawString(
			               this.lines[i],
			               this.logoX[2] + ( this.splashImage.getWidth() >> 1 ) - ( TextRenderer.stringWidth( this.lines[i] ) >> 1 ),
			               ( this.screenHeight >> 1 ) + ( this.borderImage.getHeight() >> 1 ) + 5 + ( i * TextRenderer.lineHeight() ),
			               1 );
		}

		// The menu is updated before the bar, so the bar and its label draw on top of the menu.
		this.menu.update( this.frameDelta );
		if ( this.menu.isReady() ) {
			this.graphics.setColor( 0x00224D73 );
			this.graphics.fillRect( 0, this.screenHeight - 25, this.screenWidth, 25 );
			TextRenderer.drawString( StringTable.get( 52 ), 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 1 );
		}
	}

	/**
	 * State 13: select or 0x4000 confirms with pendingSelect set, which opens the track's link and
	 * then quits. 0x2000 confirms without it, which leads to the exit confirmation.
	 */
	private void updateFullVersionInfo() {
		if ( ( ( ( this.keyFlags & 0x100 ) != 0 ) || ( ( this.keyFlags & 0x4000 ) != 0 ) ) && this.keyCooldown < 0 ) {
			this.keyCooldown = 200;
			this.menu.confirm();
			this.pendingSelect = true;
		}
		if ( ( this.keyFlags & 0x2000 ) != 0 && this.keyCooldown < 0 ) {
			this.keyCooldown = 200;
			this.menu.confirm();
		}
		if ( this.menu.isFinished() ) {
			if ( this.pendingSelect ) {
				this.pendingSelect = false;
				this.openWapLink( this.trackIndex, true );
				return;
			}
			this.menu.reset();
			this.menu.setup( StringTable.get( 51 ), this.graphics, 25, 190, this.screenHeight, 4 );
			this.menu.open();
			this.state = 10;
		} else {
			this.graphics.setColor( 0x00224D73 );
			this.graphics.fillRect( 0, this.screenHeight - 25, this.screenWidth, 25 );
			if ( this.menu.isReady() ) {
				TextRenderer.drawString( StringTable.get( 4 ), 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 1 );
				TextRenderer.drawString( StringTable.get( 53 ), this.screenWidth - 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 2 );
			}
			this.graphics.drawImage( this.logoImage,
			                         ( this.screenWidth >> 1 ) - ( this.logoImage.getWidth() >> 1 ),
			                         this.logoTop - ( this.logoImage.getHeight() >> 1 ),
			                         Graphics.LEFT | Graphics.TOP );
			this.menu.update( this.frameDelta );
		}
	}

	/**
	 * State 5 serves both the track menu and the story's closing menu. Select or 0x4000 opens the
	 * track's link without quitting. 0x2000 returns to the carousel, sliding in from the left,
	 * with text and help box rebuilt.
	 */
	private void updateTrackMenu() {
		if ( ( ( this.keyFlags & 0x100 ) != 0 ) || ( ( this.keyFlags & 0x4000 ) != 0 ) ) {
			if ( this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.menu.confirm();
				this.pendingSelect = true;
			}
		}
		if ( ( this.keyFlags & 0x2000 ) != 0 ) {
			if ( this.keyCooldown < 0 ) {
				this.keyCooldown = 200;
				this.menu.confirm();
			}
		}
		if ( this.menu.isFinished() ) {
			if ( this.pendingSelect ) {
				this.pendingSelect = false;
				this.openWapLink( this.trackIndex, false );
				// Returning here skips the carousel setup for this frame.
				return;
			}
			this.menu.reset();
			this.transitioning = false;
			this.fadingIn      = true;
			if ( this.transitionTween != null ) {
				this.transitionTween.release();
			}

			this.transitionTween = new Tween( tweenKeys, 3, 500, true );
			this.transitionTime  = 0;

			this.lines = TextRenderer.wrapText( StringTable.get( 9 + this.trackIndex ), this.screenWidth - ( this.screenWidth >> 3 ) );
			this.helpLines = TextRenderer.wrapText( StringTable.get( 1 ) + "\n" + StringTable.get( 3 ), 110 );     //$NON-NLS-1$

			boxX       = 63;
			boxWidth   = 117;
			boxHeight  = ( this.helpLines.length + 1 ) * TextRenderer.lineHeight();
			boxY       = ( this.screenHeight >> 1 ) - ( boxHeight >> 1 );
			textY      = boxY + ( TextRenderer.lineHeight() >> 1 );

			this.state = 1;
		} else {
			this.graphics.setColor( 0x00224D73 );
			this.graphics.fillRect( 0, this.screenHeight - 25, this.screenWidth, 25 );
			if ( this.menu.isReady() ) {
				TextRenderer.drawString( StringTable.get( 4 ), 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 1 );
				TextRenderer.drawString( StringTable.get( 6 ), this.screenWidth - 5, this.screenHeight - 5 - TextRenderer.lineHeight(), 2 );
			}
			this.graphics.drawImage( this.logoImage,
			                         ( this.screenWidth >> 1 ) - ( this.logoImage.getWidth() >> 1 ),
			                         this.logoTop - ( this.logoImage.getHeight() >> 1 ),
			                         Graphics.LEFT | Graphics.TOP );
			this.menu.update( this.frameDelta );
		}
	}

	/**
	 * State 11: fades the screen, draws a loading message and starts the game for trackIndex.
	 */
	private void updateLoading() {
		this.stateTimer += this.frameDelta;

		if ( this.stateTimer < 500 ) {
			this.fadeColor = ( int )( ( ( this.stateTimer - 500 ) / 500f ) * 255 );
			this.fadeColor = this.fadeColor << 24;
			for ( int x = 0; x < this.screenWidth; x++ ) {
				this.rowBuffer[x] = this.fadeColor;
			}

			// After the fade, the overlay drawn below reuses the last row colour written here.
			for ( int y = 0; y < this.screenHeight; y++ ) {
				this.graphics.drawRGB( this.rowBuffer,
				                       0,
				                       this.screenWidth,
				                       0,
				                       y,
				                       this.screenWidth,
				                       1,
				                       true );
			}
			return;
		}

		for ( int y = 0; y < this.screenHeight; y++ ) {
			this.graphics.drawRGB( this.rowBuffer,
			                       0,
			                       this.screenWidth,
			                       0,
			                       y,
			                       this.screenWidth,
			                       1,
			                       true );
		}

		this.graphics.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		this.graphics.setColor( 255, 255, 255 );
		// Drawn with the small system font, since the bitmap font is not used here, 30 px left of
		// the centre.
		this.graphics.drawString( "Loading...", ( this.screenWidth >> 1 ) - 30, this.screenHeight >> 1, Graphics.TOP | Graphics.LEFT );

		// render only flushes after this method returns, so the message is flushed here to be on
		// screen while startGame runs.
		this.flushGraphics();

		// Music is stopped only when it was enabled, so no player is stopped that was never
		// started.
		if ( this.music != null && GlobalFlags.soundEnabled == true ) {
			this.music.stop();
		}

		this.midlet.startGame( this.trackIndex );
	}
}
