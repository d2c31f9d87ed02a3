/*
 * Runs the game's MIDlet lifecycle, a tick-based state machine and the background music. The
 * constructor builds the canvases and shared helpers, and `startApp` starts a thread whose `run`
 * re-queues itself through `callSerially`. Each pass that is at least `timeInterval` ms after the
 * last tick handles one tick for the current `m_eState`: it repaints the canvas for that state and
 * moves between splash, menu, text and game states. The static `m_eState` and `userInitiated`
 * fields are shared with the canvases, which read and set them.
 */
package ZalreRia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class JungleRunner extends MIDlet implements Runnable,CommandListener
{	
    int screenOffsetX;
    int screenOffsetY;
    /**
     * Current screen or state code; canvases read and change it, and `run` switches on it.
     */
    public static int m_eState;
	public static int m_ePrevState;
    
	public Display display;
    public MenuCanvas m_pMenu;
	public GameCanvas m_pGameThread;
	GameState runner;
	LayoutGrid layoutGrid;
	Obstacle collectibleLayout;
    
	TextCanvas textCanvas;

	private MainCanvas mainCanvas;

	private long currentTime;
	private long lastTickTime;
    
	private Thread gameLoopThread;
    Graphics currentGraphics;
    
    ResourceLoader resourceLoader;
    
	/**
	 * Counts ticks spent in the timed states 0 and 2, and is reset on each transition.
	 */
	int stateTicks;
    public int cxScreen;
    public int cyScreen;
	Image pixelImage;
    private Player musicPlayer;
    public boolean playerStarted;
    public static boolean bSound = false;
	public static boolean fromShop = false;

    public static boolean touchDevice = false;
    public static boolean pointerpress;
    /**
     * Minimum milliseconds between ticks; `run` skips a pass until more than this has elapsed.
     */
    public static int timeInterval;
    
    int deviceWidth;
    int baseWidth;
    int baseHeight;
    int scaledHeight;
    public static int offsetY;
    int viewOffsetY;
    int levelHeight = 320;
    int homeScreen;
    int levelCounter;
    public static boolean congrates;
    /**
     * When true, a text screen's `showNotify` leaves the current music alone instead of restarting
     * it; it is set true whenever this class switches to the menu.
     */
    public static boolean userInitiated;
    public static boolean userUpdater;
    /**
     * Counts ticks in state 30 before control returns to the menu.
     */
    int menuDelayCounter;
    
	public JungleRunner()
	{
        stateTicks = 0;
        paused = false;
		mainCanvas = new MainCanvas(this);
        display = Display.getDisplay(this);
        runner = new GameState(this);
		m_pGameThread = new GameCanvas(this);
        layoutGrid = new LayoutGrid(this);
        collectibleLayout = new Obstacle(this);
		m_pMenu = new MenuCanvas(this);
        resourceLoader = new ResourceLoader();
        resourceLoader.load();
        
		// Assign a reference to this MIDlet to all GameObjects
		GameObject.game = this;

		currentTime = System.currentTimeMillis();
		lastTickTime = currentTime;
        //timeInterval is game speed
        timeInterval = 100;
			
		m_eState = 0;
        
		gameLoopThread = new Thread(this);
        TextRenderer.init();
        display.setCurrent(mainCanvas);
        playerStarted = false;
        //screen height resizing
        baseWidth = 240;
        baseHeight = 320;
        scaledHeight = cyScreen;
        // Heights above 250 map to 297 and all others to 240.
        if (scaledHeight > 250) {
            scaledHeight = 297;
        } else {
            scaledHeight = 240;
        }
        screenOffsetX = baseWidth - cyScreen;
        // Evaluates to 320 - 240 = 80.
        screenOffsetY = baseHeight - 240;
        // Built after `screenOffsetX` is set, because its constructor shifts its text start by
        // half of that value.
        textCanvas = new TextCanvas(this);
        try {
            this.pixelImage = Image.createImage("/pixel.png");		
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.userInitiated = false;
    }
    boolean paused;
	public void startApp()
	{
		// The loop thread is started only on the first `startApp`; on resume `paused` is true, so
		// the start is skipped and ticks just continue. An exception from `start` is swallowed.
		if (!paused)
		{
			try
			{
				gameLoopThread.start();
			}
			catch (Exception e)
			{
			}
		}

		paused = false;
	}

	public void pauseApp()
	{
        // Music is released on pause; `paused` makes `run` skip ticks while it keeps re-queuing
        // itself.
        stopSound();
        paused = true;
	}

	public void destroyApp(boolean unconditional)
	{
        stopSound();
        resourceLoader.release();
        System.gc();
    }

	public void commandAction(Command p_pCommand, Displayable p_pDisplayable)
	{
		
	}
	/**
	 * Draws a `w`×`h` window of `image` at (`x`,`y`), starting at pixel offset (`row`,`col`)
	 * inside the image. It does this by clipping and shifting the image left and up. For example,
	 * `row`=32 and `w`=16 shows image columns 32 to 47. The clip is then reset to the whole
	 * current screen so later drawing is not cut off.
	 */
	public void clipImage(Graphics g,int x,int y,Image image,int row,int col,int w,int h)
    {
        currentGraphics = g;
        try
        {
            g.setClip(x,y,w,h);
            g.drawImage(image,(x-row),(y-col),0);
            g.setClip(0,0,display.getCurrent().getWidth(),display.getCurrent().getHeight());
        }
        catch(Exception e)
        {}
    }
    
    /**
     * Treats `image` as a grid of `width` frames across and `height` frames down and draws frame
     * (`row`,`col`). For a 96×32 image with `width`=3 and `height`=1, frames are 32×32, and
     * `row`=2 shifts the image 64 px left.
     */
    public void clipImage_G(Graphics g,Image image,int x,int y,int anchor,int row,int col,int width,int height)
    {
        currentGraphics = g;
        try
        {
            int w = image.getWidth()/width;
            int h = image.getHeight()/height;
            g.setClip(x,y,w,h);
            g.drawImage(image,(x-(w*row)),(y-(h*col)),0);
            g.setClip(0,0,display.getCurrent().getWidth(),display.getCurrent().getHeight());
        }
        catch(Exception e)
        {}
    }
	public void run()
	{
        // Queuing this same `Runnable` on the event thread first keeps the loop going on every
        // call, even while paused or between ticks.
        display.callSerially(this);
		if (!paused)
		{
			currentTime = System.currentTimeMillis();
	
			if ((currentTime - lastTickTime) > timeInterval)
			{
				lastTickTime = currentTime;
	
				switch (m_eState)
				{
				case 0:
				{
					stateTicks++;

					// At a 100 ms interval, 30 ticks is about three seconds of splash.
					if (stateTicks >= 30)
					{
						m_eState = 1;
						stateTicks = 0;
						mainCanvas.repaint();
					}
				}
				break;
				case 1:
					mainCanvas.repaint();
					break;
				case 2:
				{
					stateTicks++;

					if (stateTicks >= 30)
					{
						m_eState = 3;
                        this.userInitiated = true;
						stateTicks = 0;
						mainCanvas.repaint();
						display.setCurrent(m_pMenu);
					}
				}
				break;
                case 19:
				case 17:
				case 18:					
				case 3:						
                case 5:	
                case 8:                    
                case 10:
                case 34:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                    // The splash canvas is no longer needed once the menu is shown
					if (mainCanvas != null)
					{
						mainCanvas.splashImage = null;
						mainCanvas.logoImage = null;
						mainCanvas.loadingImage = null;
						mainCanvas = null;
						System.gc();
					}
					m_pMenu.repaint();
					break;
				case 6:
				case 7:
                    textCanvas.repaint();
				break;
                case 30:
                case 31:
                    {
                        if(this.userUpdater)
                        {
                            m_pGameThread.repaint();
                            // State 31 is active play and advances the game each tick; state 30
                            // only repaints and waits.
                            if(m_eState!=30) {
                                m_pGameThread.updateGame();
                            } else {
                                menuDelayCounter++;
                                // After 50 ticks (about five seconds at 100 ms), state 34 is
                                // chosen if the level ended and state 18 otherwise. The menu is
                                // then shown with its first item selected.
                                if(menuDelayCounter>=50) {
								if(m_pGameThread.levelEnded){
									m_eState=34;
								}
								else
								 m_eState=18;
                                    menuDelayCounter = 0;
                                    m_pMenu.selection = 0;
                                    display.setCurrent(m_pMenu);
                                }
                            }
                        } 
                    }
				break;
				}
			}

            
		}
	}
    
    /**
     * Does nothing unless sound is enabled and no track is playing. State 31 picks the looping
     * gameplay track, 7866 and 786 pick tracks that use loop count 1, and any other value picks
     * the looping welcome track.
     */
    public void playSound(int state) {
        if(bSound) {
            if(playerStarted==false) {
                switch(state) {
                    default: {
                        try {
                            musicPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/welcome.mid")), "audio/midi");
                            musicPlayer.setLoopCount(-1);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (MediaException ex) {
                            ex.printStackTrace();
                        }
                     
                    }
                    break;
				case 31:
					{
							try {
                            musicPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/GamePlay.mid")), "audio/midi");
                            musicPlayer.setLoopCount(-1);
							} catch (IOException ex) {
                            ex.printStackTrace();
							} catch (MediaException ex) {
                            ex.printStackTrace();
                        }
					}
					break;
					case 7866:
					{
							try {
                            musicPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/levelcomplete.mid")), "audio/midi");
                            musicPlayer.setLoopCount(1);
							} catch (IOException ex) {
                            ex.printStackTrace();
							} catch (MediaException ex) {
                            ex.printStackTrace();
                        }
					}
					break;
					case 786:
				{
								try {
                            musicPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/Game Over.mid")), "audio/midi");
                            musicPlayer.setLoopCount(1);
							} catch (IOException ex) {
                            ex.printStackTrace();
							} catch (MediaException ex) {
                            ex.printStackTrace();
                        }
                        
				}
                    break;

                }
                try {
                    if(musicPlayer !=null) {
                        // Blocks the calling thread for 750 ms before playback starts.
                        Thread.sleep(750);
                        musicPlayer.start();
                        playerStarted = true;
                    }                                  
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (MediaException ex) {
                    ex.printStackTrace();
                }
                
            }
        }
    }
    
    public void stopSound() {
        // The player is stopped and freed only when sound is on and it was started; afterwards
        // `musicPlayer` is null, so a later `playSound` creates a fresh one.
        if(musicPlayer !=null) {
			if(bSound && playerStarted){
            try {
                musicPlayer.stop();
                playerStarted=false;
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
            musicPlayer.deallocate();
            musicPlayer.close();
            musicPlayer =null;
        }
    }
}
}
