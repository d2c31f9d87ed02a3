/*
 * Runs one level of a side-scrolling runner on a full-screen canvas. startLevel loads images and
 * calls loadLevel, which copies the level's tile map into levelMap and fills the shared layoutGrid
 * and collectibleLayout queues with that level's entries. Each frame updateGame moves the runner
 * by changing scrollX, scrollY, posX and posY and testing the tile map with isSolid and
 * isHazardTile. It also pulls queued entries into small reused pools as they scroll into view,
 * scores collectibles and records checkpoints, and paint draws from the same fields. A death goes
 * through onRunnerCaught or loseLife, which put the runner in state 10; once that state has run
 * for 25 frames, updateGame restarts the level through startLevel from the saved scroll. Key,
 * pointer and command callbacks either hand input to the runner's handleKey or switch back to the
 * menu.
 */
package ZalreRia;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas class for the game.
 */
public final class GameCanvas extends Canvas implements CommandListener {

	/**
	 * Number of columns in every levelMap row. isSolid and isHazardTile use it as their column
	 * bound, and the constructor uses it to derive maxScroll.
	 */
	private static final int TILE_LIMIT = 300;

	/**
	 * Incremented once per collectible picked up; startLevel resets it only when the level is
	 * started fresh.
	 */
	private int hitCount;
	private Command backCommand;
	/**
	 * The "OneUP" text drawn by paint while this is set, at oneUpX and oneUpY plus oneUpOffsetY;
	 * the offset drops by 5 every other frame and the flag clears once it passes -100.
	 */
	private boolean oneUpVisible;
	private int oneUpOffsetY;
	private int oneUpY;
	private int oneUpX;
	/**
	 * Collectible points for the current level; startLevel keeps it across restarts after a death
	 * and zeroes it only on a fresh start.
	 */
	public int score;
	/** The part of score already added to the total score. */
	private int scoreInTotal;
	/**
	 * Recomputed by drawBackground each paint; it works out to |scrollX|, the horizontal shift
	 * applied to the tile layer.
	 */
	public int scrollStep;
	private JungleRunner game;
	public boolean needsRedraw;
	private int counter;
	/**
	 * Selects the branch in paint, updateGame and keyReleased; 16 is the state startLevel sets for
	 * play, and updateGame only advances the game in state 16.
	 */
	public int screenState;
	/**
	 * Largest distance the world scrolls before the runner itself moves on screen instead; it is
	 * set once in the constructor from the screen width.
	 */
	public int maxScroll;
	public int lives;
	public int levelEndX;
	public int screenWidth;
	public int finishX;
	/**
	 * Level width in pixels (columnWidth times the 300 map columns, 9600 with 32-pixel columns);
	 * running and falling stop scrolling before this.
	 */
	public int levelWidthPx;
	/**
	 * Lives count shown in the HUD. loadLevel copies it from the saved lives; a OneUP raises it,
	 * but a death does not lower it until the next load.
	 */
	private int displayedLives;
	/**
	 * Counts frames since the last reset. Deaths zero it, and the blink, pause, restart delay and
	 * power-up expiry are all timed from it.
	 */
	public int frameCounter;
	/**
	 * Frame count that only the state-10 restart resets; the dynamic freezer expires on it instead
	 * of frameCounter.
	 */
	public int globalTimer;
	public int powerUpLevel;
	/**
	 * Gates the whole running branch of updateGame. Falling sets it and both death paths clear it,
	 * so running stops while the runner is dead.
	 */
	public boolean blinkToggle;
	/**
	 * Vertical world shift that jumps change when the runner reaches the top of its arc; its
	 * magnitude is added to posY whenever a map row is computed.
	 */
	public int scrollY;
	/**
	 * Horizontal world shift. It is zero or negative, so -scrollX is how far the level has
	 * scrolled in pixels, and screen x = world x + scrollX.
	 */
	public int scrollX;
	/**
	 * Pixel drift of the background strip, moved by bgStep as the world scrolls; drawBackground
	 * wraps it and then advances columnOffset.
	 */
	public int bgOffset;
	private int columnOffset;
	/**
	 * Active hazards and pickups, filled round-robin in slots 0 to 4 only; updateGame checks all 7
	 * slots for collisions.
	 */
	private GameObject[] effects = new GameObject[7];
	private int effectCount;
	/**
	 * Collectibles currently on screen. Each slot references an object from collectiblePool and is
	 * nulled when picked up.
	 */
	private Obstacle[] obstacles = new Obstacle[10];
	private int obstacleCount;
	/**
	 * Image table shared by all instances and indexed by fixed slot numbers; startLevel and its
	 * loaders fill the slots that paint reads.
	 */
	public static Image[] images = new Image[38];
	public boolean caughtByEnemy;
	public boolean runnerJumping;
	public boolean runnerFalling;
	public boolean actionActive;
	public boolean bonusFlag;
	public boolean finishFlag;
	public boolean deathFlag;
	/**
	 * Reused pickup and hazard objects. updateGame cycles their indices modulo 5, so the sixth
	 * object of each array stays unused.
	 */
	private Pickup[] pickupItems = new Pickup[6];
	private Hazard[] hazards = new Hazard[6];
	private int pickupCount;
	private int hazardCount;
	/**
	 * Ten reusable collectible objects that loadLevel recreates; collectiblePoolIndex cycles
	 * through them as collectibles come into view.
	 */
	private Obstacle[] collectiblePool = new Obstacle[10];
	private int collectiblePoolIndex;
	public int levelNumber;
	private int firstColumn;
	public int startupTimer;
	public boolean levelActive;
	public boolean levelInitialized;
	public int levelRow;
	public boolean magnetActive;
	public boolean checkpointJumpActive;
	public boolean hurdleSaverActive;
	public boolean staticFreezerActive;
	public boolean dynamicFreezerActive;
	public boolean restartFlag;
	private int progressBarStep;
	public int progressTicks;
	private int columnWidth;
	private int rowHeight;
	private int rowCount;
	/**
	 * Ten rows by 300 columns of tile codes for the current level. 0 is empty, and isSolid and
	 * isHazardTile classify the other codes.
	 */
	private int[][] levelMap = new int[10][TILE_LIMIT];
	/**
	 * Banner paint draws in game state 30. It is loaded lazily and cleared by loadLevel so that
	 * the next ending loads the right image again.
	 */
	private Image endbanner;
	/**
	 * Chooses which banner paint loads: set when the runner reaches the end, cleared on game over.
	 */
	boolean levelEnded;

	/**
	 * Initializes the game canvas for level play.
	 *
	 * @param m_pMini the parent JungleRunner MIDlet
	 */
	GameCanvas(final JungleRunner m_pMini) {
		// Fixed tile geometry: 32-pixel columns and rows, with 7 used as the background column
		// divisor in loadLevel.
		game = m_pMini;
		setFullScreenMode(true);
		columnWidth = 32;
		rowHeight = 32;
		rowCount = 7;
		scrollStep = 0;
		firstColumn = 0;
		frameCounter = 0;
		globalTimer = 0;
		needsRedraw = true;
		counter = 0;
		hitCount = 0;
		screenWidth = getWidth();
		// With a 240-pixel screen, 240/32 = 7 visible columns, so maxScroll = 32 * (300 - 7) =
		// 9376, which leaves the last screenful for on-screen running.
		maxScroll = columnWidth * (TILE_LIMIT - screenWidth / columnWidth);
		levelEndX = 320;
		magnetActive = false;
		hurdleSaverActive = false;
		staticFreezerActive = false;
		dynamicFreezerActive = false;
		checkpointJumpActive = false;
		levelInitialized = false;
		// Clears only slots 0 to 24 of the shared image table; startLevel reloads what it needs.
		for (int i = 0; i < 25; i++) {
			images[i] = null;
		}
		// Touch devices get a Back command; commandAction maps it to the same handling as key -7.
		if (JungleRunner.touchDevice) {
			backCommand = new Command("Back", Command.BACK, 1);
			addCommand(backCommand);
			setCommandListener(this);
		}
	}

	/**
	 * Loads the level map and initializes level data.
	 *
	 * @param startScroll starting scroll position
	 */
	private void loadLevel(final int startScroll) {
		// startupTimer is also the divisor in the power-up duration (powerUpLevel * 1000 /
		// startupTimer), so 10 here gives 100 frames per power-up level.
		startupTimer = 10;
		// Lives come from the saved resources, so a restart after a death continues with the
		// lowered count.
		lives = game.resourceLoader.lives;
		displayedLives = lives;
		// Copies the chosen level's 10 x 300 map cell by cell. A level number outside 1 to 10
		// leaves the previous map in place.
		for (int r = 0; r < 10; ++r) {
			for (int c = 0; c < TILE_LIMIT; ++c) {
				switch (levelNumber) {
				case 1 -> levelMap[r][c] = TileMap1.map[r][c];
				case 2 -> levelMap[r][c] = TileMap2.map[r][c];
				case 3 -> levelMap[r][c] = TileMap3.map[r][c];
				case 4 -> levelMap[r][c] = TileMap4.map[r][c];
				case 5 -> levelMap[r][c] = TileMap5.map[r][c];
				case 6 -> levelMap[r][c] = TileMap6.map[r][c];
				case 7 -> levelMap[r][c] = TileMap7.map[r][c];
				case 8 -> levelMap[r][c] = TileMap8.map[r][c];
				case 9 -> levelMap[r][c] = TileMap9.map[r][c];
				case 10 -> levelMap[r][c] = TileMap10.map[r][c];
				default -> {
				}
				}
			}
		}
		// Empties the effect and collectible slots so nothing from the last attempt is drawn or
		// collides.
		for (int i = 0; i < 7; ++i) {
			effects[i] = null;
		}
		effectCount = 0;
		for (int i = 0; i < 10; ++i) {
			obstacles[i] = null;
		}
		obstacleCount = 0;
		// Fresh collectible and entity objects are made on every load, so pooled objects carry no
		// state across attempts.
		for (int i = 0; i < 10; ++i) {
			collectiblePool[i] = new Obstacle(game);
		}
		for (int i = 0; i < 6; ++i) {
			pickupItems[i] = new Pickup(0);
			hazards[i] = new Hazard(0, 0, 0);
		}
		magnetActive = false;
		hurdleSaverActive = false;
		staticFreezerActive = false;
		dynamicFreezerActive = false;
		checkpointJumpActive = false;
		oneUpVisible = false;
		pickupCount = 0;
		hazardCount = 0;

		// Place the level's grid entries (enemies, hazards, checkpoints)
		final LayoutGrid grid = game.layoutGrid;
		final int level = levelNumber;
		// Writing starts at slot 0, and all 50 slots are first set to -1 so entries from a longer
		// previous level do not survive.
		grid.entryIndex = 0;
		for (int i = 0; i < 50; i++) {
			for (int k = 0; k < 3; k++) {
				grid.entries[i][k] = -1;
			}
		}
		// Per-level placements in grid cells. Kind 15 entries sit at column 2, at the stage
		// columns taken from LevelTable.stageThresholds entries 1 to 3, and at column 294.
		// Example: with 32-pixel cells, cellHeight * 7 + cellHeight / 2 = 240.
		switch (level) {
		case 1 -> {
			grid.addEntry(15, grid.cellWidth << 1, grid.cellHeight * 7 + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 30, grid.cellHeight * 7);
			grid.addEntry(13, grid.cellWidth * 52, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][1], grid.cellHeight * 3 + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 99, grid.cellHeight * 5);
			grid.addEntry(12, grid.cellWidth * 114, grid.cellHeight << 3);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][2], (grid.cellHeight << 1) + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 152, grid.cellHeight * 6);
			grid.addEntry(3, grid.cellWidth * 166, grid.cellHeight * 5);
			grid.addEntry(12, grid.cellWidth * 184, grid.cellHeight * 5);
			grid.addEntry(12, grid.cellWidth * 204, grid.cellHeight << 2);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][3], grid.cellHeight * 3 + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 240, grid.cellHeight * 5);
			grid.addEntry(12, grid.cellWidth * 278, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * 294, grid.cellHeight * 6 + grid.cellHeight / 2);
		}
		case 2 -> {
			grid.addEntry(15, grid.cellWidth << 1, grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 11, grid.cellHeight * 7);
			grid.addEntry(2, grid.cellWidth * 31, grid.cellHeight * 7);
			grid.addEntry(13, grid.cellWidth * 45, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 58, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][1], (grid.cellHeight << 2) + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 97, grid.cellHeight * 5);
			grid.addEntry(3, grid.cellWidth * 114, grid.cellHeight * 7);
			grid.addEntry(13, grid.cellWidth << 7, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][2], (grid.cellHeight << 1) + grid.cellHeight / 2);
			grid.addEntry(2, grid.cellWidth * 155, grid.cellHeight * 6);
			grid.addEntry(12, grid.cellWidth * 162, grid.cellHeight * 5);
			grid.addEntry(12, grid.cellWidth * 195, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][3], (grid.cellHeight << 2) + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 220, grid.cellHeight * 6);
			grid.addEntry(2, grid.cellWidth * 241, grid.cellHeight * 5);
			grid.addEntry(12, grid.cellWidth * 255, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 275, grid.cellHeight * 7);
			grid.addEntry(2, grid.cellWidth * 283, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * 294, (grid.cellHeight << 2) + grid.cellHeight / 2);
		}
		case 3 -> {
			grid.addEntry(15, grid.cellWidth << 1, grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 18, grid.cellHeight * 6);
			grid.addEntry(13, grid.cellWidth * 29, grid.cellHeight * 5);
			grid.addEntry(12, grid.cellWidth * 42 + grid.cellWidth / 2, grid.cellHeight * 7);
			grid.addEntry(13, grid.cellWidth * 53, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][1], (grid.cellHeight << 2) + grid.cellHeight / 2);
			grid.addEntry(2, grid.cellWidth * 82, grid.cellHeight << 3);
			grid.addEntry(12, grid.cellWidth * 97, grid.cellHeight * 5);
			grid.addEntry(3, grid.cellWidth * 115, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][2], (grid.cellHeight << 1) + grid.cellHeight / 2);
			grid.addEntry(2, grid.cellWidth * 155, grid.cellHeight * 6);
			grid.addEntry(12, grid.cellWidth * 162, grid.cellHeight * 5);
			grid.addEntry(12, grid.cellWidth * 195, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][3], (grid.cellHeight << 2) + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 240, grid.cellHeight * 5);
			grid.addEntry(12, grid.cellWidth * 267, grid.cellHeight * 5);
			grid.addEntry(12, grid.cellWidth * 275, grid.cellHeight * 7);
			grid.addEntry(2, grid.cellWidth * 285, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * 294, (grid.cellHeight << 2) + grid.cellHeight / 2);
		}
		case 4 -> {
			grid.addEntry(15, grid.cellWidth << 1, grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 21 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(2, grid.cellWidth * 31, grid.cellHeight * 6);
			grid.addEntry(13, grid.cellWidth * 46, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 52, grid.cellHeight * 7);
			grid.addEntry(13, grid.cellWidth * 63, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][1], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 72, grid.cellHeight << 3);
			grid.addEntry(2, grid.cellWidth * 91, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 97 + grid.cellWidth / 2, grid.cellHeight * 5);
			grid.addEntry(3, grid.cellWidth * 106, grid.cellHeight * 5);
			grid.addEntry(13, grid.cellWidth * 113 + grid.cellWidth / 2, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][2], (grid.cellHeight << 1) + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 163, grid.cellHeight * 5);
			grid.addEntry(3, grid.cellWidth * 172, grid.cellHeight * 5);
			grid.addEntry(13, grid.cellWidth * 195 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(2, grid.cellWidth * 207, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][3], (grid.cellHeight << 2) + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 220, grid.cellHeight * 6);
			grid.addEntry(3, grid.cellWidth * 231, grid.cellHeight * 6);
			grid.addEntry(12, grid.cellWidth * 242, grid.cellHeight * 6);
			grid.addEntry(2, grid.cellWidth * 250, grid.cellHeight * 6);
			grid.addEntry(13, grid.cellWidth * 268, grid.cellHeight * 5);
			grid.addEntry(3, grid.cellWidth * 282, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * 294, grid.cellHeight * 5 + grid.cellHeight / 2);
		}
		case 5 -> {
			grid.addEntry(15, grid.cellWidth << 1, grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 17 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(3, grid.cellWidth * 30 + grid.cellWidth / 2, grid.cellHeight * 5);
			grid.addEntry(13, grid.cellWidth * 44, grid.cellHeight * 7);
			grid.addEntry(14, grid.cellWidth * 53, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 63, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][1], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(14, grid.cellWidth * 113, grid.cellHeight * 7);
			grid.addEntry(13, grid.cellWidth * 129 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(2, grid.cellWidth * 139 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][2], grid.cellHeight * 3 + grid.cellHeight / 2);
			grid.addEntry(3, grid.cellWidth * 155, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 163, grid.cellHeight * 5);
			grid.addEntry(2, grid.cellWidth * 172, grid.cellHeight * 5);
			grid.addEntry(14, grid.cellWidth * 183, grid.cellHeight * 5);
			grid.addEntry(2, grid.cellWidth * 206, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][3], (grid.cellHeight << 2) + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 223 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(3, grid.cellWidth * 233 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(2, grid.cellWidth * 258 + grid.cellWidth / 2, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 268, grid.cellHeight * 5);
			grid.addEntry(3, grid.cellWidth * 279 + grid.cellWidth / 2, grid.cellHeight * 7);
			grid.addEntry(13, grid.cellWidth * 289, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * 294, grid.cellHeight * 5 + grid.cellHeight / 2);
		}
		case 6 -> {
			grid.addEntry(15, grid.cellWidth << 1, grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(14, grid.cellWidth * 27 + grid.cellWidth / 2, grid.cellHeight * 5);
			grid.addEntry(2, grid.cellWidth * 35, grid.cellHeight * 5);
			grid.addEntry(13, grid.cellWidth * 50 + grid.cellWidth / 2, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth << 6, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][1], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 95 + grid.cellWidth / 2, grid.cellHeight * 3);
			grid.addEntry(14, grid.cellWidth * 109, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][2], grid.cellHeight * 3 + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 150, grid.cellHeight * 7);
			grid.addEntry(16, grid.cellWidth * 169, grid.cellHeight * 7);
			grid.addEntry(14, grid.cellWidth * 183, grid.cellHeight * 5);
			grid.addEntry(3, grid.cellWidth * 210, grid.cellHeight << 3);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][3], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(3, grid.cellWidth * 233, grid.cellHeight * 6);
			grid.addEntry(12, grid.cellWidth * 257, grid.cellHeight * 5);
			grid.addEntry(13, grid.cellWidth * 268, grid.cellHeight * 5);
			grid.addEntry(14, grid.cellWidth * 276 + grid.cellWidth / 2, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * 294, grid.cellHeight * 5 + grid.cellHeight / 2);
		}
		case 7 -> {
			grid.addEntry(15, grid.cellWidth << 1, grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(14, grid.cellWidth * 11, grid.cellHeight * 5);
			grid.addEntry(2, grid.cellWidth * 31, grid.cellHeight * 7);
			grid.addEntry(5, grid.cellWidth * 37, grid.cellHeight * 7);
			grid.addEntry(13, grid.cellWidth * 42, grid.cellHeight * 7);
			grid.addEntry(14, grid.cellWidth * 63, grid.cellHeight * 6);
			grid.addEntry(3, grid.cellWidth * 73, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][1], (grid.cellHeight << 1) + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 85, grid.cellHeight << 2);
			grid.addEntry(14, grid.cellWidth * 108, grid.cellHeight * 6);
			grid.addEntry(16, grid.cellWidth * 116, grid.cellHeight << 3);
			grid.addEntry(2, grid.cellWidth * 130, grid.cellHeight << 2);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][2], grid.cellHeight * 3 + grid.cellHeight / 2);
			grid.addEntry(3, grid.cellWidth * 148, grid.cellHeight * 7);
			grid.addEntry(14, grid.cellWidth * 172, grid.cellHeight * 6);
			grid.addEntry(8, grid.cellWidth * 185 + grid.cellWidth / 2, grid.cellHeight * 5);
			grid.addEntry(3, grid.cellWidth * 210, grid.cellHeight * 5);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][3], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 222, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 232, grid.cellHeight * 6);
			grid.addEntry(14, grid.cellWidth * 265, grid.cellHeight * 6);
			grid.addEntry(5, grid.cellWidth * 277, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * 294, grid.cellHeight * 5 + grid.cellHeight / 2);
		}
		case 8 -> {
			grid.addEntry(15, grid.cellWidth << 1, grid.cellHeight * 3 + grid.cellHeight / 2);
			grid.addEntry(14, grid.cellWidth * 31, grid.cellHeight * 5);
			grid.addEntry(16, grid.cellWidth * 38, grid.cellHeight * 6);
			grid.addEntry(13, grid.cellWidth * 53, grid.cellHeight * 6);
			grid.addEntry(2, grid.cellWidth * 66, grid.cellHeight * 5);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][1], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(14, grid.cellWidth * 86, grid.cellHeight << 3);
			grid.addEntry(13, grid.cellWidth * 96 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(5, grid.cellWidth * 116 + grid.cellWidth / 2, grid.cellHeight << 3);
			grid.addEntry(7, grid.cellWidth * 134 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][2], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(4, grid.cellWidth * 151 + grid.cellWidth / 2, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 161, grid.cellHeight * 5);
			grid.addEntry(16, grid.cellWidth * 174 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(7, grid.cellWidth * 190, grid.cellHeight << 2);
			grid.addEntry(13, grid.cellWidth * 210 + grid.cellWidth / 2, grid.cellHeight * 5);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][3], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(14, grid.cellWidth * 222, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 232, grid.cellHeight * 5);
			grid.addEntry(3, (grid.cellWidth << 8) + grid.cellWidth / 2, grid.cellHeight * 7);
			grid.addEntry(5, grid.cellWidth * 266, grid.cellHeight * 6);
			grid.addEntry(16, grid.cellWidth * 270, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * 294, grid.cellHeight * 5 + grid.cellHeight / 2);
		}
		case 9 -> {
			grid.addEntry(15, grid.cellWidth << 1, grid.cellHeight * 3 + grid.cellHeight / 2);
			grid.addEntry(2, grid.cellWidth * 19, grid.cellHeight * 5);
			grid.addEntry(14, grid.cellWidth * 31, grid.cellHeight * 5);
			grid.addEntry(13, grid.cellWidth * 43 + grid.cellWidth / 2, grid.cellHeight * 5);
			grid.addEntry(8, grid.cellWidth * 69 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][1], (grid.cellHeight << 2) + grid.cellHeight / 2);
			grid.addEntry(14, grid.cellWidth * 84, grid.cellHeight * 7);
			grid.addEntry(5, grid.cellWidth * 93, grid.cellHeight << 3);
			grid.addEntry(7, grid.cellWidth * 117 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][2], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(12, grid.cellWidth * 153, grid.cellHeight * 6);
			grid.addEntry(8, grid.cellWidth * 178, grid.cellHeight * 7);
			grid.addEntry(5, grid.cellWidth * 189 + grid.cellWidth / 2, grid.cellHeight * 5);
			grid.addEntry(7, grid.cellWidth * 209, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][3], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 219 + grid.cellWidth / 2, grid.cellHeight * 7);
			grid.addEntry(8, grid.cellWidth * 236, grid.cellHeight * 5);
			grid.addEntry(5, grid.cellWidth * 258, grid.cellHeight * 5);
			grid.addEntry(13, grid.cellWidth * 269 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(16, grid.cellWidth * 287, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * 294, grid.cellHeight * 3 + grid.cellHeight / 2);
		}
		case 10 -> {
			grid.addEntry(15, grid.cellWidth << 1, grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(5, grid.cellWidth << 3, grid.cellHeight * 7);
			grid.addEntry(12, grid.cellWidth * 15, grid.cellHeight * 5);
			grid.addEntry(16, grid.cellWidth * 29 + grid.cellWidth / 2, grid.cellHeight * 7);
			grid.addEntry(14, grid.cellWidth * 52, grid.cellHeight * 7);
			grid.addEntry(13, grid.cellWidth * 68, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][1], (grid.cellHeight << 2) + grid.cellHeight / 2);
			grid.addEntry(5, grid.cellWidth * 91, grid.cellHeight << 3);
			grid.addEntry(7, grid.cellWidth * 107 + grid.cellWidth / 2, grid.cellHeight * 5);
			grid.addEntry(8, grid.cellWidth * 129 + grid.cellWidth / 2, grid.cellHeight * 6);
			grid.addEntry(14, grid.cellWidth * 135 + grid.cellWidth / 2, grid.cellHeight << 2);
			grid.addEntry(13, grid.cellWidth * 147, grid.cellHeight * 3);
			grid.addEntry(3, grid.cellWidth * 149, grid.cellHeight * 7);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][2], grid.cellHeight * 5 + grid.cellHeight / 2);
			grid.addEntry(14, grid.cellWidth * 188, grid.cellHeight * 3);
			grid.addEntry(6, grid.cellWidth * 190, grid.cellHeight << 3);
			grid.addEntry(4, grid.cellWidth * 211, grid.cellHeight << 3);
			grid.addEntry(5, grid.cellWidth * 219, grid.cellHeight << 3);
			grid.addEntry(15, grid.cellWidth * LevelTable.stageThresholds[level - 1][3], grid.cellHeight * 3 + grid.cellHeight / 2);
			grid.addEntry(13, grid.cellWidth * 234 + grid.cellWidth / 2, grid.cellHeight * 5);
			grid.addEntry(14, grid.cellWidth * 254, grid.cellHeight * 7);
			grid.addEntry(5, grid.cellWidth * 263, grid.cellHeight * 7);
			grid.addEntry(16, grid.cellWidth * 268, grid.cellHeight * 6);
			grid.addEntry(15, grid.cellWidth * 294, grid.cellHeight * 3 + grid.cellHeight / 2);
		}
		default -> {
		}
		}
		// Rewinds the read position so updateGame consumes the entries from the first one.
		grid.entryIndex = 0;

		// Place the level's collectibles
		final Obstacle layout = game.collectibleLayout;
		final int layoutLevel = levelNumber;
		layout.tileIndex = 0;
		layout.tileCount = 0;
		for (int i = 0; i < 130; i++) {
			for (int k = 0; k < 3; k++) {
				layout.tiles[i][k] = -1;
			}
		}
		switch (layoutLevel) {
		case 1 -> {
			layout.addPyramid(5, layout.tileWidth * 9, layout.tileHeight << 2);
			layout.addPair(1, layout.tileWidth * 19, (layout.tileHeight << 2) - layout.tileHeight / 3);
			layout.addArch(1, layout.tileWidth * 29, layout.tileHeight << 2);
			// nextInt(5) yields 0 to 4, so the variant is one of 11 to 15, picked afresh on each
			// load.
			layout.variant = 11 + layout.random.nextInt(5);
			layout.addTile(layout.variant, layout.tileWidth * 37, layout.tileHeight << 2);
			layout.addZigzag(5, layout.tileWidth * 41, layout.tileHeight << 2);
			layout.addArch(1, layout.tileWidth * 51 - layout.tileWidth / 2, layout.tileHeight << 2);
			layout.addPeakArch(1, layout.tileWidth * 67, layout.tileHeight * 3);
			layout.addArch(1, layout.tileWidth * 89 - layout.tileWidth / 2, layout.tileHeight << 2);
			layout.addArch(2, layout.tileWidth * 98 - layout.tileWidth / 2, layout.tileHeight * 3 - (layout.tileHeight / 3 << 1));
			layout.addArch(2, layout.tileWidth * 113, layout.tileHeight * 6 - layout.tileHeight / 3);
			layout.addStairs(3, layout.tileWidth * 127 - layout.tileWidth / 2, (layout.tileHeight << 1) - layout.tileHeight / 3);
			layout.addArch(2, layout.tileWidth * 151 - layout.tileWidth / 2, layout.tileHeight * 3);
			layout.variant = 11 + layout.random.nextInt(5);
			layout.addTile(layout.variant, layout.tileWidth * 156 + layout.tileWidth / 2, layout.tileHeight << 1);
			layout.addZigzag(10, layout.tileWidth * 163, layout.tileHeight << 1);
			layout.addArch(3, layout.tileWidth * 183, layout.tileHeight * 3 - layout.tileWidth / 2);
			layout.addStairs(2, layout.tileWidth * 195 - layout.tileWidth / 2, layout.tileHeight * 3 - layout.tileHeight / 3);
			layout.addArch(2, layout.tileWidth * 203, (layout.tileHeight << 1) - layout.tileWidth / 2);
			// Re-rolls until the variant is not 13, so this placement never uses variant 13.
			while (layout.variant == 13) {
				layout.variant = 11 + layout.random.nextInt(5);
			}
			layout.addTile(layout.variant, layout.tileWidth * 228, layout.tileHeight * 3);
			layout.addArch(3, layout.tileWidth * 239 - layout.tileWidth / 2, layout.tileHeight * 3 - layout.tileWidth / 2);
			layout.addPair(1, layout.tileWidth * 247 + layout.tileWidth / 2, (layout.tileHeight << 2) - layout.tileHeight / 3);
			layout.addZigzag(5, layout.tileWidth * 257, layout.tileHeight << 2);
			layout.addPyramid(7, layout.tileWidth * 265, layout.tileHeight * 3);
			layout.addZigzag(8, layout.tileWidth * 274, layout.tileHeight << 2);
			layout.addPair(1, layout.tileWidth * 286, (layout.tileHeight << 2) - layout.tileHeight / 3);
		}
		// Levels other than 1 and 7 build their collectible layout inside Obstacle.
		case 2 -> layout.buildLevel2();
		case 3 -> layout.buildLevel3();
		case 4 -> layout.buildLevel4();
		case 5 -> layout.buildLevel5();
		case 6 -> layout.buildLevel6();
		case 7 -> {
			layout.addPair(1, layout.tileWidth * 10, layout.tileHeight << 1);
			layout.addPair(1, layout.tileWidth * 21, layout.tileHeight << 2);
			layout.addZigzag(5, layout.tileWidth * 29, layout.tileHeight << 2);
			layout.addPair(1, layout.tileWidth * 41, layout.tileHeight << 2);
			layout.addPeakArch(2, layout.tileWidth * 53, layout.tileHeight * 3);
			layout.addPair(1, layout.tileWidth * 62 + layout.tileWidth / 2, layout.tileHeight * 3);
			layout.addZigzag(7, layout.tileWidth * 69, layout.tileHeight * 3);
			layout.addPair(1, layout.tileWidth * 84 + layout.tileWidth / 2, layout.tileHeight);
			layout.variant = 11 + layout.random.nextInt(5);
			layout.addTile(layout.variant, layout.tileWidth * 97, 0);
			layout.addPair(1, layout.tileWidth * 107, layout.tileHeight * 3);
			layout.addZigzag(4, layout.tileWidth * 114, layout.tileHeight * 5);
			layout.addZigzag(5, layout.tileWidth * 124, layout.tileHeight);
			layout.addZigzag(6, layout.tileWidth * 145, layout.tileHeight << 2);
			layout.variant = 11 + layout.random.nextInt(5);
			layout.addTile(layout.variant, layout.tileWidth * 165, 0);
			layout.addPair(1, layout.tileWidth * 171, layout.tileHeight * 3);
			layout.addZigzag(5, layout.tileWidth * 182, layout.tileHeight << 1);
			layout.addPair(1, layout.tileWidth * 192, layout.tileHeight * 3);
			layout.addZigzag(7, layout.tileWidth * 205, layout.tileHeight << 1);
			layout.addPair(1, layout.tileWidth * 221, layout.tileHeight << 2);
			layout.addPair(1, layout.tileWidth * 231 + layout.tileWidth / 2, layout.tileHeight * 3);
			layout.addTroughArch(1, layout.tileWidth * 239 + layout.tileWidth / 2, layout.tileHeight << 2);
			layout.addPair(1, layout.tileWidth * 249, layout.tileHeight << 2);
			while (layout.variant == 13) {
				layout.variant = 11 + layout.random.nextInt(5);
			}
			layout.addTile(layout.variant, layout.tileWidth << 8, layout.tileHeight << 2);
			layout.addPair(1, layout.tileWidth * 264, layout.tileHeight * 3);
			layout.addZigzag(7, layout.tileWidth * 272, layout.tileHeight << 2);
			layout.addTroughArch(1, layout.tileWidth * 287 + layout.tileWidth / 2, layout.tileHeight * 5);
		}
		case 8 -> layout.buildLevel8();
		case 9 -> layout.buildLevel9();
		case 10 -> layout.buildLevel10();
		default -> {
		}
		}
		// Rewinds the collectible read position, as was done for the grid.
		layout.tileIndex = 0;

		// Negating the start scroll puts the view startScroll pixels into the level.
		scrollX = -startScroll;
		finishX = levelEndX;
		levelWidthPx = columnWidth * levelMap[0].length;
		game.runner.reset();
		// Background column index for the start point. Example: startScroll 3200 gives 3200/32 =
		// 100 map columns, and 100/7 = 14.
		columnOffset = startScroll / columnWidth / rowCount;
		// Dropping the banner makes paint load a new one that matches levelEnded at the next
		// ending.
		endbanner = null;
		levelEnded = false;
	}

	/**
	 * Updates the screen
	 * @param graphics
	 */
	public final void paint(final Graphics graphics) {
		// Each repaint clears the flag, so showNotify only skips replaying sound right after a
		// state change made in code.
		JungleRunner.userInitiated = false;
		switch (screenState) {
		case 16 -> {
			// Play state draws world content shifted vertically by offsetY, which updateGame moves
			// to follow the runner.
			graphics.translate(0, JungleRunner.offsetY);
			drawBackground(graphics);
			// The finish image appears once the view's centre passes maxScroll; maxScroll +
			// scrollX converts its world x to screen x.
			if (Math.abs(scrollX) + getWidth() / 2 > maxScroll && images[25] != null)
				graphics.drawImage(images[25], maxScroll + scrollX, rowHeight * 6, 0);
			drawObstacles(graphics);
			drawEffects(graphics);
			if (oneUpVisible) {
				// The text rises 5 pixels every other frame and hides after the 21st step (offset
				// -105), about 42 frames.
				TextRenderer.drawText(graphics, "OneUP", oneUpX, oneUpY + oneUpOffsetY, 0, 12, 5);
				if (this.frameCounter % 2 == 0) {
					oneUpOffsetY -= 5;
					if (oneUpOffsetY < -100)
						oneUpVisible = false;
				}
			}
			// Power-up bar: 100 pixels tall, shrinking by 100 * ticks / duration. Example:
			// powerUpLevel 1 and startupTimer 10 give a 100-frame duration, so it loses one pixel
			// per frame.
			if (magnetActive || staticFreezerActive || dynamicFreezerActive) {
				graphics.setColor(170, 41, 11);
				++progressTicks;
				progressBarStep = 100 * progressTicks / (powerUpLevel * 1000 / this.startupTimer);
				graphics.drawRect(columnWidth / 3, (rowHeight << 1) + rowHeight / 2, columnWidth / 3, 100);
				graphics.fillRect(columnWidth / 3, (rowHeight << 1) + rowHeight / 2, columnWidth / 3,
						100 - progressBarStep);
			}
			// Draw the runner
			final GameState runner = this.game.runner;
			// While paused the runner is drawn only when touchActive is set; updateGame flips that
			// every 10 frames, which makes the runner flicker.
			if (runner.paused && runner.touchActive || !runner.paused) {
				switch (runner.state) {
				case 1, 6 -> {
					// blinkFrame counts 2, 1, 0 and wraps, stepping every 7 frames. The sprite
					// drawn here is frame 0 of the sheet.
					if (frameCounter % 7 == 0)
						if (runner.blinkFrame == 0)
							runner.blinkFrame = 2;
						else
							runner.blinkFrame--;
					// images[37] is the alternate runner sheet used while hurdleSaverActive is
					// set.
					if (hurdleSaverActive) {
						game.clipImage(graphics, runner.posX, runner.posY - game.viewOffsetY, images[37],
								0, 0, runner.frameWidth, runner.frameHeight);
					} else
						game.clipImage(graphics, runner.posX, runner.posY - game.viewOffsetY, images[8],
								0, 0, runner.frameWidth, runner.frameHeight);
				}
				// Falling state draws the same frame as jumping.
				case 5 -> {
					if (frameCounter % 7 == 0)
						if (runner.blinkFrame == 0)
							runner.blinkFrame = 2;
						else
							runner.blinkFrame--;
					if (hurdleSaverActive) {
						game.clipImage(graphics, runner.posX, runner.posY - game.viewOffsetY, images[37],
								0, 0, runner.frameWidth, runner.frameHeight);
					} else
						game.clipImage(graphics, runner.posX, runner.posY - game.viewOffsetY, images[8],
								0, 0, runner.frameWidth, runner.frameHeight);
				}
				// Dying state: the animation depends on the flag the caller set after
				// onRunnerCaught. Each branch ends by clearing actionActive after a fixed number
				// of frames.
				case 10 -> {
					if (actionActive) {
						if (runnerFalling) {
							// The view scrolls back 3 pixels a frame during this animation.
							scrollX += 3;
							if (bgOffset < 0)
								bgOffset++;
							// Phases of the animation: frames 0 to 3 rise 3 pixels each using
							// sheet frame 2; frames 4 to 9 hold 28 pixels up on frame 3; frames 10
							// to 21 sink 3 pixels a frame; then it ends.
							if (runner.deathTime < 4) {
								runner.deathTime++;
								runner.dieOffsetY += 3;
								game.clipImage(graphics, runner.savedX,
										runner.savedY - runner.dieOffsetY - game.viewOffsetY,
										images[4], 2 * images[4].getWidth() / 4, 0, images[4].getWidth() / 4,
										images[4].getHeight());
							} else if (runner.deathTime < 10) {
								runner.deathTime++;
								runner.dieFrame = 3;
								runner.dieOffsetY = 28;
								game.clipImage(graphics, runner.savedX,
										runner.savedY - runner.dieOffsetY - game.viewOffsetY,
										images[4], 3 * images[4].getWidth() / 4, 0, images[4].getWidth() / 4,
										images[4].getHeight());
							} else if (runner.deathTime < 22) {
								runner.deathTime++;
								runner.dieFrame = 3;
								runner.dieOffsetY -= 3;
								game.clipImage(graphics, runner.savedX,
										runner.savedY - runner.dieOffsetY - game.viewOffsetY,
										images[4], 3 * images[4].getWidth() / 4, 0, images[4].getWidth() / 4,
										images[4].getHeight());
							} else {
								// bonusFlag is turned into finishFlag only when this animation
								// finishes.
								if (bonusFlag)
									finishFlag = true;
								runner.deathTime = 0;
								actionActive = false;
							}
						} else if (runnerJumping) {
							// Drifts 2 pixels right and moves by verticalStep each frame for 24
							// frames, drawn with sheet frame 1 of images[4].
							scrollX += 2;
							runner.dieOffsetX += 2;
							if (bgOffset < 0)
								bgOffset++;
							if (runner.deathTime < 24) {
								runner.deathTime++;
								runner.dieOffsetY -= runner.verticalStep;
							} else {
								runner.deathTime = 0;
								actionActive = false;
							}
							game.clipImage(graphics, runner.savedX + runner.dieOffsetX,
									runner.savedY + images[4].getHeight() / 2 - runner.dieOffsetY
											- game.viewOffsetY,
									images[4], images[4].getWidth() / 4, 0, images[4].getWidth() / 4,
									images[4].getHeight());
						} else if (caughtByEnemy) {
							// Four frames from images[16] by elapsed time: 0 to 3, 4 to 11, 12 to
							// 17, then 18 onward. The sprite moves by verticalStep on even frames
							// over 24 frames.
							if (runner.deathTime < 4)
								runner.dieFrame = 0;
							else if (runner.deathTime < 12)
								runner.dieFrame = 1;
							else if (runner.deathTime < 18)
								runner.dieFrame = 2;
							else
								runner.dieFrame = 3;
							if (runner.deathTime < 24) {
								runner.deathTime++;
								if (runner.deathTime % 2 == 0)
									runner.dieOffsetY += runner.verticalStep;
							} else {
								runner.deathTime = 0;
								actionActive = false;
							}
							game.clipImage(graphics, runner.savedX + runner.dieOffsetX,
									runner.savedY + images[16].getHeight() / 2 - runner.dieOffsetY
											- game.viewOffsetY,
									images[16], runner.dieFrame * images[16].getWidth() / 4, 0,
									images[16].getWidth() / 4, images[16].getHeight());
						} else if (deathFlag) {
							// Draws nothing for 20 frames, then clears both deathFlag and
							// actionActive.
							if (runner.deathTime < 20) {
								runner.deathTime++;
							} else {
								runner.deathTime = 0;
								deathFlag = false;
								actionActive = false;
							}
						} else if (checkpointJumpActive) {
							// Target is chosen once per jump. Each threshold already passed
							// overwrites it, so it ends as one tile before the stage after the
							// last one passed.
							if (runner.checkpointTarget == 0)
								for (int i = 0; i < 5; i++) {
									if (Math.abs(scrollX) / runner.tileWidth > LevelTable.stageThresholds[levelNumber
											- 1][i]) {
										runner.checkpointTarget = LevelTable.stageThresholds[levelNumber
												- 1][i + 1] * runner.tileWidth - runner.tileWidth;
										// Sets the frame counter so that the state-10 restart at
										// frameCounter 25 happens on arrival. Example: tileWidth
										// 32 and 320 pixels to go give 320/16 = 20 frames, so
										// frameCounter starts at 5.
										frameCounter = 25
												- (runner.checkpointTarget - Math.abs(scrollX))
														/ (runner.tileWidth / 2);
									}
								}
							if (Math.abs(scrollX) < runner.checkpointTarget
									+ runner.tileWidth) {
								// Moves the world forward half a tile per frame until the target
								// column is passed.
								scrollX -= runner.tileWidth / 2;
								if (bgOffset < 0)
									bgOffset -= 2;
							}
						}
					}
				}
				default -> {
					// Other states step blinkFrame every 4 frames.
					if (frameCounter % 4 == 0)
						if (runner.blinkFrame == 0)
							runner.blinkFrame = 2;
						else
							runner.blinkFrame--;
					switch (runner.state) {
					case 2:
						// Standing after a respawn: the first frame with readyTimer at 30 makes
						// the runner visible and sends key -4. Before that the runner blinks every
						// 5 ticks while readyTimer counts up to 30. keyPressed and pointerPressed
						// ignore input until it reaches 30.
						runner.savedX = runner.posX;
						if (runner.prevState == 12 && runner.readyTimer == 30) {
							runner.visible = true;
							runner.readyTimer = 30;
							runner.handleKey(-4);
						} else if (runner.readyTimer != 30) {
							runner.readyTimer++;
							if (runner.tick % 5 == 0)
								runner.visible = !runner.visible;
						}
						if (runner.visible) {
							if (hurdleSaverActive) {
								// Frame 8 of the 9-frame sheet is the standing pose.
								game.clipImage(graphics, runner.posX, runner.posY - game.viewOffsetY,
										images[37], 8 * runner.frameWidth, 0, runner.frameWidth, runner.frameHeight);
							} else
								game.clipImage(graphics, runner.posX, runner.posY - game.viewOffsetY,
										images[8], 8 * runner.frameWidth, 0, runner.frameWidth, runner.frameHeight);
						}
						runner.pendingAction = 104;
						break;
					case 4:
						// The running frame is drawn only while keyDelay is 5.
						switch (runner.keyDelay) {
						case 5:
							if (hurdleSaverActive) {
								game.clipImage(graphics, runner.posX, runner.posY - game.viewOffsetY,
										images[37], runner.runFrame * runner.frameWidth, 0, runner.frameWidth,
										runner.frameHeight);
								break;
							}
							game.clipImage(graphics, runner.posX, runner.posY - game.viewOffsetY,
									images[8], runner.runFrame * runner.frameWidth, 0, runner.frameWidth,
									runner.frameHeight);
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
				}
			}
			// Undoes the vertical shift so the HUD stays fixed on screen.
			graphics.translate(0, -JungleRunner.offsetY);
			if (lives > 0) {
				this.game.clipImage_G(graphics, images[7], 0, 0, 0, 0, 0, 1, 1);
				TextRenderer.drawText(graphics, "" + displayedLives, images[7].getWidth() * 3 / 2,
						images[7].getHeight() / 2 - 6, 0, 12, 5);
			}
			// Coin counter placed at two thirds of the screen width.
			this.game.clipImage_G(graphics, MenuCanvas.menuImages[34], 2 * screenWidth / 3, 0, 0, 0, 0, 4, 1);
			TextRenderer.drawText(graphics, "" + this.game.resourceLoader.coins,
					2 * screenWidth / 3 + MenuCanvas.menuImages[34].getWidth() / 3, images[7].getHeight() / 2 - 6,
					0, 12, 5);
			if (JungleRunner.m_eState == 31)
				this.game.m_pMenu.drawSoftKeys(graphics, null, "Back");
		}
		// Alternate view: the whole layer is translated by scrollX, so items are drawn at world x
		// and the column number under the view is printed.
		case 37 -> {
			drawBackground(graphics);
			graphics.translate(scrollX, 0);
			if (lives > 0 && images[7] != null) {
				graphics.drawImage(images[7], 0, 0, 0);
				TextRenderer.drawText(graphics, "" + displayedLives, 35, 7, 0, 12, 5);
			}
			TextRenderer.drawText(graphics, "" + Math.abs(scrollX) / columnWidth, 35, 29, 0, 12, 5);
			if (Math.abs(scrollX) + getWidth() / 2 > maxScroll && images[25] != null)
				graphics.drawImage(images[25], maxScroll, rowHeight * 6, 0);
			drawObstacles(graphics);
			drawEffects(graphics);
			if (oneUpVisible) {
				TextRenderer.drawText(graphics, "OneUP", oneUpX, oneUpY + oneUpOffsetY, 0, 12, 5);
				if (this.frameCounter % 2 == 0) {
					oneUpOffsetY -= 5;
					if (oneUpOffsetY < -100)
						oneUpVisible = false;
				}
			}
			TextRenderer.drawText(graphics, "Score: " + score, 2 * screenWidth / 3 + 35, 10, 0, 12, 5);
			TextRenderer.drawText(graphics, "Level: " + levelNumber, 2 * screenWidth / 3 - 10, 30, 0, 12, 5);
			this.game.m_pMenu.drawSoftKeys(graphics, null, "Back");
			graphics.translate(-scrollX, 0);
		}
		default -> {
		}
		}
		// Ending banner: loaded on first need and picked by levelEnded. A failed load leaves it
		// null, and the next paint tries again.
		if (JungleRunner.m_eState == 30) {
			if (endbanner == null)
				try {
					if (levelEnded)
						endbanner = Image.createImage("/level_complete.png");
					else
						endbanner = Image.createImage("/game_over.png");
				} catch (final IOException ex) {
					ex.printStackTrace();
				}
			if (endbanner != null)
				graphics.drawImage(endbanner, (getWidth() - endbanner.getWidth()) / 2,
						(getHeight() - endbanner.getHeight()) / 2, 0);
		}
	}

	/**
	 * Paints the active effects on the screen.
	 *
	 * @param graphics the target graphics
	 */
	private void drawEffects(final Graphics graphics) {
		// Only slots 0 to 4 are painted; an effect is drawn while isAlive() returns false, the
		// same test updateGame uses to update it.
		for (int i = 0; i < 5; i++)
			if (effects[i] != null && !effects[i].isAlive())
				effects[i].paint(graphics);
	}

	/**
	 * Handles key press in game canvas
	 */
	public final void keyPressed(final int n) {
		// These key codes act only in play state, once the post-respawn count has reached 30 and
		// while levelActive is set (cleared near the level's end).
		switch (n) {
		case -6, -5, 8, 53, 103 -> {
			if (screenState == 16 && game.runner.readyTimer == 30 && levelActive)
				game.runner.handleKey(-1);
		}
		default -> {
		}
		}
	}

	/**
	 * Handles key release in game canvas
	 */
	public final void keyReleased(final int n) {
		// Key -7 leaves the level. The selection set just below is overwritten by every branch
		// that switches to the menu.
		switch (n) {
		case -7:
			JungleRunner.offsetY = 0;
			game.m_pMenu.selection = levelNumber;
			if (screenState == 16 || screenState == 37) {
				// Leaving mid-level saves the score and clears levelInitialized, so the next
				// startLevel reloads images and zeroes the score.
				game.stopSound();
				saveHighScore();
				levelInitialized = false;
				game.m_pMenu.selection = levelNumber - 1;
				JungleRunner.m_eState = 19;
				JungleRunner.userInitiated = true;
				game.playSound(JungleRunner.m_eState);
				game.display.setCurrent(game.m_pMenu);
			} else if (screenState != 34) {
				// State 18 returns to the menu without stopping sound and sets the timer interval
				// to 100.
				if (screenState == 18) {
					saveHighScore();
					game.m_pMenu.selection = levelNumber - 1;
					JungleRunner.m_eState = 19;
					JungleRunner.userInitiated = true;
					game.display.setCurrent(game.m_pMenu);
					JungleRunner.timeInterval = 100;
				}
			} else {
				game.stopSound();
				// State 34 after level 10 goes to menu state 3; for other levels it unlocks this
				// level, moves to the next number and returns to the level menu.
				if (levelNumber == 10) {
					saveHighScore();
					game.m_pMenu.selection = 0;
					JungleRunner.m_eState = 3;
					JungleRunner.userInitiated = true;
				} else {
					if (levelNumber > game.resourceLoader.unlockedLevel)
						game.resourceLoader.unlockedLevel = levelNumber;
					levelNumber++;
					saveHighScore();
					game.m_pMenu.selection = levelNumber - 1;
					JungleRunner.m_eState = 19;
					JungleRunner.userInitiated = true;
				}
				game.display.setCurrent(game.m_pMenu);
				game.playSound(JungleRunner.m_eState);
			}
			break;
		case -6:
		case -5:
		case 8:
			// In the alternate view these keys count as a death; restartFlag makes the restart
			// begin from scroll 0, and frameCounter 50 passes the 25-frame wait right away.
			// Control then falls into the state-34 check below.
			if (screenState == 37) {
				onRunnerCaught();
				game.runner.posX = -100;
				game.runner.posY = -100;
				restartFlag = true;
				frameCounter = 50;
				screenState = 16;
			}
			// falls through to the next-level check
		case 53:
			// From state 34 the next level starts at once. The score not yet counted is added to
			// the total before startLevel resets score for the fresh level.
			if (screenState == 34 && levelNumber != 10) {
				if (levelNumber > game.resourceLoader.unlockedLevel)
					game.resourceLoader.unlockedLevel = levelNumber;
				levelNumber++;
				game.stopSound();
				levelInitialized = false;
				levelRow = levelNumber - 1;
				game.resourceLoader.totalScore += score - scoreInTotal;
				startLevel(0, levelRow + 1);
				game.playSound(31);
				// Returns so the break below is skipped after the level change.
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the game state for each frame.
	 */
	final void updateGame() {
		++frameCounter;
		++globalTimer;
		switch (screenState) {
		case 16 -> {
			final GameState runner = this.game.runner;
			runner.tick++;
			// The condition holds exactly when frameCounter is at least 60, so the pause ends 60
			// frames after the counter was reset.
			if (runner.paused && frameCounter >= 240
					|| frameCounter >= 60)
				runner.paused = false;
			// Drives the paused-runner flicker in paint.
			if (runner.paused && frameCounter % 10 == 0)
				runner.touchActive = !runner.touchActive;
			// Labelled so a blocked jump can leave the movement code without running the landing
			// check.
			movement: {
				if (runner.state != 1 && runner.state != 6) {
					if (runner.state != 4 && runner.state != 2) {
						if (runner.state == 5) {
							// Falling
							if (runner.pendingAction == 104
									&& (runner.keyDelay == 5 || runner.keyDelay == 0 || runner.keyDelay == 1)) {
								if (Math.abs(scrollX) + game.cxScreen
										+ runner.runStep < levelWidthPx) {
									scrollX -= runner.runStep;
								} else if (runner.posX < game.cxScreen / 2) {
									runner.posX += runner.runStep;
								}
							}
							// Fall speed is 6 pixels per frame.
							runner.posY += 6;
							// Row of the tile just below the sprite's centre. Example: posY 100,
							// frameHeight 40, scrollY 0 and tileHeight 32 give (100 + 20) / 32 + 1
							// = 4.
							final int row = (runner.posY + runner.frameHeight / 2
									+ Math.abs(scrollY)) / runner.tileHeight + 1;
							final int col = (runner.posX - scrollX + runner.frameWidth / 2)
									/ runner.tileWidth;
							// A hazard tile at the body row kills with the jump animation, but not
							// while paused.
							if (isHazardTile(col, row - 1) && !runner.paused) {
								runner.savedX = runner.posX - 20;
								runner.savedY = runner.posY;
								onRunnerCaught();
								runnerJumping = true;
							} else if (row > 9) {
								onRunnerCaught();
								runnerJumping = true;
								runner.savedX = runner.posX - 20;
								runner.savedY = runner.posY;
							} else {
								// Tile 1 with tile 59 above it pushes the runner back 3 pixels;
								// row > 0 keeps the row - 1 index valid.
								if (row > 0 && levelMap[row][col] == 1 && levelMap[row - 1][col] == 59) {
									if (runner.pendingAction == 104)
										runner.pendingAction = 2;
									runner.posX -= 3;
								} else if (isSolid(col, row)) {
									runner.state = 4;
									runner.pendingAction = 4;
									runner.runFrame = 7;
									runner.keyDelay = runner.keyRepeat;
									runner.posY = row * runner.tileHeight - runner.frameHeight
											- Math.abs(scrollY);
									needsRedraw = true;
									runner.handleKey(-4);
								}
							}
						} else if (runner.state == 12) {
							// Respawning: drop down to the first solid tile
							runner.probeY = runner.posY;
							// Respawn probe: moves down 6 pixels at a time in spawnColumn until
							// the row below is solid. The state-10 search found that column
							// because it has a solid tile in rows 1 to 9.
							int row = (runner.probeY + runner.frameHeight + scrollY)
									/ runner.tileHeight + 1;
							final int col = runner.spawnColumn;
							runner.savedX = runner.posX;
							while (!isSolid(col, row)) {
								runner.probeY += 6;
								row = (runner.probeY + runner.frameHeight + scrollY)
										/ runner.tileHeight + 1;
							}
							if (isSolid(col, row)) {
								// Switches to standing with readyTimer 0, which starts the
								// 30-frame blink handled in paint.
								runner.state = 2;
								runner.pendingAction = 2;
								runner.prevState = 12;
								runner.runFrame = 7;
								runner.keyDelay = runner.keyRepeat;
								runner.readyTimer = 0;
								runner.posY = row * runner.tileHeight - runner.frameHeight
										- Math.abs(scrollY);
							}
						}
					} else {
						// Running
						if (blinkToggle) {
							final int row = (runner.posY + runner.spriteHeight
									+ Math.abs(scrollY)) / runner.tileHeight;
							final int col = (runner.posX - scrollX + runner.frameWidth / 2)
									/ runner.tileWidth;
							final int colRight = (runner.posX - scrollX + runner.frameWidth)
									/ runner.tileWidth;
							// At level start the runner first walks on screen to startX before the
							// world scrolls.
							if (runner.posX < runner.startX) {
								runner.posX += runner.runStep;
								runner.runFrame++;
								runner.runFrame %= 8;
							} else if (!isHazardTile(col, row - 1)
									&& !isHazardTile(colRight, row - 1)
									&& Math.abs(scrollX + screenWidth
											+ runner.runStep) < levelWidthPx) {
								// The world scrolls until one tile short of maxScroll; after that
								// the runner moves across the fixed final screen.
								if (Math.abs(scrollX) + runner.tileWidth < Math
										.abs(maxScroll)) {
									scrollX -= runner.runStep;
									bgOffset -= runner.bgStep;
								} else {
									runner.posX += runner.runStep;
									// Within four tiles of the right edge, input is blocked
									// through levelActive and startupTimer becomes 50.
									if (runner.posX > game.baseWidth - (runner.tileWidth << 2)) {
										levelActive = false;
										startupTimer = 50;
									}
									// Reaching one tile from the edge completes the level: game
									// state 30 with levelEnded set, and congrates for levels above
									// 9.
									if (runner.posX > game.baseWidth - runner.tileWidth) {
										levelActive = true;
										startupTimer = 10;
										game.stopSound();
										if (levelNumber > 9)
											JungleRunner.congrates = true;
										JungleRunner.m_eState = 30;
										levelEnded = true;
										game.homeScreen = 0;
										JungleRunner.userInitiated = true;
										game.playSound(7866);
									}
								}
								runner.runFrame++;
								runner.runFrame %= 8;
							} else if (!runner.paused) {
								onRunnerCaught();
								runnerFalling = true;
							}
							runner.savedX = runner.posX;
							// Death sprite position, with its bottom on the current row.
							runner.savedY = runner.tileHeight * row - images[4].getHeight();
							if (row >= 10)
								loseLife();
							// With no solid tile under the centre the runner drops into state 5.
							if (!isSolid(col, row)) {
								blinkToggle = true;
								runner.state = 5;
							}
							// Past maxScroll the runner stops and, depending on frame parity,
							// either sends key -1 or ends the level as above.
							if (Math.abs(scrollX) > maxScroll) {
								blinkToggle = false;
								runner.state = 2;
								if (frameCounter % 2 == 0) {
									runner.handleKey(-1);
								} else {
									game.stopSound();
									if (levelNumber > 9)
										JungleRunner.congrates = true;
									JungleRunner.m_eState = 30;
									levelEnded = true;
									game.homeScreen = 0;
									JungleRunner.userInitiated = true;
									game.playSound(7866);
								}
							}
						}
					}
				} else {
					// Jumping
					if (runner.pendingAction == 102) {
						if (runner.posY <= runner.jumpTopY) {
							if (Math.abs(scrollY) > runner.verticalStep) {
								scrollY += runner.verticalStep;
							} else {
								runner.posY -= runner.verticalStep;
							}
						} else {
							runner.posY -= runner.verticalStep;
						}
					} else if (runner.jumpDelay < 2) {
						runner.jumpDelay++;
					} else if (runner.posY > runner.jumpTopY) {
						// Descending: the view scrolls back while |scrollY| + levelEndX stays
						// under finishX; otherwise the sprite moves down.
						if (Math.abs(scrollY)
								+ levelEndX < finishX) {
							scrollY -= runner.verticalStep;
						} else {
							runner.posY += runner.verticalStep;
						}
					} else {
						runner.posY += runner.verticalStep;
					}
					final int row = (runner.posY + Math.abs(scrollY) + runner.spriteHeight)
							/ runner.tileHeight;
					final int col = (runner.posX - scrollX + runner.frameWidth / 2)
							/ runner.tileWidth;
					final int colRight = (runner.posX - scrollX + runner.frameWidth)
							/ runner.tileWidth;
					// A forward jump (state 6) keeps moving while neither column has a solid tile
					// at the body row.
					if (runner.state == 6 && !isSolid(col, row - 1)
							&& !isSolid(colRight, row - 1)) {
						if (Math.abs(scrollX) + runner.tileWidth < Math
								.abs(maxScroll)) {
							scrollX -= runner.jumpStep;
							bgOffset -= runner.bgStep;
						} else {
							runner.posX += runner.runStep;
							// Same end-of-level handling as running, except the level completes
							// once posX passes baseWidth itself.
							if (runner.posX > game.baseWidth - (runner.tileWidth << 2)) {
								levelActive = false;
								startupTimer = 50;
							}
							if (runner.posX > game.baseWidth) {
								levelActive = true;
								startupTimer = 10;
								game.stopSound();
								if (levelNumber > 9)
									JungleRunner.congrates = true;
								JungleRunner.m_eState = 30;
								levelEnded = true;
								game.homeScreen = 0;
								JungleRunner.userInitiated = true;
								game.playSound(7866);
							}
						}
					} else if (!runner.paused && runner.state != 1 && runner.posY > 0) {
						onRunnerCaught();
						runner.savedX = runner.posX;
						runner.savedY = runner.posY;
						// Every row from here down overwrites a flag: open rows set runnerJumping
						// and solid rows set runnerFalling. Both can end up set, and paint tests
						// runnerFalling first.
						for (int r = row; r < 10; r++) {
							if (!isSolid(col, r)) {
								runnerJumping = true;
							} else {
								runnerFalling = true;
							}
						}
						break movement;
					}
					// Jump animation frame steps 0, 1, 2 when tick hits 3.
					if (runner.tick == 3) {
						runner.idleFrame++;
						runner.idleFrame %= 3;
					}
					if (runner.pendingAction == 103) {
						// Landing test uses the tile just below the sprite's centre, like the fall
						// code.
						final int landRow = (runner.posY + runner.frameHeight / 2
								+ Math.abs(scrollY)) / runner.tileHeight + 1;
						final int landCol = (runner.posX - scrollX + runner.frameWidth / 2)
								/ runner.tileWidth;
						final int landColRight = (runner.posX - scrollX + runner.frameWidth)
								/ runner.tileWidth;
						// More than 11 rows down means the runner missed all ground.
						if (landRow > 11) {
							frameCounter = 0;
							runner.state = 10;
							loseLife();
						} else if (isSolid(landCol, landRow)) {
							// A forward jump landing with clear tiles at body height becomes a
							// run.
							if (runner.state == 6 && !isSolid(landCol, landRow - 1)
									&& !isSolid(landColRight, landRow - 1)) {
								runner.state = 4;
								runner.pendingAction = 4;
								needsRedraw = true;
								runner.handleKey(-4);
							} else if (!isHazardTile(landCol, landRow - 1)
									&& !isHazardTile(landColRight, landRow - 1)) {
								onRunnerCaught();
								runnerJumping = true;
								runner.savedX = runner.posX - 10;
								runner.savedY = runner.posY;
							} else {
								onRunnerCaught();
								runnerFalling = true;
								runner.savedX = runner.posX;
								runner.savedY = runner.tileHeight * landRow - images[4].getHeight();
							}
							runner.runFrame = 7;
							runner.keyDelay = runner.keyRepeat;
							// Snaps to the top of the landing row whatever the outcome.
							runner.posY = landRow * runner.tileHeight - runner.frameHeight
									- Math.abs(scrollY);
						}
					} else if (Math.abs(scrollY) + runner.posY <= runner.jumpBaseY
							- runner.jumpTopY) {
						runner.pendingAction = 103;
						runner.jumpDelay = 0;
					}
				}
			}
			animation: {
				// Running frame timer: tick restarts whenever the frame changes; 19 ticks on one
				// frame drop the runner back to standing.
				if (runner.state == 4) {
					if (runner.lastFrame != runner.runFrame)
						runner.tick = 0;
					runner.lastFrame = runner.runFrame;
					runner.tick++;
					runner.tick %= 20;
					if (runner.tick == 19) {
						runner.runFrame = 7;
						runner.state = 2;
					}
				} else if (runner.state == 10) {
					// Death waits 25 frames. With no lives left the game ends with state 30;
					// otherwise the level reloads and the runner respawns paused.
					if (frameCounter >= 25) {
						globalTimer = 0;
						actionActive = false;
						if (lives <= 0) {
							game.stopSound();
							JungleRunner.m_eState = 30;
							levelEnded = false;
							game.homeScreen = 0;
							JungleRunner.userInitiated = true;
							levelInitialized = false;
							game.playSound(786);
							break animation;
						}
						needsRedraw = true;
						runner.state = 12;
						runner.prevState = 10;
						runner.keyDelay = 5;
						runner.keyRepeat = 5;
						frameCounter = 0;
						runner.paused = true;
						if (checkpointJumpActive) {
							// Restart point: the saved checkpoint scroll, or 0 when restartFlag
							// was set.
							startLevel(game.resourceLoader.savedScroll,
									levelNumber);
							runner.checkpointTarget = 0;
							checkpointJumpActive = false;
							hurdleSaverActive = false;
						} else if (restartFlag) {
							startLevel(0, levelNumber);
							restartFlag = false;
						} else {
							startLevel(game.resourceLoader.savedScroll,
									levelNumber);
						}
						// Searches up to 8 columns, starting one past the view's left column, for
						// any solid tile in rows 1 to 9. The first column found becomes
						// spawnColumn for the state-12 drop.
						int column = Math.abs(scrollX) / runner.tileWidth + 1;
						runner.dieFrame = 2;
						runner.dieOffsetY = 4;
						runner.dieOffsetX = 0;
						// Find the first column ahead with solid ground to respawn on
						for (int i = 0; i < 8; ++i) {
							for (int r = 1; r < 10; ++r)
								if (isSolid(column, r)) {
									runner.posX = 0;
									runner.posY = 0;
									runner.spawnColumn = column;
									break animation;
								}
							++column;
						}
					}
				} else if (runner.state == 1 || runner.state == 6) {
					// Jump frame timer restarts when the jump frame changes and wraps at 9.
					if (runner.lastFrame != runner.idleFrame)
						runner.tick = 0;
					runner.lastFrame = runner.idleFrame;
					runner.tick %= 9;
				}
				// Scroll the view vertically to follow the runner
				if (runner.posY != -100 && runner.posY < runner.scrollUpY) {
					if (JungleRunner.offsetY < game.levelHeight - game.cyScreen
							&& JungleRunner.offsetY + game.cyScreen + 2 < game.levelHeight)
						JungleRunner.offsetY += 4;
					break animation;
				}
				// Scrolls the other way when the runner sinks below scrollDownY, down to -52.
				if (runner.posY + JungleRunner.offsetY > runner.scrollDownY && JungleRunner.offsetY > -52)
					JungleRunner.offsetY -= 4;
			}
			// Grid entries behind the view are skipped. At most one entry whose x is strictly
			// inside the visible span becomes an object each frame.
			if (this.game.layoutGrid.hasNextEntry()) {
				this.game.layoutGrid.advance();
				while (-this.scrollX > this.game.layoutGrid.currentX) {
					this.game.layoutGrid.nextEntry();
					this.game.layoutGrid.advance();
				}
				if (-this.scrollX < this.game.layoutGrid.currentX
						&& -this.scrollX + this.getWidth() > this.game.layoutGrid.currentX) {
					final int[] entry = this.game.layoutGrid.nextEntry();
					if (entry[0] < 10) {
						// Kinds below 10 reuse a Hazard; effects slots 0 to 4 are overwritten
						// round-robin, dropping the oldest.
						this.hazards[this.hazardCount].reset(entry[0], entry[1], entry[2]);
						if (this.effectCount < 5) {
							this.effects[this.effectCount] = this.hazards[this.hazardCount];
							if (++this.effectCount == 5)
								this.effectCount = 0;
						}
						++this.hazardCount;
						this.hazardCount %= 5;
					} else if (entry[0] < 100) {
						// Kinds 10 to 99 reuse a Pickup; kinds 14 and 15 take their size from
						// images[13] (a 4-frame strip) and images[25].
						final Pickup pickup = this.pickupItems[this.pickupCount];
						pickup.posX = entry[1];
						pickup.posY = entry[2];
						pickup.alive = false;
						pickup.kind = entry[0];
						switch (entry[0]) {
						case 14:
							pickup.width = images[13].getWidth() / 4;
							pickup.height = images[13].getHeight();
							pickup.frame = 0;
							break;
						case 15:
							pickup.width = images[25].getWidth();
							pickup.height = images[25].getHeight();
							break;
						default:
							break;
						}
						if (this.effectCount < 5) {
							this.effects[this.effectCount] = this.pickupItems[this.pickupCount];
							if (++this.effectCount == 5)
								this.effectCount = 0;
						}
						++this.pickupCount;
						this.pickupCount %= 5;
					}
				}
			}
			// Effects are updated while isAlive() is false. Touching one whose alive field is
			// false and whose isSolid() is true costs a life, and kind 12 uses the caught
			// animation.
			for (int j = 0; j < 7; ++j) {
				if (this.effects[j] != null && !this.effects[j].isAlive())
					this.effects[j].update();
				if (!this.game.runner.paused && this.effects[j] != null && !this.effects[j].alive
						&& this.effects[j].isSolid()) {
					this.actionActive = true;
					if (this.effects[j].kind == 12) {
						this.caughtByEnemy = true;
						this.runnerJumping = false;
						this.runnerFalling = false;
						this.bonusFlag = false;
					}
					this.loseLife();
				}
			}
			for (int j = 0; j < 10; ++j) {
				if (this.obstacles[j] != null) {
					this.obstacles[j].update();
					// A pickup adds 2 to score and coins with the fruit doubler, otherwise 1, and
					// frees its slot.
					if (this.obstacles[j].collidesWithPlayer()) {
						++this.hitCount;
						this.score += this.game.resourceLoader.hasFruitDoubler ? 2 : 1;
						this.game.resourceLoader.coins += this.game.resourceLoader.hasFruitDoubler ? 2 : 1;
						// Every 400 points grants an extra life
						if (this.score % 400 == 0) {
							this.oneUpY = this.obstacles[j].screenY;
							this.oneUpX = this.scrollX + this.obstacles[j].screenX;
							++this.lives;
							++this.game.resourceLoader.lives;
							++this.displayedLives;
							this.oneUpVisible = true;
							this.oneUpOffsetY = 0;
						}
						this.obstacles[j] = null;
					}
				}
			}
			// Same queue walk for collectibles, with inclusive view bounds, placed round-robin
			// into the 10 obstacle slots.
			if (this.game.collectibleLayout.hasNextTile()) {
				this.game.collectibleLayout.updateNextX();
				while (-this.scrollX > this.game.collectibleLayout.nextX) {
					this.game.collectibleLayout.nextTile();
					this.game.collectibleLayout.updateNextX();
				}
				if (-this.scrollX <= this.game.collectibleLayout.nextX
						&& -this.scrollX + this.getWidth() >= this.game.collectibleLayout.nextX) {
					final int[] entry2 = this.game.collectibleLayout.nextTile();
					this.collectiblePool[this.collectiblePoolIndex].reset(entry2[0], entry2[1], entry2[2]);
					if (this.obstacleCount < 10) {
						this.obstacles[this.obstacleCount] = this.collectiblePool[this.collectiblePoolIndex];
						if (++this.obstacleCount == 10)
							this.obstacleCount = 0;
					}
					++this.collectiblePoolIndex;
					this.collectiblePoolIndex %= 10;
				}
			}
			// Power-ups end when the counter hits a multiple of powerUpLevel * 1000 /
			// startupTimer. Example: level 2 and timer 10 give 200 frames.
			if (magnetActive && this.frameCounter % (this.powerUpLevel * 1000
					/ this.startupTimer) == 0)
				this.magnetActive = false;
			if (this.staticFreezerActive && this.frameCounter % (this.powerUpLevel * 1000
					/ this.startupTimer) == 0)
				this.staticFreezerActive = false;
			if (this.dynamicFreezerActive && this.globalTimer % (this.powerUpLevel * 1000
					/ this.startupTimer) == 0)
				this.dynamicFreezerActive = false;
			// Record passed checkpoints
			if (Math.abs(scrollX) + columnWidth > columnWidth * LevelTable.stageThresholds[levelNumber - 1][4]
					- columnWidth && !this.game.resourceLoader.checkpointReached[3]) {
				this.game.resourceLoader.savedScroll = Math.abs(scrollX);
				this.game.resourceLoader.checkpointReached[3] = true;
			} else if (Math.abs(scrollX) + columnWidth > columnWidth * LevelTable.stageThresholds[levelNumber - 1][3]
					- columnWidth && !this.game.resourceLoader.checkpointReached[2]) {
				this.game.resourceLoader.savedScroll = Math.abs(scrollX);
				this.game.resourceLoader.checkpointReached[2] = true;
			} else if (Math.abs(scrollX) + columnWidth > columnWidth * LevelTable.stageThresholds[levelNumber - 1][2]
					- columnWidth && !this.game.resourceLoader.checkpointReached[1]) {
				this.game.resourceLoader.savedScroll = Math.abs(scrollX);
				this.game.resourceLoader.checkpointReached[1] = true;
			} else if (Math.abs(scrollX) + columnWidth > columnWidth * LevelTable.stageThresholds[levelNumber - 1][1]
					- columnWidth && !this.game.resourceLoader.checkpointReached[0]) {
				this.game.resourceLoader.savedScroll = Math.abs(scrollX);
				this.game.resourceLoader.checkpointReached[0] = true;
			}
		}
		default -> {
		}
		}
	}

	/**
	 * Checks if a given tile position is solid.
	 *
	 * @param c column index
	 * @param r row index
	 * @return true if the tile is solid
	 */
	final boolean isSolid(final int c, final int r) {
		// Columns at or past 300 and rows outside 0 to 9 count as empty. Codes 13, 14 and 15 are
		// both solid and hazardous.
		if (c >= TILE_LIMIT || r < 0 || r >= 10)
			return false;
		switch (levelMap[r][c]) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 13:
		case 14:
		case 15:
		case 19:
			return true;
		}
		return false;
	}

	/**
	 * Checks if a tile is a hazard.
	 *
	 * @param c column index
	 * @param r row index
	 * @return true if the tile is a hazard
	 */
	final boolean isHazardTile(final int c, final int r) {
		// Same bounds as isSolid; code 17 is a hazard without being solid.
		if (c >= TILE_LIMIT || r < 0 || r >= 10)
			return false;
		switch (levelMap[r][c]) {
		case 13:
		case 14:
		case 15:
		case 17:
			return true;
		}
		return false;
	}

	/**
	 * Draws the tiled level background and foreground tiles.
	 *
	 * @param graphics the target graphics
	 */
	private void drawBackground(final Graphics graphics) {
		// Two extra columns cover partly visible tiles at both edges; a 240-pixel screen draws
		// 240/32 + 2 = 9 columns.
		final int n = getWidth() / columnWidth + 2;
		final int top = -JungleRunner.offsetY;
		// When the drift exceeds 42 pixels it resets to -10 and the strip moves on one column,
		// which keeps a parallax loop going.
		if (Math.abs(bgOffset) > columnWidth + 10) {
			bgOffset = -10;
			++columnOffset;
		}
		for (int j = 0; j < n; ++j) {
			// Each background column's source x comes from LevelTable.backgroundColumns scaled by
			// columnWidth.
			game.clipImage(graphics, j * columnWidth + bgOffset, top, images[24],
					LevelTable.backgroundColumns[0][j + columnOffset] * columnWidth, 0, columnWidth, game.scaledHeight);
		}
		scrollStep = Math.abs(scrollX) / columnWidth * columnWidth + Math.abs(scrollX) % columnWidth;
		firstColumn = Math.abs(scrollX) / columnWidth;
		// Clamps the start so the last column drawn stays within the 300-column map near the end.
		if (firstColumn + n >= TILE_LIMIT)
			firstColumn = TILE_LIMIT - 1 - n;
		for (int i = firstColumn; i < firstColumn + n; ++i)
			for (int k = 0; k < 10; ++k) {
				// Tile code v draws source column v - 1 of the tile strip in images[6]; code 0
				// draws nothing.
				if (levelMap[k][i] != 0) {
					game.clipImage(graphics, i * columnWidth - scrollStep, k * rowHeight - game.viewOffsetY, images[6],
							(levelMap[k][i] - 1) * columnWidth, 0, columnWidth, rowHeight);
				}
			}
	}

	/**
	 * Puts the runner into the dying state and takes a life.
	 */
	final void loseLife() {
		// Death without the animation flags: it hides the runner at -100 and enters state 10,
		// leaving actionActive and the power-ups as they are.
		frameCounter = 0;
		blinkToggle = false;
		game.runner.keyDelay = 5;
		game.runner.pendingAction = 101;
		game.runner.state = 10;
		game.runner.posX = -100;
		game.runner.posY = -100;
		// Adds only the score not yet counted, then marks it counted, so repeated deaths never add
		// the same points twice. Example: score 150 with 100 already counted adds 50.
		game.resourceLoader.totalScore += score - scoreInTotal;
		scoreInTotal = score;
		--lives;
		// The saved lives count does not go below 0, even when lives does.
		if (game.resourceLoader.lives > 0)
			--game.resourceLoader.lives;
	}

	/**
	 * Triggers death-related effects when the runner is caught or a hazard is hit.
	 */
	final void onRunnerCaught() {
		// Starts the death animation and clears every death-kind flag and power-up. Callers set
		// runnerJumping, runnerFalling or similar after this call, because it resets them.
		actionActive = true;
		frameCounter = 0;
		blinkToggle = false;
		game.runner.keyDelay = 5;
		game.runner.state = 10;
		runnerJumping = false;
		runnerFalling = false;
		bonusFlag = false;
		deathFlag = false;
		finishFlag = false;
		caughtByEnemy = false;
		magnetActive = false;
		hurdleSaverActive = false;
		staticFreezerActive = false;
		dynamicFreezerActive = false;
		game.resourceLoader.totalScore += score - scoreInTotal;
		scoreInTotal = score;
		--lives;
		if (game.resourceLoader.lives > 0)
			--game.resourceLoader.lives;
	}

	/**
	 * Carries the runner on to the next checkpoint without losing a life.
	 */
	final void onCheckpointJump() {
		// The flag is set before onRunnerCaught, which leaves it alone; paint then carries the
		// view forward, and the life taken is given back below.
		checkpointJumpActive = true;
		onRunnerCaught();
		game.runner.posX = -100;
		game.runner.posY = -100;
		++lives;
		++game.resourceLoader.lives;
	}

	/**
	 * Starts a level.
	 *
	 * @param scrollX     initial scroll position
	 * @param levelNumber level number
	 */
	final void startLevel(final int scrollX, final int levelNumber) {
		// First start of a level drops and reloads the level's images; restarts after a death skip
		// this.
		this.levelNumber = levelNumber;
		if (!levelInitialized) {
			images[4] = null;
			images[8] = null;
			images[16] = null;
			images[17] = null;
			images[14] = null;
			images[32] = null;
			images[30] = null;
			images[31] = null;
			images[34] = null;
			images[35] = null;
			images[36] = null;
			images[25] = null;
			images[7] = null;
			images[26] = null;
			images[28] = null;
			images[27] = null;
			images[6] = null;
			images[24] = null;
			images[37] = null;
			GameState.loadSprites();
			loadCommonImages();
			final GameState runner = game.runner;
			// The runner sheet holds 9 frames side by side.
			runner.frameWidth = images[8].getWidth() / 9;
			runner.frameHeight = images[8].getHeight();
			runner.spriteHeight = images[8].getHeight();
			loadLevelImages();
		}
		// Game state 4 stops before the level loads.
		if (JungleRunner.m_eState == 4)
			return;
		needsRedraw = true;
		// A restart from scroll 0 keeps the previous checkpoint scroll; starting from 0 clears all
		// checkpoint marks.
		if (!restartFlag)
			game.resourceLoader.savedScroll = scrollX;
		if (scrollX == 0)
			for (int i = 0; i < 5; ++i)
				game.resourceLoader.checkpointReached[i] = false;
		levelActive = true;
		loadLevel(scrollX);
		// Score is zeroed only on a fresh start, so points survive deaths within the level.
		if (!levelInitialized) {
			hitCount = 0;
			score = 0;
			scoreInTotal = 0;
			counter = 0;
			levelInitialized = true;
		}
		// Enters play state; System.gc frees the images dropped above.
		screenState = 16;
		System.gc();
		JungleRunner.m_eState = 31;
		JungleRunner.userInitiated = true;
		game.playSound(JungleRunner.m_eState);
	}

	/**
	 * Loads common images such as the finish line and the end banners.
	 */
	private static void loadCommonImages() {
		// images[25] marks the whole set as loaded; an IOException leaves the slots after the
		// failing one null.
		try {
			if (images[25] != null)
				return;
			images[25] = Image.createImage("/finish.png");
			images[7] = Image.createImage("/icon.png");
			images[26] = Image.createImage("/level_complete.png");
			images[28] = Image.createImage("/Congratulation.png");
			images[27] = Image.createImage("/game_over.png");
		} catch (IOException e) {
			System.out.println("");
		}
	}

	/**
	 * Loads images related to the current level.
	 */
	private void loadLevelImages() {
		try {
			// levelNumber % 5 picks the tile theme, so levels 5 and 10 share case 0 with each
			// other.
			switch (levelNumber % 5) {
			case 0:
				images[6] = Image.createImage("/tile background.png");
				break;
			case 1:
				images[6] = Image.createImage("/tile-background_100.png");
				break;
			case 2:
				images[6] = Image.createImage("/tile-background_-180.png");
				break;
			case 3:
				images[6] = Image.createImage("/tile-background_60.png");
				break;
			case 4:
				images[6] = Image.createImage("/tile-background_-90.png");
				break;
			}
		} catch (IOException e) {
			System.out.println("");
			e.printStackTrace();
		}
		// The background strip follows the same five-way theme choice as the tiles.
		try {
			switch (levelNumber % 5) {
			case 0:
				images[24] = Image.createImage("/gameback.png");
				break;
			case 1:
				images[24] = Image.createImage("/gameback_100.png");
				break;
			case 2:
				images[24] = Image.createImage("/gameback_-180.png");
				break;
			case 3:
				images[24] = Image.createImage("/gameback_60.png");
				break;
			case 4:
				images[24] = Image.createImage("/gameback_-90.png");
				break;
			}
		} catch (IOException e) {
			System.out.println("");
			e.printStackTrace();
		}
		// The alternate runner sheet is loaded once; when it is already present, deviceWidth grows
		// by its width unless it equals the menu's magicNumber.
		if (images[37] == null) {
			try {
				images[37] = Image.createImage("/boy_runner_02.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else if (game.deviceWidth != game.m_pMenu.magicNumber)
			game.deviceWidth += images[37].getWidth();
	}

	/**
	 * Draws all collectibles currently in view.
	 */
	private void drawObstacles(final Graphics graphics) {
		for (int i = 0; i < 10; ++i)
			if (obstacles[i] != null)
				obstacles[i].draw(graphics);
	}

	/**
	 * Inserts the current score into the high score table if it qualifies, and saves all resources.
	 */
	final void saveHighScore() {
		// The new score replaces the lowest entry if it beats it, then 5 bubble passes sort
		// descending. Example: [500,400,300,200,100] with 350 becomes [500,400,350,300,200].
		// Resources are saved in every case.
		if (game.resourceLoader.highScores[4] < score) {
			game.resourceLoader.highScores[4] = score;
			// Sort the table in descending order
			for (int i = 0; i < 5; ++i)
				for (int j = 0; j < 4; ++j) {
					if (game.resourceLoader.highScores[j] < game.resourceLoader.highScores[j + 1]) {
						final int high = game.resourceLoader.highScores[j];
						game.resourceLoader.highScores[j] = game.resourceLoader.highScores[j + 1];
						game.resourceLoader.highScores[j + 1] = high;
					}
				}
		}
		game.resourceLoader.save();
	}

	/**
	 * The Back command acts like key -7.
	 */
	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == backCommand)
			keyReleased(-7);
	}

	/**
	 * Records where a touch started so pointerDragged can tell a drag from a tap; a tap in play
	 * acts like the action keys.
	 */
	public final void pointerPressed(final int pointerX, final int pointerY) {
		game.m_pMenu.pointerDragged = false;
		game.m_pMenu.pointerX = pointerX;
		game.m_pMenu.pointerY = pointerY;
		if (screenState == 16 && game.runner.readyTimer == 30 && levelActive) {
			game.runner.handleKey(-1);
		}
	}

	public final void pointerDragged(final int n, final int n2) {
		// Moving more than 10 pixels on either axis marks the gesture as a drag.
		if (Math.abs(game.m_pMenu.pointerX - n) > 10 || Math.abs(game.m_pMenu.pointerY - n2) > 10)
			game.m_pMenu.pointerDragged = true;
	}

	public final void pointerReleased(final int n, final int n2) {
		if (!game.m_pMenu.pointerDragged) {
			switch (JungleRunner.m_eState) {
			case 31 -> {
				// In game state 31, a tap inside the bottom-right button area acts as Back.
				if (n2 >= getHeight() - game.m_pMenu.buttonImage.getHeight() && n2 <= this.getHeight()
						&& n >= this.getWidth() - game.m_pMenu.buttonImage.getWidth() && n <= this.getWidth())
					keyReleased(-7);
			}
			default -> {
			}
			}
		}
	}

	/**
	 * Resumes on becoming visible and restarts the current sound, except in states 18 and 34 or
	 * right after a change made in code.
	 */
	public final void showNotify() {
		JungleRunner.userUpdater = true;
		if (game.paused)
			game.paused = false;
		if (screenState != 18 && screenState != 34 && !JungleRunner.userInitiated) {
			game.stopSound();
			game.playSound(JungleRunner.m_eState);
		}
	}

	public final void hideNotify() {
		// Visibility is lost only when the hide was not caused by the game itself.
		if (!JungleRunner.userInitiated)
			JungleRunner.userUpdater = false;
	}
}
