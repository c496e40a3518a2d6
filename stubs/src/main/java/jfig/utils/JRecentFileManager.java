package jfig.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * Stand-in for jfig's recent-file list (no registry serves it): the paths of the last opened
 * files, newest first, kept in a text file with one path a line.
 */
public class JRecentFileManager {
    public static final String COMMAND_PREFIX = "RecentFile";
    private static final int MAX_FILES = 8;

    private final List<String> files = new ArrayList<String>();

    /** Reads the list; a missing or unreadable file gives an empty one. */
    public void loadFromFile(String fileName) {
        files.clear();
        if (fileName == null || !new File(fileName).isFile()) return;
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
            String line;
            while ((line = in.readLine()) != null && files.size() < MAX_FILES) {
                if (line.trim().length() > 0) files.add(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveToFile(String fileName) throws IOException {
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
            for (String f : files) out.println(f);
        }
    }

    /** Puts the file first in the list. */
    public void add(File file) {
        String path = file.getAbsolutePath();
        files.remove(path);
        files.add(0, path);
        while (files.size() > MAX_FILES) files.remove(files.size() - 1);
    }

    /** One menu item a stored file, its action command "RecentFile" and its place. */
    public JMenuItem[] createMenuItems(ActionListener listener) {
        JMenuItem[] items = new JMenuItem[files.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new JMenuItem((i + 1) + " " + new File(files.get(i)).getName());
            items[i].setToolTipText(files.get(i));
            items[i].setActionCommand(COMMAND_PREFIX + i);
            items[i].addActionListener(listener);
        }
        return items;
    }

    /** The path of the item that fired the event. */
    public String get(ActionEvent e) {
        int index = Integer.parseInt(e.getActionCommand().substring(COMMAND_PREFIX.length()));
        return files.get(index);
    }
}
