package jdvi;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the jdvi DVI viewer (no registry serves it): a plain panel that renders no DVI
 * but says which file and page it shows.
 */
public class JDviViewerPanel extends JPanel {
    private final JDviContext context;
    private final URL dviFile;
    private final JLabel label = new JLabel();
    private int page;

    public JDviViewerPanel(JDviContext context, URL dviFile, Properties properties) {
        super(new BorderLayout());
        this.context = context;
        this.dviFile = dviFile;
        add(label, BorderLayout.CENTER);
        gotoPage(0);
    }

    public void gotoPage(int page) {
        this.page = page;
        label.setText("DVI " + dviFile + ", page " + (page + 1));
        context.inform(label.getText());
    }

    public int getPage() {
        return page;
    }
}
