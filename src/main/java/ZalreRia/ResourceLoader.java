/*
 * Holds the saved progress in fields with starting values and moves them to and from a single
 * record in a record store. load() opens the store, creating it if needed, and overwrites the
 * fields from record 1. save() writes the same twelve ints in the same order: five high scores,
 * then the unlocked level, fruits, coins, lives and the three shop levels. save() uses the store
 * that load() opened, so load() must run first. release() saves and then closes the store.
 */
package ZalreRia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The player's progress, kept in a record store between runs.
 */
public final class ResourceLoader
{
    private static final String STORE_NAME = "JungleRunner";

    private RecordStore store;

    int lives = 10;
    int coins;
    int fruits;
    int earnedFruits;
    int unlockedLevel;
    int totalScore;
    int savedScroll;
    boolean[] checkpointReached = new boolean[5];
    int[] highScores = new int[5];
    boolean hasFruitDoubler;
    int magnetLevel = 2;
    int dynamicFreezerLevel = 2;
    int staticFreezerLevel = 2;

    /** Reads the saved progress; a first start keeps the starting values. */
    final void load()
    {
        try
        {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            // On a new, empty store the starting values stay: 10 lives and shop levels of 2.
            if (store.getNumRecords() == 0)
                return;
            // The first record added to a store gets id 1, which is the record save() adds.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // Fields are read in exactly the order save() writes them. Changing one method without
            // the other shifts every value after the change.
            for (int i = 0; i < highScores.length; i++)
                highScores[i] = in.readInt();
            unlockedLevel = in.readInt();
            fruits = in.readInt();
            coins = in.readInt();
            lives = in.readInt();
            magnetLevel = in.readInt();
            dynamicFreezerLevel = in.readInt();
            staticFreezerLevel = in.readInt();
        }
        catch (RecordStoreException e)
        {
            // After a failure, the fields read so far keep their new values and the rest keep
            // their starting values.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /** Writes the progress to the record store. */
    final void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < highScores.length; i++)
                out.writeInt(highScores[i]);
            out.writeInt(unlockedLevel);
            out.writeInt(fruits);
            out.writeInt(coins);
            out.writeInt(lives);
            out.writeInt(magnetLevel);
            out.writeInt(dynamicFreezerLevel);
            out.writeInt(staticFreezerLevel);
            byte[] data = bytes.toByteArray();
            // The first save adds the record that load() later reads as id 1; later saves replace
            // it.
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /** Saves the progress and closes the record store. */
    final void release()
    {
        // Saving comes before closing, because a closed store can no longer be written.
        save();
        try
        {
            store.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }
}
