/*
 * Swing window that drives an MScript2HtmlConverter in two steps: the user picks an M-script and
 * an output directory, the action button parses and shows the returned roots in a tree, and then,
 * relabelled, saves into the chosen directory. The text of fileField and dirField gates the action
 * button through checkEnabling, which the setters, both choosers and the document listeners call.
 * The combo box listener keeps appletType in step with the selection, and beginParse receives it.
 * The constructor must run initGUI, then initListener, then select "Matlab", so that the listener
 * sees that first change.
 */
package de.tordelio.informatik.tams.elearning.util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ConverterFrame extends JFrame
{
	/**
	 * The action button's label is also its mode: PARSE before a parse and SAVE after one, and the
	 * click handler branches by comparing getText with PARSE.
	 */
	private static final String PARSE = "Parse";
	private static final String SAVE = "Save";

	private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
	private JTree tree = new JTree(rootNode);
	
	// MScript Browse Button
	private JFileChooser fileDialog;
	/**
	 * Start folder for the M-file chooser, used only when that chooser is first created.
	 */
	private String firstFile = System.getProperty("user.dir");
	
	// Save Dir
	private JFileChooser dirDialog;
	/**
	 * Default start folder for the directory chooser: the working directory plus an
	 * "appletscripts" subfolder.
	 */
	private String firstDir = System.getProperty("user.dir") + MScript2HtmlConverter.SEPARATOR + "appletscripts";
	
	private JButton dirButton = new JButton("Browse...");
	private JButton fileButton = new JButton("Browse...");
	
	private JButton actionButton = new JButton(PARSE);
	private JButton cancelButton = new JButton("Cancel");
	
	private JTextField fileField = new JTextField(20);
	private JTextField dirField = new JTextField(20);
	
	private MScript2HtmlConverter converter;
	/**
	 * Stays null until the combo box listener or setAppletType assigns it; the constructor's
	 * selection of "Matlab" fires the listener, so it is set before any parse.
	 */
	private String appletType;
	
	private JComboBox appletComboBox = new JComboBox(new String[] {"None", "Matlab", "Jython"});
	/**
	 * Tab size starts at 2, ranges from 0 to 9 in steps of 1, and is enabled only while "Jython"
	 * is selected.
	 */
	private JSpinner tabSpinner = new JSpinner(new SpinnerNumberModel(2, 0,
		9, 1));
	private JCheckBox imagesCheckBox = new JCheckBox("Show TEX-Applets as Images");
	
	ConverterFrame(MScript2HtmlConverter converter)
	{
		super("MScript2HtmlConverter");
		
		this.converter = converter;

		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		initGUI();
		
		initListener();
		
		// The combo box starts on "None", so switching to "Matlab" after the listeners exist fires
		// the listener, which sets appletType and disables the tab spinner.
		appletComboBox.setSelectedItem("Matlab");

		setSize(640, 480);
	}
	
	void setMFileName(String fileName)
	{
		fileField.setText(fileName);
		
		// Affects the chooser only if it has not been opened yet, because showMFileDialog creates
		// it once and reuses it.
		firstFile = fileName;
		
		checkEnabling();
	}
	
	void setDirName(String dirName)
	{
		dirField.setText(dirName);
		
		firstDir = dirName;
		
		checkEnabling();
	}
	
	void setAppletType(String appletType)
	{
		this.appletType = appletType;
		appletComboBox.setSelectedItem(appletType);
	}
	
	void setTexAsImages(boolean texImages)
	{
		imagesCheckBox.setSelected(texImages);
	}
	
	private void initListener()
	{
		appletComboBox.addItemListener(new ItemListener() {
		
			public void itemStateChanged(ItemEvent e)
			{
				appletType = (String) appletComboBox.getSelectedItem();
				// Only the "Jython" entry enables the tab spinner; "None" and "Matlab" disable it.
				boolean jSelected = ("Jython".equals(appletType));
				tabSpinner.setEnabled(jSelected);
			}
		});
		fileField.getDocument().addDocumentListener(new TextFieldEmptyListener(fileField));
		fileButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showMFileDialog();
			}
		});
		dirField.getDocument().addDocumentListener(new TextFieldEmptyListener(dirField));
		dirButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showDirDialog();
			}
		});
		actionButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				String fileName = fileField.getText();
				String dirName = dirField.getText();
				
				// If checkdir rejects the output directory, the click does nothing and the mode
				// stays as it was.
				if(MScript2HtmlConverter.checkdir(dirName)) {
					// Both buttons stay disabled while parse or save runs on the event thread, and
					// are re-enabled afterwards at the end of this branch.
					actionButton.setEnabled(false);
					cancelButton.setEnabled(false);
					
					if(actionButton.getText().equals(PARSE)) {
						
						if(MScript2HtmlConverter.checkdir(dirField.getText())) {
							// Inputs stay locked between parse and save, so the later save uses
							// the same file and directory that were parsed.
							fileField.setEnabled(false);
							dirField.setEnabled(false);
							fileButton.setEnabled(false);
							dirButton.setEnabled(false);
						
							// Each map entry becomes a child of the hidden root labelled with the
							// key, with the returned node under it: an entry "a.m" mapped to node
							// X gives root, then "a.m", then X.
							HashMap roots = converter.beginParse(fileName, dirName, appletType, imagesCheckBox.isSelected());
							
							Collection entries = roots.entrySet();
							for(Iterator iter = entries.iterator(); iter.hasNext();) {
								Map.Entry entry = (Map.Entry) iter.next();
								DefaultMutableTreeNode node = new DefaultMutableTreeNode(entry.getKey());
								node.add((DefaultMutableTreeNode) entry.getValue());
								rootNode.add(node);
							}
							
							((DefaultTreeModel) tree.getModel()).nodeStructureChanged(rootNode);
							// The root is hidden, so expanding it shows the new entry nodes; the
							// model is told of the change just before this, because nodes were
							// added to rootNode directly rather than through the model.
							tree.expandPath(new TreePath(rootNode));
							actionButton.setText(SAVE);
						}
					} else {
						// Save branch: writes into the directory, unlocks the inputs and sets the
						// label back to PARSE, so the next click parses again.
						converter.save(dirName);
						fileField.setEnabled(true);
						dirField.setEnabled(true);
						fileButton.setEnabled(true);
						dirButton.setEnabled(true);
						actionButton.setText(PARSE);
					}
					actionButton.setEnabled(true);
					cancelButton.setEnabled(true);
				}
			}
		});
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel ends the whole JVM, just as closing the window does under EXIT_ON_CLOSE.
				System.exit(0);
			}
		});
	}
	
	/**
	 * Enabled only when both fields hold text: a file "x.m" with an empty directory field disables
	 * the button.
	 */
	private void checkEnabling()
	{
		if(fileField.getText().equals("") || dirField.getText().equals("")) {
			actionButton.setEnabled(false);
		} else {
			actionButton.setEnabled(true);
		}
	}
	
	private void initGUI()	
	{		
		Container cp = getContentPane();
		JPanel main = new JPanel(new BorderLayout());
		JPanel options = new JPanel(new GridBagLayout());
		JPanel buttons = new JPanel();
		
		cp.setLayout(new BorderLayout());
		
		tree.setRootVisible(false);
		main.add(new JScrollPane(tree), BorderLayout.CENTER);


		int row = 0;
		options.add(new JLabel("Applet type:"),
			new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		options.add(appletComboBox,
			new GridBagConstraints(1, row, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		options.add(new JLabel("Jython Tabsize:"),
			new GridBagConstraints(2, row, 1, 1, 1.0, 1.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		options.add(tabSpinner,
			new GridBagConstraints(3, row, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		row++;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the checkbox spans the rest of
		// its row.
		options.add(imagesCheckBox,
			new GridBagConstraints(0, row, 0, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		row++;
		options.add(new JLabel("M-Script:"),
			new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		options.add(fileField,
			new GridBagConstraints(1, row, 2, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		options.add(fileButton,
			new GridBagConstraints(3, row, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		row++;
		options.add(new JLabel("Output dir:"),
			new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		options.add(dirField,
			new GridBagConstraints(1, row, 2, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		options.add(dirButton,
			new GridBagConstraints(3, row, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		
		// Options sit on the right, and the tree fills the remaining centre space.
		main.add(options, BorderLayout.EAST);
		
		buttons.add(actionButton);
		buttons.add(cancelButton);
		
		cp.add(main, BorderLayout.CENTER);
		cp.add(buttons, BorderLayout.SOUTH);
		
	}

	private void showMFileDialog()
	{
		if(fileDialog == null)
		{
			fileDialog = new JFileChooser(firstFile);
			fileDialog.setDialogTitle("Select M-File");
			fileDialog.setMultiSelectionEnabled(false);
			// Only files that MatlabTxtFileFilter accepts are offered, because the catch-all
			// filter is removed on the next line.
			fileDialog.setFileFilter(new MatlabTxtFileFilter());
			fileDialog.setAcceptAllFileFilterUsed(false);
		}
		
		int option = fileDialog.showOpenDialog(this);
		
		if (option == JFileChooser.APPROVE_OPTION)
		{
			fileField.setText(fileDialog.getSelectedFile().getAbsolutePath());
			checkEnabling();
		}
	}
	private void showDirDialog()
	{
		if(dirDialog == null)
		{
			dirDialog = new JFileChooser(firstDir);
			dirDialog.setDialogTitle("Select destination directory");
			dirDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		
		int option = dirDialog.showSaveDialog(this);
		
		if (option == JFileChooser.APPROVE_OPTION)
		{
			File selectedDir = dirDialog.getSelectedFile();
			String saveDir = selectedDir.getAbsolutePath();
			// A chosen directory that checkdir rejects is dropped without notice, and the field
			// keeps its old text.
			if(MScript2HtmlConverter.checkdir(saveDir)) {
				dirField.setText(saveDir);
				checkEnabling();
			}
		}
	}
	
	/**
	 * Re-checks the action button only when a field's emptiness may have changed: after any
	 * insert, which always leaves text, and after a removal that empties the field. changedUpdate
	 * is left empty because plain text fields fire it only for attribute changes.
	 */
	private class TextFieldEmptyListener implements DocumentListener
	{
		JTextField field;
		TextFieldEmptyListener(JTextField field) {
			this.field = field;
		}
		public void changedUpdate(DocumentEvent e)
		{
		}
		public void insertUpdate(DocumentEvent e)
		{
			if(!field.getText().equals("")) {
			
				checkEnabling();
			}
		}
		public void removeUpdate(DocumentEvent e)
		{
			if(field.getText().equals("")) {
				checkEnabling();
			}
		}
	}		
}
