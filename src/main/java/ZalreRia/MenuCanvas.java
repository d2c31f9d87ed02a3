/*
 * Draws and drives the game's menu screens on one full-screen canvas: the main and info menus,
 * high-score table, about panel, level grid, game-over and level-clear choices, and the shop with
 * its upgrade and pack rows. Every paint clears the label list, rebuilds it for
 * JungleRunner.m_eState, sets the visible window with updateScroll or updatePage, then draws
 * through paintItems or drawLevelGrid. Screen state changes happen in keyPressed and the
 * activateItem it calls. The Back command and pointerReleased reach keyPressed by passing key
 * codes -7 and -6, while pointerPressed and pointerDragged mostly move selection and the shared
 * pointerpress flag.
 */
package ZalreRia;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own CommandListener, so the touch-only Back command created in the constructor goes
 * through commandAction into the same keyPressed(-7) path as the hardware Back key.
 */
public final class MenuCanvas extends Canvas implements CommandListener {

    /**
     * Holds at most 20 labels. paint sets labelCount to 0 and refills the array on every frame, so
     * a label's slot equals the item index that selection, paintItems and the input handlers use.
     * The shop code compares these slots against string literals with ==.
     */
    private String itemLabels[] = new String[20];   // Array to hold menu item labels
    private JungleRunner game;            // Reference to main game logic
    /**
     * Next free slot in itemLabels; it is reset to 0 at the start of each paint, before the
     * addItem calls.
     */
    private int labelCount;             // Number of labels added so far
    /**
     * Row or cell offset inside the visible window, derived from a pointer position; adding
     * visibleStart turns it into selection.
     */
    private int selectedIndex;            // Item index under the pointer
    /**
     * visibleStart and visibleEnd form a half-open window [visibleStart, visibleEnd) over item
     * indexes. updateScroll, updatePage and the grid swipe in pointerReleased set them, and every
     * draw loop runs over that range.
     */
    private int visibleStart;         // Index of first visible item (for scroll)
    private int visibleEnd;           // Index after last visible item
    /**
     * Recomputed for each cell in drawLevelGrid: true when the level index is beyond
     * game.resourceLoader.unlockedLevel.
     */
    private boolean locked;             // Used to track lock state of current item
    /**
     * paint reassigns itemCount and visibleCount for each state before scrolling runs. When the
     * two are equal, updateScroll and updatePage fix the window at the first visibleCount items.
     */
    private int itemCount;            // Total items in the menu
    private int visibleCount;             // Number of items to display on screen
    /**
     * Set to 3 only in the level-grid states. drawLevelGrid and the grid's up and down navigation
     * divide by it and take remainders by it, so it must be set before those run.
     */
    private int columns;                       // Number of columns in grid layout
    /**
     * Extra x distance from textX to the Score column of the high-score table.
     */
    private int columnOffset;
    /**
     * Left edge of the level grid, both when drawing and in hit tests. It is also the clamp and
     * swipe threshold for scrollX: on release, a horizontal drag of 75 px or more flips the grid
     * page.
     */
    private int scrollLimit;
    /**
     * Index of the highlighted item in the current list. It survives state changes, so keyPressed
     * sets it whenever it opens a screen; for example, returning from the shop sets it to 3 so the
     * Shop entry stays highlighted.
     */
    public int selection;
    /**
     * Added to every grid cell's x while a drag is in progress, so the tiles follow the finger;
     * pointerReleased resets it to 0.
     */
    private int scrollX = 0;                    // Horizontal scroll offset
    private int dragDeltaY = 0;                 // Vertical drag delta
    /**
     * The shop info box is drawn while this is below 15. paintItems adds 1 per call, and
     * navigation or a press off the buy button sets it back to 0, so the box shows for 15 repaints
     * after each move.
     */
    private int hintTimer;                      // Frame counter for the shop info box
    /**
     * Vertical pitch of list-menu rows (35 px); the pointer hit tests divide by it to find the
     * touched row.
     */
    private int listOffset;
    private int topOffset;                 // Offset from top for drawing items
    private int gridTop;                     // Y coordinate of grid top
    /**
     * 58 px; the grid hit tests also divide x by it to get the column.
     */
    private int rowStep;                      // Y distance between rows
    private int cellSpacing;                // X spacing between columns
    private int cellWidth;                    // Horizontal spacing between page dots
    private int dotSize;                        // Size of the page indicator dots
    private int titleGap;                       // Vertical gap between title and items
    private int textX;                 // X-position for text alignment
    private int baseY;                 // Vertical shift applied to list positions
    /**
     * Slots have fixed roles set in the constructor: 22 is the menu background, 0 the level tile
     * sheet, 34 the fruit sprite sheet, 23 the button whose height sizes the shop list, and the
     * rest the menu label art.
     */
    public static Image menuImages[] = new Image[50];   //An array of images to hold sprite, background, etc images
    /**
     * Each counter counts paints for one upgrade row. When it reaches a multiple of 50, the row
     * picks a new random fruit frame, so the frame changes every 50 repaints.
     */
    private int[] animCounters = new int[3];    // Counter for triggering animations per shop row
    private int[] animOffsets = new int[3];     // Animation frame offset per shop row
    private Image aboutImage;

    /**
     * Setup order matters here. Full-screen mode is set before getHeight is stored in
     * game.cyScreen, so the stored height is the full-screen one. The layout numbers below form
     * the pixel grid that both the painters and the pointer hit tests rely on.
     */
    public MenuCanvas(JungleRunner jungleRunner) {
        // Replaces the static array with a 51-slot one each time a MenuCanvas is built.
        menuImages = new Image[51];         // Allocate image array
        backCommand = new Command("Back", Command.EXIT, 1);           // Create a 'Back' soft key
        game = jungleRunner;        // Save reference to game
        selection = 0;
        pointerX = 0;
        pointerY = 0;
        pointerDragged = false;
        // Starts with no item shown as pressed; on non-touch devices paint turns this on every
        // frame.
        JungleRunner.pointerpress = false;
        setFullScreenMode(true);       // Enables full screen mode
        setTitle(null);
        game.cyScreen = getHeight();
        scrollLimit = 75;
        listOffset = 35;             // Y spacing between menu items
        // Size and corner arcs of the message panel that drawOverlay centres over a tiled
        // backdrop.
        overlayWidth = 250;
        overlayHeight = 180;
        overlayArcWidth = 8;
        overlayArcHeight = 8;
        // Shop row layout: rows are 40 px tall, 45 px apart and 260 px wide from x 30, with a
        // 40×34 buy button 217 px in from the row's left edge, so the button spans x 247 to 287.
        marginX = 30;
        rowWidth = 260;
        rowHeight = 40;
        rowTop = 0;
        rowBaseY = 15;
        rowStepY = 45;
        buttonWidth = 40;
        buttonHeight = 34;
        buttonOffsetX = 217;
        // The progress bar outline is 125 px wide, drawn in five 25 px steps, one per upgrade
        // level from 2 to 7.
        barWidth = 125;
        barHeight = 12;
        arrowWidth = 12;
        arrowHeight = 12;
        shadowOffset = 4;
        topOffset = 50;                  // Starting Y position of the menu list
        gridTop = 90;                         // Y position where level grid starts
        titleGap = 15;                           // Gap between two vertically stacked items
        // Shifts the high-score columns right by half of game.screenOffsetX; with an offset of 0
        // the Sr.No. column starts at x 95.
        textX = 95 + game.screenOffsetX / 2;                          // Initial X-position for drawing text
        columnOffset = 77;                         // Horizontal offset for Sr No and Score columns
        cellSpacing = 60;                           // Horizontal spacing between level icons
        rowStep = 58;                             // Vertical spacing between level icons
        cellWidth = 21;                           // Spacing between page dots
        dotSize = 5;                               // Size of the page indicator dots
        baseY = 30;                                // Vertical shift applied to list positions
        magicNumber = 1393;
        // If any image fails to load, the stack trace is printed and every image after it in this
        // block stays null.
        try {
            menuImages[22] = Image.createImage("/menuback1.png");   // Load main menu background image
            menuImages[0] = Image.createImage("/levelselect.png");  // Used as level box background in level select
            menuImages[34] = Image.createImage("/points.png");      // Icon representing fruits
            menuImages[23] = Image.createImage("/button.png");      // Basic button for menus
            menuImages[24] = Image.createImage("/button.png");      // Duplicate button image
            // menu labels logo starts from here
            menuImages[9] = Image.createImage("/new_new.png");
            menuImages[10] = Image.createImage("/info_info.png");
            menuImages[35] = Image.createImage("/more_apps.png");
            menuImages[17] = Image.createImage("/shop.png");
            menuImages[11] = Image.createImage("/sound_on_on.png");
            menuImages[12] = Image.createImage("/sound_off_off.png");
            menuImages[13] = Image.createImage("/exit_exit.png");

            menuImages[14] = Image.createImage("/help_hep.png");
            menuImages[15] = Image.createImage("/about_us_about_us.png");
            menuImages[20] = Image.createImage("/high_high.png");

            buttonImage = Image.createImage("/button.png");         // Similar duplicate
            // game menu list logos
            retryImage = Image.createImage("/retry.png");
            nextImage = Image.createImage("/next.png");
            menuImage = Image.createImage("/menu.png");
            aboutImage = Image.createImage("/about-us.png");
            arrowImage = Image.createImage("/arrow.png");
            congratsImage = Image.createImage("/Congratulation.png");
        } catch (IOException ioexception) {
            System.out.println("");
            ioexception.printStackTrace();
        }
        if (JungleRunner.touchDevice == true) {         // Check if touch is supported
            // Replaces the EXIT-type command made above with a BACK-type one. Only touch devices
            // get an on-screen command, and commandAction maps it to the Back key code.
            backCommand = new Command("Back", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);       // Attach listener to handle soft key click
        }
    }

    /**
     * Appends a label at labelCount, within the 20 slots of itemLabels. paint calls this only
     * after resetting labelCount, so labels never pile up across frames.
     */
    private void addItem(String itemName) {
        itemLabels[labelCount] = itemName;      //Add items to the list for MenuCanvas
        labelCount++;
    }

    /**
     * Example with itemCount 5 and visibleCount 4 (the touch main menu): selecting index 4 gives
     * window 1..5. Stepping up to 3, 2 and 1 keeps 1..5 through the visibleEnd >= itemCount
     * branch. Selection 0 resets the window to 0..4. The flags set at the end decide whether
     * paintItems draws the scroll triangles.
     */
    private void updateScroll() {       // Keeps the selected list item inside the visible window
        // A window as large as the list, or selection 0, takes the reset branch, so wrapping from
        // the last item to the first always shows the top window.
        if (visibleCount != itemCount && selection != 0) {
            // Wrapping up from 0 to the last item lands here and shows the final visibleCount
            // items.
            if (selection == itemCount - 1)             // if last item is selected
            {
                visibleStart = itemCount - visibleCount;
                visibleEnd = itemCount;
            } else if (selection == visibleEnd) {       // if selection is below current window
                visibleEnd = selection + 1;
                visibleStart = visibleEnd - visibleCount;
            } else if (selection == visibleStart - 1) {         //if selection is above visible area
                visibleStart = selection;
                visibleEnd = visibleStart + visibleCount;
            } else if (visibleEnd >= itemCount) {
                visibleEnd = itemCount; // because visible end cant be greater than itemcount
                visibleStart = visibleEnd - visibleCount;
            } else {
                visibleEnd = visibleStart + visibleCount;
            }
        } else {
            visibleStart = 0;       // otherwise, list starts at 0
            visibleEnd = visibleCount;      // show the first window of items
        }
        // The triangles only show that items exist beyond the window: up when anything precedes
        // visibleStart, down when anything follows visibleEnd.
        if (visibleStart > 0) {         // check scroll range
            showUpArrow = true;
        } else {
            showUpArrow = false;
        }
        if (visibleEnd < itemCount) {
            showDownArrow = true;
        } else {
            showDownArrow = false;
        }
    }

    /**
     * Draws every list-style screen for the current state: background, shop title, one row per
     * visible item, the shop info box, scroll triangles and, for message states, the overlay panel
     * on top. It reads rowTop and hintTimer as shared fields. It must run after paint has filled
     * itemLabels and updateScroll has set the window.
     */
    private void paintItems(Graphics graphics1) {
        // Draw the main background in the center of the screen
        graphics1.drawImage(menuImages[22], (getWidth() - menuImages[22].getWidth()) / 2, (getHeight() - menuImages[22].getHeight()) / 2, 0);

        // The shop states, including the lives and fruit pack lists and the confirmation and
        // message states, repaint the whole canvas in the shop colour, hiding the menu background
        // drawn just above.
        switch (JungleRunner.m_eState) {
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 48:
            case 49:
            case 50:
                // Draw background for upgrade menu
                graphics1.setColor(147, 117, 45); // Orange-gold background
                graphics1.fillRect(0, 0, getWidth(), getHeight());

                // Draw dark outer margin lines on canvas
                graphics1.setColor(1, 1, 1);
                graphics1.drawRect(0, 0, getWidth(), getHeight());
                graphics1.drawRect(2, 2, getWidth() - 4, getHeight() - 4);

                // Draw the screen title text "Shop" at top center
                TextRenderer.drawString(graphics1, "Shop", (getWidth() - TextRenderer.stringWidth("Shop", 12)) / 2, 6, 0, 12, 5);
                break;
        }

        // Iterate through visible menu items
        for (int itemIndex = visibleStart; itemIndex < visibleEnd; itemIndex++) {
            // Row positions are taken relative to visibleStart, so the first visible item sits in
            // the top slot. For plain lists with game.screenOffsetY 0, rows sit at 80, 115, 150
            // and so on, matching the band the pointer handlers test from baseY + topOffset.
            int itemPosY, redColor;

            // Calculate vertical position of item depending on game state
            if (JungleRunner.m_eState == 34 || JungleRunner.m_eState == 18) {
                // Position 2 items centered
                int offsetY = topOffset + baseY - (game.screenOffsetY / 2);
                // Game over and level clear place their two buttons lower. With game.screenOffsetY
                // 0, offsetY is 80 and doubleSpacing is 10, so rows land at 90 and 125.
                // pointerPressed and pointerReleased test the same 90 px start for these states.
                int doubleSpacing = offsetY - (listOffset * 2);
                itemPosY = doubleSpacing + offsetY + (itemIndex - visibleStart) * listOffset;
            } else {
                // Vertical spacing between items
                itemPosY = topOffset + (itemIndex - visibleStart) * listOffset + baseY - (game.screenOffsetY / 2);
            }

            // Determine which sprite frame to draw (selected vs unselected)
            if (selection == itemIndex) {
                // On non-touch devices paint sets pointerpress, so the selected item gets 0 on
                // each frame. On touch devices it gets 0 only while a press is held on it; every
                // other item gets 1.
                redColor = JungleRunner.pointerpress ? 0 : 1;
            } else {
                redColor = 1;
            }

            // Draw menu items depending on the game state/menu type
            switch (JungleRunner.m_eState) {
                case 3:
                    // Main Menu: draw images for each menu item
                    switch (itemIndex) {
                        case 0:
                            // x centres a region half the image wide. pointerPressed tests the
                            // same half width, taken from menuImages[20], for its horizontal hit
                            // range.
                            game.clipImage_G(graphics1, menuImages[9], (getWidth() - menuImages[9].getWidth() / 2) / 2, itemPosY, 0, redColor, 0, 2, 1);
                            break;
                        case 1:
                            // == compares references. It matches here because paint stores these
                            // same string literals, and Java interns identical literals as one
                            // object.
                            if (itemLabels[itemIndex] == "Sound On") {
                                game.clipImage_G(graphics1, menuImages[11], (getWidth() - menuImages[11].getWidth() / 2) / 2, itemPosY, 0, redColor, 0, 2, 1);
                            } else if (itemLabels[itemIndex] == "Sound Off") {
                                game.clipImage_G(graphics1, menuImages[12], (getWidth() - menuImages[12].getWidth() / 2) / 2, itemPosY, 0, redColor, 0, 2, 1);
                            }
                            break;
                        case 2:
                            game.clipImage_G(graphics1, menuImages[10], (getWidth() - menuImages[10].getWidth() / 2) / 2, itemPosY, 0, redColor, 0, 2, 1);
                            break;
                        case 3:
                            game.clipImage_G(graphics1, menuImages[17], (getWidth() - menuImages[17].getWidth() / 2) / 2, itemPosY, 0, redColor, 0, 2, 1);
                            break;
                        case 4:
                            game.clipImage_G(graphics1, menuImages[13], (getWidth() - menuImages[13].getWidth() / 2) / 2, itemPosY, 0, redColor, 0, 2, 1);
                            break;
                    }
                    break;

                case 5:
                    // Secondary Menu: High Score, Help, About
                    switch (itemIndex) {
                        case 0:
                            // Secondary-menu rows are drawn 10 px below the shared row position.
                            game.clipImage_G(graphics1, menuImages[20], (getWidth() - menuImages[20].getWidth() / 2) / 2, itemPosY + 10, 0, redColor, 0, 2, 1);
                            break;
                        case 1:
                            game.clipImage_G(graphics1, menuImages[14], (getWidth() - menuImages[14].getWidth() / 2) / 2, itemPosY + 10, 0, redColor, 0, 2, 1);
                            break;
                        case 2:
                            game.clipImage_G(graphics1, menuImages[15], (getWidth() - menuImages[15].getWidth() / 2) / 2, itemPosY + 10, 0, redColor, 0, 2, 1);
                            break;
                    }
                    break;

                // Centres the about image horizontally, and vertically within the background
                // image, then moves it 25 px lower.
                case 10:
                    // About Us panel
                    graphics1.drawImage(aboutImage, (getWidth() - aboutImage.getWidth()) / 2,
                            25 + (getHeight() - menuImages[22].getHeight()) / 2 + (menuImages[22].getHeight() - aboutImage.getHeight()) / 2, 0);
                    break;

                case 18:
                    // Game Over Screen: Retry / Main Menu
                    switch (itemIndex) {
                        case 0:
                            game.clipImage_G(graphics1, retryImage, (getWidth() - retryImage.getWidth() / 2) / 2, itemPosY, 0, redColor, 0, 2, 1);
                            break;
                        case 1:
                            game.clipImage_G(graphics1, menuImage, (getWidth() - menuImage.getWidth() / 2) / 2, itemPosY, 0, redColor, 0, 2, 1);
                            break;
                    }
                    break;

                case 34:
                    // Level Clear / Congratulations Screen
                    if (JungleRunner.congrates) {
                        // While the congratulation flag is set, the image replaces both buttons;
                        // it is drawn once per visible item, at the same place each time.
                        graphics1.drawImage(congratsImage, (game.cxScreen - congratsImage.getWidth()) / 2,
                                (game.cyScreen - congratsImage.getHeight()) / 2, 0);
                    } else {
                        switch (itemIndex) {
                            case 0:
                                game.clipImage_G(graphics1, nextImage, (getWidth() - nextImage.getWidth() / 2) / 2, itemPosY, 0, redColor, 0, 2, 1);
                                break;
                            case 1:
                                game.clipImage_G(graphics1, menuImage, (getWidth() - menuImage.getWidth() / 2) / 2, itemPosY, 0, redColor, 0, 2, 1);
                                break;
                        }
                    }
                    break;

                case 38:
                case 43:
                case 44:
                case 45:
                case 46:
                case 48:
                case 49:
                case 50: {
                    // Draw available fruit count at top-right
                    String fruitCount = "" + game.resourceLoader.fruits;
                    // The number and the icon are both placed relative to marginX + buttonOffsetX
                    // minus the number's width, so both shift left as the fruit count grows.
                    TextRenderer.drawString(graphics1, fruitCount, marginX + buttonOffsetX - TextRenderer.stringWidth(fruitCount, 12) + menuImages[34].getWidth() / 2, 10, 0, 12, 3);
                    // Draw fruit icon
                    game.clipImage_G(graphics1, menuImages[34], marginX - 4 + buttonOffsetX - TextRenderer.stringWidth(fruitCount, 12) + menuImages[34].getWidth() / 4, 6, 0, 0, 0, 4, 1);
                }
                // There is no break above: after drawing the fruit total, the upgrade and
                // confirmation states fall through into the row drawing shared with the pack
                // lists.
                case 39:
                case 40:
                case 41:
                case 42:
                    // Y-position of the row
                    rowTop = rowBaseY + rowStepY * (itemIndex - visibleStart) + baseY - 6;

                    // Row background
                    graphics1.setColor(231, 167, 82);
                    // rowTop = rowBaseY + rowStepY·k + baseY − 6 = 39 + 45k for the k-th visible
                    // row, giving 39, 84 and 129. pointerPressed uses the same 39 start and 45
                    // pitch to find the touched row. The corner arc is a quarter of the 40 px row
                    // height, 10 px.
                    graphics1.fillRoundRect(marginX, rowTop, rowWidth, rowHeight, rowHeight / 4, rowHeight / 4);

                    // Draw border
                    graphics1.setColor(211, 211, 211);
                    graphics1.drawRoundRect(marginX, rowTop, rowWidth, rowHeight, rowHeight / 4, rowHeight / 4);

                    // Draw item label (like "Bunch of Lives")
                    TextRenderer.drawString(graphics1, itemLabels[itemIndex], 2 * marginX, rowTop + ((rowHeight / 2 - 12) / 2), 0, 12, 3);

                    // Draw subtitle like "5 Lives" or "3 Fruits"
                    switch (JungleRunner.m_eState) {
                        // The label uses the upper half of the row: (20 − 12) / 2 puts 12 px text
                        // 4 px below rowTop, and the subtitles here use rowTop + 24.
                        case 39:
                        case 40:
                            // Pack lists show how much each row grants, read from GameData by item
                            // index, so those tables need an entry for each of the four rows.
                            TextRenderer.drawString(graphics1,
                                    "" + GameData.livesPacks[itemIndex] + " Lives",
                                    marginX * 2,
                                    rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                    0, 12, 5);
                            break;
                        case 41:
                        case 42:
                            TextRenderer.drawString(graphics1,
                                    "" + GameData.fruitPacks[itemIndex] + " Fruits",
                                    marginX * 2,
                                    rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                    0, 12, 5);
                            break;
                    }

                    // Highlight button when selected
                    if (selection == itemIndex) {
                        // The buy button shows pressed colours only while pointerpress is set;
                        // otherwise it uses the same orange-gold as unselected buttons.
                        switch (JungleRunner.m_eState) {
                            case 38:
                            case 40:
                            case 42:
                            case 43:
                            case 44:
                            case 45:
                            case 46:
                            case 48:
                            case 49:
                            case 50:
                                // Row 0 counts as maxed at magnetLevel 7 and row 1 at
                                // dynamicFreezerLevel 7. Row 2 counts as maxed at
                                // staticFreezerLevel 7 or when hasFruitDoubler is set. A maxed row
                                // presses to a pale grey-green instead of red.
                                if ((selection == 2 && game.resourceLoader.hasFruitDoubler)
                                        || (selection == 0 && game.resourceLoader.magnetLevel == 7)
                                        || (selection == 1 && game.resourceLoader.dynamicFreezerLevel == 7)
                                        || (selection == 2 && game.resourceLoader.staticFreezerLevel == 7)) {
                                    graphics1.setColor(
                                            JungleRunner.pointerpress ? 200 : 147,
                                            JungleRunner.pointerpress ? 211 : 117,
                                            JungleRunner.pointerpress ? 200 : 45);
                                } else {
                                    graphics1.setColor(
                                            JungleRunner.pointerpress ? 170 : 147,
                                            JungleRunner.pointerpress ? 41 : 117,
                                            JungleRunner.pointerpress ? 11 : 45);
                                }
                                break;
                            case 39:
                            case 41:
                                graphics1.setColor(
                                        JungleRunner.pointerpress ? 170 : 147,
                                        JungleRunner.pointerpress ? 41 : 117,
                                        JungleRunner.pointerpress ? 11 : 45);
                                break;
                        }
                    } else {
                        graphics1.setColor(147, 117, 45);
                    }

                    // Draw buy button
                    graphics1.fillRoundRect(marginX + buttonOffsetX,
                            rowTop + (rowHeight - buttonHeight) / 2,
                            buttonWidth, buttonHeight,
                            rowHeight / 4, rowHeight / 4);
                    // Stores the row index in a field so the progress-bar switch below can pick
                    // the upgrade row.
                    drawIndex = itemIndex;

                    // Draw border around buy button
                    graphics1.setColor(211, 211, 211);
                    graphics1.drawRoundRect(marginX + buttonOffsetX,
                            rowTop + (rowHeight - buttonHeight) / 2,
                            buttonWidth, buttonHeight,
                            rowHeight / 4, rowHeight / 4);

                    // Button text color
                    graphics1.setColor(62, 42, 2);

                    // Displaying Progress bar in case of shop
                    switch (JungleRunner.m_eState) {
                        case 38:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 48:
                        case 49:
                        case 50:
                            // Below level 7, each upgrade row animates its fruit icon, draws a
                            // progress bar and its cost in the colour set just above, and bobs an
                            // arrow on the buy button. At level 7 the bar is full and the arrow
                            // rests.
                            switch (drawIndex) {

                                case 0: {
                                    // The counter starts at 0, so the first paint picks a frame.
                                    // It then climbs from 1 to 50, and the paint that sees 50
                                    // picks again; nextInt(4) chooses one of four frames.
                                    if (animCounters[0] % 50 == 0) {
                                        animCounters[0] = 1;
                                        animOffsets[0] = random.nextInt(4);  // Pick a random fruit frame
                                    } else {
                                        animCounters[0] += 1;
                                    }
                                    // Levels are expected in 2..7. Below the cap the cost index
                                    // level − 2 runs 0..4, and the bar is 25 px per level above 2;
                                    // for example, level 4 draws 50 px of the 125 px outline.
                                    if (game.resourceLoader.magnetLevel < 7) {
                                        game.clipImage_G(graphics1, menuImages[34], marginX + buttonOffsetX - menuImages[34].getWidth() / 4 - 5,
                                                rowTop + (rowHeight / 2) + ((rowHeight / 2 - menuImages[34].getHeight()) / 2), 0,
                                                animOffsets[0], 0, 4, 1);

                                        String costText = "" + GameData.upgradeCosts[game.resourceLoader.magnetLevel - 2];
                                        // Draw progress bar
                                        graphics1.fillRoundRect(marginX * 2, rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                                (barWidth / 5) * (game.resourceLoader.magnetLevel - 2),
                                                barHeight, barHeight, barHeight);
                                        // Display upgrade cost
                                        TextRenderer.drawString(graphics1, costText,
                                                marginX + buttonOffsetX - menuImages[34].getWidth() / 3 - TextRenderer.stringWidth(costText, 12),
                                                rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                                0, 12, 5);
                                        // Animate arrow
                                        if (arrowFrames[0] < 5) {
                                            // The arrow's y is reduced by this frame value, so
                                            // cycling 1..5 moves it up and down a few pixels per
                                            // paint. Rows 1 and 2 cycle over shorter or shifted
                                            // ranges, so the three arrows move out of step.
                                            arrowFrames[0]++;
                                        } else {
                                            arrowFrames[0] = 1;
                                        }
                                    } else {
                                        // Maxed row: the arrow frame becomes 0 and the bar is
                                        // drawn at full width.
                                        arrowFrames[0] = 0;
                                        graphics1.fillRoundRect(marginX * 2, rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                                barWidth, barHeight, barHeight, barHeight);
                                    }
                                    // Arrow x is marginX + buttonOffsetX + buttonWidth / 2 − 4 =
                                    // 263 px. Its y is rowTop + 3 + 11 + 3 − frame, i.e. rowTop +
                                    // 17 − frame.
                                    graphics1.drawImage(arrowImage,
                                            marginX + buttonOffsetX + buttonWidth / 2 - (3 * arrowWidth / 8),
                                            (rowTop + (rowHeight - buttonHeight) / 2) + ((buttonHeight - arrowHeight) / 2) + arrowHeight / 4 - arrowFrames[0], 0);
                                    break;
                                }
                                case 1: {
                                    if (animCounters[1] % 50 == 0) {
                                        animCounters[1] = 1;
                                        animOffsets[1] = random.nextInt(4);  // Pick a random fruit frame
                                    } else {
                                        animCounters[1] += 1;
                                    }
                                    if (game.resourceLoader.dynamicFreezerLevel < 7) {
                                        game.clipImage_G(graphics1, menuImages[34], marginX + buttonOffsetX - menuImages[34].getWidth() / 4 - 5,
                                                rowTop + (rowHeight / 2) + ((rowHeight / 2 - menuImages[34].getHeight()) / 2), 0,
                                                animOffsets[1], 0, 4, 1);

                                        String costText = "" + GameData.upgradeCosts[game.resourceLoader.dynamicFreezerLevel - 2];
                                        // Draw progress bar
                                        graphics1.fillRoundRect(marginX * 2, rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                                (barWidth / 5) * (game.resourceLoader.dynamicFreezerLevel - 2),
                                                barHeight, barHeight, barHeight);
                                        // Display upgrade cost
                                        TextRenderer.drawString(graphics1, costText,
                                                marginX + buttonOffsetX - menuImages[34].getWidth() / 3 - TextRenderer.stringWidth(costText, 12),
                                                rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                                0, 12, 5);
                                        // Animate arrow
                                        if (arrowFrames[1] < 4) {
                                            arrowFrames[1]++;
                                        } else {
                                            arrowFrames[1] = 1;
                                        }
                                    } else if (game.resourceLoader.dynamicFreezerLevel == 7) {
                                        graphics1.fillRoundRect(marginX * 2, rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                                barWidth, barHeight, barHeight, barHeight);
                                        arrowFrames[1] = 0;
                                    }
                                    graphics1.drawImage(arrowImage,
                                            marginX + buttonOffsetX + buttonWidth / 2 - (3 * arrowWidth / 8),
                                            (rowTop + (rowHeight - buttonHeight) / 2) + ((buttonHeight - arrowHeight) / 2) + arrowHeight / 4 - arrowFrames[1], 0);
                                    break;
                                }
                                case 2: {
                                    if (animCounters[2] % 50 == 0) {
                                        animCounters[2] = 1;
                                        animOffsets[2] = random.nextInt(4);  // Pick a random fruit frame
                                    } else {
                                        animCounters[2] += 1;
                                    }
                                    if (game.resourceLoader.staticFreezerLevel < 7) {
                                        game.clipImage_G(graphics1, menuImages[34], marginX + buttonOffsetX - menuImages[34].getWidth() / 4 - 5,
                                                rowTop + (rowHeight / 2) + ((rowHeight / 2 - menuImages[34].getHeight()) / 2), 0,
                                                animOffsets[2], 0, 4, 1);

                                        String costText = "" + GameData.upgradeCosts[game.resourceLoader.staticFreezerLevel - 2];
                                        // Draw progress bar
                                        graphics1.fillRoundRect(marginX * 2, rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                                (barWidth / 5) * (game.resourceLoader.staticFreezerLevel - 2),
                                                barHeight, barHeight, barHeight);
                                        // Display upgrade cost
                                        TextRenderer.drawString(graphics1, costText,
                                                marginX + buttonOffsetX - menuImages[34].getWidth() / 3 - TextRenderer.stringWidth(costText, 12),
                                                rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                                0, 12, 5);
                                        // Animate arrow
                                        if (arrowFrames[2] < 3) {
                                            arrowFrames[2]++;
                                        } else {
                                            // Row 2 restarts at −1, so its arrow also dips one
                                            // pixel below the rest position.
                                            arrowFrames[2] = -1;
                                        }
                                    } else {
                                        graphics1.fillRoundRect(marginX * 2, rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                                                barWidth, barHeight, barHeight, barHeight);
                                        arrowFrames[2] = 0;
                                    }
                                    graphics1.drawImage(arrowImage,
                                            marginX + buttonOffsetX + buttonWidth / 2 - (3 * arrowWidth / 8),
                                            (rowTop + (rowHeight - buttonHeight) / 2) + ((buttonHeight - arrowHeight) / 2) + arrowHeight / 4 - arrowFrames[2], 0);
                                    break;
                                }
                            }
                            break;
                        case 39:
                        case 40:
                        case 41:
                        // Pack rows show the word Buy instead of an arrow: y = rowTop + 3 + 3 + 6
                        // = rowTop + 12.
                        case 42:
                            // Display "Buy" on button
                            TextRenderer.drawString(graphics1, "Buy",
                                    marginX + buttonOffsetX + (buttonWidth - TextRenderer.stringWidth("Buy", 12)) / 2,
                                    rowTop + ((rowHeight - buttonHeight) / 2) + ((rowHeight - buttonHeight) / 2 + 6),
                                    0, 12, 3);
                            break;
                    }
                    break;
            }

            // For the three upgrade rows, five outlines 25, 50, 75, 100 and 125 px wide start at
            // the same x, so their right ends mark the five level steps across the bar. rowTop
            // here is the value set for this row in the switch above.
            if (itemLabels[itemIndex] == "Fruit Magnet"
                    || itemLabels[itemIndex] == "Static Enemy Freezer"
                    || itemLabels[itemIndex] == "Dynamic Enemy Freezer") {
                // Draw power-up level indicators (small rounded rectangles)
                graphics1.setColor(2, 2, 2);
                for (int powerLevel = 1; powerLevel <= 5; powerLevel++) {
                    graphics1.drawRoundRect(marginX * 2, rowTop + (rowHeight / 2) + ((rowHeight / 2 - 12) / 2),
                            (barWidth / 5) * (powerLevel), barHeight, barHeight, barHeight);
                }
            }
        }

        // The info box for the selected shop row is drawn after all rows so it stays on top. It
        // appears only for the first 15 paints after hintTimer is reset.
        if (hintTimer < 15) {
            for (int shopIndex = visibleStart; shopIndex < visibleEnd; shopIndex++) {
                switch (JungleRunner.m_eState) {
                    case 38:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 48:
                    case 49:
                    case 50:
                        // Skip displaying info if trying to buy a powerup that's already maxed out
                        if ((selection == 2 && game.resourceLoader.hasFruitDoubler)
                                || (selection == 0 && game.resourceLoader.magnetLevel == 7)
                                || (selection == 1 && game.resourceLoader.dynamicFreezerLevel == 7)
                                || (selection == 2 && game.resourceLoader.staticFreezerLevel == 7)) {
                            // For a maxed selection this break leaves only the switch. The loop
                            // runs on, but every pass breaks again, so no box is drawn.
                            break;
                        }
                        // Only show info box for the currently selected item
                        if (selection == shopIndex) {
                            // Determine Y position for the selected item
                            rowTop = rowBaseY + rowStepY * (shopIndex - visibleStart) + baseY - 6;
                            // Draw light gray background box
                            graphics1.setColor(180, 172, 161);
                            // Fill rounded rectangle for the info box
                            graphics1.fillRoundRect(marginX, rowTop - shadowOffset - buttonHeight,
                                    rowWidth - 2, buttonHeight,
                                    rowHeight / 4, rowHeight / 4);
                            // Draw light gray border for the info box
                            graphics1.setColor(211, 211, 211);
                            // The box sits just above the selected row: its top is rowTop −
                            // shadowOffset − buttonHeight = rowTop − 38. For the first row at
                            // rowTop 39 that is 1 px, covering the Shop title.
                            graphics1.drawRoundRect(marginX, rowTop - shadowOffset - buttonHeight,
                                    rowWidth - 2, buttonHeight,
                                    rowHeight / 4, rowHeight / 4);
                            // Display the item effect (dynamic from GameData)
                            TextRenderer.drawString(graphics1, "" + GameData.itemInfo[shopIndex], marginX * 2,
                                    rowTop - shadowOffset - buttonHeight + (buttonHeight / 2 - 12) / 2 + 1,
                                    0, 12, 3);
                            // Display the item name label below based on type
                            if (itemLabels[shopIndex] == "Fruit Doubler") {
                                // The second line names the item kind; both freezer rows share one
                                // label.
                                TextRenderer.drawString(graphics1, "Fruits", marginX * 2,
                                        rowTop - shadowOffset - buttonHeight + buttonHeight / 2 + (buttonHeight / 2 - 12) / 2, 0, 12, 3);
                            } else if (itemLabels[shopIndex] == "Fruit Magnet") {
                                TextRenderer.drawString(graphics1, "Magnet", marginX * 2,
                                        rowTop - shadowOffset - buttonHeight + buttonHeight / 2 + (buttonHeight / 2 - 12) / 2, 0, 12, 3);
                            } else if (itemLabels[shopIndex] == "Static Enemy Freezer"
                                    || itemLabels[shopIndex] == "Dynamic Enemy Freezer") {
                                TextRenderer.drawString(graphics1, "Enemy Freezer", marginX * 2,
                                        rowTop - shadowOffset - buttonHeight + buttonHeight / 2 + (buttonHeight / 2 - 12) / 2, 0, 12, 3);
                            }
                            break;
                        }
                }
            }
        }

        // Counts every paintItems call in all list states, not just the shop; the info-box code
        // above acts only in shop states.
        hintTimer++;        // Increment hint visibility timer
        // Both triangles use the same 10 px band above the bottom edge. One points down when more
        // items follow, the other points up when items precede.
        if (showDownArrow) {        //Scroll symbol at the bottom
            graphics1.setColor(1, 1, 1);
            graphics1.fillTriangle(getWidth() / 2, getHeight() - 10, getWidth() / 2 + 5, getHeight() - 20, getWidth() / 2 - 5, getHeight() - 20);
        }
        if (showUpArrow) {
            graphics1.setColor(1, 1, 1);
            graphics1.fillTriangle(getWidth() / 2, getHeight() - 20, getWidth() / 2 + 5, getHeight() - 10, getWidth() / 2 - 5, getHeight() - 10);
        }

        // Message and confirmation states draw the overlay last, so the panel and the text
        // canvas's message cover the list.
        switch (JungleRunner.m_eState) {
            case 25:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 48:
            case 49:
            case 50:
                drawOverlay(graphics1);
                break;
        }
    }

    /**
     * Turns a shop upgrade choice into a follow-up screen. In state 38, rows 0 to 2 compare fruits
     * with upgradeCosts[level − 2]. Enough fruits moves to confirmation state 48, 49 or 50 with a
     * prompt; too few moves to 44, 45 or 46 with a notice. Either way m_ePrevState records 38. A
     * row already at level 7 leaves message null. The message goes to game.textCanvas for the
     * overlay to show.
     */
    private void activateItem(int index) {
        String message = null;

        // keyPressed sets state 40 or 42 before calling this from the pack lists, so those calls
        // land in the default branch.
        switch (JungleRunner.m_eState) {
            case 38:
                switch (index) {
                    case 0: // Upgrade Fruit Magnet
                        if (game.resourceLoader.magnetLevel < 7) {
                            // Example: 120 fruits against a cost of 100 goes to 48; 80 fruits
                            // against 100 goes to 44.
                            if (game.resourceLoader.fruits >= GameData.upgradeCosts[game.resourceLoader.magnetLevel - 2]) {
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 48;  // Go to confirmation screen
                                message = "You have " + game.resourceLoader.fruits +
                                        " fruits and you need " + GameData.upgradeCosts[game.resourceLoader.magnetLevel - 2] +
                                        " fruits for the upgrade. Do you want continue? ";
                            } else {
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 44;     // Not enough fruits
                                // Marks the change as user-made, so a showNotify before the next
                                // paint does not restart the sound.
                                JungleRunner.userInitiated = true;
                                message = "You do not have sufficient fruits to upgrade. Please play the game to collect fruits. ";
                            }
                        }
                        game.textCanvas.wrapText(message);
                        break;

                    case 1: // Upgrade Dynamic Enemy Freezer
                        if (game.resourceLoader.dynamicFreezerLevel < 7) {
                            if (game.resourceLoader.fruits >= GameData.upgradeCosts[game.resourceLoader.dynamicFreezerLevel - 2]) {
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 49;
                                message = "You have " + game.resourceLoader.fruits +
                                        " fruits and you need " + GameData.upgradeCosts[game.resourceLoader.dynamicFreezerLevel - 2] +
                                        " fruits for the upgrade. Do you want continue? ";
                            } else {
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 45;
                                JungleRunner.userInitiated = true;
                                message = "You do not have sufficient fruits to upgrade. Please play the game to collect fruits. ";
                            }
                        }
                        game.textCanvas.wrapText(message);
                        break;

                    case 2: // Upgrade Static Enemy Freezer
                        if (game.resourceLoader.staticFreezerLevel < 7) {
                            if (game.resourceLoader.fruits >= GameData.upgradeCosts[game.resourceLoader.staticFreezerLevel - 2]) {
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 50;
                                message = "You have " + game.resourceLoader.fruits +
                                        " fruits and you need " + GameData.upgradeCosts[game.resourceLoader.staticFreezerLevel - 2] +
                                        " fruits for the upgrade. Do you want continue? ";
                            } else {
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 46;
                                JungleRunner.userInitiated = true;
                                message = "You do not have sufficient fruits to upgrade. Please play the game to collect fruits. ";
                            }
                        }
                        game.textCanvas.wrapText(message);
                        break;

                    default:
                        game.textCanvas.wrapText(message);
                        break;
                }
                break;

            default:
                game.textCanvas.wrapText(message);
                break;
        }
    }


    /**
     * Dims the screen and draws the message panel. It covers a game.baseHeight by
     * game.scaledHeight area with game.pixelImage at a 10 px step, then centres the 250×180 panel
     * with two black borders. Finally it lets game.textCanvas paint its wrapped text into the same
     * Graphics, so that text must already be set by wrapText.
     */
    private void drawOverlay(Graphics graphics1) {
        int overlayX = (game.baseHeight - overlayWidth) / 2;
        // Raised by half of game.screenOffsetY, like the list rows.
        int overlayY = ((game.scaledHeight - overlayHeight) / 2) - game.screenOffsetY / 2;

        int bHeight = menuImages[23].getHeight();

        // Tile the background image over the screen
        for (int x = 0; x < game.baseHeight / 10 + 1; x++) {
            // One extra tile per axis covers any remainder: a 320 px span gives 33 columns
            // reaching 330 px.
            for (int y = 0; y < game.scaledHeight / 10 + 1; y++) {
                graphics1.drawImage(game.pixelImage, x * 10, y * 10, 0);
            }
        }

        // Fill the panel
        graphics1.setColor(180, 172, 161);
        graphics1.fillRoundRect(overlayX,
                overlayY,
                overlayWidth,
                overlayHeight,
                overlayArcWidth, overlayArcHeight);

        // Draw rounded rect border
        graphics1.setColor(1, 1, 1);
        graphics1.drawRoundRect(overlayX,
                overlayY,
                overlayWidth,
                overlayHeight,
                overlayArcWidth, overlayArcHeight);

        // Draw inner rounded rect border
        graphics1.drawRoundRect(overlayX + 2,
                overlayY + 2,
                overlayWidth - 4,
                overlayHeight - 4,
                overlayArcWidth, overlayArcHeight);

        // Draw the text
        game.textCanvas.paint(graphics1);
    }

    /**
     * Picks the page that contains selection. With itemCount 10 and visibleCount 6 there are 2
     * pages. Selection 7 fails the page-0 test (7 < 6) and passes page 1 (7 < 12), giving window
     * 6..10 after visibleEnd is clamped from 12. A selection of 12 or more matches no page and
     * leaves the window unchanged.
     */
    private void updatePage() {
        if (visibleCount != itemCount) {       // Determine the total number of pages to be displayed
            int divider = (itemCount % visibleCount == 0 ? 0 : 1);      // Divider is 1 if theres left over items page, else 0
            int paginationSize = itemCount / visibleCount + divider;    // Calculate pagination
            int pageIndex = 0;          // Page being checked

            while (pageIndex < paginationSize) {        // To check if the selection is within the pagination range
                if (selection < (pageIndex + 1) * visibleCount) {
                    visibleStart = pageIndex * visibleCount;
                    visibleEnd = (pageIndex + 1) * visibleCount;
                    if (visibleEnd > itemCount) {
                        visibleEnd = itemCount;
                    }
                    break;
                }
                pageIndex++;
            }
        } else {        // If only a single page is needed
            visibleStart = 0;
            visibleEnd = visibleCount;

        }
    }


    /**
     * Draws the level-select screen: background, one page dot per page, the visible level tiles in
     * rows of columns cells, and the overlay when state 47 is active. Cell positions come from the
     * index relative to visibleStart plus the drag offset scrollX, so the tiles slide with the
     * finger.
     */
    private void drawLevelGrid(Graphics graphics1) {

        int cyScreen50 = game.screenOffsetY / 2;       // Half of a height offset
        graphics1.drawImage(menuImages[22], (getWidth() - menuImages[22].getWidth()) / 2, (getHeight() - menuImages[22].getHeight()) / 2, 0);       // Draw background
        // Same ceiling division as updatePage: 10 levels at 6 per page gives 2 pages.
        int paginationSize = itemCount / visibleCount + ((itemCount % visibleCount == 0) ? 0 : 1);    // Pagination size for levels

        // Dots are spaced cellWidth apart and centred. For a 240 px wide screen and 2 pages the
        // base is (240 − 21) / 2 = 109, so the dots start near x 111 and 132. With no screen
        // offset their y is 90 + 58·2 + 10 − 5 = 211, just below the last tile row.
        for (int pageIndex = 0; pageIndex < paginationSize; pageIndex++)        // Display pagination dots
        {
            // The current page is the one visibleStart falls in; it gets an orange outline and a
            // dark fill, and the other pages get a red fill.
            if (pageIndex == visibleStart / visibleCount) {
                graphics1.setColor(0xFF780A);
                graphics1.drawRect(pageIndex * cellWidth + (dotSize / 2) + ((getWidth() - (paginationSize - 1) * cellWidth) / 2),
                        gridTop + rowStep * (visibleCount / columns) + (2 * dotSize) - cyScreen50 - dotSize, 2 * dotSize + 2, 2 * dotSize + 2);
                // Draw filled square for the current selected dot
                graphics1.setColor(0x3E1801);
                graphics1.fillRect(pageIndex * cellWidth + (dotSize / 2) + ((getWidth() - (paginationSize - 1) * cellWidth) / 2) + 1,
                        gridTop + rowStep * (visibleCount / columns) + (2 * dotSize) - cyScreen50 + 1 - dotSize, 2 * dotSize + 1, 2 * dotSize + 1);
            } else {
                // Draw filled square for the other pages
                graphics1.setColor(0x8E0700);
                graphics1.fillRect(pageIndex * cellWidth + (dotSize / 2) + ((getWidth() - (paginationSize - 1) * cellWidth) / 2) + 1,
                        gridTop + rowStep * (visibleCount / columns) + (2 * dotSize) - cyScreen50 + 1 - dotSize, 2 * dotSize + 1, 2 * dotSize + 1);
            }
        }
        // Draw individual level icons with numbers
        for (int levelIndex = visibleStart; levelIndex < visibleEnd; levelIndex++) {

            // Prepare label text (level number)
            String levelNumberText = "" + (levelIndex + 1);
            // unlockedLevel acts as a 0-based index here: with unlockedLevel 2, levels 1 to 3 are
            // open, matching the levelRow < unlockedLevel + 1 test in keyPressed.
            if (levelIndex > game.resourceLoader.unlockedLevel) {
                locked = true;
            } else {
                locked = false;
            }
            // Row number within the page. Only rows 0 and 1 are drawn, which with 6 per page and 3
            // columns covers every visible cell.
            switch ((levelIndex - visibleStart) / columns) {
                // First row: k = index − visibleStart is already the column, so x = scrollX + 75 +
                // 60k.
                case 0:
                    // Draw base level tile background
                    game.clipImage_G(graphics1, menuImages[0], scrollX + scrollLimit + (levelIndex - visibleStart)
                                    * cellSpacing,
                            gridTop + rowStep * ((levelIndex - visibleStart) / columns) - cyScreen50, 0, 0, 0, 3, 1);

                    // Every cell first gets the base tile (argument 0). A pressed selected cell
                    // adds argument 1, a locked cell adds argument 2, and an unlocked cell shows
                    // its number instead.
                    if (locked) { // Locked cell if  levelIndex > game.resourceLoader.unlockedLevel
                        if (selection == levelIndex) {
                            if (JungleRunner.pointerpress) {
                                game.clipImage_G(graphics1, menuImages[0], scrollX + scrollLimit + (levelIndex - visibleStart)
                                                * cellSpacing,
                                        gridTop + rowStep * ((levelIndex - visibleStart) / columns) - cyScreen50, 0, 1, 0, 3, 1);
                            }
                            game.clipImage_G(graphics1, menuImages[0], scrollX + scrollLimit + (levelIndex - visibleStart)
                                            * cellSpacing,
                                    gridTop + rowStep * ((levelIndex - visibleStart) / columns) - cyScreen50, 0, 2, 0, 3, 1);
                        } else {
                            game.clipImage_G(graphics1, menuImages[0], scrollX + scrollLimit + (levelIndex - visibleStart)
                                            * cellSpacing,
                                    gridTop + rowStep * ((levelIndex - visibleStart) / columns) - cyScreen50, 0, 2, 0, 3, 1);
                        }
                    } else { // Unlocked cell if  levelIndex <= game.resourceLoader.unlockedLevel
                        if (selection == levelIndex) {
                            if (JungleRunner.pointerpress) {
                                game.clipImage_G(graphics1, menuImages[0], scrollX + scrollLimit + (levelIndex - visibleStart)
                                                * cellSpacing,
                                        gridTop + rowStep * ((levelIndex - visibleStart) / columns) - cyScreen50, 0, 1, 0, 3, 1);
                            }
                            // The number is centred on x + sheet width / 6, and placed at y +
                            // sheet height / 2 − 6 so 12 px text sits on the vertical middle.
                            TextRenderer.drawString(graphics1, levelNumberText, scrollX + scrollLimit + (levelIndex - visibleStart)
                                            * cellSpacing + menuImages[0].getWidth() / 6 - TextRenderer.stringWidth(levelNumberText, 12) / 2,
                                    gridTop + rowStep * ((levelIndex - visibleStart) / columns) + menuImages[0].getHeight() / 2 - 6 - cyScreen50,
                                    0, 12, 3);
                        } else {
                            TextRenderer.drawString(graphics1, levelNumberText, scrollX + scrollLimit + (levelIndex - visibleStart)
                                            * cellSpacing + menuImages[0].getWidth() / 6 - TextRenderer.stringWidth(levelNumberText, 12) / 2,
                                    gridTop + rowStep * ((levelIndex - visibleStart) / columns) + menuImages[0].getHeight() / 2 - 6 - cyScreen50,
                                    0, 12, 3);
                        }
                    }
                    break;
                // Second row: the remainder by columns gives the column, so index 9 on page 1 (k =
                // 3) lands in column 0.
                case 1:

                    // Draw base level tile background
                    game.clipImage_G(graphics1, menuImages[0], scrollX + scrollLimit + ((levelIndex - visibleStart) % columns)
                                    * cellSpacing,
                            gridTop + rowStep * ((levelIndex - visibleStart) / columns) - cyScreen50, 0, 0, 0, 3, 1);

                    if (locked) { // Locked cell if  levelIndex > game.resourceLoader.unlockedLevel
                        if (selection == levelIndex) {
                            if (JungleRunner.pointerpress) {
                                game.clipImage_G(graphics1, menuImages[0], scrollX + scrollLimit + ((levelIndex - visibleStart) % columns)
                                                * cellSpacing,
                                        gridTop + rowStep * ((levelIndex - visibleStart) / columns) - cyScreen50, 0, 1, 0, 3, 1);
                            }
                            game.clipImage_G(graphics1, menuImages[0], scrollX + scrollLimit + ((levelIndex - visibleStart) % columns)
                                            * cellSpacing,
                                    gridTop + rowStep * ((levelIndex - visibleStart) / columns) - cyScreen50, 0, 2, 0, 3, 1);
                        } else {
                            game.clipImage_G(graphics1, menuImages[0], scrollX + scrollLimit + ((levelIndex - visibleStart) % columns)
                                            * cellSpacing,
                                    gridTop + rowStep * ((levelIndex - visibleStart) / columns) - cyScreen50, 0, 2, 0, 3, 1);
                        }
                    } else { // Unlocked cell if  levelIndex <= game.resourceLoader.unlockedLevel
                        if (selection == levelIndex) {
                            if (JungleRunner.pointerpress) {
                                game.clipImage_G(graphics1, menuImages[0], scrollX + scrollLimit + ((levelIndex - visibleStart) % columns)
                                                * cellSpacing,
                                        gridTop + rowStep * ((levelIndex - visibleStart) / columns) - cyScreen50, 0, 1, 0, 3, 1);
                            }
                            TextRenderer.drawString(graphics1, levelNumberText, scrollX + scrollLimit + ((levelIndex - visibleStart) % columns)
                                            * cellSpacing + menuImages[0].getWidth() / 6 - TextRenderer.stringWidth(levelNumberText, 12) / 2,
                                    gridTop + rowStep * ((levelIndex - visibleStart) / columns) + menuImages[0].getHeight() / 2 - 6 - cyScreen50,
                                    0, 12, 3);
                        } else {
                            TextRenderer.drawString(graphics1, levelNumberText, scrollX + scrollLimit + ((levelIndex - visibleStart) % columns)
                                            * cellSpacing + menuImages[0].getWidth() / 6 - TextRenderer.stringWidth(levelNumberText, 12) / 2,
                                    gridTop + rowStep * ((levelIndex - visibleStart) / columns) + menuImages[0].getHeight() / 2 - 6 - cyScreen50,
                                    0, 12, 3);
                        }
                    }
                    break;
            }
        }

        // State 47 draws the message overlay over the grid. keyPressed leaves it with Select to
        // the lives list (39) or with Back to m_ePrevState.
        if (JungleRunner.m_eState == 47) {
            drawOverlay(graphics1);
        }
    }

    protected final void paint(Graphics graphics1) {
        // Cleared on each paint, so showNotify skips restarting the sound only when input changed
        // the state after the last repaint.
        JungleRunner.userInitiated = false;
        // Without touch there is no press gesture, so the selected item is drawn in its pressed
        // frame.
        if (JungleRunner.touchDevice != true) {
            JungleRunner.pointerpress = true;
        }

        labelCount = 0;
        switch (JungleRunner.m_eState) {
            // Adds Resume and falls through: the state-3 code then appends the main-menu labels
            // after it and overwrites itemCount.
            case 17:
                itemCount = 4;
                addItem("Resume");

            case 3:
                // Touch devices list Exit as a fifth item, so 5 items scroll in a window of 4.
                // Keypad devices list 4 items and reach the exit prompt through the Back key,
                // labelled Exit.
                if (JungleRunner.touchDevice == true) {
                    itemCount = 5;
                    addItem("New Game");
                    if (JungleRunner.bSound == true) {
                        addItem("Sound Off");
                    } else {
                        addItem("Sound On");
                    }
                    addItem("Info");
                    addItem("Shop");
                    addItem("Exit");
                    visibleCount = 4;
                } else {
                    itemCount = 4;
                    addItem("New Game");
                    if (JungleRunner.bSound == true) {
                        addItem("Sound Off");
                    } else {
                        addItem("Sound On");
                    }
                    addItem("Info");
                    addItem("Shop");
                    visibleCount = 4;
                }
                updateScroll();
                paintItems(graphics1);
                break;

            case 5:
                itemCount = 3;
                addItem("High Score");
                addItem("Help");
                addItem("About Us");
                visibleCount = 3;
                updateScroll();
                paintItems(graphics1);
                break;

            case 8: {
                graphics1.drawImage(menuImages[22], (getWidth() - menuImages[22].getWidth()) / 2, (getHeight() - menuImages[22].getHeight()) / 2, 0);
                // Table start: with game.cyScreen 320 it is 160 − 45 = 115. The title then sits at
                // 126, the headers at 145, and the score rows at 162, 177 and onward, 15 px apart.
                int start = game.cyScreen / 2 - (titleGap * 3);

                drawSoftKeys(graphics1, null, "Back");
                TextRenderer.drawString(graphics1, "HIGH SCORE", getWidth() / 2 - TextRenderer.stringWidth("HIGH SCORE", 12) / 2, start + titleGap - 4, 0, 12, 5);
                TextRenderer.drawString(graphics1, "Sr.No.", textX, start + (titleGap << 1), 0, 12, 5);
                TextRenderer.drawString(graphics1, "Score", getWidth() / 2 - TextRenderer.stringWidth("Score", 12) / 2 + (titleGap << 1), start + (titleGap << 1), 0, 12, 5);
                // Five rows are read from resourceLoader.highScores, so that array needs at least
                // five entries. Each number is centred under its column header.
                for (int row = 0; row < 5; row++) {
                    String s1 = "" + (row + 1) + ".";
                    TextRenderer.drawString(graphics1, s1, textX + TextRenderer.stringWidth("Sr.No.", 12) / 2 - TextRenderer.stringWidth(s1, 12) / 2, start + (titleGap * (row + 3)) + 2, 0, 12, 5);
                    s1 = "" + game.resourceLoader.highScores[row];
                    TextRenderer.drawString(graphics1, s1, textX + columnOffset + TextRenderer.stringWidth("Score", 12) / 2 - TextRenderer.stringWidth(s1, 12) / 2, start + (titleGap * (row + 3)) + 2, 0, 12, 5);
                }
                break;
            }

            case 10:
                paintItems(graphics1);
                drawSoftKeys(graphics1, null, "Back");
                break;

            case 18:
                itemCount = 2;
                visibleCount = 2;
                addItem("Retry");
                addItem("Main Menu");
                updateScroll();
                paintItems(graphics1);
                drawSoftKeys(graphics1, "Select", "Back");
                break;

            // Level selection grid
            case 19:
            // Levels come in pages of 6 with 3 columns. updatePage runs before drawing so the
            // window holds the page of the current selection.
            case 47: {
                itemCount = 10;
                visibleCount = 6;
                columns = 3;
                updatePage();
                drawLevelGrid(graphics1);
                break;
            }
            case 38:
            case 43:
            case 44:
            case 45:
            case 46:
            case 48:
            case 49:
            case 50: {
                itemCount = 3;
                visibleCount = 3;
                // Fits extra rows to the screen: remaining = height − (219 + button height), and
                // each full 40 px adds a row, capped at itemCount. Example: height 320 and a 30 px
                // button give 71, one extra row, capped to 3. Height 200 gives −49, which Java
                // division truncates to −1, so only 2 rows show and the list scrolls.
                int remainingSpace = getHeight() - ((rowBaseY + (rowStepY * 4) + baseY - 6) + menuImages[23].getHeight());
                visibleCount += remainingSpace / rowHeight;
                if (visibleCount > itemCount) {
                    visibleCount = itemCount;
                }
                addItem("Fruit Magnet");
                addItem("Dynamic Enemy Freezer");
                addItem("Static Enemy Freezer");
                updateScroll();
                paintItems(graphics1);
                break;
            }
            case 39:
            case 40: {
                itemCount = 4;
                visibleCount = 4;
                // Same fit as the shop list, but measured against game.cyScreen instead of
                // getHeight.
                int remainingSpace = game.cyScreen - ((rowBaseY + (rowStepY * 4) + baseY - 6) + menuImages[23].getHeight());
                visibleCount += remainingSpace / rowHeight;
                if (visibleCount > itemCount) {
                    visibleCount = itemCount;
                }
                addItem("Bunch of Lives");
                addItem("Heap of Lives");
                addItem("Sack of Lives");
                addItem("Vault of Lives");
                updateScroll();
                paintItems(graphics1);
                break;
            }
            case 41:
            case 42: {
                itemCount = 4;
                visibleCount = 4;
                int remainingSpace = game.cyScreen - ((rowBaseY + (rowStepY * 4) + baseY - 6) + menuImages[23].getHeight());
                visibleCount += remainingSpace / rowHeight;
                if (visibleCount > itemCount) {
                    visibleCount = itemCount;
                }
                addItem("Stack of Fruits");
                addItem("Pile of Fruits");
                addItem("Bag of Fruits");
                addItem("Basket of Fruits");
                updateScroll();
                paintItems(graphics1);
                break;
            }
            case 34: {
                itemCount = 2;
                visibleCount = 2;
                addItem("Next");
                addItem("Main Menu");
                updateScroll();
                paintItems(graphics1);
                break;
            }
        }

        // Soft-key labels. Keypad devices get Select with Exit or Back on the listed states, while
        // touch devices fall out of the switch to a lone Back key. The level-clear screen shows
        // Select and Back while congrates is false and a lone Back while it is set. Other states
        // return here, having drawn their keys above or none.
        switch (JungleRunner.m_eState) {
            case 1:
                return;
            case 3:
                if (!JungleRunner.touchDevice) {
                    drawSoftKeys(graphics1, "Select", "Exit");
                }
                return;
            case 5:
            case 6:
            case 7:
            case 17:
            case 19:
            case 38:
            case 39:
            case 41: {
                if (!JungleRunner.touchDevice) {
                    drawSoftKeys(graphics1, "Select", "Back");
                    return;
                }
                break;
            }
            case 34: {
                if (!JungleRunner.congrates) {
                    drawSoftKeys(graphics1, "Select", "Back");
                    return;
                }
                break;
            }
            default:
                return;
        }
        // Touch devices only get the Back soft key
        drawSoftKeys(graphics1, null, "Back");
    }

    /**
     * The only command is backCommand, added on touch devices; it is handled exactly like key code
     * -7.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            keyPressed(-7);
        }
    }

    // Function to perform the operations based on the key pressed
    public final void keyPressed(int key) {
        // Key codes are grouped by action: -7 back; -6, -5, 8, 53 select; -4, 5, 54 right; -3, 2,
        // 52 left; -2, 6, 56 down; -1, 1, 50 up. 50 to 56 equal Canvas.KEY_NUM2 to KEY_NUM8, and
        // 1, 2, 5, 6, 8 equal the game-action values UP, LEFT, RIGHT, DOWN and FIRE. The pointer
        // handlers also call this with -7, -6, 1 and 6.
        switch (key) {
            // Back soft key
            case -7:
                // Back maps each screen to its parent and sets selection to the entry that opened
                // it, so returning highlights where the user came from.
                switch (JungleRunner.m_eState) {
                    // Main menu or pause menu: ask to exit
                    case 3:
                    case 17:
                        // Exit goes through a yes/no prompt on game.textCanvas, which becomes the
                        // current display.
                        JungleRunner.m_eState = 6;
                        JungleRunner.userInitiated = true;
                        game.textCanvas.wrapText("Do you want to exit? ");
                        game.display.setCurrent(game.textCanvas);
                        break;
                    // Info menu
                    case 5:
                        JungleRunner.userInitiated = true;
                        JungleRunner.m_eState = 3;
                        selection = 2;
                        break;
                    // High score
                    case 8:
                        JungleRunner.userInitiated = true;
                        JungleRunner.m_eState = 5;
                        selection = 0;
                        game.display.setCurrent(game.m_pMenu);
                        break;
                    // About us
                    case 10:
                        JungleRunner.m_eState = 5;
                        JungleRunner.userInitiated = true;
                        selection = 2;
                        break;
                    case 18:
                    case 34:
                        // Game over and level clear hand Back to the game thread, telling it which
                        // screen the key came from.
                        game.m_pGameThread.screenState = JungleRunner.m_eState;
                        game.m_pGameThread.keyReleased(key);
                        break;
                    // Level selection
                    case 19:
                        JungleRunner.m_eState = 3;
                        JungleRunner.userInitiated = true;
                        selection = 0;
                        break;
                    // Shop
                    case 38:
                        JungleRunner.userInitiated = true;
                        JungleRunner.m_eState = 3;
                        selection = 3;
                        break;
                    case 39:
                        JungleRunner.userInitiated = true;
                        JungleRunner.m_eState = 38;
                        selection = 0;
                        break;
                    case 40:
                        JungleRunner.m_eState = 39;
                        JungleRunner.userInitiated = true;
                        break;
                    case 41:
                        // Returns from the fruit pack list with row 1 highlighted.
                        JungleRunner.m_eState = 38;
                        selection = 1;
                        break;
                    case 42:
                        JungleRunner.m_eState = 41;
                        JungleRunner.userInitiated = true;
                        break;
                    case 43:
                        JungleRunner.m_eState = 38;
                        JungleRunner.userInitiated = true;
                        selection = 2;
                        break;
                    case 44:
                        JungleRunner.m_eState = 38;
                        JungleRunner.userInitiated = true;
                        break;
                    case 45:
                        JungleRunner.m_eState = 38;
                        JungleRunner.userInitiated = true;
                        break;
                    case 46:
                        JungleRunner.m_eState = 38;
                        JungleRunner.userInitiated = true;
                        break;
                    case 47:
                        // Goes back to whichever state opened the level-grid overlay.
                        JungleRunner.m_eState = JungleRunner.m_ePrevState;
                        JungleRunner.userInitiated = true;
                        break;
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                        // Cancelling an upgrade confirmation returns to the shop with row 2
                        // highlighted.
                        JungleRunner.m_eState = 38;
                        JungleRunner.userInitiated = true;
                        selection = 2;
                        break;
                }
                break;
            // Check if "Select" is invoked
            case -6:
            case -5:
            case 8:
            case 53:
                // Select acts on the highlighted item of the current screen.
                switch (JungleRunner.m_eState) {
                    // Main menu
                    case 3:
                        switch (selection) {
                            case 0: // new game
                                JungleRunner.m_eState = 19;
                                selection = 0;
                                break;
                            case 1: // sound Toggle
                                // Turning sound on plays the sound for the current state, which
                                // here is the main menu's.
                                if (JungleRunner.bSound == true) {
                                    game.stopSound();
                                    JungleRunner.bSound = false;
                                } else if (JungleRunner.bSound == false) {
                                    JungleRunner.bSound = true;
                                    game.playSound(JungleRunner.m_eState);
                                }
                                break;
                            case 2: // info
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 5;
                                JungleRunner.userInitiated = true;
                                selection = 0;
                                break;
                            case 3: // Shop
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 38;
                                JungleRunner.userInitiated = true;
                                selection = 0;
                                hintTimer = 0;
                                break;
                            case 4: // exit
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 6;
                                JungleRunner.userInitiated = true;
                                game.textCanvas.wrapText("Do you want to exit? ");
                                game.display.setCurrent(game.textCanvas);
                                break;
                        }
                        break;
                    // Info menu
                    case 5:
                        switch (selection) {
                            case 0: // high score
                                JungleRunner.m_eState = 8;
                                JungleRunner.userInitiated = true;
                                break;
                            case 1: // help
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 7;
                                JungleRunner.userInitiated = true;
                                // Help text 2 is used on touch devices and text 1 otherwise; the
                                // text canvas then becomes the display.
                                if (JungleRunner.touchDevice == true) {
                                    game.textCanvas.wrapText(GameData.helpTexts[2]);
                                } else {
                                    game.textCanvas.wrapText(GameData.helpTexts[1]);
                                }
                                game.display.setCurrent(game.textCanvas);
                                break;
                            case 2: // about us
                                JungleRunner.m_ePrevState = JungleRunner.m_eState;
                                JungleRunner.m_eState = 10;
                                JungleRunner.userInitiated = true;
                                break;
                        }
                        break;
                    case 18:
                        switch (selection) {
                            case 0:
                                if (JungleRunner.m_eState == 34) {
                                    if (game.m_pGameThread.levelNumber > game.resourceLoader.unlockedLevel) {
                                        game.resourceLoader.unlockedLevel = game.m_pGameThread.levelNumber;
                                    }
                                    JungleRunner.m_eState = 31;
                                    JungleRunner.userInitiated = true;
                                    game.m_pGameThread.levelNumber++;
                                    game.stopSound();
                                    game.m_pGameThread.levelInitialized = false;
                                    game.m_pGameThread.levelRow = game.m_pGameThread.levelNumber - 1;
                                    game.resourceLoader.fruits += game.m_pGameThread.score;
                                    game.m_pGameThread.startLevel(0, game.m_pGameThread.levelRow + 1);
                                    game.display.setCurrent(game.m_pGameThread);
                                    game.playSound(31);
                                } else {
                                    // Retry refills lives to 10, clears earnedFruits, adds the
                                    // run's score to fruits and restarts the same level. levelRow
                                    // is levelNumber − 1 and startLevel gets levelRow + 1, so
                                    // levelNumber 4 restarts level 4.
                                    JungleRunner.m_eState = 31;
                                    JungleRunner.userInitiated = true;
                                    game.resourceLoader.lives = 10;
                                    game.resourceLoader.earnedFruits = 0;
                                    game.stopSound();
                                    game.m_pGameThread.levelInitialized = false;
                                    game.m_pGameThread.levelRow = game.m_pGameThread.levelNumber - 1;
                                    game.resourceLoader.fruits += game.m_pGameThread.score;
                                    game.m_pGameThread.startLevel(0, game.m_pGameThread.levelRow + 1);
                                    game.display.setCurrent(game.m_pGameThread);
                                    game.playSound(31);
                                }
                                break;
                            case 1:
                                JungleRunner.m_eState = 3;
                                JungleRunner.userInitiated = true;
                                selection = 0;
                                break;
                        }
                        break;
                    // if "Select" is clicked on a level
                    case 19:
                        // A level starts only if the selected index is at most unlockedLevel. With
                        // unlockedLevel 2, selections 0 to 2 start levels 1 to 3, and selection 3
                        // is ignored.
                        game.m_pGameThread.levelRow = selection;
                        if (!(game.m_pGameThread.levelRow < game.resourceLoader.unlockedLevel + 1)) {
                            break;
                        }
                        // A player with no lives left gets 10 again, and their earned fruits
                        // reset, before the level starts.
                        if (game.resourceLoader.lives == 0) {
                            game.resourceLoader.lives = 10;
                            game.resourceLoader.earnedFruits = 0;
                        }
                        JungleRunner.congrates = false;
                        game.levelCounter = 0;
                        game.stopSound();
                        JungleRunner.timeInterval = 50;
                        game.m_pGameThread.levelInitialized = false;
                        // startLevel takes a 1-based level, hence selection + 1.
                        game.m_pGameThread.startLevel(0, selection + 1);
                        game.display.setCurrent(game.m_pGameThread);
                        break;
                    case 34:

                        // While the congratulation image is up, Select does nothing.
                        if (JungleRunner.congrates) {
                            break;
                        }
                        switch (selection) {
                            case 0: {
                                if (JungleRunner.m_eState == 34) {
                                    // Next level: unlockedLevel is raised to levelNumber if lower,
                                    // then levelNumber is incremented and started. Example:
                                    // clearing level 3 with unlockedLevel 2 sets unlockedLevel to
                                    // 3 and starts level 4, whose grid index 3 is now open.
                                    if (game.m_pGameThread.levelNumber > game.resourceLoader.unlockedLevel) {
                                        game.resourceLoader.unlockedLevel = game.m_pGameThread.levelNumber;
                                    }
                                    JungleRunner.m_eState = 31;
                                    JungleRunner.userInitiated = true;
                                    game.m_pGameThread.levelNumber++;
                                    game.stopSound();
                                    game.m_pGameThread.levelInitialized = false;
                                    game.m_pGameThread.levelRow = game.m_pGameThread.levelNumber - 1;
                                    game.resourceLoader.fruits += game.m_pGameThread.score;
                                    game.m_pGameThread.startLevel(0, game.m_pGameThread.levelRow + 1);
                                    game.display.setCurrent(game.m_pGameThread);
                                    game.playSound(31);
                                } else {
                                    JungleRunner.m_eState = 31;
                                    JungleRunner.userInitiated = true;
                                    game.resourceLoader.lives = 10;
                                    game.resourceLoader.earnedFruits = 0;
                                    game.stopSound();
                                    game.m_pGameThread.levelInitialized = false;
                                    game.m_pGameThread.levelRow = game.m_pGameThread.levelNumber - 1;
                                    game.resourceLoader.fruits += game.m_pGameThread.score;
                                    game.m_pGameThread.startLevel(0, game.m_pGameThread.levelRow + 1);
                                    game.display.setCurrent(game.m_pGameThread);
                                    game.playSound(31);
                                }
                                break;
                            }
                            case 1:
                                // Main menu from level clear also records the unlock, advances
                                // levelNumber and saves the high score; selection ends at 0 for
                                // the main menu.
                                if (game.m_pGameThread.levelNumber > game.resourceLoader.unlockedLevel) {
                                    game.resourceLoader.unlockedLevel = game.m_pGameThread.levelNumber;
                                }
                                game.m_pGameThread.levelNumber++;
                                game.m_pGameThread.saveHighScore();
                                selection = game.m_pGameThread.levelNumber - 1;
                                JungleRunner.m_eState = 3;
                                JungleRunner.userInitiated = true;
                                selection = 0;
                                break;
                        }
                        break;
                    // Shop
                    case 38:
                        // When fromShop is set, Select only clears it and stays in the shop
                        // instead of starting an upgrade.
                        if (!JungleRunner.fromShop) {
                            switch (selection) {
                                case 0: // fruit magnet
                                case 1: // dynamic enemy freezer
                                case 2: // static enemy freezer
                                    this.activateItem(selection);
                                    break;
                            }
                        } else {
                            JungleRunner.fromShop = false;
                            JungleRunner.m_eState = 38;
                            JungleRunner.userInitiated = true;
                        }
                        break;
                    case 39:
                        // Lives packs: the state moves to 40 before activateItem runs, so that
                        // call takes its default branch.
                        JungleRunner.m_ePrevState = JungleRunner.m_eState;
                        JungleRunner.m_eState = 40;
                        JungleRunner.userInitiated = true;
                        this.activateItem(selection);
                        break;
                    case 40:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                        // In these message states Select only clears fromShop; leaving them goes
                        // through Back.
                        if (JungleRunner.fromShop) {
                            JungleRunner.fromShop = false;
                        }
                        break;
                    case 41:
                        JungleRunner.m_ePrevState = JungleRunner.m_eState;
                        JungleRunner.m_eState = 42;
                        JungleRunner.userInitiated = true;
                        this.activateItem(selection);
                        break;
                    case 47:
                        // Select on the grid overlay opens the lives pack list with row 0
                        // highlighted.
                        JungleRunner.m_ePrevState = JungleRunner.m_eState;
                        JungleRunner.m_eState = 39;
                        JungleRunner.userInitiated = true;
                        selection = 0;
                        break;
                    // Confirmed upgrades: pay the cost and raise the level
                    case 48:
                        // Pays for the confirmed upgrade. The cost is read before the level rises,
                        // so it is the price of the step just bought. earnedFruits drops by the
                        // same amount but not below 0. Example: magnetLevel 3 costs
                        // upgradeCosts[1] and ends at level 4.
                        game.resourceLoader.fruits -= GameData.upgradeCosts[game.resourceLoader.magnetLevel - 2];
                        game.resourceLoader.earnedFruits -= GameData.upgradeCosts[game.resourceLoader.magnetLevel - 2];
                        if (game.resourceLoader.earnedFruits < 0) {
                            game.resourceLoader.earnedFruits = 0;
                        }
                        game.resourceLoader.magnetLevel++;
                        JungleRunner.m_eState = 38;
                        break;
                    case 49:
                        game.resourceLoader.fruits -= GameData.upgradeCosts[game.resourceLoader.dynamicFreezerLevel - 2];
                        game.resourceLoader.earnedFruits -= GameData.upgradeCosts[game.resourceLoader.dynamicFreezerLevel - 2];
                        if (game.resourceLoader.earnedFruits < 0) {
                            game.resourceLoader.earnedFruits = 0;
                        }
                        game.resourceLoader.dynamicFreezerLevel++;
                        JungleRunner.m_eState = 38;
                        break;
                    case 50:
                        game.resourceLoader.fruits -= GameData.upgradeCosts[game.resourceLoader.staticFreezerLevel - 2];
                        game.resourceLoader.earnedFruits -= GameData.upgradeCosts[game.resourceLoader.staticFreezerLevel - 2];
                        if (game.resourceLoader.earnedFruits < 0) {
                            game.resourceLoader.earnedFruits = 0;
                        }
                        game.resourceLoader.staticFreezerLevel++;
                        JungleRunner.m_eState = 38;
                        break;
                }
                break;
            // Right
            case -4:
            case 5:
            case 54: // number pad right
                // Left and right act on the level grid only, wrapping between 0 and itemCount − 1
                // (right from index 9 goes to 0); updatePage then flips the page if needed.
                switch (JungleRunner.m_eState) {
                    // Level selection grid
                    case 19:
                        if (selection == itemCount - 1) {
                            selection = 0;
                        } else {
                            selection++;
                        }
                        updatePage();
                        break;
                }
                break;
            // Left
            case -3:
            case 2:
            case 52: // number pad left
                switch (JungleRunner.m_eState) {
                    // Level selection grid
                    case 19:
                        if (selection == 0) {
                            selection = itemCount - 1;
                        } else {
                            selection--;
                        }
                        updatePage();
                        break;
                }
                break;
            // Down
            case -2:
            case 6:
            case 56: // number pad down
                switch (JungleRunner.m_eState) {
                    // Level selection grid
                    case 19:
                        // A grid with more items than fit on one page moves within the current
                        // page; a single-page grid wraps by column.
                        if (visibleCount != itemCount) {        // If there are additional pages
                            switch (selection / visibleCount) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                    // Leaving the bottom row wraps to the top row of the same
                                    // page. From 4: 4 + 3 = 7 passes 5, so selection becomes (7/6
                                    // − 1)·6 + 7 % 3 = 1. From 9 on page 1: 12 passes 11 and
                                    // becomes 6.
                                    if (selection + columns > visibleCount + (selection / visibleCount) * visibleCount - 1) {    // If leaving current page
                                        selection += columns;
                                        selection = (selection / visibleCount - 1) * visibleCount + selection % columns;
                                    } else {        // If sel in middle of the page
                                        // Middle row on the short last page: from 6, 9 is valid
                                        // and kept. From 7, 10 is past index 9, so it folds back
                                        // to 6 + 10 % 3 = 7 and stays.
                                        selection += columns;
                                        if (selection > itemCount - 1) {
                                            selection = (selection / visibleCount) * visibleCount + selection % columns;
                                        }
                                    }
                                    break;
                            }
                        } else {        // if there is only a single page
                            // Single page: step one row down, wrapping to the same column in the
                            // top row; with 9 items and 3 columns, 7 + 3 = 10 becomes 1.
                            selection += columns;
                            if (selection > itemCount - 1) {
                                selection %= columns;
                            }
                        }
                        updatePage();
                        break;
                    case 40:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                        // Message states pass up and down to the text canvas that holds the
                        // overlay text.
                        game.textCanvas.keyPressed(key);
                        break;
                    default: {
                        // Other lists wrap from bottom to top, bring the selection into view and
                        // restart the shop hint.
                        if (selection == itemCount - 1) {
                            selection = 0;
                        } else {
                            selection++;
                        }
                        updateScroll();
                        hintTimer = 0;
                    }
                }
                break;
            // Up
            case -1:
            case 1:
            case 50: // number pad up
                switch (JungleRunner.m_eState) {
                    // Level selection grid
                    case 19:
                        if (visibleCount != itemCount) {        // If there are additional pages
                            switch (selection / visibleCount) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                    // Up from a page's top row wraps to its bottom row in the same
                                    // column. From 1: 1 + 6 = 7 is past 5, so it drops back a row
                                    // to 4. From 6: 12 is past 11 and drops to 9. From 7: 13 is
                                    // not below 13, so the last-page branch adds 3, one row of
                                    // that page's 4 items, giving 10, which is past 9 and returns
                                    // to 7.
                                    if (selection - columns < (selection / visibleCount) * visibleCount)    // If moving up another page
                                    {
                                        if (selection + (visibleCount / columns) * columns < itemCount + columns)    // If sel is not in the last page
                                        {
                                            selection += (visibleCount / columns) * columns;
                                            if (selection > (selection / visibleCount - 1) * visibleCount + visibleCount - 1) {      // If move is too large
                                                selection -= columns;
                                            }
                                        } else {        // If sel is in the last page
                                            selection += ((itemCount - (((itemCount / visibleCount) - ((itemCount % visibleCount == 0) ? 1 : 0)) * visibleCount)) / columns) * columns;
                                            if (selection > itemCount - 1) {
                                                selection -= columns;
                                            }
                                        }
                                    } else {        // If sel in middle of a page
                                        selection -= columns;
                                    }
                                    break;
                            }
                        } else {        // if there is only a single page
                            if (selection - columns < 0) {
                                // Single page: jump to the bottom row in this column, stepping
                                // back one row if that cell is past the end.
                                selection += (itemCount / columns) * columns;
                                if (selection > itemCount - 1) {
                                    selection -= columns;
                                }
                            } else {
                                selection -= columns;
                            }
                        }
                        updatePage();
                        break;

                    case 40:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                        game.textCanvas.keyPressed(key);
                        break;
                    default: {
                        if (selection == 0) {
                            selection = itemCount - 1;
                        } else {
                            selection--;
                        }
                        updateScroll();
                        hintTimer = 0;
                    }
                }
                break;
        }
    }

    /**
     * Handles the logic when the pointer (touch) is pressed on the screen.
     *
     * @param px X-coordinate of pointer press
     * @param py Y-coordinate of pointer press
     */
    public final void pointerPressed(int px, int py) {
        // Save the initial pointer position for later drag/release checks
        pointerX = px;
        pointerY = py;
        pointerDragged = false;          // Mark that pointer is not dragged yet
        // Cleared on every press; only a press that lands on an item sets it again below, and most
        // release handlers act only while it is set.
        JungleRunner.pointerpress = false;

        // Check state and screen coordinates to detect item selection
        switch (JungleRunner.m_eState) {

            // A press in the bottom buttonImage-high strip never selects a list item.
            case 3:  // Main menu
            case 5:  // Secondary menu
                // Exclude bottom soft key area if pressed
                if ((py >= getHeight() - buttonImage.getHeight()) && (py <= getHeight())) {
                    break;
                }
                // Check if within list item Y range and X range (button width)
                if (py >= baseY + topOffset - game.screenOffsetY / 2 && py <= baseY + topOffset - game.screenOffsetY / 2 + visibleCount * listOffset) {
                    // Row = (py − 80) / 35 with no screen offset, so py 130 selects row 1 of the
                    // window. x must fall in the centred half-width region of menuImages[20].
                    if (px >= (getWidth() - menuImages[20].getWidth() / 2) / 2 && px <= (getWidth() - menuImages[20].getWidth() / 2) / 2 + menuImages[20].getWidth() / 2) {
                        // Calculate selected item index based on py
                        selectedIndex = (py - baseY - topOffset + game.screenOffsetY / 2) / listOffset;
                        selection = visibleStart + selectedIndex;
                        JungleRunner.pointerpress = true;       // Mark as pressed (visually and logically)
                    }
                }
                break;

            case 34:  // Level complete screen
            case 18:  // Game over screen
                // These screens' rows start 10 px lower: defaultStart 80 plus diff 10 gives 90,
                // the same start paintItems uses, so py 130 selects row (130 − 90) / 35 = 1.
                int defaultStart = topOffset + baseY - game.screenOffsetY / 2;
                int diff = defaultStart - (listOffset << 1);

                // Calculate visible area and selection index for menu options
                if ((py >= getHeight() - buttonImage.getHeight()) && (py <= getHeight())) {
                    break;
                }
                if (py >= defaultStart + diff && py <= defaultStart + diff + visibleCount * listOffset) {
                    if (px >= (getWidth() - menuImages[20].getWidth() / 2) / 2 && px <= (getWidth() - menuImages[20].getWidth() / 2) / 2 + menuImages[20].getWidth() / 2) {
                        selectedIndex = (py - (defaultStart + diff)) / listOffset;
                        selection = visibleStart + selectedIndex;
                        JungleRunner.pointerpress = true;
                    }
                }
                break;

            case 19:  // Level selection grid
                // Ignore bottom softkey area
                if ((py >= getHeight() - buttonImage.getHeight()) && (py <= getHeight())) {
                    break;
                }
                // Check if within row and column range in grid
                if (px >= scrollLimit && px <= scrollLimit + 3 * rowStep && py >= gridTop - game.screenOffsetY / 2 && py <= gridTop - game.screenOffsetY / 2 + 2 * rowStep) {
                    int column = (px - scrollLimit) / rowStep;  // Calculate column index
                    // Calculate selected level index: row + column + scroll offset
                    selectedIndex = (py - gridTop + game.screenOffsetY / 2) / rowStep * 3 + column + visibleStart;
                    selection = selectedIndex;
                    // Only indexes 0 to 9 show a pressed state; the index is stored in selection
                    // either way.
                    if (selection <= 9) {               // Allow only first 10 levels (0-9)
                        JungleRunner.pointerpress = true;
                    }
                }
                break;

            case 38:  // Shop screen (row items)
            case 39:
            case 41:
                // Shop rows start at y 39 and are 45 px apart, as in paintItems; the horizontal
                // range runs from x 30 to the buy button's right edge at 287.
                int startRow = rowBaseY + baseY - 6;
                int startCol = marginX;

                // Check if pointer is inside visible item list area
                if ((px >= startCol) && (px <= startCol + buttonOffsetX + buttonWidth)) {
                    if ((py > startRow) && (py < startRow + rowStepY * visibleCount)) {
                        // Calculate which item was pressed
                        selectedIndex = (py - startRow) / rowStepY;
                        if ((selectedIndex < 0) || (selectedIndex >= visibleCount)) {
                            break;
                        }
                        selection = selectedIndex + visibleStart;
                        // Detect if pressed the buy button area within item
                        if ((px >= marginX + buttonOffsetX) && (px <= buttonWidth + marginX + buttonOffsetX)) {
                            // A press on the buy button arms Select for the release. A press
                            // elsewhere on the row only selects it and shows its info box again.
                            JungleRunner.pointerpress = true;
                        } else {
                            // Reset hint timer when not pressing buy button
                            hintTimer = 0;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Handles touch drag input to scroll or navigate through menu lists or level grid.
     *
     * @param px Current X coordinate of the pointer
     * @param py Current Y coordinate of the pointer
     */
    public final void pointerDragged(int px, int py) {
        // If pointer has moved at least 20 pixels from starting point, consider it dragged
        if (Math.abs(pointerX - px) >= 20 || Math.abs(pointerY - py) >= 20) {
            // Once set, this stays until release, so pointerReleased treats the gesture as a drag
            // rather than a tap.
            pointerDragged = true;
        }

        switch (JungleRunner.m_eState) {
            case 3: // Main menu
            case 5: // Info menu
                // Disable if touching softkey area
                if ((py >= getHeight() - buttonImage.getHeight()) && (py <= getHeight())) {
                    break;
                }

                // Check if inside the scrollable menu area
                if ((py >= baseY + topOffset - game.screenOffsetY / 2) &&
                        (py <= baseY + topOffset - game.screenOffsetY / 2 + (visibleCount * listOffset))) {

                    // Dragging left/right to scroll menu horizontally
                    scrollX = px - pointerX;
                    // Only the left side is clamped here; the value is cleared on release.
                    if (scrollX < -scrollLimit) {
                        scrollX = -scrollLimit; // Clamp to limit
                    }

                    // Compute vertical movement
                    dragDeltaY = py - pointerY;

                    // Dragged downwards: move to previous item
                    if (dragDeltaY >= 20) {
                        // Each move event measures from the press point, which is not updated
                        // here, so every event 20 px or more below it steps selection back again,
                        // stopping at 0. paint brings the new selection into view on the next
                        // repaint.
                        selection--;
                        if (selection < 0) {
                            selection = 0;
                        }
                        JungleRunner.pointerpress = false;

                        // Dragged upwards: move past the visible items
                    } else if (dragDeltaY <= -20) {
                        // An upward drag jumps to visibleEnd + 1, capped at the last index; with
                        // visibleEnd 4 and 5 items this gives 4.
                        selection = visibleEnd + 1;
                        if (selection > itemCount - 1) {
                            selection = itemCount - 1;
                        }
                        JungleRunner.pointerpress = false;
                    }
                }
                break;

            case 18: // Game over
            case 34: // Level complete
                // Disable if on softkey bar
                if ((py >= getHeight() - buttonImage.getHeight()) && (py <= getHeight())) {
                    break;
                }

                // Within inner menu (e.g., Main Menu or Retry)
                if ((py >= baseY + topOffset - game.screenOffsetY / 2) &&
                        (py <= baseY + topOffset - game.screenOffsetY / 2 + (visibleCount * listOffset))) {
                    // Inside the band the touched row becomes the selection and shows pressed.
                    // Above or below the band, selection steps by one, held within 0 and itemCount
                    // − 1.
                    selectedIndex = (py - baseY - topOffset + game.screenOffsetY / 2) / listOffset;
                    selection = visibleStart + selectedIndex;
                    JungleRunner.pointerpress = true;
                    scrollX = px - pointerX;
                    if (scrollX < -scrollLimit) {
                        scrollX = -scrollLimit;
                    }
                    dragDeltaY = py - pointerY;
                } else if (py > baseY + topOffset + (visibleCount * listOffset)) {
                    selection += 1;
                    if (selection > itemCount - 1) {
                        selection = itemCount - 1;
                    }
                } else if (py < baseY + topOffset) {
                    selection -= 1;
                    if (selection < 0) {
                        selection = 0;
                    }
                }
                break;

            case 19: // Stage selection grid
                // Disable softkey area
                if ((py >= getHeight() - buttonImage.getHeight()) && (py <= getHeight())) {
                    break;
                }

                // Within level grid
                if ((px >= scrollLimit) && (px <= scrollLimit + 3 * rowStep) &&
                        (py >= gridTop - game.screenOffsetY / 2) &&
                        (py <= gridTop - game.screenOffsetY / 2 + 2 * rowStep)) {
                    int column = (px - scrollLimit) / rowStep;
                    selectedIndex = (((py - gridTop + game.screenOffsetY / 2) / rowStep) * 3) + column + visibleStart;
                    selection = selectedIndex;

                    // Show the pressed state only while the pointer has not been dragged
                    if (!pointerDragged) {
                        JungleRunner.pointerpress = true;
                    } else {
                        JungleRunner.pointerpress = false;
                    }

                    // Horizontal drag offset for the tiles, clamped to ±75; pointerReleased flips
                    // the page when the offset reaches that limit.
                    scrollX = px - pointerX;
                    if (scrollX > scrollLimit) {
                        scrollX = scrollLimit;
                    } else if (scrollX < -scrollLimit) {
                        scrollX = -scrollLimit;
                    }

                    dragDeltaY = py - pointerY;
                }
                break;

            case 38: // Shop screen
            case 39:
            case 41:
                // Dragging up: move previous item
                if (py < pointerY) {
                    // Every 40 px of vertical drag steps one row through keyPressed with 1 (up) or
                    // 6 (down), so the window and hint timer update as they do for keys. pointerY
                    // then moves to the current point for the next step. The gesture is marked as
                    // a drag so the release does not also select.
                    if (Math.abs(pointerY - py) > 40) {
                        if (selection > 0) {
                            JungleRunner.pointerpress = true;
                            keyPressed(1);
                        }
                        pointerY = py;
                        pointerDragged = true;
                    }

                    // Dragging down: move next item
                } else if (py > pointerY) {
                    if (Math.abs(py - pointerY) > 40) {
                        if (selection < itemCount - 1) {
                            JungleRunner.pointerpress = true;
                            keyPressed(6);
                        }
                        pointerY = py;
                        pointerDragged = true;
                    }
                }
                break;
        }
    }

    /**
     * Handles the logic when the pointer (touch) is released.
     *
     * @param releaseX The X-coordinate where the touch was released
     * @param releaseY The Y-coordinate where the touch was released
     */
    public final void pointerReleased(int releaseX, int releaseY) {

        // If the user has not dragged, treat it as a simple tap
        if (!pointerDragged) {
            // A release without a drag is a tap: each screen checks the soft-key strip and its
            // item band, then passes -7 or -6 to keyPressed.
            switch (JungleRunner.m_eState) {

                /** ---------- MAIN MENU ---------- **/
                case 3:
                    // Select fires only if the press already landed on an item and the finger
                    // lifts inside the list band.
                    if (JungleRunner.pointerpress) {
                        if ((releaseY >= baseY + topOffset - (game.screenOffsetY / 2))
                                && (releaseY <= baseY + topOffset - (game.screenOffsetY / 2)
                                + (visibleCount * listOffset))) {
                            keyPressed(-6);
                        }
                    }
                    break;

                /** ---------- LEVEL SELECT / GRID MENU ---------- **/
                case 19:
                    // Right soft key: the bottom strip and the rightmost buttonImage width. Any
                    // release in the strip stops here.
                    if ((releaseY >= getHeight() - buttonImage.getHeight())
                            && (releaseY <= getHeight())) {
                        if ((releaseX >= getWidth() - buttonImage.getWidth())
                                && (releaseX <= getWidth())) {
                            keyPressed(-7); // Right soft key (Back)
                        }
                        break;
                    }
                    if (JungleRunner.pointerpress) {
                        if ((releaseY >= gridTop - game.screenOffsetY / 2)
                                && (releaseY <= gridTop - (game.screenOffsetY / 2) + 2 * rowStep)) {
                            keyPressed(-6); // Left soft key (Select)
                        }
                    }
                    break;

                /** ---------- INFO MENU / HIGH SCORE / SHOP LISTS ---------- **/
                case 5:
                // pointerPressed never sets pointerpress in state 8, so there only the Back key
                // reacts to taps.
                case 8:
                case 25:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                    if ((releaseY >= getHeight() - buttonImage.getHeight())
                            && (releaseY <= getHeight())) {
                        if ((releaseX >= getWidth() - buttonImage.getWidth())
                                && (releaseX <= getWidth())) {
                            keyPressed(-7);
                        }
                        break;
                    }
                    if (JungleRunner.pointerpress) {
                        if ((releaseY >= baseY + topOffset - (game.screenOffsetY / 2))
                                && (releaseY <= baseY + topOffset - (game.screenOffsetY / 2)
                                + (visibleCount * listOffset))) {
                            keyPressed(-6);
                        }
                    }
                    break;

                /** ---------- ABOUT SCREEN (Back only) ---------- **/
                case 10:
                    if ((releaseY >= getHeight() - buttonImage.getHeight())
                            && (releaseY <= getHeight())) {
                        if ((releaseX >= getWidth() - buttonImage.getWidth())
                                && (releaseX <= getWidth())) {
                            keyPressed(-7);
                        }
                    }
                    break;

                /** ---------- LEVEL END SCREENS ---------- **/
                case 34:
                case 18: {
                    int newOffset = topOffset + baseY - (game.screenOffsetY / 2);
                    int offset2 = newOffset - (listOffset << 1);

                    if ((releaseY >= getHeight() - buttonImage.getHeight())
                            && (releaseY <= getHeight())) {
                        if ((releaseX >= getWidth() - buttonImage.getWidth())
                                && (releaseX <= getWidth())) {
                            keyPressed(-7);
                        }
                        break;
                    }
                    // These screens select on any release in their button band from y 90, without
                    // needing pointerpress, as long as congrates is false.
                    if ((releaseY >= newOffset + offset2)
                            && (releaseY <= offset2 + newOffset + (listOffset * visibleCount))) {
                        if (!JungleRunner.congrates) {
                            keyPressed(-6);
                        }
                    }
                    break;
                }

                /** ---------- SHOP SCREEN ---------- **/
                case 38: {
                    if ((releaseY >= getHeight() - buttonImage.getHeight())
                            && (releaseY <= getHeight())) {
                        if ((releaseX >= getWidth() - buttonImage.getWidth())
                                && (releaseX <= getWidth())) {
                            keyPressed(-7);
                        }
                        break;
                    }
                    // Set only when the press hit a buy button, so a tap elsewhere on a row
                    // selects it without buying.
                    if (JungleRunner.pointerpress) {
                        keyPressed(-6);
                    }
                    break;
                }

                /** ---------- UPGRADE CONFIRMATION ---------- **/
                case 48:
                case 49:
                case 50: {
                    // Only the soft keys react here
                    if ((releaseY >= getHeight() - buttonImage.getHeight())
                            && (releaseY <= getHeight())) {
                        if ((releaseX >= getWidth() - buttonImage.getWidth())
                                && (releaseX <= getWidth())) {
                            keyPressed(-7);
                            break;
                        }
                        // Left soft-key area, matching where drawSoftKeys puts the left button.
                        if ((releaseX >= 0) && (releaseX <= buttonImage.getWidth())) {
                            keyPressed(-6); // Left soft key (Select/Buy)
                        }
                    }
                    break;
                }
            }

            /** ---------- DRAG NAVIGATION FOR GRID ---------- **/
        } else if (JungleRunner.m_eState == 19
                && Math.abs(scrollX) >= scrollLimit) {

            // A horizontal drag of at least scrollLimit flips between the two grid pages:
            // visibleStart becomes 0 or 6 and selection that page's first level. A drag the other
            // way on the edge page does nothing. The next paint's updatePage keeps this window,
            // because selection is on the new page.
            if (scrollX > 0) { // Dragged right
                if (visibleStart == 6) { // Wrap to first set of levels
                    visibleStart = 0;
                    selection = 0;
                }
            } else { // Dragged left
                if (visibleStart == 0) { // Wrap to second set of levels
                    visibleStart = 6;
                    selection = 6;
                }
            }
        }

        /** ---------- RESET TOUCH STATE ---------- **/
        pointerDragged = false;
        // Every release clears the gesture state, so the next press starts with no drag offset.
        JungleRunner.pointerpress = false;
        scrollX = 0;
        dragDeltaY = 0;
    }

    /**
     * Draws up to two soft keys at the bottom corners using buttonImage, with each label centred
     * in its button; a null label skips that side. pointerReleased tests these same
     * buttonImage-sized corners.
     */
    public final void drawSoftKeys(Graphics graphics1, String leftLabel, String rightLabel) {
        int keyWidth = buttonImage.getWidth();
        int keyHeight = buttonImage.getHeight();
        int screenY = getHeight();

        // Left softkey
        if (leftLabel != null) {
            graphics1.drawImage(buttonImage, 0, screenY - keyHeight, 0);
            TextRenderer.drawString(graphics1, leftLabel,
                    (keyWidth - TextRenderer.stringWidth(leftLabel, 12)) / 2,
                    screenY - keyHeight + (keyHeight - 12) / 2, 0, 12, 3);
        }

        // Right softkey
        if (rightLabel != null) {
            graphics1.drawImage(buttonImage, getWidth() - keyWidth, screenY - keyHeight, 0);
            TextRenderer.drawString(graphics1, rightLabel,
                    getWidth() - keyWidth + (keyWidth - TextRenderer.stringWidth(rightLabel, 12)) / 2,
                    screenY - keyHeight + (keyHeight - 12) / 2, 0, 12, 3);
        }
    }

    /**
     * Nothing happens when the canvas is hidden; sound is handled in showNotify.
     */
    public final void hideNotify() {
    }

    /**
     * Runs when the canvas is shown again. It clears game.paused and restarts the current state's
     * sound, unless input since the last paint marked the change as user-made.
     */
    public final void showNotify() {
        // If the game was paused, unpause it
        if (game.paused) {
            game.paused = false;
        }

        // If the menu was not shown by the user, restart the sound of the current state
        if (!JungleRunner.userInitiated) {
            game.stopSound();
            game.playSound(JungleRunner.m_eState);
        }
    }

    /**
     * Created in the constructor; only touch devices add it to the canvas.
     */
    private Command backCommand;

    /**
     * Set by updateScroll only; the level grid leaves them as they were last set.
     */
    private boolean showDownArrow;
    private boolean showUpArrow;

    /**
     * Per-row bob offsets for the three upgrade-row arrows, subtracted from each arrow's y.
     */
    private int[] arrowFrames = new int[3];

    /**
     * Start point of the current gesture; the shop drag moves pointerY forward after each 40 px
     * step.
     */
    int pointerX;
    int pointerY;
    boolean pointerDragged;

    private Image retryImage;
    private Image nextImage;
    private Image menuImage;
    private Image arrowImage;
    private Image congratsImage;
    /**
     * Soft-key art; its width and height define the soft-key hit areas in all the pointer
     * handlers.
     */
    Image buttonImage;

    /**
     * Shop row geometry set in the constructor. Only rowTop is rewritten per row while painting,
     * and later steps of the same row read it.
     */
    private int rowHeight;
    private int rowWidth;
    private int marginX;
    private int rowStepY;
    private int rowBaseY;
    private int rowTop;
    private int overlayArcWidth;
    private int overlayArcHeight;

    private int buttonOffsetX;

    private int arrowHeight;
    private int arrowWidth;
    private int barWidth;
    private int barHeight;
    private int buttonWidth;
    private int buttonHeight;
    private int shadowOffset;
    private int overlayHeight;
    private int overlayWidth;

    /**
     * Upgrade row being drawn, copied from the loop index.
     */
    private int drawIndex;
    int magicNumber;

    private Random random = new Random();   // Random number generator used for the fruit icon animation
}
