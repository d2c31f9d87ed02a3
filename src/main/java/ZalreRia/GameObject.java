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
        return alive ? true : false;
    }

    public abstract void paint(Graphics graphics);

    public boolean isSolid()
    {
        return false;
    }

    public static JungleRunner game;
    public int posX;
    public int posY;
    public static int cameraX;
    public static int cameraY;
    public int width;
    public int height;
    public int velocityY;
    boolean alive;
    public static int screenWidth;
    public static int screenHeight;
    protected boolean visible;

}
