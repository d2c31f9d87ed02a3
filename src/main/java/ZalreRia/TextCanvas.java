package ZalreRia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Scrollable text screen; the soft key labels are drawn by MenuCanvas.
 */

public final class TextCanvas extends Canvas implements CommandListener
{
    private int textSize = 12;
    private int itemX = 75;
    private int lineHeight = 20;
    private int textY = 90;
    private int touchEdgeX = 90;
    private int touchEdgeY = 20;
    /**
     * Negative, so text stops 30 px above the bottom edge, leaving room for the soft key labels.
     */
    private int bottomMargin = -30;
    private int textRightPadding = 75;
    private int iconX = 210;
    private int iconY = 215;
    private int iconWidth = 52;
    private int iconHeight = 15;
    
    private int fontSize = 11;
    private JungleRunner game;
    private Command backCommand;
    private short spaceChar = (short) ' ';
    private String separator = " ";
    /**
     * Initial capacity; ensureLineCapacity grows it in steps of 5.
     */
    private String[] lines = { null, null, null, null, null };
    private Image backgroundImage = null;
    
    private int lineCount;
    private int firstVisibleLine;
    private int wrapLineCount;
    private int lastDrawnLine;
    private int canvasWidth;
    private int canvasHeight;
    private int baselineOffset = 4;

    private int textColor[] = {0x00, 0x00, 0x00};
    private Font font = Font.getFont(
        Font.FACE_MONOSPACE,
        Font.STYLE_BOLD,
        Font.SIZE_SMALL);

        private boolean needsRedraw = true;

        private int pointerStartY;

    /** Creates a new TextCanvas. */
    public TextCanvas(JungleRunner aGame)
    {
        this.game = aGame;
        
        setFullScreenMode(true);
        canvasWidth = this.getWidth();
        canvasHeight = this.getHeight();
        // With screenOffsetX of -80, textY becomes 90 + 40 = 130.
        textY -= aGame.screenOffsetX /2;
        
        //// On touch devices a Back command is added.
        if (game.touchDevice)
        {
            backCommand = new Command("Back", Command.BACK, 1);
            this.addCommand(backCommand);
            this.setCommandListener(this);
        }
    }

    public final void paint(Graphics graphics)
    {
        // Reset on every paint so that the next showNotify restarts the music, unless a screen
        // change sets the flag again first.
        this.game.userInitiated = false;
		
        int y = textY;

        graphics.setFont(font);
        

        if (backgroundImage != null)
        {
            graphics.drawImage(backgroundImage, 0,(getHeight() - backgroundImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setFont(font);

        //// Check if there are any lines to draw.

        if (lineCount == 0)
        {
            graphics.setColor(textColor[0], textColor[1], textColor[2]);
            graphics.drawString(
                separator,
                (canvasWidth - font.stringWidth(separator)) / 2,
                y + (baselineOffset / 2),
                Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            graphics.setColor(textColor[0], textColor[1], textColor[2]);

            int i = firstVisibleLine;
            //// If there are too many lines, don't draw them.
            while((i < lineCount) && ((y + lineHeight) < (bottomMargin + canvasHeight)))
            {
                needsRedraw = true;
                // In state 6 each line is centred and drawn 35 px lower.
                if(game.m_eState == 6) {
                    TextRenderer.drawText(graphics, lines[i], (this.getWidth()-TextRenderer.textWidth(lines[i], textSize))/2, y+35, 0, textSize, 5);
                } else {
                    TextRenderer.drawText(graphics, lines[i], itemX, y, Graphics.TOP | Graphics.LEFT, textSize, 5);
                }
                y += lineHeight;
                i++;
            }

            // Index just past the last line drawn; keyPressed compares it with wrapLineCount to
            // stop scrolling at the end.
            lastDrawnLine = i;
        }
        
        if (needsRedraw)
        {
            needsRedraw = false;
        }
        if(game.m_eState ==6) {
            game.m_pMenu.drawSoftKeys(graphics, "Yes", "No");
        } else {
            
            if(game.m_eState==48 || game.m_eState==49 || game.m_eState==50) {
				game.m_pMenu.drawSoftKeys(graphics, "Ok", "Back");
            } else {
				game.m_pMenu.drawSoftKeys(graphics, null, "Back");
            }
        }
    }

    public final void pointerPressed(int x, int y)
    {
        pointerStartY = y;
    }

    public final void pointerReleased(int x, int y)
    {
        // A release in a 90 by 20 px bottom corner acts like the soft key keyPressed handles:
        // right gives -7, left gives -6.
        if ((x >= (canvasWidth - touchEdgeX)) && (y >= (canvasHeight - touchEdgeY)))
        {
            keyPressed(-7);
        }
        else if ((x <= touchEdgeX) && (y >= (canvasHeight - touchEdgeY)))
        {
            keyPressed(-6);
        }
    }

    public final void pointerDragged(int x, int y)
    {
        int sensitivity = 20;

        // pointerStartY is not updated, so each further move event past 20 px scrolls one more
        // line. The codes go through getGameAction, so the direction follows the device's key
        // mapping.
        if ((pointerStartY - y) > sensitivity)
        {
            keyPressed(-2);
            return;
        }

        if ((y - pointerStartY) > sensitivity)
        {
            keyPressed(-1);
        }
    }
    
  public final void wrapText(String source)
  {
     int startIndex = 0;
     int currentWidth = 0, nextWidth = 0, charWidth = 0;
     boolean hasPreviousSpace = false;
     // Usable width; e.g. a 240 px canvas with an 8 px "M" leaves 157 px.
     int itemWidth = canvasWidth - font.stringWidth("M") - textRightPadding;

     firstVisibleLine = 0;
     lineCount = 0;
     lines[lineCount] = "";

     // The trailing space sends the last word through the space branch so it is appended.
     source = source + " ";
     char[] charArray = source.toCharArray();

     int i = 0;

     while (i < charArray.length)
     {
        charWidth = TextRenderer.charWidth(charArray[i], textSize); 
        nextWidth += charWidth;
        // A CR LF pair breaks twice and leaves an empty line.
        if ((charArray[i] == '\r') || (charArray[i] ==  '\n'))                   //newline which ends the current line
              {
                  lines[lineCount] += new String(charArray, startIndex, i - startIndex);
                  lineCount++;

                  // Check if we need to reallocate the lines array.                
                  ensureLineCapacity(lineCount);

                  lines[lineCount] = "";
                  startIndex = i + 1;
                  currentWidth = 0;
                  nextWidth = 0;
                  hasPreviousSpace = false;
              }
          //// If we encounter a space character, just append the characters
          //// from the start of the buffer to before the space character,
          //// to the current line. No need to calculate anything but we
          //// mark that we have a space ending the current line.
        else if (charArray[i] == spaceChar)
        {
            lines[lineCount] += new String(charArray, startIndex, i - startIndex) + " ";
            nextWidth = 0;
            charWidth = TextRenderer.textWidth(lines[lineCount], 16);
            currentWidth = charWidth;
            startIndex = i + 1;
            hasPreviousSpace = true;
        }
          //// Otherwise we get the width of the current char and add it
          //// together with the width of the characters seen before the
          //// current line. If the length now exceeds the maximum width
          //// of the canvas, we need to either make a line out of the
          //// rest of the word, or just make a line out of what we have
          //// seen. The first case is true if there exist no spaces
          //// between the word beginning index and the current index.
        else if ((nextWidth + currentWidth) > itemWidth)
        {
            // The word in progress moves to a new line. Without an earlier space, the line is
            // broken in the middle of the word instead.
            if (hasPreviousSpace)
            {
                lineCount++;

                // Check if we need to reallocate the lines array.                
                ensureLineCapacity(lineCount);

                lines[lineCount] = new String(charArray, startIndex, i - startIndex);
                hasPreviousSpace = false;
            }
            else
            {
                lines[lineCount] += new String(charArray, startIndex, i - startIndex);
                lineCount++;

                // Check if we need to reallocate the lines array.               
                ensureLineCapacity(lineCount);
                lines[lineCount] = "";
            }

            nextWidth = TextRenderer.charWidth(charArray[i], 16);
            charWidth = TextRenderer.textWidth(lines[lineCount], 16);
            currentWidth = charWidth;
            // The character that overflowed is kept as the start of the next line.
            startIndex = i;
        }
        i++;
      }

    // Count the last, still open line.
    lineCount++;
    // Check if we need to reallocate the lines array.    
	ensureLineCapacity(lineCount);
    // Total number of wrapped lines.
    wrapLineCount = lineCount;
  }

  /**
   * Grows the array by 5 when lineCount reaches its length. Callers check after every increment,
   * so one step always makes lines[lineCount] valid.
   */
  private void ensureLineCapacity(int lineCount)
  {
    
    if (lineCount == lines.length)
    {
      String temp[] = new String[lines.length + 5];
      System.arraycopy(lines, 0, temp, 0, lines.length);
      lines = null;
      lines = temp;
	  System.gc();
    }
  
  }

    /**
     * Handles key events.
     *
     * @param keyCode
     *        the keycode
     */
    public final void keyPressed(int keyCode)
    {
        //// If we are at the end of the text, do not attempt to
        //// scroll past it.

        if (getGameAction(keyCode) == Canvas.DOWN)
        {
            // There is no repaint here; run() repaints this canvas each tick in states 6 and 7.
            if (wrapLineCount > lastDrawnLine)
            {
                firstVisibleLine++;
                lastDrawnLine++;
            }
        }
        else if (getGameAction(keyCode) == Canvas.UP)
        {
            if (firstVisibleLine > 0)
            {
                firstVisibleLine--;
            }
        }
        else
        {
                if (keyCode == 
                            -7)
                {                    
					switch(game.m_eState){
                         case 6:
                    {
                        game.m_eState = 3;
                        game.userInitiated = true;

                        game.display.setCurrent(game.m_pMenu);
                    }
                    break;
                        case 7:
                    {
                        game.m_eState = 5;
                        game.userInitiated = true;

                        game.m_pMenu.selection = 1;
                        game.display.setCurrent(game.m_pMenu);
                    }
                    break;
					}
                }
          else if (keyCode == -6)
                {
					switch (game.m_eState)
					{
					// In state 6 the left key is the "Yes" label, which exits the MIDlet.
					case 6:
						{
							game.destroyApp(true);
							game.notifyDestroyed();
						}
						break;
					}
						
                }
        }
    }

        /**
         * Restarts the music and loads the images when the canvas is shown.
         */
    public final void showNotify()
    {
        // Music restarts only when the screen was not entered through a change that set
        // userInitiated.
        if(!game.userInitiated) {
            game.stopSound();
            game.playSound(game.m_eState);
        }
        //// Load the images needed for painting.
            try
            {
                Image.createImage("/up.png");
                Image.createImage("/down.png");
                backgroundImage = Image.createImage("/menuback1.png");
                
            }
            catch (Exception e)
            {
                System.out.println("Image error in dataform");
            }
    }

        /**
         * Releases the background image when the canvas is hidden.
         */
    public final void hideNotify()
    {
        // The background is reloaded in showNotify; paint skips it while it is null.
        backgroundImage = null;
        System.gc();
    }

        // CommandListener methods.

        /**
         * Processes keys on the canvas depending on the command selected.
         *
         * @param command
         *        the command to process
         * @param displayable
         *        the Displayable triggering this event (ignored)
         */
    public final void commandAction(Command command, Displayable displayable)
    {
        // The touch Back command follows the same path as the right soft key.
        if (command == backCommand)
        {
            keyPressed(-7);
        }
    }

}
