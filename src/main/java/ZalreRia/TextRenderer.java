/*
 * Draws and measures text using three bold proportional device fonts. For each call it picks the
 * font whose height is nearest the requested pixel size. init() must run before any other method,
 * because it is the only place the fonts array is filled. Colour 3 gives dark brown and every
 * other colour number gives black. drawString and stringWidth just forward to drawText and
 * textWidth.
 */
package ZalreRia;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text with the device fonts: size is a pixel height (the nearest
 * device font is used), colour a number from the game's palette.
 */
public final class TextRenderer
{
    private static Font[] fonts;

    static void init()
    {
        fonts = new Font[] {
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE) };
    }

    /**
     * The comparison is strict, so a tie keeps the smaller font. With heights 12, 15 and 19 and
     * size 17, the 15 and 19 fonts both miss by 2, and 15 is kept.
     */
    private static Font font(int size)
    {
        Font nearest = fonts[0];
        for (int i = 1; i < fonts.length; i++)
        {
            if (Math.abs(fonts[i].getHeight() - size) < Math.abs(nearest.getHeight() - size))
                nearest = fonts[i];
        }
        return nearest;
    }

    static void drawText(Graphics g, String text, int x, int y, int anchor, int size, int colour)
    {
        g.setFont(font(size));
        switch (colour)
        {
        case 3:
            g.setColor(0x3E2A02);
            break;
        default:
            g.setColor(0x000000);
            break;
        }
        g.drawString(text, x, y, anchor);
    }

    static void drawString(Graphics g, String text, int x, int y, int anchor, int size, int colour)
    {
        drawText(g, text, x, y, anchor, size, colour);
    }

    static int textWidth(String text, int size)
    {
        return font(size).stringWidth(text);
    }

    static int stringWidth(String text, int size)
    {
        return textWidth(text, size);
    }

    static int charWidth(char ch, int size)
    {
        return font(size).charWidth(ch);
    }
}
