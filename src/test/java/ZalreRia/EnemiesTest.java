/*
 * Starts the MIDlet once for the whole class on level 1 and waits until the runner is running.
 * Each test then does its work on the event thread, so the game loop cannot move objects between
 * steps. Objects are placed at the runner's level x (runnerX) and y to force contact. Tests share
 * the canvas, so any power-up flag a test sets is cleared again before it ends.
 */
package ZalreRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Enemies, checkpoint posts and the power-ups that stop their harm. */
public class EnemiesTest
{
    private static JungleRunner game;

    @BeforeClass
    public static void start() throws Exception
    {
        game = Emulator.toMenu("memory");
        Emulator.startLevel(1);
        Emulator.waitUntilRunning();
    }

    @Test
    public void theStartPostStandsAndNeverHurts() throws Exception
    {
        // effects is private, so it is read by reflection; slot 0 holds the start post at level x
        // 64.
        GameObject[] effects = (GameObject[]) Emulator.field(game.m_pGameThread, "effects");
        Pickup post = (Pickup) effects[0];
        assertEquals(15, post.kind);
        assertEquals(64, post.posX);
        Emulator.onEventThread(() -> {
            // The post is moved onto the runner, so the check covers actual contact.
            post.posX = Emulator.runnerX();
            post.posY = game.runner.posY;
            assertFalse(post.isSolid());
        });
    }

    @Test
    public void aStandingEnemyHurtsUnlessFrozenOrAHurdleSaverTakesIt() throws Exception
    {
        GameCanvas canvas = game.m_pGameThread;
        Emulator.onEventThread(() -> {
            Hazard enemy = new Hazard(3, Emulator.runnerX(), game.runner.posY);
            // 100 px to the right there is no contact, so isSolid is false.
            Hazard far = new Hazard(3, Emulator.runnerX() + 100, game.runner.posY);
            assertTrue(enemy.isSolid());
            assertFalse(far.isSolid());
            canvas.staticFreezerActive = true;
            assertFalse("the static enemy freezer", enemy.isSolid());
            canvas.staticFreezerActive = false;
            canvas.hurdleSaverActive = true;
            // The saver takes one contact: its flag clears and the enemy is marked alive.
            assertFalse("the hurdle saver takes the contact", enemy.isSolid());
            assertFalse(canvas.hurdleSaverActive);
            assertTrue("the enemy is out of play", enemy.isAlive());
            // With the saver used up, a fresh enemy at the same spot hurts again.
            assertTrue("only one", new Hazard(3, Emulator.runnerX(), game.runner.posY).isSolid());
        });
    }

    @Test
    public void aMovingEnemyWalksAndHurtsButStopsWhileFrozen() throws Exception
    {
        GameCanvas canvas = game.m_pGameThread;
        Emulator.onEventThread(() -> {
            Pickup enemy = new Pickup(12);
            enemy.posX = Emulator.runnerX();
            enemy.posY = game.runner.posY;
            // One update walks the enemy 1 px left.
            enemy.update();
            assertEquals(Emulator.runnerX() - 1, enemy.posX);
            assertTrue(enemy.isSolid());
            // The dynamic freezer stops both the walking and the harm.
            canvas.dynamicFreezerActive = true;
            enemy.update();
            assertEquals("frozen", Emulator.runnerX() - 1, enemy.posX);
            assertFalse(enemy.isSolid());
            canvas.dynamicFreezerActive = false;
        });
    }
}
