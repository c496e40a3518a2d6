/*
 * Checks the utility classes: the formula-to-PNG converter run as a separate Java process, the
 * signal generators of SoundUtils with exact sample values, and the playback methods with their
 * error and debug output captured. Each replaced output stream is restored in a finally block,
 * along with the debug flag and waitExtraSecond, so later tests see the usual settings.
 */
package de.tordelio.informatik.tams.elearning.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class UtilitiesTest {

    @Test
    public void texToPngWritesTheFirstLine() throws Exception {
        File dir = Files.createTempDirectory("tex").toFile();
        File tex = new File(dir, "in.tex");
        File png = new File(dir, "out.png");
        Files.write(tex.toPath(), "x^2 + y^2 = r^2\nzweite Zeile\n".getBytes());
        // Starts the converter's main in a new JVM taken from the same Java home, with the same
        // class path and with this process's streams; exit code 0 counts as success.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), TeXtoPNGConverter.class.getName(),
            tex.getPath(), png.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());

        BufferedImage image = ImageIO.read(png);
        int dark = 0;
        // A pixel counts as dark when its lowest byte, the blue channel, is below 128; more than
        // 20 dark pixels and a width over three times the height point to one wide line of text.
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) if ((image.getRGB(x, y) & 0xff) < 128) dark++;
        }
        assertTrue(dark > 20);
        assertTrue(image.getWidth() > 3 * image.getHeight());
    }

    @Test
    public void signalsAreSynthesized() {
        // At 1000 Hz and 8000 samples per second a period has 8 samples, so 0.01 s gives 80
        // samples, sample 2 is a quarter period at 1, and sample 6 is three quarters at -1.
        double[] sine = SoundUtils.sinewave(1000, 8000, 0.01);
        assertEquals(80, sine.length);
        assertEquals(1.0, sine[2], 1e-9);
        assertEquals(-1.0, sine[6], 1e-9);
        // 0.002 s gives 16 samples; samples 1 and 9 lie in the first half of a period (1) and
        // sample 6 in the second half (-1).
        double[] square = SoundUtils.squarewave(1000, 8000, 0.002);
        assertEquals(1.0, square[1], 0);
        assertEquals(-1.0, square[6], 0);
        assertEquals(1.0, square[9], 0);
        // The sawtooth rises by 0.25 per sample up to 1 at sample 4, then jumps to -0.75; the
        // triangle rises by 0.5 to 1 at sample 2 and falls to -1 at sample 6.
        assertArrayEquals(new double[] {0, 0.25, 0.5, 0.75, 1, -0.75, -0.5, -0.25}, SoundUtils.sawtooth(1000, 8000, 0.001), 1e-9);
        assertArrayEquals(new double[] {0, 0.5, 1, 0.5, 0, -0.5, -1, -0.5}, SoundUtils.triangle(1000, 8000, 0.001), 1e-9);
        // A ramp from 1 to 5 over 0.005 s at 1000 samples per second gives 5 samples, each 1
        // apart.
        assertArrayEquals(new double[] {1, 2, 3, 4, 5}, SoundUtils.ramp(1, 5, 1000, 0.005), 1e-6);
        // concat skips null arrays; add and mult keep the longer array's extra value as it is, and
        // normalize divides by the largest absolute value, 4 here.
        assertArrayEquals(new double[] {1, 2, 3}, SoundUtils.concat(new double[] {1}, null, new double[] {2, 3}, null), 0);
        assertArrayEquals(new double[] {4, 2}, SoundUtils.add(new double[] {1}, new double[] {3, 2}), 0);
        assertArrayEquals(new double[] {3, 2}, SoundUtils.mult(new double[] {1}, new double[] {3, 2}), 0);
        assertArrayEquals(new double[] {0.5, -1}, SoundUtils.normalize(new double[] {2, -4}), 0);
    }

    /** Plays on the null ALSA device of stubs/alsa (HOME points there when the tests run). */
    @Test
    public void soundsPlayWithoutError() throws Exception {
        // getClip must succeed, so an audio line exists; the three ways of playing must then write
        // nothing to System.err, and the background player must end within 10 seconds.
        assertNotNull(AudioSystem.getClip());
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream original = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            double[] tone = SoundUtils.sinewave(440, 8000, 0.1);
            SoundUtils.sound(tone, 8000);
            SoundUtils.soundsc(SoundUtils.squarewave(440, 8000, 0.1), 8000);
            SoundUtils.BackgroundPlayer player = SoundUtils.soundInBackground(tone, 8000);
            player.join(10000);
            assertFalse(player.isAlive());
        } finally {
            System.setErr(original);
        }
        assertEquals("", err.toString());
    }

    /** sound1 and sound4 write a first chunk before their loop, which goes on behind it (pos is where a write starts). */
    @Test
    public void sound1AndSound4GoOnBehindTheirFirstChunk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true));
        // Debug output goes to the captured System.out; debug and waitExtraSecond are changed only
        // for these two calls and set back in the finally block.
        SoundUtils.setDebug(true);
        SoundUtils.waitExtraSecond = false;
        try {
            SoundUtils.sound1(SoundUtils.sinewave(440, 8000, 1.0), 8000);
            SoundUtils.sound4(SoundUtils.sinewave(440, 8000, 1.0), 8000);
        } finally {
            System.setOut(original);
            SoundUtils.setDebug(false);
            SoundUtils.waitExtraSecond = true;
        }
        String log = out.toString();
        // The log must show writes, and no log line may end in pos=0, since that would mean a
        // write after the first chunk started again at the beginning.
        assertTrue(log, log.contains("bytes written="));
        assertFalse(log, log.contains(" pos=0" + System.lineSeparator()));
    }
}
