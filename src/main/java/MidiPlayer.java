/*
 * Wraps one MIDI resource in a media Player that the constructor realizes and prefetches, so later
 * starts need no loading step. play sets a loop count and starts. stop only acts on a started
 * player, and restart only acts on a prefetched one. The instance registers itself as the player's
 * listener and only logs events. If creation throws an IOException or MediaException, the
 * exception is printed and player stays null, so play, stop, restart and close do nothing.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer implements PlayerListener {

    Player player;
    VolumeControl volumeControl;

    public MidiPlayer(String resName) {
        InputStream ins = getClass().getResourceAsStream(resName);
        if (ins == null) {
            System.out.println("Error happens: InputStream not found " + resName);
        }
        try {
            player = Manager.createPlayer(ins, "audio/midi");
            if (player == null) {
                System.out.println("Error handler happens: InputStream " + resName);
            } else {
                player.addPlayerListener(this);
                player.realize();
                player.prefetch();
                // Endless looping is set as the default here; play replaces it with its own count.
                player.setLoopCount(-1);
                // Fetched once after prefetch; setVolume uses this control.
                volumeControl = (VolumeControl)player.getControl("VolumeControl");
                System.out.println("Realized Player: " + resName);
            }

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(e);
        } catch (MediaException e) {
            e.printStackTrace();
            System.out.println(e);
        }
    } 

    public void close() {
        if (player != null) {
            player.close();
        }
    }

    public void play(int count) {
        if (player != null) {
            try {
                // In MMAPI a count of -1 loops forever, a positive count plays that many times,
                // and 0 is rejected with IllegalArgumentException.
                player.setLoopCount(count);
                player.start();
            } catch (MediaException e) {
                e.printStackTrace();
                System.out.println(e);
            }
        }
    }

    public int getState() {
        return player.getState();
    }

    public void stop() {
        // Stopping returns the player to PREFETCHED, which is the state restart checks for.
        if (player != null && player.getState() == Player.STARTED) {
            try {
                player.stop();
                System.out.println("The Player stoped here:" + player.getMediaTime());
            } catch (MediaException e) {
                e.printStackTrace();
                System.out.println(e);
            } // you can use setMediaTime method to jump to a time
        }
    }

    public void restart() {
        if (player != null && player.getState() == Player.PREFETCHED) {
            try {
                // MMAPI treats a negative media time as zero, so restart plays from the beginning
                // rather than resuming where stop left off.
                player.setMediaTime(-1);
                player.start();
            } catch (MediaException e) {
                e.printStackTrace();
                System.out.println(e);
            } // you can use setMediaTime method to jump to a time
        }
    }

    public int setVolume(int num) {
        // VolumeControl levels run from 0 to 100, and the returned value is the level actually
        // set.
        return volumeControl.setLevel(num);
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        // Event strings are compared by reference against the PlayerListener constants.
        if (event == PlayerListener.STARTED) {
            System.out.println("MySound Player STARTED");
        } else if (event == PlayerListener.CLOSED) {
            System.out.println("MySound Player CLOSED");
        } else if (event == PlayerListener.END_OF_MEDIA) {
            System.out.println("MySound Player END_OF_MEDIA");
        } else if (event == PlayerListener.ERROR) {
            System.out.println("MySound Player ERROR");
        } else if (event == PlayerListener.VOLUME_CHANGED) {
            System.out.println("MySound Player VOLUME_CHANGED");
        } else if (event == PlayerListener.DURATION_UPDATED) {
            System.out.println("MySound Player DURATION_UPDATED");
        }
    }
}
