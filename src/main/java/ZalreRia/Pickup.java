package ZalreRia;

import javax.microedition.lcdui.Graphics;

/**
 * A grid object that GameCanvas places: the checkpoint post (kind 15) or a moving enemy
 * (kinds 12, 13, 14 and 16), which stops while the dynamic enemy freezer is on.
 */
public final class Pickup extends GameObject
{
    int frame;

    Pickup(int kind)
    {
        this.kind = kind;
    }

    public final void update()
    {
        // Kinds 14 and 15 keep the size they were given; the others take it from images[17].
        if (kind != 14 && kind != 15)
        {
            width = GameCanvas.images[17].getWidth();
            height = GameCanvas.images[17].getHeight();
        }
        // The post and frozen enemies neither move, animate nor fall.
        if (kind == 15 || game.m_pGameThread.dynamicFreezerActive)
            return;
        // Moving enemies walk towards the runner and fall where there is no ground under them
        posX--;
        frame = (frame + 1) % 4;
        // The tile row under its feet: posY 200 and height 24 give row 7.
        int row = (posY + height) / 32;
        // Left of x 0 counts as no ground; otherwise -10 / 32 would round to column 0 and read
        // that column.
        if (posX + width / 2 < 0 || !game.m_pGameThread.isSolid((posX + width / 2) / 32, row))
        {
            // Falls 1 px a tick faster each tick.
            posY += ++velocityY;
        }
        else if (velocityY > 0)
        {
            velocityY = 0;
            // On landing after a fall, stands its feet on top of that row.
            posY = row * 32 - height;
        }
    }

    public final void paint(Graphics graphics)
    {
        int x = posX + game.m_pGameThread.scrollX;
        int y = posY - game.viewOffsetY;
        switch (kind)
        {
        case 14:
            game.clipImage_G(graphics, GameCanvas.images[13], x, y, 0, frame, 0, 4, 1);
            break;
        case 15:
            graphics.drawImage(GameCanvas.images[25], x, y, 0);
            break;
        default:
            graphics.drawImage(GameCanvas.images[17], x, y, 0);
            break;
        }
    }

    /** The post never hurts; an enemy hurts when it touches the runner, unless frozen. */
    public final boolean isSolid()
    {
        return kind != 15 && !game.m_pGameThread.dynamicFreezerActive && touchesRunner();
    }
}
