/*
 * Checks that progress kept by the "file" store survives a restart. The first start runs in this
 * JVM with a fresh temporary home folder, changes the values and buys a magnet through the shop
 * keys. main then runs as a second JVM on the same folder and prints a line that the test
 * compares.
 */
package ZalreRia;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

/** Saved progress: high scores, unlocked levels, fruits, lives and upgrade levels are there again after a restart. */
public class SavedProgressTest
{
    /** The second start, in a JVM of its own on the same home folder: prints the progress it finds. */
    public static void main(String[] args) throws Exception
    {
        // System.exit ends this JVM even while threads left by the start still run, so the test's
        // waitFor can return.
        System.out.println(progress(Emulator.start("file").resourceLoader));
        System.exit(0);
    }

    private static String progress(ResourceLoader p)
    {
        return "progress " + p.highScores[0] + " " + p.unlockedLevel + " " + p.fruits + " " + p.lives + " "
                + p.magnetLevel + " " + p.dynamicFreezerLevel + " " + p.staticFreezerLevel;
    }

    @Test
    public void firstStartTakesTheStartingValuesARestartFindsTheProgress() throws Exception
    {
        File home = Files.createTempDirectory("jungle-runner").toFile();
        System.setProperty("user.home", home.getPath());
        JungleRunner game = Emulator.toMenu("file");
        ResourceLoader p = game.resourceLoader;
        // A fresh folder gives score 0, level 0, no fruits, 10 lives and every upgrade at level 2.
        assertEquals("progress 0 0 0 10 2 2 2", progress(p));

        p.fruits = 350;
        p.unlockedLevel = 4;
        p.lives = 7;
        Emulator.onEventThread(() -> {
            game.m_pGameThread.score = 123;
            game.m_pGameThread.saveHighScore();
        });
        // Item 3 opens the shop, and with 350 fruits the next two Selects confirm the magnet,
        // leaving 250.
        game.m_pMenu.selection = 3;
        Emulator.menu(-6);
        Emulator.menu(-6);
        Emulator.menu(-6);
        assertEquals("the magnet bought", 3, p.magnetLevel);
        Emulator.menu(-7);
        Emulator.menu(-7);
        Emulator.text(-6);

        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", classPath, SavedProgressTest.class.getName()).redirectErrorStream(true).start();
        String found = null;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(second.getInputStream())))
        {
            for (String line = out.readLine(); line != null; line = out.readLine())
                if (line.startsWith("progress "))
                    found = line;
        }
        second.waitFor();
        assertEquals("progress 123 4 250 7 3 2 2", found);
    }
}
