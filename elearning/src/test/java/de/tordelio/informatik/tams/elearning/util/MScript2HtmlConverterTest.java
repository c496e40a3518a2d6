/*
 * Runs the script-to-HTML converter on one small script and checks the HTML it writes for each
 * applet type and for formulas as images. convert works the converter window as a user does: it
 * sets script, output folder, type and image option, presses Parse, checks the tree, then presses
 * the same button again, now labelled Save. The tests check the written text, load one page into
 * the browser's editor kit to see the code reach the applet's pane, and check a PNG formula image.
 * They also check text ahead of the first section, the tree after two conversions and the folder
 * check.
 */
package de.tordelio.informatik.tams.elearning.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.tordelio.informatik.tams.elearning.applets.gui.MatlabPane;
import de.tordelio.informatik.tams.elearning.html.PageHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

public class MScript2HtmlConverterTest {

    /**
     * One section heading, a comment of two lines with an inline formula, a two-line code block
     * ended by a blank line, and one more code line; the tests expect the comment joined into one
     * paragraph and each code block as its own applet or pre element.
     */
    private static final String SCRIPT = "%% Quadrate\n"
        + "% Wir berechnen $x^2$ fuer\n% einige Werte.\n"
        + "x = 1:10;\ny = x.^2;\n\n"
        + "plot(x, y)\n";

    /** Converts the script in the converter's window as a user does: Parse, then Save. */
    private static File convert(String type, boolean images) throws Exception {
        File dir = Files.createTempDirectory("mscript").toFile();
        File script = new File(dir, "demo.m");
        Files.write(script.toPath(), SCRIPT.getBytes());
        File out = new File(dir, "out");
        ConverterFrame frame = new ConverterFrame(new MScript2HtmlConverter());
        frame.setMFileName(script.getPath());
        frame.setDirName(out.getPath());
        frame.setAppletType(type);
        frame.setTexAsImages(images);
        // The same button reference is clicked twice, because after parsing its label changes from
        // Parse to Save.
        JButton action = PageHost.button(frame.getContentPane(), "Parse");
        action.doClick();
        JTree tree = PageHost.find(frame.getContentPane(), JTree.class);
        // Tree shape expected: the root's first child is the page, the page's first child has the
        // single child Section: Quadrate, and that section has three children.
        TreeNode page = (TreeNode) tree.getModel().getChild(tree.getModel().getRoot(), 0);
        assertEquals("demo.html", page.toString());
        assertEquals("[Section: Quadrate]", String.valueOf(java.util.Collections.list(page.getChildAt(0).children())));
        assertEquals(3, page.getChildAt(0).getChildAt(0).getChildCount());
        assertEquals("Save", action.getText());
        action.doClick();
        frame.dispose();
        return new File(out, "demo.html");
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void matlabAppletsAndTexAppletsRunInTheBrowser() throws Exception {
        File page = convert("Matlab", false);
        String html = read(page);

        assertTrue(html, html.contains("<h2>Quadrate</h2>"));
        assertTrue(html, html.contains("<p>Wir berechnen <applet code=\"de.tordelio.informatik.tams.elearning.applets.TexApplet\""));
        assertTrue(html, html.contains("<param name=\"line\" value=\"$x^2$\"></applet> fuer einige Werte.</p>"));
        // The first code block gives nlines 2 and one lineN parameter per line, counted from 0;
        // the plot line sits in an applet of its own and so starts again at line0.
        assertTrue(html, html.contains("<param name=\"nlines\" value=\"2\">\n<param name=\"line0\" value=\"x = 1:10;\">\n"
            + "<param name=\"line1\" value=\"y = x.^2;\">"));
        assertTrue(html, html.contains("<param name=\"line0\" value=\"plot(x, y)\">"));
        // Loading the written page into the editor kit must create the applet's pane and fill it
        // with the first block's two lines, each ended by a newline.
        MatlabPane pane = PageHost.find(PageHost.load(page), MatlabPane.class);
        assertEquals("x = 1:10;\ny = x.^2;\n", pane.getTextPane().getText());
    }

    @Test
    public void jythonAppletsOrPreBlocks() throws Exception {
        String jython = read(convert("Jython", false));
        assertTrue(jython, jython.contains("code=\"de.tordelio.informatik.tams.elearning.applets.JythonApplet\""));

        // With the type None, code is written as pre blocks with a newline after the opening tag
        // and before the closing tag, and no applet is written.
        String none = read(convert("None", false));
        assertTrue(none, none.contains("<pre>\nx = 1:10;\ny = x.^2;\n</pre>"));
        assertFalse(none, none.contains("MatlabApplet"));
    }

    @Test
    public void formulasAsImagesAreWrittenAsPng() throws Exception {
        // With formulas as images, the formula becomes an img named after the page plus a counter
        // starting at 0, with the formula source as alt text and no formula applet; the PNG must
        // load and be larger than 10 by 10 pixels.
        File page = convert("None", true);
        String html = read(page);

        assertTrue(html, html.contains("<img src=\"demo_0.png\" alt=\"$x^2$\">"));
        assertFalse(html, html.contains("TexApplet"));
        BufferedImage image = ImageIO.read(new File(page.getParentFile(), "demo_0.png"));
        assertTrue(image.getWidth() > 10 && image.getHeight() > 10);
    }

    @Test
    public void textBeforeASectionStaysBeforeItsHeading() throws Exception {
        File dir = Files.createTempDirectory("mscript").toFile();
        File script = new File(dir, "intro.m");
        Files.write(script.toPath(), "% Einleitung.\n%% Teil\nx = 1\n".getBytes());
        MScript2HtmlConverter converter = new MScript2HtmlConverter();
        // Calls the converter directly, without the window, with type None and no images; the
        // comment line ahead of the first section heading must come out as a paragraph before that
        // heading, followed by the code in a pre block.
        converter.beginParse(script.getPath(), dir.getPath(), "None", false);
        converter.save(dir.getPath());

        String html = read(new File(dir, "intro.html"));
        assertTrue(html, html.contains("<p>Einleitung.</p>\n<h2>Teil</h2>\n<pre>\nx = 1\n</pre>"));
    }

    @Test
    public void afterASecondParseTheTreeShowsBothPages() throws Exception {
        final File dir = Files.createTempDirectory("mscript").toFile();
        // All clicks run on the event thread; each pass writes a script with the same content
        // under a new name, then parses and saves it, after which the tree must show two rows with
        // zwei.html in row 1.
        ConverterFrame frame = PageHost.onEdt(new Callable<ConverterFrame>() {
            public ConverterFrame call() throws Exception {
                ConverterFrame frame = new ConverterFrame(new MScript2HtmlConverter());
                frame.setDirName(dir.getPath());
                frame.setAppletType("None");
                JButton action = PageHost.button(frame.getContentPane(), "Parse");
                for (String name : new String[] {"eins", "zwei"}) {
                    File script = new File(dir, name + ".m");
                    Files.write(script.toPath(), SCRIPT.getBytes());
                    frame.setMFileName(script.getPath());
                    action.doClick(); // Parse
                    action.doClick(); // Save
                }
                return frame;
            }
        });
        JTree tree = PageHost.find(frame.getContentPane(), JTree.class);
        assertEquals(2, tree.getRowCount());
        assertEquals("zwei.html", tree.getPathForRow(1).getLastPathComponent().toString());
    }

    @Test
    public void checkdirRefusesAFolderItCannotCreate() throws Exception {
        // A plain file lies on the path: a folder below it cannot be made and the file itself is
        // no folder, so both calls give false, while a new nested path in the temp folder can be
        // created and gives true.
        File file = File.createTempFile("plain", ".txt");
        assertFalse(MScript2HtmlConverter.checkdir(new File(file, "sub").getPath()));
        assertFalse(MScript2HtmlConverter.checkdir(file.getPath()));
        assertTrue(MScript2HtmlConverter.checkdir(new File(file.getParentFile(), "neu" + System.nanoTime() + "/a").getPath()));
    }
}
