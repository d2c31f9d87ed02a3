/*
 * Abstract base for game objects that carry a box (position and size) and a liveness flag, with
 * subclasses supplying per-frame update and paint. Static fields hold values shared by every
 * instance: the game, camera and screen size. touchesRunner compares this box against the
 * runner's.
 */
package ZalreRia;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject
{

    public GameObject()
    {
    }

    public abstract void update();

    public final boolean isAlive()
    {
        return alive;
    }

    public abstract void paint(Graphics graphics);

    /**
     * Not solid unless a subclass overrides this.
     */
    public boolean isSolid()
    {
        return false;
    }

    /** Whether this object's box overlaps the runner's now. */
    final boolean touchesRunner()
    {
        GameState runner = game.runner;
        // The runner's X is shifted into this object's space by subtracting the thread's scroll.
        // For example, posX 200 and scrollX 150 give 50. The strict comparisons mean boxes that
        // only share an edge do not count as touching.
        int runnerX = runner.posX - game.m_pGameThread.scrollX;
        return posX < runnerX + runner.frameWidth && runnerX < posX + width
            && posY < runner.posY + runner.frameHeight && runner.posY < posY + height;
    }

    public static JungleRunner game;
    public int posX;
    public int posY;
    public static int cameraX;
    public static int cameraY;
    public int width;
    public int height;
    public int velocityY;
    public int kind;
    boolean alive;
    public static int screenWidth;
    public static int screenHeight;
    protected boolean visible;

}
