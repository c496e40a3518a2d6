/*
 * Lets a file chooser show directories, so the user can browse, plus files ending in .m or .txt in
 * any letter case.
 */
package de.tordelio.informatik.tams.elearning.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter fuer M-Skripte: Verzeichnisse sowie .m- und .txt-Dateien.
 */
class MatlabTxtFileFilter extends FileFilter {

    public boolean accept(File f) {
        String name = f.getName().toLowerCase();
        return f.isDirectory() || name.endsWith(".m") || name.endsWith(".txt");
    }

    public String getDescription() {
        return "M-Script (*.m, *.txt)";
    }
}
