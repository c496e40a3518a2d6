/*
 * Converts an M-script into one HTML page kept in memory plus a tree of its sections, paragraphs,
 * formulas and code blocks, both built by beginParse in one pass over the lines. Comment lines and
 * code lines collect in separate lists that addText and addCode flush whenever the line kind
 * changes, a %% heading arrives or the input ends; flushing before the switch keeps the page in
 * script order. Page name, HTML and formula image lists stay in the instance until save writes the
 * page and renders the collected formulas as PNG files, so save must follow beginParse on the same
 * instance.
 */
package de.tordelio.informatik.tams.elearning.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Wandelt ein M-Skript in eine HTML-Seite um. Eine Zeile mit %% beginnt einen Abschnitt, andere Kommentarzeilen sind
 * Text (aufeinanderfolgende ein Absatz, $...$ darin eine Formel), alle uebrigen Zeilen Code (aufeinanderfolgende ein
 * Block). Code wird zu Matlab- oder Jython-Applets oder pre-Bloecken, Formeln zu TexApplets oder PNG-Bildern.
 */
public class MScript2HtmlConverter {

    public static final String SEPARATOR = File.separator;

    /**
     * Joined with a simple class name in each applet's code attribute.
     */
    private static final String APPLETS = "de.tordelio.informatik.tams.elearning.applets.";

    /** Name der erzeugten Seite. */
    private String pageName;

    /** Die erzeugte Seite. */
    private StringBuffer html;

    /** Die Formeln, die beim Speichern als Bilder geschrieben werden, und deren Dateinamen. */
    private List imageFormulas = new ArrayList();
    /**
     * Kept in step with imageFormulas: entry i here is the file name for formula i.
     */
    private List imageNames = new ArrayList();

    /**
     * Only "Matlab" and "Jython" produce applets in addCode; any other value, including null,
     * gives pre blocks.
     */
    private String appletType;
    private boolean texAsImages;

    /**
     * Prueft, ob das Verzeichnis existiert oder angelegt werden kann und beschreibbar ist. Andernfalls steht der Grund
     * auf stderr.
     */
    public static boolean checkdir(String dirName) {
        File dir = new File(dirName);
        // mkdirs also creates missing parent directories; a failure is reported here and false is
        // returned.
        if (!dir.exists() && !dir.mkdirs()) {
            System.err.println("Cannot create directory " + dirName);
            return false;
        }
        if (!dir.isDirectory()) {
            System.err.println(dirName + " is not a directory");
            return false;
        }
        if (!dir.canWrite()) {
            System.err.println("Directory " + dirName + " is not writable");
            return false;
        }
        return true;
    }

    /**
     * Liest das M-Skript und erzeugt die Seite. Zurueck kommt ihr Name mit dem Baum ihrer Abschnitte, Absaetze,
     * Formeln und Codebloecke.
     */
    public HashMap beginParse(String mFile, String outDir, String appletType, boolean texAsImages) {
        this.appletType = appletType;
        this.texAsImages = texAsImages;
        String name = new File(mFile).getName();
        int dot = name.lastIndexOf('.');
        // "demo.m" gives "demo.html"; a name with no dot, or with a dot only at index 0 such as
        // ".m", just gets ".html" appended.
        pageName = (dot > 0 ? name.substring(0, dot) : name) + ".html";
        html = new StringBuffer("<html>\n<head>\n<title>").append(escape(name)).append("</title>\n</head>\n<body>\n");
        // Cleared so one instance can convert several scripts one after another.
        imageFormulas.clear();
        imageNames.clear();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(name);
        DefaultMutableTreeNode section = root;
        List text = new ArrayList();
        List code = new ArrayList();
        try {
            BufferedReader in = new BufferedReader(new FileReader(mFile));
            for (String line; (line = in.readLine()) != null; ) {
                String trimmed = line.trim();
                boolean heading = trimmed.startsWith("%%");
                // A heading or non-comment line ends the current paragraph, and a comment or blank
                // line ends the current code block, so a blank line splits both.
                if (!trimmed.startsWith("%") || heading) addText(section, text);
                if (trimmed.startsWith("%") || trimmed.length() == 0) addCode(section, code);
                if (heading) {
                    String title = trimmed.substring(2).trim();
                    // Sections are always added directly under the root; headings are not nested.
                    section = new DefaultMutableTreeNode("Section: " + title);
                    root.add(section);
                    html.append("<h2>").append(escape(title)).append("</h2>\n");
                } else if (trimmed.startsWith("%")) {
                    // Drops the leading % and surrounding spaces; lines starting with %% were
                    // already taken as headings above.
                    text.add(trimmed.substring(1).trim());
                } else if (trimmed.length() > 0) {
                    // Code keeps its original indentation, while blank lines are dropped from the
                    // block.
                    code.add(line);
                }
            }
            in.close();
        } catch (IOException e) {
            // After a read error, whatever was read is still flushed and the page is still closed.
            e.printStackTrace();
        }
        addText(section, text);
        addCode(section, code);
        html.append("</body>\n</html>\n");

        HashMap roots = new HashMap();
        roots.put(pageName, root);
        return roots;
    }

    /** Schreibt den gesammelten Absatz mit seinen Formeln. */
    private void addText(DefaultMutableTreeNode section, List lines) {
        if (lines.isEmpty()) return;
        StringBuffer paragraph = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            paragraph.append(i > 0 ? " " : "").append(lines.get(i));
        }
        lines.clear();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode("Text: " + paragraph);
        section.add(node);
        html.append("<p>");
        // The -1 limit keeps trailing empty parts, so odd indices are always the text between a
        // pair of $: "a $x$ b" gives "a ", "x", " b", and part 1 is a formula.
        String[] parts = paragraph.toString().split("\\$", -1);
        for (int i = 0; i < parts.length; i++) {
            // Example: "a $x" gives "a ", "x"; index 1 is also the last part, so it is written as
            // text "$x".
            if (i % 2 == 0 || i == parts.length - 1) { // Text, auch nach einem $ ohne Gegenstueck
                html.append(escape(i % 2 == 0 ? parts[i] : "$" + parts[i]));
            } else {
                String formula = "$" + parts[i] + "$";
                node.add(new DefaultMutableTreeNode("Formula: " + formula));
                if (texAsImages) {
                    // Names run over the whole page, for example demo_0.png, demo_1.png; the
                    // substring drops ".html".
                    String image = pageName.substring(0, pageName.length() - 5) + "_" + imageNames.size() + ".png";
                    imageFormulas.add(formula);
                    imageNames.add(image);
                    html.append("<img src=\"").append(image).append("\" alt=\"").append(escape(formula)).append("\">");
                } else {
                    // The width grows with the formula: "$x^2$" has 5 characters and gives 40 + 50
                    // = 90 pixels.
                    html.append("<applet code=\"").append(APPLETS).append("TexApplet\" width=\"")
                        .append(40 + 10 * formula.length()).append("\" height=\"50\">")
                        .append("<param name=\"line\" value=\"").append(escape(formula)).append("\"></applet>");
                }
            }
        }
        html.append("</p>\n");
    }

    /** Schreibt den gesammelten Codeblock als Applet der gewaehlten Art oder als pre-Block. */
    private void addCode(DefaultMutableTreeNode section, List lines) {
        if (lines.isEmpty()) return;
        // The tree label is the first line trimmed, with " ..." added when more lines follow.
        section.add(new DefaultMutableTreeNode("Code: " + ((String) lines.get(0)).trim()
                                               + (lines.size() > 1 ? " ..." : "")));
        if ("Matlab".equals(appletType) || "Jython".equals(appletType)) {
            // The height grows by 16 pixels per line: a block of 3 lines gives 78.
            html.append("<applet code=\"").append(APPLETS).append(appletType).append("Applet\" width=\"600\" height=\"")
                .append(30 + 16 * lines.size()).append("\">\n");
            html.append("<param name=\"nlines\" value=\"").append(lines.size()).append("\">\n");
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.get(i);
                if ("Jython".equals(appletType)) {
                    // In the regex replacement "\\\\t" stands for a backslash and a t, so each tab
                    // becomes those two characters.
                    line = line.replaceAll("\t", "\\\\t"); // das JythonApplet macht aus \t wieder Leerzeichen
                }
                html.append("<param name=\"line").append(i).append("\" value=\"").append(escape(line)).append("\">\n");
            }
            html.append("</applet>\n");
        } else {
            html.append("<pre>\n");
            for (int i = 0; i < lines.size(); i++) {
                html.append(escape((String) lines.get(i))).append('\n');
            }
            html.append("</pre>\n");
        }
        lines.clear();
    }

    private static String escape(String s) {
        // & is replaced first so the entities added by the later replacements are not escaped a
        // second time.
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }

    /** Schreibt die Seite und ihre Formelbilder in das Verzeichnis. */
    public void save(String outDir) {
        try {
            FileWriter writer = new FileWriter(new File(outDir, pageName));
            writer.write(html.toString());
            writer.close();
            // An IOException here stops the remaining images from being written.
            if (!imageFormulas.isEmpty()) {
                TeXtoPNGConverter converter = new TeXtoPNGConverter();
                for (int i = 0; i < imageFormulas.size(); i++) {
                    converter.parseTeXandWritePNG((String) imageFormulas.get(i),
                                                  new File(outDir, (String) imageNames.get(i)).getPath());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Startet den Konverter: [M-Datei [Ausgabeverzeichnis [None|Matlab|Jython [images]]]] */
    public static void main(String[] args) {
        // Arguments only prefill the frame's fields; a fourth argument of "images" or "true"
        // selects PNG formulas.
        ConverterFrame frame = new ConverterFrame(new MScript2HtmlConverter());
        if (args.length > 0) frame.setMFileName(args[0]);
        if (args.length > 1) frame.setDirName(args[1]);
        if (args.length > 2) frame.setAppletType(args[2]);
        if (args.length > 3) frame.setTexAsImages(args[3].equals("images") || args[3].equals("true"));
        frame.setVisible(true);
    }
}
