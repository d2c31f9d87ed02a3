/*
 * Shows one centred image on a black screen for each start-up state, chosen from the shared static
 * JungleRunner.m_eState, which other code also advances. A key or a tap on the title screen moves
 * that state to loading and asks for a repaint.
 */
package ZalreRia;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Start-up canvas: the splash (state 0), the title (state 1) and the loading screen (state 2).
 */
public final class MainCanvas extends Canvas
{
    private JungleRunner game;
    Image splashImage;
    Image logoImage;
    Image loadingImage;

    MainCanvas(JungleRunner aGame)
    {
        game = aGame;
        // Full-screen mode is set before getWidth, so game.cxScreen gets the full-screen width.
        setFullScreenMode(true);
        game.cxScreen = getWidth();
        // createImage throws, so if one image fails, it and the images after it stay null; paint
        // then draws only the black fill.
        try
        {
            splashImage = Image.createImage("/splash.png");
            logoImage = Image.createImage("/logo.png");
            loadingImage = Image.createImage("/loading.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    protected final void paint(Graphics graphics)
    {
        Image image;
        switch (JungleRunner.m_eState)
        {
        case 0:
            image = splashImage;
            break;
        case 1:
            image = logoImage;
            break;
        case 2:
            image = loadingImage;
            break;
        default:
            // Any other state paints nothing, so the screen is left as it was.
            return;
        }
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        if (image != null)
        {
            // Anchor 0 is top-left, so this centres the image: a 200 px image on a 240 px screen
            // goes at x = 20.
            graphics.drawImage(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, 0);
        }
    }

    /** Any key on the title screen goes on to loading. */
    protected final void keyPressed(int keyCode)
    {
        if (JungleRunner.m_eState == 1)
        {
            JungleRunner.m_eState = 2;
            repaint();
        }
    }

    protected final void pointerPressed(int x, int y)
    {
        // A tap anywhere counts as a key press.
        keyPressed(0);
    }
}
