/*
 * Captures the self-test output of both StringScrambler mains and requires each to contain neither
 * false nor Mismatch and to end with OK. after trimming.
 */
package de.tordelio.informatik.tams.elearning.applets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The round-trip self-tests in the mains of both StringScrambler copies. */
public class StringScramblerTest {

    /**
     * Swaps System.out for a buffer while main runs and restores it in finally, even if main
     * throws; returns what was printed.
     */
    private static String run(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return text.toString();
    }

    @Test
    public void bothSelfTestsPass() {
        String applets = run(new Runnable() {
            public void run() {
                StringScrambler.main(new String[0]);
            }
        });
        String mitavel = run(new Runnable() {
            public void run() {
                de.mitavel.tams.StringScrambler.main(new String[0]);
            }
        });
        for (String output : new String[] {applets, mitavel}) {
            assertFalse(output, output.contains("false") || output.contains("Mismatch"));
            assertTrue(output, output.trim().endsWith("OK."));
        }
    }
}
