/*
 * Models a preset pattern read from JSON as nine cells and exposes their sound names through
 * SyncSource. load gathers cells 1 through 8 into an ordered list and copies id, name, bpm and key
 * from a Preset; cell 9 stays apart, and only its bass is used, as the main bass. The collect
 * methods pull one sound slot from every listed cell. The SyncSource getters map bass, rhodes,
 * organ and synth to pad, sync, slide and loop files, passing those names through
 * StoragePaths.collectionPaths.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
class Pattern implements SyncSource, Serializable {

    @SerializedName("cell_1")
    private Cell cell1;

    @SerializedName("cell_2")
    private Cell cell2;

    @SerializedName("cell_3")
    private Cell cell3;

    @SerializedName("cell_4")
    private Cell cell4;

    @SerializedName("cell_5")
    private Cell cell5;

    @SerializedName("cell_6")
    private Cell cell6;

    @SerializedName("cell_7")
    private Cell cell7;

    @SerializedName("cell_8")
    private Cell cell8;

    @SerializedName("cell_9")
    private Cell cell9;

    /**
     * name, key, bpm and id have no SerializedName and are overwritten by load from the Preset.
     */
    private String name;

    private String key;

    private double bpm;

    /**
     * Holds cells 1 to 8 in slot order with null slots left out, so an index here need not match
     * the cell number: with cell_2 missing, index 1 is cell_3.
     */
    private ArrayList<Cell> cells;

    int id;

    /**
     * Enabled only when cells 5 through 8 are each missing or blank; cells 1 to 4 and 9 have no
     * effect. It reads the raw fields, so it works before load.
     */
    @Override
    public boolean isSyncEnabled() {
        return (cell5 == null || cell5.isBlank())
                && (cell6 == null || cell6.isBlank())
                && (cell7 == null || cell7.isBlank())
                && (cell8 == null || cell8.isBlank())
                ;
    }

    /**
     * Reads cell9 directly because load leaves it out of the list; an empty bass counts as absent.
     */
    @Override
    public boolean hasMainBass() {
        return cell9 != null && cell9.bass != null && !cell9.bass.isEmpty();
    }

    int getId() {
        // Checked only when assertions are enabled. id is the preset id set in load(), so it
        // stays 0 until load runs.
        assert(id > 0);
        return id;
    }

    void load(Preset preset) {
        // Must run before hasNoCells, the collect methods, getCellCount or getCellNames, because
        // they read cells. Calling load again rebuilds the list instead of adding to it.
        cells = new ArrayList<>();

        // Preset values, returned by getId, getName, getBpm and getKey.
        id = preset.getId();
        name = preset.getName();
        bpm = preset.getBpm();
        key = preset.getKey();

        // cell_9 is read separately through getMainBass()
        if (cell1 != null) cells.add(cell1);
        if (cell2 != null) cells.add(cell2);
        if (cell3 != null) cells.add(cell3);
        if (cell4 != null) cells.add(cell4);
        if (cell5 != null) cells.add(cell5);
        if (cell6 != null) cells.add(cell6);
        if (cell7 != null) cells.add(cell7);
        if (cell8 != null) cells.add(cell8);
    }

    public boolean hasNoCells() {
        return cells.isEmpty();
    }

    /**
     * Falls back to "" so callers such as getMainBassPath always receive a non-null value.
     */
    public String getMainBass() {
        return hasMainBass() ? cell9.bass : "";
    }

    /**
     * Concatenates the per-slot lists. With blanksAllowed true and three listed cells, the result
     * is 3 bass, 3 rhodes, 3 organ and 3 synth entries followed by the main bass, 13 in all. With
     * false, empty slots and an empty main bass are left out.
     */
    public ArrayList<String> getAllNames(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        results.addAll(collectBass(blanksAllowed));
        results.addAll(collectRhodes(blanksAllowed));
        results.addAll(collectOrgan(blanksAllowed));
        results.addAll(collectSynth(blanksAllowed));

        String mainBass = getMainBass();
        if (blanksAllowed || mainBass != "") {
            results.add(mainBass);
        }
        return results;
    }

    /**
     * Walks the loaded cells in list order. A null or empty bass becomes "" when blanksAllowed is
     * true, keeping one entry per cell so positions line up with getCellNames; otherwise it is
     * skipped.
     */
    public ArrayList<String> collectBass(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        for (Cell cell : cells) {
            String value =
                    cell.bass == null || cell.bass.isEmpty()
                            ? blanksAllowed
                                ? ""
                                : null
                            : cell.bass;
            if (value != null) results.add(value);
        }
        return results;
    }

    /**
     * Same rule as collectBass, applied to the rhodes slot.
     */
    public ArrayList<String> collectRhodes(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        for (Cell cell : cells) {
            String value =
                    cell.rhodes == null || cell.rhodes.isEmpty()
                            ? blanksAllowed
                                ? ""
                                : null
                            : cell.rhodes;
            if (value != null) results.add(value);
        }
        return results;
    }

    /**
     * Same rule as collectBass, applied to the organ slot.
     */
    public ArrayList<String> collectOrgan(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        for (Cell cell : cells) {
            String value =
                    cell.organ == null || cell.organ.isEmpty()
                            ? blanksAllowed
                                ? ""
                                : null
                            : cell.organ;
            if (value != null) results.add(value);
        }
        return results;
    }

    /**
     * Same rule as collectBass, applied to the synth slot.
     */
    public ArrayList<String> collectSynth(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        for (Cell cell : cells) {
            String value =
                    cell.synth == null || cell.synth.isEmpty()
                            ? blanksAllowed
                                ? ""
                                : null
                            : cell.synth;
            if (value != null) results.add(value);
        }
        return results;
    }

    // region SyncSource Interface
    @Override
    public double getBpm() {
        return bpm;
    }

    @Override
    public int getCellCount() {
        return cells.size();
    }

    /**
     * Passes the main bass to StoragePaths.collectionPath, which receives "" when cell 9 has no
     * bass.
     */
    @Override
    public String getMainBassPath() {
        return StoragePaths.collectionPath(getMainBass());
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * One entry per listed cell, in the same order as the collect methods; a cell without a name
     * contributes null.
     */
    @Override
    public ArrayList<String> getCellNames() {
        ArrayList<String> buffer = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            buffer.add(cells.get(i).name);
        }
        return buffer;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * True when at least one listed cell has a non-empty bass; the cell 9 bass is not counted.
     */
    @Override
    public boolean hasPadFiles() {
        return !collectBass(false).isEmpty();
    }

    /**
     * Bass names become pad file paths; pass blanksAllowed true to keep one position per cell.
     */
    @Override
    public ArrayList<String> getPadFiles(boolean blanksAllowed) {
        return StoragePaths.collectionPaths(collectBass(blanksAllowed));
    }

    /**
     * Sync files come from the rhodes slots; the same position rule as the pad files applies.
     */
    @Override
    public boolean hasSyncFiles() {
        return !collectRhodes(false).isEmpty();
    }

    @Override
    public ArrayList<String> getSyncFiles(boolean blanksAllowed) {
        return StoragePaths.collectionPaths(collectRhodes(blanksAllowed));
    }

    /**
     * Slide files come from the organ slots.
     */
    @Override
    public boolean hasSlideFiles() {
        return !collectOrgan(false).isEmpty();
    }

    @Override
    public ArrayList<String> getSlideFiles(boolean blanksAllowed) {
        return StoragePaths.collectionPaths(collectOrgan(blanksAllowed));
    }

    /**
     * Loop files come from the synth slots.
     */
    @Override
    public boolean hasLoopFiles() {
        return !collectSynth(false).isEmpty();
    }

    @Override
    public ArrayList<String> getLoopFiles(boolean blanksAllowed) {
        return StoragePaths.collectionPaths(collectSynth(blanksAllowed));
    }
    // endregion
}
