/*
 * Describes a song read from JSON as groups of sound names: four music parts with optional titles,
 * drums 1 to 4 plus a separate drum 5, four lead vocals and four background vocals, along with a
 * description and a bpm string. Each get...Names method returns one group's raw values in slot
 * order. The collect... methods pass those through StoragePaths.getFileNames, and the get...Values
 * methods pass that result through StoragePaths.collectionPaths. getAllNames joins the groups and
 * puts drum 5 last.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
class Song implements Serializable {

    /**
     * Has no SerializedName; initTitle fills it from a Preset key when it is still null.
     */
    String title;

    // region Music Group
    @SerializedName(value = "music_title_1")
    String musicTitle1;

    @SerializedName(value = "music_title_2")
    String musicTitle2;

    @SerializedName(value = "music_title_3")
    String musicTitle3;

    @SerializedName(value = "music_title_4")
    String musicTitle4;
    // endregion

    @SerializedName(value = "music_1")
    String music1;

    @SerializedName(value = "music_2")
    String music2;

    @SerializedName(value = "music_3")
    String music3;

    @SerializedName(value = "music_4")
    String music4;

    // region Drum Group
    @SerializedName(value = "drum_1")
    String drum1;

    @SerializedName(value = "drum_2")
    String drum2;

    @SerializedName(value = "drum_3")
    String drum3;

    @SerializedName(value = "drum_4")
    String drum4;

    /**
     * Left out of getDrumNames and of the drum collect and value methods. It is reached through
     * getDrum5, getDrum5Path and the end of getAllNames.
     */
    @SerializedName(value = "drum_5")
    String drum5;
    // endregion

    // region Lead Vocal Group
    @SerializedName(value = "lead_vocal_1")
    String leadVocal1;

    @SerializedName(value = "lead_vocal_2")
    String leadVocal2;

    @SerializedName(value = "lead_vocal_3")
    String leadVocal3;

    @SerializedName(value = "lead_vocal_4")
    String leadVocal4;
    // endregion

    // region Background Vocal Group
    @SerializedName(value = "background_vocal_1")
    String backgroundVocal1;

    @SerializedName(value = "background_vocal_2")
    String backgroundVocal2;

    @SerializedName(value = "background_vocal_3")
    String backgroundVocal3;

    @SerializedName(value = "background_vocal_4")
    String backgroundVocal4;
    // endregion

    @SerializedName(value = "description")
    String description;

    /**
     * Arrives as a string and is parsed on demand by getBpm.
     */
    @SerializedName(value = "bpm")
    String bpm;

    /**
     * A missing or empty bpm gives 0.0. Text such as "120" gives 120.0, while non-numeric text
     * throws NumberFormatException.
     */
    double getBpm() {
        return bpm != null && !bpm.isEmpty() ? Double.parseDouble(bpm) : 0.0;
    }

    /**
     * With blanksAllowed true, every slot contributes: 4+4+4+4+1 = 17 entries, in the order music,
     * drums, lead vocals, background vocals, drum 5. With false, empty slots, including drum 5,
     * are dropped.
     */
    ArrayList<String> getAllNames(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        results.addAll(getMusicNames(blanksAllowed));
        results.addAll(getDrumNames(blanksAllowed));
        results.addAll(getLeadVocalNames(blanksAllowed));
        results.addAll(getBackgroundVocalNames(blanksAllowed));

        String drum5 = getDrum5();
        if (blanksAllowed || drum5 != "") {
            results.add(drum5);
        }
        return results;
    }

    /**
     * Only a null title takes the preset key, so an existing title, even an empty one, is kept.
     */
    void initTitle(Preset preset) {
        if (title == null)
            title = preset.getKey();
    }

    /**
     * Has no blanksAllowed option, unlike the name getters; empty titles are always skipped.
     */
    ArrayList<String> getMusicTitles() {
        ArrayList<String> results = new ArrayList<>();
        if (musicTitle1 != null && !musicTitle1.isEmpty()) results.add(musicTitle1);
        if (musicTitle2 != null && !musicTitle2.isEmpty()) results.add(musicTitle2);
        if (musicTitle3 != null && !musicTitle3.isEmpty()) results.add(musicTitle3);
        if (musicTitle4 != null && !musicTitle4.isEmpty()) results.add(musicTitle4);
        return results;
    }

    /**
     * Returns music 1 to 4 in order. A null or empty slot becomes "" when blanksAllowed is true,
     * so the list keeps four positions; otherwise the slot is dropped. The drum and vocal getters
     * below follow the same rule.
     */
    ArrayList<String> getMusicNames(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        String value;

        value = music1 == null || music1.isEmpty() ? blanksAllowed ? "" : null : music1;
        if (value != null) results.add(value);

        value = music2 == null || music2.isEmpty() ? blanksAllowed ? "" : null : music2;
        if (value != null) results.add(value);

        value = music3 == null || music3.isEmpty() ? blanksAllowed ? "" : null : music3;
        if (value != null) results.add(value);

        value = music4 == null || music4.isEmpty() ? blanksAllowed ? "" : null : music4;
        if (value != null) results.add(value);

        return results;
    }

    /**
     * Covers drums 1 to 4 only; drum 5 is handled separately.
     */
    ArrayList<String> getDrumNames(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        String value;

        value = drum1 == null || drum1.isEmpty() ? blanksAllowed ? "" : null : drum1;
        if (value != null) results.add(value);

        value = drum2 == null || drum2.isEmpty() ? blanksAllowed ? "" : null : drum2;
        if (value != null) results.add(value);

        value = drum3 == null || drum3.isEmpty() ? blanksAllowed ? "" : null : drum3;
        if (value != null) results.add(value);

        value = drum4 == null || drum4.isEmpty() ? blanksAllowed ? "" : null : drum4;
        if (value != null) results.add(value);

        return results;
    }

    /**
     * Empty text counts as no drum 5.
     */
    boolean hasDrum5() {
        return drum5 != null && !drum5.isEmpty();
    }

    /**
     * Passes "" to StoragePaths.collectionPath when there is no drum 5, because getDrum5 never
     * returns null.
     */
    String getDrum5Path() {
        return StoragePaths.collectionPath(getDrum5());
    }

    String getDrum5() {
        return hasDrum5() ? drum5 : "";
    }

    /**
     * Lead vocals 1 to 4, in slot order.
     */
    ArrayList<String> getLeadVocalNames(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        String value;

        value = leadVocal1 == null || leadVocal1.isEmpty() ? blanksAllowed ? "" : null : leadVocal1;
        if (value != null) results.add(value);

        value = leadVocal2 == null || leadVocal2.isEmpty() ? blanksAllowed ? "" : null : leadVocal2;
        if (value != null) results.add(value);

        value = leadVocal3 == null || leadVocal3.isEmpty() ? blanksAllowed ? "" : null : leadVocal3;
        if (value != null) results.add(value);

        value = leadVocal4 == null || leadVocal4.isEmpty() ? blanksAllowed ? "" : null : leadVocal4;
        if (value != null) results.add(value);

        return results;
    }

    /**
     * Background vocals 1 to 4, in slot order.
     */
    ArrayList<String> getBackgroundVocalNames(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        String value;

        value = backgroundVocal1 == null || backgroundVocal1.isEmpty()
                ? blanksAllowed
                    ? ""
                    : null
                : backgroundVocal1;
        if (value != null) results.add(value);

        value = backgroundVocal2 == null || backgroundVocal2.isEmpty()
                ? blanksAllowed
                    ? ""
                    : null
                : backgroundVocal2;
        if (value != null) results.add(value);

        value = backgroundVocal3 == null || backgroundVocal3.isEmpty()
                ? blanksAllowed
                    ? ""
                    : null
                : backgroundVocal3;
        if (value != null) results.add(value);

        value = backgroundVocal4 == null || backgroundVocal4.isEmpty()
                ? blanksAllowed
                    ? ""
                    : null
                : backgroundVocal4;
        if (value != null) results.add(value);

        return results;
    }

    /**
     * First stage of the music chain: raw names go through StoragePaths.getFileNames, and
     * getMusicValues turns this result into paths.
     */
    ArrayList<String> collectMusic(boolean blanksAllowed) {
        return StoragePaths.getFileNames(getMusicNames(blanksAllowed));
    }

    /**
     * Same first stage for drums 1 to 4.
     */
    ArrayList<String> collectDrums(boolean blanksAllowed) {
        return StoragePaths.getFileNames(getDrumNames(blanksAllowed));
    }

    ArrayList<String> collectLeadVocals(boolean blanksAllowed) {
        return StoragePaths.getFileNames(getLeadVocalNames(blanksAllowed));
    }

    ArrayList<String> collectBackgroundVocals(boolean blanksAllowed) {
        return StoragePaths.getFileNames(getBackgroundVocalNames(blanksAllowed));
    }

    /**
     * Second stage: file names from collectMusic become paths through
     * StoragePaths.collectionPaths, with blanksAllowed passed down unchanged.
     */
    ArrayList<String> getMusicValues(boolean blanksAllowed) {
        return StoragePaths.collectionPaths(collectMusic(blanksAllowed));
    }

    /**
     * Same two-stage chain for drums 1 to 4; drum 5 goes through getDrum5Path instead.
     */
    ArrayList<String> getDrumValues(boolean blanksAllowed) {
        return StoragePaths.collectionPaths(collectDrums(blanksAllowed));
    }

    ArrayList<String> getLeadVocalValues(boolean blanksAllowed) {
        return StoragePaths.collectionPaths(collectLeadVocals(blanksAllowed));
    }

    /**
     * Same two-stage chain for the background vocals.
     */
    ArrayList<String> getBackgroundVocalValues(boolean blanksAllowed) {
        return StoragePaths.collectionPaths(collectBackgroundVocals(blanksAllowed));
    }
}
