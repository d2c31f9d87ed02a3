/*
 * Plays levels of one game, started once for the class, by sending keys and waiting on the
 * runner's position and state, the score, the lives and the checkpoint flags. The tests run in
 * name order from a_ to f_ and share that game, and each test that plays ends with Back (-7) into
 * the level grid, state 19. dieJustPast runs a level from a chosen scroll until a checkpoint is
 * passed and a life is lost beyond it.
 */
package ZalreRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play: run, jump, fruit, lives, checkpoints, Back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
    private static JungleRunner game;

    @BeforeClass
    public static void start() throws Exception
    {
        game = Emulator.toMenu("memory");
    }

    @Test
    public void a_runJumpFruitOneUpDeathAndBack() throws Exception
    {
        Emulator.startLevel(8);
        GameCanvas canvas = game.m_pGameThread;
        GameState runner = game.runner;
        Emulator.waitUntilRunning();
        int ground = runner.posY;
        // Tiles are 32 px tall, so standing on row 5 puts the runner's top at 160 minus its frame
        // height.
        assertEquals("landed on the ground of row 5", 5 * 32 - runner.frameHeight, ground);
        // scrollX goes negative as the world moves left, so passing minus one run step shows that
        // scrolling has begun.
        Emulator.waitFor("the world scrolling", () -> canvas.scrollX < -runner.runStep, 5000);

        // Key 53 starts a jump in state 6; the runner must rise at least 49 px and then land on
        // the same ground, leaving states 6 and 10.
        Emulator.play(53);
        assertEquals(6, runner.state);
        Emulator.waitFor("rising", () -> runner.posY <= ground - 49, 2000);
        Emulator.waitFor("landing", () -> runner.state != 6 && runner.state != 10, 3000);
        assertEquals(ground, runner.posY);

        // From 398, two fruits bring the score to 400, where a life is added; each fruit also adds
        // one coin.
        canvas.score = 398;
        int lives = canvas.lives;
        int coins = game.resourceLoader.coins;
        Emulator.waitFor("two fruits", () -> canvas.score >= 400, 10000);
        assertEquals(coins + 2, game.resourceLoader.coins);
        assertEquals("400 fruits give a life", lives + 1, canvas.lives);
        assertEquals(lives + 1, game.resourceLoader.lives);
        assertTrue("OneUP shows", (Boolean) Emulator.field(canvas, "oneUpVisible"));

        // With no more keys the runner dies, and since no checkpoint was passed, play resumes with
        // scrollX back at 0.
        Emulator.waitFor("a life lost", () -> canvas.lives == lives, 20000);
        Emulator.waitFor("no checkpoint passed: back at the start", () -> canvas.scrollX == 0, 5000);
        Emulator.waitUntilRunning();
        Emulator.waitFor("a second life lost", () -> canvas.lives == lives - 1, 20000);
        // After two deaths the total holds the level's score once, not once for each death.
        assertEquals("the total takes the level's score once", canvas.score, game.resourceLoader.totalScore);
        Emulator.waitUntilRunning();

        int score = canvas.score;
        // Back leaves the level for the grid and writes the score into the first high-score slot.
        Emulator.play(-7);
        assertEquals(19, JungleRunner.m_eState);
        assertEquals("Back saves the score", score, game.resourceLoader.highScores[0]);
        Emulator.waitForScreen(game.m_pMenu);
    }

    @Test
    public void b_aDeathReturnsToTheLastCheckpointPassed() throws Exception
    {
        // Callers read stageThresholds at [n - 1][k]; here the start lies four tiles, 128 px,
        // short of that column for level 1, checkpoint 1.
        dieJustPast(1, 1, 32 * (LevelTable.stageThresholds[0][1] - 4));
        Emulator.waitUntilRunning();
        Emulator.play(-7);
        assertEquals(19, JungleRunner.m_eState);
    }

    @Test
    public void c_gapsAndHazardTiles() throws Exception
    {
        // Uses whatever level the earlier tests left loaded; solidAt and hazardAt overwrite its
        // cell (0,0) for each tile number.
        GameCanvas canvas = game.m_pGameThread;
        for (int tile : new int[] { 2, 3, 4, 5, 19 })
            assertTrue(solidAt(canvas, tile) && !hazardAt(canvas, tile));
        for (int tile : new int[] { 13, 14, 15 })
            assertTrue(solidAt(canvas, tile) && hazardAt(canvas, tile));
        assertTrue(!solidAt(canvas, 17) && hazardAt(canvas, 17));
        assertTrue(!solidAt(canvas, 0) && !hazardAt(canvas, 0) && !solidAt(canvas, 1));
        assertTrue("below the map is a fall", !canvas.isSolid(0, 10));
    }

    @Test
    public void d_theFirstFruitGroupIsTakenWithAJump() throws Exception
    {
        Emulator.startLevel(1);
        GameCanvas canvas = game.m_pGameThread;
        GameState runner = game.runner;
        Emulator.waitUntilRunning();
        Emulator.waitFor("the rise ahead", () -> Emulator.runnerX() >= 200, 5000);
        Emulator.play(53);
        // Past x 200 the ground rises, and the jump must land on row 7 in state 4, its top at 224
        // minus the frame height.
        Emulator.waitFor("on the higher ground", () -> runner.state == 4 && runner.posY == 7 * 32 - runner.frameHeight, 3000);
        Emulator.waitFor("the runner under the first fruit", () -> Emulator.runnerX() >= 280, 3000);
        assertEquals(0, canvas.score);
        Emulator.play(53);
        // The score was still 0 before this jump, so a gain of at least 3 comes from fruit taken
        // in the air.
        Emulator.waitFor("the fruit taken in the jump", () -> canvas.score >= 3, 3000);
        // fruits keeps this try's array object, so checking its slots 5 to 9 after the restart
        // requires the restart to empty that same array rather than hand the canvas a new one.
        Obstacle[] fruits = (Obstacle[]) Emulator.field(canvas, "obstacles");
        Emulator.waitFor("more than five fruits placed", () -> fruits[5] != null, 5000);
        Emulator.play(-7);
        assertEquals(19, JungleRunner.m_eState);

        // Started again, the level holds none of the fruits of the last try
        Emulator.onEventThread(() -> {
            game.m_pMenu.keyPressed(-6);
            for (int i = 5; i < 10; i++)
                assertEquals("no fruit of the last try", null, fruits[i]);
        });
        Emulator.play(-7);
    }

    @Test
    public void e_aDeathJustPastACheckpointComesBackWhereTheRunnerGetsThrough() throws Exception
    {
        // Level 4, checkpoint 3: the moving enemy past it is not yet upon the runner that comes back there
        int lives = dieJustPast(4, 3, 7 * ((32 * LevelTable.stageThresholds[3][3] - 64) / 7) - 28);
        Emulator.jumpAt(6881, 7266, 7574, 7756);
        Emulator.waitFor("checkpoint 4 passed", () -> game.resourceLoader.checkpointReached[3], 30000);
        // dieJustPast returns the lives held before its death, so exactly one loss leaves lives -
        // 1.
        assertEquals("no other life lost", lives - 1, game.m_pGameThread.lives);
        Emulator.play(-7);
        assertEquals(19, JungleRunner.m_eState);
    }

    @Test
    public void f_aRunnerWithNoPowerUpGetsOverLevel8sEnemiesOnTheRises() throws Exception
    {
        // Level 8, checkpoint 2 to 4: the enemy standing at column 190 is jumped from the rise at 188-189,
        // the one walking from 232 from the rise at 229
        int lives = dieJustPast(8, 2, 7 * ((32 * LevelTable.stageThresholds[7][2] - 64) / 7) - 28);
        Emulator.jumpAt(4704, 4977, 5138, 5292, 5425, 5684, 5838, 5943, 6160, 6293, 6993, 7154, 7259, 7469, 7588, 8071);
        Emulator.waitFor("checkpoint 4 passed", () -> game.resourceLoader.checkpointReached[3], 60000);
        assertEquals("no other life lost", lives - 1, game.m_pGameThread.lives);
        // All four power-up flags are off, so the enemies were passed by jumping alone.
        assertTrue("no power-up", !game.m_pGameThread.magnetActive && !game.m_pGameThread.staticFreezerActive
                && !game.m_pGameThread.hurdleSaverActive && !game.m_pGameThread.dynamicFreezerActive);
        Emulator.play(-7);
        assertEquals(19, JungleRunner.m_eState);
    }

    /**
     * Starts level n scrolled to from, short of its checkpoint k, and waits for the checkpoint to be passed,
     * a life lost past it and the runner back there; returns the lives before that death.
     */
    private static int dieJustPast(int n, int k, int from) throws InterruptedException
    {
        Emulator.startLevel(n);
        GameCanvas canvas = game.m_pGameThread;
        // Restarts the running level on the event thread at scroll from, in place of the start
        // that startLevel gave it.
        Emulator.onEventThread(() -> canvas.startLevel(from, n));
        // Checkpoints count from 1, but checkpointReached is indexed from 0.
        Emulator.waitFor("checkpoint " + k + " passed", () -> game.resourceLoader.checkpointReached[k - 1], 15000);
        int saved = game.resourceLoader.savedScroll;
        assertTrue(saved > from);
        int lives = canvas.lives;
        Emulator.waitFor("a life lost", () -> canvas.lives < lives, 20000);
        // scrollX holds the negated scroll distance, so a return to the checkpoint shows as
        // -saved.
        Emulator.waitFor("back at checkpoint " + k, () -> canvas.scrollX == -saved, 5000);
        return lives;
    }

    private static int[][] map(GameCanvas canvas) throws ReflectiveOperationException
    {
        return (int[][]) Emulator.field(canvas, "levelMap");
    }

    private static boolean solidAt(GameCanvas canvas, int tile) throws ReflectiveOperationException
    {
        // The tile is written into the live map and left there after the query.
        map(canvas)[0][0] = tile;
        return canvas.isSolid(0, 0);
    }

    private static boolean hazardAt(GameCanvas canvas, int tile) throws ReflectiveOperationException
    {
        map(canvas)[0][0] = tile;
        return canvas.isHazardTile(0, 0);
    }
}
