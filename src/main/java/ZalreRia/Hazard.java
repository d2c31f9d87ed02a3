package ZalreRia;

import javax.microedition.lcdui.Graphics;

/**
 * A standing enemy of the level (kinds 2 to 8): touching it costs a life.
 */
public final class Hazard extends GameObject
{
    Hazard(int kind, int x, int y)
    {
        reset(kind, x, y);
    }

    /** Puts the enemy in play at x, y. */
    final void reset(int kind, int x, int y)
    {
        this.kind = kind;
        posX = x;
        posY = y;
        // The size comes from the picture it draws, so the contact box matches what the player
        // sees.
        width = GameCanvas.images[17].getWidth();
        height = GameCanvas.images[17].getHeight();
        // False while in play; isSolid sets it once a hurdle saver has taken this enemy.
        alive = false;
    }

    /** A standing enemy does not move. */
    public final void update()
    {
    }

    public final void paint(Graphics graphics)
    {
        graphics.drawImage(GameCanvas.images[17], posX + game.m_pGameThread.scrollX, posY - game.viewOffsetY, 0);
    }

    /**
     * Whether it hurts the runner now: not while the static enemy freezer is on; a hurdle
     * saver takes the contact instead, and is used up.
     */
    public final boolean isSolid()
    {
        GameCanvas canvas = game.m_pGameThread;
        if (canvas.staticFreezerActive || !touchesRunner())
            return false;
        if (canvas.hurdleSaverActive)
        {
            // Only one contact is absorbed: the saver is cleared here, so the next enemy touched
            // hurts again.
            canvas.hurdleSaverActive = false;
            alive = true;
            return false;
        }
        return true;
    }
}
