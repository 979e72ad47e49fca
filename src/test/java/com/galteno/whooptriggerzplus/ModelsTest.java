/*
 * Plain JUnit tests of the catalogue model classes, each parsed by Gson from JSON written with
 * single quotes. They check one-based sequence orders, the slot order of cells, beats, banks,
 * patterns and songs, the skipping of blank names, and the local paths built from file URLs. setUp
 * fixes StoragePaths.filesRoot, so every expected path starts with /data/files/collections/.
 * Preset models are checked only after prepare(), and the pattern and song results depend on that
 * call.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ModelsTest {
    private final Gson gson = new Gson();

    @Before
    public void setUp() {
        // This field is static, so it is set again before each test; path assertions depend on
        // this value.
        StoragePaths.filesRoot = "/data/files";
    }

    private <T> T parse(String json, Class<T> type) {
        // Single quotes are swapped for double quotes, so test JSON stays readable but can't hold
        // an apostrophe inside a value.
        return gson.fromJson(json.replace('\'', '"'), type);
    }

    @Test
    public void sequenceOrderIsOneBasedWithSpacesOnlyAroundCommas() {
        // Each one-based number loses one: "3, 1,2" gives 2, 0, 1; a space after a comma is
        // accepted.
        assertEquals(Arrays.asList(2, 0, 1), parse("{'success':0,'order':'3, 1,2'}", Sequence.class).getIndices());
        // A success field of 0 counts as success, while a missing field does not.
        assertTrue(parse("{'success':0,'order':'1'}", Sequence.class).isSuccess());
        assertFalse(parse("{'order':'1'}", Sequence.class).isSuccess());
        // A leading space, a trailing space, a non-number and an empty order must each make
        // getIndices throw NumberFormatException.
        for (String order : new String[]{" 1,2", "1,2 ", "1,x", ""}) {
            try {
                parse("{'order':'" + order + "'}", Sequence.class).getIndices();
                fail("accepted \"" + order + "\"");
            } catch (NumberFormatException expected) {
            }
        }
    }

    @Test
    public void cellBeatAndBankNamesSkipBlanksUnlessAllowed() {
        Cell cell = parse("{'bass':'b','rhodes':'','synth':'s','name':'n'}", Cell.class);
        // Slots follow the order bass, rhodes, organ, synth: the blank rhodes and the missing
        // organ each give "" when blanks are allowed.
        assertEquals(Arrays.asList("b", "", "", "s"), cell.getAllNames(true));
        assertEquals(Arrays.asList("b", "s"), cell.getAllNames(false));
        assertFalse(cell.isBlank());
        // A cell with only a name and blank sounds counts as blank.
        assertTrue(parse("{'name':'only a name','organ':''}", Cell.class).isBlank());

        // Drum comes before bass whatever the JSON order is, and a blank drum is dropped.
        assertEquals(Arrays.asList("d", "b"), parse("{'bass':'b','drum':'d'}", Beat.class).getNames());
        assertEquals(Collections.singletonList("b"), parse("{'bass':'b','drum':''}", Beat.class).getNames());

        // Items come out in key order key_1, key_2, key_20, not in JSON order, with drum before
        // bass inside each item.
        Bank bank = parse("{'key_2':{'drum':'2d','bass':'2b'},'key_1':{'bass':'1b'},'key_20':{'drum':'20d'}}", Bank.class);
        assertEquals(Arrays.asList("1b", "2d", "2b", "20d"), bank.getNames());
    }

    private Preset preset(String json) {
        Preset preset = parse(json, Preset.class);
        preset.prepare();
        return preset;
    }

    @Test
    public void patternNamesFollowLoadedCellsAndMainBass() {
        Preset preset = preset("{'id':4,'name':'P','bpm':90,'key':'D','pattern':{"
                + "'cell_1':{'name':'one','bass':'http://h/f/b1.wav','organ':'o1.wav'},"
                + "'cell_3':{'name':'three','rhodes':'r3.wav','synth':'s3.wav'},"
                + "'cell_9':{'bass':'stop.wav'}}}");
        Pattern pattern = preset.pattern;
        // Slots are grouped by instrument and then by cell: bass of cell 1 and cell 3, then
        // rhodes, organ and synth, and last cell_9's bass.
        assertEquals(Arrays.asList("http://h/f/b1.wav", "", "", "r3.wav", "o1.wav", "", "", "s3.wav", "stop.wav"),
                pattern.getAllNames(true));
        assertEquals(Arrays.asList("http://h/f/b1.wav", "r3.wav", "o1.wav", "s3.wav", "stop.wav"), pattern.getAllNames(false));
        // cell_9 holds the stop bass and is not counted, which leaves cells 1 and 3.
        assertEquals(2, pattern.getCellCount());
        assertEquals(Arrays.asList("one", "three"), pattern.getCellNames());
        assertTrue(pattern.hasMainBass());
        assertTrue(pattern.isSyncEnabled());
        assertEquals("D", pattern.getKey());
        assertEquals(90, pattern.getBpm(), 0);

        // Pad files are the cells' bass slots: the URL becomes its last segment under
        // collections/, and cell 3's empty bass becomes the bare directory.
        assertEquals(Arrays.asList("/data/files/collections/b1.wav", "/data/files/collections/"), pattern.getPadFiles(true));
        assertEquals("/data/files/collections/stop.wav", pattern.getMainBassPath());

        Pattern noStop = preset("{'pattern':{'cell_5':{'bass':'b.wav'}}}").pattern;
        assertFalse(noStop.hasMainBass());
        assertFalse(noStop.isSyncEnabled());
        assertEquals(Collections.singletonList("b.wav"), noStop.getAllNames(false));
        // Five slots: four for cell_5's instruments, and one for the missing stop bass.
        assertEquals(5, noStop.getAllNames(true).size());
    }

    @Test
    public void songNamesKeepSlotsWithBlanksAndDrum5Last() {
        Preset preset = preset("{'key':'E','song':{'bpm':'101.5','music_2':'http://h/f/m2.wav','drum_1':'d1.wav',"
                + "'drum_5':'d5.wav','lead_vocal_4':'l4.wav','background_vocal_1':'bv1.wav','music_title_2':'T2'}}");
        Song song = preset.song;
        // 17 slots: music 1 to 4, drum 1 to 4, lead vocal 1 to 4, background vocal 1 to 4, then
        // drum_5; for example, lead_vocal_4 lands at index 11.
        assertEquals(17, song.getAllNames(true).size());
        assertEquals(Arrays.asList("", "http://h/f/m2.wav", "", "", "d1.wav", "", "", "", "", "", "", "l4.wav",
                "bv1.wav", "", "", "", "d5.wav"), song.getAllNames(true));
        assertEquals(Arrays.asList("http://h/f/m2.wav", "d1.wav", "l4.wav", "bv1.wav", "d5.wav"), song.getAllNames(false));
        // Only the music title that is given appears; missing titles leave no entries.
        assertEquals(Collections.singletonList("T2"), song.getMusicTitles());
        // A song without a title takes the preset's key; the 'kept' case below shows that a given
        // title wins.
        assertEquals("E", song.title);
        // The bpm arrives as the string "101.5" and reads back as a number; an empty song gives 0.
        assertEquals(101.5, song.getBpm(), 0);

        assertEquals(Collections.singletonList("/data/files/collections/m2.wav"), song.getMusicValues(false));
        assertEquals("/data/files/collections/d5.wav", song.getDrum5Path());
        assertEquals("kept", preset("{'key':'E','song':{'title':'kept'}}").song.title);
        assertEquals(0, preset("{'song':{}}").song.getBpm(), 0);
    }

    @Test
    public void groupPathsComeFromItsBank() {
        Group group = parse("{'key':'left','items':{'key_1':{'drum':'http://h/files/a.wav','bass':'b.wav'}}}", Group.class);
        assertEquals(Arrays.asList("/data/files/collections/a.wav", "/data/files/collections/b.wav"), group.getItemStrings());
        // A group without items gives an empty list rather than failing.
        assertTrue(parse("{'key':'left'}", Group.class).getItemStrings().isEmpty());
    }
}
