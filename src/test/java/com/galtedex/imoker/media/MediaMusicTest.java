package com.galtedex.imoker.media;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A song as the local music list fills it crosses to the player whole, its swapped fields too. */
@RunWith(RobolectricTestRunner.class)
public class MediaMusicTest {

    @Test
    public void parcelKeepsWhatThePlayerReads() {
        MediaMusic song = new MediaMusic();
        song.setPath("/sdcard/a.mp3");
        song.setName("Song");
        song.setUri("/sdcard/Music/a.mp3");
        song.setArtist("Album");
        song.setAlbum("03:25");
        song.setDuration(7);
        song.setTitle("/sdcard/art/7.jpg");

        Parcel parcel = Parcel.obtain();
        song.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MediaMusic copy = MediaMusic.CREATOR.createFromParcel(parcel);

        assertEquals("/sdcard/Music/a.mp3", copy.getUrl());
        assertEquals("Song", copy.getAlbum());
        assertEquals("/sdcard/art/7.jpg", copy.getTitle());
        assertEquals(7, copy.getDuration());
        assertEquals("/sdcard/a.mp3", copy.getPath());
    }
}
