package ZalreRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the real MIDlet in MicroEmulator's windowless mode (one per JVM) and
 * drives it through its canvases' own key handlers, on the event thread the game loop runs on.
 */
final class Emulator
{
    /**
     * The one MIDlet of this JVM, which every helper drives.
     */
    static JungleRunner game;

    /** Starts the MIDlet; rms is "memory" or "file". */
    static JungleRunner start(String rms) throws Exception
    {
        // A 320 x 240 screen, which the tests' tap positions assume. The system class loader makes
        // the MIDlet the same JungleRunner class as the tests', so the cast and the static state
        // fields line up.
        Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "320", "240", "--rms", rms,
                "ZalreRia.JungleRunner" });
        game = (JungleRunner) MIDletBridge.getCurrentMIDlet();
        return game;
    }

    /** Starts the MIDlet and goes past the splash, title and loading screens to the main menu. */
    static JungleRunner toMenu(String rms) throws Exception
    {
        start(rms);
        waitForState(1);
        waitFor("the title", () -> game.display.getCurrent() instanceof MainCanvas, 5000);
        final MainCanvas title = (MainCanvas) game.display.getCurrent();
        // 53 is the key code of the 5 key; any key on the title goes on to loading.
        onEventThread(() -> title.keyPressed(53));
        // State 3 is the main menu.
        waitForState(3);
        return game;
    }

    /** Runs the action on the event thread, between two turns of the game loop; its failure is the caller's. */
    static void onEventThread(Runnable action) throws InterruptedException
    {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        // Queued on the event thread, so it never overlaps the game loop's own key handling.
        game.display.callSerially(() -> {
            try
            {
                action.run();
            }
            catch (Throwable t)
            {
                failure[0] = t;
            }
            finally
            {
                done.countDown();
            }
        });
        // A hung event thread fails the test after 10 seconds.
        assertTrue("event thread", done.await(10, TimeUnit.SECONDS));
        // Assertion errors are thrown as they are, so JUnit reports the original failure.
        if (failure[0] instanceof Error)
            throw (Error) failure[0];
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }

    /** A key on the menu, then a pause for the menu to repaint, as a player's next key would. */
    static void menu(int key) throws InterruptedException
    {
        onEventThread(() -> game.m_pMenu.keyPressed(key));
        Thread.sleep(150);
    }

    static void play(int key) throws InterruptedException
    {
        onEventThread(() -> {
            // Press and release in one turn, as a single tap of the key.
            game.m_pGameThread.keyPressed(key);
            game.m_pGameThread.keyReleased(key);
        });
    }

    static void text(int key) throws InterruptedException
    {
        onEventThread(() -> game.textCanvas.keyPressed(key));
    }

    static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            // Polls every 10 ms until the deadline.
            Thread.sleep(10);
        }
    }

    static void waitForScreen(Object canvas) throws InterruptedException
    {
        // Identity: the very canvas object must be current.
        waitFor(canvas + " shown", () -> game.display.getCurrent() == canvas, 5000);
    }

    static void waitForState(int state) throws InterruptedException
    {
        waitFor("state " + state + " (now " + JungleRunner.m_eState + ")", () -> JungleRunner.m_eState == state, 15000);
    }

    /** Starts level n from the level grid, as a player does. */
    static void startLevel(int n) throws InterruptedException
    {
        // unlockedLevel n - 1 opens level n; level 1 needs nothing, so 0 stays.
        game.resourceLoader.unlockedLevel = Math.max(game.resourceLoader.unlockedLevel, n - 1);
        if (JungleRunner.m_eState == 3)
        {
            // From the main menu, row 0 opens the level grid, state 19.
            game.m_pMenu.selection = 0;
            menu(-6);
        }
        waitForState(19);
        // Selection is level minus one; state 31 is the level starting.
        game.m_pMenu.selection = n - 1;
        menu(-6);
        waitForState(31);
    }

    /**
     * Waits for the end banner of a level won or lost, checks that it stays a while, then waits for
     * the menu that follows it (34 after a win, 18 after the last life).
     */
    static void waitForBanner(boolean won) throws InterruptedException
    {
        waitForState(30);
        // levelEnded is true only for a win.
        assertEquals(won, game.m_pGameThread.levelEnded);
        Thread.sleep(1000);
        assertEquals("the banner shows", 30, JungleRunner.m_eState);
        waitForState(won ? 34 : 18);
        waitForScreen(game.m_pMenu);
    }

    /** Waits until the runner has landed, blinked and is running. */
    static void waitUntilRunning() throws InterruptedException
    {
        GameState runner = game.runner;
        // Ready timer at 30, state 2 or 4, and past the start x.
        waitFor("the runner running", () -> runner.readyTimer == 30 && (runner.state == 2 || runner.state == 4)
                && runner.posX >= runner.startX, 15000);
    }

    /** Presses the jump key, between two turns of the game loop, when the level has scrolled to each of these in turn. */
    static void jumpAt(int... scrolls)
    {
        final int[] next = { 0 };
        game.display.callSerially(new Runnable()
        {
            public void run()
            {
                // scrollX falls below 0 as the level moves left; each value must be reached
                // exactly, in the order given.
                if (-game.m_pGameThread.scrollX == scrolls[next[0]])
                {
                    game.m_pGameThread.keyPressed(53);
                    next[0]++;
                }
                // Queues itself again until every listed scroll has had its jump.
                if (next[0] < scrolls.length)
                    game.display.callSerially(this);
            }
        });
    }

    /** The runner's x in the level. */
    static int runnerX()
    {
        // Screen x minus scrollX: posX 40 at scrollX -100 is level x 140.
        return game.runner.posX - game.m_pGameThread.scrollX;
    }

    /** A private field of the game's own, read for a check. */
    static Object field(Object owner, String name) throws ReflectiveOperationException
    {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
