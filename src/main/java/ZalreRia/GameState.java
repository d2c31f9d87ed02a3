/*
 * Holds the runner's tuning values and per-run state. The constructor fixes sizes and steps, reset
 * restores run values at the start of a play, and loadSprites fills fixed slots of the shared
 * GameCanvas.images table. handleKey turns two key codes into state and pending-action changes.
 * reset and handleKey read and write fields on game.m_pGameThread, so that thread must exist
 * before either is called.
 */
package ZalreRia;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameState
{

    /**
     * The scroll bounds set here hold only until reset, which replaces them with 100 and 120.
     */
    GameState(JungleRunner JGame)
    {
        tileHeight = 32;
        tileWidth = 32;
        startX = 65;
        bgStep = 1;
        runStep = 7;
        jumpStep = 7;
        verticalStep = 7;
        maxJumpTicks = 10;
        maxSlideTicks = 10;
        landingTicks = 6;
        scrollUpY = 50;
        scrollDownY = 140;
        jumpTopY = 50;
        obstacleCount = 0;
        game = JGame;
    }

    /**
     * pendingAction is written twice, and the later write leaves it at 105. state starts at 12 and
     * prevState at 2.
     */
    final void reset()
    {
        scrollUpY = 100;
        scrollDownY = 120;
        running = true;
        gameOver = false;
        state = 12;
        pendingAction = 5;
        prevState = 2;
        keyDelay = 5;
        keyRepeat = 5;
        paused = false;
        jumpRequested = false;
        runFrame = 8;
        level = 1;
        posX = 0;
        posY = 0;
        game.m_pGameThread.blinkToggle = false;
        keyDelay = 5;
        keyRepeat = 5;
        pendingAction = 105;
        spawnColumn = 0;
        starCount = 0;
        magnetTime = 0;
    }

    /**
     * Static, so it can run before any GameState exists. An IOException stops at the failing
     * image; slots already assigned keep their new images, while later slots are left as they
     * were.
     */
    static void loadSprites()
    {
        try
        {
            GameCanvas.images[4] = Image.createImage("/explosion1.png");
            GameCanvas.images[8] = Image.createImage("/rambo_f.png");
            GameCanvas.images[13] = Image.createImage("/enemy.png");
            GameCanvas.images[16] = Image.createImage("/die_man.png");
            GameCanvas.images[17] = Image.createImage("/eat_tree.png");
            GameCanvas.images[14] = Image.createImage("/fruit.png");
            GameCanvas.images[32] = Image.createImage("/star1.png");
            GameCanvas.images[30] = Image.createImage("/magnet.png");
            GameCanvas.images[31] = Image.createImage("/hurdle_saver.png");
            GameCanvas.images[34] = Image.createImage("/check_post_jump.png");
            GameCanvas.images[35] = Image.createImage("/dynamic_enemy_freezer.png");
            GameCanvas.images[36] = Image.createImage("/static_enemy_freezer.png");
        }
        catch(IOException ioexception)
        {
            System.out.println("");
        }
    }

    final void handleKey(int keyCode)
    {
        // State 10 ignores every key.
        if(state == 10)
            return;
        // Keys act only while the thread's screenState is 16.
        if(game.m_pGameThread.screenState == 16)
            switch(keyCode)
            {
            default:
                break;

            // Ignored in states 1, 5 and 6. Otherwise it records the jump base as posY plus the
            // absolute scrollY (posY 120 with scrollY -40 gives 160). It also saves X and the
            // previous state, then enters state 6 with pendingAction 102.
            case -1: // '\uFFFF'
                if(state != 1 && state != 5 && state != 6)
                    if(game.m_pGameThread.blinkToggle)
                    {
                        jumpBaseY = posY + Math.abs(game.m_pGameThread.scrollY);
                        savedX = posX;
                        prevState = state;
                        state = 6;
                        pendingAction = 102;
                        keyRepeat = 5;
                    } else
                    {
                        jumpBaseY = posY + Math.abs(game.m_pGameThread.scrollY);
                        savedX = posX;
                        prevState = state;
                        state = 6;
                        pendingAction = 102;
                        keyRepeat = 5;
                    }
                break;

            case -4: // '\uFFFC'
                // needsRedraw flips even when the state checks below reject the key.
                game.m_pGameThread.needsRedraw = !game.m_pGameThread.needsRedraw;
                keyDelay = 5;
                keyRepeat = 5;
                // Enters state 4 with blinkToggle set, unless needsRedraw has just become true. In
                // that case it goes to state 2 with runFrame 7 and blinkToggle cleared. A previous
                // state of 4 also queues action 104.
                if(state != 1 && state != 5 && state != 6)
                {
                    game.m_pGameThread.blinkToggle = true;
                    holdTime = 0;
                    prevState = state;
                    state = 4;
                    if(game.m_pGameThread.needsRedraw)
                    {
                        game.m_pGameThread.blinkToggle = false;
                        state = 2;
                        runFrame = 7;
                    }
                    if(prevState == 4)
                        pendingAction = 104;
                }
                break;
            }
    }

    JungleRunner game;
    /**
     * Codes used here: 12 after reset, 10 blocks all keys, and 1, 5 and 6 block both action keys.
     * Keys set 6, 4 or 2.
     */
    int state;
    int pendingAction;
    int prevState;
    int keyDelay;
    int keyRepeat;
    int holdTime;
    boolean paused;
    boolean jumpRequested;
    int jumpBaseY;
    int savedX;
    int level;
    int bonus;
    int tick;
    int frameLimit;
    int speed;
    int gravity;
    int airTime;
    int posX;
    int posY;
    int runFrame;
    int scrollX;
    int hitTime;
    int deathTime;
    int spawnColumn;
    int starCount;
    boolean gameOver;
    int magnetTime;
    int shieldTime;
    boolean running;
    int tileHeight;
    int tileWidth;
    int startX;
    int bgStep;
    int runStep;
    int jumpStep;
    int verticalStep;
    /**
     * Private and set only in the constructor; nothing shown in this class reads them.
     */
    private int maxJumpTicks;
    private int maxSlideTicks;
    private int landingTicks;
    int scrollUpY;
    int scrollDownY;
    int jumpTopY;
    int obstacleCount;
    int itemCount;
    boolean visible;
    boolean touchActive;
    int frameWidth;
    int frameHeight;
    int spriteHeight;
    int lastFrame;
    int idleFrame;
    int blinkFrame;
    int dieFrame;
    int dieOffsetX;
    int dieOffsetY;
    int jumpDelay;
    int probeY;
    int readyTimer;
    int savedY;
    int checkpointTarget;
}
